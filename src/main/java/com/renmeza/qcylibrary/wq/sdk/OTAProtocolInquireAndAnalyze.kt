/*
 * Builds outgoing OTA command frames and parses the device's reply frames for a firmware update
 * exchange, recording parsed values in public fields. Each builder embeds a one-byte sequence
 * value and records its frame in companion maps that all instances share. The matching parser
 * reads the echoed sequence byte and removes that entry, and only logs when none is pending.
 * Parsed fields feed later builders: analysisDeviceUpdateFileInfoOffset fills length for
 * attachDeviceIfCanUpdate, analysisEnterUpdateMode fills firstOffsetAddress, and block replies
 * fill sendFirmwareUpdateBlockOffsetAddress, which attachSendUpdateDataListSync prefers.
 * sendBlockStatus, set by builders and by analysisSendFirmwareUpdateBlock, together with isDual
 * decides whether packagingHeaderAndFooterByWuQi adds its outer header and trailer.
 */
package com.renmeza.qcylibrary.wq.sdk

import android.util.Log
import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil
import com.renmeza.qcylibrary.wq.sdk.utils.CommonFuns
import com.renmeza.qcylibrary.wq.sdk.utils.ProtocolUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * OTA协议的组包与解析
 */
class OTAProtocolInquireAndAnalyze {
    /**
     * Log tag built from the class's simple name; the instance log calls use it, while the
     * companion handler logs under its own fixed tag.
     */
    val TAG: String = OTAProtocolInquireAndAnalyze::class.java.simpleName

    /**
     * 解析时的游标位置
     */
    private var index = 0

    /**
     * VID
     */
    var vid: String? = null

    /**
     * PID
     */
    var pid: String? = null

    /**
     * 左耳或者右耳
     */
    var isLeft: Boolean? = null

    /**
     * 是否双耳
     */
    var isDual:Boolean? = null

    /**
     *
     * 是否已连接
     */
    var isTwsConnect: Boolean? = null

    /** MTU长度 */
    var mtuLength: Int? = null

    /**版本信息类型、版本号 0 大包版本和小包版本*/
    var versionInfos = arrayOfNulls<String>(2)

    /**
     * 多电量 0 左耳 1右耳
     */
    var multiBattery = arrayOfNulls<Int>(2)

    /** 固件在内存中的偏移地址，相对地址，相对于bin文件内部首地址  大/小端模式是否改变？ */
    var offset: ByteArray = byteArrayOf(0x00, 0x00, 0x00, 0x00)

    /** 固件更新偏移实际长度 */
    var length: ByteArray = byteArrayOf(0x00, 0x00)


    /** 固件首次更新偏移地址 */
    var firstOffsetAddress: ByteArray = byteArrayOf(0x00, 0x00, 0x00, 0x00)

    /** 固件首次更新长度 */
    val firstDataLength: ByteArray = byteArrayOf(0x00, 0x00)

    /**实际上是否开始执行发送动作。初始状态0；  发送升级数据状态1*/
    var sendBlockStatus: Int? = 0

    /** 序列码，只允许自增长 */
    private var opCodeSn: Byte = 0x00

    /** 是否进入升级模式结果 */
    var enterModeResult: Byte? = null

    /** 设备是否匹配结果 */
    var canUpdateResult: Byte? = null

    /** 发送更新包的状态结果 */
    var statusResult:Byte? = null


    /** 固件更新设备查询返回 */
    var updateResult: Byte? = null

    /**
     * Offset bytes copied from positions 7 to 10 of a successful block reply; when non-null,
     * attachSendUpdateDataListSync puts it in the next frame instead of firstOffsetAddress, and
     * analysisDeviceIfCanUpdate or a failed block reply sets it back to null.
     */
    var sendFirmwareUpdateBlockOffsetAddress: ByteArray? = null

    /**
     * Two bytes copied from positions 11 and 12 of a successful block reply; allocated on first
     * use and reset to null when a block result is not 0.
     */
    var sendFirmwareUpdateBlockDataLength: ByteArray? = null

    /** 发送更新包延时时间 */
    var sendFirmwareUpdateBlockDelayTime: ByteArray? = null

    /** 发送更新包结果 */
    var sendFirmwareUpdateBlockResult: Byte? = null

    /** 是否需要crc32校验 */
    var needCrc32: Byte? = null

    /** 同步固件状态结果 */
    var syncResult: Byte? = null

    /**
     * Status byte at position 4 of the reboot reply, stored by analysisSetDeviceReboot whatever
     * its value.
     */
    var resetResult: Byte? = null

