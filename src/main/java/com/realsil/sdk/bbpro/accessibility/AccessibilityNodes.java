/*
 * Supplies a static factory that returns a new, empty AccessibilityNodeInfo on each call.
 */
package com.realsil.sdk.bbpro.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityNodes {
    public static AccessibilityNodeInfo newNodeInfo() {
        return new AccessibilityNodeInfo();
    }
}
