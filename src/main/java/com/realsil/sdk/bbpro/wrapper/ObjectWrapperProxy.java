/*
 * Wraps an IBinder as an ObjectWrapper, using the same descriptor string as the stub.
 */
package com.realsil.sdk.bbpro.wrapper;

import android.os.IBinder;

import com.realsil.sdk.bbpro.ipc.BaseProxy;

public final class ObjectWrapperProxy extends BaseProxy implements ObjectWrapper {
    public ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
