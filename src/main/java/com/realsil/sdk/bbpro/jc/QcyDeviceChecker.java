package com.realsil.sdk.bbpro.jc;

import com.evsaza.jlab.data.DeviceInfo;
import com.realsil.sdk.bbpro.ad.DeviceStore;
import com.realsil.sdk.bbpro.control2.ModelTypeResolver;

/** Whether a classic address belongs to a QCY device: a saved one, or any while a QCY add-scan runs. */
public final class QcyDeviceChecker {
    public static boolean isQcyDevice(String edrAddress) {
        DeviceInfo info = DeviceStore.INSTANCE.findDeviceByEdrAddress(edrAddress);
        if (info != null) return ModelTypeResolver.resolveDeviceType(info.getPid(), info.getVid()) == 4;
        return com.realsil.sdk.bbpro.sc.ScanningPlatform.get() == 4;
    }
}
