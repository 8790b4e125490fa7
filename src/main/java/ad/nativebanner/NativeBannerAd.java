/*
 * Loads one native ad through `NativeAdvanceAd`, renders it into a view placed on the activity's
 * decor view, and tears it down on close, click, error or destroy. Construction runs
 * `initListeners`, which needs a non-empty `posId`: it builds the load and close listeners,
 * computes both sets of layout params from `SdkConfig.layoutConfig`, and sets `loaded`, the flag
 * the public actions check. `show()` only starts a request; the ad appears later, when the load
 * listener's `onAdSuccess` keeps the first returned item and calls `renderAd`. The creative type
 * picks the primary or secondary layout params. Each show report hands back a code kept in
 * `reportCode` for `tr()`.
 */
package ad.nativebanner;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.ht.adsdk.core.config.HTMonitor;
import com.ht.adsdk.core.config.LayoutPosition;
import com.ht.adsdk.core.config.SdkConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import tracking.AdTracker;
import manager.AdSdkManager;
import monitor.AdFailureTracker;
import adconfig.AdConfig;
import controller.NativeAdController;
import statistics.StatisticsReporter;
import ecpm.EcpmReport;
import util.Logger;
import util.DensityUtils;
import report.ReportManager;
import callback.NativeAdCallback;
import nativead.AdExposureHelper;
import nativead.AdLayoutHelper;
import nativead.NativeAdUtils;
import resources.AdResources;

public class NativeBannerAd implements NativeAdController {
    public static final String TAG = "HT_AD_" + NativeBannerAd.class.getSimpleName();

    public Activity activity;
    public AdConfig.AdType adType;
    public String posId;
    /**
     * Code from the latest show report. It is null until the first `onShow` callback delivers one,
     * and `tr()` reads it.
     */
    public String reportCode;

    /**
     * Set by `buildSecondaryLayoutParams` to true whenever the secondary vertical position is
     * anything other than TOP, then passed to `NativeAdUtils.createAdView`. It stays false if
     * `initListeners` returns early.
     */
    public boolean topAligned = false;
    /**
     * Set only at the end of `initListeners` and cleared by `destroy`. While it is false, `show`,
     * `loadAd` and `close` return at once.
     */
    public boolean loaded;

    public FrameLayout.LayoutParams secondaryLayoutParams;
    public FrameLayout.LayoutParams primaryLayoutParams;
    public INativeAdvanceData nativeData;
    public View adView;
    public AdLayoutHelper layoutHelper;
    public NativeAdvanceAd nativeAd;
    public INativeAdvanceLoadListener loadListener;
    public NativeAdUtils.CloseListener closeListener;
    public NativeAdCallback callback;
    /**
     * Both layout builders overwrite these shared sizes. `initListeners` runs the secondary build
     * first, so they end up holding the primary values.
     */
    public int adWidth;
    public int adHeight;
    public NativeAdvanceContainer container;

