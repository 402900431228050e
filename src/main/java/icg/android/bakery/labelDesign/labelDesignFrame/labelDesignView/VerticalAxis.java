/*
 * Holds one vertical grid line: its index, x position, vertical extent, the range its x may move
 * within, a handle radius of 10 scaled pixels, and flags for whether the line or either end is
 * selected.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import icg.android.controls.ScreenHelper;

public class VerticalAxis {
    public int index;
    public int radius;
    public int left;
    public int top;
    public int bottom;
    public int minLeft;
    public int maxLeft;
    public boolean isSelected;
    public boolean isSelectedOnTop;
    public boolean isSelectedOnBottom;

    public VerticalAxis(int index, int left, int top, int bottom) {
        this.radius = ScreenHelper.scale(10);
        this.index = index;
        this.left = left;
        this.top = top;
        this.bottom = bottom;
    }
}
