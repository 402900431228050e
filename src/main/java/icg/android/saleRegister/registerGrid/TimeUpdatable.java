/*
 * Callback for views refreshed on each time tick; defaults to no-op.
 */
package icg.android.saleRegister.registerGrid;

public interface TimeUpdatable {
	default void onTimeTick(){}
}
