/*
 * Lists the shop warehouses in a SelectorPopup sorted by id and reports the choice or the closing
 * to OnShopWarehousesPopupListener. A failed load and each selection are written to the audit log.
 * Both injected services are set during the superclass constructor, so they can be used from the
 * constructor on.
 */
package icg.android.document.shopWarehousesPopup;

import android.content.Context;
import android.util.AttributeSet;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.warehouse.Warehouse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Popup to choose the warehouse of the shop the stock of a sale is taken from. The warehouses are
 * read each time the popup is shown.
 */
@AndroidEntryPoint
public class ShopWarehousesPopup extends Hilt_ShopWarehousesPopup {

	@Inject
	DaoShopWarehouse daoShopWarehouse;
	@Inject
	GlobalAuditManager globalAuditManager;

	private OnShopWarehousesPopupListener listener;

	public ShopWarehousesPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Warehouses"));
	}

	public void setOnShopWarehousesPopupListener(OnShopWarehousesPopupListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		// If reading fails, the error is audited and the popup still opens with the warehouses
		// built before the failure, possibly none.
		List<Warehouse> warehouses = new ArrayList<>();
		try {
			for (Map.Entry<Integer, String> entry : daoShopWarehouse.getWarehousesMap().entrySet()) {
				Warehouse warehouse = new Warehouse();
				warehouse.warehouseId = entry.getKey();
				warehouse.setName(entry.getValue());
				warehouses.add(warehouse);
			}
		} catch (Exception e) {
			globalAuditManager.audit("SALE - WAREHOUSES NOT LOADED", e.getMessage());
		}
		// Sorted by id ascending whatever order the map gives: ids 3, 1, 2 are listed as 1, 2, 3.
		warehouses.sort((a, b) -> Integer.compare(a.warehouseId, b.warehouseId));
		setItems(warehouses);
		super.show();
	}

	@Override
	protected String getItemCaption(Object item) {
		return ((Warehouse) item).getName();
	}

	@Override
	protected void onItemClicked(Object item) {
		// Hidden before the audit and the listener, so a listener that reopens the popup leaves it
		// visible.
		hide();
		Warehouse warehouse = (Warehouse) item;
		// The audit entry holds id and name, e.g. "2 Store room".
		globalAuditManager.audit("SALE - WAREHOUSE SELECTED", warehouse.warehouseId + " " + warehouse.getName());
		if (listener != null)
			listener.onShopWarehouseSelected(warehouse);
	}

	@Override
	protected void onCloseClicked() {
		hide();
		if (listener != null)
			listener.onShopWarehouseCancelled();
	}
}
