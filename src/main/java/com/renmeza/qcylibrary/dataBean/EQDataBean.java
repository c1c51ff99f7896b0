/*
 * Holds an EQ preset type and per-band gain bytes, plus a game EQ type and current mode when the
 * payload is 13 bytes long. saveIndex is set only through its setter and drives getCurMusicType.
 */
package com.renmeza.qcylibrary.dataBean;

import java.util.Arrays;

/**
 * EQ类型切换
 */
public class EQDataBean extends DataBean {
    private int eqType;
    private byte[] eqData;
    private int gameEQType;
    private int currentMode;
    private int saveIndex;

    public EQDataBean(byte[] bos) {
        super(bos);
        setReceiveData(bos);
    }

    /**
     * Maps saveIndex to a category: 1 to 254 give 0, 0 or 255 give 2, and negative or larger
     * values give 1.
     */
    public int getCurMusicType() {
        if (saveIndex > 0 && saveIndex < 255) {
            //自定义
            return 0;
        } else if (saveIndex == 0 || saveIndex == 255) {
            //关
            return 2;
        }
        //常用
        return 1;
    }

    public int getSaveIndex() {
        return saveIndex;
    }

    public void setSaveIndex(int saveIndex) {
        this.saveIndex = saveIndex;
    }

    public int getEqType() {
        return eqType & 0xff;
    }

    public void setEqType(int eqType) {
        this.eqType = eqType;
    }

    public int getGameEQType() {
        return gameEQType & 0xff;
    }

    public void setGameEQType(int gameEQType) {
        this.gameEQType = gameEQType;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public byte[] getEqData() {
        return eqData;
    }

    public void setEqData(byte[] eqData) {
        this.eqData = eqData;
    }

    /**
     * Zeroes the gain bytes in place. eqData must hold an array, which needs a prior parse or a
     * setEqData call.
     */
    public void resetGainData() {
        Arrays.fill(eqData, (byte) 0);
    }

    /**
     * 设置EQ
     */
    public static byte[] getSetEqCMD(int curEqType, byte[] eqVals) {
        byte[] cmd = new byte[eqVals.length + 1];
        cmd[0] = (byte) curEqType;
        System.arraycopy(eqVals, 0, cmd, 1, eqVals.length);
        return cmd;
    }

    @Override
    public boolean setReceiveData(byte[] receiveData) {
        super.setReceiveData(receiveData);
        if (fullData != null && fullData.length > 0) {
            eqType = fullData[0];
            int eqLength = fullData.length - 1;
            if (eqLength >= 12) {
                // Only a 13-byte payload carries bytes 11 and 12 as gameEQType and currentMode,
                // with gains taken from bytes 1 to 10. Any other length copies every byte after
                // the first as gains.
                if (eqLength == 12) {
                    gameEQType = fullData[11];
                    currentMode = fullData[12];
                    eqLength = 10;
                }
            }
            eqData = new byte[eqLength];
            System.arraycopy(fullData, 1, eqData, 0, eqData.length);
            return true;
        }
        return false;
    }
}
