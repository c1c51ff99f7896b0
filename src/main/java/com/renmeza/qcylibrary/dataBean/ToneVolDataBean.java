/*
 * Builds a volume frame (tag 29, length 1, the value, then a 0x00 byte) and reads the current and
 * maximum volume from a reply; the setters let callers override both.
 */
package com.renmeza.qcylibrary.dataBean;

public class ToneVolDataBean extends DataBean{
    private int volume;
    private int maxVolume;

    public ToneVolDataBean(byte[] byteArray) {
        super(byteArray);
        setReceiveData(byteArray);
    }

    public static byte[] getVoiceCMD(byte value){
        return new byte[]{29, 1, value, 0x00};
    }

    public int getVolume() {
        return volume;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    @Override
    public boolean setReceiveData(byte[] receivedData) {
        super.setReceiveData(receivedData);
        if(fullData != null && fullData.length >= 1){
            volume = receivedData[0] & 0xFF;
            // A one-byte reply such as {5} gives volume 5 and falls back to a maximum of 16; {5,
            // 31} gives a maximum of 31.
            if(fullData.length >= 2){
                maxVolume = receivedData[1] & 0xFF;
            }else{
                maxVolume = 16;
            }

            return true;
        }
        return false;
    }
}
