/*
 * Switches a device feature on or off and reads its state: the command is tag 6, length 1, then
 * 0x01 for on or 0x02 for off, and a reply byte of 1 reads as on, anything else as off.
 */
package com.renmeza.qcylibrary.dataBean;

public class RuerDataBean extends DataBean{

    private boolean isOn;

    public RuerDataBean(byte[] byteArray) {
        super(byteArray);
        setReceiveData(byteArray);
    }

    public boolean isOn() {
        return isOn;
    }

    public static byte[] getRuerCMD(boolean isOn){
        byte value = 0x02;
        if(isOn){
            value = 0x01;
        }
        return new byte[]{6, 1, value};
    }

    @Override
    public boolean setReceiveData(byte[] receivedData) {
        super.setReceiveData(receivedData);
        if(fullData != null && fullData.length >= 1){
            isOn = receivedData[0] == 1;
            return true;
        }
        return false;
    }
}