    /**
     * Everything in the companion belongs to the class rather than to one instance, so clear() on
     * any instance also empties the pending frames of every other instance.
     */
    companion object {
        /** ********************** 成功 ******************** */
        const val SUCCESS = 300

        /** **********************失败 ******************** */
        const val FAIL = -300

        /**
         * Pending frames keyed by their sequence byte: each builder stores its frame here, and a
         * reply carrying the same byte removes it. Because the key is one byte there are at most
         * 256 distinct keys, and a later frame that reuses a value replaces the earlier entry.
         */
        val sentDataFramesHashMap: MutableMap<Byte, ByteArray> = ConcurrentHashMap()
        /**
         * Chunk lists for multi-frame sends, stored under the sequence byte of the last frame
         * built; a matching acknowledgement removes them together with the entry above.
         */
        val sendDataWholeFramesHashMap: MutableMap<Byte, List<ByteArray>> = ConcurrentHashMap()

        val opCodeSnCountHashMap: MutableMap<Byte, Long> = ConcurrentHashMap()

        /**
         * Acknowledges a sequence byte taken from a reply: both maps lose the entry only when a
         * frame with that byte is pending; otherwise both maps stay unchanged and the call just
         * logs the current pending map.
         */
        fun handleReceiveOpCodeSn(opCode: Byte) {
            if (sentDataFramesHashMap.containsKey(opCode)) {
                sentDataFramesHashMap.remove(opCode)
                sendDataWholeFramesHashMap.remove(opCode)
            }else{
                Log.e("handleReceiveOpCodeSn", " 接收不正确数据 " + opCode + "  -- " + sentDataFramesHashMap)
            }
        }
    }

    /**
     * 处理重新获新的序列码
     * @return 返回重新获取的新序列码
     */
    private fun handleClearCodeSn(): Byte {
        opCodeSn = 0x00
        return opCodeSn
    }

    /**
     * 累加一次，并返回当前的SN
     */
    private fun handleOpCodeSn(): Byte {
        // Pre-increment, so the first frame after a reset carries 1; Byte arithmetic wraps, so the
        // value after 127 is -128 (0x80) and the counter cycles through all 256 values.
        return ++opCodeSn
    }

    /**
     * Same removal rule as the companion handler, but it logs under this instance's TAG; in the
     * code here only analysisExitUpdateMode calls it.
     */
    private fun handleReciveOpCodeSn(opCode:Byte){
        if (sentDataFramesHashMap.containsKey(opCode)){
            sentDataFramesHashMap.remove(opCode)
            sendDataWholeFramesHashMap.remove(opCode)
        }else{
            Log.e(TAG, " handleReciveOpCodeSn " + opCode + "  -- "+ sentDataFramesHashMap)
            Log.e(TAG, "接收不正确数据 ")
        }
    }

    /**
     * 按长度字节切割出后面的byteArray数组
     *  切割完成后游标会自动后移
     */
    private fun splitLengthAndData(with: ByteArray): ByteArray {
        // Reads one length byte at the cursor and returns that many following bytes, moving the
        // cursor past both; at or past the end it returns an empty array and leaves the cursor
        // where it is.
        if (index >= with.size) {
            return byteArrayOf()
        }
        // The length is a signed Byte, so any length byte of 0x80 or above is negative and is
        // handled like an overrun in the check below.
        val length = with.copyOfRange(index, index + 1)[0]
        index++
        if (length < 0 || index + length > with.size) {
            // Moving the cursor to the end makes every further read return empty, and
            // analysisDeviceInformation fails on an empty result.
            index = with.size
            return byteArrayOf()
        }
        // Worked case: for input 00 05 03 00 0A 0B with the cursor at 2, the length byte is 3, the
        // slice is 00 0A 0B and the cursor ends at 6.
        val rt = with.copyOfRange(index, index + length)
        index += length
        return rt
    }

    /**
     * 解析查询设备信息
     * @return
     *
     */
    fun analysisDeviceInformation(response: ByteArray): Int {
        // Layout read here: bytes 2 and 3 give the payload length, the payload starts at byte 4,
        // its first byte is a status, its second a sequence byte, and length-prefixed entries
        // follow.
        if (response.size < 4) {
            return FAIL
        }
        val payloadLength = ByteUtil.unIntFrom2Bytes(response.copyOfRange(2, 4), 0, false)
        // The payload needs at least the status and sequence bytes and must fit inside the
        // response; a 10-byte response, for example, allows a payload length of at most 6.
        if (payloadLength < 2 || payloadLength + 4 > response.size) {
            return FAIL
        }
        // Only payloadLength bytes are parsed, so any bytes after the payload are ignored.
        val needAnalysisPayload = response.copyOfRange(4, payloadLength + 4)
        // The cursor is an instance field that splitLengthAndData leaves wherever the last parse
        // stopped, so it must restart at 0 for each response.
        index = 0
        val status = needAnalysisPayload.copyOfRange(0, 1)[0]
        // A non-zero status fails before the sequence byte is acknowledged, so the pending frame
        // stays in the map.
        if (status != 0x00.toByte()) {
            return FAIL
        }
        // ++index moves the cursor to 1 and the range is 1 to 2, so this reads payload byte 1; the
        // next step moves the cursor to 2, where the first entry begins.
        val sn = needAnalysisPayload.copyOfRange(++index, index + 1)[0]
        handleReceiveOpCodeSn(sn)
        index += 1
        // Each entry is a length byte followed by a type byte and its value; an entry of one byte
        // or less aborts with FAIL, but fields set from earlier entries keep their new values.
        while (index < payloadLength) {
            val cacheData = splitLengthAndData(needAnalysisPayload)
            if (cacheData.size <= 1) {
                return FAIL
            }
            analysisDeviceInformationType(cacheData)
        }
        return SUCCESS
    }

