// Stand-in for the Lorvevel SDK's connection strategy (sdk.api.device): timeouts, retries and scan
// timing that a device's connection uses.
package com.lorvevel.sdk.api.device;

public class ApiStrategy {
    private int mNextScanWindow;
    private int mNextScanInterval;
    private int mConnectTimeout;
    private int mMaxRetryOnFail;
    private int mOfflineTimeout;

    public void setNextScanWindow(int ms) {
        mNextScanWindow = ms;
    }

    public void setNextScanInterval(int ms) {
        mNextScanInterval = ms;
    }

    public void setConnectTimeout(int ms) {
        mConnectTimeout = ms;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public void setMaxRetryOnFail(int count) {
        mMaxRetryOnFail = count;
    }

    public void setOfflineTimeout(int ms) {
        mOfflineTimeout = ms;
    }
}
