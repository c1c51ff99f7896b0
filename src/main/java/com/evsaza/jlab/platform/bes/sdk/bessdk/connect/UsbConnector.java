/*
 * Lists attached USB devices and exchanges bytes with one of them over a pair of bulk endpoints,
 * reporting results through a DeviceConnector.ConnectionListener. scanDevice fills the static
 * deviceList that connect later searches by product and vendor id, so scanDevice has to run before
 * connect. When the permission broadcast grants access, getInterface, getPoint and openDevice run
 * in that order, each reading the static field the previous one set, and the outcome is reported
 * as status 666 or 444. A background thread polls the IN endpoint and hands received bytes to the
 * listener on the main thread, while write and writeWithoutResponse send on the OUT endpoint. The
 * device, connection, endpoints and listener are static fields, so they are shared by every
 * instance.
 */
package com.evsaza.jlab.platform.bes.sdk.bessdk.connect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceConfig;
import com.evsaza.jlab.platform.bes.sdk.bessdk.utils.ArrayUtil;
import com.evsaza.jlab.platform.bes.sdk.sdk.connect.DeviceConnector;
import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice;
import com.evsaza.jlab.platform.bes.sdk.sdk.message.BaseMessage;
import com.evsaza.jlab.platform.bes.sdk.sdk.scan.ScanManager;
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.DeviceProtocol;

import java.util.HashMap;
import java.util.List;

public class UsbConnector implements DeviceConnector {
    protected static final String TAG = UsbConnector.class.getSimpleName();
    /**
     * The one shared instance, created lazily by getsConnector; volatile so the reference written
     * inside the synchronized block is visible to other threads.
     */
    private static volatile UsbConnector sConnector;
    private static final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";

    private static DeviceConnector.ConnectionListener mConnectionListener;
    private static UsbManager mUsbManager;
    private static UsbDeviceConnection mDeviceConnection;
    private static HmDevice mHmDevice;
    private static HashMap<String, UsbDevice> deviceList;
    private static UsbDevice mUsbDevice;
    private static Context mContext;
    private static UsbInterface mInterface;
    private static UsbEndpoint inEndpoint, outEndpoint;

    /**
     * Creates the instance and looks up the UsbManager on the first call only; later calls just
     * replace mContext when a non-null context is passed. The first call needs a non-null context
     * because getSystemService is called on it, and the config argument is not read.
     */
    public static UsbConnector getsConnector(Context context, BesServiceConfig config) {
        if (sConnector == null) {
            synchronized (UsbConnector.class) {
                sConnector = new UsbConnector();
                mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

            }
        }
        if (context != null) {
            mContext = context;
        }
        return sConnector;
    }

