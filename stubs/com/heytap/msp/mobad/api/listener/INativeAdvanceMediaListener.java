// Stand-in for the ad network SDK, which no registry serves: only the types and members this module calls.
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceMediaListener {
    void onVideoPlayComplete();

    void onVideoPlayError(int code, String msg);

    void onVideoPlayStart();
}
