package com.realsil.sdk.bbpro.sc;

/**
 * The platform whose add-device scan runs now (the chooser's branch number; 0 when none runs).
 * The classic-link receivers act only for their own platform's scan or when none runs.
 */
public final class a {
    public static final a a = new a();
    private static volatile int platform;

    public static int a() {
        return platform;
    }

    public void b(int scanningPlatform) {
        platform = scanningPlatform;
    }
}
