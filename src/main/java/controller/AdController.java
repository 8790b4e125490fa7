/*
 * Calls an app makes on a banner that can render itself on load or on demand.
 */
package controller;

public interface AdController {
    void tr();

    boolean isReady();

    void pause();

    void resume();

    void onClose();

    void renderAd();

    boolean isAvailable();

    int getAdIndex();

    void setAutoRender(boolean autoRender);

    void destroy();
}
