package com.realsil.sdk.bbpro.numbers;

/**
 * Told when a firmware update starts ({@code true}) and when it ends or is abandoned.
 */
public interface OtaStatusListener {
    void onOtaStatusChanged(boolean isOtaRunning);
}
