/*
 * Splits one battery byte into a charging flag from bit 7 and a level from bits 0 to 6. For
 * example, 0xE4 gives charging true and level 100. The byte is sign-extended to int before
 * masking, but the masks 0x80 and 0x7F still pick out the right bits, so the level always falls in
 * 0 to 127.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.data;

/**
 * 设备组件电量信息类
 * <p>
 * 封装单个设备组件的电量信息：充电状态(1bit) + 电量等级(7bit)
 */
public final class DeviceComponentPower {
    public final boolean charging;
    public final int powerLevel;

    /**
     * 构造设备组件电量信息
     *
     * @param powerByte 设备组件电量字节数据
     */
    public DeviceComponentPower(byte powerByte) {
        // 提取充电状态（最高位）
        this.charging = (powerByte & 0x80) != 0;
        // 提取电量等级（低7位）
        this.powerLevel = powerByte & 0x7F;
    }

    /**
     * 获取电量等级
     *
     * @return 电量等级 (0-127)
     */
    public int getPowerLevel() {
        return powerLevel;
    }

    /**
     * 判断是否正在充电
     *
     * @return true-正在充电, false-未充电
     */
    public boolean isCharging() {
        return charging;
    }

    @Override
    public String toString() {
        // The label reads isCharging while the field is named charging.
        return "DeviceComponentPower{" +
                "powerLevel=" + powerLevel +
                ", isCharging=" + charging +
                '}';
    }
}
