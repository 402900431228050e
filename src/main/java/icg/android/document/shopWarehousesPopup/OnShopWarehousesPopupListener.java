package icg.android.document.shopWarehousesPopup;

import icg.tpv.entities.warehouse.Warehouse;

public interface OnShopWarehousesPopupListener {

	void onShopWarehouseSelected(Warehouse warehouse);

	/** The popup was closed without a warehouse. */
	void onShopWarehouseCancelled();
}
