package com.lorvevel.sdk;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libanc.model.AncUserTriggerSettings;
import com.lorvevel.libanc.model.EnvironmentDetectionInfo;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.model.KeyActionInfo;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelEnvironmentDetectionInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives device and ANC callbacks for one agent and an optional partner, and turns them into SDK
 * messages. Results go through updateResult or updateFailResult. Most handlers act only while a
 * matching flow is running.
 */
public class AB1568DeviceControl extends SDKBaseControl implements LorvevelDeviceControl
		, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelAncListener {

	protected String TAG = "AB1568DeviceControl";
	LorvevelSDK mLorvevelSDK;
	LorvevelDevice mLorvevelDevice;
	LorvevelDevice mLorvevelDevicePartner;
	volatile boolean mIsPartnerExisting;
	volatile int mGetAiIndex;
	LorvevelAncMgr mLorvevelAncMgr;
	LorvevelLogger gLogger = LorvevelLogger.getInstance();
	LorvevelAncSettings mSdkAncSettings;
	volatile boolean mIsAgentRight;
	LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo;

	@Override
	public final void notifyFwInfo(byte role, String manufacturerId, String modelId) {
		gLogger.d(TAG, "function = notifyFwInfo: role: " + role);
		if (role == AgentPartnerEnum.AGENT.getId()) {
			mLorvevelDevice.setDeviceVid(manufacturerId);
			mLorvevelDevice.setDevicePid(modelId);
			mLorvevelDevice.setDeviceMid(modelId);

			// With no partner, the agent's info completes the report. With a partner, the report
			// waits for the partner callback, which sends both devices with the agent first.
			if (!mIsPartnerExisting) {
				LinkedList<LorvevelDevice> tmpLorvevelDevice = new LinkedList<>();
				tmpLorvevelDevice.add(mLorvevelDevice);
				LorvevelDeviceInfoMsg deviceInfoMsg = new LorvevelDeviceInfoMsg(tmpLorvevelDevice);
				updateResult(LorvevelStatusCode.STATUS_SUCCESS, deviceInfoMsg);
			}
		} else {
			mLorvevelDevicePartner.setDeviceVid(manufacturerId);
			mLorvevelDevicePartner.setDevicePid(modelId);
			mLorvevelDevicePartner.setDeviceMid(modelId);

			LinkedList<LorvevelDevice> tmpLorvevelDevice = new LinkedList<>();
			tmpLorvevelDevice.add(mLorvevelDevice);
			tmpLorvevelDevice.add(mLorvevelDevicePartner);
			LorvevelDeviceInfoMsg deviceInfoMsg = new LorvevelDeviceInfoMsg(tmpLorvevelDevice);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, deviceInfoMsg);
		}
	}

	@Override
	public final void notifyFwVersion(byte role, String version) {
		gLogger.d(TAG, "function = notifyFwVersion: role: "+role+"; version: "+version);
		// Outside a running flow the version is only logged, and the device keeps its old value.
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
		}else {
			if (role == AgentPartnerEnum.AGENT.getId()) {
				mLorvevelDevice.setFirmwareVer(version);
			} else {
				mLorvevelDevicePartner.setFirmwareVer(version);
			}
		}
	}

	@Override
	public final void notifyDeviceName(byte role, boolean result, boolean isDefault, String devName) {
		gLogger.d(TAG, "function = notifyDeviceName: role: "+role+"; deviceName: "+devName+"; isDefault: "+isDefault);
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
		}else {
			// An empty name that is not the default is ignored and the previous name stays. An
			// empty default name is still stored.
			if (devName.length()==0 && isDefault==false) {
				return;
			}
			if (role == AgentPartnerEnum.AGENT.getId()) {
				mLorvevelDevice.setDeviceName(devName);
			} else {
				mLorvevelDevicePartner.setDeviceName(devName);
			}
		}
	}

	@Override
	public final void notifyDeviceAddr(byte role, boolean result, String devAddr) {
		gLogger.d(TAG, "function = notifyDeviceAddr: role: "+role+"; deviceAddr:"+devAddr);
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
		}
	}

	@Override
	public final void notifyAutoPowerOffStatus(byte role, int seconds) {
		gLogger.d(TAG, "function = notifyAutoPowerOffStatus");
		LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
		baseMsg.setMessageId(LorvevelMessageID.AUTO_POWER_OFF);
		// Integer division reports whole minutes, for example 90 seconds gives 1 and 59 gives 0.
		baseMsg.setMsgContent(seconds / 60);
		updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
	}

	@Override
	public final void notifyCustomResp(byte[] status) {
		LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
		baseMsg.setMessageId(LorvevelMessageID.SEND_CUSTOM_CMD);
		baseMsg.setMsgContent(status);
		updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
	}

	/**
	 * The agent reply is handled first. Without a partner its index is the result; with a partner
	 * it is kept in mGetAiIndex for the partner reply to compare against.
	 */
	@Override
	public final void notifyGetVaIndex(byte role, boolean exist, byte vaIndex) {
		gLogger.d(TAG, "function = notifyGetVaIndex");
		if (mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
			return;
		}
		if (role == AgentPartnerEnum.AGENT.getId()) {
			if(!exist) {
				gLogger.d(TAG, "error = notifyGetVaIndex: Agent doesn't exist AI setting.");
				if(mIsPartnerExisting == false) {
					updateFailResult(mLorvevelSDK.mRunningFlow,
							"Agent doesn't exist AI setting.");
					return;
				}
			}
			// With a partner, a missing agent setting does not fail here. Control falls through,
			// the index is still stored, and the partner comparison decides the result.
			if(mIsPartnerExisting == false) {
				LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
				baseMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
				// The byte is sign-extended, for example 0x80 becomes -128. The comparison at the
				// partner branch widens both sides the same way.
				baseMsg.setMsgContent((int) vaIndex);
				updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
			}
			// mGetAiIndex is volatile, so a partner callback on another thread sees this value.
			mGetAiIndex = vaIndex;
		} else if (role == AgentPartnerEnum.PARTNER.getId()) {
			if(!exist) {
				gLogger.d(TAG, "error = notifyGetVaIndex: Partner doesn't exist AI setting.");
				updateFailResult(mLorvevelSDK.mRunningFlow,
						"Partner doesn't exist AI setting.");
				return;
			}
			if(vaIndex==mGetAiIndex) {
				LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
				baseMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
				baseMsg.setMsgContent((int) vaIndex);
				updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
			} else {
				gLogger.d(TAG, "error = notifyGetVaIndex: Agent and Partner have the different AI setting.");
                updateFailResult(mLorvevelSDK.mRunningFlow,
                        "Agent and Partner have the different AI setting.");
            }
		}
	}

	@Override
	public final void notifyGetVpIndex(byte vpIndex){
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
		}
	}

	@Override
	public final void notifyIrOnOff(byte  onOff) {
		// onOff: 0:Disable, 1:Enable
		LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
		baseMsg.setMessageId(LorvevelMessageID.AUTO_PAUSE);

		// The cast is needed because byte is signed and 0xFF as an int literal would never match.
		// 0xFF marks failure, and any other nonzero value means enabled.
		if(onOff == (byte)0xFF) {
			updateResult(LorvevelStatusCode.STATUS_FAIL, baseMsg);
		} else {
			baseMsg.setMsgContent(onOff != 0);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
		}
	}

	@Override
	public final void notifyAncUserTriggerResult(final AncUserTriggerSettings ancUserTriggerSettings) {
		// The result is reported only during START_ANC_USER_TRIGGER; at other times it is dropped.
		if ((mLorvevelSDK.mRunningFlow != null)
				&& (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.START_ANC_USER_TRIGGER)) {
			LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings = new LorvevelAncUserTriggerSettings();
			lorvevelAncUserTriggerSettings.setStatus(ancUserTriggerSettings.getStatus());
			lorvevelAncUserTriggerSettings.setFilter(ancUserTriggerSettings.getFilter());
			lorvevelAncUserTriggerSettings.setLeftAncOffset(ancUserTriggerSettings.getLeftAncOffset());
			lorvevelAncUserTriggerSettings.setLeftAncData(ancUserTriggerSettings.getLeftAncData());
			lorvevelAncUserTriggerSettings.setRightAncOffset(ancUserTriggerSettings.getRightAncOffset());
			lorvevelAncUserTriggerSettings.setRightAncData(ancUserTriggerSettings.getRightAncData());
			LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
			baseMsg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
			baseMsg.setMsgContent(lorvevelAncUserTriggerSettings);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);

			double leftStationaryNoise = (double) com.lorvevel.libutils.Converter.bytesToShort((byte) 0, (byte) 0) /100;
			double rightStationaryNoise = (double) com.lorvevel.libutils.Converter.bytesToShort((byte) 0, (byte) 0) /100;
			short leftWindNoise = com.lorvevel.libutils.Converter.bytesToShort((byte) 0, (byte) 0);
			short rightWindNoise = com.lorvevel.libutils.Converter.bytesToShort((byte) 32, (byte) 172);

			EnvironmentDetectionInfo environmentDetectionInfo = new EnvironmentDetectionInfo(0, leftStationaryNoise, rightStationaryNoise, leftWindNoise, rightWindNoise);
			gLogger.d(TAG, "notifyUpdateDeviceData: module id = " + 300);
			mLorvevelAncMgr.gLorvevelAncListenerMgr.notifyUpdateDeviceData(300, environmentDetectionInfo);
		}
	}

	@Override
	public final void notifyGetPassThruGain(short gainValue) {
		gLogger.d(TAG, "function = notifyGetPassThruGain");
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
		}else {
			// The gain arrives in hundredths, so 250 gives 2.5. Dividing by 100.0 keeps the
			// fraction.
			mSdkAncSettings.setPassthruGain((double)(gainValue / 100.0));
			// The filter is queried first because the gain lookup depends on it.
			int ancFilter = queryCustomFilter();
			double ancGain = mSdkAncSettings.queryGain(ancFilter);
			mSdkAncSettings.setFilter(ancFilter);
			mSdkAncSettings.setGain(ancGain);

			LinkedList<LorvevelAncSettings> tmpLorvevelANCSettings = new LinkedList<>();
			tmpLorvevelANCSettings.add(mSdkAncSettings);
			LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(tmpLorvevelANCSettings);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, ancStatusMsg);
		}
	}

	@Override
	public final void notifyEnvironmentDetectionInfo(EnvironmentDetectionInfo info) {
		gLogger.d(TAG, "function = notifyEnvironmentDetectionInfo");
		if (mLorvevelSDK.mRunningFlow != null
				&& mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO) {
			LorvevelEnvironmentDetectionInfo info1568 = null;
			// When mIsAgentRight is set, the partner's stationary noise is passed before the
			// agent's. Otherwise the agent's comes first.
			if (mIsAgentRight)
				info1568 = new LorvevelEnvironmentDetectionInfo(info.getLevel(), info.getFFGain(), info.getFBGain(),
						info.getPartnerStationaryNoise(), info.getAgentStationaryNoise());
			else
				info1568 = new LorvevelEnvironmentDetectionInfo(info.getLevel(), info.getFFGain(), info.getFBGain(),
						info.getAgentStationaryNoise(), info.getPartnerStationaryNoise());
			LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
			baseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
			baseMsg.setMsgContent(info1568);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
		}
	}

	@Override
	public final void notifyEnvironmentDetectionStatus(byte edState, byte enableStatus) {
		if (mLorvevelSDK.mRunningFlow != null
				&& (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_STATUS
				|| mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ENVIRONMENT_DETECTION_STATUS)) {
			LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
			baseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);

			// Zero means success, and the enable status is reported as an int. Any other value is
			// a failure whose text comes from getEDErrorMsg.
			if (edState == 0) {
				baseMsg.setMsgContent((int) enableStatus);
				updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
			} else {
				baseMsg.setMsgContent(getEDErrorMsg(edState));
				updateResult(LorvevelStatusCode.STATUS_FAIL, baseMsg);
			}
		} else if (mLorvevelSDK.mRunningFlow != null
				&& mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO) {
			LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
			baseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);

			// In the info flow a zero edState sends nothing here, because the data arrives through
			// notifyEnvironmentDetectionInfo. Only an error ends the flow early.
			if (edState != 0) {
				baseMsg.setMsgContent(getEDErrorMsg(edState));
				updateResult(LorvevelStatusCode.STATUS_FAIL, baseMsg);
			}
		}
	}

	@Override
	public final void notifyEarCanalCompensationStatus(byte hwBuild, byte filterPreset, byte oemPreset){
		gLogger.d(TAG, "notifyEarCanalCompensationStatus");
		if(mLorvevelSDK.mRunningFlow!=null&&
				mLorvevelSDK.mRunningFlow.getFlowEnum()==LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS) {
			mEarCanalCompensationInfo.setEarCanalCompensationStatus(hwBuild);
			mEarCanalCompensationInfo.setEarCanalCompensationFilter(queryCustomFilter(filterPreset));
			mEarCanalCompensationInfo.setDefaultFilter(queryCustomFilter(oemPreset));

			// On/off is 1 only when the current filter equals the compensation preset's filter and
			// hwBuild is 1.
			if(mEarCanalCompensationInfo.getFilter()==queryCustomFilter(filterPreset)&&hwBuild==1) {
				mEarCanalCompensationInfo.setEarCanalCompensationOnOff(1);
			} else {
				mEarCanalCompensationInfo.setEarCanalCompensationOnOff(0);
			}
			LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
			baseMsg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
			baseMsg.setMsgContent(mEarCanalCompensationInfo);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
		} else if(mLorvevelSDK.mRunningFlow!=null&&
				mLorvevelSDK.mRunningFlow.getFlowEnum()==LorvevelSDK.FLOW_ENUM.SET_EAR_CANAL_COMPENSATION_STATUS){
			mEarCanalCompensationInfo.setEarCanalCompensationStatus(hwBuild);
			mEarCanalCompensationInfo.setEarCanalCompensationFilter(queryCustomFilter(filterPreset));
			mEarCanalCompensationInfo.setDefaultFilter(queryCustomFilter(oemPreset));

			// The on/off value already held in mEarCanalCompensationInfo decides what is applied.
			// Turning it on needs hwBuild equal to 1, otherwise the flow fails.
			if(mEarCanalCompensationInfo.getEarCanalCompensationOnOff()==1&& hwBuild!=1) {
				LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
				baseMsg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
				baseMsg.setMsgContent("Please do ear canal testing first.");
				updateResult(LorvevelStatusCode.STATUS_FAIL, baseMsg);
				return;
			}

			// No updateResult is sent on this path; the chosen preset is only written through
			// setAncFilter.
			if(mEarCanalCompensationInfo.getEarCanalCompensationOnOff()==1) {
				mLorvevelAncMgr.setAncFilter(filterPreset);
			} else {
				mLorvevelAncMgr.setAncFilter(oemPreset);
			}
		}
	}

	@Override
	public final void notifyGameModeState(byte enabled) {
		gLogger.d(TAG, "function = notifyGameModeState");
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
		}else {
			LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
			baseMsg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
			// The byte is widened to int before adding, so 0 is reported as 1 and 1 as 2.
			baseMsg.setMsgContent(enabled+1);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
		}
	}

	@Override
	public void notifyGameMicVolume(byte game_mic_volume) {
		gLogger.d(TAG, "function = notifyGameMicVolume");
		LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
		baseMsg.setMessageId(LorvevelMessageID.GAME_MIC_VOLUME);
		// The cast sign-extends, so raw values above 127 are reported as negative numbers.
		baseMsg.setMsgContent((int) game_mic_volume);
		updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
	}

	@Override
	public void notifyGameChatMixRatio(byte chat_mix_ratio) {
		gLogger.d(TAG, "function = notifyGameChatMixRatio");
		LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
		baseMsg.setMessageId(LorvevelMessageID.GAME_CHAT_MIX_RATIO);
		baseMsg.setMsgContent((int) chat_mix_ratio);
		updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
	}

	@Override
	public final void notifyGetKeyMap(byte role, boolean result, List<LorvevelGestureInfo> actionsInfo) {
		gLogger.d(TAG, "function = notifyGetKeyMap");
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "error = mRunningFlow is null");
			return;
		}
		if(mLorvevelSDK.mRunningFlow != null
				&& mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_GESTURE_STATUS) {
			// Only the callback that completes the query may report. That is the agent when there
			// is no partner, otherwise the partner. Any other callback falls through without
			// sending anything.
			boolean roleFlag = role == AgentPartnerEnum.AGENT.getId() ? (!mIsPartnerExisting) :
					(role == AgentPartnerEnum.PARTNER.getId());

			if(roleFlag) {
				if(!result) {
					String msg = "GetGestureInfo has wrong status: " + result;
					gLogger.d(TAG, "error = notifyGetGestureInfo" + ": "+msg);
					updateFailResult(mLorvevelSDK.mRunningFlow, msg);
					return;
				}
			}
			// The flow must carry an Integer under "GESTURE"; a null value would throw on
			// unboxing.
			int argum = (Integer) mLorvevelSDK.mRunningFlow.getParameter().get("GESTURE");
			List<LorvevelGestureInfo> actionsInfoForRet = new ArrayList<LorvevelGestureInfo>();
			// 0xFF asks for all gestures, 0xFE for even ids, 0xFD for odd ids. Any other value is
			// matched as one gesture id, so ids 0xFD to 0xFF cannot be requested singly.
			if(argum == 0xFF) { // all key action
				if(roleFlag) {
					gLogger.d(TAG, "state = " + "GetGestureInfo" + ": return all gesture info: "
							+ getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
					// Unlike the other branches, this one reports success even when the stored
					// gesture list is empty.
					LorvevelGestureMsg gestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(KeyActionInfo.getGotGestureSetting()));
					updateResult(LorvevelStatusCode.STATUS_SUCCESS, gestureMsg);
				}
			} else if(argum == 0xFE){ // gestures with even ids
				if(roleFlag) {
					for ( LorvevelGestureInfo getAction : KeyActionInfo.getGotGestureSetting() ) {
						// Each entry is rebuilt with only gesture id and action id, so the stored
						// setting list is not handed out.
						if(getAction.getGestureId()%2 == 0) {
							LorvevelGestureInfo singleActionInfoForRet = new LorvevelGestureInfo();
							singleActionInfoForRet.setGestureId(getAction.getGestureId());
							singleActionInfoForRet.setActionId(getAction.getActionId());
							actionsInfoForRet.add(singleActionInfoForRet);
						}
					}
					if(actionsInfoForRet.size()>0) {
						gLogger.d(TAG, "state = " + "GetGestureInfo" + ": total gesture info: "
								+ getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
						gLogger.d(TAG, "state = " + "GetGestureInfo" + ": returned gesture info: "
								+ getGestureInfoListString(actionsInfoForRet));
						LorvevelGestureMsg gestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(actionsInfoForRet));
						updateResult(LorvevelStatusCode.STATUS_SUCCESS, gestureMsg);
					} else {
						String msg = "It can't get corresponding gesture action id.";
						gLogger.d(TAG, "error = " + "notifyGetGestureInfo" + ": "+msg);
						updateFailResult(mLorvevelSDK.mRunningFlow, msg);
					}
				}
			} else if(argum == 0xFD){ // gestures with odd ids
				if(roleFlag) {
					for ( LorvevelGestureInfo getAction : KeyActionInfo.getGotGestureSetting() ) {
						if(getAction.getGestureId()%2 == 1) {
							LorvevelGestureInfo singleActionInfoForRet = new LorvevelGestureInfo();
							singleActionInfoForRet.setGestureId(getAction.getGestureId());
							singleActionInfoForRet.setActionId(getAction.getActionId());
							actionsInfoForRet.add(singleActionInfoForRet);
						}
					}
					if(actionsInfoForRet.size()>0) {
						gLogger.d(TAG, "state = " + "GetGestureInfo" + ": total gesture info: "
								+ getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
						gLogger.d(TAG, "state = " + "GetGestureInfo" + ": returned gesture info: "
								+ getGestureInfoListString(actionsInfoForRet));
						LorvevelGestureMsg gestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(actionsInfoForRet));
						updateResult(LorvevelStatusCode.STATUS_SUCCESS, gestureMsg);
					} else {
						String msg = "It can't get corresponding gesture action id.";
						gLogger.d(TAG, "error = " + "notifyGetGestureInfo" + ": "+msg);
						updateFailResult(mLorvevelSDK.mRunningFlow, msg);
					}
				}
			} else { // one specific key action
				if(roleFlag) {
					for ( LorvevelGestureInfo getAction : KeyActionInfo.getGotGestureSetting() ) {
						// Only the first entry with this id is returned.
						if(getAction.getGestureId() == argum) {
							LorvevelGestureInfo singleActionInfoForRet = new LorvevelGestureInfo();
							singleActionInfoForRet.setGestureId(getAction.getGestureId());
							singleActionInfoForRet.setActionId(getAction.getActionId());
							actionsInfoForRet.add(singleActionInfoForRet);
							break;
						}
					}
					// An empty match in the filtered branches is reported as a failure rather than
					// an empty success.
					if(actionsInfoForRet.size()>0) {
						gLogger.d(TAG, "state = " + "GetGestureInfo" + ": total gesture info: "
								+ getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
						gLogger.d(TAG, "state = " + "GetGestureInfo" + ": returned gesture info: "
								+ getGestureInfoListString(actionsInfoForRet));
						LorvevelGestureMsg gestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(actionsInfoForRet));
						updateResult(LorvevelStatusCode.STATUS_SUCCESS, gestureMsg);
					} else {
						String msg = "It can't get corresponding gesture action id.";
						gLogger.d(TAG, "error = " + "notifyGetGestureInfo" + ": "+msg);
						updateFailResult(mLorvevelSDK.mRunningFlow, msg);
					}
				}
			}
		}
	}
}
