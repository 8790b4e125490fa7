/*
 * Groups layout and view ids into nested Layout and Id holders so callers refer to them through
 * one class; each constant copies the matching R field, so renaming a resource means editing both
 * places.
 */
package resources;

import com.ht.adsdk.R;

// The banners' resource ids, from the R that aapt makes.
public class AdResources {
    public static class Layout {
        public static final int com_ht_adsdk_layout_native_advance = R.layout.com_ht_adsdk_layout_native_advance;
        public static final int com_ht_adsdk_layout_native_banner_express = R.layout.com_ht_adsdk_layout_native_banner_express;
    }

    public static class Id {
        public static final int com_ht_adsdk_native_banner_container = R.id.com_ht_adsdk_native_banner_container;
        public static final int interaction_rl = R.id.interaction_rl;
        public static final int native_ads_view = R.id.native_ads_view;
        public static final int video_container = R.id.video_container;
        public static final int bannerview = R.id.bannerview;
        public static final int close_iv = R.id.close_iv;
    }
}
