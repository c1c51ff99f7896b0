/*
 * Uses the same on/off scheme as RuerDataBean under tag 0x10: true sends 0x01, false sends 0x02,
 * and only a reply byte of 1 reads as on.
 */
package com.renmeza.qcylibrary.dataBean;

public class SleepDataBean extends DataBean{

    private boolean isOn;

    public SleepDataBean(byte[] byteArray) {
        super(byteArray);
        setReceiveData(byteArray);
    }

    public boolean isOn() {
        return isOn;
    }

    public static byte[] getSleepCMD(boolean isOn){
        byte value = 0x02;
        if(isOn){
            value = 0x01;
        }
        return new byte[]{0x10, 1, value};
    }
    @Override
    public boolean setReceiveData(byte[] receivedData) {
        super.setReceiveData(receivedData);
        // When fullData is null or empty, isOn keeps its value and false is returned.
        if(fullData != null && fullData.length >= 1){
            isOn = receivedData[0] == 1;
            return true;
        }
        return false;
    }
}
