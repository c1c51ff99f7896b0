package com.realsil.sdk.bbpro.tb;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.CountDownTimer;

import com.evsaza.jlab.APP;
import com.evsaza.jlab.data.DeviceInfo;
import com.realsil.sdk.bbpro.pb.OnNewDeviceListener;

/**
 * State and scan steps shared by the BES, QCY and Bluetrum managers: the device in use and its
 * listeners, the scan target, and the ten-second scan timeout.
 */
@SuppressLint("MissingPermission")
public abstract class BaseDeviceManager {
    private BluetoothAdapter mBluetoothAdapter;
    private DeviceInfo mDeviceInfo;
    private OnDeviceInfoListener mOnDeviceInfoListener;
    private OnDeviceInfoListener mDeviceListStatusListener;
    private OnNewDeviceListener mNewDeviceListener;
    private String mTargetScanDeviceName = "";
    private String mTargetScanDevicePid = "";
    private CountDownTimer mCountDownTimer;

    public BluetoothAdapter getMBluetoothAdapter() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = ((BluetoothManager) APP.Companion.getContext()
                    .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }
        return mBluetoothAdapter;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return getMBluetoothAdapter();
    }

    public DeviceInfo getMDeviceInfo() {
        return mDeviceInfo;
    }

    public void setMDeviceInfo(DeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    public OnDeviceInfoListener getMOnDeviceInfoListener() {
        return mOnDeviceInfoListener;
    }

    public void setMOnDeviceInfoListener(OnDeviceInfoListener listener) {
        mOnDeviceInfoListener = listener;
    }

    public OnDeviceInfoListener getMDeviceListStatusListener() {
        return mDeviceListStatusListener;
    }

    public void setMDeviceListStatusListener(OnDeviceInfoListener listener) {
        mDeviceListStatusListener = listener;
    }

    public OnNewDeviceListener getMNewDeviceListener() {
        return mNewDeviceListener;
    }

    public void setMNewDeviceListener(OnNewDeviceListener listener) {
        mNewDeviceListener = listener;
    }

    public String getMTargetScanDeviceName() {
        return mTargetScanDeviceName;
    }

    public void setMTargetScanDeviceName(String name) {
        mTargetScanDeviceName = name;
    }

    public String getMTargetScanDevicePid() {
        return mTargetScanDevicePid;
    }

    public void setMTargetScanDevicePid(String pid) {
        mTargetScanDevicePid = pid;
    }

    public CountDownTimer getMCountDownTimer() {
        return mCountDownTimer;
    }

    /** After ten seconds the scan stops; the add screen is told it finished, then shows the pairing guide. */
    public void startCountdown(String name, String pid) {
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        mCountDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                stopScan();
                OnNewDeviceListener listener = mNewDeviceListener;
                if (listener != null) {
                    listener.onComplete(name);
                    listener.onShowGuiding(name, pid);
                }
            }
        }.start();
    }

    public abstract void stopScan();

    public void stopClassicScan() {
        if (getMBluetoothAdapter().isDiscovering()) getMBluetoothAdapter().cancelDiscovery();
    }

    /** The add flow is over: the timeout is cancelled, the scan stops and the add screen's listener is let go. */
    public void destroyScan() {
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        mCountDownTimer = null;
        stopScan();
        mNewDeviceListener = null;
    }

    /** The device-control screen is gone: its listener is let go. */
    public void destroyControl() {
        mOnDeviceInfoListener = null;
    }
}
