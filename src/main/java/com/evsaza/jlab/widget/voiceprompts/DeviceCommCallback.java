/*
 * Logs the outcome of a device command request. On completion it writes the request's command, its
 * payload bytes and the result; on timeout it writes only the command. It takes no other action,
 * so a request's outcome shows only in the debug log.
 */
package com.evsaza.jlab.widget.voiceprompts;

import com.blankj.utilcode.util.LogUtils;
import com.evsaza.jlab.platform.bluetrum.sdk.DeviceCommManager;
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceCommCallback implements DeviceCommManager.RequestCallback {

    @Override
    public void onComplete(Request request, Object result) {
        Intrinsics.checkNotNullParameter(request, "request");
        LogUtils.d(
            "setVoicePromptsEnableCmd request:"
                + request.getCommand()
                + ","
                + java.util.Arrays.toString(
                request.getPayload()
            )
                + ",result:"
                + result
        );
    }

    @Override
    public void onTimeout(Request request) {
        Intrinsics.checkNotNullParameter(request, "request");
        LogUtils.d("setVoicePromptsEnableCmd onTimeout:" + request.getCommand());
    }
}
