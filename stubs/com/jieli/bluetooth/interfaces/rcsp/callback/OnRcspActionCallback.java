package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;

/** Stands in for the Jieli RCSP SDK's OnRcspActionCallback: the result of one controller action. */
public interface OnRcspActionCallback<T> {
    void onSuccess(BluetoothDevice device, T result);

    void onError(BluetoothDevice device, BaseError error);
}
