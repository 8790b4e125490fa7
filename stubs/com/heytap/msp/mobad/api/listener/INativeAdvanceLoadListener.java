// Stand-in for the ad network SDK, which no registry serves: only the types and members this module calls.
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.List;

public interface INativeAdvanceLoadListener {
    void onAdFailed(int code, String msg);

    void onAdSuccess(List<INativeAdvanceData> list);
}
