package com.ht.adsdk.core.config;

/**
 * Where the banners sit and how large they are. Positions are `LayoutPosition` names; offsets,
 * widths and heights are in design units that the banners halve into dp. The app may set any field
 * before it builds a banner; the secondary ones are for creative type 3.
 */
public class LayoutConfig {
    public String horizontalPosition = LayoutPosition.Horizontal.CENTER.name();
    public Integer horizontalOffset = 0;
    public String verticalPosition = LayoutPosition.Vertical.BOTTOM.name();
    public Boolean fullWidth = true;
    public Double width = 640.0;
    public Double height = 100.0;
    public Double alpha = 1.0;
    public String secondaryHorizontalPosition = LayoutPosition.Horizontal.CENTER.name();
    public Integer secondaryHorizontalOffset = 0;
    public String secondaryVerticalPosition = LayoutPosition.Vertical.BOTTOM.name();
    public Boolean secondaryFullWidth = true;
    public Double secondaryWidth = 640.0;
    public Double secondaryHeight = 100.0;

    public String getHorizontalPosition() {
        return horizontalPosition;
    }

    public Integer getHorizontalOffset() {
        return horizontalOffset;
    }

    public String getVerticalPosition() {
        return verticalPosition;
    }

    public Boolean isFullWidth() {
        return fullWidth;
    }

    public Double getWidth() {
        return width;
    }

    public Double getHeight() {
        return height;
    }

    public Double getAlpha() {
        return alpha;
    }

    public String getSecondaryHorizontalPosition() {
        return secondaryHorizontalPosition;
    }

    public Integer getSecondaryHorizontalOffset() {
        return secondaryHorizontalOffset;
    }

    public String getSecondaryVerticalPosition() {
        return secondaryVerticalPosition;
    }

    public Boolean isSecondaryFullWidth() {
        return secondaryFullWidth;
    }

    public Double getSecondaryWidth() {
        return secondaryWidth;
    }

    public Double getSecondaryHeight() {
        return secondaryHeight;
    }
}