    /* TODO ****************************** 解析***********************************************************************************************************/
    /**
     * 根据type进行解析
     */
    private fun analysisDeviceInformationType(with: ByteArray) {
        // The first byte selects the field and the rest is its value, and unknown types are
        // ignored. The caller passes at least two bytes, so the value always has at least one
        // byte, which the single-byte cases below rely on.
        val type = with.copyOfRange(0, 1)[0]
        val targetNeedAnalysisPayload = with.copyOfRange(1, with.size)
        when (type) {
            0x00.toByte() -> {
                // 版本信息
                when (with.size) {
                    // A version entry of 3 bytes fills only slot 0 and one of 5 bytes fills both
                    // slots; entries of any other size leave versionInfos unchanged.
                    3 -> {
                        // 跳过type，从第二个字节开始
                        versionInfos[0] = ByteUtil.unIntFrom2Bytes(with.copyOfRange(1, 3), 0, false)
                                .toString()
                    }
                    5 -> {
                        versionInfos[0] = (ByteUtil.unIntFrom2Bytes(with.copyOfRange(1, 3), 0, false)
                                .toString())
                        versionInfos[1] = ByteUtil.unIntFrom2Bytes(with.copyOfRange(3, 5), 0, false)
                                .toString()
                    }
                }
            }
            0x01.toByte() -> {
                // vid 和 pid  需要小端模式再次取出
                if (targetNeedAnalysisPayload.size >= 4) {
                    // Each ID keeps its two bytes as hex text from ByteUtil.bytesToHexString; a
                    // value shorter than four bytes leaves vid and pid unchanged.
                    vid = ByteUtil.bytesToHexString(targetNeedAnalysisPayload.copyOfRange(0, 2), false)
                    pid = ByteUtil.bytesToHexString(targetNeedAnalysisPayload.copyOfRange(
                            2,
                            4
                    ), false)
                }
            }
            0x02.toByte() -> {
                // 多路电量信息
                if (targetNeedAnalysisPayload.size >= 2) {
                    // Bytes convert with sign, so a raw 0xFF becomes -1 and only 0 to 127 keep
                    // their value.
                    multiBattery[0] = targetNeedAnalysisPayload[0].toInt()
                    multiBattery[1] = targetNeedAnalysisPayload[1].toInt()
                }

                println("multiBattery ${multiBattery.contentToString()}")
            }
            0x03.toByte() -> {
                // Only an exact 0x01 gives true; every other byte gives false. The two cases below
                // follow the same rule.
                isTwsConnect = targetNeedAnalysisPayload[0] == 0x01.toByte()
                println("$isTwsConnect")
            }
            0x04.toByte() -> {
                isLeft = targetNeedAnalysisPayload[0] == 0x01.toByte()
                println("isLeft $isLeft")
            }
            0x05.toByte() -> {
                // 1 双耳
                isDual = targetNeedAnalysisPayload[0] == 0x01.toByte()
                println("isDual $isDual")
            }
        }
    }

    /**
     * 解析发起切包型号
     */
    fun analysisDeviceChangeDeviceResponse(response: ByteArray): Int {
        // 帧头标识 4个字节
        val preRouteIdentification = response.copyOfRange(0, 4)
        // The first four bytes must equal this fixed sequence; the copy above requires at least
        // four bytes, since copyOfRange throws on a shorter array.
        val expectPreRouteIdentification = byteArrayOf(0xC0.toByte(), 0xE7.toByte(), 0x00, 0x03)
        if (preRouteIdentification.contentEquals(expectPreRouteIdentification)) {
        } else {
            return FAIL
        }
        // 序列码 待解析
        if (response.size == 7) {
            // In the seven-byte replies handled here and in the next two parsers, byte 5 is the
            // sequence byte and byte 6 the status, while byte 4 is never read.
            val sn = response.copyOfRange(5, 6)[0]
            handleReceiveOpCodeSn(sn)
            val result = byteArrayOf(0x00)
            System.arraycopy(response, 6, result, 0, 1)
            val statusValue = result.first().toInt()
            val success = 0x00
            if (statusValue == success) {
                return SUCCESS
            } else {
                // The status converts with sign, so it lies in -128 to 127 and can never equal
                // SUCCESS (300) or FAIL (-300); a caller can therefore tell a raw status apart
                // from the two constants.
                return statusValue
            }
        } else {
            return FAIL
        }
    }