    /**
     * The assignments must come before `initListeners`, which reads `posId`, `activity` and
     * `callback` and may fire `callback.onAdInitialized` before the constructor returns.
     * `layoutHelper` is created afterwards, so it is still null during that call.
     */
    public NativeBannerAd(final  AdConfig.AdType adType, Activity activity, String posId, NativeAdCallback callback) {
        this.adType=adType;
        this.posId = posId;
        this.activity = activity;
        this.callback = callback;
        initListeners();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        this.layoutHelper = new AdLayoutHelper(activity);
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    /**
     * Casts the decor view to `ViewGroup` so the ad view can be added over the whole window
     * content.
     */
    public final ViewGroup getRootView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Full width uses the shorter screen side, so the width fits in either orientation. Otherwise
     * the configured width is halved before the dp conversion, so a width of 600 becomes
     * `dpToPx(300)`.
     */
    public final void buildLayoutParams() {
        DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        String horizontalPosition = SdkConfig.layoutConfig.getHorizontalPosition();
        Integer horizontalOffset = SdkConfig.layoutConfig.getHorizontalOffset();
        String verticalPosition = SdkConfig.layoutConfig.getVerticalPosition();
        Boolean fullWidth = SdkConfig.layoutConfig.isFullWidth();
        Double designWidth = SdkConfig.layoutConfig.getWidth();
        Double designHeight = SdkConfig.layoutConfig.getHeight();
        if (fullWidth) {
            adWidth = Math.min(metrics.heightPixels, metrics.widthPixels);
        } else {
            adWidth = DensityUtils.dpToPx(activity, designWidth.floatValue() / 2.0F);
        }
        // The height keeps the configured aspect ratio. With width 600, height 150 and a 900px ad,
        // the ratio is 4 and `adHeight` is 225. The params below still use WRAP_CONTENT for
        // height.
        adHeight = (int) (adWidth / (designWidth / designHeight));

        primaryLayoutParams = new FrameLayout.LayoutParams(adWidth, FrameLayout.LayoutParams.WRAP_CONTENT);

        int gravityHorizontal;
        if (horizontalPosition.equals(LayoutPosition.Horizontal.LEFT.name())) {
            gravityHorizontal = Gravity.START;
            if (horizontalOffset > 0)
                primaryLayoutParams.leftMargin = DensityUtils.dpToPx(activity, horizontalOffset / 2.0F);
        } else if (horizontalPosition.equals(LayoutPosition.Horizontal.RIGHT.name())) {
            gravityHorizontal = Gravity.END;
            if (horizontalOffset > 0)
                primaryLayoutParams.rightMargin = DensityUtils.dpToPx(activity, horizontalOffset / 2.0F);
        } else {
            gravityHorizontal = Gravity.CENTER_HORIZONTAL;
            // In the centred case, a positive offset becomes a left margin. Zero or a negative
            // offset becomes a right margin of half its absolute value, so an offset of -40 gives
            // `dpToPx(20)` on the right.
            if (horizontalOffset > 0) {
                primaryLayoutParams.leftMargin = DensityUtils.dpToPx(activity, horizontalOffset / 2.0F);
            }else {
                primaryLayoutParams.rightMargin = DensityUtils.dpToPx(activity, Math.abs(horizontalOffset.floatValue()) / 2.0F);
            }
        }

        // Any value other than TOP, including an unknown string, yields BOTTOM.
        int gravityVertical;
        if (verticalPosition.equals(LayoutPosition.Vertical.TOP.name())) {
            gravityVertical = Gravity.TOP;
        } else {
            gravityVertical = Gravity.BOTTOM;
        }

        primaryLayoutParams.gravity = gravityHorizontal | gravityVertical;
    }

    /**
     * Mirrors `buildLayoutParams` but reads the secondary config keys, writes
     * `secondaryLayoutParams`, and also sets `topAligned`.
     */
    public final void buildSecondaryLayoutParams() {
        DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        String secondaryHorizontalPosition = SdkConfig.layoutConfig.getSecondaryHorizontalPosition();
        Integer secondaryHorizontalOffset = SdkConfig.layoutConfig.getSecondaryHorizontalOffset();
        String secondaryVerticalPosition = SdkConfig.layoutConfig.getSecondaryVerticalPosition();
        Boolean secondaryFullWidth = SdkConfig.layoutConfig.isSecondaryFullWidth();
        Double secondaryWidth = SdkConfig.layoutConfig.getSecondaryWidth();
        Double secondaryHeight = SdkConfig.layoutConfig.getSecondaryHeight();
        if (secondaryFullWidth) {
            adWidth = Math.min(metrics.heightPixels, metrics.widthPixels);
        } else {
            adWidth = DensityUtils.dpToPx(activity, secondaryWidth.floatValue() / 2.0F);
        }
        adHeight = (int) (adWidth / (secondaryWidth / secondaryHeight));

        secondaryLayoutParams = new FrameLayout.LayoutParams(adWidth, FrameLayout.LayoutParams.WRAP_CONTENT);

        int gravityHorizontal;
        if (secondaryHorizontalPosition.equals(LayoutPosition.Horizontal.LEFT.name())) {
            gravityHorizontal = Gravity.START;
            if (secondaryHorizontalOffset > 0)
                secondaryLayoutParams.leftMargin = DensityUtils.dpToPx(activity, secondaryHorizontalOffset / 2.0F);
        } else if (secondaryHorizontalPosition.equals(LayoutPosition.Horizontal.RIGHT.name())) {
            gravityHorizontal = Gravity.END;
            if (secondaryHorizontalOffset > 0)
                secondaryLayoutParams.rightMargin = DensityUtils.dpToPx(activity, secondaryHorizontalOffset / 2.0F);
        } else {
            gravityHorizontal = Gravity.CENTER_HORIZONTAL;

            if (secondaryHorizontalOffset > 0) {
                secondaryLayoutParams.leftMargin = DensityUtils.dpToPx(activity, secondaryHorizontalOffset / 2.0F);
            }else {
                secondaryLayoutParams.rightMargin = DensityUtils.dpToPx(activity, Math.abs(secondaryHorizontalOffset.floatValue()) / 2.0F);
            }
        }

        int gravityVertical;
        if (secondaryVerticalPosition.equals(LayoutPosition.Vertical.TOP.name())) {
            gravityVertical = Gravity.TOP;
        } else {
            gravityVertical = Gravity.BOTTOM;
        }
        // True for BOTTOM or for any unrecognised vertical position.
        this.topAligned = !secondaryVerticalPosition.equals(LayoutPosition.Vertical.TOP.name());
        secondaryLayoutParams.gravity = gravityHorizontal | gravityVertical;
    }

    public final void initListeners() {
        // With no position id, nothing is set up. `loaded` stays false, so `show()`, `close()` and
        // `loadAd()` do nothing, and `onAdInitialized` never fires.
        if (TextUtils.isEmpty(this.posId)) return;

        loadListener = new INativeAdvanceLoadListener() {
            @Override
            public void onAdFailed(int code, String msg) {
                AdFailureTracker.onLoadFailed(activity, code, "自渲染信息流");
                callback.onAdFailed();
                Logger.d(TAG, "MobListener=> onAdFailed ret =" + code + ",msg =" + msg);
                StatisticsReporter.getInstance().reportError(activity, "NATIVE_BANNER", "Load code=" + code + ", msg=" + msg);
            }

            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                Logger.d(TAG, "MobListener=> onAdSuccess");
                // A null or empty result is reported as a failure, and `onAdReady` is not called.
                if (list == null || list.size() <= 0) {
                    callback.onAdFailed();
                    return;
                }
                callback.onAdReady();
                // `close()` must run before `nativeData` is assigned. It nulls `nativeData`,
                // releases the previous data and removes any earlier view, so reversing the two
                // lines would release the item that just arrived.
                close();
                nativeData = list.get(0);

                if (nativeData != null) {
                    renderAd();
                }
            }
        };
        closeListener = new NativeAdUtils.CloseListener() {
            @Override
            public void onClose() {
                close();
                callback.onAdClose();
                Logger.d(TAG, "mICloseListener onClose");
            }
        };

        // The secondary build runs first so the shared `adWidth` and `adHeight` finish with the
        // primary values.
        buildSecondaryLayoutParams();
        buildLayoutParams();
        loaded = true;
        callback.onAdInitialized();
    }

