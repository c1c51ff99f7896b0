package com.lorvevel.sdk;

import android.content.Context;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.libmmi158x.LorvevelMmiMgr158x;
import com.lorvevel.libmmi158x.model.KeyActionInfo;
import com.lorvevel.libmmi158x.stage.MmiStage;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelOTAInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfoMsg;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.DeviceType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles flow requests by reading typed parameters from FlowObj by string key and passing them to
 * the MMI and ANC managers. A missing key throws NullPointerException on unboxing, and a value of
 * the wrong type throws ClassCastException.
 */
public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelMmiListener158x, LorvevelAncListener {
	protected String TAG = "AB158xDeviceControl";
	LorvevelLogger gLogger = LorvevelLogger.getInstance();
	/**
	 * Both flags are volatile because they are read by request handlers and may be updated from
	 * other threads; every side-dependent request reads them.
	 */
	volatile boolean mIsAgentRight;
	volatile boolean mIsPartnerExisting;
	LorvevelAncSettings mSdkAncSettings;
	LorvevelSDK mLorvevelSDK;
	LorvevelConnector mLorvevelConnector;
	LorvevelMmiMgr mLorvevelMmiMgr;
	LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
	LorvevelMmiMgr158x mLorvevelMmiMgr158x;
	LorvevelAncMgr mLorvevelAncMgr;

	public final void doGetTwsConnectStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetTwsConnectStatus-begin");
		// This only issues the agent-channel and partner queries and reports no result itself.
		this.mLorvevelMmiMgr.checkAgentChannel();
		this.mLorvevelMmiMgr.checkPartnerExistence();
		gLogger.d(TAG, "function = doGetTwsConnectStatus-end");
	}

	public final void doSetAdvancedPassthroughStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doSetAdvancedPassthroughStatus-begin");
		int iIntValue = ((Integer) flowObj.getParameter().get("ADVANCED_PASSTHROUGH_STATUS")).intValue();
		// Only 0 and 1 are acted on; any other value sends nothing but still logs the end line.
		if (iIntValue == 0) {
			this.mLorvevelMmiMgr1568.setAdvancedPassthroughStatus(false);
		} else if (iIntValue == 1) {
			this.mLorvevelMmiMgr1568.setAdvancedPassthroughStatus(true);
		}
		gLogger.d(TAG, "function = doSetAdvancedPassthroughStatus-end");
	}

	public final void doGetTouchStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetTouchStatus-begin");
		this.mLorvevelMmiMgr1568.getTouchStatus();
		gLogger.d(TAG, "function = doGetTouchStatus-end");
	}

	public final void doGetSmartSwitchStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetSmartSwitchStatus-begin");
		this.mLorvevelMmiMgr.getGameModeState();
		gLogger.d(TAG, "function = doGetSmartSwitchStatus-end");
	}

	public final void doGetSidetoneStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetSidetoneStatus-begin");
		this.mLorvevelMmiMgr1568.getSidetoneState();
		this.mLorvevelMmiMgr1568.getSidetoneLevel();
		gLogger.d(TAG, "function = doGetSidetoneStatus-end");
	}

	public final void doGetShareModeState(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetShareModeState-begin");
		this.mLorvevelMmiMgr1568.getShareModeState();
		gLogger.d(TAG, "function = doGetShareModeState-end");
	}

	public final void doSetAutoPlayPauseStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doSetAutoPlayPauseStatus-begin");
		boolean zBooleanValue = ((Boolean) flowObj.getParameter().get("AUTO_PAUSE_ONOFF")).booleanValue();
		this.mLorvevelMmiMgr1568.setAutoPlayPauseStatus(zBooleanValue);
		gLogger.d(TAG, "function = doSetAutoPlayPauseStatus-end");
	}

	public final void doSetAutoPowerOffStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doSetAutoPowerOffStatus-begin");
		// interval is given in minutes, the device expects seconds
		int iIntValue = ((Integer) flowObj.getParameter().get("AUTO_POWER_OFF_INTERVAL")).intValue() * 60;
		// An interval of 0 or below sends the disable flag with that same number of seconds. For
		// example, 5 minutes becomes 300 seconds and is enabled.
		boolean enabled = iIntValue > 0;
		this.mLorvevelMmiMgr1568.setAutoPowerOffStatus(enabled, iIntValue);
		gLogger.d(TAG, "function = doSetAutoPowerOffStatus-end");
	}

	public final void doGetWindDetectionStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetWindDetectionStatus-begin");
		this.mLorvevelAncMgr.getWindDetectionStatus();
		gLogger.d(TAG, "function = doGetWindDetectionStatus-end");
	}

	public final void doSetAncSettings(FlowObj flowObj) {
		gLogger.d(TAG, "function = doSetAncSettings-begin");
		int iIntValue = ((Integer) flowObj.getParameter().get("ANC_PASSTHRU_FILTER")).intValue();
		double dDoubleValue = ((Double) flowObj.getParameter().get("ANC_PASSTHRU_GAIN")).doubleValue();
		boolean zBooleanValue = ((Boolean) flowObj.getParameter().get("ANC_SAVE_OR_NOT")).booleanValue();
		int iIntValue2 = ((Integer) flowObj.getParameter().get("ANC_FILTER_MODE")).intValue();
		int iIntValue3 = ((Integer) flowObj.getParameter().get("ANC_SYNC_MODE")).intValue();
		this.mSdkAncSettings.setSaveOrNot(zBooleanValue);
		this.mSdkAncSettings.setAncMode(iIntValue2);
		int iQueryLorvevelFilterAndSetSetting = queryLorvevelFilterAndSetSetting(iIntValue, dDoubleValue);
		// -1 passes through as byte -1. Any other value keeps only its low 8 bits, so 256 becomes
		// 0.
		byte b = iIntValue3 != -1 ? (byte) iIntValue3 : (byte) -1;
		// A filter result of 0 turns ANC off and returns early, so the end log and the gain write
		// are skipped.
		if (iQueryLorvevelFilterAndSetSetting == 0) {
			this.mLorvevelMmiMgr.turnAncOff(b);
			return;
		} else {
			// When saving, the NV values are read before ANC is turned on, and the save runs only
			// after the gain is set, so the stored setting includes the new gain.
			if (zBooleanValue) {
				readAncNV();
			}
			this.mLorvevelMmiMgr.turnAncOn((byte) iQueryLorvevelFilterAndSetSetting, (byte) iIntValue2, b);
			// The gain is scaled by 100 and truncated to a short, so 0.5 becomes 50 and -1.257
			// becomes -125. Gains beyond about ±327.67 wrap around.
			this.mLorvevelMmiMgr.setAncPassThruGain((short) (dDoubleValue * 100.0d), b, false);
			if (zBooleanValue) {
				saveAncSettingToNv();
			}
		}
		gLogger.d(TAG, "function = doSetAncSettings-end");
	}

	public final void doSetAdaptiveEqDetectionStatus(FlowObj flowObj) {
		gLogger.d(TAG, "doSetAdaptiveEqDetectionStatus-begin");
		int iIntValue = ((Integer) flowObj.getParameter().get("ADAPTIVE_EQ_DETECTION_STATUS")).intValue();
		this.mLorvevelAncMgr.setAdaptiveEqDetectionStatus(iIntValue);
		gLogger.d(TAG, "doSetAdaptiveEqDetectionStatus-end");
	}

	public final void doSetAdaptiveEqOutOfEarDetectionStatus(FlowObj flowObj) {
		gLogger.d(TAG, "doSetAdaptiveEqOutOfEarDetectionStatus-begin");
		if (!this.mIsPartnerExisting) {
			gLogger.d(TAG, "error = doSetAdaptiveEqOutOfEarDetectionStatus: " + "partner does not exist.");
			updateCancelResult(flowObj, "partner does not exist.");
			return;
		} else {
			// Only 1 enables the setting; any other integer disables it.
			this.mLorvevelAncMgr.setAdaptiveEqOutOfEarDectectionStatus(((Integer) flowObj.getParameter().get("ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS")).intValue() == 1);
		}
		gLogger.d(TAG, "doSetAdaptiveEqOutOfEarDetectionStatus-end");
	}

	public final void doSetAdaptiveEqSuspendUpdateStatus(FlowObj flowObj) {
		gLogger.d(TAG, "doSetAdaptiveEqSuspendUpdateStatus-begin");
		if (!this.mIsPartnerExisting) {
			gLogger.d(TAG, "error = doSetAdaptiveEqSuspendUpdateStatus: " + "partner does not exist.");
			updateCancelResult(flowObj, "partner does not exist.");
			return;
		} else {
			this.mLorvevelAncMgr.setAdaptiveEqSuspendUpdateStatus(((Integer) flowObj.getParameter().get("ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS")).intValue() == 1);
		}
		gLogger.d(TAG, "doSetAdaptiveEqSuspendUpdateStatus-end");
	}

	public final void doRestoreAncUserTriggerCoef(FlowObj flowObj) {
		gLogger.d(TAG, "doRestoreAncUserTriggerCoef-begin");
		// The partner flag is passed so the factory restore can include the partner only when it
		// is present.
		this.mLorvevelAncMgr.updateAncUserTriggerResultAsFactory(this.mIsPartnerExisting);
		gLogger.d(TAG, "doRestoreAncUserTriggerCoef-end");
	}

	public final void doGetWindInfo(FlowObj flowObj) {
		gLogger.d(TAG, "doGetWindInfo-begin");
		this.mLorvevelAncMgr.getWindInfo();
		gLogger.d(TAG, "doGetWindInfo-end");
	}

	public final void doSendCustomCommand(FlowObj flowObj) {
		// There is no begin or end log here. The parameters must be a byte[] and a Byte, or the
		// casts throw.
		this.mLorvevelMmiMgr.sendCustomCommand((byte[]) flowObj.getParameter().get("SEND_CUSTOM_CMD"), ((Byte) flowObj.getParameter().get("RESP_CUSTOM_TYPE")).byteValue());
	}

	public final void doGetSealingStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetSealingStatus-begin");
		if (!this.mIsPartnerExisting) {
			gLogger.d(TAG, "error = doGetSealingStatus: " + "Please check both of earbuds exist.");
			updateCancelResult(flowObj, "Please check both of earbuds exist.");
			return;
		} else if (this.mLorvevelSDK.getDeviceType() == DeviceType.HEADSET) {
			gLogger.d(TAG, "error = doGetSealingStatus: " + "Headset doesn't support getSealingStatus. Please use Earbuds instead.");
			updateCancelResult(flowObj, "Headset doesn't support getSealingStatus. Please use Earbuds instead.");
			return;
		} else {
			this.mLorvevelMmiMgr.doLeakageDetection(true);
		}
		gLogger.d(TAG, "function = doGetSealingStatus-end");
	}

    public final void doGetSealingStatusWithMusic(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetSealingStatus-begin");
		if (!this.mIsPartnerExisting) {
			gLogger.d(TAG, "error = doGetSealingStatusWithMusic: Please check both of earbuds exist.");
			updateCancelResult(flowObj, "Please check both of earbuds exist.");
			return;
		} else if (this.mLorvevelSDK.getDeviceType() == DeviceType.HEADSET) {
			gLogger.d(TAG, "error = doGetSealingStatusWithMusic: Headset doesn't support getSealingStatusWithMusic. Please use Earbuds instead.");
			updateCancelResult(flowObj, "Headset doesn't support getSealingStatusWithMusic. Please use Earbuds instead.");
			return;
		} else {
			String musicPath = (String) flowObj.getParameter().get("SEALING_MUSIC_PATH");
			File file = new File(musicPath);
			// The file is checked before any playback. A null path makes the File constructor
			// throw NullPointerException instead of cancelling.
			if (!file.exists()) {
				String msg = "Music file is not found: " + musicPath;
				gLogger.d(TAG, "error = doGetSealingStatusWithMusic: " + msg);
				updateCancelResult(flowObj, msg);
				return;
			}
			// Music is started before leakage detection so the measurement runs while it plays.
			playMusic((String) flowObj.getParameter().get("SEALING_MUSIC_PATH"));
			gLogger.d(TAG, "state = start music for sealing status: " + musicPath);
	        this.mLorvevelMmiMgr.doLeakageDetection(true);
		}
		gLogger.d(TAG, "function = doGetSealingStatus-end");

	}

	public final void doGetGestureStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetGestureStatus-begin");
		// The stored gesture list is cleared before requesting, so the list later used by
		// doResetGestureStatus holds only entries from this fetch.
		KeyActionInfo.clearGotGestureSetting();
		gLogger.d(TAG, "variable = mIsPartnerExisting: " + this.mIsPartnerExisting);
		this.mLorvevelMmiMgr158x.getKeyMap(true, this.mIsPartnerExisting);
		gLogger.d(TAG, "function = doGetGestureStatus-end");
	}

	public final void doResetGestureStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doResetGestureStatus-begin");
		int iIntValue = ((Integer) flowObj.getParameter().get("RESET_GESTURE")).intValue();
		// 255 clears the to-set list, so an empty key map is still sent below.
		if (iIntValue != 255) {
			gLogger.d(TAG, "variable = mIsAgentRight: " + this.mIsAgentRight);
			// 253 targets the partner when mIsAgentRight is true and 254 targets it when false;
			// either case is cancelled without a partner, before any key map is built.
			if ((!this.mIsPartnerExisting && this.mIsAgentRight && iIntValue == 253) || (!this.mIsPartnerExisting && !this.mIsAgentRight && iIntValue == 254)) {
				gLogger.d(TAG, "error = flowObj: " + "ResetGestureInfo to partner; but partner does not exist.");
				updateCancelResult(flowObj, "ResetGestureInfo to partner; but partner does not exist.");
				return;
			}
			// 254 gives parity 0 and every other value, 253 included, gives 1.
			int i = iIntValue == 254 ? 0 : 1;
			gLogger.d(TAG, "variable = Reset gesture ID: " + iIntValue);
			gLogger.d(TAG, "variable = Got Before: gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
			List<LorvevelGestureInfo> arrayList = new ArrayList<>();
			// This filters the last fetched gesture list, which doGetGestureStatus clears before
			// fetching. An empty list yields an empty to-set list.
			for (int i2 = 0; i2 < KeyActionInfo.getGotGestureSetting().size(); i2++) {
				// Only gestures whose id parity differs from i are kept. For 254, odd ids stay and
				// even ids are dropped; for 253, even ids stay. A negative id gives -1 in Java and
				// is kept in both cases.
				if (KeyActionInfo.getGotGestureSetting().get(i2).getGestureId() % 2 != i) {
					arrayList.add(KeyActionInfo.getGotGestureSetting().get(i2));
				}
			}
			KeyActionInfo.setToSetGestureSetting(arrayList);
		} else {
			KeyActionInfo.clearToSetGestureSetting();
		}
		gLogger.d(TAG, "variable = To set after Combined: gesture info: " + getGestureInfoListString(KeyActionInfo.getToSetGestureSetting()));
		gLogger.d(TAG, "variable = mIsPartnerExisting: " + this.mIsPartnerExisting);
		this.mLorvevelMmiMgr158x.setKeyMap(true, this.mIsPartnerExisting);
		gLogger.d(TAG, "function = doResetGestureStatus-end");
	}

	public final void doReloadDynamicGestureStatusCmd(FlowObj flowObj, short nvkeyId, AgentPartnerEnum agentPartnerEnum, boolean z) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		MmiStage mmiStage = new MmiStage(this.mLorvevelMmiMgr158x, context, "RELOAD_NVKEY", agentPartnerEnum);
		mmiStage.setRequestUInt16("nvkey_id", nvkeyId);
		// The completion callback receives z and flowObj so the result can be reported for this
		// flow.
		mmiStage.onSendCompletion((b, mmiStageSend) -> _lambda$doReloadDynamicGestureStatusCmd$4(z, flowObj, b, mmiStageSend));
		this.mLorvevelMmiMgr158x.sendCmd(mmiStage);
	}

	public final void doGetMultiAiStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetMultiAiStatus-begin");
		// Only earbuds require the partner. Other device types proceed whether or not
		// mIsPartnerExisting is set.
		if (this.mLorvevelSDK.getDeviceType() != DeviceType.EARBUDS || this.mIsPartnerExisting) {
			this.mLorvevelMmiMgr.getVaIndex(true, this.mIsPartnerExisting);
		} else {
			updateCancelResult(flowObj, "Partner is not found.");
			gLogger.d(TAG, "error = doGetMultiAiStatus: " + "Partner is not found.");
		}
		gLogger.d(TAG, "function = doGetMultiAiStatus-end");
	}

	public final void doGetRunningOTAInfo(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetRunningOTAInfo-begin");
		// The OTA info is built from the SDK's current gFotaStatus without contacting the device.
		// Earbuds without a partner are cancelled.
		if (this.mLorvevelSDK.getDeviceType() != DeviceType.EARBUDS || this.mIsPartnerExisting) {
			LorvevelOTAInfo lorvevelOTAInfo = new LorvevelOTAInfo();
			lorvevelOTAInfo.setFotaStatus(this.mLorvevelSDK.gFotaStatus);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, new LorvevelOTAInfoMsg(lorvevelOTAInfo));
		} else {
			updateCancelResult(flowObj, "Partner is not found.");
			gLogger.d(TAG, "error = doGetRunningOTAInfo: " + "Partner is not found.");
		}
		gLogger.d(TAG, "function = doGetRunningOTAInfo-end");
	}

	public final void doGetNvkeyInfo(FlowObj flowObj) {
		gLogger.d(TAG, "doGetNvkey-begin");
		// The role flag is compared with mIsAgentRight, not used directly. If mIsAgentRight is
		// true and left is requested (true != true is false), the request goes to PARTNER. If
		// mIsAgentRight is false and left is requested, it goes to AGENT.
		this.mLorvevelMmiMgr158x.getNvkeyInfo(((Boolean) flowObj.getParameter().get("KEY_NVKEY_RESP_NVID_LEFT_ROLE")).booleanValue() != this.mIsAgentRight ? AgentPartnerEnum.AGENT : AgentPartnerEnum.PARTNER, ((Short) flowObj.getParameter().get("KEY_NVKEY_RESP_NVID_ID")).shortValue());
		gLogger.d(TAG, "doGetNvkey-end");
	}

	public final void doGetGroupChatContextInfoFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doGetGroupChatContextInfo-begin");
		doGetGroupChatContextInfoCmd(flowObj, ((Integer) flowObj.getParameter().get("KEY_GROUP_CHAT_GET_CONTEXT_INFO_GROUP_INDEX")).intValue());
		gLogger.d(TAG, "doGetGroupChatContextInfo-end");
	}

	public final void doGetGroupChatListInfoFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doGetGroupChatListInfo-begin");
		doGetGroupChatListInfoCmd(flowObj);
		gLogger.d(TAG, "doGetGroupChatListInfo-end");
	}

	public final void doGetLeAudioBisStateFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doGetLeAudioBisState-begin");
		doGetLeAudioBisStateCmd(flowObj);
		gLogger.d(TAG, "doGetLeAudioBisState-end");
	}

	public final void doPlayLeAudioBisIndexFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doPlayLeAudioBisIndex-begin");
		doPlayLeAudioBisIndexCmd(flowObj, ((Integer) flowObj.getParameter().get("KEY_BIS_PLAY_INDEX")).intValue());
		gLogger.d(TAG, "doPlayLeAudioBisIndex-end");
	}

	public final void doPlayLeAudioBisSubGroupFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doPlayLeAudioBisSubGroup-begin");
		doPlayLeAudioBisSubGroupCmd(flowObj, (LorvevelLeAudioSubGroup) flowObj.getParameter().get("KEY_BIS_PLAY_SBUGROUP"));
		gLogger.d(TAG, "doPlayLeAudioBisSubGroup-end");
	}

	public final void doResetLeAudioBisFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doResetLeAudioBis-begin");
		doResetLeAudioBisCmd(flowObj);
		gLogger.d(TAG, "doResetLeAudioBis-end");
	}

	public final void doScanLeAudioBroadcastSourceFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doScanLeAudioBroadcastSource-begin");
		doScanLeAudioBroadcastSourceBisCmd(flowObj, ((Integer) flowObj.getParameter().get("KEY_BIS_SCAN_MODE")).intValue());
		gLogger.d(TAG, "doScanLeAudioBroadcastSource-end");
	}

	public final void doSelectLeAudioBroadcastSourceFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doSelectLeAudioBroadcastSource-begin");
		doSelectLeAudioBroadcastSourceCmd(flowObj, (LorvevelLeAudioBroadcastSource) flowObj.getParameter().get("KEY_BIS_BROADCAST_SOURCE"));
		gLogger.d(TAG, "doSelectLeAudioBroadcastSource-end");
	}

	public final void doResumeDsp(FlowObj flowObj) {
		gLogger.d(TAG, "doResumeDsp-begin");
		// Same role mapping as doGetNvkeyInfo: a requested side that differs from mIsAgentRight
		// goes to AGENT, otherwise to PARTNER.
		this.mLorvevelMmiMgr158x.resumeDsp(((Boolean) flowObj.getParameter().get("KEY_DSP_RESUME_LEFT_ROLE")).booleanValue() != this.mIsAgentRight ? AgentPartnerEnum.AGENT : AgentPartnerEnum.PARTNER);
		gLogger.d(TAG, "doResumeDsp-end");
	}

	public final void doSetConversationDenoisingEqModeCmd(FlowObj flowObj, final int i) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		MmiStage mmiStage = new MmiStage(this.mLorvevelMmiMgr158x, context, "DSP_REALTIME_AMBIENT_CTRL");
		// Every field is fixed except value, which carries the requested mode i.
		mmiStage.setRequestUInt32("ambient_event", 16);
		mmiStage.setRequestUInt8("ambient_type", (byte) 3);
		mmiStage.setRequestUInt8("scenario_submode", (byte) 0);
		mmiStage.setRequestUInt8("scenario_event", (byte) 12);
		mmiStage.setRequestUInt32("value", i);
		mmiStage.setRequestUInt16("param1", (short) 0);
		mmiStage.setRequestUInt8("param2", (byte) 0);
		mmiStage.onSendCompletion((b, mmiStageSend) -> _lambda$doSetConversationDenoisingEqModeCmd$9(flowObj, i, b, mmiStageSend));
		this.mLorvevelMmiMgr158x.sendCmd(mmiStage);
	}
}