    /**
     * 解析设备是否允许切包
     */
    fun analysisDeviceIfCanUpdate(response: ByteArray): Int {
        // 帧头标识 4个字节
        val preRouteIdentification = response.copyOfRange(0, 4)
        // Same header and seven-byte rule as analysisDeviceChangeDeviceResponse, but the status
        // goes into canUpdateResult and SUCCESS is returned for any value.
        val expectPreRouteIdentification = byteArrayOf(0xC0.toByte(), 0xE2.toByte(), 0x00, 0x03)
        if (preRouteIdentification.contentEquals(expectPreRouteIdentification)) {
        } else {
            return FAIL
        }
        // 序列码 待解析
        if (response.size == 7) {
            val sn = response.copyOfRange(5, 6)[0]
            handleReceiveOpCodeSn(sn)
            val result = byteArrayOf(0x00)
            System.arraycopy(response, 6, result, 0, 1)
            canUpdateResult = result.first() as Byte
            // A new all-zero start address replaces firstOffsetAddress and the block offset is
            // cleared, so the next upload frame uses the address that analysisEnterUpdateMode
            // copies in, not one left over from an earlier run.
            firstOffsetAddress = byteArrayOf(0x00, 0x00, 0x00, 0x00)
            sendFirmwareUpdateBlockOffsetAddress = null
        } else {
            return FAIL
        }
        return SUCCESS
    }


    /**
     * 解析固件更新状态
     */
    fun analysisDeviceRefreshFirmwareStatus(response: ByteArray): Int {
        // 帧头标识 4个字节
        sendBlockStatus = 0
        // sendBlockStatus was already reset to 0 before any check, so even a rejected reply puts
        // packaging back into wrapping mode.
        val preRouteIdentification = response.copyOfRange(0, 4)
        val expectPreRouteIdentification = byteArrayOf(0xC0.toByte(), 0xE6.toByte(), 0x00, 0x03)
        if (preRouteIdentification.contentEquals(expectPreRouteIdentification)) {
        } else {
            return FAIL
        }
        // 序列码 待解析
        if (response.size == 7) {
            val sn = response.copyOfRange(5, 6)[0]
            handleReceiveOpCodeSn(sn)
            val result = byteArrayOf(0x00)
            System.arraycopy(response, 6, result, 0, 1)
            // The status is kept in updateResult, and SUCCESS is returned for any status, so
            // callers must read updateResult to learn the outcome.
            updateResult = result.first() as Byte
            return SUCCESS
        } else {
            return FAIL
        }
    }

    /**
     * 解析进入升级模式的响应：结果为1时失败，
     * 否则读取首次偏移地址、首次更新包长度以及是否需要crc32校验
     */
    fun analysisEnterUpdateMode(response: ByteArray): Int {
        //设备是否进入了升级模式
        if (response.size < 7) {
            // At least seven bytes are needed: header at 0 to 2, sequence byte at 5 and status at
            // 6; byte 3 is not compared.
            return FAIL
        }
        // 帧头标识 3个字节
        val pre = response.copyOfRange(0, 3)
        val expectPre = byteArrayOf(0xC0.toByte(), 0xE3.toByte(), 0x00)
        if (pre.contentEquals(expectPre)) {
        } else {
            Log.e("", "设备是否进入了升级模式响应命令校验不合格")
            return FAIL
        }
        val sn = response.copyOfRange(5, 6)[0]
        handleReceiveOpCodeSn(sn)

        val result = byteArrayOf(0x00)
        System.arraycopy(response, 6, result, 0, 1)
        val statusValue = result.first().toInt()
        val success = 0x01
        // A status of 1 makes the method fail and clears enterModeResult; every other status
        // continues as accepted.
        if (statusValue == success) {
            enterModeResult = null
            return FAIL
        } else {
            // An accepted reply must also carry the 4-byte start address at bytes 7 to 10 and the
            // 2-byte length at 11 and 12, so it needs at least 13 bytes.
            if (response.size < 13) {
                enterModeResult = null
                return FAIL
            }
            // Both copies below write into the existing arrays, so any reference to
            // firstOffsetAddress or firstDataLength held elsewhere sees the new bytes.
            enterModeResult = statusValue.toByte()
            // 首次偏移地址
            System.arraycopy(response, 7, firstOffsetAddress, 0, 4)
            // 首次需要更新包长度
            System.arraycopy(response, 11, firstDataLength, 0, 2)
            //是否需要crc32校验
            if (response.size>=14){
                // Byte 13 is optional: a 13-byte reply sets needCrc32 to null, while a 14-byte
                // reply stores that byte.
                val calCrcResult = byteArrayOf(0x00)
                System.arraycopy(response, 13, calCrcResult, 0, 1)
                needCrc32 = calCrcResult.first()
            }else{
                needCrc32 = null
            }
            return SUCCESS
        }
    }


