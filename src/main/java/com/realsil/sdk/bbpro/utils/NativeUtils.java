package com.realsil.sdk.bbpro.utils;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;

import java.util.Locale;
import java.util.Random;

public final class NativeUtils {
    public static int generateRandomNumber(int i) {
        // A non-positive bound becomes 256, giving 0..255, since nextInt rejects bounds below 1.
        if (i <= 0) {
            i = 256;
        }
        return new Random().nextInt(i);
    }

    public static void logDump(byte[] bArr) {
        // Null input logs nothing.
        if (bArr == null) {
            return;
        }
        ZLogger.v(String.format(Locale.US, "<< >> (%d) %s", Integer.valueOf(bArr.length), DataConverter.bytes2Hex(bArr)));
    }
}
