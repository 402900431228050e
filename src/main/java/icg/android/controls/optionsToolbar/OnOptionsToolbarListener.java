package icg.android.controls.optionsToolbar;

/**
 * A button of a kiosk options toolbar was touched: 100 back, 101 language, 102 call for
 * assistance, 103 identify with a loyalty card, 104 remove the customer, 105 coupons.
 */
public interface OnOptionsToolbarListener {
	void onOptionToolbarSelected(int buttonId);
}
