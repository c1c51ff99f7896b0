/*
 * Turns raw BLE advertisements into auto-connect matches for AutoConnectBleScanner. onScanResult
 * drops short or repeated records, stores each result in the scanner's scanResults and restarts a
 * 200 ms debounced job on the scanner's single-thread scope. That job walks a snapshot of all
 * stored results and, for each one, tries several advertisement layouts in turn: a
 * JieliAdvertisementParser parse, pid-based address extraction, an address at a fixed offset, a
 * pid 2036 layout and a manufacturer beacon. Each branch derives a classic address and compares it
 * with connectedDevices. A supported match calls the listener, cancels the countdown, stops the
 * scan and ends the job; errors are logged and the next branch is tried.
 */
package com.evsaza.jlab.ui.autoconnect

import android.annotation.SuppressLint
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.BluetoothOption
import com.evsaza.jlab.platform.bluetrum.DeviceBeacon
import com.realsil.sdk.bbpro.ad.JieliAdvertisementParser
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("MissingPermission")
class MScanCallback(private val mAutoConnectBleDiscoveryManager: AutoConnectBleScanner) : ScanCallback() {
    companion object {
        /**
         * 判断是否包含特定字节序列。
         *
         *
         * Check if a sequence is included
         *
         * @param sequence 被检查的字节数组。
         * @param partialSequence 部分字节序列。
         * @return 如果包含该字节序列，则为true，否则为false。
         */
        fun containsSequence(sequence: ByteArray, partialSequence: ByteArray): Boolean {
            // Slides a window of the pattern's length across the array. Example: sequence [1,2,3]
            // and pattern [2,3] give maxIndex 1; offset 0 yields [1,2], no match, and offset 1
            // yields [2,3], a match. A pattern longer than the sequence returns false at once.
            val maxIndex = sequence.size - partialSequence.size
            if (maxIndex < 0) {
                return false
            }
            for (i in 0..maxIndex) {
                val portion =
                    sequence.sliceArray(i until i + partialSequence.size)
                if (portion.contentEquals(partialSequence)) {
                    return true
                }
            }
            return false
        }

        /**
         * 检查给定的字节数组是否包含空序列。
         *
         *
         * Check if a sequence is included
         *
         * @param sequence 要检查的字节数组。
         * @return 如果给定的字节数组包含空序列，则为true，否则为false。
         */
        fun containsEmptySequence(sequence: ByteArray): Boolean {
            val emptySequence = byteArrayOf()
            return containsSequence(sequence, emptySequence)
        }

        /**
         * 检查给定的字节数组是否以空序列开头。
         *
         *
         * Check if a sequence starts
         *
         * @param sequence 要检查的字节数组。
         * @return 如果给定的字节数组以空序列开头，则为true，否则为false。
         */
        fun startsWithEmptySequence(sequence: ByteArray): Boolean {
            // The result is true only when both the prefix check and the containment check pass
            // for the same zero-length pattern.
            val emptySequence = byteArrayOf()
            return startsWithSequence(sequence, emptySequence)
                    && containsSequence(sequence, emptySequence)
        }

        /**
         * 检查给定的字节数组是否包含空片段。
         *
         *
         * Check if a sequence is included
         *
         * @param sequence 要检查的字节数组。
         * @return 如果给定的字节数组包含空片段，则为true，否则为false。
         */
        fun containsEmptyFragment(sequence: ByteArray): Boolean {
            val emptySequence = byteArrayOf()
            return containsSequence(sequence, emptySequence)
        }

        /**
         * 检查给定的字节数组是否以特定的部分序列开头。
         *
         *
         * Check if a sequence starts
         *
         * @param sequence 要检查的字节数组。
         * @param partialSequence 部分字节序列。
         * @return 如果给定的字节数组以部分序列开头，则为true，否则为false。
         */
        private fun startsWithSequence(
            sequence: ByteArray,
            partialSequence: ByteArray
        ): Boolean {
            // Only the first partialSequence.size bytes are compared; the size guard keeps
            // sliceArray in range for sequences shorter than the pattern.
            val maxIndex = sequence.size - partialSequence.size
            if (maxIndex < 0) {
                return false
            }
            val portion =
                sequence.sliceArray(partialSequence.indices)
            return portion.contentEquals(partialSequence)
        }
    }

