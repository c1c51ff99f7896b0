package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libpeq.LorvevelPeqListener;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libpeq.constant.Rate;
import com.lorvevel.libpeq.model.AudioPathRecord;
import com.lorvevel.libpeq.model.PeqBandInfo;
import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.lorvevel.libpeq.model.PeqUiExtDataStru;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.control.PEQControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEQPayload;
import com.lorvevel.sdk.api.message.LorvevelEQSettings;
import com.lorvevel.sdk.api.message.LorvevelEQStatusMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LorvevelPEQControl extends SDKBaseControl implements PEQControl {
    // Basic variable
    String TAG = "LorvevelPEQControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    LorvevelDevice mLorvevelDevice;
    String mTargetAddr;
    LorvevelSDK mLorvevelSDK;
    LorvevelConnector mLorvevelConnector;

    // PEQ module
    private final String KEY_CATEGORY_ID = "CategoryId";
    private final String KEY_PAYLOAD = "Payload";
    private final String KEY_SAVE_OR_NOT = "SaveOrNot";
    private final String KEY_CATEGORY_ID_TO = "CategoryIdTo";
    private final byte PHASE_A2DP = (byte) 0x00;
    private final byte PHASE_LINEIN = (byte) 0x01 << 4;
    private final byte PHASE_USB1 = (byte) 0x01 << 2;
    volatile int mRunningEqIndex = -1;
    volatile int mTotalEqCount = -1;
    AbstractHost mAbstractHost;
    LorvevelPeqMgr mLorvevelPeqMgr;
    private LorvevelEQSettings mTmpEqSettings;
    private boolean mTmpSaveOrNot = false;
    private LinkedList<LorvevelEQSettings> mEqSettingList = new LinkedList<LorvevelEQSettings>();
    private int mPresetIndex;
    private int mReplaceEqNvOffset = -1;
    private int mCategoryIdFrom;
    private int mCategoryIdTo;
    private int mEqIndexReplaceTo = -1;
    private boolean isUpdateSubsetOk = false;

    public LorvevelPEQControl(LorvevelSDK lorvevelSDK, LorvevelConnector lorvevelConnector) {
        mLorvevelSDK = lorvevelSDK;
        mLorvevelConnector = lorvevelConnector;
        mLorvevelDevice = mLorvevelConnector.getDevice();
        mTargetAddr = mLorvevelDevice.getTargetAddr();
        mAbstractHost = mLorvevelConnector.getLorvevelLinker().getHost(mTargetAddr);

        LinkParam lp;
        // BLE and LE Audio go over GATT and also need the related device address; every other
        // protocol uses SPP.
        if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE || mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            lp = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            ((GattLinkParam) lp).setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
        } else {
            lp = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }
        mLorvevelPeqMgr = new LorvevelPeqMgr(mTargetAddr, mAbstractHost, lp);
        mLorvevelPeqMgr.addListener(TAG, mLorvevelPeqListener);
        // The manager stops its current sequence on the first failure, so OnActionError ends the
        // flow.
        mLorvevelPeqMgr.setMgrStopWhenFail(true);
    }

    private void doCallbackByThread(final FlowObj resultFlowObj, final LorvevelStatusCode code, final LorvevelBaseMsg msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (resultFlowObj.getFlowEnum()) {
                        case GET_ALL_EQ_SETTINGS:
                        case GET_RUNNING_EQ_SETTINGS:
                            // The global listener is told before the flow's own listener. An
                            // exception from either is only logged.
                            onGlobalRead(code, msg);
                            gLogger.d(TAG, "state = updateOnRead: " + resultFlowObj.getFlowEnum());
                            resultFlowObj.getListener().onRead(code, msg);
                            break;

                        case SET_EQ_SETTINGS:
                        case REPLACE_EQ_SETTINGS:
                        case RESET_EQ_SETTINGS:
                            onGlobalChanged(code, msg);
                            gLogger.d(TAG, "state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                            resultFlowObj.getListener().onChanged(code, msg);
                    }
                } catch (Exception e) {
                    gLogger.e(e);
                }
            }
        }).start();
    }

    /**
     * eqIndex is 1-based; status is 1 only for the running EQ.
     */
    private LorvevelEQSettings generateCustomEqSetting(int eqIndex, PeqUiDataStru peqUiDataStru) {
        AudioPathRecord audioPathRecord = mLorvevelPeqMgr.gMgrPeqData.getEqRecord(eqIndex - 1);
        int categoryId = audioPathRecord.catID;

        LorvevelEQSettings eqSetting = new LorvevelEQSettings();
        eqSetting.setCategoryId(categoryId);
        if (eqIndex == mRunningEqIndex) {
            eqSetting.setStatus(1);
        } else {
            eqSetting.setStatus(0);
        }
        LorvevelEQPayload lorvevelEQPayload = convertToEqPayload(peqUiDataStru);
        int[] allSupportList = getAllSampleRates(lorvevelEQPayload.getSampleRate());
        lorvevelEQPayload.setAllSampleRates(allSupportList);

        // a value below 8000 is a bit mask of supported rates
        if (lorvevelEQPayload.getSampleRate() < Rate.R8.getSampleRateValue()) {
            int sampleRateForAPI = Rate.R441.getSampleRateValue();
            if (allSupportList.length == 3) {
                // pick the rate that is neither 44.1K nor 48K
                for (int support : allSupportList) {
                    if (support != Rate.R441.getSampleRateValue() && support != Rate.R48.getSampleRateValue()) {
                        sampleRateForAPI = support;
                        break;
                    }
                }
            }
            lorvevelEQPayload.setSampleRate(sampleRateForAPI);
        }
        eqSetting.setEqPayload(lorvevelEQPayload);

        return eqSetting;
    }

    private LorvevelEQSettings generatePresetEqSetting(int index) {
        LorvevelEQSettings eqSetting = new LorvevelEQSettings();
        // A preset's category ID is its index, so the same number serves both.
        int categoryId = index;
        eqSetting.setCategoryId(categoryId);
        if (index == mRunningEqIndex) {
            eqSetting.setStatus(1);
        } else {
            eqSetting.setStatus(0);
        }
        return eqSetting;
    }

    /**
     * Returns the position of the first entry with this category, or -1 when none matches.
     */
    private int getLorvevelEQSettingIndex(int categoryId) {
        int index = -1;
        for (int i = 0; i < mEqSettingList.size(); i++) {
            if (mEqSettingList.get(i).getCategoryId() == categoryId) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Entries are built in record order, so the list size is the resume point: preset records are
     * appended at once, the first custom record (catID above 100) starts an asynchronous load and
     * stops the loop, and the LoadUiData completion calls back in here to carry on from the next
     * record. This only works while each record adds exactly one list entry.
     */
    private void getAllEqPayload() {
        gLogger.d(TAG, "function = getAllEqPayload()");
        int eqIndex = mEqSettingList.size();
        if (eqIndex < mTotalEqCount) {
            for (; eqIndex < mLorvevelPeqMgr.gMgrPeqData.getEqRecordSize(); eqIndex++) {
                AudioPathRecord audioPathRecord = mLorvevelPeqMgr.gMgrPeqData.getEqRecord(eqIndex);
                int catId = audioPathRecord.catID;
                if (catId > 100) {
                    getCustomEqPayload(audioPathRecord.offset);
                    break;
                } else {
                    LorvevelEQSettings eqSetting = generatePresetEqSetting(catId);
                    mEqSettingList.add(eqSetting);
                    // The list is reported here only when the last record is a preset; when the
                    // last record is custom, the next call reaches the else branch and reports
                    // from there.
                    if (eqIndex == mLorvevelPeqMgr.gMgrPeqData.getEqRecordSize() - 1) {
                        notifyGetAllEqPayload();
                    }
                }
            }
        } else {
            notifyGetAllEqPayload();
        }
    }

    private void getCustomEqPayload(int targetAppEqIndex) {
        new GetUiDataThread(targetAppEqIndex).start();
    }

    private LorvevelPeqMgr.TargetDeviceEnum getTargetDeviceEnum() {
        // Earbuds always target both sides; other devices do so only when a partner exists.
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS) {
            return LorvevelPeqMgr.TargetDeviceEnum.DUAL;
        } else {
            if (mLorvevelSDK.isPartnerExisting()) {
                return LorvevelPeqMgr.TargetDeviceEnum.DUAL;
            } else {
                return LorvevelPeqMgr.TargetDeviceEnum.AGENT;
            }
        }
    }

    private void notifyGetAllEqPayload() {
        gLogger.d(TAG, "function = notifyGetAllEqPayload()");
        // The message gets a copy, so later changes to mEqSettingList do not alter what was
        // reported.
        LinkedList<LorvevelEQSettings> eqSettingList = new LinkedList<LorvevelEQSettings>();
        eqSettingList.addAll(mEqSettingList);
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelEQStatusMsg(eqSettingList);
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.PEQ_INFO);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
    }

    // update the flow result to the user's listener.
    private void updateResult(LorvevelStatusCode code, LorvevelBaseMsg msg) {
        gLogger.d(TAG, "function = updateResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(msg));
        try {
            // Takes the lock at once if free, otherwise waits up to 3 seconds. The next flow is
            // started whatever the outcome, so every flow must end with exactly one call here.
            if (mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
                if (resultFlowObj != null) {
                    // The listener is called on its own thread, so this method and the device
                    // callback thread are never blocked by user code.
                    doCallbackByThread(resultFlowObj, code, msg);
                }
            }

        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            if (mLorvevelSDK.gFairLocker.isHeldByCurrentThread()) mLorvevelSDK.gFairLocker.unlock();
        }
        mLorvevelSDK.runNextFlow();
    }

    // Tool function
    public final LorvevelEQPayload convertToEqPayload(PeqUiDataStru peqUiDataStru) {
        gLogger.d(TAG, "function = convertToEqPayload");
        LorvevelEQPayload lorvevelEQPayload = null;
        // A null input gives a null payload. Disabled bands are dropped and the band count is the
        // number of enabled bands kept.
        if (peqUiDataStru != null) {
            lorvevelEQPayload = new LorvevelEQPayload();
            List<PeqBandInfo> peqBandInfoList = peqUiDataStru.getPeqBandInfoList();
            gLogger.d(TAG, "state = peqBandInfoList size: " + peqBandInfoList.size());

            LinkedList<LorvevelEQPayload.EQIDParam> iirParams = new LinkedList<LorvevelEQPayload.EQIDParam>();
            int det = 0;
            for (int i = 0; i < peqBandInfoList.size(); i++) {
                PeqBandInfo peqBandInfo = peqBandInfoList.get(i);
                if (peqBandInfo.isEnable()) {
                    LorvevelEQPayload.EQIDParam eqidParam = new LorvevelEQPayload.EQIDParam();
                    eqidParam.setFrequency(peqBandInfo.getFreq());
                    eqidParam.setGainValue(peqBandInfo.getGain());
                    eqidParam.setBandType(peqBandInfo.getBandType());
                    eqidParam.setQValue(peqBandInfo.getQ());
                    iirParams.add(eqidParam);
                    if (peqBandInfo.isEnable()) {
                        det++;
                    }
                }
            }
            lorvevelEQPayload.setBandCount(det);
            lorvevelEQPayload.setIirParams(iirParams);
        }
        return lorvevelEQPayload;
    }

    final public void doGetEQSettings(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetEQSettings-begin");
        mLorvevelPeqMgr.setRespTimeout(2000);
        gLogger.d(TAG, "state = setRespTimeout:2000");
        if (flowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ALL_EQ_SETTINGS) {
            // Clearing both lists makes getAllEqPayload start from record 0; the running-EQ flow
            // keeps the cached list.
            mEqSettingList.clear();
            mLorvevelPeqMgr.gMgrPeqData.getEqRecordtList().clear();
        }
        mLorvevelPeqMgr.updateGroupFlow();
        gLogger.d(TAG, "function = doGetEQSettings-end");
    }

    final public void doReplaceEQSettings(FlowObj flowObj) {
        gLogger.d(TAG, "function = doReplaceEQSettings-begin");
        mLorvevelPeqMgr.setRespTimeout(2000);
        gLogger.d(TAG, "state = setRespTimeout:2000");
        // On earbuds, replace needs both sides, so it is cancelled without a partner.
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS && mLorvevelSDK.isPartnerExisting() == false) {
            gLogger.d(TAG, "error = doReplaceEQSettings: partner is not exist.");
            updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
            return;
        }

        mCategoryIdFrom = (Integer) flowObj.getParameter().get(KEY_CATEGORY_ID);
        mCategoryIdTo = (Integer) flowObj.getParameter().get(KEY_CATEGORY_ID_TO);

        int eqIndexFrom = mLorvevelPeqMgr.gMgrPeqData.getEqIndex(mCategoryIdFrom);
        int eqIndexTo = mLorvevelPeqMgr.gMgrPeqData.getEqIndex(mCategoryIdTo);
        mEqIndexReplaceTo = eqIndexTo;
        // Both categories must also be in the cached list, whose entries the last replace step
        // moves, so a replace before getAllEQSettings is cancelled before the device is changed.
        if (eqIndexFrom < 0 || eqIndexTo < 0 || getLorvevelEQSettingIndex(mCategoryIdFrom) < 0 || getLorvevelEQSettingIndex(mCategoryIdTo) < 0) {
            gLogger.d(TAG, "error = EQ index is invalid");
            updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
        } else {
            // eqIndexFrom is 1-based while the record list is 0-based, hence the -1; the offset is
            // kept for the later read and write of the extended data.
            mReplaceEqNvOffset = mLorvevelPeqMgr.gMgrPeqData.getEqRecord(eqIndexFrom - 1).offset;
            // Replace step 1; the remaining steps run from OnActionCompleted as each action
            // completes.
            mLorvevelPeqMgr.replaceEqSetting(mCategoryIdFrom, eqIndexTo);
            if (eqIndexFrom > 100) {
                gLogger.d(TAG, "error = EQ index range is 0~104; and the eqPayload should not be null if index is 101~104");
                updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
            }
            gLogger.d(TAG, "function = doReplaceEQSettings-end");
        }
    }

    final public void doResetEQSettings(FlowObj flowObj) {
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS && mLorvevelSDK.isPartnerExisting() == false) {
            gLogger.d(TAG, "error = doResetEQSettings: partner is not exist.");
            updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
            return;
        }
        mLorvevelPeqMgr.setRespTimeout(2000);
        gLogger.d(TAG, "state = setRespTimeout:2000");
        mPresetIndex = (Integer) flowObj.getParameter().get(KEY_CATEGORY_ID);
        // Reset is two steps: read the backup subset, then OnLoadBackupPeqSubContent resets to
        // mPresetIndex.
        mLorvevelPeqMgr.readBackupSubsetContent();
    }

    final public void doSetEQSettings(FlowObj flowObj) {
        gLogger.d(TAG, "function = setAndEnable-begin");
        // Setting may write the device and is given 10 seconds; the other flows use 2 seconds.
        mLorvevelPeqMgr.setRespTimeout(10000);
        gLogger.d(TAG, "state = setRespTimeout:10000");
        mTmpSaveOrNot = (Boolean) flowObj.getParameter().get(KEY_SAVE_OR_NOT);

        // Earbuds need the partner only when the EQ is saved; a trial without saving goes ahead
        // without it.
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS && mTmpSaveOrNot == true && mLorvevelSDK.isPartnerExisting() == false) {
            gLogger.d(TAG, "error = doSetEQSettings: partner is not exist.");
            updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
            return;
        }

        int catId = (Integer) flowObj.getParameter().get(KEY_CATEGORY_ID);
        LorvevelEQPayload lorvevelEQPayload = (LorvevelEQPayload) flowObj.getParameter().get(KEY_PAYLOAD);
        mTmpEqSettings = null;
        // Category 0 selects group 0 directly; other IDs up to 100 are presets whose 1-based group
        // index picks the cached list entry; 101 to 104 are custom EQs.
        if (catId <= 100) {
            if (catId == 0) {
                mTmpEqSettings = new LorvevelEQSettings();
                mTmpEqSettings.setCategoryId(0);
                mTmpEqSettings.setStatus(1);
                mLorvevelPeqMgr.setPeqGroupIdx((byte) 0);
            } else {
                int peqIndex = mLorvevelPeqMgr.gMgrPeqData.getEqIndex(catId);
                // The check uses the cached list, so a preset can only be selected after
                // getAllEQSettings has filled it.
                if (peqIndex < 0 || peqIndex > mEqSettingList.size()) {
                    gLogger.d(TAG, "error = EQ index is invalid");
                    updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
                    return;
                } else {
                    gLogger.d(TAG, "state = peqIndex is " + peqIndex);
                    gLogger.d(TAG, "state = mEqSettingList size is " + mEqSettingList.size());
                    mTmpEqSettings = mEqSettingList.get(peqIndex - 1);
                    mLorvevelPeqMgr.setPeqGroupIdx((byte) peqIndex);
                }
            }
        } else if (catId > 100 && catId < 105 && lorvevelEQPayload != null) {
            //Check if any iirParams contain invalid values
            for (LorvevelEQPayload.EQIDParam eqIDParam : lorvevelEQPayload.getIirParams()) {
                if (eqIDParam.getFrequency() <= 0 || eqIDParam.getQValue() <= 0) {
                    gLogger.d(TAG, "error = the value of Freq and Q should be larger than 0.");
                    updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
                    return;
                }
            }

            if (lorvevelEQPayload.getAllSampleRates() != null) {
                Map<Rate, Double> sampleRatesFromAPI = new HashMap<>();
                for (int sampleRateFromAPI : lorvevelEQPayload.getAllSampleRates()) {
                    Rate sampleRateForLib = getEqSampleRate(sampleRateFromAPI);
                    if (sampleRateForLib == null) {
                        gLogger.d(TAG, "error = SampleRate not support: " + sampleRateFromAPI);
                        updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
                        return;
                    }
                    sampleRatesFromAPI.put(sampleRateForLib, Double.valueOf(sampleRateFromAPI));
                }
                mLorvevelPeqMgr.setSampleRates(sampleRatesFromAPI);
            } else {
                Rate sampleRateForLib = getEqSampleRate(lorvevelEQPayload.getSampleRate());
                if (sampleRateForLib == null) {
                    gLogger.d(TAG, "error = SampleRate not support: " + lorvevelEQPayload.getSampleRate());
                    updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
                    return;
                }
                mLorvevelPeqMgr.addSampleRate(sampleRateForLib, Double.valueOf(lorvevelEQPayload.getSampleRate()));
            }

            // An existing entry for this category is reused. A new one joins the cached list only
            // when the EQ is saved, so an unsaved trial never appears in later results.
            for (LorvevelEQSettings eqSetting : mEqSettingList) {
                if (eqSetting.getCategoryId() == catId) {
                    mTmpEqSettings = eqSetting;
                    break;
                }
            }

            if (mTmpEqSettings == null) {
                mTmpEqSettings = new LorvevelEQSettings();
                mTmpEqSettings.setCategoryId(catId);
                mTmpEqSettings.setStatus(0);
                if (mTmpSaveOrNot == true) {
                    mEqSettingList.add(mTmpEqSettings);
                }
            }
            mTmpEqSettings.setEqPayload(lorvevelEQPayload);

            // Custom categories map to 0-based slots for the manager: 101 gives 0, 104 gives 3.
            int catIdOrg = catId - 101;
            byte eqIdx = (byte) mLorvevelPeqMgr.gMgrPeqData.getEqIndex(catId);

            // A custom EQ with no record yet is given the next free 1-based group: with 3 records
            // it becomes group 4.
            if (eqIdx == -1) {
                eqIdx = (byte) (mLorvevelPeqMgr.gMgrPeqData.getEqRecordSize() + 1);
            }

            gLogger.d(TAG, "state = doSetEQSettings: categoryId: " + catId);

            // Each flag adds one audio path to update in real time; with no flags set the list is
            // empty.
            List<Byte> phaseList = new ArrayList<>();
            if (lorvevelEQPayload.isRealtimeUpdateOnA2DP == true) {
                phaseList.add(Byte.valueOf(PHASE_A2DP));
            }
            if (lorvevelEQPayload.isRealtimeUpdateOnLineinUSB0 == true) {
                phaseList.add(Byte.valueOf(PHASE_LINEIN));
            }
            if (lorvevelEQPayload.isRealtimeUpdateOnUSB1 == true) {
                phaseList.add(Byte.valueOf(PHASE_USB1));
            }

            mLorvevelPeqMgr.UpdateAndSavePeqData(catIdOrg, genPeqUiDataStru(lorvevelEQPayload), genPeqUiExtDataStru(catId, lorvevelEQPayload),
                    getTargetDeviceEnum(), mTmpSaveOrNot, eqIdx, phaseList);
        } else if (catId > 100 && catId < 105 && lorvevelEQPayload == null) {
            // Without a payload a custom EQ can only be re-selected from an existing record that the
            // cached list also holds; saving it is cancelled.
            if (mTmpSaveOrNot == false) {
                int eqIndex = mLorvevelPeqMgr.gMgrPeqData.getEqIndex(catId);
                if (eqIndex != -1 && getLorvevelEQSettingIndex(catId) != -1) {
                    byte peqIndex = (byte) mLorvevelPeqMgr.gMgrPeqData.getEqIndex(catId);
                    gLogger.d(TAG, "state = peqIndex is " + peqIndex);
                    gLogger.d(TAG, "state = mEqSettingList size is " + mEqSettingList.size());
                    mTmpEqSettings = mEqSettingList.get(getLorvevelEQSettingIndex(catId));
                    mLorvevelPeqMgr.setPeqGroupIdx(peqIndex);
                } else {
                    gLogger.d(TAG, "error = EQ index is not exist; please save EQ data first.");
                    updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
                }
            } else {
                gLogger.d(TAG, "error = the eqPayload should not be null when saving an EQ of index 101~104");
                updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
            }
        } else {
            gLogger.d(TAG, "error = EQ index range is 0~104; and the eqPayload should not be null if index is 101~104");
            updateResult(LorvevelStatusCode.STATUS_CANCEL, null);
        }

        gLogger.d(TAG, "function = setAndEnable-end");
    }

    @Override
    final public boolean execFlow(FlowObj flowObj) {
        Boolean returnFlow = true;
        gLogger.d(TAG, "function = execFlow");
        gLogger.d(TAG, "variable = " + (new Gson()).toJson(flowObj));

        switch (flowObj.getFlowEnum()) {
            case GET_ALL_EQ_SETTINGS:
            case GET_RUNNING_EQ_SETTINGS:
                doGetEQSettings(flowObj);
                break;
            case SET_EQ_SETTINGS:
                doSetEQSettings(flowObj);
                break;
            case REPLACE_EQ_SETTINGS:
                doReplaceEQSettings(flowObj);
                break;
            case RESET_EQ_SETTINGS:
                doResetEQSettings(flowObj);
                break;
            // Flows this control does not handle return false.
            default:
                returnFlow = false;
                break;
        }
        return returnFlow;
    }

    final public LorvevelDevice getDevice() {
        return mLorvevelDevice;
    }

    @Override
    final public LorvevelPeqMgr getLorvevelPeqMgr() {
        return mLorvevelPeqMgr;
    }

    // SDK API
    @Override
    final public void getAllEQSettings(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_ALL_EQ_SETTINGS, LorvevelMessageID.PEQ_INFO, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    public final int[] getAllSampleRates(int sampleRate) {
        LinkedList<Integer> sampleRateForAPIList = new LinkedList<Integer>();

        // Below 8000 the value is a mask in which bit i stands for Rate.valueOf(i); only bits up
        // to the R96 ordinal are checked.
        if (sampleRate < Rate.R8.getSampleRateValue()) {      // bit mask of supported rates
            for (short i = 0; i <= Rate.R96.ordinal(); i++) {
                int index = (1 << i);
                if ((sampleRate & index) != 0) {
                    Rate sampleRateForLib = Rate.valueOf(i);
                    int sampleRateForAPI = sampleRateForLib.getSampleRateValue();
                    sampleRateForAPIList.add(Integer.valueOf(sampleRateForAPI));
                }
            }
        } else {                                                // a single rate value
            sampleRateForAPIList.add(Rate.R441.getSampleRateValue());
            sampleRateForAPIList.add(Rate.R48.getSampleRateValue());

            if (sampleRate != Rate.R441.getSampleRateValue() && sampleRate != Rate.R48.getSampleRateValue()) {
                sampleRateForAPIList.add(Integer.valueOf(sampleRate));
            }
        }

        int[] sampleRateForAPIArray = new int[sampleRateForAPIList.size()];
        for (int i = 0; i < sampleRateForAPIList.size(); i++) {
            sampleRateForAPIArray[i] = sampleRateForAPIList.get(i);
        }

        return sampleRateForAPIArray;
    }

    public final Rate getEqSampleRate(int sampleRate) {
        Rate sampleRateEnum = null;
        switch (sampleRate) {
            case 8000:
                sampleRateEnum = Rate.R8;
                break;
            case 16000:
                sampleRateEnum = Rate.R16;
                break;
            case 24000:
                sampleRateEnum = Rate.R24;
                break;
            case 32000:
                sampleRateEnum = Rate.R32;
                break;
            case 44100:
                sampleRateEnum = Rate.R441;
                break;
            case 48000:
                sampleRateEnum = Rate.R48;
                break;
            case 50000:
                sampleRateEnum = Rate.R50;
                break;
            case 88200:
                sampleRateEnum = Rate.R882;
                break;
            case 96000:
                sampleRateEnum = Rate.R96;
                break;
            case 192000:
                sampleRateEnum = Rate.R192;
                break;
            default:
                sampleRateEnum = null;
                break;
        }
        return sampleRateEnum;
    }

    @Override
    final public void getRunningEQSetting(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_RUNNING_EQ_SETTINGS, LorvevelMessageID.RUNNING_PEQ_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    final public void replaceEQSetting(int categoryIdFrom, int categoryIdTo, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put(KEY_CATEGORY_ID, Integer.valueOf(categoryIdFrom));
        parameter.put(KEY_CATEGORY_ID_TO, Integer.valueOf(categoryIdTo));

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.REPLACE_EQ_SETTINGS, LorvevelMessageID.REPLACE_EQ_STATUS, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    final public void resetEQSetting(int categoryId, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put(KEY_CATEGORY_ID, Integer.valueOf(categoryId));

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.RESET_EQ_SETTINGS, LorvevelMessageID.RESET_EQ_STATUS, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    final public void setEQSetting(int categoryId, LorvevelEQPayload lorvevelEQPayload, boolean saveOrNot, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put(KEY_CATEGORY_ID, Integer.valueOf(categoryId));
        parameter.put(KEY_PAYLOAD, lorvevelEQPayload);
        parameter.put(KEY_SAVE_OR_NOT, Boolean.valueOf(saveOrNot));

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_EQ_SETTINGS, LorvevelMessageID.PEQ_INFO, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    // LorvevelPeqListener
    private LorvevelPeqListener mLorvevelPeqListener = new LorvevelPeqListener() {
        @Override
        public void OnActionCompleted(LorvevelPeqMgr.Action action) {
            gLogger.d(TAG, "function = OnActionCompleted");
            if (action == null) {
                gLogger.d(TAG, "state = action is null");
                return;
            } else {
                gLogger.d(TAG, "state = OnActionCompleted: " + action);
            }

            // Completions that arrive with no running flow are dropped, since there is no listener
            // to answer.
            if (mLorvevelSDK.mRunningFlow == null) {
                gLogger.d(TAG, "state = mLorvevelSDK.mRunningFlow is null");
                return;
            }

            switch (action) {
                case ResetPEQSetting: {
                    LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                    lorvevelBaseMsg.setMessageId(LorvevelMessageID.RESET_EQ_STATUS);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
                    break;
                }

                case LoadUiData:
                    switch (mLorvevelSDK.mRunningFlow.getFlowEnum()) {
                        case GET_ALL_EQ_SETTINGS:
                            getAllEqPayload();
                            break;

                        case GET_RUNNING_EQ_SETTINGS: {
                            LinkedList<LorvevelEQSettings> eqSettingList = new LinkedList<LorvevelEQSettings>();
                            eqSettingList.add(mTmpEqSettings);
                            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelEQStatusMsg(eqSettingList);
                            if (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_EQ_SETTINGS) {
                                lorvevelBaseMsg.setMessageId(LorvevelMessageID.PEQ_INFO);
                            } else {
                                lorvevelBaseMsg.setMessageId(LorvevelMessageID.RUNNING_PEQ_STATUS);
                            }
                            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
                            break;
                        }
                    }
                    break;

                case ReplacePEQSetting:
                    // Replace step 2: read the source EQ's extended data from its NV offset saved
                    // in doReplaceEQSettings.
                    mLorvevelPeqMgr.readUiExtData(mReplaceEqNvOffset, getTargetDeviceEnum());
                    break;

                case ReadUiExtData: {
                    // Replace step 3: the read-back data gets the target index as its payload ID
                    // and is written back to the same offset.
                    PeqUiExtDataStru stru = mLorvevelPeqMgr.gMgrPeqData.getBackupPeqUiExtStru();
                    stru.setPayloadID(mEqIndexReplaceTo);
                    mLorvevelPeqMgr.updateUiExtData(mReplaceEqNvOffset, stru, getTargetDeviceEnum());
                    break;
                }

                case UpdateUiExtData: {
                    // Replace step 4, local list only: the source entry takes the target's slot,
                    // becomes running if the target was, and gets the 1-based index of that slot.
                    int indexTo = getLorvevelEQSettingIndex(mCategoryIdTo);
                    int indexFrom = getLorvevelEQSettingIndex(mCategoryIdFrom);
                    LorvevelEQSettings lorvevelEQSettingsFrom = mEqSettingList.get(indexFrom);
                    if (mEqSettingList.get(indexTo).getStatus() == 1) {
                        lorvevelEQSettingsFrom.setStatus(1);
                    }
                    lorvevelEQSettingsFrom.getEqPayload().setIndex(indexTo + 1);
                    mEqSettingList.set(indexTo, lorvevelEQSettingsFrom);
                    mEqSettingList.remove(indexFrom);
                    LinkedList<LorvevelEQSettings> eqSettingList = new LinkedList<LorvevelEQSettings>();
                    eqSettingList.addAll(mEqSettingList);
                    LorvevelBaseMsg lorvevelBaseMsg = new LorvevelEQStatusMsg(eqSettingList);
                    lorvevelBaseMsg.setMessageId(LorvevelMessageID.REPLACE_EQ_STATUS);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
                    break;
                }

                case GetEqSetting:
                    // The EQ count and running index are refreshed from the device before either
                    // flow uses them; both stay -1 until this first completes.
                    mLorvevelPeqMgr.getPeqDefaultGroupNum();
                    mTotalEqCount = mLorvevelPeqMgr.gMgrPeqData.getEqRecordSize();
                    mRunningEqIndex = mLorvevelPeqMgr.getPEQIdx();

                    switch (mLorvevelSDK.mRunningFlow.getFlowEnum()) {
                        case GET_ALL_EQ_SETTINGS:
                            getAllEqPayload();
                            break;

                        case GET_RUNNING_EQ_SETTINGS: {
                            // mRunningEqIndex is 1-based. No record at that position means a
                            // preset, reported with the index itself as its category ID.
                            AudioPathRecord audioPathRecord = mLorvevelPeqMgr.gMgrPeqData.getEqRecord(mRunningEqIndex - 1);
                            if (audioPathRecord == null) {
                                LorvevelEQSettings lorvevelEQSetting = generatePresetEqSetting(mRunningEqIndex);
                                LinkedList<LorvevelEQSettings> eqSettingList = new LinkedList<LorvevelEQSettings>();
                                eqSettingList.add(lorvevelEQSetting);
                                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelEQStatusMsg(eqSettingList);
                                lorvevelBaseMsg.setMessageId(LorvevelMessageID.RUNNING_PEQ_STATUS);
                                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
                            } else {
                                int catId = audioPathRecord.catID;
                                // A custom running EQ needs its UI data loaded first; the result
                                // is reported later from the LoadUiData completion.
                                if (catId > 100) {
                                    getCustomEqPayload(audioPathRecord.offset);
                                } else {
                                    LorvevelEQSettings lorvevelEQSetting = generatePresetEqSetting(catId);
                                    LinkedList<LorvevelEQSettings> eqSettingList = new LinkedList<LorvevelEQSettings>();
                                    eqSettingList.add(lorvevelEQSetting);
                                    LorvevelBaseMsg lorvevelBaseMsg = new LorvevelEQStatusMsg(eqSettingList);
                                    lorvevelBaseMsg.setMessageId(LorvevelMessageID.RUNNING_PEQ_STATUS);
                                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
                                }
                            }
                            break;
                        }
                    }
                    break;

                case UpdateAndSave:
                // Both save and plain selection end here and report the mTmpEqSettings prepared in
                // doSetEQSettings.
                case SetPEQGroupIdx: {
                    mLorvevelPeqMgr.getPeqDefaultGroupNum();
                    mTotalEqCount = mLorvevelPeqMgr.gMgrPeqData.getEqRecordSize();
                    mRunningEqIndex = mLorvevelPeqMgr.getPEQIdx();

                    LinkedList<LorvevelEQSettings> eqSettingList = new LinkedList<LorvevelEQSettings>();
                    eqSettingList.add(mTmpEqSettings);
                    LorvevelBaseMsg lorvevelBaseMsg = new LorvevelEQStatusMsg(eqSettingList);
                    lorvevelBaseMsg.setMessageId(LorvevelMessageID.PEQ_INFO);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
                    break;
                }
            }
        }

        @Override
        public void OnActionError(LorvevelPeqMgr.Action action) {
            gLogger.d(TAG, "function = OnActionError: " + action);
            LorvevelBaseMsg lorvevelBaseMsg = null;
            if (mLorvevelSDK.mRunningFlow == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
            } else {
                gLogger.d(TAG, "state = RunningFlow: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
                lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(mLorvevelSDK.mRunningFlow.getMsgID());
            }
            // The failure is reported with the running flow's message ID, or with no message when
            // no flow is running.
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
        }

        @Override
        public void OnResponseTimeout(String action) {
            gLogger.d(TAG, "function = onResponseTimeout: " + action);
            if (mLorvevelSDK.mRunningFlow == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
            } else {
                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(mLorvevelSDK.mRunningFlow.getMsgID());
                gLogger.d(TAG, "state = RunningFlow: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
                updateResult(LorvevelStatusCode.STATUS_TIMEOUT, lorvevelBaseMsg);
            }
        }

        @Override
        public void OnLoadPeqUiData(PeqUiDataStru peqUiDataStru) {
            gLogger.d(TAG, "function = OnLoadPeqUiData");
            FlowObj mRunningFlow = mLorvevelSDK.mRunningFlow;
            if (mRunningFlow == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
            } else if (peqUiDataStru == null) {
                // A missing UI data structure fails the flow at once.
                updateResult(LorvevelStatusCode.STATUS_FAIL, null);
            } else {
                if (mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ALL_EQ_SETTINGS) {
                    // Records in gMgrPeqData are 0-based and API settings are 1-based, so with 3
                    // entries already collected this loaded custom EQ becomes setting 4 and reads
                    // record 3.
                    int eqIndex = mEqSettingList.size() + 1;  // gMgrPeqData eqRecord index: [0~max count-1], API eqSetting index: [1~max count]
                    mTmpEqSettings = generateCustomEqSetting(eqIndex, peqUiDataStru);
                    mEqSettingList.add(mTmpEqSettings);
                } else {
                    // For the running-EQ flow the loaded custom EQ is always the running one.
                    mTmpEqSettings = generateCustomEqSetting(mRunningEqIndex, peqUiDataStru);
                    mTmpEqSettings.setStatus(1);
                }
            }
        }

        @Override
        public void OnLoadPeqUiExtData(PeqUiExtDataStru peqUiExtDataStru) {
            gLogger.d(TAG, "function = OnLoadPeqUiExtData");
            FlowObj mRunningFlow = mLorvevelSDK.mRunningFlow;
            if (mRunningFlow == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
            } else if (peqUiExtDataStru == null) {
                updateResult(LorvevelStatusCode.STATUS_FAIL, null);
            } else {
                // Runs after OnLoadPeqUiData for the same load and completes the mTmpEqSettings
                // built there, so that callback must come first.
                mTmpEqSettings.setCategoryId(peqUiExtDataStru.getCategoryID());
                mTmpEqSettings.getEqPayload().setIndex(peqUiExtDataStru.getPayloadID());
                mTmpEqSettings.getEqPayload().setSampleRate(peqUiExtDataStru.getSampleRate());

                int[] allSupportList = getAllSampleRates(mTmpEqSettings.getEqPayload().getSampleRate());
                mTmpEqSettings.getEqPayload().setAllSampleRates(allSupportList);

                // a value below 8000 is a bit mask of supported rates
                if (peqUiExtDataStru.getSampleRate() < Rate.R8.getSampleRateValue()) {
                    int sampleRateForAPI = Rate.R441.getSampleRateValue();
                    if (allSupportList.length == 3) {
                        // pick the rate that is neither 44.1K nor 48K
                        for (int support : allSupportList) {
                            if (support != Rate.R441.getSampleRateValue() && support != Rate.R48.getSampleRateValue()) {
                                sampleRateForAPI = support;
                                break;
                            }
                        }
                    }
                    mTmpEqSettings.getEqPayload().setSampleRate(sampleRateForAPI);
                }

                mTmpEqSettings.getEqPayload().setBandCount(peqUiExtDataStru.getBandCount());
                // The device keeps one master gain, so left and right both take it, and
                // calibration is always reported as 0.
                mTmpEqSettings.getEqPayload().setLeftGain((float) peqUiExtDataStru.getMasterGain());
                mTmpEqSettings.getEqPayload().setRightGain((float) peqUiExtDataStru.getMasterGain());
                mTmpEqSettings.getEqPayload().setCalibration(0);

                gLogger.d(TAG, "state = CategoryId: " + mTmpEqSettings.getCategoryId());
                gLogger.d(TAG, "state = BandCount: " + mTmpEqSettings.getEqPayload().getBandCount());
                gLogger.d(TAG, "state = LeftGain: " + mTmpEqSettings.getEqPayload().getLeftGain());
            }
        }

        @Override
        public void OnLoadBackupPeqSubContent() {
            gLogger.d(TAG, "function = OnLoadBackupPeqSubContent");
            FlowObj mRunningFlow = mLorvevelSDK.mRunningFlow;
            if (mRunningFlow == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
            } else {
                // Second reset step; mPresetIndex was set by doResetEQSettings of the running
                // flow.
                mLorvevelPeqMgr.resetPeqSubsetContent(mPresetIndex, getTargetDeviceEnum());
            }
        }
    };

    private PeqUiDataStru genPeqUiDataStru(LorvevelEQPayload lorvevelEQPayload) {
        PeqBandInfo[] listPeqBand = new PeqBandInfo[10];
        List<LorvevelEQPayload.EQIDParam> iirParamsAll = lorvevelEQPayload.getIirParams();
        for (int i = 0; i < iirParamsAll.size() && i < 10; i++) {
            float freq = iirParamsAll.get(i).getFrequency();
            float bandWidth;
            // Bandwidth is derived from Q: 1000 Hz with Q 2 gives 500. doSetEQSettings cancels any
            // Q at or below 0 before this is reached.
            bandWidth = freq / iirParamsAll.get(i).getQValue();
            float gain = iirParamsAll.get(i).getGainValue();
            byte bandType = (byte) iirParamsAll.get(i).getBandType();
            // Only the first getBandCount() entries are enabled; the rest are written as disabled
            // filler bands with type 2, all values 0 and enable 0.
            if (i < lorvevelEQPayload.getBandCount()) {
                listPeqBand[i] = new PeqBandInfo(bandType, freq, bandWidth, gain, (byte) 1);
            } else {
                listPeqBand[i] = new PeqBandInfo((byte) 2, 0, 0, 0, (byte) 0);
            }
        }
        // The device structure always holds 10 bands, so bands past the tenth are not sent and
        // unused slots are padded with the same disabled filler.
        for (int j = iirParamsAll.size(); j < 10; j++) {
            listPeqBand[j] = new PeqBandInfo((byte) 2, 0, 0, 0, (byte) 0);
        }
        PeqUiDataStru peqUIData = new PeqUiDataStru(listPeqBand);
        // Only the left gain is sent as the master gain.
        peqUIData.setMasterGain(lorvevelEQPayload.getLeftGain());
        peqUIData.setAutoRescale(lorvevelEQPayload.getAutoRescale());
        return peqUIData;
    }

    private PeqUiExtDataStru genPeqUiExtDataStru(int categoryId, LorvevelEQPayload lorvevelEQPayload) {
        PeqUiExtDataStru peqUiExtDataStru = new PeqUiExtDataStru();
        peqUiExtDataStru.setCategoryID(categoryId);
        peqUiExtDataStru.setPayloadID(lorvevelEQPayload.getIndex());
        if (lorvevelEQPayload.getAllSampleRates() != null) {
            // encode the supported rates as a bit mask
            int[] allSampleRates = lorvevelEQPayload.getAllSampleRates();
            int allSupportSampleRate = 0;
            for (int sampleRateFromAPI : allSampleRates) {
                int index = getEqSampleRate(sampleRateFromAPI).ordinal();
                int data = 1 << index;
                allSupportSampleRate = allSupportSampleRate | data;
            }
            peqUiExtDataStru.setSampleRate(allSupportSampleRate);
        } else {
            peqUiExtDataStru.setSampleRate(lorvevelEQPayload.getSampleRate());
        }
        peqUiExtDataStru.setBandCount((short) (int) lorvevelEQPayload.getBandCount());
        peqUiExtDataStru.setMasterGain(lorvevelEQPayload.getLeftGain());
        return peqUiExtDataStru;
    }

    /**
     * Loads UI data off the calling thread; an exception is only logged, so no completion follows
     * for that load.
     */
    public class GetUiDataThread extends Thread {
        private int mTargetAppEqIndex;

        private GetUiDataThread(int targetAppEqIndex) {
            mTargetAppEqIndex = targetAppEqIndex;
        }

        @Override
        final public void run() {
            try {
                mLorvevelPeqMgr.loadPeqUiDataWithExtData(mTargetAppEqIndex, getTargetDeviceEnum());

            } catch (Exception e) {
                gLogger.e(e);
            }
        }
    }

    public class SetGroupIndexThread extends Thread {
        @Override
        final public void run() {
            try {
                int catId = mTmpEqSettings.getCategoryId();
                // Presets use their category as group index; 101 to 104 use their record index or
                // the next free group; any higher category selects group 0.
                int eqIdx = catId;
                if (catId > 100) {
                    if (catId > 100 && catId < 105) {
                        eqIdx = mLorvevelPeqMgr.gMgrPeqData.getEqIndex(catId);
                        if (eqIdx == -1) {
                            eqIdx = mLorvevelPeqMgr.gMgrPeqData.getEqRecordSize() + 1;
                        }
                    } else {
                        eqIdx = 0;
                    }
                }
                mLorvevelPeqMgr.setPeqGroupIdx((byte) eqIdx);

            } catch (Exception e) {
                gLogger.e(e);
            }
        }
    }
}
