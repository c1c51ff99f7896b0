/*
 * Builds the list of equalizer settings for the Lorvevel SDK and converts one setting into plain
 * gain and frequency arrays. buildEqList starts from a freshly parsed default list, writes the
 * three preset curves from getPresetGains into its first three entries, puts the caller's custom
 * entry fourth, and marks the entry whose category matches as active. toGainsFreq flattens any
 * single setting into a GainsFreq pair of arrays, one slot per band. The class holds no state, so
 * the shared instance can be used from anywhere.
 */
package com.evsaza.jlab.platform.lorvevel;

import androidx.annotation.Keep;

import com.lorvevel.sdk.api.message.LorvevelEQPayload;
import com.lorvevel.sdk.api.message.LorvevelEQSettings;
import com.google.gson.Gson;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LorvevelEQUtils {
    @NotNull
    public static final LorvevelEQUtils instance = new LorvevelEQUtils();

    @NotNull
    public final float[] getPresetGains(int index) {
        // Indices 0, 1 and 2 pick the three preset curves, and any other index, including a
        // negative one, yields ten zero gains; for example index 2 gives 3, 3, 2, 0, -2, -3, -3,
        // -4, -3, -1 for bands one to ten.
        return index != 0 ? index != 1 ? index != 2 ? new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f} : new float[]{3.0f, 3.0f, 2.0f, 0.0f, -2.0f, -3.0f, -3.0f, -4.0f, -3.0f, -1.0f} : new float[]{-1.0f, 0.0f, -1.0f, -2.0f, -2.0f, -2.0f, -2.0f, -1.0f, -1.0f, -2.0f} : new float[]{1.0f, 1.0f, 0.0f, -2.0f, -3.0f, -4.0f, -4.0f, -2.0f, -1.0f, -2.0f};
    }

    @NotNull
    public final LinkedList<LorvevelEQSettings> buildEqList(@NotNull LorvevelEQSettings customEqData, int categoryId) {
        Intrinsics.checkNotNullParameter(customEqData, "customEqData");
        // Parsing afresh on each call returns a new list every time, so the gain and status
        // changes below never leak into an earlier result.
        LinkedList<LorvevelEQSettings> settingsList = parseDefaultSettings();
        // The default list has four entries with ten bands each, and these loops rely on that; a
        // shorter list would throw IndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            for (int band = 0; band < 10; band++) {
                settingsList.get(i).getEqPayload().getIirParams().get(band).setGainValue(getPresetGains(i)[band]);
            }
        }
        // The fourth slot, category 104 in the defaults, is replaced outright, so the custom entry
        // keeps its own gains and category id.
        settingsList.set(3, customEqData);
        // Every status is reset to 0 first, then set to 1 where categoryId matches; with
        // categoryId 2 only the second entry ends active, and with an id that no entry has, all
        // four stay 0.
        for (LorvevelEQSettings settings : settingsList) {
            settings.setStatus(0);
            if (settings.getCategoryId() == categoryId) {
                settings.setStatus(1);
            }
        }
        return settingsList;
    }

    public final LinkedList<LorvevelEQSettings> parseDefaultSettings() {
        Type type = new EqSettingsListType().getType();
        // The type token makes Gson build a LinkedList of LorvevelEQSettings, so the cast below
        // holds.
        Object result = new Gson().fromJson("[{\"categoryId\":1,\"eqPayload\":{\"allSampleRates\":[44100,48000],\"bandCount\":10.0,\"calibration\":0.0,\"iirParams\":[{\"bandType\":2,\"frequency\":30.0,\"gainValue\":12.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":60.0,\"gainValue\":12.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":125.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":250.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":500.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":1000.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":2000.0,\"gainValue\":0.0,\"qValue\":1.8},{\"bandType\":2,\"frequency\":4000.0,\"gainValue\":0.0,\"qValue\":1.8},{\"bandType\":2,\"frequency\":8000.0,\"gainValue\":0.0,\"qValue\":1.8},{\"bandType\":2,\"frequency\":16000.0,\"gainValue\":0.0,\"qValue\":1.8}],\"index\":4,\"leftGain\":0.0,\"rightGain\":0.0,\"sampleRate\":44100},\"status\":1},{\"categoryId\":2,\"eqPayload\":{\"allSampleRates\":[44100,48000],\"bandCount\":10.0,\"calibration\":0.0,\"iirParams\":[{\"bandType\":2,\"frequency\":30.0,\"gainValue\":12.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":60.0,\"gainValue\":12.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":125.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":250.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":500.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":1000.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":2000.0,\"gainValue\":0.0,\"qValue\":1.8},{\"bandType\":2,\"frequency\":4000.0,\"gainValue\":0.0,\"qValue\":1.8},{\"bandType\":2,\"frequency\":8000.0,\"gainValue\":0.0,\"qValue\":1.8},{\"bandType\":2,\"frequency\":16000.0,\"gainValue\":0.0,\"qValue\":1.8}],\"index\":4,\"leftGain\":0.0,\"rightGain\":0.0,\"sampleRate\":44100},\"status\":0},{\"categoryId\":3,\"eqPayload\":{\"allSampleRates\":[44100,48000],\"bandCount\":10.0,\"calibration\":0.0,\"iirParams\":[{\"bandType\":2,\"frequency\":30.0,\"gainValue\":12.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":60.0,\"gainValue\":12.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":125.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":250.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":500.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":1000.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":2000.0,\"gainValue\":0.0,\"qValue\":1.8},{\"bandType\":2,\"frequency\":4000.0,\"gainValue\":0.0,\"qValue\":1.8},{\"bandType\":2,\"frequency\":8000.0,\"gainValue\":0.0,\"qValue\":1.8},{\"bandType\":2,\"frequency\":16000.0,\"gainValue\":0.0,\"qValue\":1.8}],\"index\":4,\"leftGain\":0.0,\"rightGain\":0.0,\"sampleRate\":44100},\"status\":0},{\"categoryId\":104,\"eqPayload\":{\"allSampleRates\":[44100,48000],\"bandCount\":10.0,\"calibration\":0.0,\"iirParams\":[{\"bandType\":2,\"frequency\":30.0,\"gainValue\":12.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":60.0,\"gainValue\":12.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":125.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":250.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":500.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":1000.0,\"gainValue\":0.0,\"qValue\":1.4},{\"bandType\":2,\"frequency\":2000.0,\"gainValue\":0.0,\"qValue\":1.8},{\"bandType\":2,\"frequency\":4000.0,\"gainValue\":0.0,\"qValue\":1.8},{\"bandType\":2,\"frequency\":8000.0,\"gainValue\":0.0,\"qValue\":1.8},{\"bandType\":2,\"frequency\":16000.0,\"gainValue\":0.0,\"qValue\":1.8}],\"index\":4,\"leftGain\":0.0,\"rightGain\":0.0,\"sampleRate\":44100},\"status\":0}]", type);
        // Throws if Gson produced null, so callers never receive a null list.
        Intrinsics.checkNotNullExpressionValue(result, "fromJson(...)");
        return (LinkedList) result;
    }

    @Nullable
    public final GainsFreq toGainsFreq(@Nullable LorvevelEQSettings settings) {
        // A null setting maps to null rather than to empty arrays.
        if (settings == null) {
            return null;
        }
        // The gain array is fixed at ten slots while the frequency array follows the band count,
        // so fewer than ten bands leave the trailing gains at 0 and more than ten would throw
        // ArrayIndexOutOfBoundsException.
        byte[] gainArray = new byte[10];
        int[] freqArray = new int[settings.getEqPayload().getIirParams().size()];
        int pos = 0;
        Iterable<LorvevelEQPayload.EQIDParam> iirParams = settings.getEqPayload().getIirParams();
        Intrinsics.checkNotNullExpressionValue(iirParams, "getIirParams(...)");
        for (LorvevelEQPayload.EQIDParam param : iirParams) {
            int index = pos;
            pos++;
            // index overflow guard
            if (index < 0) {
                // Reached only if the counter wrapped past Integer.MAX_VALUE.
                CollectionsKt.throwIndexOverflow();
            }
            // The narrowing casts drop any fraction toward zero, so a gain of -2.5 becomes -2,
            // 12.0 becomes 12, and a frequency of 16000.0 becomes 16000.
            gainArray[index] = (byte) param.getGainValue();
            freqArray[index] = (int) param.getFrequency();
        }
        return new GainsFreq(gainArray, freqArray);
    }

    @Keep
    public static final class GainsFreq {
        @NotNull
        private final byte[] gainArray;
        @NotNull
        private final int[] freqArray;

        /**
         * The arrays are stored as passed, not copied, and the getters return the same instances,
         * so a change made through either reaches this object.
         */
        public GainsFreq(@NotNull byte[] gainArray, @NotNull int[] freqArray) {
            Intrinsics.checkNotNullParameter(gainArray, "gainArray");
            Intrinsics.checkNotNullParameter(freqArray, "freqArray");
            this.gainArray = gainArray;
            this.freqArray = freqArray;
        }

        @NotNull
        public final int[] getFreqArray() {
            return this.freqArray;
        }

        @NotNull
        public final byte[] getGainArray() {
            return this.gainArray;
        }
    }
}
