// Stands in for the Awha (com.jalbetix) SDK's notify listener: device pushes and link loss.
package com.jalbetix.connection;

public interface INotifyListener {
    void disConnected();

    void onNotify(byte[] data);
}
