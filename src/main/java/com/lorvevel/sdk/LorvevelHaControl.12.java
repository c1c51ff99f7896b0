package com.lorvevel.sdk;

import androidx.annotation.Nullable;
import com.lorvevel.libha.LorvevelHaMgr;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelHaVolumeLevelSetting;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import java.util.HashMap;

/**
 * The type Lorvevel ha control.
 */
public class LorvevelHaControl extends SDKBaseControl implements HAControl {
    //-------------------------------------------------------------------------------------------------------
    LorvevelDevice mLorvevelDevice;//Current device info

    /**
     * Only getVolumeLevelSetting replaces this, with a fresh instance on every call. It is
     * private, so nothing outside this class can swap it.
     */
    private LorvevelHaVolumeLevelSetting mLorvevelHaVolumeLevelSetting;
    /**
     * This is the sidetone counterpart, replaced only by getSidetoneVolumeLevelSetting. It is
     * never shared with the hearing-aid volume field.
     */
    private LorvevelHaVolumeLevelSetting mLorvevelSidetoneVolumeLevelSetting;
    //-------------------------------------------------------------------------------------------------------
    /**
     * The lorvevel ha mgr.
     */
    LorvevelHaMgr mLorvevelHaMgr;

    /**
     * The LorvevelSDK instance the flows are added to.
     */
    LorvevelSDK  mLorvevelSDK;

//======================getXXXX======================
    /**
     * Gets wnr on off.
     *
     * @param callback the callback
     */
    @Override
    public final void getWnrOnOff( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        // Each getter pairs one flow enum with one message ID. The IDs do not always echo the
        // method name: WNR on/off reads HA_WNR_SWITCH, and MPO adjustment and howling detection
        // read *_STATUS IDs. Check both halves when adding or renaming a getter. The nullable
        // callback is passed through without a null check.
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_WNR_ONOFF, LorvevelMessageID.HA_WNR_SWITCH, callback);
        flowObj.setExecution(this::doGetWnrOnOffFlow);
        // The update hook forwards every status code and info for this read to performReadResult
        // unchanged. All getters in this class report through that one path, whatever the status.
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public final void getMpoAdjustment( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        // The MPO adjustment read uses the HA_MPO_ADJUSTMENT_STATUS message ID, not a setting ID.
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_MPO_ADJUSTMENT, LorvevelMessageID.HA_MPO_ADJUSTMENT_STATUS, callback);
        flowObj.setExecution(this::doGetMpoAdjustmentFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public final void getVolumeLevelSetting( @Nullable LorvevelDeviceListener callback){
        // The field gets a new, empty object when this read is queued, not when the flow runs.
        // Whatever an earlier call left in it is dropped at this point, even if that earlier flow
        // has not run yet.
        mLorvevelHaVolumeLevelSetting = new LorvevelHaVolumeLevelSetting();
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_VOLUME_LEVEL_SETTING, LorvevelMessageID.HA_VOLUME_LEVEL_SETTING, callback);
        flowObj.setExecution(this::doGetVolumeLevelSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets hear through mode.
     *
     * @param  callback the callback
     */
    @Override
    public final void getHearThroughMode( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HEAR_THROUGH_MODE,
                LorvevelMessageID.HEAR_THROUGH_MODE, callback);
        flowObj.setExecution(this::doGetHearThroughModeFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets hear through switch on off.
     *
     * @param  callback the callback
     */
    @Override
    public final void getHearThroughSwitchOnOff( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HEAR_THROUGH_SWITCH_ONOFF,
                LorvevelMessageID.HEAR_THROUGH_SWITCH, callback);
        flowObj.setExecution(this::doGetHearThroughSwitchOnOffFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets mix mode setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getMixModeSetting( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_MIX_MODE_SETTING, LorvevelMessageID.HA_MIX_MODE_SETTING, callback);
        flowObj.setExecution(this::doGetMixModeSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Unlike most getters here, this one is not final, so a subclass may override it. Its flow
     * enum GET_HEARING_TEST_MODE and its message ID HA_HEARINGTESTMODE_SWITCH are spelled
     * differently from the method name.
     */
    @Override
    public void getHearingTestModeSwitchOnOff(@Nullable LorvevelDeviceListener callback) {
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HEARING_TEST_MODE, LorvevelMessageID.HA_HEARINGTESTMODE_SWITCH, callback);
        flowObj.setExecution(this::doGetHearingTestModeSwitchOnOffFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets user eq setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getHaUserEQSetting( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        // User EQ reads HA_EQ_INFO, and the coarse variant below reads HA_COARSE_EQ_INFO. These
        // are two distinct reads, and neither one fills in the other.
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_USER_EQ_SETTING, LorvevelMessageID.HA_EQ_INFO, callback);
        flowObj.setExecution(this::doGetHaUserEQSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets coarse user eq info.
     *
     * @param  callback the callback
     */
    @Override
    public final void getHaCoarseUserEQInfo( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_COARSE_USER_EQ_SETTING, LorvevelMessageID.HA_COARSE_EQ_INFO, callback);
        flowObj.setExecution(this::doGetHaCoarseUserEQSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets afc setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getAfcSetting( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_AFC_SETTING, LorvevelMessageID.HA_AFC_SETTING, callback);
        flowObj.setExecution(this::doGetAfcSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public final void getHaMicControlChannel( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_MIC_CONTROL_CHANNEL, LorvevelMessageID.HA_MIC_CONTROL_CHANNEL, callback);
        flowObj.setExecution(this::doGetMicControlChannelFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public final void getSpeakerRefTable( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_SPEAKER_REF_TABLE, LorvevelMessageID.HA_SPEAKER_REF_TABLE, callback);
        flowObj.setExecution(this::doGetSpeakerRefTableFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets in-ear detection on off.
     *
     * @param  callback the callback
     */
    @Override
    public final void getInearDetectionOnOff( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_INEAR_DETECTION_ONOFF, LorvevelMessageID.HA_INEAR_DETECTION_SWITCH, callback);
        flowObj.setExecution(this::doGetInEarDetectionOnOffFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets ha beamforming setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getBeamformingSetting( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_BEAMFORMING_SETTING, LorvevelMessageID.HA_BEAMFORMING_SETTING, callback);
        flowObj.setExecution(this::doGetBeamformingSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets audiogram info.
     *
     * @param  callback the callback
     */
    @Override
    public final void getAudiogramInfo( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_AUDIOGRAM_INFO, LorvevelMessageID.HA_AUDIOGRAM_INFO, callback);
        flowObj.setExecution(this::doGetHaAudiogramInfoFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets ha running specific mode setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getRunningSpecificModeSetting( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_RUNNING_SPECIFIC_MODE_SETTING, LorvevelMessageID.HA_RUNNING_SPECIFIC_MODE_SETTING, callback);
        flowObj.setExecution(this::doGetRunningSpecificModeSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets specific mode settings.
     *
     * @param  index the mode index
     * @param  callback the callback
     */
    @Override
    public final void getSpecificModeSetting(int index, @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        HashMap<String, Object> specificModeIndex = new HashMap<>();
        // The index reaches doGetSpecificModeSettingFlow only through this map, under the literal
        // key "KEY_HA_MODE_INDEX". Whatever reads the map must use the exact same key. No range
        // check happens here, so any int, even a negative one, is boxed to Integer and queued as
        // given.
        specificModeIndex.put("KEY_HA_MODE_INDEX", index);

        // The map goes in as the extra constructor argument, between the message ID and the
        // callback. Reads without parameters use the shorter constructor and carry no map.
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_SPECIFIC_MODE_SETTING, LorvevelMessageID.HA_SPECIFIC_MODE_SETTING, specificModeIndex, callback);
        flowObj.setExecution(this::doGetSpecificModeSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets ha inr setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getInrSetting( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_INR_SETTING, LorvevelMessageID.HA_INR_SETTING, callback);
        flowObj.setExecution(this::doGetInrSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets puretone generator.
     *
     * @param  callback the callback
     */
    @Override
    public final void getPuretoneGenerator( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_PURETONE_GENERATOR, LorvevelMessageID.HA_PURETONE, callback);
        flowObj.setExecution(this::doGetPuretoneGeneratorFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets howling detection setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getHowlingDetectionSetting( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        // The message ID is HA_HOWLING_DETECTION_STATUS, although the flow enum says SETTING.
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HOWLING_DETECTION_SETTING, LorvevelMessageID.HA_HOWLING_DETECTION_STATUS, callback);
        flowObj.setExecution(this::doGetHowlingDetectionSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets ha tuning mode status.
     *
     * @param  callback the callback
     */
    @Override
    public final void getHearingTuningModeStatus( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        // Tuning mode status and test mode status below are separate message IDs. Reading one does
        // not report the other.
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_TUNING_MODE_STATUS, LorvevelMessageID.HA_TUNING_MODE_STATUS, callback);
        flowObj.setExecution(this::doGetTuningModeStatusFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public final void getTestModeStatus( @Nullable LorvevelDeviceListener callback){
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_TEST_MODE_STATUS, LorvevelMessageID.HA_TEST_MODE_STATUS, callback);
        flowObj.setExecution(this::doGetTestModeStatusFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }


    @Override
    public final void getSidetoneVolumeLevelSetting(@Nullable LorvevelDeviceListener callback) {
        // Like the hearing-aid volume read, this field is replaced when the read is queued.
        // Sidetone keeps its own object, so this read and the hearing-aid volume read never reset
        // each other's setting.
        mLorvevelSidetoneVolumeLevelSetting = new LorvevelHaVolumeLevelSetting();

        FlowObj flowObj;
        // The sidetone reads use the SIDETONE_* message IDs and GET_SIDETONE_* flow enums,
        // separate from the HA_* ones. A sidetone getter never reads the hearing-aid setting with
        // the same name.
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_VOLUME_LEVEL_SETTING, LorvevelMessageID.SIDETONE_VOLUME_LEVEL_SETTING, callback);
        flowObj.setExecution(this::doGetSidetoneVolumeLevelSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    @Override
    public final void getSidetoneWnrOnOff(@Nullable LorvevelDeviceListener callback) {
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_WNR_ONOFF, LorvevelMessageID.SIDETONE_WNR_SWITCH, callback);
        flowObj.setExecution(this::doGetSidetoneWnrOnOffFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    @Override
    public final void getSidetoneSwitchOnOff(@Nullable LorvevelDeviceListener callback) {
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_SWITCH_ONOFF, LorvevelMessageID.SIDETONE_SWITCH, callback);
        flowObj.setExecution(this::doGetSidetoneSwitchOnOffFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    @Override
    public final void getSidetoneBeamformingSetting(@Nullable LorvevelDeviceListener callback) {
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_BEAMFORMING_SETTING, LorvevelMessageID.SIDETONE_BEAMFORMING_SETTING, callback);
        flowObj.setExecution(this::doGetSidetoneBeamformingSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    @Override
    public final void getSidetoneAfcSetting(@Nullable LorvevelDeviceListener callback) {
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_AFC_SETTING, LorvevelMessageID.SIDETONE_AFC_SETTING, callback);
        flowObj.setExecution(this::doGetSidetoneAfcSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    @Override
    public final void getSidetoneRunningSpecificModeSetting(@Nullable LorvevelDeviceListener callback) {
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_RUNNING_SPECIFIC_MODE_SETTING, LorvevelMessageID.SIDETONE_RUNNING_SPECIFIC_MODE_SETTING, callback);
        flowObj.setExecution(this::doGetSidetoneRunningSpecificModeSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    @Override
    public final void getSidetoneSpecificModeSetting(int index, @Nullable LorvevelDeviceListener callback) {
        FlowObj flowObj;
        HashMap<String, Object> specificModeIndex = new HashMap<>();
        // The sidetone index uses its own key, "KEY_SIDETONE_MODE_INDEX", not the hearing-aid one.
        // The reading side has to match this spelling. The index is not range-checked here.
        specificModeIndex.put("KEY_SIDETONE_MODE_INDEX", index);

        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_SPECIFIC_MODE_SETTING,
                LorvevelMessageID.SIDETONE_SPECIFIC_MODE_SETTING, specificModeIndex, callback);
        flowObj.setExecution(this::doGetSidetoneSpecificModeSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    /**
     * Gets specific mode name.
     *
     * @param  index the mode index
     * @param  callback the callback
     */
    @Override
    public void getSpecificModeName(int index, @Nullable LorvevelDeviceListener callback) {
        // This method is not final, unlike most getters above, so a subclass can override how the
        // name read is queued.
        FlowObj flowObj;
        HashMap<String, Object> specificModeNameIndex = new HashMap<>();
        // The mode-name index goes under "KEY_HA_MODE_NAME_INDEX", which differs from the
        // specific-mode setting key. Passing the same index to both reads still needs two separate
        // maps. No range check is made.
        specificModeNameIndex.put("KEY_HA_MODE_NAME_INDEX", index);

        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_SPECIFIC_MODE_NAME, LorvevelMessageID.HA_SPECIFIC_MODE_NAME, specificModeNameIndex, callback);
        flowObj.setExecution(this::doGetSpecificModeNameFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }


    //[START][Vivid Pt Get APIs]
    @Override
    public void getVividPtAfcSetting(@Nullable final LorvevelDeviceListener callback) {
        // The Vivid Pt getters are not final and take a final callback. Otherwise each one queues
        // a single read flow the same way as the hearing-aid getters.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_VIVID_PT_AFC_SETTING, LorvevelMessageID.VIVID_PT_AFC_SETTING, callback);
        flowObj.setExecution(this::doGetVividPtAfcSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public void getVividPtGainTableMaxCount(@Nullable final LorvevelDeviceListener callback) {
        FlowObj flowObj;
        // This reads the gain table's maximum count as its own flow, separate from the gain table
        // read below.
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_VIVID_PT_GAINTABLE_MAXCOUNT, LorvevelMessageID.VIVID_PT_GAINTABLE_MAXCOUNT, callback);
        flowObj.setExecution(this::doGetVividPtGainTableMaxCountFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets Vivid Pt gain table.
     *
     * @param callback LorvevelDeviceListener
     */
    @Override
    public void getVividPtGainTable(@Nullable final LorvevelDeviceListener callback) {
        FlowObj flowObj;
        // The gain table read takes no index or size argument. Only the flow enum and the message
        // ID select what is read.
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_VIVID_PT_GAINTABLE, LorvevelMessageID.VIVID_PT_GAINTABLE, callback);
        flowObj.setExecution(this::doGetVividPtGainTableFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }


    @Override
    public void getVividPtLdnrSetting(@Nullable final LorvevelDeviceListener callback) {
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_VIVID_PT_LDNR_SETTING, LorvevelMessageID.VIVID_PT_LDNR_SETTING, callback);
        flowObj.setExecution(this::doGetVividPtLdnrSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public void getVividPtMode(@Nullable final LorvevelDeviceListener callback) {
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_VIVID_PT_MODE, LorvevelMessageID.VIVID_PT_MODE, callback);
        flowObj.setExecution(this::doGetVividPtModeFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }
    //[END][Vivid Pt Get APIs]

//===============================================================
    /**
     * Gets lorvevel ha mgr.
     *
     * @return the lorvevel ha mgr
     */
    @Override
    public final LorvevelHaMgr getLorvevelHaMgr() {
        // This returns the held manager reference itself, so callers act on the same instance this
        // control uses.
        return mLorvevelHaMgr;
    }

//===============================================================
    public final LorvevelDevice getDevice() {
        // This returns the held device reference, not a snapshot. Later changes to the field are
        // seen by the next call, not by earlier callers.
        return mLorvevelDevice;
    }

    public final boolean performFailResult(FlowObj flowObj, String info){

        // The info text is prefixed before it reaches the listener. For example, "timeout" becomes
        // "FAIL: timeout". A null info becomes "FAIL: null" through string concatenation instead
        // of throwing. The boolean is whatever performResult returns for STATUS_FAIL.
        return performResult(flowObj, LorvevelStatusCode.STATUS_FAIL, "FAIL: "+info);
    }
    public final boolean performCancelResult(FlowObj flowObj, String info){

        // Same pattern with the cancel status. For example, "user abort" becomes "CANCEL: user
        // abort", and a null info becomes "CANCEL: null".
        return performResult(flowObj, LorvevelStatusCode.STATUS_CANCEL, "CANCEL: "+info);
    }

}
