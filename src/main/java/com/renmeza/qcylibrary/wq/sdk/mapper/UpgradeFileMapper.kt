/*
 * Builds firmware-upgrade command payloads from the file at filePath and turns device replies into
 * result codes and messages, with all framing and parsing delegated to one lazily created
 * OTAProtocolInquireAndAnalyze. Control moves in pairs: a tran…Response method feeds a device
 * reply to the analyzer, which keeps offsets, lengths and result fields; a later attach… method
 * reads those fields, pulls that byte range from the file and hands it back to the analyzer to
 * frame the next command. A reply must therefore be analysed before the attach call that uses its
 * fields. attachDeviceIfCanUpdate records the file length that handleUpdateProgress divides by, so
 * it has to run before progress is computed. cancel resets the progress counter and the analyzer.
 */
package com.renmeza.qcylibrary.wq.sdk.mapper

import android.util.Log

import com.renmeza.qcylibrary.wq.sdk.OTAProtocolInquireAndAnalyze
import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil
import com.renmeza.qcylibrary.wq.sdk.utils.CommonFuns
import com.renmeza.qcylibrary.wq.sdk.utils.FileUtils
import com.renmeza.qcylibrary.wq.sdk.utils.ReadFromFileUtil

import java.util.HashMap

/**
 * All parsed reply state lives in inquireAndAnalyze, so the attach and tran calls of one instance
 * must share that one analyzer for offsets and lengths to line up.
 */
class UpgradeFileMapper(private var filePath: String) {
    val inquireAndAnalyze by lazy {
        OTAProtocolInquireAndAnalyze()
    }
    /**
     * Total file length in bytes, set only by attachDeviceIfCanUpdate, and the denominator of
     * handleUpdateProgress.
     */
    private var orgUpdateFileSize = 0L
    private var updateFileSize = 0L

    //发送命令的时候 固件的数据的发送一次的长度
    companion object {
        /**
         * Sits in the companion, so every instance shares it;
         * attachFirstSendFirmwareUpdateBlockSync overwrites it with the analyzer's value, or with
         * 512 when that value is null.
         */
        var mtuLength = 128
    }

    //按偏移地址和长度读取升级文件中的数据
    private fun attachCurrentUpdateData(
        offsetAddress: ByteArray?,
        dataLength: ByteArray?,
        needCrc32: Byte?,
        isBoxBase: Boolean = false
    ): ByteArray {
        // The offset is decoded from four bytes into a Long and the length from only two bytes, so
        // the size of one read is bounded by what two bytes can encode.
        val longOffsetAddress = ByteUtil.unLongFrom4Bytes(offsetAddress, 0, false)
        val intDataLength = ByteUtil.unIntFrom2Bytes(dataLength, 0, false)
        val result =
            ReadFromFileUtil.readFileByIndexByte(filePath, longOffsetAddress, intDataLength)
        return result
    }

    /**
     * 设备是否可以升级
     */
    fun attachDeviceIfCanUpdate(): ByteArray {
        // Offset and length come from the parse done in tranDeviceUpdateFileInfoOffsetResponse, so
        // that reply must be analysed before this call.
        val outData = ReadFromFileUtil.readFileByIndexByte(
            filePath,
            ByteUtil.unLongFrom4Bytes(inquireAndAnalyze.offset, 0, false),
            ByteUtil.unIntFrom2Bytes(inquireAndAnalyze.length, 0, false)
        )
        // Stored here so handleUpdateProgress has a total to measure the device's requested offset
        // against.
        orgUpdateFileSize = FileUtils.getFileLength(filePath)
        return inquireAndAnalyze.attachDeviceIfCanUpdate(outData)
    }

