package icg.android.cashTransactionList;

import android.app.Activity;

/** The list of cash movements, laid out as the cash lists are; the type popup opens centred. */
public class LayoutHelperCashTransactionList extends ListLayoutHelper {

	public LayoutHelperCashTransactionList(Activity activity) {
	}

	public void setFilterPanel(CashTransactionFilterPanel filterPanel) {
		setFiltersPanel(filterPanel);
	}

	public void setNumberFilterPanel(NumberFilterPanel numberFilterPanel) {
		setNumberPanel(numberFilterPanel);
	}

	public void setCashTypePopup(CashTypePopup cashTypePopup) {
		cashTypePopup.centerInScreen();
	}
}
