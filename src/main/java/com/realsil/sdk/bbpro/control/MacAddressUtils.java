/*
 * Converts colon- or dash-separated MAC strings to a 48-bit number and tests whether an address
 * lies in one fixed three-octet prefix range.
 */
package com.realsil.sdk.bbpro.control;

import com.blankj.utilcode.util.LogUtils;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;

public final class MacAddressUtils {
    @NotNull
    public static final MacAddressUtils INSTANCE = new MacAddressUtils();

    public final boolean isValidMacAddress(@NotNull String macAddress) {
        Intrinsics.checkNotNullParameter(macAddress, "macAddress");
        if (macAddress.length() == 0) {
            return false;
        }
        long lowerBound = macToLong("84-AC-60-00-00-00");
        long upperBound = macToLong("84-AC-60-FF-FF-FF");
        long addressValue = macToLong(macAddress);
        // A malformed address gives -1 from macToLong and fails the range check; the prefix test
        // is case-sensitive and expects colons, so "84:AC:60:12:34:56" gives true while
        // "84-AC-60-12-34-56" and "84:ac:60:12:34:56" give false.
        if (lowerBound <= addressValue && addressValue <= upperBound) {
            return StringsKt.startsWith(macAddress, "84:AC:60", false);
        }
        return false;
    }

    public final long macToLong(String macAddress) {
        if (!new Regex("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$").matches(macAddress)) {
            LogUtils.e("Invalid MAC address format");
            return -1L;
        }
        List<String> parts = new Regex("[:-]").split(macAddress, 0);
        ArrayList<Long> octets = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String part : parts) {
            octets.add(Long.valueOf((long) Integer.parseInt(part, CharsKt.checkRadix(16))));
        }
        // Each octet is 0 to 255 and shifts by 8 bits per position, so the result is never
        // negative, e.g. "00:00:00:00:01:02" gives 256 + 2 = 258.
        return (octets.get(0).longValue() << 40) + (octets.get(1).longValue() << 32) + (octets.get(2).longValue() << 24) + (octets.get(3).longValue() << 16) + (octets.get(4).longValue() << 8) + octets.get(5).longValue();
    }
}
