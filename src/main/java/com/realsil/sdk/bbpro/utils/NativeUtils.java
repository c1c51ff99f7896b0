/*
 * Two static helpers: a bounded random integer and a verbose hex dump of a byte array.
 */
package com.realsil.sdk.bbpro.utils;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;

import java.util.Locale;
import java.util.Random;

public final class NativeUtils {
    public static int generateRandomNumber(int bound) {
        // A bound of 0 or less becomes 256, so the result then lies in 0 to 255.
        if (bound <= 0) {
            bound = 256;
        }
        return new Random().nextInt(bound);
    }

    public static void logDump(byte[] data) {
        if (data == null) {
            return;
        }
        ZLogger.v(String.format(Locale.US, "<< >> (%d) %s", Integer.valueOf(data.length), DataConverter.bytes2Hex(data)));
    }
}
