package ad.nativebanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import adconfig.AdConfig.AdType;

import org.junit.Test;

import java.util.List;

public class NativeBannerAdTest extends BannerTestBase {
    @Test
    public void constructingWithAnIdMakesItReadyAndAnEmptyIdDoesNot() {
        assertTrue(new NativeBannerAd(AdType.NATIVE_BANNER, activity, "30001", callback).isReady());
        assertEquals(List.of("initialized"), calls);
        assertFalse(new NativeBannerAd(AdType.NATIVE_BANNER, activity, "", callback).isReady());
        assertEquals(List.of("initialized"), calls);
    }
}
