package icg.android.serialNumber.grid;

import icg.android.controls.ScreenHelper;

/**
 * Column positions shared by the serial number grid and its header, in pixels, from the left of
 * a row of the given width.
 */
final class SerialNumberGridColumns {

	static final int SERIAL_NUMBER = 2000;
	static final int EXPIRATION_DATE = 2001;
	static final int UNITS = 2002;
	static final int SEARCH_BUTTON = 2003;
	static final int DELETE_BUTTON = 2004;

	final int checkLeft;
	final int numberLeft;
	final int unitsLeft;
	final int expirationLeft;
	final int searchLeft;
	final int deleteLeft;
	final int right;

	/**
	 * Serial numbers use the whole middle for the number; batches share it with the units and the
	 * expiration date.
	 */
	SerialNumberGridColumns(int width, boolean isEditingBatchNumbers) {
		int checkWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 90);
		int buttonWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 100);
		checkLeft = 0;
		numberLeft = checkWidth;
		right = width;
		deleteLeft = width - buttonWidth;
		searchLeft = deleteLeft - buttonWidth;
		int middle = searchLeft - numberLeft;
		if (isEditingBatchNumbers) {
			unitsLeft = numberLeft + middle / 2;
			expirationLeft = unitsLeft + middle / 4;
		} else {
			unitsLeft = searchLeft;
			expirationLeft = searchLeft;
		}
	}
}
