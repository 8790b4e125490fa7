/*
 * Shows a HeyTap template native ad as a banner laid over the activity's decor view. initAd runs
 * from the constructor. It sizes and places the banner from SdkConfig.layoutConfig, builds the
 * listener and the NativeTempletAd, and sets loaded. setAutoRender starts a load; onAdSuccess
 * keeps the first returned view, and when autoRender is set, renderAd inflates a container with a
 * close button and attaches it. closeContainer detaches that container and destroys the ad view on
 * close, click, load or render failure, and before each new result.
 */
package ad.nativebanner;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.ht.adsdk.core.config.LayoutPosition;
import com.ht.adsdk.core.config.SdkConfig;
import com.ht.adsdk.core.config.HTMonitor;

import java.util.List;

import adconfig.AdConfig;

import controller.AdController;

import tracking.AdTracker;

import statistics.StatisticsReporter;

import ecpm.EcpmReport;

import util.Logger;
import util.DensityUtils;

import report.ReportManager;

import resources.AdResources;

import callback.NativeAdCallback;

public class NativeBannerAd2 implements AdController {
    public static final String TAG = "ACME_AD_" + NativeBannerAd2.class.getSimpleName();
    public NativeAdCallback callback;
    public INativeTempletAdView adView;
    public String placementId;
    public String adCode;
    public NativeTempletAd templetAd;
    public Activity activity;
    /**
     * True from the end of initAd until destroy; it marks that templetAd exists, not that an ad
     * has arrived.
     */
    public boolean loaded;
    /**
     * Inflated wrapper holding the banner and close image; set in renderAd and cleared by
     * closeContainer.
     */
    public FrameLayout container;
    public INativeTempletAdListener adListener;
    /**
     * When true, onAdSuccess renders the ad as soon as it arrives; otherwise renderAd has to be
     * called separately.
     */
    public boolean autoRender = false;
    public NativeAdSize adSize;
    /**
     * Size and gravity of the container inside the decor view, built once in initAd; width and
     * height are in pixels.
     */
    public FrameLayout.LayoutParams layoutParams;
    public int width, height;
    /**
     * Gravity for the close image, the opposite vertical side from the banner's: BOTTOM when the
     * banner is at the top, TOP otherwise.
     */
    public int verticalGravity;

    /**
     * Runs initAd immediately, so with a non-empty placementId callback.onAdInitialized fires
     * before the constructor returns.
     */
    public NativeBannerAd2(Activity activity, String placementId, NativeAdCallback callback) {
        this.activity = activity;
        this.placementId = placementId;
        this.callback = callback;
        initAd();
    }

