package icg.android.returnReason;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the return reason screen, under its menu.
 */
public class ReturnReasonFrame extends RelativeLayout {

	public ReturnReasonFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
