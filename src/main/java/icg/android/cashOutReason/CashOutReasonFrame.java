package icg.android.cashOutReason;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.customSelections.NameFrame;

/**
 * The content of the payment reason screen, under its menu: its name.
 */
public class CashOutReasonFrame extends NameFrame {

	public CashOutReasonFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
