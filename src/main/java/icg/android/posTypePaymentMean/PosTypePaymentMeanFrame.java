package icg.android.posTypePaymentMean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the terminal type payment means screen, under its menu.
 */
public class PosTypePaymentMeanFrame extends RelativeLayout {

	public PosTypePaymentMeanFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
