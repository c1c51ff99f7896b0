/*
 * Declares the device-level control contract on top of LorvevelBaseControl, mostly as get and set
 * pairs for features such as ANC, gestures, sidetone, LE Audio broadcast, group chat, adaptive EQ
 * and DSP suspend and resume. No behavior is defined here: implementing classes decide how each
 * request reaches the device and when the callback fires. The signatures fix only argument types,
 * and many settings travel as plain ints, so the compiler enforces no value ranges.
 */
package com.lorvevel.sdk.api.control;

import androidx.annotation.Nullable;

import com.lorvevel.libbase.interfaceMgr.LorvevelMgrInterface;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelCmdSettings;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelGroupChatContextInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;

import java.util.List;

/**
 * Device feature requests. Apart from getLorvevelMmiMgr, every call returns void and takes a
 * nullable callback, so results can only reach the caller through a listener.
 */
public interface LorvevelDeviceControl  extends LorvevelBaseControl {

    /**
     * This is a separate request from getDeviceType and getDeviceRole in CommonControl. Both
     * interfaces extend LorvevelBaseControl, so one object may implement both.
     */
    void getDeviceInfo(@Nullable LorvevelDeviceListener callback);

    void getEnvironmentDetectionInfo(@Nullable LorvevelDeviceListener callback);

    void getMultiAIStatus(@Nullable LorvevelDeviceListener callback);
    /**
     * onOff is an int rather than a boolean, so any value compiles. Many status and mode arguments
     * below are plain ints in the same way.
     */
    void setMultiAIStatus(int onOff, @Nullable LorvevelDeviceListener callback);

    /**
     * nvkeyId is a signed Java short, so an id above 32767 must be cast. For example, (short)
     * 40000 is passed as -25536, and nvkeyId & 0xFFFF gives back 40000 when it is read as
     * unsigned.
     */
    void getNvkeyInfo(boolean isVariation,  short nvkeyId, @Nullable LorvevelDeviceListener callback);

    void setNvkeyInfo(LorvevelNvkeyInfo nvkeyInfo, @Nullable LorvevelDeviceListener callback);

    void getPairingModeState(@Nullable LorvevelDeviceListener callback);
    void setPairingModeState(int pairingMode, @Nullable LorvevelDeviceListener callback);

    /**
     * The signature fixes neither the length of addr nor the valid mode values, and there is no
     * matching getter here.
     */
    void setDeviceLink(byte[] addr, int mode, @Nullable LorvevelDeviceListener callback);

    void getGestureStatus(int gesturePosition, @Nullable LorvevelDeviceListener callback);
    /**
     * Takes a list, so several settings go out in one request, while the getter and
     * resetGestureStatus each name a single gesturePosition.
     */
    void setGestureStatus(List<LorvevelGestureSettings> gestureSettingsList,  @Nullable LorvevelDeviceListener callback);
    void resetGestureStatus(int gesturePosition, @Nullable LorvevelDeviceListener callback);

    void getAncSetting(@Nullable LorvevelDeviceListener callback);
    void setAncSetting(LorvevelAncSettings ancSettings, boolean saveNv,  @Nullable LorvevelDeviceListener callback);
    void getBatteryInfo(@Nullable LorvevelDeviceListener callback);

    void getTwsConnectStatus(@Nullable LorvevelDeviceListener callback);

    void getFindMyBuds(@Nullable LorvevelDeviceListener callback);
    /**
     * ear and onOff are both ints, so swapping them still compiles; keep ear first, then onOff.
     */
    void setFindMyBuds(int ear, int onOff, @Nullable LorvevelDeviceListener callback);

    void getAutoPowerOffStatus(@Nullable LorvevelDeviceListener callback);
    void setAutoPowerOffStatus(int status, @Nullable LorvevelDeviceListener callback);



    void getSidetoneState(@Nullable LorvevelDeviceListener callback);
    void setSidetoneState(@Nullable LorvevelSidetoneInfo sidetoneInfo, @Nullable LorvevelDeviceListener callback);


    void getDynamicLRStatus(@Nullable LorvevelDeviceListener callback);
    void setDynamicLRStatus(int status, @Nullable LorvevelDeviceListener callback);

