/*
 * Checks NativeBannerAd2 against a plain Activity: layout params from SdkConfig.layoutConfig,
 * attaching the container to the decor view, the four removal paths, failure and show reporting,
 * and destroy. The tests read package-visible fields such as layoutParams, container, adView and
 * adCode directly.
 */
package ad.nativebanner;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.Gravity.END;
import static android.view.Gravity.START;
import static android.view.Gravity.TOP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.params.NativeAdError;
import com.ht.adsdk.R;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.config.LayoutConfig;
import com.ht.adsdk.core.config.SdkConfig;

import org.junit.Test;

import java.util.List;
import java.util.function.Consumer;

public class NativeBannerAd2Test extends BannerTestBase {
    /**
     * Turns auto-render on and runs the main looper once so the banner's queued work finishes
     * before the test looks at it.
     */
    NativeBannerAd2 banner(String posId) {
        NativeBannerAd2 ad = new NativeBannerAd2(activity, posId, callback);
        ad.setAutoRender(true);
        idle();
        return ad;
    }

    static List<Integer> params(NativeBannerAd2 ad) {
        FrameLayout.LayoutParams params = ad.layoutParams;
        return List.of(params.width, params.height, params.gravity, params.leftMargin, params.rightMargin, ad.verticalGravity);
    }

    @Test
    public void constructionBuildsParamsFromTheConfigOnlyWithAnId() {
        LayoutConfig config = SdkConfig.layoutConfig;
        config.horizontalOffset = -40;
        NativeBannerAd2 ad = new NativeBannerAd2(activity, "1", callback);
        // 640 design units halve to 320dp, which is 640px at density 2, so size equals the config
        // numbers; offset -40 becomes a right margin of 40, and verticalGravity is the opposite
        // side, TOP for a BOTTOM banner.
        assertEquals(List.of(640, 100, CENTER_HORIZONTAL | BOTTOM, 0, 40, TOP), params(ad));
        assertTrue(ad.isReady() && ad.isAvailable());
        assertEquals(List.of("initialized"), calls);

        config.fullWidth = false;
        config.width = 600.0;
        config.height = 150.0;
        config.horizontalPosition = "LEFT";
        config.horizontalOffset = 40;
        config.verticalPosition = "TOP";
        // A LEFT, TOP banner with offset 40 puts the margin on the left and flips verticalGravity
        // to BOTTOM; 600x150 again maps one to one.
        assertEquals(List.of(600, 150, START | TOP, 40, 0, BOTTOM), params(new NativeBannerAd2(activity, "1", callback)));

        // An empty id gives no layout params and no onAdInitialized, so calls still holds only the
        // two earlier entries.
        NativeBannerAd2 empty = new NativeBannerAd2(activity, "", callback);
        assertFalse(empty.isReady() || empty.isAvailable());
        assertNull(empty.layoutParams);
        assertEquals(2, calls.size());
    }

    @Test
    public void autoRenderShowsTheBannerAndRenderAdShowsAWaitingOne() {
        // Config alpha 0.5 is expected on the ad network's view inside the bannerview slot, with
        // the close icon at top end.
        SdkConfig.layoutConfig.alpha = 0.5;
        NativeBannerAd2 ad = banner("30001");
        assertEquals(List.of("initialized", "ready"), calls);
        assertSame(decor(), ad.container.getParent());
        assertSame(ad.layoutParams, ad.container.getLayoutParams());
        View templateView = ad.adView.getAdView();
        assertSame(templateView, ((ViewGroup) ad.container.findViewById(R.id.bannerview)).getChildAt(0));
        assertEquals(0.5f, templateView.getAlpha(), 0);
        assertEquals(TOP | END, ((FrameLayout.LayoutParams) ad.container.findViewById(R.id.close_iv).getLayoutParams()).gravity);

        NativeBannerAd2 manual = new NativeBannerAd2(activity, "30001", callback);
        manual.setAutoRender(false);
        idle();
        assertNull(manual.container);
        manual.renderAd();
        assertSame(decor(), manual.container.getParent());
    }

