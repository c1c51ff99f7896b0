/*
 * Passes a read of up to length bytes, into buffer starting at offset, to the given
 * MediaParser.InputReader and returns its count.
 */
package com.realsil.sdk.bbpro.v1;

import android.media.MediaParser;

public final class MediaInputRead {
    public static int read(MediaParser.InputReader inputReader, byte[] buffer, int offset, int length) throws java.io.IOException {
        return inputReader.read(buffer, offset, length);
    }
}