    /**
     * Looks up the UsbManager lazily, stores the current device list in the static deviceList that
     * connect searches, and reports each attached device as an HmDevice. If no device is attached
     * the listener gets no call.
     */
    public static void scanDevice(Context context, ScanManager.ScanListener mScanListener) {
        if (mUsbManager == null) {
            mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
        deviceList = mUsbManager.getDeviceList();
        if (!deviceList.isEmpty()) {
            for (UsbDevice device : deviceList.values()) {
                HmDevice device1 = new HmDevice();
                device1.setDeviceName(device.getProductName());
                // Ids are stored as decimal strings so connect can match them with equals against
                // getProductId() + ""; for example product id 4660 is stored as "4660".
                device1.setDevicePid(device.getProductId() + "");
                device1.setDeviceVid(device.getVendorId() + "");

                mScanListener.onScanResult(device1);

            }
        }

    }

    /**
     * Holds the bytes of the last successful read. didReceiveData replaces it and the read loop
     * merges it right after, both on the reader thread.
     */
    private byte[] curReceiveData = new byte[]{};

    /**
     * Polls the IN endpoint in a loop until the thread is interrupted. Each chunk of up to 4096
     * bytes is posted to the main thread as its own message.
     */
    private final Runnable readDataRunnable = new Runnable() {
        // Accumulator for the read loop. It is reset to a new empty array after each post, so
        // merging an empty array with curReceiveData yields just that chunk.
        byte[] revBytes = new byte[]{};

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {

                if (didReceiveData()) {
                    revBytes = ArrayUtil.byteMerger(revBytes, curReceiveData);
                    Log.i(TAG, "reveiveData: -------" + revBytes.length);
                    Log.i(TAG, "reveiveData: -------" + ArrayUtil.toHex(revBytes));

                    // The posted Runnable captures this final reference; revBytes is then pointed
                    // at a new array rather than cleared, so the array handed to the main thread
                    // is not changed afterwards.
                    final byte[] message = revBytes;
                    // Posting to the main looper means the listener's onDataReceived runs on the
                    // main thread, not on the reader thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notifyReceive(message);
                        }
                    });
                    revBytes = new byte[]{};
                }


            }
        }
    };
    /**
     * A Thread can be started only once, so connect starts this one only while it is in state NEW,
     * and disconnect replaces it with a fresh Thread on the same Runnable.
     */
    private Thread threadReadData = new Thread(readDataRunnable);

    /**
     * Blocks up to 1000 ms on a bulk read of up to 4096 bytes from inEndpoint. On a positive
     * length it copies exactly that many bytes into curReceiveData and returns true; zero, a
     * negative result or a timeout returns false and leaves curReceiveData as it was. Without a
     * connection it returns false immediately.
     */
    private boolean didReceiveData() {
        if (mDeviceConnection == null) {
            return false;
        }

        byte[] receiveData = new byte[4096];
        int receivedLen = mDeviceConnection.bulkTransfer(inEndpoint, receiveData, 4096, 1000);

        if (receivedLen > 0) {
            curReceiveData = new byte[receivedLen];
            System.arraycopy(receiveData, 0, curReceiveData, 0, receivedLen);
            Log.i(TAG, "didReceiveData00: -------" + ArrayUtil.toHex(curReceiveData));
            return true;
        }
        return false;
    }

    /**
     * Wraps the bytes in a BaseMessage marked as a push; if no listener is set the data is
     * dropped.
     */
    private void notifyReceive(byte[] revBytes) {
        BaseMessage message = new BaseMessage();
        message.setPush(true);
        message.setMsgContent(revBytes);
        if (mConnectionListener != null) {
            mConnectionListener.onDataReceived(message);
        }
    }

    private void getUsbPermission(UsbDevice device) {
    }

    /**
     * Handles the permission result broadcast. It unregisters itself first, so each registration
     * handles exactly one result.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    mContext.unregisterReceiver(mUsbReceiver);
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        mUsbDevice = usbDevice;
                        // The && chain keeps the order: getPoint runs only after getInterface set
                        // mInterface, and openDevice only after both endpoints were found, because
                        // each step reads the field the step before assigned.
                        boolean isGet0 = getInterface();
                        boolean isGet1 = isGet0 && getPoint();
                        boolean performOpen = isGet1 && openDevice();

                        // 666 is reported only when all three steps succeeded; any failed step,
                        // like a denied permission, reports 444.
                        if (isGet0 && isGet1 && performOpen) {
                            mConnectionListener.onStatusChanged(mHmDevice, 666, DeviceProtocol.PROTOCOL_USB);
                        } else {
                            mConnectionListener.onStatusChanged(mHmDevice, 444, DeviceProtocol.PROTOCOL_USB);

                        }
                    } else {
                        mConnectionListener.onStatusChanged(mHmDevice, 444, DeviceProtocol.PROTOCOL_USB);
                    }
                }
            }
        }
    };

    /**
     * Opens mUsbDevice and claims mInterface with force set to true. Only a successful claim
     * stores the connection in mDeviceConnection; otherwise the connection is closed so no
     * unclaimed handle stays open.
     */
    private static boolean openDevice() {
        if (mUsbDevice == null) {
            return false;
        }
        UsbDeviceConnection connection = mUsbManager.openDevice(mUsbDevice);

        if (connection == null) {
            return false;
        }

        if (connection.claimInterface(mInterface, true)) {
            mDeviceConnection = connection;
            return true;
        } else {
            connection.close();
            return false;
        }
    }


    /**
     * Walks mInterface's endpoints and keeps the last IN and the last OUT endpoint seen; it
     * succeeds only when both are set. connect nulls both fields beforehand, so endpoints left
     * from an earlier device cannot pass this check.
     */
    private static boolean getPoint() {
        boolean performGet = false;
        for (int i = 0; i < mInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = mInterface.getEndpoint(i);
            if (ep != null) {
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    inEndpoint = ep;
                } else if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    outEndpoint = ep;
                }
            }
        }

        if (inEndpoint != null && outEndpoint != null) {
            performGet = true;
        }
        return performGet;


    }


    /**
     * Checks interfaces in order and, within each, endpoints in order, taking the first interface
     * that matches. Returns false when mUsbDevice is null or no interface has such an endpoint.
     */
    private static boolean getInterface() {

        if (mUsbDevice != null) {
            for (int i = 0; i < mUsbDevice.getInterfaceCount(); i++) {
                UsbInterface iface = mUsbDevice.getInterface(i);
                for (int j = 0; j < iface.getEndpointCount(); j++) {
                    UsbEndpoint endpoint = iface.getEndpoint(j);
                    if (endpoint != null) {
                        // the data interface is the one that exposes endpoint number 4
                        if (endpoint.getEndpointNumber() == 4) {
                            mInterface = iface;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void connect(HmDevice device) {

    }

    /**
     * Stores the listener and device and clears the endpoints, then searches deviceList from the
     * last scanDevice for a device whose decimal product and vendor ids equal the HmDevice's
     * strings. On the first match it records mUsbDevice, calls getUsbPermission, starts the reader
     * thread if it was never started, and returns. With no match it reports status 444. deviceList
     * must already be set by scanDevice.
     */
    @Override
    public void connect(HmDevice device, ConnectionListener callback) {
        mConnectionListener = callback;
        mHmDevice = device;
        inEndpoint = null;
        outEndpoint = null;
        if (!deviceList.isEmpty()) {
            for (UsbDevice usbDevice : deviceList.values()) {

                if (device.getDevicePid().equals(usbDevice.getProductId() + "") && device.getDeviceVid().equals(usbDevice.getVendorId() + "")) {
                    mUsbDevice = usbDevice;
                    getUsbPermission(usbDevice);
                    if (threadReadData.getState() == Thread.State.NEW) {
                        threadReadData.start();
                    }
                    return;
                }
            }
        }

        if (mConnectionListener != null) {
            mConnectionListener.onStatusChanged(device, 444, DeviceProtocol.PROTOCOL_USB);
        }


    }

    /**
     * Sends the whole array on outEndpoint with a 100 ms timeout; any positive transferred count
     * returns true, so a partial transfer also counts as success. Requires the connection opened
     * by openDevice.
     */
    public boolean write(byte[] bytes) {

        int send_len = mDeviceConnection.bulkTransfer(outEndpoint, bytes, bytes.length, 100);
        boolean state = send_len > 0 ? true : false;
        return state;


    }

    /**
     * Same transfer as write but waits up to 1000 ms.
     */
    public boolean writeWithoutResponse(byte[] data) {
        int send_len = mDeviceConnection.bulkTransfer(outEndpoint, data, data.length, 1000);
        boolean state = send_len > 0 ? true : false;
        return state;
    }

    /**
     * Interrupts the reader so its loop ends at the next interrupt check, installs a fresh Thread
     * so a later connect can start reading again, and releases the interface before closing the
     * connection.
     */
    @Override
    public void disconnect(HmDevice device) {
        threadReadData.interrupt();
        threadReadData = new Thread(readDataRunnable);
        if (mDeviceConnection != null) {
            mDeviceConnection.releaseInterface(mInterface);
            mDeviceConnection.close();
        }
    }

    @Override
    public void registerConnectionListener(ConnectionListener callback) {

    }

    @Override
    public void unregisterConnectionListener(ConnectionListener callback) {

    }

    @Override
    public List<DeviceProtocol> getSupportedProtocols() {
        return null;
    }

    @Override
    public boolean isProtocolSupported(DeviceProtocol protocol) {
        return false;
    }
}
