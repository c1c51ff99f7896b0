// Stands in for the Awha (com.jalbetix) SDK's link listener.
package com.jalbetix.connection.spp;

public interface IConnectionListener {
    void connected();

    void disConnected();
}
