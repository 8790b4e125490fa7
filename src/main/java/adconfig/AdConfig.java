/*
 * Lists the banner kinds whose names statistics events send as adType.
 */
package adconfig;

public class AdConfig {
    public enum AdType {NATIVE_BANNER, NATIVE_BANNER3}
}
