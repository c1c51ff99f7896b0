// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1562.constant.FotaSingleInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota1562.constant;

public class FotaSingleInfo {
    public String agentFotaState;
    public String agentVersion;
    public int agentAudioChannelSetting;
}
