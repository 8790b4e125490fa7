// Stand-in for the ad network SDK, which no registry serves: only the types and members this module calls.
package com.heytap.msp.mobad.api.params;

public class NativeAdSize {
    public final int widthInDp, heightInDp;

    private NativeAdSize(int widthInDp, int heightInDp) {
        this.widthInDp = widthInDp;
        this.heightInDp = heightInDp;
    }

    public static class Builder {
        private int widthInDp, heightInDp;

        public Builder setWidthInDp(int widthInDp) {
            this.widthInDp = widthInDp;
            return this;
        }

        public Builder setHeightInDp(int heightInDp) {
            this.heightInDp = heightInDp;
            return this;
        }

        public NativeAdSize build() {
            return new NativeAdSize(widthInDp, heightInDp);
        }
    }
}