    /**
     * 解析发送固件更新包的响应
     */
    fun analysisSendFirmwareUpdateBlock(response: ByteArray): Int {
        // 帧头标识 2个字节
        sendBlockStatus = 1
        // sendBlockStatus was set to 1 before any check, so packagingHeaderAndFooterByWuQi stops
        // wrapping for dual devices from here. Only two header bytes are compared, and the reply
        // must be longer than four bytes so that the status at byte 4 exists.
        val preRouteIdentification = response.copyOfRange(0, 2)
        val expectPreRouteIdentification = byteArrayOf(0xC0.toByte(), 0xE5.toByte())
        if (preRouteIdentification.contentEquals(expectPreRouteIdentification) && response.size > 4) {
            val errStatus = byteArrayOf(0x00)
            System.arraycopy(response, 4, errStatus, 0, 1)
            // 0x00
            statusResult = errStatus.first() as Byte
            // With status 0 the reply reads as follows: sequence at 5, block result at 6, then, in
            // a reply of at least 15 bytes, the next offset at 7 to 10, data length at 11 and 12
            // and delay at 13 and 14.
            if (statusResult == 0x00.toByte()){
                if (response.size < 7) {
                    return FAIL
                }

                val sn = response.copyOfRange(5, 6)[0]
                val result = byteArrayOf(0x00)
                System.arraycopy(response, 6, result, 0, 1)
                // 固件更新分包的包传输结果 0x00
                sendFirmwareUpdateBlockResult = result.first() as Byte
                // The three arrays are allocated once and then overwritten in place on each later
                // success.
                if (sendFirmwareUpdateBlockResult == 0x00.toByte() && response.size >= 15) {
                    // 首次偏移地址
                    if (sendFirmwareUpdateBlockOffsetAddress == null) {
                        sendFirmwareUpdateBlockOffsetAddress = byteArrayOf(0x00, 0x00, 0x00, 0x00)
                    }
                    if (sendFirmwareUpdateBlockDataLength == null) {
                        // 首次需要更新包长度
                        sendFirmwareUpdateBlockDataLength = byteArrayOf(0x00, 0x00)
                    }

                    if (sendFirmwareUpdateBlockDelayTime == null) {
                        sendFirmwareUpdateBlockDelayTime = byteArrayOf(0x00, 0x00)
                    }
                    // 首次偏移地址
                    System.arraycopy(response, 7, sendFirmwareUpdateBlockOffsetAddress, 0, 4)
                    // 首次需要更新包长度
                    System.arraycopy(response, 11, sendFirmwareUpdateBlockDataLength, 0, 2)
                    // 线性延时时间
                    System.arraycopy(response, 13, sendFirmwareUpdateBlockDelayTime, 0, 2)
                    // The sequence byte is acknowledged only on this path, so after every other
                    // outcome the frame stays pending.
                    handleReceiveOpCodeSn(sn)
                } else {
                    // Clearing all three makes the next attachSendUpdateDataListSync fall back to
                    // firstOffsetAddress.
                    sendFirmwareUpdateBlockOffsetAddress = null
                    sendFirmwareUpdateBlockDelayTime = null
                    sendFirmwareUpdateBlockDataLength = null
                    return FAIL
                }
            }
        }
        else {
            return FAIL
        }
        return SUCCESS
    }


    /**
     * Unlike the other parsers, this one reports a failed check as -1, not FAIL, and a successful
     * parse returns the raw signed status byte.
     */
    fun analysisExitUpdateMode(response: ByteArray): Int {
        // 帧头标识 4个字节
        val pre = response.copyOfRange(0, 4)
        val expectPre = byteArrayOf()
        if (pre.contentEquals(expectPre) && response.size == 7) {
            val opCode = response.copyOfRange(5, 6)[0]
            handleReciveOpCodeSn(opCode)
            val errStatus = byteArrayOf(0x00)
            System.arraycopy(response, 6, errStatus, 0, 1)
            // 0x00
            return errStatus[0].toInt()
        } else {
            return -1
        }
    }



    /**
     * 解析通知更新指令的响应
     */
    fun analysisNotifyUpdateMode(response: ByteArray): Int {
        // 帧头标识 4个字节
        val preRouteIdentification = response.copyOfRange(0, 4)
        val expectPreRouteIdentification = byteArrayOf()
        if (preRouteIdentification.contentEquals(expectPreRouteIdentification) && response.size == 6) {
            val opCode = response.copyOfRange(5, 6)[0]
            handleReceiveOpCodeSn(opCode)
            val errStatus = byteArrayOf(0x00)
            // Here the status comes from byte 4, while the sequence byte comes from byte 5.
            System.arraycopy(response, 4, errStatus, 0, 1)
            // 0x00
            return errStatus[0].toInt()
        } else {
            return FAIL
        }
    }


    /**
     * 设置设备重启
     */
    fun analysisSetDeviceReboot(response: ByteArray): Int {
        // 帧头标识 4个字节
        val preRouteIdentification = response.copyOfRange(0, 4)
        // Six-byte reply with status at byte 4 and sequence at byte 5; the status goes into
        // resetResult and SUCCESS is returned for any value.
        val expectPreRouteIdentification = byteArrayOf(0xC0.toByte(), 0x03, 0x00, 0x02)
        if (preRouteIdentification.contentEquals(expectPreRouteIdentification) && response.size == 6) {
            val opCode = response.copyOfRange(5, 6)[0]
            handleReceiveOpCodeSn(opCode)
            val errStatus = byteArrayOf(0x00)
            System.arraycopy(response, 4, errStatus, 0, 1)
            // 0x00
            val resetStatus = errStatus.first() as Byte
            resetResult = resetStatus
            return SUCCESS
        } else {
            return FAIL
        }
    }


