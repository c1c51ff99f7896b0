/*
 * Holds three prompt-language bytes for a device: the supported value, and the current language
 * both as the DSP reports it and as mapped for the app. updatePromptLanguage fills all three from
 * a LanguageSelection, passing the device type and current language through
 * LanguageCodes.toAppLanguage to get the app value. writeToParcel writes the bytes in the order
 * supported, DSP, app, and the Parcel constructor reads them back in that same order, so the two
 * must change together.
 */
package com.realsil.sdk.bbpro.vp;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.realsil.sdk.bbpro.language.LanguageCodes;
import com.realsil.sdk.bbpro.language.LanguageSelection;

/**
 * The DSP/App language defines the prompt language.
 */
public class VpLanguage implements Parcelable {
    /**
     * Language code values; 0x00 is also the starting value of all three fields below.
     */
    public static final byte FIT_SYSTEM = 0x00;
    public static final byte ENGLISH = 0x01;
    public static final byte CHINESE = 0x02;
    public static final byte FRANCH = 0x03;
    public static final byte PORTUGUESE = 0x04;

    public byte supportedLanguage = 0x00;
    public byte dspCurrentLanguage = 0x00;
    public byte appCurrentLanguage = 0x00;

    public VpLanguage() {
    }

    /**
     * The App current language
     */
    public byte getAppCurrentLanguage() {
        return appCurrentLanguage;
    }

    /**
     * The DSP current language
     */
    public byte getDspCurrentLanguage() {
        return dspCurrentLanguage;
    }

    /**
     * The DSP supported language
     */
    public byte getDspSupportedLanguage() {
        return supportedLanguage;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder b = new StringBuilder();

        b.append("VpLanguage {");

        // Example: DSP 0x02, app 0x01 and supported 0x03 print as active=0x02(=0x01),
        // supported=0x03.
        b.append(String.format("\n\tactive=0x%02X(=0x%02X), supported=0x%02X\n",
                dspCurrentLanguage, appCurrentLanguage, supportedLanguage));

        b.append('\n').append('}');
        return b.toString();
    }

    public void updatePromptLanguage(int deviceType, LanguageSelection selection) {
        this.dspCurrentLanguage = selection.getCurrentLanguage();
        this.supportedLanguage = selection.getSupportedLanguage();
        this.appCurrentLanguage = LanguageCodes.toAppLanguage(deviceType, selection.getCurrentLanguage());
    }

    @Override
    public int describeContents() {
        // Zero, since the parcel carries only three bytes and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.supportedLanguage);
        dest.writeByte(this.dspCurrentLanguage);
        dest.writeByte(this.appCurrentLanguage);
    }

    public VpLanguage(Parcel in) {
        this.supportedLanguage = in.readByte();
        this.dspCurrentLanguage = in.readByte();
        this.appCurrentLanguage = in.readByte();
    }

    public static final Creator<VpLanguage> CREATOR = new Creator<VpLanguage>() {
        @Override
        public VpLanguage createFromParcel(Parcel source) {
            return new VpLanguage(source);
        }

        @Override
        public VpLanguage[] newArray(int size) {
            return new VpLanguage[size];
        }
    };
}
