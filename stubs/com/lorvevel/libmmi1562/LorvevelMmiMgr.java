// Stand-in for the Lorvevel SDK's 1562 command manager (libmmi1562): each request is answered by the
// headset stand-in through the LorvevelMmiListener callbacks, in request order.
package com.lorvevel.libmmi1562;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libbase.interfaceMgr.LorvevelMgrInterface;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.libmmi1562.model.KeyActionInfo;
import com.lorvevel.libmmi1562.stage.MmiStageFindMe;
import com.lorvevel.libmmi1562.stage.MmiStageSetClassicDeviceName;
import com.lorvevel.libmmi1562.stage.MmiStageSetClassicDeviceNameRelay;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.standin.LorvevelDeviceStandIn;
import com.lorvevel.standin.StandInMgr;

import java.util.ArrayList;
import java.util.List;

public class LorvevelMmiMgr extends StandInMgr<LorvevelMmiListener> implements LorvevelMgrInterface {
    private static final byte AGENT = AgentPartnerEnum.AGENT.getId();
    private static final byte PARTNER = AgentPartnerEnum.PARTNER.getId();
    private static final byte PASSTHRU_MODE = 4;
    private byte mVaIndex;
    private boolean mShareMode;
    private boolean mPairingMode;

    public LorvevelMmiMgr(String address, AbstractHost host, LinkParam linkParam) {
        super(address);
    }

    @Override
    protected void onUnreachable(String requestName) {
        if (mStopWhenFail) notifyAll(l -> l.onStopped(requestName + ": headset not reachable"));
        else notifyAll(LorvevelMmiListener::onResponseTimeout);
    }

    public void checkAgentChannel() {
        request("checkAgentChannel", d -> notifyAll(l -> l.notifyAgentIsRight(d.agentRight)));
    }

    public void checkPartnerExistence() {
        request("checkPartnerExistence", d -> notifyAll(l -> l.notifyPartnerIsExisting(d.partnerConnected)));
    }

    public void getBattery(byte role) {
        request("getBattery", d -> {
            byte level = (byte) d.getBattery(role == PARTNER ? AgentPartnerEnum.PARTNER : AgentPartnerEnum.AGENT);
            notifyAll(l -> l.OnBattery(role, level));
        });
    }

    public void getClassicDeviceName(AgentPartnerEnum role) {
        request("getClassicDeviceName", d -> notifyAll(l -> l.notifyDeviceName(role.getId(), true, false, d.name)));
    }

    public void setClassicDeviceName(String name, boolean withPartner) {
        request("setClassicDeviceName", d -> {
            d.name = name;
            notifyAll(l -> l.notifySetDeviceName(AGENT, true));
            if (withPartner) notifyAll(l -> l.notifySetDeviceName(PARTNER, true));
            String stage = (withPartner ? MmiStageSetClassicDeviceNameRelay.class : MmiStageSetClassicDeviceName.class).getSimpleName();
            notifyAll(l -> l.OnRespSuccess(stage));
        });
    }

    public void getFwVersion(AgentPartnerEnum role) {
        request("getFwVersion", d -> notifyAll(l -> l.notifyFwVersion(role.getId(), d.getFwVersion(role))));
    }

    public void getFwInfo(AgentPartnerEnum role) {
        request("getFwInfo", d -> notifyAll(l -> l.notifyFwInfo(role.getId(), d.vid, d.pid)));
    }

    public void getAncStatus() {
        request("getAncStatus", d -> notifyAll(l -> l.notifyAncStatus(d.ancFilter, d.passThruGain)));
    }

    public void getPassThruGain() {
        request("getPassThruGain", d -> notifyAll(l -> l.notifyGetPassThruGain(d.passThruGain)));
    }

    public void turnAncOn(byte filter, byte mode) {
        request("turnAncOn", d -> {
            d.ancFilter = filter;
            d.ancMode = mode;
            if (mode == PASSTHRU_MODE) notifyAll(l -> l.OnPassThrough(filter));
            else notifyAll(l -> l.OnAncTurnOn(filter));
        });
    }

    public void turnAncOff() {
        request("turnAncOff", d -> {
            d.ancFilter = LorvevelDeviceStandIn.ANC_OFF;
            notifyAll(l -> l.OnAncTurnOff(LorvevelDeviceStandIn.ANC_OFF));
        });
    }

    public void setAncPassThruGain(short gain) {
        request("setAncPassThruGain", d -> {
            d.passThruGain = gain;
            notifyAll(l -> l.notifySetAncPassThruGain(gain));
        });
    }

    /** The ANC NV block: filter, mode and gain (LE). */
    public void getAncData() {
        request("getAncData", d -> notifyAll(l -> l.notifyReadAncNv(
                new byte[]{d.ancFilter, d.ancMode, (byte) d.passThruGain, (byte) (d.passThruGain >> 8)})));
    }

    public void saveAncData(byte[] data, boolean withPartner) {
        request("saveAncData", d -> {
            d.ancFilter = data[0];
            d.ancMode = data[1];
            d.passThruGain = (short) ((data[2] & 0xFF) | (data[3] << 8));
            notifyAll(l -> l.notifyReloadNv(AGENT, true));
            if (withPartner) notifyAll(l -> l.notifyReloadNv(PARTNER, true));
        });
    }