    @Test
    public void closeIconOnCloseSdkCloseAndClickEachRemoveTheBanner() throws Exception {
        // Removal paths in order: the close icon, onClose, then the second and first children of
        // the ad network's view.
        List<Consumer<NativeBannerAd2>> removals = List.of(
                ad -> ad.container.findViewById(R.id.close_iv).performClick(),
                NativeBannerAd2::onClose,
                ad -> ((ViewGroup) ad.adView.getAdView()).getChildAt(1).performClick(),
                ad -> ((ViewGroup) ad.adView.getAdView()).getChildAt(0).performClick());
        NativeBannerAd2 ad = new NativeBannerAd2(activity, "30001", callback);
        for (Consumer<NativeBannerAd2> removal : removals) {
            ad.setAutoRender(true);
            idle();
            View shown = ad.container;
            assertSame(decor(), shown.getParent());
            removal.accept(ad);
            assertNull(shown.getParent());
            assertEquals(-1, ad.getAdIndex());
        }
        // Each round adds one ready; only the third path reaches onAdClose, so close falls between
        // the third and fourth ready.
        assertEquals(List.of("initialized", "ready", "ready", "ready", "close", "ready"), calls);
        event("\"click\"", "NATIVE_BANNER3");
    }

    @Test
    public void loadAndRenderFailuresAreReported() throws Exception {
        // A non-numeric id fails to load, sending failed and an error event with code 10001.
        banner("abc");
        assertEquals(List.of("initialized", "failed"), calls);
        event("\"error\"", "LoadFailed code=10001");

        NativeBannerAd2 ad = new NativeBannerAd2(activity, "30001", callback);
        ad.setAutoRender(true);
        while (ad.container == null) shadowOf(Looper.getMainLooper()).runOneTask();
        View shown = ad.container;
        ad.adListener.onRenderFailed(new NativeAdError(3, "bad template"), ad.adView);
        assertNull(shown.getParent());
        event("\"error\"", "onRenderFailed code=3");
    }

    @Test
    public void showReportsTheEcpmAndItsCode() throws Exception {
        NativeBannerAd2 ad = banner("30001");
        // Id 30001 shows with ecpm 300, and the server's code 3 leads to report id 50 named
        // SdkConfig.eventForCodeThree.
        event("\"show\"", "\"ecpm\":300");
        event("\"report\"", "\"id\":50", "SHOW_TYPE_3");
        assertEquals(decor().getChildCount() - 1, ad.getAdIndex());
        ad.tr();
        event("\"track\"", "NATIVE_BANNER3", "\"code\":\"3\"");

        // Id 5001 gets another non-zero code, so the default event name goes out.
        banner("5001");
        event("\"report\"", "\"id\":50", "SHOW_TYPE_2");

        // A zero code for id 1 leaves lastReportTime at the 0 set here.
        HTMonitor.lastReportTime = 0;
        NativeBannerAd2 none = banner("1");
        await(() -> "0".equals(none.adCode));
        assertEquals(0, HTMonitor.lastReportTime);
    }

    @Test
    public void destroyDropsAPendingLoadAndAlphaReachesEveryView() {
        // destroy before the looper runs drops the pending load: no ready arrives and the activity
        // reference is cleared.
        NativeBannerAd2 ad = new NativeBannerAd2(activity, "30001", callback);
        ad.setAutoRender(true);
        ad.destroy();
        idle();
        assertEquals(List.of("initialized"), calls);
        assertNull(ad.activity);

        FrameLayout outer = new FrameLayout(activity), inner = new FrameLayout(activity);
        View leaf = new View(activity);
        inner.addView(leaf);
        outer.addView(inner);
        // The same alpha must reach the root, the inner group and the leaf.
        ad.setAlphaRecursive(outer, 0.3f);
        assertEquals(List.of(0.3f, 0.3f, 0.3f), List.of(outer.getAlpha(), inner.getAlpha(), leaf.getAlpha()));
    }
}
