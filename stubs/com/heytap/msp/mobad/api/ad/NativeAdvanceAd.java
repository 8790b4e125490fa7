// Stand-in for the ad network SDK, which no registry serves: only the types and members this module calls.
// A numeric position id n answers with one picture ad of eCPM n / 100 and creative type n % 100.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.Collections;
import java.util.List;

public class NativeAdvanceAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;
    private final INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (!posId.matches("\\d+")) {
                listener.onAdFailed(10001, "no ad for position " + posId);
                return;
            }
            long id = Long.parseLong(posId);
            listener.onAdSuccess(Collections.singletonList(new Ad((int) (id / 100), (int) (id % 100))));
        });
    }

    public void destroyAd() {
        main.removeCallbacksAndMessages(null);
    }

    private class Ad implements INativeAdvanceData {
        private final int ecpm, creativeType;
        private INativeAdvanceInteractListener interactListener;
        private boolean released;

        Ad(int ecpm, int creativeType) {
            this.ecpm = ecpm;
            this.creativeType = creativeType;
        }

        public boolean isAdValid() {
            return !released;
        }

        public int getCreativeType() {
            return creativeType;
        }

        public int getECPM() {
            return ecpm;
        }

        public String getTitle() {
            return "Ad " + posId;
        }

        public String getImgUrl() {
            return "drawable://" + android.R.drawable.ic_menu_gallery;
        }

        public void setInteractListener(INativeAdvanceInteractListener listener) {
            interactListener = listener;
        }

        public void bindToView(Context context, NativeAdvanceContainer container, FrameLayout.LayoutParams markParams,
                               List<View> clickViews, List<View> creativeViews) {
            for (View view : clickViews) view.setOnClickListener(v -> interactListener.onClick());
            TextView mark = new TextView(context);
            mark.setText("AD");
            container.addView(mark, markParams);
            // The exposure is seen once the view is on screen; one that left the window fails.
            main.post(() -> {
                if (released) return;
                if (container.isAttachedToWindow()) interactListener.onShow();
                else interactListener.onError(10002, "ad view not on screen");
            });
        }

        public void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener) {
            // Adds an empty view and reports playback as started at once, before this call
            // returns; the SDK instead plays the ad's video in the media view and reports start,
            // completion or error as playback goes, while this stub never calls
            // onVideoPlayComplete or onVideoPlayError.
            mediaView.addView(new View(context));
            listener.onVideoPlayStart();
        }

        public void release() {
            released = true;
        }
    }
}
