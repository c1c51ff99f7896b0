/*
 * Builds command 41 carrying one language byte. The constants give 0 for English and 1 for
 * Chinese, but any byte is sent unchanged.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

public final class LanguageRequest extends Request {
    public static final byte LANGUAGE_ENGLISH = 0x00;
    public static final byte LANGUAGE_CHINESE = 0x01;

    public final byte language;

    public LanguageRequest(byte language) {
        super((byte) 41);
        this.language = language;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{language};
    }
}
