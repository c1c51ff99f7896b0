/*
 * Describes an earbud device found by a BLE scan. The no-argument constructor leaves every field
 * at its default for the setters to fill. The SearchResult constructor walks the advertisement's
 * length-type records, looking for a manufacturer-specific record (type 0xFF) whose first two data
 * bytes match one of two accepted values. From fixed offsets in that record it reads the
 * addresses, model, pop count, lid, side, TWS, charging and battery state. If no record matches,
 * the fields keep their defaults.
 */
package com.renmeza.qcylibrary.dataBean;

import com.inuker_qcy.bluetooth.library.search.SearchResult;

public class QCYDeviceBean {
    private String bleMac;
    private String mac;
    private String otherMac;

    public String getOtherMac() {
        return otherMac;
    }

    public void setOtherMac(String otherMac) {
        this.otherMac = otherMac;
    }

    private int modelID;

    public int getPopCount() {
        return popCount;
    }

    public void setPopCount(int popCount) {
        this.popCount = popCount;
    }

    private int popCount;//耳机底部弹出次数

    public boolean isTWS() {
        return isTWS;
    }

    public void setTWS(boolean TWS) {
        isTWS = TWS;
    }

    private boolean isTWS;//是否是TWS设备
    private boolean openFlag;//充电盒开关状态: true:开 其他:关
    private boolean isLeft;//耳机判断左右状态: true:左 其他:右
    private boolean isLeftCharge;//左边是否在充电: true:是 其他:否
    private boolean isRightCharge;//右边是否在充电: true:是 其他:否
    private boolean isBoxCharge;//充电盒是否在充电: true:是 其他:否
    private int leftBattery;//左边电池电量
    private int rightBattery;//右边电池电量
    private int boxBattery;//充电盒电池电量

    public String getBleMac() {
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getModelID() {
        return modelID;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public boolean isLeftCharge() {
        return isLeftCharge;
    }

    public void setLeftCharge(boolean leftCharge) {
        isLeftCharge = leftCharge;
    }

    public boolean isRightCharge() {
        return isRightCharge;
    }

    public void setRightCharge(boolean rightCharge) {
        isRightCharge = rightCharge;
    }

    public boolean isBoxCharge() {
        return isBoxCharge;
    }

    public void setBoxCharge(boolean boxCharge) {
        isBoxCharge = boxCharge;
    }

    public int getLeftBattery() {
        return leftBattery;
    }

    public void setLeftBattery(int leftBattery) {
        this.leftBattery = leftBattery;
    }

    public int getRightBattery() {
        return rightBattery;
    }

    public void setRightBattery(int rightBattery) {
        this.rightBattery = rightBattery;
    }

    public int getBoxBattery() {
        return boxBattery;
    }

    public void setBoxBattery(int boxBattery) {
        this.boxBattery = boxBattery;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public void setLeft(boolean left) {
        isLeft = left;
    }

    @Override
    public String toString() {
        return "DeviceBean{" +
                "bleMac='" + bleMac + '\'' +
                ", mac='" + mac + '\'' +
                ", modelID=" + modelID +
                ", openFlag=" + openFlag +
                ", isLeftCharge=" + isLeftCharge +
                ", isRightCharge=" + isRightCharge +
                ", isBoxCharge=" + isBoxCharge +
                ", leftBattery=" + leftBattery +
                ", rightBattery=" + rightBattery +
                ", boxBattery=" + boxBattery +
                '}';
    }

    public QCYDeviceBean() {

    }
    public QCYDeviceBean(SearchResult device) {
        byte[] scanRecord = device.scanRecord;
        if(scanRecord != null){
            // i always points at a record's length byte; the length counts the type byte plus the
            // data, so i++ followed by i += length lands on the next record.
            for (int i = 0; scanRecord.length > i; ) {
                int length = scanRecord[i++];
                // A zero length ends the data; because bytes are signed, a length byte of 0x80 or
                // more is negative and also stops the walk.
                if (length <= 0 || i >= scanRecord.length) {
                    break;
                }
                // i now indexes the type byte, so offsets i + 1 onward are the record's data.
                int type = scanRecord[i] & 0xff;
                if(type == 0xff){
                    // The two values read next need bytes up to i + 4.
                    if (i + 4 >= scanRecord.length) {
                        break;
                    }
                    // Both values are big-endian: bytes 0x1C, 0x52 give 0x1C52.
                    int vid = (scanRecord[i + 1] & 0xFF) << 8;
                    vid += (scanRecord[i + 2] & 0xFF);
                    int pid = (scanRecord[i + 3] & 0xFF) << 8;
                    pid += (scanRecord[i + 4] & 0xFF);
                    // The highest offset read below is i + 26, so shorter records are skipped and
                    // the walk moves on to the next one.
                    if((vid == 0x1C52 || vid == 0x2C52) && i + 26 < scanRecord.length){
                        // Each address takes six bytes printed in the order 1,0,2,5,4,3 within its
                        // group and upper-cased. The first group starts at i + 14 and the second
                        // at i + 21, with the pop count at i + 20 between them.
                        String eMac =String.format("%02x:%02x:%02x:%02x:%02x:%02x",scanRecord[i + 15], scanRecord[i + 14], scanRecord[i + 16], scanRecord[i + 19], scanRecord[i + 18], scanRecord[i + 17]).toUpperCase();
                        String rMac =String.format("%02x:%02x:%02x:%02x:%02x:%02x",scanRecord[i + 22], scanRecord[i + 21], scanRecord[i + 23], scanRecord[i + 26], scanRecord[i + 25], scanRecord[i + 24]).toUpperCase();
                        this.bleMac = device.getAddress();
                        this.mac = eMac;
                        this.otherMac = rMac;
                        this.modelID = pid;
                        this.popCount = scanRecord[i + 20] & 0xFF;

                        int x;
                        int y;
                        int z;
                        x = scanRecord[i + 7] & 0xFF;
                        // Either bit of mask 0x22 sets the lid flag; bit 0x40 of the same byte
                        // sets isTWS.
                        this.openFlag = (x & 0x22) != 0;
                        x = scanRecord[i + 6] & 0xFF;
                        this.isLeft = (x & 0x01) != 0;
                        x = scanRecord[i + 7] & 0xFF;
                        this.isTWS = (x & 0x40) != 0;

                        // Each of the three battery bytes packs a charging flag in bit 7 and a
                        // level in the low seven bits, so 0xE4 means charging at level 100.
                        x = scanRecord[i + 8] & 0xFF;
                        this.isLeftCharge = (x & 0x80) != 0;
                        y = scanRecord[i + 9] & 0xFF;
                        this.isRightCharge = (y & 0x80) != 0;
                        z = scanRecord[i + 10] & 0xFF;
                        this.isBoxCharge = (z & 0x80) != 0;
                        x = x & 0x7F;
                        this.leftBattery = x;
                        y = y & 0x7F;
                        this.rightBattery = y;
                        z = z & 0x7F;
                        this.boxBattery = z;
                        // Only the first matching record is used.
                        break;
                    }
                }
                i += length;
            }
        }
    }
}
