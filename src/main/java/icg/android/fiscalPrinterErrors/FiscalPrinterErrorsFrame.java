package icg.android.fiscalPrinterErrors;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the fiscal printer errors screen, under its menu.
 */
public class FiscalPrinterErrorsFrame extends RelativeLayout {

	public FiscalPrinterErrorsFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
