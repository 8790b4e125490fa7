package nativead;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.ht.adsdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NativeAdUtils {
    private static ImageView image;

    public interface CloseListener {
        void onClose();
    }

    /**
     * Inflates the ad view for `container`: picture, title, the `MediaView` for a video (type 13) and a
     * close button at the top when `topAligned`, else at the bottom. Null when the ad has neither a
     * picture nor a video.
     */
    public static View createAdView(Activity activity, NativeAdvanceContainer container, INativeAdvanceData data,
                                    CloseListener closeListener, boolean topAligned) {
        boolean video = data.getCreativeType() == 13;
        if (data.getImgUrl() == null && !video) return null;
        View view = LayoutInflater.from(activity).inflate(R.layout.com_ht_adsdk_layout_native_ad_view, container, false);
        ((TextView) view.findViewById(R.id.ad_title)).setText(data.getTitle());
        View close = view.findViewById(R.id.ad_close);
        close.setOnClickListener(v -> closeListener.onClose());
        ((FrameLayout.LayoutParams) close.getLayoutParams()).gravity = (topAligned ? Gravity.TOP : Gravity.BOTTOM) | Gravity.END;
        view.findViewById(R.id.video_container).setVisibility(video ? View.VISIBLE : View.GONE);
        image = view.findViewById(R.id.ad_image);
        if (data.getImgUrl() != null) ImageLoader.getInstance().displayImage(data.getImgUrl(), image);
        return view;
    }

    // Cancels a picture still loading and forgets the view it was for.
    public static void release() {
        if (image != null) ImageLoader.getInstance().cancelDisplayTask(image);
        image = null;
    }
}
