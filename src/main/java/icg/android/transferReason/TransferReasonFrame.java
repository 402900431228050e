package icg.android.transferReason;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.customSelections.NameFrame;

/**
 * The content of the transfer reason screen, under its menu: its name.
 */
public class TransferReasonFrame extends NameFrame {

	public TransferReasonFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
