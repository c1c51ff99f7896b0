/*
 * Supplies help page addresses for a device. The reset and setup getters check that pid is not
 * null, pass it to the device-name formatter, log a fixed address at error level and return it.
 * The register and contact getters return fixed addresses.
 */
package com.realsil.sdk.bbpro.ad;

import com.blankj.utilcode.util.LogUtils;
import com.realsil.sdk.bbpro.gesture.DeviceNameFormatter;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class HelpLinks {

    @NotNull
    public static final HelpLinks INSTANCE = new HelpLinks();

    /**
     * The returned address is the same for every pid.
     */
    @NotNull
    public final String getResetLinkUrl(@NotNull String pid) {
        Intrinsics.checkNotNullParameter(pid, "pid");
        DeviceNameFormatter.INSTANCE.formatDeviceName(pid);
        String url = "https://help.acme.example/";
        LogUtils.e("Reset link:" + url);
        return url;
    }

    @NotNull
    public final String getSetupLinkUrl(@NotNull String pid) {
        Intrinsics.checkNotNullParameter(pid, "pid");
        DeviceNameFormatter.INSTANCE.formatDeviceName(pid);
        String url = "https://help.acme.example/";
        LogUtils.e("Setup link:" + url);
        return url;
    }

    @NotNull
    public final String getRegisterUrl() {
        return "https://www.acme.example/pages/register-your-product/";
    }

    @NotNull
    public final String getContactUrl() {
        return "https://intl.acme.example/pages/contact";
    }
}
