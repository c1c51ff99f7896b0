// Stand-in for the QCY BLE library (com.inuker_qcy): written from QCYHeadsetClient's calls.
package com.inuker_qcy.bluetooth.library.connect.options;

/**
 * The service-discovery setters ignore their argument here, unlike the library, which stores both
 * values.
 */
public class BleConnectOptions {
    public final int connectRetry;
    public final int connectTimeout;

    BleConnectOptions(Builder b) {
        connectRetry = b.connectRetry;
        connectTimeout = b.connectTimeout;
    }

    public static class Builder {
        int connectRetry;
        int connectTimeout;

        public Builder setConnectRetry(int retry) { connectRetry = retry; return this; }
        public Builder setConnectTimeout(int timeout) { connectTimeout = timeout; return this; }
        public Builder setServiceDiscoverRetry(int retry) { return this; }
        public Builder setServiceDiscoverTimeout(int timeout) { return this; }
        public BleConnectOptions build() { return new BleConnectOptions(this); }
    }
}
