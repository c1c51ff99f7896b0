/*
 * Converts between Bluetooth UUIDs and their short 16-bit or 32-bit hex forms, and maps standard
 * short UUIDs to readable service, characteristic, profile and descriptor names. The to* builders
 * splice a short hex string into the Bluetooth base UUID, and toUUID picks a builder from the
 * string length. The read* methods go the other way: they return "0x" plus the short head only
 * when the UUID ends in the base tail, and the full string otherwise. Both name lookups first run
 * read16BitUUID, then strip "0x" and switch on the remaining digits.
 */
package com.jieli.bluetooth.utils;

import android.os.ParcelUuid;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.UUID;

/**
 * UUID转换工具类
 */
public class UuidUtil {
    /**
     * Tail of the Bluetooth base UUID after its first group. It is compared case-insensitively
     * because UUID.toString produces lowercase digits while this constant is upper-case.
     */
    public static final String BASE_UUID_SUFFIX = "0000-1000-8000-00805F9B34FB";

    /**
     * Pins Locale.ENGLISH so formatted output does not change with the device locale.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    /**
     * 16-bit UUID转换 (UUID -> String)
     *
     * @param uuid UUID
     * @return 16-bit UUID属性内容
     */
    public static String read16BitUUID(UUID uuid) {
        if (uuid == null) return "";
        // A split limit of 2 cuts only at the first hyphen. For example,
        // "0000180f-0000-1000-8000-00805f9b34fb" gives the head "0000180f" and the tail
        // "0000-1000-8000-00805f9b34fb", which is then matched against BASE_UUID_SUFFIX.
        String[] uuids = uuid.toString().split("-", 2);
        if (uuids.length != 2) return uuid.toString();
        if (!uuids[1].equalsIgnoreCase(BASE_UUID_SUFFIX)) return uuid.toString();
        String head_uuid = uuids[0];
        if (head_uuid.length() != 8 || !head_uuid.startsWith("0000")) return uuid.toString();
        // Keeps only the last four digits of the eight-digit head once the upper four are
        // zero, so a head of 1234180a is returned whole.
        String tail_uuid = head_uuid.substring(4);
        // Upper-cases the four digits, so "180f" becomes "0x180F". This matches the upper-case
        // case labels in getUUIDName and getDescriptorName.
        return format("0x%s", tail_uuid.toUpperCase(Locale.getDefault()));
    }

    /**
     * 32-bit UUID转换 (UUID -> String)
     * @param uuid UUID
     * @return 32-bit UUID属性内容
     */
    public static String read32BitUUID(UUID uuid) {
        // Null gives an empty string, while any UUID not built on the base tail comes back as its
        // full string form.
        if (uuid == null) return "";
        String[] uuids = uuid.toString().split("-", 2);
        if (uuids.length != 2) return uuid.toString();
        if (!uuids[1].equalsIgnoreCase(BASE_UUID_SUFFIX)) return uuid.toString();
        String head_uuid = uuids[0];
        if (head_uuid.length() != 8) return uuid.toString();
        // Unlike read16BitUUID, this does not check for leading zeros and does not upper-case.
        // Battery Service therefore reads as "0x0000180f".
        return format("0x%s", head_uuid);
    }

    /**
     * 128-bit UUID转换 (String -> UUID)
     * @param uuid 128-bit UUID
     * @return UUID属性内容
     */
    public static UUID to128BitUUID(String uuid) {
        // UUID.fromString throws IllegalArgumentException on malformed text. This path also
        // receives every string toUUID does not classify as 4 or 8 characters long.
        return UUID.fromString(uuid);
    }

    /**
     * 16-bit UUID转换 (String -> UUID)
     * @param uuid 16-bit uuid string
     * @return UUID属性内容
     */
    public static UUID to16BitUUID(@NonNull String uuid) {
        // Prefixes four zeros to fill the first group, so "180F" yields
        // 0000180F-0000-1000-8000-00805F9B34FB. Non-hex input makes fromString throw.
        return UUID.fromString(format("0000%s-0000-1000-8000-00805F9B34FB", uuid));
    }

    /**
     * 32-bit UUID转换 (String -> UUID)
     * @param uuid 32-bit uuid string
     * @return UUID属性内容
     */
    public static UUID to32BitUUID(@NonNull String uuid) {
        // The eight-character string becomes the whole first group of the base UUID. For example,
        // "0000180F" gives the same UUID as to16BitUUID("180F").
        return UUID.fromString(format("%s-0000-1000-8000-00805F9B34FB", uuid));
    }

    /**
     * 根据UUID字符串长度转换为对应的 UUID类型
     *
     * @param uuid 16-bit, 32-bit or 128-bit uuid string
     * @return parcel uuid
     */
    public static ParcelUuid toUUID(@NonNull String uuid) {
        // Chooses the builder by length only. "180F" (4) and "0000180F" (8) get the base tail
        // added, and anything else, such as a 36-character UUID, is parsed as a full UUID.
        switch (uuid.length()) {
            case 4: // 16-bit UUID
                return new ParcelUuid(to16BitUUID(uuid));

            case 8: // 32-bit UUID
                return new ParcelUuid(to32BitUUID(uuid));

            default: // 128-bit UUID
                return new ParcelUuid(to128BitUUID(uuid));
        }
    }

