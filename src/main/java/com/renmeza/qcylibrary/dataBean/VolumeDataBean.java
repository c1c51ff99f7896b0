/*
 * Sets the left and right volume (tag 8, length 3, left, right, 0x00) and reads left, right and
 * maximum from a three-byte reply.
 */
package com.renmeza.qcylibrary.dataBean;

public class VolumeDataBean extends DataBean{
    private int leftVoice;
    private int rightVoice;
    private int maxVoice;

    public VolumeDataBean(byte[] byteArray) {
        super(byteArray);
        setReceiveData(byteArray);
    }

    public static byte[] getVoiceCMD(byte leftVolume,byte rightVolume){
        return new byte[]{8, 3, leftVolume, rightVolume, 0x00};
    }

    public int getLeftVoice() {
        return leftVoice;
    }

    public int getRightVoice() {
        return rightVoice;
    }

    public int getMaxVoice() {
        return maxVoice;
    }

    public int getVolume() {
        // The single volume reported is the louder side, so left 4 and right 7 give 7.
        return Math.max(leftVoice, rightVoice);
    }

    /**
     * Sets both sides to the same value without touching maxVoice or sending anything.
     */
    public void setCurrentVolume(int value){
        this.leftVoice = value;
        this.rightVoice = value;
    }

    @Override
    public boolean setReceiveData(byte[] receivedData) {
        super.setReceiveData(receivedData);
        // Shorter replies return false and keep the previous values.
        if(fullData != null && fullData.length >= 3){
            leftVoice = receivedData[0] & 0xFF;

            rightVoice = receivedData[1] & 0xFF;
            maxVoice = receivedData[2] & 0xFF;
            return true;
        }
        return false;
    }
}
