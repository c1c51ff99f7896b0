/*
 * Parses a noise-control settings payload into mode, sub-scene and level values, and builds the
 * matching outgoing command. The constructor hands the bytes to setReceiveData, which reads three
 * required bytes and, when present, three more.
 */
package com.renmeza.qcylibrary.dataBean;

/**
 * 耳机功能，主动降噪，通透降噪
 */

public class ANCSettingDataBean extends DataBean {
    private int mode;
    private int subSence;
    private int noiseValue;
    private int subSenceValue2;
    private int ancValue2;
    private int transparentValue2;

    public ANCSettingDataBean(byte[] fullData) {
        super(fullData);
        setReceiveData(fullData);
    }


    public int getMode() {
        return mode;
    }

    public int getSubSence() {
        return subSence;
    }

    public int getNoiseValue() {
        return noiseValue;
    }

    public int getSubSenceValue2() {
        return subSenceValue2;
    }

    public int getAncValue2() {
        return ancValue2;
    }

    public int getTransparentValue2() {
        return transparentValue2;
    }

    /**
     * Builds {CMDID_ANCSETTING, 3, mode, value, subValue}: the command ID, the payload length,
     * then the three payload bytes.
     */
    public static byte[] getANCSettingCMD(byte mode, byte value, byte subValue) {
        return new byte[]{CMDID_ANCSETTING, 0x03, mode, value, subValue};
    }


    @Override
    public boolean setReceiveData(byte[] fullData) {
        super.setReceiveData(fullData);
        if (this.fullData != null && this.fullData.length >= 3) {
            // Bytes 3 to 5 are read only when the payload has six or more bytes. A three-byte
            // payload leaves those three fields at their previous values.
            if (this.fullData.length >= 6) {
                transparentValue2 = fullData[5] & 0xff;
                ancValue2 = fullData[4] & 0xff;
                subSenceValue2 = fullData[3] & 0xff;
            }
            // Each byte is masked with 0xff, so every field ranges from 0 to 255.
            noiseValue = fullData[2] & 0xff;
            subSence = fullData[1] & 0xff;
            mode = fullData[0] & 0xff;
            return true;
        } else if (this.fullData != null && this.fullData.length >= 3) {
            noiseValue = fullData[2] & 0xff;
            subSence = fullData[1] & 0xff;
            mode = fullData[0] & 0xff;
            return true;
        }
        return false;
    }


}
