/*
 * Fills the popup with the twelve month names of the default locale, using ids 1 to 12. The popup
 * listens to itself and passes the chosen month number on to the OnMonthPopupEventListener.
 */
package icg.android.popups.monthPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

import java.text.DateFormatSymbols;

/** The twelve months, by name, to choose one. */
public class MonthPopup extends OptionsPopup implements OnOptionsPopupListener {

	private OnMonthPopupEventListener listener;

	public MonthPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Month"));
		String[] monthNames = DateFormatSymbols.getInstance().getMonths();
		for (int month = 1; month <= 12; month++) {
			// getMonths() is zero-based, so month 1 reads index 0 and month 12 reads index 11.
			String name = monthNames[month - 1];
			// Only the first letter is upper-cased, e.g. "enero" becomes "Enero". The empty check
			// keeps substring from failing.
			if (!name.isEmpty())
				name = name.substring(0, 1).toUpperCase() + name.substring(1);
			addOption(month, name, month);
		}
		setOnOptionsPopupListener(this);
	}

	public void setOnMonthPopupEventListener(OnMonthPopupEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// The range check drops the CANCEL_OPTION (-5) report, so the month listener only hears 1
		// to 12.
		if (listener != null && optionId >= 1 && optionId <= 12)
			listener.onMonthSelected(optionId);
	}
}
