/*
 * Encodes and decodes 16-bit little-endian time values for power management; the command carries
 * one value and the reply carries two.
 */
package com.renmeza.qcylibrary.dataBean;

public class PowerManagerDataBean extends DataBean{

    private int powerTime;
    private int curTime;

    public PowerManagerDataBean(byte[] byteArray) {
        super(byteArray);
        setReceiveData(byteArray);
    }

    public int getCurTime() {
        return curTime;
    }

    public int getPowerTime() {
        return powerTime;
    }

    public static byte[] getPowerCMD(int time){
        byte[] result = new byte[6];
        result[0] = 0x14;
        result[1] = 0x04;
        // Only the low 16 bits are sent, low byte first: 300 (0x012C) gives {0x14, 4, 0x2C, 0x01,
        // 0, 0}.
        result[2] = (byte) (time & 0xFF);
        result[3] = (byte) ((time & 0xFF00) >> 8);
        result[4] = 0x00;
        result[5] = 0x00;
        return result;
    }
    @Override
    public boolean setReceiveData(byte[] receivedData) {
        super.setReceiveData(receivedData);
        if(fullData != null && fullData.length >= 4){
            // The reply {0x2C, 0x01, 0x0A, 0x00} gives powerTime 300 and curTime 10; when fullData
            // holds fewer than four bytes, both keep their values and false is returned.
            powerTime = receivedData[0] & 0xFF;
            powerTime += (receivedData[1] & 0xFF) << 8;

            curTime = receivedData[2] & 0xFF;
            curTime += (receivedData[3] & 0xFF) << 8;
            return true;
        }
        return false;
    }
}
