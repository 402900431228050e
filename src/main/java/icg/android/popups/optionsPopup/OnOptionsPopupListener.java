package icg.android.popups.optionsPopup;

import java.util.List;

public interface OnOptionsPopupListener {

	/**
	 * A single option was chosen. The cancel button, when it is reported, arrives here with
	 * optionId OptionsPopup.CANCEL_OPTION and a null text and data.
	 */
	void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData);

	/**
	 * The accept button of a popup in MULTIPLE_OPTION mode: the data of every checked option, in
	 * the order the options were added.
	 */
	default void onMultipleOptionSelected(OptionsPopup sender, List<Object> selectedOptions) {
	}
}
