/*
 * Callbacks that AxisManager fires while a selected axis is dragged to a new coordinate.
 */
package icg.android.bakery.labelDesign.labelDesignView;

public interface AxisManagerListener
{
	void onHorizontalAxisMoved(HorizontalAxis axis, int top);
	void onVerticalAxisMoved(VerticalAxis axis, int left);
}
