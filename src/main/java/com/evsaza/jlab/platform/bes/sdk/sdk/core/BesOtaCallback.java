/*
 * Receives state changes, progress, success, failure with a status and cause, and initialization.
 */
package com.evsaza.jlab.platform.bes.sdk.sdk.core;

public interface BesOtaCallback {

    void onStateChange(int currentState);

    void onProgress(float progress);

    void onSuccess();

    void onFailure(int status, Throwable throwable);


    void initialize();
}
