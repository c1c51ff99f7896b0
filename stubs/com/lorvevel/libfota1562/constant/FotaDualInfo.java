// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1562.constant.FotaDualInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota1562.constant;

public class FotaDualInfo {
    public String agentFotaState;
    public String partnerFotaState;
    public int agentAudioChannelSetting;
    public String agentVersion;
    public String partnerVersion;
}
