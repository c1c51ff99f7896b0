/*
 * Decodes a byte payload into ParsedBluetoothData records, each holding a colon-separated MAC
 * address, one per-record byte and a device name. parse drops three framing bytes from each end,
 * checks a length byte and a leading byte of -121, then reads records from index 3. parseAsync
 * reads an unframed payload whose first byte is its length and whose second must be 18, then reads
 * records from index 2. Both methods stop at the first record that does not fit, and any failed
 * check gives an empty list instead of an exception.
 */
package com.realsil.sdk.bbpro.devicedata;

import com.blankj.utilcode.util.LogUtils;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.ui.bluetoothconn.ParsedBluetoothData;
import com.realsil.sdk.bbpro.arrays.ByteUtils;
import kotlin.coroutines.Continuation;
import com.realsil.sdk.bbpro.functions2.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.realsil.sdk.bbpro.ranges.MathUtils;
import com.realsil.sdk.bbpro.text.Charsets;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BluetoothDataParser {
   @NotNull
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

   /**
    * Formats one MAC byte as two uppercase hex digits; Formatter treats a negative Byte as
    * unsigned, so -1 gives FF and 10 gives 0A.
    */
   public static final CharSequence formatMacByte(byte value) {
      return String.format("%02X", value);
   }

   public static final CharSequence formatMacByteAsync(byte value) {
      return String.format("%02X", value);
   }

   @NotNull
   public final List<ParsedBluetoothData> parse(@NotNull byte[] data, @Nullable DeviceInfo deviceInfo) {
      Intrinsics.checkNotNullParameter(data, "data");
      List<ParsedBluetoothData> deviceHistoryList = new ArrayList<>();
      // With six bytes or fewer, nothing is left once three are dropped from each end.
      if (data.length <= 6) {
         return new ArrayList<>();
      } else {
         int length = data.length;
         // Keeps the range from index 3 up to length - 3, so a 21-byte input leaves 15 bytes.
         byte[] trim_bytes = ByteUtils.slice(data, MathUtils.until(3, length - 3));
         List<ParsedBluetoothData> result;
         if (trim_bytes.length < 3) {
            result = deviceHistoryList;
         } else {
            // The declared length is at index 2 when the PID is "1008", and at index 1 otherwise,
            // including when deviceInfo is null.
            byte lengthByte = Intrinsics.areEqual(deviceInfo != null ? deviceInfo.getPid() : null, "1008") ? trim_bytes[2] : trim_bytes[1];
            // The mask reads the length as 0..255 and +3 covers the header, so a length byte of 12
            // requires exactly 15 trimmed bytes.
            int totalLength = (lengthByte & 0xFF) + 3;
            LogUtils.e("trimmedData[1].toInt():" + lengthByte + ",byte总长度:" + trim_bytes.length);
            if (trim_bytes.length != totalLength) {
               result = deviceHistoryList;
            } else if ((byte)(trim_bytes[0] & 255) != -121) {
               result = deviceHistoryList;
            } else {
               int index = 3;

               // each record: 6 address bytes, one extra byte, one length byte, then the name bytes
               while(index < trim_bytes.length && trim_bytes.length - index >= 8) {
                  // Each record needs at least 8 bytes left. With 15 bytes and a length byte of 4
                  // at index 10, the MAC is read from 3..8, the extra byte from 9 and the name
                  // from 11..14, and the next record would start at 15, which ends the loop.
                  int macEndIndex = index + 6;
                  Function1<Byte, CharSequence> hexFormatter = value -> formatMacByte(value);
                  String macAddress = ByteUtils.joinToString(ByteUtils.slice(trim_bytes, MathUtils.until(index, macEndIndex)), ":", (CharSequence)null, (CharSequence)null, 0, (CharSequence)null, hexFormatter, 30, (Object)null);
                  byte n = trim_bytes[index + 6];
                  int dataLength = trim_bytes[index + 7] & 0xFF;
                  int dataStartIndex = index + 8;
                  int dataEndIndex = dataStartIndex + dataLength;
                  // A name that runs past the end stops the loop, and the records decoded before
                  // it are still returned.
                  if (dataEndIndex > trim_bytes.length) {
                     break;
                  }

                  byte[] dataTypeValues = ByteUtils.slice(trim_bytes, MathUtils.until(dataStartIndex, dataEndIndex));
                  Charset charset = Charsets.DEFAULT;
                  String btDeviceName = new String(dataTypeValues, charset);
                  String deviceName;
                  // The same deviceInfo name is copied into every record, with an empty string
                  // when there is none.
                  if (deviceInfo == null || (deviceName = deviceInfo.getDeviceName()) == null) {
                     deviceName = "";
                  }

                  ParsedBluetoothData history = new ParsedBluetoothData(null, null, macAddress, n, btDeviceName, deviceName, 3, null);
                  deviceHistoryList.add(history);
                  index = dataEndIndex;
               }

               result = deviceHistoryList;
            }
         }

         return result;
      }
   }

   @Nullable
   public final Object parseAsync(@NotNull byte[] bytes, @Nullable DeviceInfo deviceInfo, @NotNull Continuation<? super List<ParsedBluetoothData>> $completion) {
      List<ParsedBluetoothData> deviceHistoryList = new ArrayList<>();
      if (bytes.length < 2) {
         return deviceHistoryList;
      } else {
         // The first byte counts the bytes that follow it, so a 13-byte payload needs bytes[0] ==
         // 12; payloads under 2 bytes are rejected before this read.
         int totalLength = (bytes[0] & 0xFF) + 1;
         if (bytes.length != totalLength) {
            return deviceHistoryList;
         } else if ((byte)(bytes[1] & 255) != 18) {
            return deviceHistoryList;
         } else {
            int index = 2;

            while(index < bytes.length && bytes.length - index >= 8) {
               int macEndIndex = index + 6;
               Function1<Byte, CharSequence> hexFormatter = value -> formatMacByteAsync(value);
               String macAddress = ByteUtils.joinToString(ByteUtils.slice(bytes, MathUtils.until(index, macEndIndex)), ":", (CharSequence)null, (CharSequence)null, 0, (CharSequence)null, hexFormatter, 30, (Object)null);
               byte n = bytes[index + 6];
               int dataLength = bytes[index + 7] & 0xFF;
               int dataStartIndex = index + 8;
               int dataEndIndex = dataStartIndex + dataLength;
               if (dataEndIndex > bytes.length) {
                  break;
               }

               byte[] dataTypeValues = ByteUtils.slice(bytes, MathUtils.until(dataStartIndex, dataEndIndex));
               Charset charset = Charsets.DEFAULT;
               String btDeviceName = new String(dataTypeValues, charset);
               String deviceName;
               if (deviceInfo == null || (deviceName = deviceInfo.getDeviceName()) == null) {
                  deviceName = "";
               }

               ParsedBluetoothData deviceHistoryItem = new ParsedBluetoothData(null, null, macAddress, n, btDeviceName, deviceName, 3, null);
               deviceHistoryList.add(deviceHistoryItem);
               index = dataEndIndex;
            }

            return deviceHistoryList;
         }
      }
   }

   public BluetoothDataParser() {
   }

   /**
    * Has no members; it only gives the class its static Companion instance.
    */
   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
