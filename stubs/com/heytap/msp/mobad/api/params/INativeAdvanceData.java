// Stand-in for the ad network SDK, which no registry serves: only the types and members this module calls.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

import java.util.List;

public interface INativeAdvanceData {
    boolean isAdValid();

    int getCreativeType();

    int getECPM();

    String getTitle();

    String getImgUrl();

    void setInteractListener(INativeAdvanceInteractListener listener);

    void bindToView(Context context, NativeAdvanceContainer container, FrameLayout.LayoutParams markParams,
                    List<View> clickViews, List<View> creativeViews);

    void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener);

    void release();
}
