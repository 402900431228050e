package icg.android.bakery.labelDesign.labelDesignView;

import icg.android.controls.ScreenHelper;

public class VerticalAxis {

    public int index;

    public int left;

    public int top;

    public int bottom;

    public int radius;

    public boolean isSelected;

    // the minimum value of the x position
    public int minLeft;

    // the maximum value of the x position
    public int maxLeft;

    public VerticalAxis(int index, int left, int top, int bottom){
        // The radius is 10 passed through ScreenHelper.scale.
        radius = ScreenHelper.scale(10);
        this.index = index;
        this.left = left;
        this.top = top;
        this.bottom = bottom;
    }

}
