package icg.android.shopList.booleanPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * Asks yes or no about one setting (the caption); the answer reaches the listener with the id the
 * popup was shown for.
 */
public class BooleanPopup extends OptionsPopup implements OnOptionsPopupListener {

	private static final int YES = 1;
	private static final int NO = 0;

	private OnBooleanPopupListener listener;
	private int recordType;

	public BooleanPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnOptionsPopupListener(this);
		addOption(YES, MsgCloud.getMessage("Yes"), null);
		addOption(NO, MsgCloud.getMessage("No"), null);
	}

	public void setOnBooleanPopupListener(OnBooleanPopupListener listener) {
		this.listener = listener;
	}

	public void setCaption(String caption) {
		setTitle(caption);
	}

	/** Asks about the setting identified by recordType. */
	public void show(int recordType) {
		this.recordType = recordType;
		show();
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		hide();
		if (listener != null && (optionId == YES || optionId == NO))
			listener.onBooleanValueSelected(recordType, optionId == YES);
	}
}
