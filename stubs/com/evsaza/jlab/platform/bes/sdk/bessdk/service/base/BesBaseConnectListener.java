// Stand-in for the BES SDK's base connect listener, the type the tree's BleConnector keeps.
package com.evsaza.jlab.platform.bes.sdk.bessdk.service.base;

public interface BesBaseConnectListener {
}
