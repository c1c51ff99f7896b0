/*
 * Declares two no-argument callbacks, one for accept, one for reject.
 */
package com.realsil.sdk.bbpro.callback;

public interface ActionCallback {
    void onAccept();

    void onReject();
}
