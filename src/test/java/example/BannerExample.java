/*
 * Shows both banner kinds over one Activity, printing each callback as it fires, then lists the
 * decor view's children to show where the banners landed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.nativebanner.NativeBannerAd;
import ad.nativebanner.NativeBannerAd2;
import adconfig.AdConfig;
import callback.NativeAdCallback;

// The host's part, then an app's: both banners shown over a plain Activity. Run: mvn -q test -Dtest=BannerExample
@RunWith(RobolectricTestRunner.class)
public class BannerExample {
    /**
     * Prefixes each callback line with the banner's name so the two banners' output can be told
     * apart.
     */
    static NativeAdCallback printing(String name) {
        return new NativeAdCallback() {
            public void onAdInitialized() { System.out.println(name + ": onAdInitialized"); }
            public void onAdReady() { System.out.println(name + ": onAdReady"); }
            public void onAdFailed() { System.out.println(name + ": onAdFailed"); }
            public void onAdClose() { System.out.println(name + ": onAdClose"); }
        };
    }

    @Test
    public void showBothBanners() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new NativeBannerAd(AdConfig.AdType.NATIVE_BANNER, activity, "30001", printing("NativeBannerAd")).show();
        new NativeBannerAd2(activity, "15001", printing("NativeBannerAd2")).setAutoRender(true);
        // Fifty rounds of idling with 20ms sleeps, about one second, give loads, picture fetches
        // and server replies time to finish before the decor view is printed.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) System.out.println("decor view child " + i + ": " + decor.getChildAt(i));
    }
}
