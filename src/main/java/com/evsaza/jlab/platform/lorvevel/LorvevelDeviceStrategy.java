/*
 * Connection settings for the Lorvevel SDK, with a connect timeout of 3000 and the scan window,
 * scan interval, retry count and offline timeout all set to 0.
 */
package com.evsaza.jlab.platform.lorvevel;

import com.lorvevel.sdk.api.device.ApiStrategy;

public class LorvevelDeviceStrategy  extends ApiStrategy {
    public LorvevelDeviceStrategy() {
        setNextScanWindow(0);
        setNextScanInterval(0);
        setConnectTimeout(3000);
        setMaxRetryOnFail(0);
        setOfflineTimeout(0);
    }
}
