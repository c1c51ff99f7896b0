/*
 * Binder interface for a remote object wrapper. Its stub's asInterface turns an IBinder into an
 * ObjectWrapper, returning the implementation the binder holds locally under the descriptor string
 * if it has one. Otherwise it wraps the binder in an ObjectWrapperProxy.
 */
package com.realsil.sdk.bbpro.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.NonNull;

import com.realsil.sdk.bbpro.ipc.BaseStub;

public interface ObjectWrapper extends IInterface {
   abstract class ObjectWrapperStub extends BaseStub implements ObjectWrapper {
        public ObjectWrapperStub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        @NonNull
        public static ObjectWrapper asInterface(@NonNull IBinder binder) {
            if(binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if(localInterface instanceof ObjectWrapper) {
                return (ObjectWrapper)localInterface;
            }
            return new ObjectWrapperProxy(binder);
        }
    }
}
