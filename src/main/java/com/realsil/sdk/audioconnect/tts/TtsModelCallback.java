/*
 * Empty abstract subclass of ModelClientCallback, adding no members.
 */
package com.realsil.sdk.audioconnect.tts;

import com.realsil.sdk.bbpro.internal.ModelClientCallback;

public abstract class TtsModelCallback extends ModelClientCallback {

}
