/*
 * Returns a new Android InspectionCompanion.UninitializedPropertyMapException on each call,
 * without throwing it.
 */
package com.realsil.sdk.bbpro.stub3;

import android.view.inspector.InspectionCompanion;

/*
 * @ClassName ExceptionFactory
 * @Description 异常工厂类，用于生成特定异常
 */
public final class ExceptionFactory {
    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }
}
