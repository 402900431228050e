package icg.android.scaleApp.scaleDisplay;

/**
 * The buttons of the ScaleDisplay: close, OK (accept the weight), remove the product, zero and
 * tare.
 */
public interface OnScaleDisplayListener {

	void onCancelWeight();

	void onAcceptWeight();

	void onMustRemoveProductOnDisplay();

	void onScaleZeroClick();

	void onScaleTareClick();
}
