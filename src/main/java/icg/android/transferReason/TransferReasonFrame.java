package icg.android.transferReason;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the transfer reason screen, under its menu.
 */
public class TransferReasonFrame extends RelativeLayout {

	public TransferReasonFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
