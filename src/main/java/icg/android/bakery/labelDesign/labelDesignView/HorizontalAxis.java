/*
 * A horizontal guide line used by AxisManager: its y position, its horizontal extent, its
 * selection state and its drag limits.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import icg.android.controls.ScreenHelper;

public class HorizontalAxis
{
	public int index;
	public int left;
	public int top;
	public int right;
	public boolean isSelected;
	/**
	 * Set by AxisManager on touch-down; drags are accepted strictly between these.
	 */
	public int minTop;
	public int maxTop;
	/**
	 * Handle circle radius, passed through ScreenHelper.scale.
	 */
	public int radius;
	
	public HorizontalAxis(int index, int left, int right, int top)
	{
		this.radius = ScreenHelper.scale(10);
		this.index = index;
		this.left = left;
		this.top = top;
		this.right = right;
	}
}
