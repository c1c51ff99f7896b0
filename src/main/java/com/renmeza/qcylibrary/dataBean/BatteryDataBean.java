/*
 * Decodes charge level and charging state for three slots, indexed by TYPE_LEFT, TYPE_RIGHT and
 * TYPE_BOX.
 */
package com.renmeza.qcylibrary.dataBean;

/**
 * 电量
 */

public class BatteryDataBean extends DataBean {
    private boolean[] chargeStatus = new boolean[3];
    private int[] batteryValue = new int[3];
    public final static int TYPE_LEFT = 0;
    public final static int TYPE_RIGHT = 1;
    public final static int TYPE_BOX = 2;

    public BatteryDataBean(byte[] bos) {
        super(bos);
        setReceiveData(bos);
    }

    /**
     * A type outside 0 to 2 returns 0 instead of throwing. isChargeing returns false in the same
     * case.
     */
    public int getBatteryValue(int type) {
        if (type >= 0 && type <= 2) {
            return batteryValue[type];
        }
        return 0;
    }


    public boolean isChargeing(int type) {
        if (type >= 0 && type <= 2) {
            return chargeStatus[type];
        }
        return false;
    }


    @Override
    public boolean setReceiveData(byte[] receiveData) {

        super.setReceiveData(receiveData);
        // Bit 7 of each of the first three bytes is the charging flag and the low seven bits are
        // the level, so 0x85 means charging at 5. With fewer than three bytes, the old values
        // stay.
        if (fullData!=null&&fullData.length>=3) {
            for (int i = 0; i < 3; i++) {
                chargeStatus[i] = (fullData[i] & 0x80) > 0;
                batteryValue[i] = fullData[i] & 0x7f;
            }
            return true;
        }
        return false;
    }
}