    /**
     * 查询固件更新进度
     */
    fun analysisDeviceSyncResponse(response: ByteArray): Int {
        // 帧头标识 4个字节
        val preRouteIdentification = response.copyOfRange(0, 4)
        // Unlike the refresh-status parser, this one returns FAIL for any non-zero status, after
        // storing it in syncResult and acknowledging the sequence byte.
        val expectPreRouteIdentification = byteArrayOf(0xC0.toByte(), 0xE8.toByte(), 0x00, 0x03)
        if (preRouteIdentification.contentEquals(expectPreRouteIdentification) && response.size == 7) {
            val sn = response.copyOfRange(5, 6)[0]
            handleReceiveOpCodeSn(sn)
            syncResult = response[6]
            if (syncResult == 0x00.toByte()) {
                return SUCCESS
            } else {
                return FAIL
            }
        } else {
            return FAIL
        }
    }

    /**
     * 设置设备更新文件偏移量
     */
    fun analysisDeviceUpdateFileInfoOffset(response: ByteArray): Int {
        // 帧头标识 4个字节
        val preRouteIdentification = response.copyOfRange(0, 4)
        // Twelve-byte reply: sequence at 5, then four offset bytes at 6 to 9 and two length bytes
        // at 10 and 11, copied into the existing offset and length arrays, which
        // attachDeviceIfCanUpdate later reads.
        val expectPreRouteIdentification = byteArrayOf(0xC0.toByte(), 0xE1.toByte(), 0x00, 0x08)
        if (preRouteIdentification.contentEquals(expectPreRouteIdentification) && response.size == 12) {
            val sn = response.copyOfRange(5, 6)[0]
            handleReceiveOpCodeSn(sn)
            // 固件在内存中的偏移地址，相对地址，相对于bin文件内部首地址 大/小端模式是否改变？
            System.arraycopy(response, 6, offset, 0, 4)
            // 固件更新偏移实际长度
            System.arraycopy(response, 10, length, 0, 2)
        } else {
            return FAIL
        }
        return SUCCESS
    }

    /* TODO ****************************** 组包***********************************************************************************************************/
    /**
     * 获取设备信息
     */
    fun attachDeviceInformation(): ByteArray {
        // Every builder except attachNotifyUpdateMode and attachSendUpdateDataListSync resets
        // sendBlockStatus to 0. This one does not advance the counter, so the frame carries the
        // current value and the next builder uses the value after it.
        sendBlockStatus = 0
        val originData = byteArrayOf(0xC0.toByte(), 0xE0.toByte(), 0x00, 0x01, opCodeSn)
        sentDataFramesHashMap[opCodeSn] = originData
        Log.e(TAG, this.toString() + "" + opCodeSn)
        return originData
    }

    /**
     * 发起切包型号
     */
    fun attachChangeDevice(): ByteArray {
        sendBlockStatus = 0
        var data =  byteArrayOf(0xC0.toByte(), 0xE7.toByte(), 0x00, 0x01,
                handleOpCodeSn())
        data = ByteUtil.concatAll(data)
        // opCodeSn was already advanced while the array was built, so this key equals the frame's
        // last byte; the other builders rely on the same order.
        sentDataFramesHashMap[opCodeSn] = data
        Log.e(TAG, this.toString() + "" + opCodeSn)
        return data
    }

    /**
     * 询问是否可以升级
     */
    fun attachDeviceIfCanUpdate(updateFileFlagInfo: ByteArray): ByteArray {
        // Frame: two header bytes, a length field holding the stored length plus 1, the new
        // sequence byte and updateFileFlagInfo. If analysisDeviceUpdateFileInfoOffset stored a
        // length that decodes to 20, the field encodes 21, so that parser must run first; with the
        // zero default the field encodes 1.
        sendBlockStatus = 0
        // 帧头帧尾还有数据打包
        val data = ByteUtil.concatAll(byteArrayOf(0xC0.toByte(), 0xE2.toByte()),
                ByteUtil.unIntToByteArray(ByteUtil.unIntFrom2Bytes(length, 0, false) + 1, false),
                byteArrayOf(handleOpCodeSn()),
                updateFileFlagInfo)
        sentDataFramesHashMap[opCodeSn] = data
        Log.e(TAG, this.toString() + "" + opCodeSn)
        return data
    }

    /**
 * 设置设备更新进度
 */
    fun attachDeviceRefreshFirmwareStatus(): ByteArray {
        sendBlockStatus = 0
        val originData = byteArrayOf(0xC0.toByte(), 0xE6.toByte(), 0x00, 0x01,
                handleOpCodeSn())
        sentDataFramesHashMap[opCodeSn] = originData
        Log.e(TAG, this.toString() + "" + opCodeSn)
        return originData
    }


    /**
     * 固件更新请求进入指定模式 普通升级 盲升 等
     */
    fun attachEnterUpdateMode(): ByteArray {
        sendBlockStatus = 0
        val originData = byteArrayOf(0xC0.toByte(),
                0xE3.toByte(),
                0x00,
                0x01,
                handleOpCodeSn())
        sentDataFramesHashMap[opCodeSn] = originData
        Log.e(TAG, this.toString() + "" + opCodeSn)
        return originData
    }


