/*
 * Holds a device's voice-prompt language state as three bytes: the languages the DSP supports, the
 * language the DSP has active, and that active language converted for the app.
 * updatePromptLanguage fills all three from a PromptLanguage report. writeToParcel, the Parcel
 * constructor and CREATOR let the object be passed between components as a Parcelable.
 */
package com.realsil.sdk.audioconnect.tts;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.realsil.sdk.audioconnect.tts.b.PromptLanguage;
import com.realsil.sdk.audioconnect.tts.utils.TtsUtils;

public class TtsInfo implements Parcelable {
    public static final int INDICATOR_LANGUAGE = 0x01;
    public byte dspSupportedLanguage = 0x00; // supported languages reported by the dsp
    public byte dspCurrentLanguage = 0x00; // selected language from dsp
    public byte appCurrentLanguage = 0x00; // selected language from App

    @Override
    public int describeContents() {
        return 0;
    }

    public byte getAppCurrentLanguage() {
        return appCurrentLanguage;
    }

    public byte getDspCurrentLanguage() {
        return dspCurrentLanguage;
    }

    public byte getDspSupportedLanguage() {
        return dspSupportedLanguage;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("TtsInfo{");
        // Prints the DSP's active language with the app-side value in parentheses, then the
        // supported languages, each as two hex digits.
        stringBuilder.append(String.format("\n\tactiveLanguage=0x%02X(=0x%02X), supportedLanguage=0x%02X\n",
                dspCurrentLanguage, appCurrentLanguage, dspSupportedLanguage));

        stringBuilder.append("\n}");
        return stringBuilder.toString();
    }

    public void updatePromptLanguage(int bSocVer, PromptLanguage support) {
        this.dspCurrentLanguage = support.getActiveLanguage();
        this.dspSupportedLanguage = support.getSupportedLanguage();
        // The app value is converted from the DSP's active language by a conversion keyed on
        // bSocVer, so the result depends on the SoC version the caller passes in.
        this.appCurrentLanguage = TtsUtils.convertSocLan2App(bSocVer, support.getActiveLanguage());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: supported, then DSP
        // current, then app current. Reordering either side would swap the fields when the object
        // is restored.
        dest.writeByte(dspSupportedLanguage);
        dest.writeByte(dspCurrentLanguage);
        dest.writeByte(appCurrentLanguage);
    }

    public TtsInfo() {
    }

    public TtsInfo(Parcel in) {
        this.dspSupportedLanguage = in.readByte();
        this.dspCurrentLanguage = in.readByte();
        this.appCurrentLanguage = in.readByte();
    }

    public static final Creator<TtsInfo> CREATOR = new Creator<TtsInfo>() {
        @Override
        public TtsInfo createFromParcel(Parcel source) {
            return new TtsInfo(source);
        }

        @Override
        public TtsInfo[] newArray(int size) {
            return new TtsInfo[size];
        }
    };
}
