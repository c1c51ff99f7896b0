/*
 * Turns a product id into a display name, prefixing a few known ids.
 */
package com.realsil.sdk.bbpro.gesture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceNameFormatter {
    @NotNull
    public static final DeviceNameFormatter INSTANCE = new DeviceNameFormatter();

    @NotNull
    public final String formatDeviceName(@Nullable String productId) {
        // For example "817" gives "BT-817", "2036" gives "TWS-2036", null gives "" and an unlisted
        // id comes back unchanged.
        return productId != null ? productId.equals("817") ? "BT-".concat(productId) : productId.equals("818") ? "BT-".concat(productId) : productId.equals("1210") ? "BT-".concat(productId) : productId.equals("2036") ? "TWS-".concat(productId) : productId.equals("94601") ? "A946-01" : productId : productId == null ? "" : productId;
    }
}
