/*
 * Opens the product selection screen with the sale's price list and waits for its result. A chosen
 * product is handed to SearchProductProcess, which builds the line. A product with a size is added
 * directly; without one it is located by id, and SearchProductProcess may then ask for the size.
 * This process finishes as soon as the product has been handed over.
 */
package icg.android.sale.process.product;

import android.app.Activity;
import android.content.Intent;

import icg.android.productSelection.ProductSelectionActivity;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;

/**
 * Looks for a product in the product list screen (by name, family, stock ...); the product chosen
 * is added to the sale, with its size when it was chosen there.
 */
public class ProductListProcess extends BaseSaleProcess {

	public static final ProductListProcess INSTANCE = new ProductListProcess();
	private static final int REQUEST_PRODUCT_SELECTION = 9112;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (activity.controller.getCurrentDocument() == null) {
			cancelProcess();
			return;
		}
		activity.globalAuditManager.audit("SALE - OPTIONS CLICK", "Product search", activity.controller.getCurrentDocument());
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			// This is set on every return, even a cancel, so the next opening restores the last
			// filters.
			activity.controller.setRecoverLastProductSelectionFilters(true);
			int productId = resultCode == Activity.RESULT_OK && data != null ? data.getIntExtra("productId", -1) : -1;
			// The size is read even when the result was not OK, but it is used only when a product
			// id above zero came back.
			int productSizeId = data != null ? data.getIntExtra("productSizeId", -1) : -1;
			// -1 (no result, cancel or missing extra) and 0 both cancel.
			if (productId <= 0) {
				cancelProcess();
				return;
			}
			if (productSizeId > 0)
				SearchProductProcess.INSTANCE.addProductByIds(activity, productId, productSizeId);
			else
				SearchProductProcess.INSTANCE.searchProductById(activity, productId, 1);
			finishProcess();
		};
		Intent intent = new Intent(activity, ProductSelectionActivity.class);
		intent.putExtra("priceListId", activity.controller.getCurrentDocument().getHeader().priceListId);
		// Stock is shown in the list only when the user holds permission 67.
		intent.putExtra("isStockVisible", activity.user.hasPermission(67));
		intent.putExtra("isUnavailableVisible", true);
		intent.putExtra("lineServiceTypeId", activity.controller.getServiceTypeOfFirstLine());
		intent.putExtra("recoverLastFilters", activity.controller.mustRecoverLastProductSelectionFilters());
		activity.startActivityForResult(intent, REQUEST_PRODUCT_SELECTION);
	}
}