    /**
     * 第一次发送升级数据块，数据后附加CRC32
     */
    fun attachFirstSendFirmwareUpdateBlock(): ByteArray {
        var outData = attachCurrentUpdateData(
            inquireAndAnalyze.firstOffsetAddress,
            inquireAndAnalyze.firstDataLength,
            inquireAndAnalyze.needCrc32
        )
        var crc32: ByteArray? = null
        // The CRC32 covers only the block just read, and it is appended after the data.
        crc32 = CommonFuns.ffGetCrc32ByteArray(
            ByteUtil.concatAll(outData),
            false
        )
        outData = ByteUtil.concatAll(outData, crc32)
        // The length field is the payload size plus one; for example, data and CRC totalling 104
        // bytes give a field that encodes 105.
        val length = ByteUtil.unIntToByteArray(outData.size + 1, false)


        return inquireAndAnalyze.attachSendFirmwareUpdateBlock(length, outData)
    }

    /**
     * 第一次升级的同步数据  这里应该全部获取完整  交给sdk处理切割 平分命令
     * @return
     */
    fun attachFirstSendFirmwareUpdateBlockSync(isBoxBase: Boolean = false): List<ByteArray> {
        //未给出mtu长度时默认512
        mtuLength = inquireAndAnalyze.mtuLength ?: 512
        // Unlike attachFirstSendFirmwareUpdateBlock, no CRC is added here; the raw block goes to
        // the analyzer, which returns it as a list of byte arrays.
        val outData = attachCurrentUpdateData(
            inquireAndAnalyze.firstOffsetAddress,
            inquireAndAnalyze.firstDataLength,
            inquireAndAnalyze.needCrc32,
            isBoxBase
        )
        return inquireAndAnalyze.attachSendUpdateDataListSync(outData)
    }


    /**
     * 发送更新块
     * @return <数组，延迟处理时间>
     */
    fun attachSendFirmwareUpdateBlock(): Pair<ByteArray?, Long> {
        //解析出来的延迟处理时间
        val sendFirmwareUpdateBlockDelayTime =
            ByteUtil.unIntFrom2Bytes(inquireAndAnalyze.sendFirmwareUpdateBlockDelayTime, 0, false).toLong()
        //如果偏移地址 和 数据长度都是0 直接处理就好了
        if (inquireAndAnalyze.sendFirmwareUpdateBlockOffsetAddress!!.contentEquals(byteArrayOf(0x00, 0x00, 0x00, 0x00)) &&
            inquireAndAnalyze.sendFirmwareUpdateBlockDataLength!!.contentEquals(byteArrayOf(0x00, 0x00))
        ) {
            // An all-zero offset and length means there is no data to read; handleUpdateProgress
            // treats the same pair as completion, so callers get a null command with only the
            // delay.
            return null to sendFirmwareUpdateBlockDelayTime
        }
        // Framed the same way as the first block: data, then its CRC32, then a length of the
        // payload size plus one.
        var outData = attachCurrentUpdateData(
            inquireAndAnalyze.sendFirmwareUpdateBlockOffsetAddress,
            inquireAndAnalyze.sendFirmwareUpdateBlockDataLength,
            inquireAndAnalyze.needCrc32
        )
        var crc32: ByteArray? = null
        crc32 = CommonFuns.ffGetCrc32ByteArray(
            ByteUtil.concatAll(outData),
            false
        )
        outData = ByteUtil.concatAll(outData, crc32)
        val length = ByteUtil.unIntToByteArray(outData.size + 1, false)
        return inquireAndAnalyze.attachSendFirmwareUpdateBlock(length, outData) to
            sendFirmwareUpdateBlockDelayTime
    }

