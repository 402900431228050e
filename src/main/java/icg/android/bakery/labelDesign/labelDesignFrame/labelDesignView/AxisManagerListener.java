/*
 * Callbacks fired on each accepted drag step, with the axis and its new coordinate.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

public interface AxisManagerListener {
    void onVerticalAxisMoved(VerticalAxis axis, int newPosition);
    void onHorizontalAxisMoved(HorizontalAxis axis, int newPosition);
}