    public final void loadAd() {
        if (!loaded) return;
        // Each call creates a new `NativeAdvanceAd`. The result arrives through `loadListener`.
        nativeAd = new NativeAdvanceAd(activity, this.posId, loadListener);
        nativeAd.loadAd();
    }


    /**
     * 渲染
     */
    public final void renderAd() {
        // Missing or invalid data shows nothing and fires no callback.
        if (nativeData == null || !nativeData.isAdValid()) {
            return;
        }
        // The view is inflated without a parent. Its layout params are supplied when it is added
        // to the root view below.
        adView = LayoutInflater.from(activity).inflate(AdResources.Layout.com_ht_adsdk_layout_native_advance, null);
        container = adView.findViewById(AdResources.Id.com_ht_adsdk_native_banner_container);
        container.setVisibility(View.GONE);
        // Creative type 3 uses `secondaryLayoutParams`. Every other type uses `primaryLayoutParams`.
        getRootView(activity).addView(adView, AdSdkManager.getInstance().getViewConfig().getViewIndex(), nativeData.getCreativeType() == 3 ? secondaryLayoutParams : primaryLayoutParams);

        container.removeAllViews();
        container.setVisibility(View.VISIBLE);

        View contentView = NativeAdUtils.createAdView(activity, container, this.nativeData, closeListener, this.topAligned);
        // When no content view can be built, `close()` detaches the view just added, and `show()`
        // requests a fresh ad. This repeats as long as `createAdView` keeps returning null.
        if (contentView == null) {
            Logger.d(TAG, "null view");
            this.close();
            this.show();
            return;
        }
        container.addView(contentView);
        contentView.setVisibility(View.VISIBLE);

        /**
         * 设置广告事件监听
         */
        nativeData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                StatisticsReporter.getInstance().reportClick(activity, adType, posId, null);
                close();
                Logger.d(TAG, "MobListener=> onClick");
            }

