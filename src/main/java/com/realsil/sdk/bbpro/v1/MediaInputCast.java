/*
 * Casts any object to MediaParser.InputReader; a wrong type throws ClassCastException.
 */
package com.realsil.sdk.bbpro.v1;

import android.media.MediaParser;

public final class MediaInputCast {
    public static MediaParser.InputReader asInputReader(Object obj) {
        return (MediaParser.InputReader) obj;
    }
}
