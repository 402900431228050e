package icg.android.purchaseOrderReception;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the purchase order reception screen, under its menu.
 */
public class PendingOrdersFrame extends RelativeLayout {

	public PendingOrdersFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