            @Override
            public void onShow() {
                Logger.d(TAG, "MobListener=> onAdShow");
                if (nativeData != null) {
                    StatisticsReporter.getInstance().reportShow(activity, adType, posId,
                        new EcpmReport(Double.valueOf(nativeData.getECPM()), 0.0,"",""),
                        code -> onEcpmCallback(code));
                }
            }

            @Override
            public void onError(int code, String msg) {
                StatisticsReporter.getInstance().reportError(activity, "NATIVE_BANNER", "onError code=" + code + ", msg=" + msg);
                close();
            }

            // A null code or "0" is ignored. Otherwise the time is recorded and a report is sent
            // with 48 for `NATIVE_BANNER` or 49 for any other type; "3" picks
            // `SdkConfig.eventForCodeThree` and any other code picks `SdkConfig.eventDefault`. For
            // example, code "3" on a native banner gives `report(48, eventForCodeThree)`.
            private void onEcpmCallback(String code) {
                reportCode = code;
                if (reportCode == null || reportCode.equals("0")) return;
                HTMonitor.lastReportTime = System.currentTimeMillis();
                ReportManager.getInstance().report(AdConfig.AdType.NATIVE_BANNER.equals(adType) ? 48 : 49, "3".equals(reportCode) ? SdkConfig.eventForCodeThree : SdkConfig.eventDefault);
            }
        });

        /**
         * 点击区域可以细分，可事先在布局文件中定义好容器，根据id获取
         *
         */
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView.findViewById(AdResources.Id.interaction_rl));
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(adView.findViewById(AdResources.Id.native_ads_view));

        // Registers the click and creative views inside `container` with the SDK, using the layout
        // params from `layoutHelper`.
        nativeData.bindToView(activity, this.container, layoutHelper.getLayoutParams(), clickViews, creativeViews);

        AdExposureHelper.track(activity, nativeData);
        /**
         * 视频类广告需要调用bindMediaView
         */
        if (nativeData.getCreativeType() == 13) {
            // The media view is looked up inside `contentView`, the view built by `NativeAdUtils`,
            // and not inside the inflated `adView`.
            MediaView mediaView = contentView.findViewById(AdResources.Id.video_container);
            nativeData.bindMediaView(contentView.getContext(), mediaView, new INativeAdvanceMediaListener() {

                @Override
                public void onVideoPlayComplete() {
                    Logger.d(TAG, "MobListener=> onVideoPlayComplete");
                }

                @Override
                public void onVideoPlayError(int code, String msg) {
                    Logger.d(TAG, "MobListener=> onVideoPlayError :code = " + code + ",msg = " + msg);
                    StatisticsReporter.getInstance().reportError(activity, "NATIVE_BANNER", "PlayError code=" + code + ", msg=" + msg);
                }

                @Override
                public void onVideoPlayStart() {
                    Logger.d(TAG, "MobListener=> onVideoPlayStart");
                }
            });
        }
    }

    @Override
    public void show() {
        // Only starts a load. Rendering happens later, when `onAdSuccess` calls `renderAd`.
        if (!loaded) return;
        loadAd();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void close() {
        // Releases in order: the ad object, its data, the container's children, the
        // `NativeAdUtils` state, then the attached view. Each reference is nulled, so a repeated
        // close only calls `NativeAdUtils.release()` again.
        if (!loaded) return;
        if (null != nativeAd) {
            nativeAd.destroyAd();
            nativeAd = null;
        }
        if (null != nativeData) {
            nativeData.release();
            nativeData = null;
        }
        if (this.container != null) {
            container.removeAllViews();
            container = null;
        }
        NativeAdUtils.release();
        if (null != this.adView) {
            // Checking the parent first means a view that is already detached is simply dropped.
            if (adView.getParent() != null)
                ((ViewGroup) adView.getParent()).removeView(adView);
            adView = null;
        }
    }

    @Override
    public void destroy() {
        // After this, `loaded` is false and `activity` is null, so `show()` does nothing.
        if (loaded) close();
        loaded = false;
        this.activity = null;
    }

    @Override
    public void tr() {
        // Sends the most recent `reportCode`, which is null if no show has been reported yet.
        AdTracker.getInstance().track(activity, adType, reportCode);
    }
}
