/*
 * Builds the filter rows of the sale order list and forwards taps on them to the owning activity,
 * which opens the matching selection or clears the filter. refreshFilters copies the current names
 * from a DocumentFilter back into the rows.
 */
package icg.android.saleOrderList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.saleList.ComboFilterPanel;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentFilter;

/**
 * Filters of the sale order list: pos, dates of the order and of its delivery, customer, seller,
 * warehouse, and a check to list only the invoiced orders.
 */
public class SaleOrderFilterPanel extends ComboFilterPanel {

	/**
	 * Row ids passed to addFilterRow and reused as switch keys in the callbacks; ONLY_INVOICED is
	 * the checkbox id.
	 */
	private static final int POS = 1;
	private static final int DATE = 2;
	private static final int DELIVERY_DATE = 3;
	private static final int CUSTOMER = 4;
	private static final int SELLER = 5;
	private static final int WAREHOUSE = 6;
	private static final int ONLY_INVOICED = 7;

	/**
	 * Null until setActivity is called, and until then every callback returns without effect.
	 */
	private SaleOrderListActivity activity;

	public SaleOrderFilterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(SaleOrderListActivity activity) {
		this.activity = activity;
	}

	public void initialize() {
		// Clearing first lets initialize run again without duplicating rows.
		clear();
		addFilterRow(POS, MsgCloud.getMessage("Pos"), true);
		// The two date rows pass false where the other rows pass true, and they have no case in
		// onFilterCleared.
		addFilterRow(DATE, MsgCloud.getMessage("Date"), false);
		addFilterRow(DELIVERY_DATE, MsgCloud.getMessage("DeliveryDate"), false);
		addFilterRow(CUSTOMER, MsgCloud.getMessage("Customer"), true);
		addFilterRow(SELLER, MsgCloud.getMessage("Seller"), true);
		addFilterRow(WAREHOUSE, MsgCloud.getMessage("Warehouse"), true);
		addCheckBox(ONLY_INVOICED, 10, ScreenHelper.isHorizontal ? 350 : 460, MsgCloud.getMessage("OnlyInvoiced"), getLabelWidth() + getComboWidth());
	}

	public void refreshFilters(DocumentFilter filter) {
		setFilterValue(POS, filter.posName);
		setFilterValue(DATE, filter.getDatesAsString());
		// Only the six text rows are refreshed; the checkbox is left unchanged.
		setFilterValue(DELIVERY_DATE, filter.getDeliveryDatesAsString());
		setFilterValue(CUSTOMER, filter.contactName);
		setFilterValue(SELLER, filter.sellerName);
		setFilterValue(WAREHOUSE, filter.originWarehouseName);
	}

	@Override
	protected void onFilterSelected(int id) {
		if (activity == null)
			return;
		switch (id) {
			case POS: activity.showShopPosSelection(); break;
			case DATE: activity.showDateSelection(); break;
			case DELIVERY_DATE: activity.showDeliveryDateSelection(); break;
			case CUSTOMER: activity.showCustomerSelection(); break;
			case SELLER: activity.showSellerSelection(); break;
			case WAREHOUSE: activity.showWarehouseSelection(); break;
		}
	}

	@Override
	protected void onFilterCleared(int id) {
		if (activity == null)
			return;
		// The date rows have no clear action here, so clearing one does nothing.
		switch (id) {
			case POS: activity.clearPosFilter(); break;
			case CUSTOMER: activity.clearCustomerFilter(); break;
			case SELLER: activity.clearSellerFilter(); break;
			case WAREHOUSE: activity.clearWarehouseFilter(); break;
		}
	}

	@Override
	protected void checkChanged(int checkBoxId, boolean isChecked) {
		if (checkBoxId == ONLY_INVOICED && activity != null)
			activity.changeOnlyInvoicedFilter(isChecked);
	}
}
