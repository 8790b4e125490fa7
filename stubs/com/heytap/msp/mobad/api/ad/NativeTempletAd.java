// Stand-in for the ad network SDK, which no registry serves: only the types and members this module calls.
// A numeric position id n answers with one template ad of eCPM n / 100: a click area of the asked size and a close mark.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

public class NativeTempletAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private final NativeAdSize size;
    private final INativeTempletAdListener listener;

    public NativeTempletAd(Context context, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.size = size;
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (!posId.matches("\\d+")) {
                listener.onAdFailed(new NativeAdError(10001, "no ad for position " + posId));
                return;
            }
            listener.onAdSuccess(Collections.singletonList(new AdView()));
        });
    }

    public void destroyAd() {
        main.removeCallbacksAndMessages(null);
    }

    private class AdView implements INativeTempletAdView {
        private FrameLayout view;
        private boolean destroyed;

        public View getAdView() {
            if (view == null) {
                float density = context.getResources().getDisplayMetrics().density;
                view = new FrameLayout(context);
                TextView clickArea = new TextView(context);
                clickArea.setText("Ad " + posId);
                clickArea.setOnClickListener(v -> listener.onAdClick(this));
                view.addView(clickArea, (int) (size.widthInDp * density), (int) (size.heightInDp * density));
                TextView closeMark = new TextView(context);
                closeMark.setText("x");
                closeMark.setOnClickListener(v -> listener.onAdClose(this));
                view.addView(closeMark, new FrameLayout.LayoutParams(-2, -2, Gravity.START | Gravity.TOP));
            }
            return view;
        }

        public void render() {
            main.post(() -> {
                if (destroyed) return;
                listener.onRenderSuccess(this);
                listener.onAdShow(this);
            });
        }

        public void destroy() {
            destroyed = true;
        }

        public int getECPM() {
            return (int) (Long.parseLong(posId) / 100);
        }
    }
}
