/*
 * Holds one balance level read from the first payload byte, and builds the one-byte command that
 * sets it.
 */
package com.renmeza.qcylibrary.dataBean;

/**
 * 平衡音效
 */

public class BalanceDataBean extends DataBean {
    private int balanceValue;

    public BalanceDataBean(byte[] bos) {
        super(bos);
        setReceiveData(bos);
    }

    public int getBalanceValue() {
        return balanceValue;
    }

    ;


    public static byte[] getBalanceCMD(byte balanceVaue) {
        return new byte[]{CMDID_BALANCE, 0x01, balanceVaue};
    }


    @Override
    public boolean setReceiveData(byte[] receiveData) {
        super.setReceiveData(receiveData);
        // A null or empty payload returns false and keeps the old level. Otherwise the byte is
        // read unsigned, so 0xFF gives 255.
        if (fullData != null && fullData.length >= 1) {
            balanceValue = fullData[0] & 0xff;
            return true;
        }
        return false;
    }
}