    void getEnvironmentDetectionStatus(@Nullable LorvevelDeviceListener callback);

    void setEnvironmentDetectionStatus(int status, @Nullable LorvevelDeviceListener callback);

    /**
     * audioCoef is the only floating-point argument in this interface, and this setter has no
     * getter counterpart.
     */
    void setPureAncGain(double audioCoef, @Nullable LorvevelDeviceListener callback) ;

    void setTouchStatus(int status, @Nullable LorvevelDeviceListener callback);
    void getTouchStatus(@Nullable LorvevelDeviceListener callback);

    void getSealingStatus(@Nullable LorvevelDeviceListener callback);

    /**
     * The caller hands over a path as a String, not the audio content itself.
     */
    void getSealingStatusWithMusic(String music120sfilePath, @Nullable LorvevelDeviceListener callback);

    void getGameMicVolume(@Nullable LorvevelDeviceListener callback);

    void setGameMicVolume(int volume, @Nullable LorvevelDeviceListener callback);

    void getGameChatMixRatio(@Nullable LorvevelDeviceListener callback);

    void setGameChatMixRatio(int ratio, @Nullable LorvevelDeviceListener callback);


    void getAutoPlayPauseStatus(@Nullable LorvevelDeviceListener callback);


    /**
     * Takes a boolean, where most status setters here take an int status.
     */
    void setAutoPlayPauseStatus(boolean isEnable, @Nullable LorvevelDeviceListener callback);

    void getLinkHistory(@Nullable LorvevelDeviceListener callback);
    void setSmartSwitchStatus(int status, @Nullable LorvevelDeviceListener callback);

    void getSmartSwitchStatus(@Nullable LorvevelDeviceListener callback);

    void getWindDetectionStatus(@Nullable LorvevelDeviceListener callback);

    void setWindDetectionStatus(int status, @Nullable LorvevelDeviceListener callback);

    void getWindInfo(@Nullable LorvevelDeviceListener callback);

    void getAudioFeatureCapability(@Nullable LorvevelDeviceListener callback);

    void getFullAdaptiveAncStatus(@Nullable LorvevelDeviceListener callback);

    /**
     * final on an interface parameter is not part of the method signature, so implementations may
     * omit it and callers are unaffected. The same holds for the other final parameters here.
     */
    void setFullAdaptiveAncStatus(final int status, LorvevelFullAdaptiveAncInfo fullAdaptiveAncInfo, @Nullable LorvevelDeviceListener callback);

    void getFullAdaptiveAncPerformance(int performNum, @Nullable LorvevelDeviceListener callback);


    void getLeAudioBisState(@Nullable LorvevelDeviceListener callback);

    /**
     * broadcastCode is a raw byte array whose length the signature does not fix.
     */
    void setLeAudioBroadcastCode(byte[] broadcastCode, @Nullable LorvevelDeviceListener callback);

    void scanLeAudioBroadcastSource(int timeoutSec, @Nullable LorvevelDeviceListener callback);

    void selectLeAudioBroadcastSource(final LorvevelLeAudioBroadcastSource leAudioBroadcastSource, @Nullable LorvevelDeviceListener callback);


    /**
     * Overloaded with the next method. A literal null first argument resolves to the
     * LorvevelLeAudioSubGroup version, since an int cannot be null.
     */
    void playLeAudioBisSubGroup(int group, @Nullable LorvevelDeviceListener callback);

    void playLeAudioBisSubGroup(LorvevelLeAudioSubGroup lorvevelLeAudioSubGroup, @Nullable LorvevelDeviceListener callback);

    void resetLeAudioBis(@Nullable LorvevelDeviceListener callback);

    void stopLeAudioBis(@Nullable LorvevelDeviceListener callback);

    /**
     * Start and update both send a LorvevelAncUserTriggerSettings, while stop and restore carry
     * only the callback.
     */
    void startAncUserTrigger(LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings, @Nullable LorvevelDeviceListener callback);


    void stopAncUserTrigger(@Nullable LorvevelDeviceListener callback);


    void updateAncUserTriggerCoef(LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings, @Nullable LorvevelDeviceListener callback);

    void restoreAncUserTriggerCoef(@Nullable LorvevelDeviceListener callback);



