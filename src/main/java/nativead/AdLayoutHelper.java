package nativead;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import util.DensityUtils;

public class AdLayoutHelper {
    private final Context context;

    public AdLayoutHelper(Context context) {
        this.context = context;
    }

    // Params of the "AD" mark that the ad network places in the container: the bottom start corner, 2dp in.
    public FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        int margin = DensityUtils.dpToPx(context, 2);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }
}
