/*
 * Keeps one process-wide version number in a static field, which the singleton's getter and setter
 * share.
 */
package com.realsil.sdk.bbpro.pairguide;

import org.jetbrains.annotations.NotNull;

public final class VersionHolder {
    @NotNull
    public static final VersionHolder INSTANCE = new VersionHolder();
    public static int version;

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int newVersion) {
        version = newVersion;
    }
}
