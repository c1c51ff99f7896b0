/*
 * Formats MAC-style address strings. decrementMacAddress splits a plain hex string into
 * colon-separated octets and lowers one octet by one. formatColonHex renders a byte array as
 * colon-separated uppercase hex and returns a chosen slice of its octets, reversed if asked.
 * formatColonHexDefault forwards to formatColonHex, using false for reverseOrder when bit 8 of
 * defaultsMask is set. formatColonHex logs and returns an empty string instead of throwing on any
 * exception.
 */
package com.realsil.sdk.bbpro.mac;

import com.blankj.utilcode.util.LogUtils;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MacAddressFormatter {
    @NotNull
    public static final MacAddressFormatter INSTANCE = new MacAddressFormatter();

    /**
     * Only bit 8 of defaultsMask is examined and marker is ignored, so the array and both indexes
     * must always be given.
     */
    public static String formatColonHexDefault(MacAddressFormatter formatter, byte[] bytes, int fromIndex, int toIndex, Boolean reverseOrder, int defaultsMask, Object marker) {
        if ((defaultsMask & 8) != 0) {
            return formatter.formatColonHex(bytes, fromIndex, toIndex, Boolean.FALSE);
        }
        return formatter.formatColonHex(bytes, fromIndex, toIndex, reverseOrder);
    }

    /**
     * Takes the input two characters at a time and joins the pairs with colons. Only the third
     * pair is decremented and uppercased, while the other pairs keep their case. For example
     * "aabbccddeeff" becomes "aa:bb:CB:dd:ee:ff". An odd length makes the last substring run past
     * the end and throw, and a non-hex third pair makes parseInt throw.
     */
    @NotNull
    public final String decrementMacAddress(@NotNull String macAddress) {
        Intrinsics.checkNotNullParameter(macAddress, "macAddress");
        StringBuilder sb = new StringBuilder();
        // Indices run 0, 2, 4 and so on below the length. For an empty string the guard below
        // skips the loop, and the result is empty.
        IntProgression progression = RangesKt.step(RangesKt.until(0, macAddress.length()), 2);
        int index = progression.getFirst();
        int last = progression.getLast();
        int step = progression.getStep();
        if ((step > 0 && index <= last) || (step < 0 && last <= index)) {
            while (true) {
                if (index > 0) {
                    sb.append(':');
                }
                String octetHex = macAddress.substring(index, index + 2);
                Intrinsics.checkNotNullExpressionValue(octetHex, "substring(...)");
                // The byte at characters 4-5 is decremented by one, wrapping within 0x00-0xFF.
                if (index == 4) {
                    LogUtils.v("减一之前:tempMac:" + octetHex);
                    // The & 255 turns 0x00 minus one into 0xFF. toString drops leading zeros, so
                    // 0x0A - 1 gives "9", which padStart turns into "09".
                    String decrementedHex = Integer.toString(Integer.parseInt(octetHex, CharsKt.checkRadix(16)) - Integer.parseInt("1", CharsKt.checkRadix(16)) & 255, CharsKt.checkRadix(16));
                    Intrinsics.checkNotNullExpressionValue(decrementedHex, "toString(...)");
                    String paddedHex = StringsKt.padStart(decrementedHex, 2, '0');
                    String decrementedOctetHex = paddedHex.toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(decrementedOctetHex, "toUpperCase(...)");
                    LogUtils.v("减一之后:tempMac:" + decrementedOctetHex);
                    sb.append(decrementedOctetHex);
                } else {
                    sb.append(octetHex);
                }
                if (index == last) {
                    break;
                }
                index += step;
            }
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    /**
     * Every byte becomes two uppercase hex digits, and the digits are joined by colons. That
     * string is split back into octets, and those from fromIndex up to, but not including, toIndex
     * are kept. They are reversed only when reverseOrder is TRUE, so null counts as false. For
     * example, bytes 01 02 03 04 with indexes 1 and 3 and TRUE give "03:02". Out-of-range indexes
     * make subList throw, and the catch below turns that into a logged empty string.
     */
    @NotNull
    public final String formatColonHex(@NotNull byte[] scanRecordByteArray, int fromIndex, int toIndex, @Nullable Boolean reverseOrder) {
        boolean reverse;
        Intrinsics.checkNotNullParameter(scanRecordByteArray, "scanRecordByteArray");
        try {
            StringBuilder hex = new StringBuilder();
            int index = 0;
            for (byte b : scanRecordByteArray) {
                int nextIndex = index + 1;
                // For a Byte argument %02X prints the unsigned value, so -1 is printed as FF
                // rather than a wider negative form.
                String byteHex = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
                Intrinsics.checkNotNullExpressionValue(byteHex, "format(...)");
                hex.append(byteHex);
                if (index == scanRecordByteArray.length - 1) {
                    hex.append("");
                } else {
                    hex.append(":");
                }
                index = nextIndex;
            }
            List parts = StringsKt.split(hex, new String[]{":"}, false, 0);
            StringBuilder mac = new StringBuilder();
            List subList = parts.subList(fromIndex, toIndex);
            if (!Intrinsics.areEqual(reverseOrder, Boolean.TRUE)) {
                reverse = false;
            } else {
                reverse = true;
            }
            if (reverse) {
                subList = CollectionsKt.reversed(subList);
            }
            int position = 0;
            for (Object next : subList) {
                int nextPosition = position + 1;
                if (position < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                String part = (String) next;
                mac.append(part);
                if (position == subList.size() - 1) {
                    mac.append("");
                } else {
                    mac.append(":");
                }
                position = nextPosition;
            }
            LogUtils.v("经典蓝牙macAddress:" + mac);
            String result = mac.toString();
            Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
            return result;
        } catch (Exception e) {
            LogUtils.e("formatColonHex failed: fromIndex=" + fromIndex + ", toIndex=" + toIndex + ", length=" + scanRecordByteArray.length, e);
            return "";
        }
    }
}
