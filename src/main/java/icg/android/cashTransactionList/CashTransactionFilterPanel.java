/*
 * Lays out five filter rows for the cash movement list, shows the current filter values in them,
 * and sends taps and clears to the list activity. Each row is keyed by one of the ids below, and
 * the same ids choose the activity call in onFilterSelected and onFilterCleared. setActivity must
 * run before taps have any effect.
 */
package icg.android.cashTransactionList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.saleList.ComboFilterPanel;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashTransactionFilter;

/** Filters of the cash movements: pos, dates, customer, seller and kinds of movement. */
public class CashTransactionFilterPanel extends ComboFilterPanel {

	/**
	 * Row ids. Each id is used once in initialize and again in the switches, so changing one means
	 * changing it in both places.
	 */
	private static final int POS = 1;
	private static final int DATE = 2;
	private static final int CUSTOMER = 3;
	private static final int SELLER = 4;
	private static final int TYPES = 5;

	private CashTransactionListActivity activity;

	public CashTransactionFilterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(CashTransactionListActivity activity) {
		this.activity = activity;
	}

	public void initialize(IConfiguration configuration) {
		clear();
		// The rows given true (pos, customer, seller) are the same three that onFilterCleared
		// handles.
		addFilterRow(POS, MsgCloud.getMessage("Pos"), true);
		addFilterRow(DATE, MsgCloud.getMessage("Date"), false);
		addFilterRow(CUSTOMER, MsgCloud.getMessage("Customer"), true);
		addFilterRow(SELLER, MsgCloud.getMessage("Seller"), true);
		addFilterRow(TYPES, MsgCloud.getMessage("Types"), false);
	}

	public void refreshFilters(CashTransactionFilter filter) {
		// The date row gets no value here, and the filter must not be null.
		setFilterValue(POS, filter.posName);
		setFilterValue(CUSTOMER, filter.contactName);
		setFilterValue(SELLER, filter.sellerName);
		// All is shown when every type is visible or the list is null; otherwise it shows the
		// count, for example 3 when three types are chosen.
		setFilterValue(TYPES, filter.allCashTypesVisible || filter.cashTypes == null ? MsgCloud.getMessage("All") : String.valueOf(filter.cashTypes.size()));
	}

	@Override
	protected void onFilterSelected(int id) {
		// Taps made before setActivity are ignored.
		if (activity == null)
			return;
		switch (id) {
			case POS: activity.showShopPosSelection(); break;
			case DATE: activity.showDateSelection(); break;
			case CUSTOMER: activity.showCustomerSelection(); break;
			case SELLER: activity.showSellerSelection(); break;
			case TYPES: activity.showCashTypePopup(); break;
		}
	}

	@Override
	protected void onFilterCleared(int id) {
		if (activity == null)
			return;
		// Date and types have no case here, so clearing them does nothing.
		switch (id) {
			case POS: activity.clearPosFilter(); break;
			case CUSTOMER: activity.clearCustomerFilter(); break;
			case SELLER: activity.clearSellerFilter(); break;
		}
	}
}
