/*
 * Returns the given MediaParser.InputReader's reported input length, unchanged by this wrapper.
 */
package com.realsil.sdk.bbpro.v1;

import android.media.MediaParser;

public final class MediaInputLength {
    public static long length(MediaParser.InputReader inputReader) {
        return inputReader.getLength();
    }
}
