// Stand-in for the Lorvevel SDK's common-info manager (libcommon): chip name, device type, NVDM
// version and role, answered by the headset stand-in through LorvevelCommonListener.
package com.lorvevel.libcommon;

import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.standin.StandInMgr;

public class LorvevelCommonMgr extends StandInMgr<LorvevelCommonListener> {
    private String mChipType;

    public LorvevelCommonMgr(String address, AbstractHost host, LinkParam linkParam) {
        super(address);
    }

    @Override
    protected void onUnreachable(String requestName) {
        if (mStopWhenFail) notifyAll(l -> l.onStopped(requestName + ": headset not reachable"));
        else notifyAll(LorvevelCommonListener::onResponseTimeout);
    }

    public void setChipType(String chipType) {
        mChipType = chipType;
    }

    public void readChipName() {
        request("readChipName", d -> notifyAll(l -> l.onNotifyReadChipName(true, d.chipName)));
    }

    /** A TWS pair is a classic-role 1 device of variant 0 (earbuds). */
    public void getDeviceType() {
        request("getDeviceType", d -> notifyAll(l -> l.onNotifyReadDeviceType((byte) 1, (byte) 0)));
    }

    public void getNvdmVersion() {
        request("getNvdmVersion", d -> notifyAll(l -> l.onNotifyReadNvdmVersion(true, (byte) 1)));
    }

    public void getDeviceRole() {
        request("getDeviceRole", d -> notifyAll(l -> l.onNotifyReadDeviceRole(true, (byte) (d.agentRight ? 0x20 : 0x40))));
    }
}
