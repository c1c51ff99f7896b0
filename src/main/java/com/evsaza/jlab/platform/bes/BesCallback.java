/*
 * Defines the callbacks through which BES headset events reach the app, each carrying the device's
 * mac string plus decoded values. The default bodies do no work beyond Kotlin Intrinsics null
 * checks, which throw when null is passed for a checked parameter, and parameters marked @Nullable
 * are never checked. Parsed payloads arrive as BesDataParser types such as key lists, EQ data and
 * TWS gain data, so implementers get structured values, except in onRawDataReceived and
 * onPacketReceived, which pass bytes.
 */
package com.evsaza.jlab.platform.bes;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base callback for BES device events. Every handler is empty by default;
 * subclasses override only the ones they need.
 */
public interface BesCallback {

    default void onDeviceFlagChanged(@Nullable String mac,boolean flag) {}

    /**
     * Both mac and the byte array are checked, so null for either throws even when the implementer
     * ignores raw data.
     */
    default void onRawDataReceived(@NotNull String mac, @NotNull byte[] byteArray) {
        Intrinsics.checkNotNullParameter(mac, "mac");
        Intrinsics.checkNotNullParameter(byteArray, "byteArray");
    }

    /**
     * Only version is checked here, while mac is nullable and passes through unchecked.
     */
    default void onVersionReceived(@Nullable String mac,@NotNull String version) {
        Intrinsics.checkNotNullParameter(version, "version");
    }

    default void onBatteryReceived(@NotNull String mac,int level) {
        Intrinsics.checkNotNullParameter(mac, "mac");
    }

    default void onChargingStateChanged(@NotNull String mac,boolean isCharging) {
        Intrinsics.checkNotNullParameter(mac, "mac");
    }

    default void onPairValuesReceived(@Nullable String mac,int value1,int value2) {}

    default void onRangeReceived(@Nullable String mac,int min,int max) {}

    /**
     * earFlag is a boxed Boolean, so null is a third value apart from true and false.
     */
    default void onMultiFlagsReceived(@Nullable String mac,
                                     boolean leftChargingFlag,
                                     boolean rightChargingFlag,
                                     boolean connectionFlag,
                                     @Nullable Boolean earFlag)
    {
        // Default empty implementation
    }

    /**
     * The default checks only that the list is non-null, so an empty list passes and its elements
     * are not inspected; the other key-data handlers below check the same way.
     */
    default void onKeyListReceived(@Nullable String mac,@NotNull List<BesDataParser.BesKeyData> keyData) {
        Intrinsics.checkNotNullParameter(keyData, "keyData");
    }

    default void onEnableStateChanged(@Nullable String mac,boolean enabled) {}

    default void onKeyMapUpdated(@Nullable String mac,@NotNull List<BesDataParser.BesKeyData> keyData) {
        Intrinsics.checkNotNullParameter(keyData, "keyData");
    }

    default void onFeatureToggled(@Nullable String mac,boolean enabled) {}

    default void onDeviceNameReceived(@Nullable String mac) {}

    default void onTwsGainReceived(@Nullable String mac,@NotNull BesDataParser.BesTwsEQGainData gainData) {
        Intrinsics.checkNotNullParameter(gainData, "gainData");
    }

    default void onEqDataReceived(@Nullable String mac,@NotNull BesDataParser.BesEqData eqData) {
        Intrinsics.checkNotNullParameter(eqData, "eqData");
    }

    default void onKeyConfigReceived(@Nullable String mac,@NotNull List<BesDataParser.BesKeyData> keyData) {
        Intrinsics.checkNotNullParameter(keyData, "keyData");
    }

    default void onWearStateChanged(@Nullable String mac,boolean isInEar) {}

    /**
     * Only mac is validated, so any int volume, including a negative one, reaches an override as
     * given.
     */
    default void onVolumeChanged(@NotNull String mac,int volume) {
        Intrinsics.checkNotNullParameter(mac, "mac");
    }

    default void onMuteStateChanged(@NotNull String mac,boolean muted) {
        Intrinsics.checkNotNullParameter(mac, "mac");
    }

    default void onAutoPowerChanged(@NotNull String mac,boolean enabled) {
        Intrinsics.checkNotNullParameter(mac, "mac");
    }

    default void onModeChanged(@Nullable String mac,boolean enabled, int mode) {}

    default void onLowLatencyChanged(@NotNull String mac,boolean enabled) {
        Intrinsics.checkNotNullParameter(mac, "mac");
    }

    default void onLinkStateChanged(@Nullable String mac,boolean isConnected) {}

    /**
     * A null mac throws in this default, unlike onLinkStateChanged, whose mac is nullable and
     * unchecked.
     */
    default void onDeviceDisconnected(@NotNull String mac) {
        Intrinsics.checkNotNullParameter(mac, "mac");
    }

    default void onPacketReceived(@NotNull String mac,@NotNull byte[] byteArray) {
        Intrinsics.checkNotNullParameter(mac, "mac");
        Intrinsics.checkNotNullParameter(byteArray, "byteArray");
    }

    default void onProgressChanged(@Nullable String mac,int progress) {}

    default void onNoiseCancelChanged(@NotNull String mac,boolean enabled) {
        Intrinsics.checkNotNullParameter(mac, "mac");
    }

    default void onGameModeChanged(@NotNull String mac,boolean enabled) {
        Intrinsics.checkNotNullParameter(mac, "mac");
    }

    default void onSpatialAudioChanged(@NotNull String mac,boolean enabled) {
        Intrinsics.checkNotNullParameter(mac, "mac");
    }

    default void onIndexChanged(@Nullable String mac,int index) {}

    /** The background-noise level (0x6A answer) of the headset. */
    default void onCurrentWindMode(@Nullable String mac, int mode) {}

    default void onKeyDataListReceived(@Nullable String mac,@NotNull List<BesDataParser.BesKeyData> keyData) {
        Intrinsics.checkNotNullParameter(keyData, "keyData");
    }

    default void onHeadTrackingStatusChanged(@NotNull String mac, boolean isOn) {}

    default void onSetHeadTrackingStatusRes(@NotNull String mac, boolean success) {}

    default void onGyroscopeCalibrationRes(@NotNull String mac, boolean success) {}
}
