/*
 * Declares the callbacks an implementer receives for headset events, each taking an instructionTag
 * string first and then the decoded values or beans. None has a default body, so every implementer
 * must supply all of them, and adding a method here breaks each existing implementation.
 */
package com.renmeza.qcylibrary;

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

public interface HeadsetListener {
    public void onError(String instructionTag,int type,boolean isWrite);

    public void onCharacteristicFounded(String instructionTag, ArrayList<String> characteristicList);

    public void onConnectionStateChange(String instructionTag, int profile);

    public void onCharacterDataReceive(String instructionTag, UUID uuid, byte[] bytes);

    public void onVersionReceive(String instructionTag, String version,String otaVersion);

    /**
     * Three ints are followed by three booleans, all positional, so swapping two arguments of the
     * same type still compiles and silently misreports left, right or box.
     */
    public void onBatteryChange(String instructionTag, int left, int right, int box,boolean isStarting ,boolean isLeftCharging,boolean isRightCharging);

    public void onANCSenceValueChange(String instructionTag, int curtSceneIndex, int curtSetMode, int anc, int transparency, int vocal, int noise_reduction);

    /**
     * onEQDataChange is overloaded, so an implementer must override both versions. A caller
     * passing a bare null as the second argument gets an ambiguity error unless it casts to one of
     * the two types.
     */
    public void onEQDataChange(String instructionTag, EQDataBean eqDataBean);

    public void onEQDataChange(String instructionTag, ArrayList<EQParamBean> eqParamList);

    public void onVoiceValueChange(String instructionTag, int voiceValue, int voiceMax, int micMax);

    public void onDiyanshiChangeChange(String instructionTag, boolean isEnable);

    public void onNoiseValueChange(String instructionTag, int noiseThreshold, int noiseDelay);

    /**
     * The map holds boxed Integer values. get on a missing key returns null, and unboxing that
     * into an int throws NullPointerException.
     */
    public void onButtonFunctionChange(String instructionTag, HashMap<String, Integer> buttonData);

    public void onLEDModeChange(String instructionTag, boolean ledMode);

    public void onSleepChange(String instructionTag, boolean sleepMode);

    public void onRuerChange(String instructionTag, boolean dualChanelAuto);

    public void onTestActionChange(String instructionTag, int testAction);

    public void onMusicControlChange(String instructionTag, boolean musicControl);

    public void onSafeVolumeResult(String instructionTag, int safevolume);

    public void onToneVolumeResult(String instructionTag, ToneVolDataBean toneVolDataBean);

    public void onPowerManagerResult(String instructionTag, PowerManagerDataBean powerManagerDataBean);

    public void onPairListResult(String instructionTag, PairListDataBean pairListDataBean);

    public void onLanguageNameResult(String instructionTag, LanguageDataBean languageDataBean);

    public void onPairNameResult(String instructionTag, PairnameDataBean pairnameDataBean);

    public void onBalanceResult(String instructionTag, BalanceDataBean receivedDataBean);

    public void onCompactnessResult(String instructionTag, CompactnessDataBean compactnessDataBean);
}