    /** Each bud answers with its own gestures, which are kept as the read key map. */
    public void getKeyMap(boolean first, boolean withPartner) {
        request("getKeyMap", d -> {
            List<LorvevelGestureInfo> agent = d.getKeyMap(d.agentRight);
            KeyActionInfo.addGotGestureSetting(agent);
            notifyAll(l -> l.notifyGetKeyMap(AGENT, first, agent));
            if (withPartner) {
                List<LorvevelGestureInfo> partner = d.getKeyMap(!d.agentRight);
                KeyActionInfo.addGotGestureSetting(partner);
                notifyAll(l -> l.notifyGetKeyMap(PARTNER, first, partner));
            }
        });
    }

    /** Writes the pending key map, then each bud reloads its NV. */
    public void setKeyMap(boolean first, boolean withPartner) {
        List<LorvevelGestureInfo> toSet = new ArrayList<>(KeyActionInfo.getToSetGestureSetting());
        request("setKeyMap", d -> {
            d.setKeyMap(toSet);
            notifyAll(l -> l.notifySetKeyMap(AGENT, true));
            notifyAll(l -> l.notifyReloadNv(AGENT, true));
            if (withPartner) {
                notifyAll(l -> l.notifySetKeyMap(PARTNER, true));
                notifyAll(l -> l.notifyReloadNv(PARTNER, true));
            }
        });
    }

    public void getAutoPlayPauseStatus() {
        request("getAutoPlayPauseStatus", d -> notifyAll(l -> l.notifyIrOnOff((byte) (d.autoPlayPause ? 1 : 0))));
    }

    public void setAutoPlayPauseStatus(boolean on) {
        request("setAutoPlayPauseStatus", d -> {
            d.autoPlayPause = on;
            notifyAll(l -> l.notifyIrOnOff((byte) (on ? 1 : 0)));
        });
    }

    public void getTouchStatus() {
        request("getTouchStatus", d -> notifyAll(l -> l.notifyTouchOnOff((byte) (d.touchOn ? 1 : 0))));
    }

    public void setTouchStatus(boolean on) {
        request("setTouchStatus", d -> {
            d.touchOn = on;
            notifyAll(l -> l.notifyTouchOnOff((byte) (on ? 1 : 0)));
        });
    }

    public void getGameModeState() {
        request("getGameModeState", d -> notifyAll(l -> l.notifyGameModeState((byte) (d.gameMode ? 1 : 0))));
    }

    public void setGameModeState(boolean on) {
        request("setGameModeState", d -> {
            d.gameMode = on;
            notifyAll(l -> l.OnGameModeStateChanged(on));
        });
    }

    public void findMe(byte channel, byte behavior, byte reserved) {
        request("findMe", d -> notifyAll(l -> l.OnRespSuccess(MmiStageFindMe.class.getSimpleName())));
    }

    public void getShareModeState() {
        request("getShareModeState", d -> notifyAll(l -> l.notifyShareModeState((byte) (mShareMode ? 1 : 0))));
    }

    public void setShareMode(boolean on) {
        request("setShareMode", d -> {
            mShareMode = on;
            notifyAll(l -> l.notifySetShareModeStatus((byte) 0));
        });
    }

    public void getPairingModeState() {
        request("getPairingModeState", d -> notifyAll(l -> l.notifyPairingModeState((byte) (mPairingMode ? 1 : 0))));
    }

    public void setPairingModeState(boolean on) {
        request("setPairingModeState", d -> {
            mPairingMode = on;
            notifyAll(l -> l.notifyPairingModeState((byte) (on ? 1 : 0)));
        });
    }

    public void getVaIndex(boolean first, boolean withPartner) {
        request("getVaIndex", d -> notifyAll(l -> l.notifyGetVaIndex(AGENT, true, mVaIndex)));
    }

    public void setVaIndex(byte index, boolean withPartner) {
        request("setVaIndex", d -> {
            mVaIndex = index;
            notifyAll(l -> l.notifySetVaIndex(AGENT, true));
        });
    }

    /** The headset echoes a custom command's payload. */
    public void sendCustomCommand(byte[] payload, byte type) {
        request("sendCustomCommand", d -> notifyAll(l -> l.notifyCustomResp(payload)));
    }

    public void getLinkHistory() {
        request("getLinkHistory", d -> notifyAll(l -> l.notifyLinkHistory(0, new ArrayList<>())));
    }

    public void setDeviceLink(byte action, byte[] address) {
        request("setDeviceLink", d -> notifyAll(l -> l.notifyLinkDeviceStatus(action, (byte) 0, address, address)));
    }

    public void doLeakageDetection(boolean start) {
        request("doLeakageDetection", d -> notifyAll(l -> l.notifyLeakageDetectionStatus(
                (byte) 0, (byte) 0, new byte[]{0}, AgentPartnerEnum.AGENT)));
    }
}
