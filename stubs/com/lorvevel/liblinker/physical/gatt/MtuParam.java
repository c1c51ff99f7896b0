// Stand-in for the Lorvevel SDK's GATT task parameter (liblinker.physical.gatt).
package com.lorvevel.liblinker.physical.gatt;

public class MtuParam {
    private final int mMtu;

    public MtuParam(int mtu) {
        mMtu = mtu;
    }

    public int getTargetMTU() {
        return mMtu;
    }
}
