/*
 * Checks NativeBannerAd against a plain Activity: primary and secondary layout params from
 * SdkConfig.layoutConfig, attaching the inflated view to the decor view, load failure, close and
 * click removal, exposure reporting, video binding, re-show and destroy. Fields such as adView,
 * loadListener and reportCode are read directly.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.MediaView;
import com.ht.adsdk.R;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.config.LayoutConfig;
import com.ht.adsdk.core.config.SdkConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import adconfig.AdConfig.AdType;
import manager.AdSdkManager;
import monitor.AdFailureTracker;

public class NativeBannerAdTest extends BannerTestBase {
    /**
     * show then one looper pass, so the ad view is attached before assertions.
     */
    NativeBannerAd banner(String posId) {
        NativeBannerAd ad = new NativeBannerAd(AdType.NATIVE_BANNER, activity, posId, callback);
        ad.show();
        idle();
        return ad;
    }

    /**
     * Height is always expected as -2, WRAP_CONTENT, whatever the config says; the configured
     * height is checked through adHeight instead.
     */
    static void assertParams(FrameLayout.LayoutParams params, int width, int gravity, int leftMargin, int rightMargin) {
        assertEquals(List.of(width, -2, gravity, leftMargin, rightMargin),
                List.of(params.width, params.height, params.gravity, params.leftMargin, params.rightMargin));
    }

    static int closeGravity(NativeBannerAd ad) {
        return ((FrameLayout.LayoutParams) ad.adView.findViewById(R.id.ad_close).getLayoutParams()).gravity;
    }

    @Test
    public void constructingWithAnIdMakesItReadyAndAnEmptyIdDoesNot() {
        assertTrue(new NativeBannerAd(AdType.NATIVE_BANNER, activity, "30001", callback).isReady());
        assertEquals(List.of("initialized"), calls);
        assertFalse(new NativeBannerAd(AdType.NATIVE_BANNER, activity, "", callback).isReady());
        assertEquals(List.of("initialized"), calls);
    }

    @Test
    public void layoutParamsFollowTheConfig() {
        LayoutConfig config = SdkConfig.layoutConfig;
        config.fullWidth = false;
        config.width = 600.0;
        config.height = 150.0;
        config.horizontalPosition = "LEFT";
        config.horizontalOffset = 40;
        config.verticalPosition = "TOP";
        config.secondaryHorizontalPosition = "RIGHT";
        config.secondaryHorizontalOffset = -40;
        config.secondaryVerticalPosition = "TOP";
        NativeBannerAd ad = new NativeBannerAd(AdType.NATIVE_BANNER, activity, "1", callback);
        // LEFT with offset 40 gives a left margin of 40; the secondary RIGHT banner with -40 gets
        // no margin, and a secondary TOP banner makes topAligned false.
        assertParams(ad.primaryLayoutParams, 600, START | TOP, 40, 0);
        assertEquals(150, ad.adHeight);
        assertParams(ad.secondaryLayoutParams, 640, END | TOP, 0, 0);
        assertFalse(ad.topAligned);

        config.horizontalPosition = "RIGHT";
        config.verticalPosition = "BOTTOM";
        config.secondaryHorizontalPosition = "CENTER";
        config.secondaryVerticalPosition = "BOTTOM";
        ad = new NativeBannerAd(AdType.NATIVE_BANNER, activity, "1", callback);
        // RIGHT with 40 moves the margin to the right; the secondary CENTER banner turns -40 into
        // a right margin of 40, and a secondary BOTTOM makes topAligned true.
        assertParams(ad.primaryLayoutParams, 600, END | BOTTOM, 0, 40);
        assertParams(ad.secondaryLayoutParams, 640, CENTER_HORIZONTAL | BOTTOM, 0, 40);
        assertTrue(ad.topAligned);

        config.horizontalPosition = "CENTER";
        // CENTER with a positive offset gives a left margin instead.
        assertParams(new NativeBannerAd(AdType.NATIVE_BANNER, activity, "1", callback).primaryLayoutParams, 600, CENTER_HORIZONTAL | BOTTOM, 40, 0);
    }

    @Test
    public void showLaysTheAdOverTheDecorViewOrFails() throws Exception {
        NativeBannerAd ad = banner("30001");
        assertEquals(List.of("initialized", "ready"), calls);
        // With viewIndex -1 the ad view becomes the decor view's last child, using the primary
        // params.
        assertSame(ad.adView, decor().getChildAt(decor().getChildCount() - 1));
        assertSame(ad.primaryLayoutParams, ad.adView.getLayoutParams());
        assertEquals("Ad 30001", ((TextView) ad.adView.findViewById(R.id.ad_title)).getText().toString());
        ImageView image = ad.adView.findViewById(R.id.ad_image);
        // The picture loads asynchronously through ImageLoader, so the test waits for the
        // drawable.
        await(() -> image.getDrawable() != null);
        assertEquals(TOP | END, closeGravity(ad));

        // Id 30003 gets the secondary params; viewIndex 0 puts it first among the decor view's
        // children, and a secondary TOP banner moves the close button to the bottom.
        SdkConfig.layoutConfig.secondaryVerticalPosition = "TOP";
        AdSdkManager.getInstance().getViewConfig().viewIndex = 0;
        ad = banner("30003");
        assertSame(ad.adView, decor().getChildAt(0));
        assertSame(ad.secondaryLayoutParams, ad.adView.getLayoutParams());
        assertEquals(BOTTOM | END, closeGravity(ad));

        calls.clear();
        ad = banner("abc");
        assertEquals(List.of("initialized", "failed"), calls);
        assertTrue(ShadowLog.getLogsForTag(AdFailureTracker.TAG).get(0).msg.contains("failures=1"));
        event("\"error\"", "Load code=10001");
        // A success callback with an empty list also counts as a failure and leaves no ad view.
        ad.loadListener.onAdSuccess(new ArrayList<>());
        assertEquals(List.of("initialized", "failed", "failed"), calls);
        assertNull(ad.adView);
    }

    @Test
    public void closeButtonRemovesTheBanner() {
        View view = banner("30001").adView;
        view.findViewById(R.id.ad_close).performClick();
        assertNull(view.getParent());
        assertEquals(List.of("initialized", "ready", "close"), calls);
    }

    @Test
    public void clickAndSdkErrorAreReportedAndRemoveTheBanner() throws Exception {
        NativeBannerAd ad = banner("30001");
        View view = ad.adView;
        // A click on the interaction area removes the banner and reports a click event carrying
        // the position id.
        view.findViewById(R.id.interaction_rl).performClick();
        assertNull(view.getParent());
        event("\"click\"", "30001");

        ad.show();
        while (ad.adView == null) shadowOf(Looper.getMainLooper()).runOneTask();
        decor().removeView(ad.adView);
        idle();
        event("\"error\"", "onError code=10002");
        assertNull(ad.adView);
    }

    @Test
    public void exposureReportsTheEcpmAndItsCode() throws Exception {
        NativeBannerAd ad = banner("30001");
        event("\"show\"", "\"ecpm\":300");
        // The code 3 reply produces report id 48 and sets a non-zero lastReportTime.
        event("\"report\"", "\"id\":48", "SHOW_TYPE_3");
        assertTrue(HTMonitor.lastReportTime > 0);
        ad.tr();
        event("\"track\"", "\"NATIVE_BANNER\"", "\"code\":\"3\"");

        // NATIVE_BANNER3 reports with id 49 rather than 48, and id 5001's other non-zero code
        // picks the default event name.
        new NativeBannerAd(AdType.NATIVE_BANNER3, activity, "5001", callback).show();
        event("\"report\"", "\"id\":49", "SHOW_TYPE_2");

        HTMonitor.lastReportTime = 0;
        NativeBannerAd none = banner("1");
        await(() -> "0".equals(none.reportCode));
        assertEquals(0, HTMonitor.lastReportTime);
    }

    @Test
    public void videoCreativeBindsItsMediaView() {
        // Id 30013 yields a video creative: the MediaView is visible and holds one child.
        MediaView media = banner("30013").adView.findViewById(R.id.video_container);
        assertEquals(View.VISIBLE, media.getVisibility());
        assertEquals(1, media.getChildCount());
    }

    @Test
    public void aSecondShowReplacesTheBannerAndDestroyRemovesIt() {
        NativeBannerAd ad = banner("30001");
        int children = decor().getChildCount();
        View first = ad.adView;
        // A second show removes the first view before adding the new one, so the decor view's
        // child count is unchanged.
        ad.show();
        idle();
        assertNull(first.getParent());
        assertEquals(children, decor().getChildCount());
        View second = ad.adView;
        // destroy detaches the current view and clears the activity reference.
        ad.destroy();
        assertNull(second.getParent());
        assertNull(ad.activity);
    }
}
