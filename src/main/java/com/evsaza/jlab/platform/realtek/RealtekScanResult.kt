/*
 * Filters BLE scan results down to advertisers whose name has RealtekManager's prefix and reads
 * bytes from the raw advertising record to choose a path. One byte pair hands control back to the
 * caller through notifyScanResult and stops the scan. Otherwise, a classic address is pulled from
 * the record and checked against paired devices off the main thread. New or unlisted devices are
 * then added and connected through RealtekManager.
 */
package com.evsaza.jlab.platform.realtek

import android.bluetooth.le.ScanResult
import com.blankj.utilcode.util.LogUtils
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.mac.MacAddressFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal suspend fun handleScanResult(result: ScanResult) {
    val device = result.device
    val name = device.name

    // Only advertisers whose name starts with RealtekManager.scanDeviceName are handled; all
    // others return here.
    if (name?.startsWith(RealtekManager.scanDeviceName) != true) return

    // Bytes 2 and 3 of the raw record are each formatted as two uppercase hex digits and
    // concatenated, so 0x0A and 0x1B give "0A1B". A negative byte such as -1 prints as "FF". The
    // record must be non-null and hold at least four bytes, or this line throws.
    val bt = String.format("%02X", result.scanRecord!!.bytes[2]) +
            String.format("%02X", result.scanRecord!!.bytes[3])

    if (bt == "D605") {
        LogUtils.d("这是杰里设备，转到杰里sdk去连接")
        withContext(Dispatchers.Main) {
            notifyScanResult()
        }
        // notifyScanResult runs on the main thread before the scan is stopped.
        RealtekManager.stopScan()
        return
    }

    val productId = String.format("%02X", result.scanRecord!!.bytes[2])
    LogUtils.d("qunima这是真正的那个设备吗:${productId}")

    // 从广播包中取出经典蓝牙地址
    var bluetoothAddress = MacAddressFormatter.INSTANCE.formatColonHex(result.scanRecord!!.bytes, 25, 31, false)
    // When the bytes from the record format to all zeros, the BLE address of the scanned device is
    // used in its place.
    if (bluetoothAddress == "00:00:00:00:00:00") {
        LogUtils.e("这个设备的ble广播包里面的经典蓝牙地址有问题，全都是0，所以这里赋值为ble设备的地址，瑞显的设备的ble地址和经典蓝牙地址好像都是一致，所以能这样。")
        bluetoothAddress = device.address
    }

    // Only records whose byte 2 formats to "00" go on; the address above is computed first in
    // every case.
    if (productId != "00") return

    LogUtils.d("找到了对应的设备，经典蓝牙地址：$bluetoothAddress")

    // findPairedDevice runs on the IO dispatcher. If it throws, nothing is done for this result.
    runCatching {
        withContext(Dispatchers.IO) {
            findPairedDevice(Ref.ObjectRef<String?>().apply { element = bluetoothAddress })
        }
    }.onSuccess { boundDevice ->
        if (boundDevice != null) {
            LogUtils.d("在已配对的设备已存在这个设备$bluetoothAddress")
            // The paired device is matched to the app's stored devices by edrAddress. A match
            // means nothing further is done here.
            val existingDevice = DeviceStore.getDeviceList().find { it.edrAddress == boundDevice.address }
            if (existingDevice != null) {
                LogUtils.d("并且APP列表当中存在这个设备，说明配对过了并且已经添加了。让它继续扫描别的设备")
            } else {
                LogUtils.d("在已配对的设备已存在这个设备，但是APP列表不存在这个设备")
                RealtekManager.addDevice(boundDevice.address)
                RealtekManager.connectDevice()
            }
        } else {
            LogUtils.d("这个设备还没有配对，交给SDK去配对和连接它")
            RealtekManager.addDevice(bluetoothAddress)
            RealtekManager.connectDevice()
        }
    }
}
