/*
 * Carries data over a Bluetooth SPP link by delegating to one BluetoothSPPManager set to a fixed
 * RFCOMM UUID. connect builds a listener that turns the manager's events into the caller's
 * callbacks and passes non-empty received bytes to readFromCommunication. write goes the other way
 * through the manager and then signals sendResultHandler. The listener is kept in a field so
 * reConnect can attach it again; before any connect with a BluetoothDevice, that field is still
 * null.
 */
package com.renmeza.qcylibrary.wq.sdk.communication.spp

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Message
import com.renmeza.qcylibrary.wq.BluetoothSPPManager
import com.renmeza.qcylibrary.wq.sdk.communication.BluetoothMode

class BluetoothModeSpp : BluetoothMode() {
    private val SPP_OTA_UUID = "00007034-0000-1000-8000-00805F9B34FB"//蓝牙OTA的UUID

    val sppManager = BluetoothSPPManager();
    private var listener: BluetoothSPPManager.SPPListener? = null


    override fun connect(remote: Any , connectSuccess: () -> Unit , disConnected: () -> Unit , connectedFail: () -> Unit) {

        // Any remote other than a BluetoothDevice goes straight to disConnected, and the manager
        // is not touched.
        if(remote is BluetoothDevice) {
            var device = remote as BluetoothDevice
            sppManager.setRfcomUUID(SPP_OTA_UUID)
            listener = object : BluetoothSPPManager.SPPListener {
                override fun SPPConnectFail(bd: BluetoothDevice?) {
                    // Fail and disconnect events are matched against the connected device's
                    // address, while success events are not.
                    if (bd?.address == device?.address) {
                        connectedFail.invoke()
                    }
                }

                override fun SPPConnectSuccess(bd: BluetoothDevice?, bs: BluetoothSocket?) {
                    connectSuccess()
                }

                override fun SPPDataReceive(bs: ByteArray?) {
                    // Empty packets are dropped before reaching readFromCommunication.
                    if (bs!!.isEmpty()) {
                        return
                    }

                    readFromCommunication?.read(bs)
                }

                override fun SPPDisconnected(bd: BluetoothDevice?) {
                    if (bd?.address == device?.address) {
                        // Closes and releases the manager, then invokes the disConnected
                        // callback.
                        disConnect()
                        disConnected()
                    }
                }

            }
            sppManager.setListener(listener)
            sppManager.openSPPCom(device)
        } else {
            disConnected()
        }
    }

    /**
     * remote is ignored, so the manager's single link is always the one closed.
     */
    override fun disConnect(remote: Any?) {
        sppManager.closeSPPCom()
        sppManager.release()
    }

    override fun reConnect() {
        // disConnect released the listener; the reconnected link reports to the same one.
        sppManager.setListener(listener)
        sppManager.reConnectSppCom()
    }

    override fun write(data: ByteArray) {
        sppManager.write(data)
        // The Message with what set to 1 is posted after write returns, whatever its outcome.
        val msg = Message.obtain()
        msg.what = 1
        sendResultHandler?.sendMessage(msg)
    }


}
