/*
 * Sends music-control actions and reads whether music is active: getMusicControlCMD frames tag 4,
 * length 1 and one of the PLAYACTION codes, and a reply byte of 1 means active.
 */
package com.renmeza.qcylibrary.dataBean;

public class PlayDataBean extends DataBean{
    public static final int PLAYACTION_PLAY = 1;
    public static final int PLAYACTION_OFF = 2;
    public static final int PLAYACTION_PREVIOUS = 3;
    public static final int PLAYACTION_NEXT = 4;

    private boolean isMusicActivity;

    public PlayDataBean(byte[] byteArray) {
        super(byteArray);
        setReceiveData(byteArray);
    }

    public static byte[] getMusicControlCMD(int action) {
        return new byte[]{4, 1, (byte) action};
    }

    public boolean isMusicActivity() {
        return isMusicActivity;
    }

    @Override
    public boolean setReceiveData(byte[] receivedData) {
        super.setReceiveData(receivedData);
        if(fullData != null && fullData.length >= 1){
            // Any first byte other than 1, including 2, reads as inactive.
            isMusicActivity = receivedData[0] == 1;
            return true;
        }
        return false;
    }
}