    /**
     * 发送更新块
     * @return <数组，延迟处理时间>
     */
    fun attachSendFirmwareUpdateBlockSync(isBoxBase: Boolean = false): Pair<List<ByteArray>, Long> {
        //解析出来的延迟处理时间
        val sendFirmwareUpdateBlockDelayTime =
            ByteUtil.unIntFrom2Bytes(inquireAndAnalyze.sendFirmwareUpdateBlockDelayTime, 0, false).toLong()
        //如果偏移地址 和 数据长度都是0 直接处理就好了
        if (inquireAndAnalyze.sendFirmwareUpdateBlockOffsetAddress!!.contentEquals(byteArrayOf(0x00, 0x00, 0x00, 0x00)) &&
            inquireAndAnalyze.sendFirmwareUpdateBlockDataLength!!.contentEquals(byteArrayOf(0x00, 0x00))
        ) {
            // The empty list plays the role that null plays in attachSendFirmwareUpdateBlock, so
            // callers should test for emptiness.
            return emptyList<ByteArray>() to sendFirmwareUpdateBlockDelayTime
        }
        // As in the first sync block, the data goes to the analyzer without a CRC.
        val outData = attachCurrentUpdateData(
            inquireAndAnalyze.sendFirmwareUpdateBlockOffsetAddress,
            inquireAndAnalyze.sendFirmwareUpdateBlockDataLength,
            inquireAndAnalyze.needCrc32,
            isBoxBase
        )

        return inquireAndAnalyze
            .attachSendUpdateDataListSync(outData) to sendFirmwareUpdateBlockDelayTime
    }

    /**
     * 转为字节数组，每个值都是0-255的整数
     */
    fun byteArrayOfInts(vararg ints: Int) =
        ByteArray(ints.size) { pos -> ints[pos].toByte() }

    /**
     * 对设备改变主附耳响应进行解析
     */
    fun tranDeviceChangeDeviceResponse(response: ByteArray): Boolean {
        // Only 300 counts as success; every other code is logged under the WQOTA tag and reported
        // as false.
        val tranResult = inquireAndAnalyze.analysisDeviceChangeDeviceResponse(response)
        if (tranResult == 300) {
            return true
        }
        Log.e("WQOTA", "设备主附耳切换结果 错误码" + tranResult)
        return false
    }

    /**
     * Codes 0 and 3 both allow the update and differ only in single or double backup; any code
     * missing from this map is reported as "未知".
     */
    private val canUpdateMap: MutableMap<Int, String> = HashMap<Int, String>().apply {

        this[0] = "可以更新且系统是单备份"
        this[1] = "设备低电量"
        this[2] = "升级固件信息错误"
        this[3] = "可以更新且系统是双备份"
        this[16] = "双耳断连，请关盖后开盖重新升级"
        this[17] = "充电盒被关闭"
        this[18] = "无设备或单设备放入充电盒"
        this[19] = "单耳模式不可升级，请重新配对"
    }

    /**
     * Read by tranDeviceRefreshFirmwareStatusResponse, where only 0 means the upgrade finished.
     */
    private val updateResultMap: MutableMap<Int, String> = HashMap<Int, String>().apply {

        this[0] = "升级完成"
        this[1] = "升级数据校验出错"
        this[2] = "升级失败"
        this[3] = "加密key不匹配"
        this[4] = "升级文件出错"
        this[5] = "uboot不匹配"
    }

    /**
     * Read by tranSendFirmwareUpdateBlockResponse to label the status of each block the device
     * acknowledges.
     */
    private val statusResultMap: MutableMap<Int, String> = HashMap<Int, String>().apply {

        this[0] = "命令执行成功"
        this[1] = "命令执行失败"
        this[2] = "未知命令"
        this[3] = "命令处理繁忙"
        this[4] = "没有响应"
        this[5] = "CRC校验失败"
        this[6] = "所有数据CRC校验失败"
        this[7] = "参数错误"
        this[8] = "数据\u2ed3度超范围"
        this[9] = "设备不支持此操作"
        this[10] = "批量操作，部分操作失败"
        this[11] = "命令无法送达"
    }

