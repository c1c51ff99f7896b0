/*
 * Gives listener implementations a base in which most callbacks already log their arguments: each
 * override forwards to the matching HeadsetEventLogger helper, passing this as the receiver and
 * the callback arguments in the same order. A subclass overrides only the events it needs, and
 * calling super keeps the debug line. Because the class is abstract, it is used through a
 * subclass.
 */
package com.evsaza.jlab.platform.headset;

import com.renmeza.qcylibrary.dataBean.BalanceDataBean;
import com.renmeza.qcylibrary.dataBean.CompactnessDataBean;
import com.renmeza.qcylibrary.dataBean.EQDataBean;
import com.renmeza.qcylibrary.dataBean.EQParamBean;
import com.renmeza.qcylibrary.dataBean.LanguageDataBean;
import com.renmeza.qcylibrary.dataBean.PairListDataBean;
import com.renmeza.qcylibrary.dataBean.PairnameDataBean;
import com.renmeza.qcylibrary.dataBean.PowerManagerDataBean;
import com.renmeza.qcylibrary.dataBean.ToneVolDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public abstract class HeadsetListenerAdapter implements HeadsetEventCallbacks {

    @Override
    public void onError(@Nullable String mac, int errorCode, boolean requestBluetooth) {
        HeadsetEventLogger.logError(this, mac, errorCode, requestBluetooth);
    }

    @Override
    public void onSleepChange(@Nullable String address, boolean gear) {
        // gear is passed as the helper's state and logged as isOn, so true gives
        // onSleepChange:mac:<mac>,isOn:true.
        HeadsetEventLogger.logSleepChange(this, address, gear);
    }

    @Override
    public void onConnectionStateChange(@Nullable String mac, int state) {
        HeadsetEventLogger.logConnectionStateChange(this, mac, state);
    }

    @Override
    public void onVoiceValueChange(@Nullable String mac, int leftVoice, int rightVoice, int caseVoice) {
        HeadsetEventLogger.logVoiceValueChange(this, mac, leftVoice, rightVoice, caseVoice);
    }

    @Override
    public void onBatteryChange(@Nullable String mac, int left, int right, int status, boolean lc, boolean rc, boolean boxIn) {
        // status lands in the logger's casePower parameter, which is not part of the logged text,
        // so only mac, left and right show up.
        HeadsetEventLogger.logBatteryChange(this, mac, left, right, status, lc, rc, boxIn);
    }

    @Override
    public void onLEDModeChange(@Nullable String mac, boolean isOn) {
        HeadsetEventLogger.logLedModeChange(this, mac, isOn);
    }

    /**
     * One of two onEQDataChange overloads; this one takes an EQDataBean, and the one at the end of
     * the class takes a list of EQParamBean. Both second parameters are reference types, so a call
     * with a literal null as the second argument is ambiguous and needs a cast to compile.
     */
    @Override
    public void onEQDataChange(@Nullable String mac, @Nullable EQDataBean eqData) {
        HeadsetEventLogger.logEqDataChange(this, mac, eqData);
    }

    public void a(@Nullable String mac, int value1, int value2, int value3) {
    }

    public void b(@Nullable String mac, @Nullable EQDataBean eqData) {
    }

    @Override
    public void onDiyanshiChangeChange(@Nullable String mac, boolean isOn) {
        HeadsetEventLogger.logDiyanshiChange(this, mac, isOn);
    }

    @Override
    public void onRuerChange(@Nullable String mac, boolean isOn) {
        HeadsetEventLogger.logRuerChange(this, mac, isOn);
    }

    @Override
    public void onMusicControlChange(@Nullable String mac, boolean gear) {
        // gear is logged under the label isActivity.
        HeadsetEventLogger.logMusicControlChange(this, mac, gear);
    }

    @Override
    public void onButtonFunctionChange(@Nullable String mac, @Nullable HashMap<String, Integer> map) {
        HeadsetEventLogger.logButtonFunctionChange(this, mac, map);
    }

    public void f(@Nullable String mac, @Nullable HashMap<String, Integer> map) {
    }

    public void h(@Nullable String mac, @Nullable String value) {
    }

    @Override
    public void onVersionReceive(@Nullable String mac, @Nullable String leftVersion, @Nullable String rightVersion) {
        HeadsetEventLogger.logVersionReceive(this, mac, leftVersion, rightVersion);
    }

    public void c(@Nullable String mac, @Nullable LanguageDataBean languageData) {
    }

    @Override
    public void onLanguageNameResult(@Nullable String mac, @Nullable LanguageDataBean languageDataBean) {
        HeadsetEventLogger.logLanguageNameResult(this, mac, languageDataBean);
    }

    public void d(@Nullable String mac, boolean isOn) {
    }

    public void e(@Nullable String mac, boolean isOn) {
    }

    @Override
    public void onPairListResult(@Nullable String mac, @Nullable PairListDataBean pairListDataBean) {
        HeadsetEventLogger.logPairListResult(this, mac, pairListDataBean);
    }

    @Override
    public void onToneVolumeResult(@Nullable String mac, @Nullable ToneVolDataBean toneVolDataBean) {
        HeadsetEventLogger.logToneVolumeResult(this, mac, toneVolDataBean);
    }

    /**
     * Unlike its neighbours, this override has an empty body, so a safe volume result is neither
     * logged nor handled unless a subclass overrides it.
     */
    @Override
    public void onSafeVolumeResult(@Nullable String mac, int value) {
    }

    @Override
    public void onPowerManagerResult(@Nullable String mac, @Nullable PowerManagerDataBean powerManagerDataBean) {
        HeadsetEventLogger.logPowerManagerResult(this, mac, powerManagerDataBean);
    }

    public void g(@Nullable PairnameDataBean pairnameDataBean) {
    }

    @Override
    public void onPairNameResult(@Nullable String mac, @Nullable PairnameDataBean pairnameDataBean) {
        HeadsetEventLogger.logPairNameResult(this, mac, pairnameDataBean);
    }

    @Override
    public void onTestActionChange(@Nullable String mac, int action) {
        HeadsetEventLogger.logTestActionChange(this, mac, action);
    }

    @Override
    public void onANCSenceValueChange(@Nullable String mac, int mode, int scene, int leftValue, int rightValue, int bothValue, int bothScene) {
        HeadsetEventLogger.logANCSenceValueChange(this, mac, mode, scene, leftValue, rightValue, bothValue, bothScene);
    }

    @Override
    public void onCompactnessResult(@Nullable String mac, @Nullable CompactnessDataBean compactnessDataBean) {
        HeadsetEventLogger.logCompactnessResult(this, mac, compactnessDataBean);
    }

    @Override
    public void onBalanceResult(@Nullable String mac, @Nullable BalanceDataBean balanceDataBean) {
        HeadsetEventLogger.logBalanceResult(this, mac, balanceDataBean);
    }

    @Override
    public void onNoiseValueChange(@Nullable String mac, int type, int value) {
        HeadsetEventLogger.logNoiseValueChange(this, mac, type, value);
    }

    @Override
    public void onCharacterDataReceive(@Nullable String mac, @Nullable UUID uuid, @Nullable byte[] bytes) {
        // The bytes are passed unchanged, and the helper prints them with Arrays.toString, not as
        // hex.
        HeadsetEventLogger.logCharacterDataReceive(this, mac, uuid, bytes);
    }

    @Override
    public void onCharacteristicFounded(@Nullable String mac, @Nullable ArrayList<String> uuids) {
        HeadsetEventLogger.logCharacteristicFounded(this, mac, uuids);
    }

    /**
     * Java picks this overload or the EQDataBean one from the static type of the second argument,
     * and this one logs through logEqParamListChange instead of logEqDataChange.
     */
    @Override
    public void onEQDataChange(@Nullable String mac, @Nullable ArrayList<EQParamBean> list) {
        HeadsetEventLogger.logEqParamListChange(this, mac, list);
    }
}
