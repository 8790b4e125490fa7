/*
 * Keeps a process-wide tally of bound ads per creative type in a static map and logs each new
 * total, so counts build up across banners.
 */
package nativead;

import android.content.Context;

import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.HashMap;
import java.util.Map;

import util.Logger;

public class AdExposureHelper {
    public static final String TAG = "HT_AD_" + AdExposureHelper.class.getSimpleName();
    private static final Map<Integer, Integer> EXPOSURES = new HashMap<>();

    // Counts a bound ad per creative type and logs the count.
    public static void track(Context context, INativeAdvanceData data) {
        // merge starts an unseen type at 1 and adds 1 otherwise, returning the new total.
        int count = EXPOSURES.merge(data.getCreativeType(), 1, Integer::sum);
        Logger.d(TAG, "creative type " + data.getCreativeType() + " bound, exposures=" + count);
    }
}
