/*
 * Declares the connect, disconnect and reconnect operations that a Bluetooth transport adds to
 * CommunicationMode, with callbacks reporting connection outcome.
 */
package com.renmeza.qcylibrary.wq.sdk.communication

abstract class BluetoothMode : CommunicationMode() {
    val TAG: String = this.javaClass.simpleName

    abstract fun connect(remote: Any , connectSuccess: () -> Unit , disConnected: () -> Unit , connectedFail: () -> Unit)
    abstract fun disConnect(remote: Any? = null)
    abstract fun reConnect()

}
