package com.realsil.sdk.bbpro.sc;

/**
 * The platform whose add-device scan runs now (the chooser's branch number; 0 when none runs).
 * The classic-link receivers act only for their own platform's scan or when none runs.
 */
public final class ScanningPlatform {
    public static final ScanningPlatform INSTANCE = new ScanningPlatform();
    private static volatile int platform;

    public static int get() {
        return platform;
    }

    public void set(int scanningPlatform) {
        platform = scanningPlatform;
    }
}
