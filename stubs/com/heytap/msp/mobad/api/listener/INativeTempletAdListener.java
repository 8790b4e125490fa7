// Stand-in for the ad network SDK, which no registry serves: only the types and members this module calls.
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

public interface INativeTempletAdListener {
    void onAdSuccess(List<INativeTempletAdView> list);

    void onAdFailed(NativeAdError error);

    void onRenderSuccess(INativeTempletAdView view);

    void onRenderFailed(NativeAdError error, INativeTempletAdView view);

    void onAdClick(INativeTempletAdView view);

    void onAdShow(INativeTempletAdView view);

    void onAdClose(INativeTempletAdView view);
}
