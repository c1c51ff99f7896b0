/*
 * Provides a shared singleton whose enabled check is hard-wired to return false.
 */
package com.realsil.sdk.bbpro.control2;

import org.jetbrains.annotations.NotNull;

public final class FeatureSwitch {

    @NotNull
    public static final FeatureSwitch INSTANCE = new FeatureSwitch();

    /** 是否启用 */
    public final boolean isEnabled() {
        return false;
    }

}
