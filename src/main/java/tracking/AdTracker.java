package tracking;

import android.content.Context;

import adconfig.AdConfig;
import statistics.StatisticsReporter;

public class AdTracker {
    private static final AdTracker INSTANCE = new AdTracker();

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    // Sends the ad type with the last code a show report returned to the statistics server.
    public void track(Context context, AdConfig.AdType type, String code) {
        StatisticsReporter.send(null, "event", "track", "adType", type, "code", code);
    }
}