    /**
     * 固件请求退出升级指令
     */
    fun attachExitUpdateMode(): ByteArray {
        sendBlockStatus = 0

        val originData = byteArrayOf(0xC0.toByte(),
                0xE4.toByte(),
                0x00,
                0x01,
                handleOpCodeSn())
        sentDataFramesHashMap[opCodeSn] = originData
        Log.e(TAG, this.toString() + "" + opCodeSn)
        return originData
    }



    /**
     * 发送通知更新指令
     */
    fun attachNotifyUpdateMode(): ByteArray {
        // This four-byte frame has no fourth header byte and leaves sendBlockStatus as it is.
        val data =  byteArrayOf(0xC0.toByte(),
                0xE7.toByte(),
                0x01,
                handleOpCodeSn())
        sentDataFramesHashMap[opCodeSn] = data
        Log.e(TAG, this.toString() + "" + opCodeSn)
        return data
    }


    /**
     * 设置设备重启
     */
    fun attachSetDeviceReboot(reset: ByteArray = byteArrayOf(0x00)): ByteArray {
        sendBlockStatus = 0
        // The reset argument goes after the sequence byte; by default a single 0x00 is sent.
        val data = ByteUtil.concatAll(byteArrayOf(0xC0.toByte(), 0x03, 0x00, 0x02, handleOpCodeSn()), reset)
        sentDataFramesHashMap[opCodeSn] = data
        Log.e(TAG, this.toString() + "" + opCodeSn)
        return data
    }


    /**
     * 同步设备升级进度
     */
    fun attachDeviceSyncFirmwareStatus(): ByteArray {
        sendBlockStatus = 0
        val bodyData = byteArrayOf(0xC0.toByte(),
                0xE8.toByte(),
                0x00,
                0x01,
                handleOpCodeSn())
        sentDataFramesHashMap.put(opCodeSn, bodyData)
        Log.e(TAG,   this.toString() + "" + opCodeSn)
        return bodyData
    }


    /**
     * 设置设备更新文件信息偏移量
     */
    fun attachDeviceUpdateFileInfoOffset(): ByteArray {
        sendBlockStatus = 0
        val originData = byteArrayOf(0xC0.toByte(),
                0xE1.toByte(),
                0x00,
                0x01,
                handleOpCodeSn())
        sentDataFramesHashMap[opCodeSn] = originData
        Log.e(TAG, this.toString() + "" + opCodeSn)
        return originData
    }


    /**
     * 开始升级
     */
    fun attachSendFirmwareUpdateBlock(lengthByteArray: ByteArray,updateData:ByteArray): ByteArray {
        sendBlockStatus = 0
        //拼接
        val bodyData = ByteUtil.concatAll(byteArrayOf(0xC0.toByte(), 0xE5.toByte()), lengthByteArray, byteArrayOf(handleOpCodeSn()), updateData)

        sentDataFramesHashMap[opCodeSn] = bodyData
        Log.e(TAG, this.toString() + "" + opCodeSn)
        return bodyData
    }

    /**扩展出来包多包*/
    fun attachSendFirmwareUpdateBlockList(updateDataLists:List<ByteArray>) : List<ByteArray>{
        // Each block passes through attachSendFirmwareUpdateBlock, so each takes its own sequence
        // byte and its own map entry; its length field encodes the block size plus 1, so a
        // 200-byte block gets 201.
        var finalList = mutableListOf<ByteArray>()
        updateDataLists.forEach {
            val lengthByteArray = ByteUtil.unIntToByteArray(it.size + 1, false)
            finalList.add(
                    lengthByteArray.let { it1 ->
                        attachSendFirmwareUpdateBlock(
                                it1,
                                it
                        )
                    }
            )
        }
        // The whole list is stored only under the last block's sequence byte: three blocks built
        // from counter 4 use 5, 6 and 7, and the list is keyed by 7. An empty input stores an
        // empty list under the current counter.
        sendDataWholeFramesHashMap[opCodeSn] = finalList
        return finalList
    }





