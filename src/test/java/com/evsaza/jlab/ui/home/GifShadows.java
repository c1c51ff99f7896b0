package com.evsaza.jlab.ui.home;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;


/**
 * The GIF library's decoder is a native library that the JVM lacks: with these shadows its loader
 * loads nothing and the decoder holds one still 1x1 frame, so a GifDrawable can be built and shown.
 */
public final class GifShadows {
    private GifShadows() {
    }

    @Implements(className = "pl.droidsonroids.gif.LibraryLoader", isInAndroidSdk = false)
    public static class Loader {
        @Implementation
        protected static void loadLibrary() {
        }
    }

    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class Handle {
        @Implementation
        protected void __constructor__(AssetFileDescriptor source) {
        }

        @Implementation
        protected int getWidth() {
            return 1;
        }

        @Implementation
        protected int getHeight() {
            return 1;
        }

        /** No next frame. */
        @Implementation
        protected long renderFrame(Bitmap frame) {
            return -1;
        }
    }
}
