/*
 * Shows the sale, purchase and waste warehouse names of the terminal as three edit rows of
 * PosFieldsPart, each reporting its own field type. The two public flags hide the purchase and
 * waste rows and decide the number of columns.
 */
package icg.android.posList.posViewer;

import android.content.Context;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;

/**
 * The warehouses of the terminal: the one it sells from (100), the one purchases go into (101)
 * and the one waste leaves from (102), each chosen in a selector.
 */
public class PosWarehouses extends PosFieldsPart {

	public static final int SALE_WAREHOUSE = 100;
	public static final int PURCHASE_WAREHOUSE = 101;
	public static final int WASTE_WAREHOUSE = 102;

	public boolean isPurchaseVisible = true;
	public boolean isWasteVisible = true;

	private final ViewerField saleField;
	private final ViewerField purchaseField;
	private final ViewerField wasteField;

	public PosWarehouses(Context context) {
		super(context);
		saleField = addEditField(SALE_WAREHOUSE, MsgCloud.getMessage("SaleWarehouse"));
		purchaseField = addEditField(PURCHASE_WAREHOUSE, MsgCloud.getMessage("PurchaseWarehouse"));
		wasteField = addEditField(WASTE_WAREHOUSE, MsgCloud.getMessage("WasteWarehouse"));
	}

	@Override
	protected int getColumns() {
		// Two columns while either optional row is shown; with both hidden, the sale row alone
		// uses one.
		return isPurchaseVisible || isWasteVisible ? 2 : 1;
	}

	@Override
	protected boolean isVisible(ViewerField field) {
		if (field == purchaseField)
			return isPurchaseVisible;
		if (field == wasteField)
			return isWasteVisible;
		return true;
	}

	@Override
	protected void refreshValues() {
		// Reads pos directly, so a Pos must be set; the names are copied as they are, null
		// included.
		saleField.value = pos.saleWarehouseName;
		purchaseField.value = pos.purchaseWarehouseName;
		wasteField.value = pos.wasteWarehouseName;
	}
}
