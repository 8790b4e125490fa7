/*
 * Holds the position names that LayoutConfig's string fields take as values.
 */
package com.ht.adsdk.core.config;

public class LayoutPosition {
    public enum Horizontal {LEFT, CENTER, RIGHT}

    public enum Vertical {TOP, BOTTOM}
}
