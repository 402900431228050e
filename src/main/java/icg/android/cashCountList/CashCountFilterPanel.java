/*
 * Adds a Pos and a Date filter row and routes their touches to the activity given by setActivity;
 * without one, selecting or clearing does nothing.
 */
package icg.android.cashCountList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.saleList.ComboFilterPanel;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountFilter;

/** Filters of the cash counts: the pos and the dates. */
public class CashCountFilterPanel extends ComboFilterPanel {

	private static final int POS = 1;
	private static final int DATE = 2;

	private CashCountListActivity activity;

	public CashCountFilterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		addFilterRow(POS, MsgCloud.getMessage("Pos"), true);
		addFilterRow(DATE, MsgCloud.getMessage("Date"), false);
	}

	public void setActivity(CashCountListActivity activity) {
		this.activity = activity;
	}

	public void refreshFilters(CashCountFilter filter) {
		// Only the Pos value is written from the filter; the Date row's value is not set here.
		setFilterValue(POS, filter.posName);
	}

	@Override
	protected void onFilterSelected(int id) {
		if (activity == null)
			return;
		// Any id other than POS opens the date selection.
		if (id == POS)
			activity.showShopPosSelection();
		else
			activity.showDateSelection();
	}

	@Override
	protected void onFilterCleared(int id) {
		// Clearing acts only on the Pos row.
		if (activity != null && id == POS)
			activity.clearPosFilter();
	}
}
