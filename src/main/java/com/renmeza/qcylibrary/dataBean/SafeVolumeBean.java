/*
 * Sets and reads a single volume limit value: getSafeVolumeCMD frames tag 0x21, length 1 and the
 * value, and a reply's first byte is kept unsigned, 0 to 255.
 */
package com.renmeza.qcylibrary.dataBean;

public class SafeVolumeBean extends DataBean{

    private int safeVolumeValue;

    public SafeVolumeBean(byte[] byteArray) {
        super(byteArray);
        setReceiveData(byteArray);
    }

    public static byte[] getSafeVolumeCMD(byte value){
        return new byte[]{0x21, 1, value};
    }

    public int getSafeVolumeValue() {
        return safeVolumeValue;
    }

    @Override
    public boolean setReceiveData(byte[] receivedData) {
        super.setReceiveData(receivedData);
        if(fullData != null && fullData.length >= 1){
            safeVolumeValue = receivedData[0] & 0xFF;
            return true;
        }
        return false;
    }
}
