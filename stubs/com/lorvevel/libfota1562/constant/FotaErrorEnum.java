// Stand-in for the Lorvevel SDK's FOTA error kinds (libfota1562.constant); each carries the
// FotaStatus value reported to the app.
package com.lorvevel.libfota1562.constant;

import com.lorvevel.sdk.api.utils.FotaStatus;

public enum FotaErrorEnum {
    USER_CANCELLED(FotaStatus.USER_CANCELLED),
    INTERRUPTED(FotaStatus.ABNORMALLY_DISCONNECTED),
    DEVICE_CANCELLED_FOTA_FAIL(FotaStatus.FOTA_START_FAIL),
    BATTERY_LOW(FotaStatus.BATTERY_LOW),
    FILE_NOT_FOUND(FotaStatus.FOTA_BIN_FILE_NOT_FOUND);

    private final FotaStatus mStatus;

    FotaErrorEnum(FotaStatus status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus.ordinal();
    }
}