    /**扩展出来包多包，超过550字节时按550字节分段*/
    fun attachSendUpdateDataListSync(update:ByteArray) : MutableList<ByteArray>{
        var finalList = mutableListOf<ByteArray>()


        // The checksum comes from CommonFuns.ffGetCrc32ByteArray over the update bytes and is
        // placed after them in the frame.
        val firmwareRealCrc32 = CommonFuns.ffGetCrc32ByteArray(ByteUtil.concatAll(update), false)
        // Setting 1 here lets packagingHeaderAndFooterByWuQi skip its wrapper for dual devices
        // until a builder resets it to 0.
        sendBlockStatus = 1
        // The offset from the last successful block reply wins; before any block reply, the
        // address from analysisEnterUpdateMode is used.
        val packetAddress: ByteArray? = sendFirmwareUpdateBlockOffsetAddress ?: firstOffsetAddress

        // Frame order: header, length field, new sequence byte, address, update, checksum and
        // trailing 0x33. The length is update.size + 5 + the address size, so 100 update bytes
        // with a 4-byte address give 109; toShort keeps only the low 16 bits, so totals above
        // 32767 turn negative.
        val originData = ByteUtil.concatAll(byteArrayOf(),
                byteArrayOf(0xC0.toByte(), 0xE5.toByte()),
                ByteUtil.shortToByteArray((update.size + 5 + (packetAddress?.size ?: 0)).toShort(), false),
                byteArrayOf(handleOpCodeSn()),
                packetAddress,
                update,
                firmwareRealCrc32,
                byteArrayOf(0x33)
        )


        // Frames over 550 bytes are cut into consecutive 550-byte chunks plus a shorter final one,
        // so a 1200-byte frame yields 550, 550 and 100 bytes; a frame of exactly 550 bytes stays
        // whole.
        if (originData.size > 550) {
            Log.e(TAG, "" + originData.size +" = " + ProtocolUtil.byteFormatString(update))
            var start = 0
            while (start<originData.size){
                val realLength =  if(( originData.size - start) >550){550} else {originData.size - start}
                val tmporiginDataPiece = ByteUtil.copyByte(originData, start, realLength)
                finalList.add(tmporiginDataPiece)
                start += 550
            }
        }else{
            finalList.add(originData)
        }
        // The unsplit frame goes into sentDataFramesHashMap and the chunks into
        // sendDataWholeFramesHashMap under the same sequence byte, so one acknowledgement removes
        // both.
        sentDataFramesHashMap[opCodeSn] = originData
        sendDataWholeFramesHashMap[opCodeSn] = finalList
        Log.e(TAG, this.toString() + "" + opCodeSn)
        return finalList
    }





    /**
     * 解包小米包装固然协议头跟尾
     */
    fun deblockingHeaderAndFooterByXiaoMi(response: ByteArray): ByteArray {
        if (response.size < 4) {
            return byteArrayOf(0x00, 0x00, 0x00, 0x00)
        }
        val pre = response.copyOfRange(0, 3)
        val expectPre = byteArrayOf()
        val tail = response.copyOfRange(response.size - 1, response.size)
        val expectEnd = byteArrayOf()
        if (pre.contentEquals(expectPre) && tail.contentEquals(expectEnd)) {
            return response.copyOfRange(3, response.size - 1)
        }
        return byteArrayOf(0x00, 0x00, 0x00, 0x00)
    }

    /**
     * 解包物奇包装固然协议头跟尾
     */
    fun deblockingHeaderAndFooterByWuQi(response: ByteArray): ByteArray {
        // Strips a three-byte header and a one-byte trailer when both match, so AA 55 00 C0 E3 33
        // becomes C0 E3. Input under four bytes or with ends that do not match gives four zero
        // bytes, which fail the length or header checks of each parser in this class.
        if (response.size < 4) {
            return byteArrayOf(0x00, 0x00, 0x00, 0x00)
        }
        val pre = response.copyOfRange(0, 3)
        val expectPre = byteArrayOf(0xAA.toByte(), 0x55, 0x00)
        val tail = response.copyOfRange(response.size - 1, response.size)
        val expectEnd = byteArrayOf(0x33)
        if (pre.contentEquals(expectPre) && tail.contentEquals(expectEnd)) {
            return response.copyOfRange(3, response.size - 1)
        }
        return byteArrayOf(0x00, 0x00, 0x00, 0x00)
    }

    /**
     * 包装物奇数据提及头跟尾
     */
    fun packagingHeaderAndFooterByWuQi(data: ByteArray): ByteArray {
        // 双耳且处于发送升级数据阶段时不再包装
        return if (sendBlockStatus == 1 && isDual == true) {
            data
        } else {
            // Wrapping adds three header bytes and one trailer, giving data.size + 4 bytes. It is
            // skipped only while sendBlockStatus is 1 and isDual is exactly true, and a null
            // isDual counts as not dual.
            ByteUtil.concatAll(
                    byteArrayOf(0xAA.toByte(), 0x55, 0x00),
                    data,
                    byteArrayOf(0x33)
            )
        }
    }


    /**
     * 包装小米数据提及头跟尾
     */
    fun packagingHeaderAndFooterByXiaoMi(data: ByteArray): ByteArray {
        return ByteUtil.concatAll(
                byteArrayOf(),
                data,
                byteArrayOf()
        )
    }

    /** 执行清理任务 */
    fun clear() {
        // Resets only this instance's counter but empties the shared maps for every instance;
        // replies that later carry the dropped sequence bytes are only logged.
        clearOpCodeSn()
        sentDataFramesHashMap.clear()
        sendDataWholeFramesHashMap.clear()
    }
    /** 清理序列码，指的是下次开始执行的时候使用（中途出错请用clear）*/
    fun clearOpCodeSn() {
        // Pending frames stay in the maps, so the next builder restarts at 1 and may replace an
        // entry still pending under that key.
        opCodeSn = 0x00
    }
}
