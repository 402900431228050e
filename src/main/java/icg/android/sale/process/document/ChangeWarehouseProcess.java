package icg.android.sale.process.document;

import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.tpv.entities.warehouse.Warehouse;

/**
 * The warehouse the goods leave from: for the selected lines (the line popup opened it, their
 * stock is checked) or for the whole sale (the header popup opened it).
 */
public class ChangeWarehouseProcess extends BaseSaleProcess implements OnShopWarehousesPopupListener {

	public static final ChangeWarehouseProcess INSTANCE = new ChangeWarehouseProcess();

	private boolean forSelectedLines;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		forSelectedLines = activity.getPopupSelected() == SaleActivity.LINE_POPUP;
		ShopWarehousesPopup popup = activity.getFrame().getWarehousesPopup();
		popup.setOnShopWarehousesPopupListener(this);
		popup.show();
	}

	@Override
	public void onShopWarehouseSelected(Warehouse warehouse) {
		if (forSelectedLines)
			new Thread(() -> activity.controller.checkStockAndSetWarehouseToSelectedLines(warehouse)).start();
		else
			activity.controller.setHeaderWarehouse(warehouse);
		activity.globalAuditManager.audit("SALE - SET WAREHOUSE", warehouse.getName(), activity.controller.getCurrentDocument());
		finishProcess();
	}

	@Override
	public void onShopWarehouseCancelled() {
		activity.controller.unselectAllLines();
		cancelProcess();
	}
}
