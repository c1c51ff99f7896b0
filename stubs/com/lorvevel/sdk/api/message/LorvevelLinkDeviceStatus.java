// Stand-in for the Lorvevel SDK's linked-phone entry (sdk.api.message): old and new link status,
// the phone's address bytes and name bytes.
package com.lorvevel.sdk.api.message;

public class LorvevelLinkDeviceStatus {
    private byte mOldStatus;
    private byte mNewStatus;
    private final byte[] mAddress;
    private final byte[] mName;

    public LorvevelLinkDeviceStatus(byte oldStatus, byte newStatus, byte[] address, byte[] name) {
        mOldStatus = oldStatus;
        mNewStatus = newStatus;
        mAddress = address;
        mName = name;
    }

    public byte[] getAddress() {
        return mAddress;
    }

    public byte[] getName() {
        return mName;
    }

    public void setOldStatus(byte status) {
        mOldStatus = status;
    }

    public void setNewStatus(byte status) {
        mNewStatus = status;
    }
}
