/*
 * Reads an enter flag and a channel flag from the first two payload bytes, and builds the command
 * that sets them. isSuccess reports whether either flag is non-zero.
 */
package com.renmeza.qcylibrary.dataBean;

/**
 * 入耳全频紧致
 */

public class CompactnessDataBean extends DataBean {
    private int enterFlag;
    private int channelFlag;

    public CompactnessDataBean(byte[] bos) {
        super(bos);
        setReceiveData(bos);
    }

    public int getEnterFlag() {
        return enterFlag;
    }

    public int getChannelFlag() {
        return channelFlag;
    }

    public boolean isSuccess() {
        return enterFlag != 0 || channelFlag != 0;
    }

    public void setEnterFlag(int enterFlag) {
        this.enterFlag = enterFlag;
    }

    public void setChannelFlag(int channelFlag) {
        this.channelFlag = channelFlag;
    }

    public static byte[] getCompactnessCMD(boolean enterFlag, boolean channleFlag) {
        // Each boolean is sent as 1 for true and 2 for false, so neither flag is ever sent as 0.
        return new byte[]{CMDID_COMPACTNESS, 0x02, (byte) (enterFlag ? 0x01 : 0x02), (byte) (channleFlag ? 0x01 : 0x02)};
    }

    @Override
    public boolean setReceiveData(byte[] receiveData) {
        super.setReceiveData(receiveData);
        if (fullData != null && fullData.length >= 2) {
            // The bytes are stored signed, so 0x80 reads as -128.
            enterFlag = receiveData[0];
            channelFlag = receiveData[1];
            return true;
        }
        return false;
    }
}
