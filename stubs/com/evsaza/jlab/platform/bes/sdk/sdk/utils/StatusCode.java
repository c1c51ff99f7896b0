// Stand-in for the BES SDK's status code type that the tree's DeviceListener names.
package com.evsaza.jlab.platform.bes.sdk.sdk.utils;

public enum StatusCode { STATUS_SUCCESS, STATUS_FAILED }
