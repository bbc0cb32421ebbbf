/*
 * Converts dp to pixels using the display density, so 10 dp at density 2.0 gives 20.0 px.
 */
package com.renmenex.helpers;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DimensionUtils {
    public static float dpToPx(Resources resources, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
