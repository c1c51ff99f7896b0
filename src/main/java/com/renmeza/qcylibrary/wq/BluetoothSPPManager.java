/*
 * Opens an RFCOMM socket to a Bluetooth device on a pool thread, then reads from it on a separate
 * thread until a read fails or closeSPPCom clears the reading flag. Connect success, connect
 * failure and disconnect reach the listener through the main looper, while received data is
 * delivered on the reader thread itself. write goes through the socket's output stream, so it
 * needs a successful open first. The device and socket from the last open are kept for
 * reconnecting and for the getters.
 */
package com.renmeza.qcylibrary.wq;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.inuker_qcy.bluetooth.library.utils.ByteUtils;
import com.renmeza.qcylibrary.utils.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * for wq ota mode spp com
 */
public class BluetoothSPPManager {

    private String TAG = "BluetoothSPPManager";
    private InputStream _is;
    private OutputStream _os;
    private BluetoothSocket _socket;
    private BluetoothDevice _device;

    private String rfcomUUID;
    /**
     * Set once the streams are open and cleared by closeSPPCom or a read error. The reader loop
     * tests it before each read.
     */
    private boolean _isReading = false;

    //监听
    private SPPListener listener;

    public void setListener(SPPListener listener) {
        this.listener = listener;
    }

    public interface SPPListener {

        //连接成功
        void SPPConnectSuccess(BluetoothDevice device,BluetoothSocket socket);

        //连接失败
        void SPPConnectFail(BluetoothDevice device);

        //断开链接
        void SPPDisconnected(BluetoothDevice device);

        //收到数据
        void SPPDataReceive(byte[] buf);
    }


    //连接
    public void openSPPCom(BluetoothDevice device) {
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The connection attempt starts one second after openSPPCom is called.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Stored before connecting, so reConnectSppCom and the failure callback still have
                // a device when this attempt fails.
                _device = device;
                try {
                    // Uses the first advertised service UUID unless setRfcomUUID supplied one. A
                    // null or empty UUID array then throws and is reported as a connect failure.
                    UUID device_uuid;
                    if (rfcomUUID != null && !rfcomUUID.isEmpty()) {
                        device_uuid = UUID.fromString(rfcomUUID);
                    } else {
                        device_uuid = device.getUuids()[0].getUuid();
                    }
                    _socket = device.createRfcommSocketToServiceRecord(device_uuid);
                    Log.e(TAG, "socket created");

                    try {
                        _socket.connect();
                    } catch (IOException connectError) {
                        try {
                            // The socket that failed to connect is closed before the error is
                            // rethrown. The outer catch then reports SPPConnectFail.
                            _socket.close();
                        } catch (IOException ignored) {
                        }
                        throw connectError;
                    }
                    _is = _socket.getInputStream();
                    _os = _socket.getOutputStream();
                    _isReading = true;
                    Log.i(TAG, "socket open stream ok");

                    //回调主线程连接成功
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.SPPConnectSuccess(_device,_socket);
                            }
                        }
                    });

                    // 独立线程接收数据
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // At most 256 bytes come back per read, so a longer message can reach
                            // SPPDataReceive split over several calls.
                            byte[] _data = new byte[256];
                            while (_isReading) {
                                try {
                                    int size = _is.read(_data);
                                    // Copying down to the count read gives the listener its own
                                    // array, since _data is reused by the next read. At end of
                                    // stream read returns -1, copyOf then throws, and the general
                                    // catch ends the loop.
                                    byte[] ret = Arrays.copyOf(_data, size);
                                    Log.e(TAG, "read " + ByteUtils.byteToString(ret));
                                    if (listener != null) {
                                        listener.SPPDataReceive(ret);
                                    }
                                    continue;
                                } catch (IOException e) {
                                    Log.e(TAG, "run() read " + e.getMessage());
                                    // Any failed read, including one broken off by closing the
                                    // socket, stops the loop and leads to SPPDisconnected.
                                    _isReading = false;
                                } catch (Exception e) {
                                    _isReading = false;
                                }
                                break;
                            }
                            //断开
                            //回调主线程断开连接
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            // This is posted once after the loop ends for any reason, so a
                            // deliberate closeSPPCom also produces SPPDisconnected.
                            mainHandler.post(()->{
                                if (listener != null) {
                                    listener.SPPDisconnected(_device);
                                }
                            });
                        }
                    }).start();


                } catch (Exception e) {
                    // Failures in the UUID lookup, socket creation, connect or opening the streams
                    // all end here.
                    Log.i(TAG, "SPP socket closed" + e.getLocalizedMessage());
                    //回调主线程
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(()->{
                        if (listener != null) {
                            listener.SPPConnectFail(_device);
                        }
                    });
                }
            }
        });
    }

    //重连
    public void reConnectSppCom()
    {
        // Reuses the device from the last openSPPCom, with the same UUID choice and one-second
        // delay.
        openSPPCom(_device);
    }

    //关闭连接
    public void closeSPPCom() {
        // Clearing the flag stops the reader loop once its current read returns. Closing the
        // socket ends a read that is still blocked.
        _isReading = false;
        if (_socket != null) {
            try {
                _socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            _socket = null;
            Log.i(TAG, "SPP socket closed");
        }
    }

    //发送数据
    public void write(byte[] data) {
        try {
            // Needs a completed openSPPCom, since _os is only assigned after the socket connects.
            // Write errors are printed, not passed to the caller.
            _os.write(data);
            Log.e(TAG, "[TX]=>" + ByteUtils.byteToString(data));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public BluetoothDevice getDevice() {
        return _device;
    }

    public BluetoothSocket getSocket()
    {
        return _socket;
    }

    public void setRfcomUUID(String uuid) {
        // The value is read when the next connection attempt runs, not when it is set.
        rfcomUUID = uuid;
    }

    public void release()
    {
        // Drops the listener, so later callbacks are skipped, including ones already posted, since
        // each checks the listener when it runs. The socket stays open unless closeSPPCom is
        // called.
        listener = null;
    }
}
