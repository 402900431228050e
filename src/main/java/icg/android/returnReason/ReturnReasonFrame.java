package icg.android.returnReason;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.customSelections.NameFrame;

/**
 * The content of the return reason screen, under its menu: its name.
 */
public class ReturnReasonFrame extends NameFrame {

	public ReturnReasonFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
