/*
 * Receives the warehouse picked in WareHousePopup, which passes only non-null Warehouse objects.
 */
package icg.android.popups.warehousePopup;

import icg.tpv.entities.warehouse.Warehouse;

public interface OnWareHousePopupEventListener {
	void onWarehouseSelected(Warehouse warehouse);
}
