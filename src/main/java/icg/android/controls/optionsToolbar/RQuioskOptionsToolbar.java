package icg.android.controls.optionsToolbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The options toolbar of the restaurant kiosk. States: -1 start screen, 100 the order, 101 offers,
 * 102 payment means, 103 and 104 paying, 105 receipt type, 106 and later the end of the sale.
 */
public class RQuioskOptionsToolbar extends KioskOptionsToolbar {

	public RQuioskOptionsToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isButtonVisible(int buttonId, int state, boolean isInAssistanceMode, boolean showLanguageButton) {
		boolean inSale = state >= 100 && state <= 105;
		switch (buttonId) {
			case BACK:
				// back cancels the payment or the totalization, so it shows once the order is being paid
				return state > 100 && state <= 105;
			case LANGUAGE:
				return showLanguageButton && state == 100;
			case ASSISTANCE:
				return inSale && !isInAssistanceMode;
			case LOYALTY:
				return hasLoyalty && customerName == null && state >= 100 && state <= 102;
			case CUSTOMER:
				return customerName != null && state >= 100 && state <= 102;
			default:
				return false;
		}
	}
}
