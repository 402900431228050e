package icg.android.hardwareConfig.popups;

import android.content.Context;
import android.util.AttributeSet;

import icg.cloud.messages.MsgCloud;

/**
 * Card reader test: shows the card the reader reads.
 */
public class CardReaderPopup extends ReadTestPopup {

	public CardReaderPopup(Context context, AttributeSet attrs) {
		super(context, attrs, MsgCloud.getMessage("CardReaderTest"), MsgCloud.getMessage("SwipeCardNow"));
	}
}
