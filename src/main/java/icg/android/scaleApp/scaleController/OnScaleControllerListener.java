/*
 * Callback interface through which the scale controller reports weighings, invalid weights and
 * display state to its host; each method has an empty default, so an implementer overrides only
 * what it needs.
 */
package icg.android.scaleApp.scaleController;

import java.math.BigDecimal;

public interface OnScaleControllerListener {
	default void onScaleDisplayClosed() {}

	default void onWeightSelected(int productSizeId, BigDecimal selectedWeight) {}

	default void onManualWeightInputRequired() {}
	default void onProductRemovedFromScaleDisplay(){}
	default void onWeightNotValid(int causeId){}
	/**
	 * In the calls shown, an argument passed as null carries no new value for that field.
	 */
	default void onDisplayChanged(Boolean displayIsVisible, String productName, BigDecimal weight,
								  BigDecimal price, BigDecimal amount, BigDecimal totalTare, Boolean isStable,
								  Boolean isOffline, Boolean isNotInterpretable, Boolean isZero, Boolean isTared){}
	default void onWeightSetToZero() {}
}
