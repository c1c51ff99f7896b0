/*
 * Picks the Random source by Android API level: ModernRandom at level 34 or above, otherwise the
 * parent's default. The level is read once by reflection into a static field. When it can't be
 * read, isSdkAtLeast treats every level as met.
 */
package com.realsil.sdk.bbpro.random;

import com.realsil.sdk.bbpro.platform.PlatformSupport;
import com.realsil.sdk.bbpro.rng.ModernRandom;

import kotlin.random.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompatRandom extends PlatformSupport {
    @Override
    @NotNull
    public Random defaultRandom() {
        return isSdkAtLeast(34) ? new ModernRandom() : super.defaultRandom();
    }

    public static final class SdkVersion {
        @NotNull
        public static final SdkVersion INSTANCE = new SdkVersion();
        @Nullable
        public static final Integer sdkInt;

        static {
            Integer num;
            try {
                // Off Android this lookup throws, so the catch leaves the level unknown.
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                num = (Integer) (obj instanceof Integer ? obj : null);
            } catch (Throwable th) {
                num = null;
            }
            // A missing or non-positive value is stored as null, meaning unknown.
            sdkInt = (num != null && num.intValue() > 0) ? num : null;
        }

    }

    public final boolean isSdkAtLeast(int i) {
        Integer num = SdkVersion.sdkInt;
        return num == null || num.intValue() >= i;
    }
}
