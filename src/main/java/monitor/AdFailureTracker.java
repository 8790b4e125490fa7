package monitor;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import util.Logger;

public class AdFailureTracker {
    public static final String TAG = "HT_AD_" + AdFailureTracker.class.getSimpleName();
    private static final Map<String, Integer> FAILURES = new HashMap<>();

    // Counts a failed load per ad kind and logs the count.
    public static void onLoadFailed(Context context, int code, String kind) {
        int count = FAILURES.merge(kind, 1, Integer::sum);
        Logger.d(TAG, kind + " load failed, code=" + code + ", failures=" + count);
    }
}
