/*
 * Shared fixture for the banner tests: a statistics server started once and kept in a static
 * field, a callback that records each notification name in calls, and a fresh Activity per test.
 * Tests drive the main looper with idle or await and find events the server received with event,
 * which waits until one matches.
 */
package ad.nativebanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.ht.adsdk.core.config.LayoutConfig;
import com.ht.adsdk.core.config.SdkConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import callback.NativeAdCallback;
import manager.AdSdkManager;
import server.StatisticsServer;

// Each test runs against the statistics server stand-in (threshold 100) and a plain Activity at density 2.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public abstract class BannerTestBase {
    static final List<String> events = new CopyOnWriteArrayList<>();
    static HttpServer server;
    final List<String> calls = new ArrayList<>();
    final NativeAdCallback callback = new NativeAdCallback() {
        public void onAdInitialized() { calls.add("initialized"); }
        public void onAdReady() { calls.add("ready"); }
        public void onAdFailed() { calls.add("failed"); }
        public void onAdClose() { calls.add("close"); }
    };
    Activity activity;

    @Before
    public void setUp() throws Exception {
        // Started only while server is null, so later tests reuse the same server and port.
        if (server == null) server = StatisticsServer.start(0, 100, events::add);
        // The events that the test before sent arrive first.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("statistics")));
        events.clear();
        // Reset per test because tests change these static fields; the layout config and view
        // index also go back to their defaults.
        SdkConfig.statisticsUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        SdkConfig.layoutConfig = new LayoutConfig();
        AdSdkManager.getInstance().getViewConfig().viewIndex = -1;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until `done` holds, giving the statistics server's replies time to arrive.
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10ms sleeps, about five seconds, running queued main-thread
        // tasks each time so posted callbacks can fire; the final assert fails the test on
        // timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // The first event the server got that holds every fragment.
    static String event(String... fragments) throws InterruptedException {
        // A one-element array lets the lambda keep the matched event, since captured locals must
        // be effectively final.
        String[] found = new String[1];
        await(() -> events.stream().filter(e -> List.of(fragments).stream().allMatch(e::contains)).findFirst()
                .map(e -> found[0] = e).isPresent());
        return found[0];
    }
}
