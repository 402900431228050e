/*
 * Shows one clearable filter row for a cash count number and passes its events to the activity.
 * Selecting the row asks the activity for a numeric keyboard; clearing it drops the document
 * number filter.
 */
package icg.android.cashCountList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.saleList.ComboFilterPanel;
import icg.cloud.messages.MsgCloud;

/** Filters the cash counts by their number. */
public class NumberFilterPanel extends ComboFilterPanel {

	private static final int NUMBER = 1;
	/**
	 * Null until setActivity is called; until then both handlers do nothing.
	 */
	private CashCountListActivity activity;

	public NumberFilterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		addFilterRow(NUMBER, MsgCloud.getMessage("Number"), true);
	}

	public void setActivity(CashCountListActivity activity) {
		this.activity = activity;
	}

	public void setNumber(int number) {
		// Zero or a negative number shows an empty row, so setNumber(0) has the same effect as
		// clearNumber().
		setFilterValue(NUMBER, number > 0 ? String.valueOf(number) : "");
	}

	public void clearNumber() {
		setFilterValue(NUMBER, "");
	}

	@Override
	protected void onFilterSelected(int id) {
		if (activity != null)
			activity.showNumericKeyboard();
	}

	@Override
	protected void onFilterCleared(int id) {
		if (activity != null)
			activity.clearDocumentNumberFilter();
	}
}
