package com.realsil.sdk.bbpro.crash;

import com.blankj.utilcode.util.AppUtils;

/**
 * 默认的崩溃处理
 */
public class DefaultCrashListener extends CrashListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onJank(Throwable e) {
        // Every jank report ends in AppUtils.relaunchApp(true). The Throwable is not used.
        AppUtils.relaunchApp(true);
    }

    @Override
    public void onException(Throwable e) {
        // Only prints the trace; the main loop goes on afterwards.
        e.printStackTrace();
    }

    @Override
    public void onUncaught(Thread thread, Throwable e) {
        e.printStackTrace();
    }
}
