package com.realsil.sdk.bbpro.yf;

import java.util.Locale;

/** Formats a progress percentage as a whole number. */
public final class ProgressConverter {
    private ProgressConverter() {
    }

    public static String format(double percent) {
        return String.format(Locale.US, "%.0f", percent);
    }
}
