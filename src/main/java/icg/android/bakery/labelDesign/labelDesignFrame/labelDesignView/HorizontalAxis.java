/*
 * Holds the index, the left and right ends, the vertical position and the selection flags of one
 * horizontal axis; the constructor sets a 10-scaled-pixel radius, and minTop and maxTop start at
 * zero.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import icg.android.controls.ScreenHelper;

public class HorizontalAxis {

    public int index;
    public int left;
    public int top;
    public int right;
    public int radius;
    public boolean isSelected;
    public boolean isSelectedOnLeft;
    public boolean isSelectedOnRight;
    public int minTop;
    public int maxTop;


    public HorizontalAxis(int index, int left, int right, int top) {
        this.radius = ScreenHelper.scale(10);
        this.index = index;
        this.left = left;
        this.top = top;
        this.right = right;
    }
}
