package callback;

/**
 * What the app hears from a banner; the app hands it in when it builds one.
 */
public interface NativeAdCallback {
    void onAdInitialized();

    void onAdReady();

    void onAdFailed();

    void onAdClose();
}