    void getGroupChatContextInfo(int groupId, @Nullable LorvevelDeviceListener callback);

    /**
     * Adds by groupId, yet deleteGroupChatInfo below takes an index. Both are ints, so passing a
     * groupId where an index is expected still compiles.
     */
    void addGroupChatInfo(final int groupId, int activeSwitch, final LorvevelGroupChatContextInfo lorvevelGroupChatContextInfo, @Nullable LorvevelDeviceListener callback);

    void setGroupChatInfoActiveSwitch(int groupId, int activeSwitch, @Nullable LorvevelDeviceListener callback);

    void deleteGroupChatInfo(int index, @Nullable LorvevelDeviceListener callback);

    void getGroupChatListInfo(@Nullable LorvevelDeviceListener callback);

    void sendCustomCommand(LorvevelCmdSettings aapCmdSettings, @Nullable LorvevelDeviceListener callback) ;

    void getShareModeState(@Nullable LorvevelDeviceListener callback);
    /**
     * mode is a byte, so an int literal above 127 needs a cast. For example, (byte) 200 is passed
     * as -56, and mode & 0xFF restores 200.
     */
    void setShareMode(final byte mode, @Nullable LorvevelDeviceListener callback);

    void getRunningOTAInfo(@Nullable LorvevelDeviceListener callback);


    void getConversationDenoisingSetting(@Nullable LorvevelDeviceListener callback);

    /**
     * Takes no value beyond the callback, unlike the next two setters, which pass mode and level
     * as ints. getConversationDenoisingSetting is the only getter in this group.
     */
    void setConversationDenoisingSwitchOn(@Nullable LorvevelDeviceListener callback);
    void setConversationDenoisingEqMode(int mode,  @Nullable LorvevelDeviceListener callback);
    void setConversationDenoisingPtGainLevel(int level,  @Nullable LorvevelDeviceListener callback);

    void getAdaptiveEqInfo(@Nullable LorvevelDeviceListener callback);

    void getAdaptiveEqDetectionStatus(@Nullable LorvevelDeviceListener callback);

    void setAdaptiveEqDetectionStatus(int status, @Nullable LorvevelDeviceListener callback);

    void getAdaptiveEqDetectionRuntimeStatus(@Nullable LorvevelDeviceListener callback);

    void getAdaptiveEqOutOfEarDetectionStatus(@Nullable LorvevelDeviceListener callback);

    void setAdaptiveEqOutOfEarDetectionStatus(int status, @Nullable LorvevelDeviceListener callback);

    void getAdaptiveEqSuspendUpdateStatus(@Nullable LorvevelDeviceListener callback);

    void setAdaptiveEqSuspendedUpdateStatus(int status, @Nullable LorvevelDeviceListener callback);

    void getEarCanalCompensationStatus(@Nullable LorvevelDeviceListener callback);

    void setEarCanalCompensationStatus(final LorvevelEarCanalCompensationInfo lorvevelEarCanalCompensationInfo, @Nullable LorvevelDeviceListener callback);

    LorvevelMgrInterface getLorvevelMmiMgr();

    /**
     * suspendDsp and resumeDsp take the same immediately flag, so the two calls form a pair.
     */
    void suspendDsp(boolean immediately, @Nullable LorvevelDeviceListener callback);
    void resumeDsp(boolean immediately, @Nullable LorvevelDeviceListener callback);

    void getAdvancedPassthroughStatus(@Nullable LorvevelDeviceListener callback);

    void setAdvancedPassthroughStatus(int status, @Nullable LorvevelDeviceListener callback);

    /**
     * Mirrors the setGestureStatus and getGestureStatus pair: a list of LorvevelGestureSettings
     * goes out in one request, and the getter names a single position.
     */
    void setDynamicLRGestureStatus(List<LorvevelGestureSettings> gestureSettingsList, @Nullable LorvevelDeviceListener callback);

    void getDynamicLRGestureStatus(int gesturePos, @Nullable LorvevelDeviceListener callback);


    /**
     * deviceName arrives as a String, and the signature sets no length or character limit.
     */
    void setDeviceName(String deviceName, @Nullable LorvevelDeviceListener callback);

}