    @Override
    public void tr() {
        // adCode stays null until a show report has returned a code through onCodeChanged.
        AdTracker.getInstance().track(activity, AdConfig.AdType.NATIVE_BANNER3, adCode);
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    private void onCloseClick(View view) {
        closeContainer();
    }

    @Override
    public void onClose() {
        closeContainer();
    }

    @Override
    public void renderAd() {
        // adView is assigned by onAdSuccess; when the SDK gives back no view, nothing is attached.
        View bannerView = adView.getAdView();
        if (bannerView != null) {
            // Inflated with no parent, so the container's size and gravity come from layoutParams
            // when it is added below.
            container = (FrameLayout) LayoutInflater.from(activity).inflate(AdResources.Layout.com_ht_adsdk_layout_native_banner_express, null);
            ViewGroup bannerContainer = container.findViewById(AdResources.Id.bannerview);
            final ImageView closeIv = container.findViewById(AdResources.Id.close_iv);
            closeIv.setOnClickListener(this::onCloseClick);
            // The close button sits on the side of the banner facing away from the screen edge
            FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeIv.getLayoutParams();
            closeParams.gravity = verticalGravity | Gravity.END;
            closeIv.setLayoutParams(closeParams);

            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // Forces the decor view visible before the container is attached to it.
            getRootView(activity).setVisibility(View.VISIBLE);
            bannerContainer.addView(bannerView, bannerParams);
            getRootView(activity).addView(container, layoutParams);
            // render is called only once the banner view is inside the window hierarchy.
            adView.render();
            //设置配置的透明度
            bannerView.setAlpha(SdkConfig.layoutConfig.getAlpha().floatValue());
            // Moves the close image to the end of its parent's child order so it draws above the
            // banner.
            closeIv.bringToFront();
        }
    }

    @Override
    public boolean isAvailable() {
        return loaded;
    }

    @Override
    public int getAdIndex() {
        // Gives the container's position among its parent's children, or -1 when nothing is
        // loaded, nothing is rendered, or the container is detached.
        if (loaded && container != null) {
            ViewParent parent = container.getParent();
            if (parent != null) {
                return ((ViewGroup) parent).indexOfChild(container);
            }
        }
        return -1;
    }

    @Override
    public void setAutoRender(boolean autoRender) {
        this.autoRender = autoRender;
        // Before initAd has built templetAd only the flag is stored; after that each call starts a
        // new load.
        if (!loaded) {
            return;
        }
        templetAd.loadAd();
    }

    /**
     * Each step checks for null, so repeated calls, or calls before any render, do nothing
     * further; afterwards getAdIndex returns -1.
     */
    public final void closeContainer() {
        Logger.d(TAG, "closeContainer");
        if (container != null && container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        // With adView destroyed, a later renderAd needs a fresh onAdSuccess first.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public final ViewGroup getRootView(Activity activity) {
        // Containers go into the window's decor view, above the activity's content view.
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    public final void initAd() {
        // With no placement id nothing is built, loaded stays false and callback.onAdInitialized is never
        // called.
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        String horizontal = SdkConfig.layoutConfig.getHorizontalPosition();
        Integer margin = SdkConfig.layoutConfig.getHorizontalOffset();
        String vertical = SdkConfig.layoutConfig.getVerticalPosition();
        boolean fullWidth = SdkConfig.layoutConfig.isFullWidth();
        Double designWidth = SdkConfig.layoutConfig.getWidth();
        Double designHeight = SdkConfig.layoutConfig.getHeight();
        if (fullWidth) {
            // Full width uses the shorter screen side, so the banner keeps the portrait width in
            // landscape; e.g. 1080x2340 gives 1080.
            width = Math.min(dm.heightPixels, dm.widthPixels);
        } else {
            // The configured width is halved before the dp-to-pixel conversion; e.g. a width of
            // 640 becomes 320 dp.
            width = DensityUtils.dpToPx(activity, designWidth.floatValue() / 2);
        }
        // Height keeps the configured aspect ratio: width 1080 with a 640x100 design gives 1080 /
        // 6.4 = 168.75, truncated to 168.
        height = (int) (width / (designWidth / designHeight));
        layoutParams = new FrameLayout.LayoutParams(width, height);
        int gravityHorizontal;
        // Offsets are halved like the width; LEFT and RIGHT use only a positive offset, as a
        // margin on their own side.
        if (horizontal.equals(LayoutPosition.Horizontal.LEFT.name())) {
            gravityHorizontal = Gravity.START;
            if (margin > 0) {
                layoutParams.leftMargin = DensityUtils.dpToPx(activity, margin.floatValue() / 2);
            }
        } else if (horizontal.equals(LayoutPosition.Horizontal.RIGHT.name())) {
            gravityHorizontal = Gravity.END;
            if (margin > 0) {
                layoutParams.rightMargin = DensityUtils.dpToPx(activity, margin.floatValue() / 2);
            }
        } else {
            // For a centred banner the sign picks the side: +40 gives a 20 dp left margin, -40 a
            // 20 dp right margin, 0 a right margin of 0.
            gravityHorizontal = Gravity.CENTER_HORIZONTAL;
            if (margin > 0) {
                layoutParams.leftMargin = DensityUtils.dpToPx(activity, margin.floatValue() / 2);
            } else {
                layoutParams.rightMargin = DensityUtils.dpToPx(activity, Math.abs(margin.floatValue()) / 2);
            }
        }
        int gravityVertical;
        // Any vertical value other than TOP places the banner at the bottom.
        if (vertical.equals(LayoutPosition.Vertical.TOP.name())) {
            gravityVertical = Gravity.TOP;
        } else {
            gravityVertical = Gravity.BOTTOM;
        }
        layoutParams.gravity = gravityHorizontal | gravityVertical;
        if (vertical.equals(LayoutPosition.Vertical.TOP.name())) {
            verticalGravity = Gravity.BOTTOM;
        } else {
            verticalGravity = Gravity.TOP;
        }


        adListener = new INativeTempletAdListener() {
            @Override
            public void onAdSuccess(List<INativeTempletAdView> list) {
                Logger.d(TAG, "onAdSuccess size=" + (list != null ? list.size() : "null"));
                if (list != null && list.size() > 0) {
                    // Removes and destroys any banner already shown before the new result replaces
                    // adView.
                    closeContainer();
                    // onAdReady runs before adView is assigned on the next line.
                    callback.onAdReady();
                    // Only the first of the returned views is used.
                    adView = list.get(0);
                    if (autoRender) {
                        renderAd();
                    }
                } else {
                    // A null or empty list is treated as a load failure.
                    callback.onAdFailed();
                }
            }

            // Stores the code returned by the show report and reports any non-zero code
            private void onCodeChanged(String code) {
                adCode = code;
                if (adCode == null || adCode.equals("0")) {
                    return;
                }
                // The timestamp is recorded only for non-zero codes.
                HTMonitor.lastReportTime = System.currentTimeMillis();
                // Code "3" reports event 50 with eventForCodeThree; every other non-zero code
                // reports it with eventDefault.
                if ("3".equals(adCode)) {
                    ReportManager.getInstance().report(50, SdkConfig.eventForCodeThree);
                } else {
                    ReportManager.getInstance().report(50, SdkConfig.eventDefault);
                }
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                // The owner is told first, then the container is torn down and the SDK's code and
                // message are reported.
                callback.onAdFailed();
                Logger.d(TAG, "onAdFailed:code=" + error.code + ",msg=" + error.msg);
                closeContainer();
                StatisticsReporter.getInstance().reportError(activity, "NATIVE_EXPRESS_Banner", "LoadFailed code=" + error.code + ", msg=" + error.msg);
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView nativeTempletAdView) {
                Logger.d(TAG, "onRenderSuccess");
            }

            @Override
            public void onRenderFailed(NativeAdError error, INativeTempletAdView nativeTempletAdView) {
                StatisticsReporter.getInstance().reportError(activity, "NATIVE_EXPRESS", "onRenderFailed code=" + error.code + ", msg=" + error.msg);
                Logger.d(TAG, "onRenderFailed");
                // A render failure tears down the container without notifying callback.
                closeContainer();
            }

            @Override
            public void onAdClick(INativeTempletAdView nativeTempletAdView) {
                Logger.d(TAG, "onAdClick");
                StatisticsReporter.getInstance().reportClick(activity, AdConfig.AdType.NATIVE_BANNER3, placementId, null);
                // A click removes the banner once the click has been reported.
                closeContainer();
            }

            @Override
            public void onAdShow(INativeTempletAdView nativeTempletAdView) {
                Logger.d(TAG, "onAdShow");
                // Skipped when the banner is already closed, since the eCPM is read from adView.
                if (adView != null) {
                    StatisticsReporter.getInstance().reportShow(activity, AdConfig.AdType.NATIVE_BANNER3, placementId,
                            new EcpmReport(Double.valueOf(adView.getECPM()), 0.0, "", ""),
                            code -> onCodeChanged(code));
                }
            }

            @Override
            public void onAdClose(INativeTempletAdView nativeTempletAdView) {
                Logger.d(TAG, "onAdClose");
                callback.onAdClose();
                closeContainer();
            }
        };
        // The SDK width converts the pixel width back to dp, while the height is the configured
        // height truncated to whole dp, not the pixel height computed above.
        adSize = new NativeAdSize.Builder().setWidthInDp(DensityUtils.px2dp(activity, width)).setHeightInDp(designHeight.intValue()).build();
        // Only constructs the ad object; nothing is requested until setAutoRender calls loadAd.
        templetAd = new NativeTempletAd(activity, placementId, adSize, adListener);
        loaded = true;
        callback.onAdInitialized();
    }

    /**
     * Sets alpha on the group, then walks its children depth first, recursing into groups and
     * setting leaves directly; a null group does nothing.
     */
    public final void setAlphaRecursive(ViewGroup container, float alpha) {
        if (container != null) {
            container.setAlpha(alpha);
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = container.getChildAt(i);
                if (child instanceof ViewGroup) {
                    setAlphaRecursive((ViewGroup) child, alpha);
                } else {
                    child.setAlpha(alpha);
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Makes destroy a no-op when initAd returned early and on repeated calls.
        if (!loaded) {
            return;
        }
        // The container and ad view are released before the SDK ad object itself.
        closeContainer();
        if (templetAd != null) {
            templetAd.destroyAd();
        }
        // The activity reference is cleared and loaded drops, so this instance cannot render,
        // report or load after destroy.
        loaded = false;
        activity = null;
    }

}
