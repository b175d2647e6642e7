/*
 * Converts between dp and pixels with the context's display density.
 */
package com.galviza.yogroup.yoads.utils

import android.content.Context
import android.util.TypedValue

class DensityUtils {
    companion object {
        fun dp2px(context: Context, dpVal: Float): Int {
            // toInt truncates: at density 2.625, 10 dp gives 26.25, returned as 26.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dpVal, context.resources.displayMetrics).toInt()
        }

        fun px2dp(context: Context, pxVal: Float): Float {
            val scale = context.resources.displayMetrics.density
            // Kept fractional, with no rounding.
            return pxVal / scale
        }
    }
}
