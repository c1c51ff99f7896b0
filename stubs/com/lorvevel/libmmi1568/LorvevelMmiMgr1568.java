// Stand-in for the Lorvevel SDK's 1568 command manager (libmmi1568): its requests are XML-described
// RACE stages run by the 158x RACE engine on the same host.
package com.lorvevel.libmmi1568;

import com.lorvevel.libbase.interfaceMgr.LorvevelMgrInterface;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.libmmi158x.LorvevelMmiMgr158x;
import com.lorvevel.libmmi1568.stage.MmiStage;

public class LorvevelMmiMgr1568 implements LorvevelMgrInterface {
    private final LorvevelMmiMgr158x mRace;
    private final AbstractHost mHost;

    public LorvevelMmiMgr1568(String address, AbstractHost host, LinkParam linkParam) {
        mHost = host;
        mRace = new LorvevelMmiMgr158x(address, host, linkParam);
    }

    public final LorvevelMmiMgr158x getRaceMgr() {
        return mRace;
    }

    public final void addListener(String tag, LorvevelMmiListener1568 l) {
        if (l instanceof com.lorvevel.libmmi158x.LorvevelMmiListener158x) {
            mRace.addListener(tag, (com.lorvevel.libmmi158x.LorvevelMmiListener158x) l);
        }
    }

    public final void setMgrStopWhenFail(boolean stop) {
        mRace.setMgrStopWhenFail(stop);
    }

    public final void sendCmd(MmiStage stage) {
        mRace.sendCmd(stage);
    }

    @Override
    public void destroy() {
        mRace.destroy();
    }

    private MmiStage stage(String command) {
        return new MmiStage(this, mHost.getContext(), command);
    }

    public void getAdvancedPassthroughStatus() {
        MmiStage stage = stage("GET_ADVANCED_PASSTHROUGH_STATUS");
        sendCmd(stage);
    }

    public void getAutoPlayPauseStatus() {
        MmiStage stage = stage("GET_AUTO_PLAY_PAUSE_STATUS");
        sendCmd(stage);
    }

    public void getAutoPowerOffStatus() {
        MmiStage stage = stage("GET_AUTO_POWER_OFF_STATUS");
        sendCmd(stage);
    }

    public void getGameMicVolume() {
        MmiStage stage = stage("GET_GAME_MIC_VOLUME");
        sendCmd(stage);
    }

    public void getGameChatMixRatio() {
        MmiStage stage = stage("GET_GAME_CHAT_MIX_RATIO");
        sendCmd(stage);
    }

    public void getShareModeState() {
        MmiStage stage = stage("GET_SHARE_MODE_STATE");
        sendCmd(stage);
    }

    public void getSidetoneState() {
        MmiStage stage = stage("GET_SIDETONE_STATE");
        sendCmd(stage);
    }

    public void getSidetoneLevel() {
        MmiStage stage = stage("GET_SIDETONE_LEVEL");
        sendCmd(stage);
    }

    public void getTouchStatus() {
        MmiStage stage = stage("GET_TOUCH_STATUS");
        sendCmd(stage);
    }

    public void setAdvancedPassthroughStatus(boolean p0) {
        MmiStage stage = stage("SET_ADVANCED_PASSTHROUGH_STATUS");
        stage.setRequestUInt8("value0", (byte) (p0 ? 1 : 0));
        sendCmd(stage);
    }

    public void setAutoPlayPauseStatus(boolean p0) {
        MmiStage stage = stage("SET_AUTO_PLAY_PAUSE_STATUS");
        stage.setRequestUInt8("value0", (byte) (p0 ? 1 : 0));
        sendCmd(stage);
    }

    public void setAutoPowerOffStatus(boolean p0, int p1) {
        MmiStage stage = stage("SET_AUTO_POWER_OFF_STATUS");
        stage.setRequestUInt8("value0", (byte) (p0 ? 1 : 0));
        stage.setRequestUInt32("value1", p1);
        sendCmd(stage);
    }

    public void setTouchStatus(boolean p0) {
        MmiStage stage = stage("SET_TOUCH_STATUS");
        stage.setRequestUInt8("value0", (byte) (p0 ? 1 : 0));
        sendCmd(stage);
    }

    public void setShareMode(byte p0) {
        MmiStage stage = stage("SET_SHARE_MODE");
        stage.setRequestUInt8("value0", p0);
        sendCmd(stage);
    }

    public void setGameChatMixRatio(int p0) {
        MmiStage stage = stage("SET_GAME_CHAT_MIX_RATIO");
        stage.setRequestUInt32("value0", p0);
        sendCmd(stage);
    }

    public void setGameMicVolume(int p0) {
        MmiStage stage = stage("SET_GAME_MIC_VOLUME");
        stage.setRequestUInt32("value0", p0);
        sendCmd(stage);
    }

    public void getAncData() {
        MmiStage stage = stage("GET_ANC_DATA");
        sendCmd(stage);
    }

    public void setGameMicVolume(Integer p0) {
        MmiStage stage = stage("SET_GAME_MIC_VOLUME");
        stage.setRequestUInt32("value0", p0);
        sendCmd(stage);
    }

    public void setGameChatMixRatio(Integer p0) {
        MmiStage stage = stage("SET_GAME_CHAT_MIX_RATIO");
        stage.setRequestUInt32("value0", p0);
        sendCmd(stage);
    }

    public void setSidetoneState(boolean p0) {
        MmiStage stage = stage("SET_SIDETONE_STATE");
        stage.setRequestUInt8("value0", (byte) (p0 ? 1 : 0));
        sendCmd(stage);
    }

    public void setSidetoneLevel(int p0) {
        MmiStage stage = stage("SET_SIDETONE_LEVEL");
        stage.setRequestUInt32("value0", p0);
        sendCmd(stage);
    }
}
