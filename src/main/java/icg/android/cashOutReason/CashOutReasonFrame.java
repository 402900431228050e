package icg.android.cashOutReason;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the payment reason screen, under its menu.
 */
public class CashOutReasonFrame extends RelativeLayout {

	public CashOutReasonFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