    /**
     * 获取标准16-bit UUID对应的服务/特征名称
     */
    public static String getUUIDName(UUID uuid) {
        if (uuid == null) return "";
        // For a non-base or non-zero-headed UUID, read16BitUUID returns the full string. That
        // string matches no label below, so it ends as "Unknown UUID".
        String real_uuid = read16BitUUID(uuid);
        // Strips the "0x" prefix so the labels can be bare digits. For example, Battery Service
        // 0000180f-0000-1000-8000-00805f9b34fb reads as "0x180F" and lands on "180F".
        switch (real_uuid.replace("0x", "")) {
            case "1800":
                return "Generic Access Service";
            case "1801":
                return "Generic Attribute Profile";
            case "1808":
                return "Glucose Service";
            case "1809":
                return "Health Thermometer Service";
            case "180A":
                return "Device Information Service";
            case "180D":
                return "Heart Rate Service";
            case "180F":
                return "Battery Service";
            case "1810":
                return "Blood Pressure Service";
            case "1811":
                return "Alert Notification Service";
            case "1812":
                return "Human Interface Device (HID) Service";
            case "1814":
                return "Running Speed and Cadence Service";
            case "1816":
                return "Cycling Speed and Cadence Service";
            case "181A":
                return "Environmental Sensing Service";
            case "1820":
                return "Internet Protocol Support Service";
            case "1826":
                return "Fitness Machine Service";
            case "2A00":
                return "Device Name";
            case "2A01":
                return "Appearance";
            case "2A04":
                return "Peripheral Preferred Connection Parameters";
            case "2A05":
                return "RSSI Characteristic";
            case "2A19":
                return "Battery Level";
            case "2A23":
                return "System ID";
            case "2A24":
                return "Model Number String";
            case "2A25":
                return "Serial Number String";
            case "2A26":
                return "Firmware Revision String";
            case "2A27":
                return "Hardware Revision String";
            case "2A28":
                return "Software Revision String";
            case "2A29":
                return "Manufacturer Name String";
            case "2A1C":
                return "Temperature Measurement";
            case "2A37":
                return "Heart Rate Measurement";
            case "2A5B":
                return "Cycling Speed and Cadence Measurement";
            case "2A5C":
                return "Running Speed and Cadence Measurement";
            case "1105":
                return "Object Push Profile(OPP)";
            case "1106":
                return "File Transfer Profile(SPP)";
            case "110A":
                return "Audio Source Profile";
            case "110C":
                return "Audio/Video Remote Control Target Profile";
            case "110B":
                return "Advanced Audio Distribution Profile(A2DP)";
            case "110E":
                return "Audio/Video Remote Control Profile(AVRCP)";
            case "1101":
                return "Serial Port Profile(SPP)";
            case "1102":
                return "LAN Access Using PPP Profile";
            case "1103":
                return "Dialup Networking Profile";
            case "1104":
                return "IrMC Sync Profile";
            case "1107":
                return "IrMC Sync Command Profile";
            case "1108":
                return "Headset Profile";
            case "1109":
                return "Cordless Telephony Profile";
            case "110D":
                return "Advanced Audio Distribution Profile";
            case "110F":
                return "Video Conferencing Profile";
            case "1110":
                return "Intercom Profile";
            case "1111":
                return "Fax Profile";
            case "1112":
                return "Headset Audio Gateway Profile";
            case "111E":
                return "Heads-Free Profile(HFP)";
            case "111F":
                return "Hands-Free Audio Gateway Profile(HFP)";
            case "1124":
                return "Human Interface Device Profile(HID)";
            // Reached for full 128-bit strings and for short values not listed above.
            default:
                return "Unknown UUID";
        }
    }

    /**
     * 获取标准16-bit描述符UUID对应的名称
     */
    public static String getDescriptorName(@NonNull UUID uuid) {
        // A null argument still reaches read16BitUUID, which returns an empty string. That matches
        // no label, so the result is "Unknown Descriptor".
        String realUuid = read16BitUUID(uuid).replace("0x", "");
        // For example, 00002902-0000-1000-8000-00805f9b34fb reads as "0x2902", is stripped to
        // "2902", and names the Client Characteristic Configuration descriptor.
        switch (realUuid) {
            case "2900":
                return "Characteristic Extended Properties";
            case "2901":
                return "Characteristic User Description";
            case "2902":
                return "Client Characteristic Configuration";
            case "2903":
                return "Server Characteristic Configuration";
            case "2904":
                return "Characteristic Presentation Format";
            case "2905":
                return "Characteristic Aggregate Format";
            default:
                return "Unknown Descriptor";
        }
    }
}
