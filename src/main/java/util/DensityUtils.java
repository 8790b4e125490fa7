/*
 * Converts between dp and pixels by display density, rounding to nearest: at density 2, 5dp gives
 * 10px and 15px gives 8dp.
 */
package util;

import android.content.Context;

public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
