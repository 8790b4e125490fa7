// Stand-in for the ad network SDK, which no registry serves: only the types and members this module calls.
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {
    View getAdView();

    void render();

    void destroy();

    int getECPM();
}