    /**
     * 对设备是否可以升级的回复进行解析
     * 数组第一个元素是返回的结果码    第二个是解析之后的字符串
     */
    fun tranDeviceIfCanUpdateResponse(response: ByteArray): Array<Any>? {
        // canUpdateResult is read only after the analyzer returns 300; for example, code 3 yields
        // [3, "可以更新且系统是双备份"] and an unmapped code 7 yields [7, "未知"].
        if (inquireAndAnalyze.analysisDeviceIfCanUpdate(response) == 300) {
            val result = this.canUpdateMap[inquireAndAnalyze.canUpdateResult!!.toInt()]
            return if (result != null) {
                arrayOf<Any>(inquireAndAnalyze.canUpdateResult!!.toInt(), result)
            } else {
                arrayOf<Any>(inquireAndAnalyze.canUpdateResult!!.toInt(), "未知")
            }
        }
        return null
    }


    /**
     * 对设备信息进行解析
     */
    fun tranDeviceInformationResponse(response: ByteArray): Array<Any?>? {

        // Callers index the result by position: version info, battery, then the tws, left and dual
        // flags (false when null), then vid and pid (empty when null).
        if (inquireAndAnalyze.analysisDeviceInformation(response) == 300) {
            //获取到Ver看看
            val versionInfos = inquireAndAnalyze.versionInfos
            val multiBattery = inquireAndAnalyze.multiBattery
            val twsConnect = inquireAndAnalyze.isTwsConnect ?: false
            val left = inquireAndAnalyze.isLeft ?: false
            val dual = inquireAndAnalyze.isDual ?: false
            val vid = inquireAndAnalyze.vid ?: ""
            val pid = inquireAndAnalyze.pid ?: ""
            return arrayOf<Any?>(
                //设备信息
                versionInfos,
                //设备电量
                multiBattery,
                //设备主附耳信息
                twsConnect,
                left,
                dual,
                //vid
                vid,
                //pid
                pid,
            )
        }
        return null
    }

    /**
     * 对设备进入升级模式进行解析
     */
    fun tranDeviceEnterUpdateModeResponse(response: ByteArray): Array<Any?>? {

        if (inquireAndAnalyze.analysisEnterUpdateMode(response) == 300) {
            // Offset and length stay raw byte arrays here, and the CRC flag becomes 0 when absent;
            // these are the same fields attachFirstSendFirmwareUpdateBlock reads.
            return arrayOf<Any?>(
                inquireAndAnalyze.enterModeResult!!.toInt(),
                inquireAndAnalyze.firstOffsetAddress,
                inquireAndAnalyze.firstDataLength,
                inquireAndAnalyze.needCrc32 ?: 0x00.toByte()
            )
        }
        return null
    }

    /**
     * 对设备更新文件信息偏移量请求结果进行解析
     * 数组第一个元素是偏移地址    第二个是长度
     */
    fun tranDeviceUpdateFileInfoOffsetResponse(response: ByteArray): Array<Any>? {
        if (inquireAndAnalyze.analysisDeviceUpdateFileInfoOffset(response) == 300) {
            // Unlike the enter-mode reply, the offset and length are returned decoded as a Long
            // and an Int.
            return arrayOf<Any>(
                ByteUtil.unLongFrom4Bytes(inquireAndAnalyze.offset, 0, false),
                ByteUtil.unIntFrom2Bytes(inquireAndAnalyze.length, 0, false)
            )
        }
        return null
    }

    /**
     * 对开始发送升级数据返回的结果进行解析
     * 数组第一个元素是返回的结果码    第二个是解析之后的字符串
     */
    fun tranSendFirmwareUpdateBlockResponse(response: ByteArray): Array<Any>? {
        if (inquireAndAnalyze.analysisSendFirmwareUpdateBlock(response) == 300) {

            // Same lookup pattern as the can-update reply: the code plus its text, or "未知" when
            // the code has no entry.
            val result = this.statusResultMap[inquireAndAnalyze.statusResult!!.toInt()]
            return if (result != null) {
                arrayOf<Any>(inquireAndAnalyze.statusResult!!.toInt(), result)
            } else {
                arrayOf<Any>(inquireAndAnalyze.statusResult!!.toInt(), "未知")
            }
        }
        return null
    }

