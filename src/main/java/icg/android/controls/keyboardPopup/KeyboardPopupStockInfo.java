/*
 * Holds stock figures that the caller fills in and formats them for display. Each figure gets
 * grouping separators and at most three decimals, with trailing zeros dropped. Example: 1234.5 is
 * shown as "1,234.5" under the default locale's symbols.
 */
package icg.android.controls.keyboardPopup;

import android.graphics.Rect;

import java.text.DecimalFormat;

/** Stock of the product being counted, shown under the keyboard popup's edit. */
public class KeyboardPopupStockInfo {
	public String productName;
	public double currentStock;
	public double documentStock;
	public String measuringUnitName;
	public double measuringUnitStock;
	public Rect bounds = new Rect();
	public boolean isVisible = false;

	/**
	 * One formatter per instance; it is shared by the three getters.
	 */
	private final DecimalFormat format = new DecimalFormat("#,##0.###");

	public String getCurrentStockAsString() {
		return format.format(currentStock);
	}

	public String getDocumentStockAsString() {
		return format.format(documentStock);
	}

	public String getMeasuringUnitStockAsString() {
		return format.format(measuringUnitStock);
	}
}
