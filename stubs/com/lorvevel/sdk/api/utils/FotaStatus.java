// Stand-in for the Lorvevel SDK's FOTA status (sdk.api.utils); getEnum maps a reported code back.
package com.lorvevel.sdk.api.utils;

public enum FotaStatus {
    STATUS_UNKNOWN, STATUS_STARTED, STATUS_SUCCEED, STATUS_REBOOT, STATUS_AUTO_REBOOT,
    STATUS_READY_TO_UPDATE_FILESYSTEM, EXCEPTION, FOTA_START_FAIL, FOTA_BIN_FILE_NOT_FOUND,
    USER_CANCELLED, ABNORMALLY_DISCONNECTED, BATTERY_LOW, UNEXPECTED_RHO;

    public static FotaStatus getEnum(int value) {
        return value >= 0 && value < values().length ? values()[value] : STATUS_UNKNOWN;
    }

    public String getName() {
        return name();
    }
}