    /**
     * A scan failure reaches the listener as onScanTimeout; the countdown is not cancelled here,
     * so it still runs to its end.
     */
    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        LogUtils.d("onScanFailed:errorCode:$errorCode")
        if (mAutoConnectBleDiscoveryManager.listener != null) {
            mAutoConnectBleDiscoveryManager.listener!!.onScanTimeout()
        }
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        super.onScanResult(callbackType, result)
        if (result == null) {
            return
        }
        if (result.scanRecord == null) {
            return
        }
        // Records shorter than 15 bytes are ignored before any parsing.
        if (result.scanRecord!!.bytes.size < 15) {
            return
        }
        val rawData = result.scanRecord!!.bytes
        ConvertUtils.bytes2HexString(rawData)
        val device = result.device
        val bleAddress = device.address
        LogUtils.e("" + device.name + "" + device.address)
        val cgBytes = listOf<ByteArray>()
        val hasInCgRawData: Boolean = cgBytes.any { cgByte ->
            startsWithSequence(rawData, cgByte)
        }
        // Processing continues only when at least one of these byte-pattern checks on the raw
        // record passes.
        if (!(hasInCgRawData || containsEmptyFragment(rawData) || startsWithEmptySequence(
                rawData
            ) || containsEmptySequence(rawData))
        ) {
            return
        }
        // A re-advertisement with identical bytes is dropped, which keeps a steadily advertising
        // device from restarting the debounce forever.
        if (mAutoConnectBleDiscoveryManager.isSameScanRecord(bleAddress, result)) {
            return
        }
        mAutoConnectBleDiscoveryManager.scanResults[bleAddress] = result
        LogUtils.d("此时此刻扫描到了:" + mAutoConnectBleDiscoveryManager.scanResults.size + "" + mAutoConnectBleDiscoveryManager.scanResults)
        // Debounce: each accepted record cancels the pending job and schedules a new one 200 ms
        // later, so a burst is processed once. Example: records at 0, 100 and 150 ms lead to a
        // single pass at about 350 ms.
        mAutoConnectBleDiscoveryManager.scanJob?.cancel()
        mAutoConnectBleDiscoveryManager.scanJob = mAutoConnectBleDiscoveryManager.createCoroutineScope()?.launch {
            delay(200)
            LogUtils.d("开始处理扫描到的所有设备")
            if (mAutoConnectBleDiscoveryManager.scanResults.isEmpty()) {
                return@launch
            }
            // The snapshot isolates iteration from callbacks that keep writing scanResults during
            // processing.
            val scanResultsCopy = mAutoConnectBleDiscoveryManager.scanResults.toMap()

            // mapValues is used only to walk the entries. return@mapValues moves on to the next
            // entry; return@launch ends the whole job after a match.
            scanResultsCopy.mapValues { entry ->
                val hexRaw = ConvertUtils.bytes2HexString(entry.value.scanRecord!!.bytes)
                LogUtils.e("hexRaw:$hexRaw")
                if (hexRaw.startsWith("")) {
                    try {
                        LogUtils.e("AUTO 含有杰里设备")
                        // device here is the device from the callback that scheduled this job, not
                        // from the entry, so this logged name can belong to another device;
                        // deviceName2 below uses the entry's own device.
                        val deviceName = device?.name ?: ""
                        LogUtils.d("$deviceName ,rawData:$rawData")
                        LogUtils.d("rawData:$hexRaw")
                        val option = BluetoothOption().setBleScanStrategy(4)
                        val jieliScanMessage = JieliAdvertisementParser.parse(option, entry.value.scanRecord!!.bytes)
                        // A record the parser cannot read yields null and is skipped without
                        // error.
                        if (jieliScanMessage == null) {
                            LogUtils.d("jieliScanMessage为null，不处理这个")
                        } else {
                            val deviceName2 = entry.value.device.name ?: ""
                            val edrAddress = jieliScanMessage.edrAddr
                            val pid = jieliScanMessage.pid.toString()
                            val vid = jieliScanMessage.vid.toString()
                            // Each connected device is compared with the parsed classic address;
                            // the loop variable shadows the outer device value.
                            mAutoConnectBleDiscoveryManager.connectedDevices?.let {
                                for (device in it) {
                                    if (device.address == edrAddress) {
                                        LogUtils.d("找到了对应经典蓝牙${device.address}")
                                        // A result other than 0 from resolveDeviceType counts as a
                                        // supported model; pid and vid are passed as decimal
                                        // strings.
                                        if (com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(pid, vid) != 0) {
                                            LogUtils.d("$pid,支持，匹配成功============")
                                            LogUtils.d("这个设备是否支持LE:${jieliScanMessage.isSupportLeAudio}${jieliScanMessage.isLeAudioConnected}")
                                            // LE audio support is decided from the pid through
                                            // JieliHelper, and the parser's own LE audio flags are
                                            // only logged.
                                            val isSupportLeAudio = com.realsil.sdk.bbpro.fc.JieliHelper.isBleModel(pid)
                                            LogUtils.d("$isSupportLeAudio,经典蓝牙地址:$edrAddress,bleAddress:${entry.key}")
                                            // A null classic address makes the !! throw; the catch
                                            // below logs it and processing continues with the next
                                            // branch.
                                            mAutoConnectBleDiscoveryManager.listener?.onBleDeviceMatched(deviceName2, edrAddress!!, entry.key, isSupportLeAudio, pid)
                                            mAutoConnectBleDiscoveryManager.cancelCountdown()
                                            mAutoConnectBleDiscoveryManager.stopScan()
                                            return@launch
                                        } else {
                                            LogUtils.d("$pid,不支持,匹配下一个，如果有")
                                        }
                                    } else {
                                        LogUtils.d("没有匹配的杰里设备")
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.d("${e.message}...keep on...waiting...")
                    }
                }
                if (hexRaw.contains("")) {
                    try {
                        LogUtils.e("")
                        val deviceName = device?.name ?: ""
                        LogUtils.d("$deviceName ,rawData:$hexRaw")
                        val startIndex = hexRaw.indexOf("")
                        // Offsets are in hex characters, two per byte, so these read the two bytes
                        // starting eight characters (four bytes) past startIndex.
                        val pid1 = hexRaw.substring(startIndex + 8, startIndex + 10)
                        val pid2 = hexRaw.substring(startIndex + 10, startIndex + 12)
                        LogUtils.d("$pid1,pid2:$pid2")
                        // Both byte orders are tried against five accepted pids. Example: pid1
                        // "04" and pid2 "40" give "0440" and "4004", and "4004" is chosen. No
                        // accepted value gives "", and the address becomes "".
                        val pid = listOf("$pid1$pid2", "$pid2$pid1")
                            .firstOrNull { it == "4004" || it == "1003" || it == "0805" || it == "4009" || it == "1008" } ?: ""

                        pid.let {
                            LogUtils.d("$it")
                            // Pids 1003, 0805 and 1008 take six bytes from offsets 6 to 12 of the
                            // raw record and 4009 takes offsets 9 to 15, each through
                            // formatColonHex with the flag shown. Pid 4004 instead takes the next
                            // 12 hex characters and passes them to decrementMacAddress.
                            val edrAddress = when (it) {
                                "1003", "0805" -> {
                                    val mac = entry.value.scanRecord!!.bytes
                                    val address = com.realsil.sdk.bbpro.mac.MacAddressFormatter.INSTANCE.formatColonHex(
                                        mac, 6, 12,
                                        true
                                    )
                                    LogUtils.d("0805 or 1003 Classic Mac Address:$address")
                                    address
                                }
                                "4009" -> {
                                    val mac = entry.value.scanRecord!!.bytes
                                    val address = com.realsil.sdk.bbpro.mac.MacAddressFormatter.INSTANCE.formatColonHex(
                                        mac, 9, 15,
                                        false
                                    )
                                    LogUtils.d("4009 Classic Mac Address:$address")
                                    address
                                }
                                "4004" -> {
                                    val mac = hexRaw.substring(startIndex + 12, startIndex + 24)
                                    val address = com.realsil.sdk.bbpro.mac.MacAddressFormatter.INSTANCE.decrementMacAddress(mac)
                                    LogUtils.d("4004 or 4009 Classic Mac Address:$address")
                                    address
                                }
                                "1008" -> {
                                    val mac = entry.value.scanRecord!!.bytes
                                    val address = com.realsil.sdk.bbpro.mac.MacAddressFormatter.INSTANCE.formatColonHex(
                                        mac, 6, 12,
                                        true
                                    )
                                    LogUtils.d("1008 Classic Mac Address:$address")
                                    address
                                }
                                else -> ""
                            }
                            mAutoConnectBleDiscoveryManager.connectedDevices?.let {
                                for (connectedDevice in it) {
                                    if (connectedDevice.address == edrAddress) {
                                        // Here the model check uses the pid alone with a null vid,
                                        // and the match is reported without LE audio support.
                                        if (com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(pid, null) != 0) {
                                            LogUtils.d("$pid,支持,匹配成功============")
                                            val deviceName2 = entry.value.device.name ?: ""
                                            mAutoConnectBleDiscoveryManager.listener?.onBleDeviceMatched(deviceName2, edrAddress, entry.key, false, pid)
                                            mAutoConnectBleDiscoveryManager.cancelCountdown()
                                            mAutoConnectBleDiscoveryManager.stopScan()
                                            return@launch
                                        } else {
                                            LogUtils.d("$pid,不支持,匹配下一个，如果有")
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.d("${e.message}...keep on...waiting...")
                    }
                }
                if (hexRaw.startsWith("")) {
                    try {
                        LogUtils.e("")
                        val deviceNamess = device?.name ?: ""
                        val rawDatass = entry.value.scanRecord!!.bytes
                        LogUtils.d("$deviceNamess ,rawData:${rawDatass.toList()}")
                        LogUtils.d("qunima这是真正的那个设备吗:" + String.format("", rawDatass[2]))

                        val mac = entry.value.scanRecord!!.bytes
                        // This layout reads the classic address from raw offsets 25 to 31 without
                        // the flag set.
                        var edrAddress = com.realsil.sdk.bbpro.mac.MacAddressFormatter.INSTANCE.formatColonHex(
                            mac, 25, 31, false
                        )
                        // When formatting gives an empty string, the BLE address itself stands in
                        // as the classic address.
                        if (edrAddress == "") {
                            LogUtils.e("")
                            edrAddress = entry.key
                        }
                        LogUtils.d("AUTO 这个rtk设备edrAddress为：$edrAddress")
                        mAutoConnectBleDiscoveryManager.connectedDevices?.let {
                            for (device0 in it) {
                                if (device0.address == edrAddress) {
                                    // Unlike the other branches, this one reports an address match
                                    // without checking the model through resolveDeviceType.
                                    mAutoConnectBleDiscoveryManager.listener?.onConnectedDeviceFound(device0)
                                    mAutoConnectBleDiscoveryManager.cancelCountdown()
                                    mAutoConnectBleDiscoveryManager.stopScan()
                                    return@launch
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.d("${e.message}...keep on...waiting...")
                    }
                }
                if (hexRaw.startsWith("")) {
                    try {
                        LogUtils.e("AUTO 含有Airoha的某种芯片设备，如1001耳机")
                        val deviceNamess = device?.name ?: ""
                        LogUtils.d("$deviceNamess ,rawData:${rawData.toList()}")
                        // 广播中第8、9字节为识别码2036
                        val arrayBytes = entry.value.scanRecord!!.bytes.toList()
                        // At least 17 bytes are required because the address is read from offsets
                        // 11 to 17. Bytes 5, 8 and 9 must then format to the expected strings
                        // before the pid is fixed at "2036".
                        if (arrayBytes.size < 17) {
                            LogUtils.d("AUTO Lorvevel 还没有找到...keep on...waiting...")
                        } else if (String.format("", arrayBytes[5]) != "94" || String.format(
                                "",
                                arrayBytes[8]
                            ) != "20" || String.format(
                                "",
                                arrayBytes[9]
                            ) != "36"
                        ) {
                            LogUtils.d("AUTO Lorvevel 还没有找到...keep on...waiting...")
                        } else {
                            val pid = "2036"
                            // language is derived only for the log line below.
                            val language: String = String.format("", arrayBytes[10])
                            LogUtils.d("pid:$pid,language:$language")
                            val mac = entry.value.scanRecord!!.bytes
                            val edrAddress = com.realsil.sdk.bbpro.mac.MacAddressFormatter.INSTANCE.formatColonHex(mac, 11, 17, true)
                            mAutoConnectBleDiscoveryManager.connectedDevices?.let {
                                for (device in it) {
                                    if (device.address == edrAddress) {
                                        if (com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(pid, null) != 0) {
                                            LogUtils.w("$pid,支持,匹配成功==========")
                                            // Success is reported as the already connected
                                            // BluetoothDevice, not as BLE data.
                                            mAutoConnectBleDiscoveryManager.listener?.onLorvevelDeviceFound(device)
                                            mAutoConnectBleDiscoveryManager.cancelCountdown()
                                            mAutoConnectBleDiscoveryManager.stopScan()
                                            return@launch
                                        } else {
                                            LogUtils.d("$pid,不支持,匹配下一个，如果有")
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.d("${e.message}...keep on...waiting...")
                    }
                }

                if (hexRaw.contains("")) {
                    try {
                        LogUtils.e("AUTO 含有蓝汛设备")
                        val deviceness = device?.name ?: ""
                        LogUtils.d("$deviceness ,rawData:$hexRaw")
                        LogUtils.e("1602".toInt().toString())
                        // Returns the manufacturer-specific payload for manufacturer id 1602, or
                        // null when the record has none; DeviceBeacon.isDeviceBeacon decides
                        // whether it is usable.
                        val hexData = entry.value.scanRecord!!.getManufacturerSpecificData(1602)
                        if (!DeviceBeacon.isDeviceBeacon(hexData)) {
                            // A payload that is not a beacon skips to the next entry.
                            return@mapValues
                        }
                        // The beacon's btAddress is the classic address compared with
                        // connectedDevices. Its productId and the id "1602" go to
                        // resolveDeviceType, and agentId is only logged.
                        val deviceBeacon = DeviceBeacon(entry.value.device, entry.value.rssi, hexData!!)
                        val hexEdrAddress = deviceBeacon.btAddress
                        val hexPid = deviceBeacon.productId.toString()
                        val hexAgentId = deviceBeacon.agentId.toString()
                        LogUtils.e(hexAgentId)
                        mAutoConnectBleDiscoveryManager.connectedDevices?.let {
                            for (device in it) {
                                if (device.address == hexEdrAddress) {
                                    LogUtils.e("Platform.getPlatform(pid):" + com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(hexPid, "1602"))
                                    if (com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(hexPid, "1602") != 0) {
                                        LogUtils.d("$hexPid,支持,匹配成功============")
                                        mAutoConnectBleDiscoveryManager.listener?.onBeaconFound(deviceBeacon)
                                        mAutoConnectBleDiscoveryManager.cancelCountdown()
                                        mAutoConnectBleDiscoveryManager.stopScan()
                                        return@launch
                                    } else {
                                        LogUtils.d("$hexPid,不支持,匹配下一个，如果有")
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.d("AUTO 蓝汛遇到错误${e.message}...keep on...waiting...")
                    }
                } else {
                    // Records that fail this last check move straight on to the next entry.
                    return@mapValues
                }
            }
        }
    }
}
