package icg.android.transferOrder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the transfer order screen, under its menu.
 */
public class TransferOrderFrame extends RelativeLayout {

	public TransferOrderFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
