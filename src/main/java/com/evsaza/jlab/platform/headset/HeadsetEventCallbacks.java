/*
 * Pairs the headset listener contract with debug logging: the interface adds nothing to
 * HeadsetListener except a nested holder of static formatters, one per callback, which
 * implementations such as HeadsetListenerAdapter call from their callback bodies. Bean and
 * collection arguments reach the log either as JSON from a fresh Gson instance or through plain
 * string concatenation, so the form of a logged value depends on which helper formats it. The
 * helpers keep no state, so the order in which they are called does not matter.
 */
package com.evsaza.jlab.platform.headset;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.renmeza.qcylibrary.HeadsetListener;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HeadsetEventCallbacks extends HeadsetListener {
    /**
     * Static helpers only. Each takes the receiving listener first, then the same arguments as the
     * matching callback, and hands one "callbackName:mac:..." string to LogUtils.d.
     */
    final class HeadsetEventLogger {

        public static void logError(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, int errorCode, boolean requestBluetooth) {
            // A null mac is concatenated as the text null, so an event without an address still
            // produces a line; the same holds for every helper below.
            LogUtils.d("onError:mac:" + mac + ",errorCode:" + errorCode + ",requestBluetooth:" + requestBluetooth);
        }

        public static void logConnectionStateChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, int newState) {
            LogUtils.d("onConnectionStateChange:mac:" + mac + ",newState:" + newState);
        }

        public static void logVoiceValueChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, int leftEar, int rightEar, int casePower) {
            // The third argument appears under the label maxVoice, so (mac, 5, 7, 9) gives
            // onVoiceValueChange:mac:<mac>,leftVoice:5,rightVoice:7,maxVoice:9.
            LogUtils.d("onVoiceValueChange:mac:" + mac + ",leftVoice:" + leftEar + ",rightVoice:" + rightEar + ",maxVoice:" + casePower);
        }

        public static void logBatteryChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, int leftEar, int rightEar, int casePower, boolean lc, boolean rc, boolean boxIn) {
            // Only mac and the two ear levels are written, and casePower, lc, rc and boxIn do not
            // appear, so left 80 and right 60 give
            // onBatteryChange:mac:<mac>,leftBattery:80,rightBattery:60.
            LogUtils.d("onBatteryChange:mac:" + mac + ",leftBattery:" + leftEar + ",rightBattery:" + rightEar);
        }

        public static void logLedModeChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, boolean state) {
            LogUtils.d("onLEDModeChange:mac:" + mac + ",isOn:" + state);
        }

        public static void logEqDataChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, @Nullable EQDataBean eqDataBean) {
            // Gson writes the whole bean as JSON, and a null bean becomes the text null rather
            // than an exception.
            LogUtils.d("onEQDataChange:mac:" + mac + ",eqParamBeans:" + new Gson().toJson(eqDataBean));
        }

        public static void logEqParamListChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, @Nullable ArrayList<EQParamBean> list) {
            // This helper uses the same onEQDataChange prefix as logEqDataChange, so in the log
            // the two differ only in the label after the mac and in the JSON being an array here.
            LogUtils.d("onEQDataChange:mac:" + mac + ",eqDataBean:" + new Gson().toJson(list));
        }

        public static void logDiyanshiChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, boolean state) {
            LogUtils.d("onDiyanshiChangeChange:mac:" + mac + ",isOn:" + state);
        }

        public static void logRuerChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, boolean state) {
            LogUtils.d("onRuerChange:mac:" + mac + ",isOn:" + state);
        }

        public static void logSleepChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, boolean state) {
            LogUtils.d("onSleepChange:mac:" + mac + ",isOn:" + state);
        }

        public static void logMusicControlChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, boolean state) {
            LogUtils.d("onMusicControlChange:mac:" + mac + ",isActivity:" + state);
        }

        public static void logButtonFunctionChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, @Nullable HashMap<String, Integer> map) {
            LogUtils.d("onButtonFunctionChange:mac:" + mac + ",keyFuncs:" + new Gson().toJson(map));
        }

        public static void logVersionReceive(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, @Nullable String leftVersion, @Nullable String rightVersion) {
            LogUtils.d("onVersionReceive:mac:" + mac + ",leftVersion:" + leftVersion + ",rightVersion:" + rightVersion);
        }

        public static void logLanguageNameResult(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, @Nullable LanguageDataBean languageDataBean) {
            // Unlike the Gson helpers, the bean goes through string concatenation, so the line
            // shows whatever LanguageDataBean.toString() returns.
            LogUtils.d("onLanguageNameResult:mac:" + mac + ",languageDataBean:" + languageDataBean);
        }

        public static void logPairListResult(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, @Nullable PairListDataBean pairListDataBean) {
            LogUtils.d("onPairListResult:mac:" + mac + ",pairListDataBean:" + new Gson().toJson(pairListDataBean));
        }

        public static void logToneVolumeResult(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, @Nullable ToneVolDataBean dataBean) {
            LogUtils.d("onToneVolumeResult:mac:" + mac + ",dataBean:" + dataBean);
        }

        public static void logSafeVolumeResult(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, int value) {
            LogUtils.d("onSafeVolumeResult:mac:" + mac + ",value:" + value);
        }

        public static void logPowerManagerResult(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, @Nullable PowerManagerDataBean dataBean) {
            LogUtils.d("onPowerManagerResult:mac:" + mac + ",dataBean:" + dataBean);
        }

        public static void logPairNameResult(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, @Nullable PairnameDataBean pairnameDataBean) {
            LogUtils.d("onPairNameResult:mac:" + mac + ",pairnameDataBean:" + new Gson().toJson(pairnameDataBean));
        }

        public static void logTestActionChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, int action) {
            // The action argument is written under the label mode.
            LogUtils.d("onTestActionChange:mac:" + mac + ",mode:" + action);
        }

        public static void logANCSenceValueChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, int mode, int scene, int leftValue, int rightValue, int bothValue, int bothScene) {
            // Only mode, scene, bothValue and bothScene are written, the last two as ancValue2 and
            // transparentValue2, so (mac, 1, 2, 3, 4, 5, 6) logs
            // ...,mode:1,sence:2,ancValue2:5,transparentValue2:6 and leftValue and rightValue do
            // not appear.
            LogUtils.d("onANCSenceValueChange:mac:" + mac + ",mode:" + mode + ",sence:" + scene + ",ancValue2:" + bothValue + ",transparentValue2:" + bothScene);
        }

        public static void logCompactnessResult(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, @Nullable CompactnessDataBean value) {
            LogUtils.d("onCompactnessResult:mac:" + mac + ",compactnessDataBean:" + new Gson().toJson(value));
        }

        public static void logBalanceResult(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, @Nullable BalanceDataBean value) {
            LogUtils.d("onBalanceResult:mac:" + mac + ",balanceDataBean:" + new Gson().toJson(value));
        }

        public static void logNoiseValueChange(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, int type, int value) {
            // type is labelled mode and value is labelled noiseValue, so (mac, 2, 40) logs
            // ...,mode:2,noiseValue:40.
            LogUtils.d("onNoiseValueChange:mac:" + mac + ",mode:" + type + ",noiseValue:" + value);
        }

        public static void logCharacterDataReceive(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, @Nullable UUID uuid, @Nullable byte[] data) {
            // Arrays.toString prints each byte as a signed decimal, so bytes 0x01 and 0xFF show as
            // [1, -1]; a null array prints as null, and a null uuid is concatenated as null.
            LogUtils.d("onCharacterDataReceive:mac:" + mac + ",character:" + uuid + ",value:" + Arrays.toString(data));
        }

        public static void logCharacteristicFounded(@NotNull HeadsetEventCallbacks receiver, @Nullable String mac, @Nullable ArrayList<String> list) {
            // The list goes through its own toString(), so two entries print as [first, second]
            // with no JSON quoting.
            LogUtils.d("onCharacteristicFounded:mac:" + mac + ",uuids:" + list);
        }
    }
}
