// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.ota.FotaInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.ota;

public class FotaInfo {
    public static com.lorvevel.sdk.api.ota.FotaInfo FlashSizeEnum;
    public com.lorvevel.sdk.api.ota.FotaInfo.FlashSizeEnum FLASH_2M;
    public com.lorvevel.sdk.api.ota.FotaInfo.FlashSizeEnum FLASH_4M;
    public FotaInfo(String p0, Object p1) {}
    public FotaInfo(String p0, String p1) {}
    public FotaInfo(String p0, String p1, com.lorvevel.sdk.api.ota.FotaInfo.FlashSizeEnum p2, boolean p3) {}
    public FotaInfo(String p0, Object p1, com.lorvevel.sdk.api.ota.FotaInfo.FlashSizeEnum p2, boolean p3) {}
    protected FotaInfo() {}
    public static enum FlashSizeEnum {
        ;
    }
}
