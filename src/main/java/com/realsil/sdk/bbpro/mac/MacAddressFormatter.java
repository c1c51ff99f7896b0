package com.realsil.sdk.bbpro.mac;

import com.blankj.utilcode.util.LogUtils;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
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
     * Bridge for default arguments: bit 8 replaces reverseOrder with FALSE, all other arguments
     * pass through, and marker is ignored.
     */
    public static String formatColonHexDefault(MacAddressFormatter formatter, byte[] bytes, int fromIndex, int toIndex, Boolean reverseOrder, int defaultsMask, Object marker) {
        if ((defaultsMask & 8) != 0) {
            return formatter.formatColonHex(bytes, fromIndex, toIndex, Boolean.FALSE);
        }
        return formatter.formatColonHex(bytes, fromIndex, toIndex, reverseOrder);
    }

    @NotNull
    public final String decrementMacAddress(@NotNull String macAddress) {
        Intrinsics.checkNotNullParameter(macAddress, "macAddress");
        StringBuilder sb = new StringBuilder();
        // Start indices 0, 2, 4 and so on, below the length.
        IntProgression progression = RangesKt.step(RangesKt.until(0, macAddress.length()), 2);
        int index = progression.getFirst();
        int last = progression.getLast();
        int step = progression.getStep();
        // Skips the loop when the input is empty.
        if ((step > 0 && index <= last) || (step < 0 && last <= index)) {
            while (true) {
                if (index > 0) {
                    sb.append(':');
                }
                String substring = macAddress.substring(index, index + 2);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                // The byte at characters 4-5 is decremented by one, wrapping within 0x00-0xFF.
                if (index == 4) {
                    LogUtils.v("减一之前:tempMac:" + substring);
                    // "& 255" turns 0x00 - 1 into 0xFF; toString gives lowercase without padding,
                    // so 0x0A - 1 yields "9", hence the padStart and upper-casing below.
                    String num = Integer.toString(Integer.parseInt(substring, CharsKt.checkRadix(16)) - Integer.parseInt("1", CharsKt.checkRadix(16)) & 255, CharsKt.checkRadix(16));
                    Intrinsics.checkNotNullExpressionValue(num, "toString(...)");
                    String padStart = StringsKt.padStart(num, 2, '0');
                    Locale locale = Locale.ROOT;
                    String upperCase = padStart.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                    LogUtils.v("减一之后:tempMac:" + upperCase);
                    sb.append(upperCase);
                } else {
                    sb.append(substring);
                }
                if (index == last) {
                    break;
                }
                index += step;
            }
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        return sb2;
    }

    @NotNull
    public final String formatColonHex(@NotNull byte[] scanRecordByteArray, int fromIndex, int toIndex, @Nullable Boolean reverseOrder) {
        boolean reverse;
        Intrinsics.checkNotNullParameter(scanRecordByteArray, "scanRecordByteArray");
        try {
            StringBuilder sb = new StringBuilder();
            int index = 0;
            for (byte b : scanRecordByteArray) {
                int nextIndex = index + 1;
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                String format = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                sb.append(format);
                // No colon after the last byte.
                if (index == scanRecordByteArray.length - 1) {
                    sb.append("");
                } else {
                    sb.append(":");
                }
                index = nextIndex;
            }
            List parts = StringsKt.split(sb, new String[]{":"}, false, 0);
            StringBuilder sb2 = new StringBuilder();
            List subList = parts.subList(fromIndex, toIndex);
            // A null reverseOrder counts as false.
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
                String str = (String) next;
                sb2.append(str);
                if (position == subList.size() - 1) {
                    sb2.append("");
                } else {
                    sb2.append(":");
                }
                position = nextPosition;
            }
            LogUtils.v("经典蓝牙macAddress:" + sb2);
            String sb3 = sb2.toString();
            Intrinsics.checkNotNullExpressionValue(sb3, "toString(...)");
            return sb3;
        } catch (Exception e) {
            LogUtils.e("formatColonHex failed: fromIndex=" + fromIndex + ", toIndex=" + toIndex + ", length=" + scanRecordByteArray.length, e);
            return "";
        }
    }
}
