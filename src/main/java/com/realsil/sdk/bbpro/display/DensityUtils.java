/*
 * Converts a dp length to whole pixels using the display density of the given Context.
 */
package com.realsil.sdk.bbpro.display;

import android.content.Context;

public final class DensityUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 3 dp at density 1.5 is 4.5; adding 0.5 before truncating gives 5, rounding to nearest
        // for positive values.
        return (int) (dpValue * scale + 0.5);
    }

}
