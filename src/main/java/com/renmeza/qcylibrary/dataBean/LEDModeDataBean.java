/*
 * Tracks an on/off light-mode flag from the first payload byte. The getDiyanshiCMD here builds a
 * CMDID_LEDMODE command that sends 1 for on and 2 for off.
 */
package com.renmeza.qcylibrary.dataBean;

/**
 * 灯光模式
 */

public class LEDModeDataBean extends DataBean {
    private boolean isOn;

    public LEDModeDataBean(byte[] bos) {
        super(bos);
        setReceiveData(bos);
    }

    public boolean isOn() {
        return isOn;
    }


    public static byte[] getDiyanshiCMD(boolean isOn) {
        return new byte[]{CMDID_LEDMODE, 0x01, (byte) (isOn ? 0x01 : 0x02)};
    }

    @Override
    public boolean setReceiveData(byte[] receiveData) {
        super.setReceiveData(receiveData);
        if (fullData!=null&&fullData.length>=1) {
            // Only a first byte of 1 reads as on.
            isOn = receiveData[0] == 1;
            return true;
        }
        return false;
    }
}
