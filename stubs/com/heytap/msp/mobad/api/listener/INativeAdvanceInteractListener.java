// Stand-in for the ad network SDK, which no registry serves: only the types and members this module calls.
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceInteractListener {
    void onClick();

    void onShow();

    void onError(int code, String msg);
}
