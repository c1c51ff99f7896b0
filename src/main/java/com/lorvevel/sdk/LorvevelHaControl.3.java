package com.lorvevel.sdk;

import android.content.Context;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libha.LorvevelHaMgr;
import com.lorvevel.libha.stage.HaStage;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.message.LorvevelHaAudiogramInfo;
import com.lorvevel.sdk.api.message.LorvevelHaCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelHaUserEQPayload;
import com.lorvevel.sdk.api.message.LorvevelHaUserEQSetting;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import java.util.HashMap;

/**
 * HAControl implementation that talks to the device through mLorvevelHaMgr. Each doGet...Cmd builds
 * one HaStage, sends it, and returns at once. The reply arrives later in the handler given to
 * onSendCompletion, so the caller must not expect a result when sendCmd returns.
 */
public class LorvevelHaControl extends SDKBaseControl implements HAControl {
    LorvevelSDK mLorvevelSDK;
    LorvevelConnector mLorvevelConnector;
    LorvevelHaMgr mLorvevelHaMgr;

    String TAG = "LorvevelHaControl";

    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    /**
     * The context is read from the linker on every call rather than cached, so each request uses
     * whatever context the linker holds when it is sent.
     */
    private void doGetSidetoneVolumeIndexCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        // config_type goes out as an unsigned 16-bit field. The (short) cast keeps only the low 16
        // bits, so a config value above 0xFFFF would be sent truncated.
        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_VOLUME_INDEX.getValue());
        // The handler is bound to this flowObj so the reply can be reported against the flow that
        // asked for it.
        haStage.onSendCompletion((status, stage) -> _lambda$doGetSidetoneVolumeIndexCmd$71(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }


    private void doGetSidetoneVolumeSyncSwitchCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_VOLUME_SYNC_SWITCH.getValue());

        // This handler captures neither flowObj nor context, so it has no reference to the
        // requesting flow.
        haStage.onSendCompletion((status, stage) -> _lambda$doGetSidetoneVolumeSyncSwitchCmd$70(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }


    private void doGetSidetoneLevelIndexCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_LEVEL_INDEX.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetSidetoneLevelIndexCmd$69(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }


    private void doGetSidetoneLevelModeMaxCountCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_LEVEL_MODE_MAXCOUNT.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetSidetoneLevelModeMaxCountCmd$67(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetSidetoneLevelSyncSwitchCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_LEVEL_SYNC_SWITCH.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetSidetoneLevelSyncSwitchCmd$68(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetSidetoneModeIndexCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_MODE_INDEX.getValue());

        // The handler also captures this context. doGetSidetoneSpecificModeTableCmd takes a
        // context argument rather than reading it from the linker.
        haStage.onSendCompletion((status, stage) -> _lambda$doGetSidetoneModeIndexCmd$76(flowObj, context, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }


    /**
     * Requests the table for a single mode. The caller supplies the context, and modeIndex must
     * fit in 0..255 because it is sent as one byte.
     */
    private void doGetSidetoneSpecificModeTableCmd(FlowObj flowObj, Context context, int modeIndex) {

        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_SPECIFIC_MODE_TABLE");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_SPECIFIC_MODE_TABLE.getValue());
        // The (byte) cast keeps only the low 8 bits. For example, modeIndex 256 is sent as 0 and
        // 257 as 1.
        haStage.setRequestUInt8("mode_index", (byte)modeIndex);

        // modeIndex is captured so the handler knows which mode this table reply belongs to.
        haStage.onSendCompletion((status, stage) -> _lambda$doGetSidetoneSpecificModeTableCmd$77(modeIndex, flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetSidetoneSwitchOnOffCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_SWITCH.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetSidetoneSwitchOnOffCmd$65(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetSidetoneAfcSettingCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_AFC_CONFIG.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetSidetoneAfcSettingCmd$84(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetSidetoneBeamformingSettingCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_BEAMFORMING_SETTINGS.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetSidetoneBeamformingSettingCmd$82(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetLevelIndexCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_LEVEL_INDEX.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetLevelIndexCmd$4(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetModeIndexCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_MODE_INDEX.getValue());

        // The handler gets the same context that was used to send this request.
        haStage.onSendCompletion((status, stage) -> _lambda$doGetModeIndexCmd$11(flowObj, context, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetLevelSyncSwitchCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_LEVEL_SYNC_SWITCH.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetLevelSyncSwitchCmd$3(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }


    private void doGetLevelModeMaxCountCmd(FlowObj flowObj){

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_LEVEL_MODE_MAXCOUNT.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetLevelModeMaxCountCmd$2(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetInrSettingCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_INR_CONFIG.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetInrSettingCmd$23(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetAfcSettingCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_AFC_CONFIG.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetAfcSettingCmd$21(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetHearingTestModeOnOffCmd(FlowObj flowObj){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context,  "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_HEARINGTESTMODE_SWITCH.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetHearingTestModeOnOffCmd$48(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetHearThroughModeCmd(FlowObj flowObj){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context,  "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HEAR_THROUGH_MODE.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetHearThroughModeCmd$53(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetHearThroughSwitchOnOffCmd(FlowObj flowObj) {
            Context context = mLorvevelConnector.getLorvevelLinker().getContext();
            HaStage haStage = new HaStage(mLorvevelHaMgr, context,  "GET_HA_CONFIG");

            haStage.setRequestUInt16("config_type", (short)ConfigType.HEAR_THROUGH_SWITCH.getValue());

            haStage.onSendCompletion((status, stage) -> _lambda$doGetHearThroughSwitchOnOffCmd$0(flowObj, status, stage));

            mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Computes compensation info locally, with no device command. The audiogram is read from
     * flowObj under "KEY_HA_AUDIOGRAM_INFO", and the result is reported through performResult or
     * performCancelResult.
     */
    private void doCalHaCompensationInfoCmd(FlowObj flowObj) {
        LorvevelHaAudiogramInfo audiogramInfo = (LorvevelHaAudiogramInfo) flowObj.getParameter().get("KEY_HA_AUDIOGRAM_INFO");
        // All four inputs must be present. If any one is null, the whole computation is cancelled
        // and no partial result for one side is produced.
        if (audiogramInfo.getLeftAudiogram() != null
                && audiogramInfo.getRightAudiogram() != null && audiogramInfo.getLeftFog() != null
                && audiogramInfo.getRightFog() != null) {
            // Both totals stay 0 when the matching audiogram is empty, because the library is then
            // never called for that side.
            int total_gain = 0;
            int MPO = 0;
            double[] left_gain7 = new double[0];
            // A zero-length audiogram skips the library call, leaves that side's gain array empty,
            // and later yields an empty gain map for that side.
            int i = audiogramInfo.getLeftAudiogram().length;
            int left_audiogram_7[] = new int[i];
            if(i > 0) {
                for(int j = 0; j < i; j++) {
                    // getLevel() is truncated toward zero by the int cast. For example, 32.9
                    // becomes 32 and -4.6 becomes -4.
                    left_audiogram_7[j] = (int)audiogramInfo.getLeftAudiogram()[j].getLevel();
                }
                // The result is expected as [Integer, double[]]. Any other element types throw
                // ClassCastException at the casts below.
                Object[] left_result = mLorvevelHaMgr.calHaCompensationInfo(audiogramInfo.getLeftFog(), left_audiogram_7);
                // Only the left side's element 0 is stored as total_gain.
                total_gain = (Integer) left_result[0];
                left_gain7 = (double[]) left_result[1];
            }

            double[] right_gain7 = new double[0];
            i = audiogramInfo.getRightAudiogram().length;
            int right_audiogram_7[] = new int[i];
            if(i > 0) {
                for(int j = 0; j < i; j++) {
                    right_audiogram_7[j] = (int)audiogramInfo.getRightAudiogram()[j].getLevel();
                }
                Object[] right_result = mLorvevelHaMgr.calHaCompensationInfo(audiogramInfo.getRightFog(), right_audiogram_7);
                // The right side's element 0 is stored as MPO. The left side's element 0 is never
                // used for MPO.
                MPO = (Integer) right_result[0];
                right_gain7 = (double[]) right_result[1];
            }

            // Gains are keyed by frequency cast to int. Two audiogram points whose frequencies
            // truncate to the same int keep only the later gain. Iteration is bounded by the gain
            // array length, but the loop indexes the audiogram array, so gain7 must not be longer
            // than the audiogram.
            HashMap<Integer, Integer> left_gain = new HashMap<>();
            for (int j = 0; j < left_gain7.length; j++) {
                // Gains are truncated toward zero as well. For example, 12.7 becomes 12.
                left_gain.put((int) audiogramInfo.getLeftAudiogram()[j].getFreq(), (int) left_gain7[j]);
            }
            HashMap<Integer, Integer> right_gain = new HashMap<>();
            for (int j = 0; j < right_gain7.length; j++) {
                right_gain.put((int) audiogramInfo.getRightAudiogram()[j].getFreq(), (int) right_gain7[j]);
            }

            // Each side is converted separately. A null from either conversion sends the flow to
            // the failure branch below.
            HashMap<Integer, Integer> user_defined_setting_left = mLorvevelHaMgr.convertGain7to50(left_gain);
            HashMap<Integer, Integer> user_defined_setting_right = mLorvevelHaMgr.convertGain7to50(right_gain);

            if (user_defined_setting_left != null && user_defined_setting_right != null) {


                // Both payloads are built with 0 as the first argument.
                LorvevelHaUserEQPayload leftPaylod = new LorvevelHaUserEQPayload(0, user_defined_setting_left);
                LorvevelHaUserEQPayload rightPaylod = new LorvevelHaUserEQPayload(0, user_defined_setting_right);

                // Both sides are marked enabled regardless of the input.
                LorvevelHaUserEQSetting coarseUserEQSetting = new LorvevelHaUserEQSetting(true, leftPaylod, true, rightPaylod);
                // The original audiogram arrays are passed through together with the computed
                // totals.
                LorvevelHaCompensationInfo compensationInfo = new LorvevelHaCompensationInfo(audiogramInfo.getLeftAudiogram(), audiogramInfo.getRightAudiogram(), total_gain, MPO, coarseUserEQSetting);
                performResult(flowObj, LorvevelStatusCode.STATUS_SUCCESS, compensationInfo);
            } else {
                String error_message = "coarseUserEQSetting: HA EQ Lib convertGain7to50 fail.";
                gLogger.d(TAG, "error = " + error_message);
                performCancelResult(mLorvevelSDK.mRunningFlow, error_message);
            }
        } else {
            // This branch cancels flowObj itself.
            String error_message = "doCalHaCompensationInfo: invalid input.";
            gLogger.d(TAG, "error = " + error_message);
            performCancelResult(flowObj, error_message);
        }
    }

    /**
     * do get microphone control channel
     *
     * @param flowObj
     */
    private void doGetMicControlChannelCmd(FlowObj flowObj){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context,  "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_MIC_CONTROL.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetMicControlChannelCmd$46(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * do get in-ear detection switch
     *
     * @param flowObj
     */
    private void doGetInearDetectionOnOffCmd(FlowObj flowObj){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_INEAR_DETECTION.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetInearDetectionOnOffCmd$44(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * query the relay id from the agent
     *
     * @param flowObj
     */
    private void doGetAvaDstCmd(FlowObj flowObj){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        // The relay id is queried from the agent only, unlike the audiogram read, which takes a
        // direction.
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "QUERY_RELAY_ID", AgentPartnerEnum.AGENT, false);

        haStage.onSendCompletion((status, stage) -> _lambda$doGetAvaDstCmd$50(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * read the audiogram NVKey
     *
     * @param flowObj
     * @param remoteDirection agent or partner to read from
     */
    private void doGetAudiogramCmd(FlowObj flowObj, AgentPartnerEnum remoteDirection){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        // remoteDirection chooses whether the agent or the partner answers this read.
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "READ_NVKEY_RESP_NVID", remoteDirection);

        // 0xEF60 is 61280, which exceeds the range of short. The cast gives -4256, but the same 16
        // bits are sent.
        haStage.setRequestUInt16("nvkey_id", (short)0xEF60);
        // At most 0x3E8 = 1000 bytes are requested.
        haStage.setRequestUInt16("length_of_read_bytes", (short)0x3E8);
        // remoteDirection is captured so the handler knows which side the audiogram came from.
        haStage.onSendCompletion((status, stage) -> _lambda$doGetAudiogramCmd$52(remoteDirection, flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * do get Mix Mode setting data
     *
     * @param flowObj
     */
    private void doGetMixModeSettingCmd(FlowObj flowObj){

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context,  "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_MIXMODE_TOTALSETTING.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetMixModeSettingCmd$32(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * do get puretone information
     *
     * @param flowObj
     */
    private void doGetPuretoneGeneratorCmd(FlowObj flowObj){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_PURETONE_GENERATOR.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetPuretoneGeneratorCmd$30(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetHowlingDetectionSettingCmd(FlowObj flowObj){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_HOWLING_DETECTION.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetHowlingDetectionSettingCmd$40(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetMpoAdjustmentSettingCmd(FlowObj flowObj){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_MPO_ADJUSTMENT.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetMpoAdjustmentSettingCmd$42(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * do get Beam Forming information
     *
     * @param flowObj
     */
    private void doGetBeamformingSettingCmd(FlowObj flowObj){

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.BEAMFORMING_SETTINGS.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetBeamformingSettingCmd$19(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    private void doGetAeaSettingCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_AEA_CONFIGURATION.getValue());

        haStage.onSendCompletion((status, stage) -> _lambda$doGetAeaSettingCmd$15(flowObj, status, stage));
        mLorvevelHaMgr.sendCmd(haStage);
    }

}