    /**
     * 对开始发送升级数据返回的结果进行获取升级进度的更新
     */
    fun handleUpdateProgress(): Int {
        //先获取到升级了的长度,判断一下升级是否完成，然后获得升级后剩下的数据多少和完成了多少，就可以获得进度了
        val sendFirmwareUpdateBlockDataLength =
            ByteUtil.unIntFrom2Bytes(inquireAndAnalyze.sendFirmwareUpdateBlockDataLength, 0, false)
        // The device's next requested offset shows how much of the file it already holds, so it
        // serves as the progress measure.
        val sendFirmwareUpdateBlockOffsetAddress =
            ByteUtil.unLongFrom4Bytes(inquireAndAnalyze.sendFirmwareUpdateBlockOffsetAddress, 0, false)
        updateFileSize = sendFirmwareUpdateBlockOffsetAddress
        val orgSendFirmwareUpdateBlockOffsetAddress = sendFirmwareUpdateBlockOffsetAddress
        val isComplete =
            sendFirmwareUpdateBlockDataLength == 0 && sendFirmwareUpdateBlockOffsetAddress == 0L
        if (!isComplete) {
            // Truncated percentage of the file reached; for example, offset 51200 in a 204800-byte
            // file gives 25, while the all-zero pair skips the division and returns 100.
            return (((orgSendFirmwareUpdateBlockOffsetAddress.toFloat()) / orgUpdateFileSize) * 100).toInt()
        }
        return 100
    }

    /**
     * 对设备更新状态回复进行解析
     * 数组第一个元素是返回的结果码    第二个是解析之后的字符串
     */
    fun tranDeviceRefreshFirmwareStatusResponse(response: ByteArray): Array<Any>? {
        if (inquireAndAnalyze.analysisDeviceRefreshFirmwareStatus(response) == 300) {
            // Code 0 maps to "升级完成"; codes outside 0 to 5 come back as "未知".
            val result = this.updateResultMap[inquireAndAnalyze.updateResult!!.toInt()]
            return if (result != null) {
                arrayOf<Any>(inquireAndAnalyze.updateResult!!.toInt(), result)
            } else {
                arrayOf<Any>(inquireAndAnalyze.updateResult!!.toInt(), "未知")
            }
        }
        return null

    }

    /**
     * 对清除更新进度的初始化状态
     */
    fun clearUpdateProgress() {
        // Only updateFileSize is reset; orgUpdateFileSize keeps its value until
        // attachDeviceIfCanUpdate runs again.
        updateFileSize = 0L
    }

    /**
     * 清除更新进度和之前的解析状态
     */
    fun cancel() {
        clearUpdateProgress()
        // Progress is reset before the analyzer's clear is called.
        inquireAndAnalyze.clear()
    }


    /**
     * 对设备重启状态回复进行解析
     * 数组只包含返回的结果码
     */
    fun tranDeviceSetDeviceRebootResponse(response: ByteArray): Array<Any>? {
        if (inquireAndAnalyze.analysisSetDeviceReboot(response) == 300) {
            // Only the reboot result code is returned, with no text lookup.
            return arrayOf<Any>(inquireAndAnalyze.resetResult!!.toInt())
        }
        return null
    }

    /**
     * 设备同步状态回复进行解析
     * 数组只包含返回的结果码
     */
    fun tranDeviceSyncFirmwareStatusResponse(response: ByteArray): Array<Any>? {
        if (inquireAndAnalyze.analysisDeviceSyncResponse(response) == 300) {
            // Only the sync result code is returned, with no text lookup.
            return arrayOf<Any>(inquireAndAnalyze.syncResult!!.toInt())
        }
        return null
    }

    /**
     * 重置命令序号
     */
    fun resetAffiliate() {
        // The command sequence number belongs to the analyzer, so resetting it goes through
        // clearOpCodeSn.
        inquireAndAnalyze.clearOpCodeSn()
    }
}
