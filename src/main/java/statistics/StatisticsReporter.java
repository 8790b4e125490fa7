/*
 * Turns report calls into JSON events: reportShow, reportClick and reportError each build
 * key/value pairs and hand them to send, which posts them on a new thread named "statistics" and
 * hands the reply's first line to an optional callback.
 */
package statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ht.adsdk.core.config.SdkConfig;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import adconfig.AdConfig;
import ecpm.EcpmReport;
import util.Logger;

/**
 * Sends each event as one JSON object by HTTP POST to `SdkConfig.statisticsUrl`, off the main thread.
 */
public class StatisticsReporter {
    public static final String TAG = "HT_AD_" + StatisticsReporter.class.getSimpleName();
    private static final StatisticsReporter INSTANCE = new StatisticsReporter();

    // Gets the server's reply on the main thread, or null when the server can't be reached.
    public interface Callback {
        void onResult(String code);
    }

    public static StatisticsReporter getInstance() {
        return INSTANCE;
    }

    /**
     * report is dereferenced here, so a null EcpmReport throws on the caller's thread, before any
     * thread starts.
     */
    public void reportShow(Context context, AdConfig.AdType type, String posId, EcpmReport report, Callback callback) {
        send(callback, "event", "show", "adType", type, "posId", posId, "ecpm", report.ecpm, "price", report.price,
                "network", report.network, "extra", report.extra);
    }

    public void reportClick(Context context, AdConfig.AdType type, String posId, Callback callback) {
        send(callback, "event", "click", "adType", type, "posId", posId);
    }

    public void reportError(Context context, String adType, String msg) {
        send(null, "event", "error", "adType", adType, "msg", msg);
    }

    // `pairs` are the event's keys, each followed by its value.
    public static void send(Callback callback, Object... pairs) {
        // Built on the caller's thread but bound to the main looper, so the callback runs on the
        // main thread whoever calls send.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String reply = null;
            try {
                JSONObject event = new JSONObject();
                // Pairs are read two at a time: an odd-length array throws on the last key and a
                // non-String key throws a ClassCastException; both are caught below, so nothing is
                // sent and the callback gets null.
                for (int i = 0; i < pairs.length; i += 2) event.put((String) pairs[i], pairs[i + 1]);
                HttpURLConnection connection = (HttpURLConnection) new URL(SdkConfig.statisticsUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(event.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Reading the input stream completes the request; only the first body line becomes
                // the code, e.g. a body of "3" yields "3", and an HTTP error status throws and
                // leaves reply null.
                try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    reply = in.readLine();
                }
            } catch (Exception e) {
                Logger.d(TAG, "send failed: " + e);
            }
            // Copied to an effectively final local so the posted lambda can capture it.
            String code = reply;
            if (callback != null) main.post(() -> callback.onResult(code));
        }, "statistics").start();
    }
}
