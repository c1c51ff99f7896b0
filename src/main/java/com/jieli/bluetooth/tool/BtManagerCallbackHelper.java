/*
 * Fans out every Bluetooth event it receives to a list of registered listeners and delivers them
 * on the Android main thread. Each interface method wraps its call in a lambda and hands it to
 * callbackBtEvent. That method wraps the lambda in an OnBtEventCbRunnable, which it runs at once
 * on the main thread or posts to a main-looper Handler otherwise. The runnable walks a copy of the
 * shared listener list, so dispatch order follows registration order, and destroy empties that
 * list and drops pending posts.
 */
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 对jl_btManager回调进行封装管理
 */
public class BtManagerCallbackHelper implements IBluetoothEventListener {

    /**
     * Registered listeners; addEventListener's contains check keeps each instance in here once, so
     * one event reaches it once.
     */
    private final List<IBluetoothEventListener> mBluetoothEventListeners = new ArrayList<>();

    /**
     * Bound to the main looper, so runnables posted from background threads run on the main thread
     * in the order they were posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BtManagerCallbackHelper() {
    }

    /**
     * 添加蓝牙事件监听
     */
    public boolean addEventListener(IBluetoothEventListener listener) {
        if (null == listener) return false;
        // Returns true both when the listener is newly added and when it was already present; only
        // null gives false.
        boolean isContain = mBluetoothEventListeners.contains(listener);
        if (!isContain) {
            isContain = mBluetoothEventListeners.add(listener);
        }
        return isContain;
    }

    public void destroy() {
        // Passing null removes every pending posted runnable, so events queued from background
        // threads before destroy never reach listeners.
        mHandler.removeCallbacksAndMessages(null);
        mBluetoothEventListeners.clear();
    }

    /**
     * 移除蓝牙事件监听
     */
    public boolean removeEventListener(IBluetoothEventListener listener) {
        // False for null or for a listener that was never registered.
        return null != listener && mBluetoothEventListeners.remove(listener);
    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {
        // Every override below follows this pattern: it captures its arguments in a lambda that
        // calls the same method on one listener.
        callbackBtEvent(listener -> listener.onA2dpStatus(device, status));
    }

    @Override
    public void onAdapterStatus(boolean bEnabled, boolean isBLE) {
        callbackBtEvent(listener -> listener.onAdapterStatus(bEnabled, isBLE));
    }

    @Override
    public void onBondStatus(BluetoothDevice device, int status) {
        callbackBtEvent(listener -> listener.onBondStatus(device, status));
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        callbackBtEvent(listener -> listener.onConnection(device, status));
    }

    @Override
    public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {
        callbackBtEvent(listener -> listener.onDeviceCommand(device, cmd));
    }

    @Override
    public void onDeviceData(BluetoothDevice device, byte[] data) {
        callbackBtEvent(listener -> listener.onDeviceData(device, data));
    }

    @Override
    public void onDeviceResponse(BluetoothDevice device, CommandBase response) {
        callbackBtEvent(listener -> listener.onDeviceResponse(device, response));
    }

    @Override
    public void onDeviceVadEnd(BluetoothDevice device) {
        callbackBtEvent(listener -> listener.onDeviceVadEnd(device));
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
        callbackBtEvent(listener -> listener.onDeviceVoiceData(device, data));
    }

    @Override
    public void onDiscovery(BluetoothDevice device) {
        callbackBtEvent(listener -> listener.onDiscovery(device));
    }

    @Override
    public void onDiscoveryStatus(boolean bStart, boolean isBle) {
        callbackBtEvent(listener -> listener.onDiscoveryStatus(bStart, isBle));
    }

    @Override
    public void onError(BaseError error) {
        callbackBtEvent(listener -> listener.onError(error));
    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int status) {
        callbackBtEvent(listener -> listener.onHfpStatus(device, status));
    }

    @Override
    public void onShowDialog(BluetoothDevice device, BleScanMessage message) {
        callbackBtEvent(listener -> listener.onShowDialog(device, message));
    }

    @Override
    public void onSppStatus(BluetoothDevice device, int status) {
        callbackBtEvent(listener -> listener.onSppStatus(device, status));
    }

    @Override
    public void onSwitchConnectedDevice(BluetoothDevice device) {
        callbackBtEvent(listener -> listener.onSwitchConnectedDevice(device));
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData) {
        callbackBtEvent(listener -> listener.onDeviceVoiceData(device, voiceData));
    }

    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
        callbackBtEvent(listener -> listener.onDiscovery(device, message));
    }


    /**
     * One-method callback that calls a single event method on the listener it receives, so
     * callbackBtEvent can dispatch any event type.
     */
    public interface BtEventCbImpl {
        void onCallback(IBluetoothEventListener listener);
    }

    private void callbackBtEvent(BtEventCbImpl impl) {
        if (null == impl) return;
        Runnable runnable = new OnBtEventCbRunnable(impl);
        // On the main thread the listeners run synchronously before this method returns. From any
        // other thread delivery is deferred, and the listener list is read when the runnable runs,
        // not when it is posted.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public class OnBtEventCbRunnable implements Runnable {
        private final BtEventCbImpl impl;

        public OnBtEventCbRunnable(BtEventCbImpl impl) {
            this.impl = impl;
        }

        @Override
        public void run() {
            // With no listeners registered, nothing is copied or called.
            if (null != impl && !mBluetoothEventListeners.isEmpty()) {
                // Iterating a copy lets a listener add or remove listeners from inside its
                // callback. Listeners added that way miss the event being delivered.
                List<IBluetoothEventListener> listeners = new ArrayList<>(mBluetoothEventListeners);
                for (IBluetoothEventListener cb : listeners) {
                    // An exception thrown by one listener leaves this loop, so the listeners after
                    // it do not receive that event.
                    impl.onCallback(cb);
                }
            }
        }
    }
}
