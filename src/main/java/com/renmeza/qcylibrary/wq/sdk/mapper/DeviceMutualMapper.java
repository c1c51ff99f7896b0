/*
 * Builds and parses framed device-information messages. Frames are the bytes AA 55 00, then a
 * payload, then 33. attachDeviceInformation wraps a fixed query.
 * analysisDeviceInformationReturnResult strips the frame and walks the payload's length-prefixed
 * records, writing version numbers into one shared two-slot array. The parse cursor index and that
 * array are static, so all parses share them, and the array keeps values from earlier calls unless
 * they are overwritten.
 */
package com.renmeza.qcylibrary.wq.sdk.mapper;

import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil;

import java.util.Arrays;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceMutualMapper {

    private static int index;//解析数据时的当前读取位置
    @NotNull public static final DeviceMutualMapper INSTANCE;
    @NotNull private static final String[] versionInfos;

    private DeviceMutualMapper() {
    }

    @Nullable
    private final String[] analysisDeviceInformation(byte[] data) {
        // Payload bytes 2 and 3 hold the body length big-endian, and the body starts at byte 4.
        // Example: payload 00 00 00 06 00 07 03 00 01 02 gives length 6 and body 00 07 03 00 01
        // 02.
        int length = ByteUtil.unIntFrom2Bytes(ArraysKt.copyOfRange(data, 2, 4), 0, false);
        byte[] values = ArraysKt.copyOfRange(data, 4, length + 4);
        index = 0;
        byte protocolStatus = ArraysKt.copyOfRange(values, 0, 1)[0];
        // Body byte 0 must be 0, or the parse yields null; byte 1 is read and then skipped.
        if((int)protocolStatus != 0) {
            return null;
        } else {
            index = index + 1;
            byte eq = ArraysKt.copyOfRange(values, index, index + 1)[0];
            index += 1;

            // Records must end exactly at length: in the example, record 03 00 01 02 moves index
            // from 2 to 6, which stops the loop.
            while(index < length) {
                byte[] switchData = this.splitLengthAndData(values);
                // A record shorter than two bytes aborts the whole parse with null.
                if(switchData.length <= 1) {
                    return null;
                }

                this.analysisDeviceInformationType(switchData);
            }

            return versionInfos;
        }
    }

    @Nullable
    public final String[] analysisDeviceInformationReturnResult(@NotNull byte[] data) {
        return this.analysisDeviceInformation(this.deblockingHeaderAndFooterByWuQi(data));
    }

    @NotNull
    public final byte[] attachDeviceInformation() {
        byte[] data = new byte[]{(byte) 0xC0, (byte) 0xE0, 0x00, 0x01, 0x00};
        return this.packagingHeaderAndFooterByWuQi(data);
    }

    private final String[] analysisDeviceInformationType(byte[] data) {
        // Only type-0 records are used: three bytes give one big-endian version and five bytes
        // give two, while other lengths change nothing. Record 00 01 02 sets slot 0 to "258".
        if(ArraysKt.copyOfRange(data, 0, 1)[0] == 0) {
            byte[] versionBytes;
            int firmwareVersion;
            String[] infos;
            if(data.length == 3) {
                versionBytes = ArraysKt.copyOfRange(data, 1, 3);
                firmwareVersion = ByteUtil.unIntFrom2Bytes(versionBytes, 0, false);
                infos = versionInfos;
                infos[0] = String.valueOf(firmwareVersion);
            } else if(data.length == 5) {
                versionBytes = ArraysKt.copyOfRange(data, 1, 3);
                firmwareVersion = ByteUtil.unIntFrom2Bytes(versionBytes, 0, false);
                infos = versionInfos;
                infos[0] = String.valueOf(firmwareVersion);
                versionBytes = ArraysKt.copyOfRange(data, 3, 5);
                firmwareVersion = ByteUtil.unIntFrom2Bytes(versionBytes, 0, false);
                infos = versionInfos;
                infos[1] = String.valueOf(firmwareVersion);
            }
        }

        return versionInfos;
    }

    private final byte[] deblockingHeaderAndFooterByWuQi(byte[] data) {
        // A missing header or trailer yields four zero bytes instead of the payload.
        return Arrays.equals(ArraysKt.copyOfRange(data, 0, 3), new byte[]{(byte) 0xAA, 0x55, 0x00}) && Arrays.equals(ArraysKt.copyOfRange(data, data.length - 1, data.length), new byte[]{0x33})?ArraysKt.copyOfRange(data, 3, data.length - 1):new byte[]{ (byte)0, (byte)0, (byte)0, (byte)0 };
    }

    private final byte[] packagingHeaderAndFooterByWuQi(byte[] data) {
        byte[] head = new byte[]{(byte) 0xAA, 0x55, 0x00};
        byte[] end = new byte[]{0x33};
        byte[] payload = data;

        byte[] result = ByteUtil.concatAll(head, new byte[][]{payload, end});
        return result;
    }

    // 读取一个长度字节及其后对应长度的数据
    private final byte[] splitLengthAndData(byte[] data) {
        // Advances the shared index past the length byte and its data, so each call consumes one
        // record.
        byte lengthTemp = ArraysKt.copyOfRange(data, index, index + 1)[0];
        index = index + 1;
        byte[] length = ArraysKt.copyOfRange(data, index, index + lengthTemp);
        index = index + lengthTemp;
        return length;
    }

    static {
        DeviceMutualMapper mapper = new DeviceMutualMapper();
        INSTANCE = mapper;
        versionInfos = new String[]{null, null};
    }
}
