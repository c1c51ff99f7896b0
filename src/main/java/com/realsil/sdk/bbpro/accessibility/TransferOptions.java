/*
 * Holds four boolean flags and a timeout in milliseconds as public mutable fields, each read
 * through a getter. The second constructor fills in defaults for arguments chosen by a bit mask,
 * then delegates to the first one, which assigns the fields.
 */
package com.realsil.sdk.bbpro.accessibility;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

public final class TransferOptions {
    public boolean enabled;
    public boolean visible;
    public boolean selected;
    public boolean focused;
    public long timeoutMillis;

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    @Nullable
    public final AccessibilityCallback getOwner() {
        return null;
    }

    public final boolean isFocused() {
        return this.focused;
    }

    public final long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public TransferOptions(boolean enabled, boolean visible, boolean selected, @Nullable AccessibilityCallback accessibilityCallback, boolean focused, long timeoutMillis) {
        this.enabled = enabled;
        this.visible = visible;
        this.selected = selected;
        this.focused = focused;
        this.timeoutMillis = timeoutMillis;
    }

    // Each bit set in defaultsMask replaces the matching argument with its default value.
    public TransferOptions(boolean enabled, boolean visible, boolean selected, AccessibilityCallback accessibilityCallback, boolean focused, long timeoutMillis, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits map in argument order: 1 enabled, 2 visible, 4 selected, 8 callback, 0x10 focused,
        // 0x20 timeout. Their defaults are true, true, true, null, false and 500 ms. For example,
        // defaultsMask 0x21 gives enabled true and timeoutMillis 500, while visible, selected and
        // focused keep the values passed in.
        this((defaultsMask & 1) != 0 ? true : enabled, (defaultsMask & 2) != 0 ? true : visible, (defaultsMask & 4) != 0 ? true : selected,
                (defaultsMask & 8) != 0 ? null : accessibilityCallback, (defaultsMask & 0x10) != 0 ? false : focused,
                (defaultsMask & 0x20) != 0 ? 500L : timeoutMillis);
    }
}
