package icg.android.controls.keyboardPopup;

import android.graphics.Rect;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Total to pay and change, shown by the keyboard popup while an amount is typed. The change is
 * the amount typed less the total; the amount is valid when it covers the total.
 */
public class KeyboardPopupTotalInfo {
	public BigDecimal total = BigDecimal.ZERO;
	public BigDecimal change = BigDecimal.ZERO;
	public int decimalCount = 2;
	public String currencyInitials = "";
	public Rect bounds = new Rect();
	public boolean isVisible = false;

	public void calculateChange(double tendered) {
		BigDecimal amount = BigDecimal.valueOf(tendered).setScale(decimalCount, RoundingMode.HALF_UP);
		BigDecimal currentTotal = total == null ? BigDecimal.ZERO : total;
		change = amount.subtract(currentTotal).setScale(decimalCount, RoundingMode.HALF_UP);
	}

	public boolean isAmountValid() {
		return change != null && change.signum() >= 0;
	}

	public String getTotalAmountAsString() {
		return format(total);
	}

	public String getChangeAsString() {
		return format(change);
	}

	private String format(BigDecimal value) {
		StringBuilder pattern = new StringBuilder("#,##0");
		if (decimalCount > 0) {
			pattern.append('.');
			for (int i = 0; i < decimalCount; i++)
				pattern.append('0');
		}
		DecimalFormat decimalFormat = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance());
		String text = decimalFormat.format(value == null ? BigDecimal.ZERO : value);
		return (currencyInitials == null || currencyInitials.isEmpty()) ? text : text + " " + currencyInitials;
	}
}
