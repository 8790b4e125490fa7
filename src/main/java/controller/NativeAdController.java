/*
 * Lifecycle calls an app makes on a banner it shows by hand.
 */
package controller;

public interface NativeAdController {
    boolean isReady();

    void show();

    void pause();

    void resume();

    void close();

    void destroy();

    void tr();
}
