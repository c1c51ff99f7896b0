package com.evsaza.jlab.platform.bes;

import com.realsil.sdk.bbpro.wf.k;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base callback for BES device events. Every handler is empty by default;
 * subclasses override only the ones they need.
 */
public abstract class BesCallback {

    /**
     * mac is nullable in some handlers and non-null in others; an override should follow the
     * annotation of its own handler.
     */
    public void onDeviceFlagChanged(@Nullable String mac,boolean flag) {}

    /**
     * Both arguments are annotated non-null. onPacketReceived takes the same pair with the same
     * rule.
     */
    public void onRawDataReceived(@NotNull String mac, @NotNull byte[] byteArray) {
        k.f(mac, "mac");
        k.f(byteArray, "byteArray");
    }

    public void onVersionReceived(@Nullable String mac,@NotNull String version) {
        k.f(version, "version");
    }

    public void onBatteryReceived(@NotNull String mac,int level) {
        k.f(mac, "mac");
    }

    public void onChargingStateChanged(@NotNull String mac,boolean isCharging) {
        k.f(mac, "mac");
    }

    public void onPairValuesReceived(@Nullable String mac,int value1,int value2) {}

    public void onRangeReceived(@Nullable String mac,int min,int max) {}

    /**
     * earFlag is a boxed, nullable Boolean; unboxing it without a null check throws
     * NullPointerException.
     */
    public void onMultiFlagsReceived(@Nullable String mac,
                                     boolean leftChargingFlag,
                                     boolean rightChargingFlag,
                                     boolean connectionFlag,
                                     @Nullable Boolean earFlag)
    {
        // Default empty implementation
    }

    /**
     * onKeyListReceived, onKeyMapUpdated, onKeyConfigReceived and onKeyDataListReceived all carry
     * the same list type. Only the handler that is called tells them apart.
     */
    public void onKeyListReceived(@Nullable String mac,@NotNull List<BesDataParser.BesKeyData> keyData) {
        k.f(keyData, "keyData");
    }

    public void onEnableStateChanged(@Nullable String mac,boolean enabled) {}

    public void onKeyMapUpdated(@Nullable String mac,@NotNull List<BesDataParser.BesKeyData> keyData) {
        k.f(keyData, "keyData");
    }

    public void onFeatureToggled(@Nullable String mac,boolean enabled) {}

    public void onDeviceNameReceived(@Nullable String mac) {}

    public void onTwsGainReceived(@Nullable String mac,@NotNull BesDataParser.BesTwsEQGainData gainData) {
        k.f(gainData, "gainData");
    }

    public void onEqDataReceived(@Nullable String mac,@NotNull BesDataParser.BesEqData eqData) {
        k.f(eqData, "eqData");
    }

    public void onKeyConfigReceived(@Nullable String mac,@NotNull List<BesDataParser.BesKeyData> keyData) {
        k.f(keyData, "keyData");
    }

    public void onWearStateChanged(@Nullable String mac,boolean isInEar) {}

    public void onVolumeChanged(@NotNull String mac,int volume) {
        k.f(mac, "mac");
    }

    public void onMuteStateChanged(@NotNull String mac,boolean muted) {
        k.f(mac, "mac");
    }

    public void onAutoPowerChanged(@NotNull String mac,boolean enabled) {
        k.f(mac, "mac");
    }

    /**
     * enabled and mode arrive together; the default body ignores both.
     */
    public void onModeChanged(@Nullable String mac,boolean enabled, int mode) {}

    public void onLowLatencyChanged(@NotNull String mac,boolean enabled) {
        k.f(mac, "mac");
    }

    public void onLinkStateChanged(@Nullable String mac,boolean isConnected) {}

    /**
     * A non-null mac is required here, unlike onLinkStateChanged, where mac may be null.
     */
    public void onDeviceDisconnected(@NotNull String mac) {
        k.f(mac, "mac");
    }

    public void onPacketReceived(@NotNull String mac,@NotNull byte[] byteArray) {
        k.f(mac, "mac");
        k.f(byteArray, "byteArray");
    }

    public void onProgressChanged(@Nullable String mac,int progress) {}

    public void onNoiseCancelChanged(@NotNull String mac,boolean enabled) {
        k.f(mac, "mac");
    }

    public void onGameModeChanged(@NotNull String mac,boolean enabled) {
        k.f(mac, "mac");
    }

    public void onSpatialAudioChanged(@NotNull String mac,boolean enabled) {
        k.f(mac, "mac");
    }

    public void onIndexChanged(@Nullable String mac,int index) {}

    public void onKeyDataListReceived(@Nullable String mac,@NotNull List<BesDataParser.BesKeyData> keyData) {
        k.f(keyData, "keyData");
    }
}
