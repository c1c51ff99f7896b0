/*
 * Holds a noise value and a noise mode taken from device replies and builds their command frames;
 * the constructor picks the parser by databackCmd, 0x00 for the value and 0x01 for the mode, and
 * any other code leaves both fields at 0.
 */
package com.renmeza.qcylibrary.dataBean;

public class NoiseDataBean extends DataBean{
    private int noiseValue;
    private int mode;

    public NoiseDataBean(int databackCmd,byte[] byteArray) {
        super(byteArray);
        if(databackCmd==0x00)
            setReceiveData(byteArray);
        else if(databackCmd==0x01)
            setReceiveModeData(byteArray);
    }

    /**
     * Frame layout is tag 7, length 1, value; getReadNoiseCMD sends this same frame with 0xFF as
     * the value byte.
     */
    public static byte[] getNoiseCMD(byte noiseValue){
        return new byte[]{7, 1, noiseValue};
    }
    public static byte[] getReadNoiseCMD(){
        return getNoiseCMD((byte)0xFF);
    }
    public static byte[] getNoiseModeCMD(byte modeValue){
        return new byte[]{0x0C, 1, modeValue};
    }

    public int getMode() {
        return mode;
    }

    public int getNoiseValue() {
        return noiseValue;
    }
    @Override
    public boolean setReceiveData(byte[] receivedData) {
        super.setReceiveData(receivedData);
        if(fullData != null && fullData.length >= 1){
            noiseValue = receivedData[0] & 0xff;
            return true;
        }
        return false;
    }
    public boolean setReceiveModeData(byte[] receivedData){
        // Unlike setReceiveData, this path assigns the array to fullData itself instead of making
        // the base-class call.
        fullData = receivedData;
        if(fullData != null && fullData.length >= 1){
            mode = fullData[0] & 0xff;
            return true;
        }
        return false;
    }
}
