/*
 * Parses device-list reply frames in two layouts into ParsedBluetoothData entries. Both methods
 * first check a length byte and a tag byte, and return an empty list on any mismatch. They then
 * walk records made of a 6-byte MAC, one type byte, one name-length byte and a UTF-8 name. A
 * record that would run past the end stops the walk, so the list holds only the records parsed up
 * to that point. Each entry also carries the saved device name from deviceInfo.
 */
package com.evsaza.jlab.ui.bluetoothconn

import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.data.DeviceInfo

/**
 * 蓝牙连接数据解析类
 *
 */
class BluetoothConnectionsParser {
    companion object

    /**
     * 解析BES耳机数据
     */
    fun parseBluetoothDataBES(data: ByteArray, deviceInfo: DeviceInfo?): List<ParsedBluetoothData> {
        if (data.size > 6) {

            // 去掉前3个和后3个字节
            val trimmedBytes = data.copyOfRange(3, data.size - 3)

            if (trimmedBytes.size < 2) return mutableListOf()
            // 第二个字节为数据字段长度
            val tl = trimmedBytes[1].toInt()
            LogUtils.e("trimmedData[1].toInt():${tl},byte总长度:${trimmedBytes.size}")
            // The length byte is read as unsigned, so the trimmed frame must be exactly the tag,
            // the length byte, one more byte and tl payload bytes; for example, a 20-byte trimmed
            // frame needs tl 17.
            if(trimmedBytes.size != (tl and 0xFF) + 3) return mutableListOf()
            val tag = trimmedBytes[0].toUByte().toByte()
            if(tag != 0x87.toByte()) return mutableListOf()
            val list = mutableListOf<ParsedBluetoothData>()
            val size = trimmedBytes.size
            var cursor = 3
            while (cursor<size) {
                // Eight bytes are the fixed part of a record, so with fewer left no record can
                // start here.
                if(size - cursor < 8) break
                val macBytes = trimmedBytes.copyOfRange(cursor, cursor + 6)
                val macAddress = macBytes.joinToString(":") { byte ->
                    String.format("%02X", byte) // 格式化为两位十六进制（例如 "A3"）
                }
                val connectionTypeByte =  trimmedBytes[cursor + 6]
                val length =  trimmedBytes[cursor + 7].toInt() and 0xFF
                val start = cursor + 8
                val end = start + length
                if (end > size) break
                val deviceNameBytes = trimmedBytes.sliceArray(start until end)
                val deviceName = String(deviceNameBytes, Charsets.UTF_8)

                val configName = deviceInfo?.deviceName ?:""
                list.add(ParsedBluetoothData(null,null,macAddress,connectionTypeByte.toInt(),deviceName,configName))
                cursor += 8 + length // 移动到下一个设备数据起点
            }
            return list
        }
        return mutableListOf()
    }

    suspend fun parseBluetoothDataJL(bytes: ByteArray, deviceInfo: DeviceInfo?): List<ParsedBluetoothData> {
        val list = mutableListOf<ParsedBluetoothData>()
        val size = bytes.size
        if (size < 2) return mutableListOf()
        // 第一个字节为后续数据长度
        val length = bytes[0].toInt() and 0xFF
        // Example: one record with a 2-byte name takes 2 + 8 + 2 = 12 bytes, so bytes[0] must be
        // 11; that record spans offsets 2 to 11 and the loop ends at cursor 12.
        if (bytes.size != length+1) return mutableListOf()
        val tag = bytes[1].toInt() and 0xFF
        if (tag != 0x12) return mutableListOf()

        var cursor = 2
        while (cursor<size) {
            if(size - cursor < 8) break
            val macBytes = bytes.copyOfRange(cursor, cursor + 6)
            val macAddress = macBytes.joinToString(":") { byte ->
                String.format("%02X", byte) // 格式化为两位十六进制（例如 "A3"）
            }
            val tempTag =  bytes[cursor+6]
            val nameLength =  bytes[cursor + 7].toInt() and 0xFF
            val start = cursor + 8
            val end = start + nameLength
            if (end > bytes.size) break
            val deviceNameBytes = bytes.sliceArray(start until end)
            val deviceName = String(deviceNameBytes, Charsets.UTF_8)
            val configName = deviceInfo?.deviceName ?:""
            list.add(ParsedBluetoothData(null,null,macAddress,tempTag.toInt(),deviceName,configName))
            cursor +=8
            cursor += nameLength // 移动到下一个设备数据起点
        }
        return list
    }
}
