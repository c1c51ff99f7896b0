/*
 * Turns a test mode on or off with tag 13, length 1 and TESTMODE_ON (1) or TESTMODE_OFF (2), and
 * stores the reply's first byte in value.
 */
package com.renmeza.qcylibrary.dataBean;

public class TestModeDataBean extends DataBean{
    public static final int TESTMODE_ON = 1;
    public static final int TESTMODE_OFF = 2;

    private int value;

    public TestModeDataBean(byte[] byteArray) {
        super(byteArray);
        setReceiveData(byteArray);
    }

    public int getValue() {
        return value;
    }

    public static byte[] getTestModeCMD(boolean isOn){
        int value = TESTMODE_ON;
        if(!isOn){
            value = TESTMODE_OFF;
        }
        return new byte[]{13, 1, (byte) value};
    }

    @Override
    public boolean setReceiveData(byte[] receivedData) {
        super.setReceiveData(receivedData);
        if(fullData != null && fullData.length >= 1){
            // The byte is not masked, so values of 0x80 and above become negative; for example,
            // 0xFF reads as -1.
            value = receivedData[0];
            return true;
        }
        return false;
    }
}
