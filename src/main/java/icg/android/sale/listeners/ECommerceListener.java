package icg.android.sale.listeners;

import icg.android.sale.SaleActivity;
import icg.android.sale.controls.ecommerceView.ECommerceView;
import icg.android.sale.process.product.SearchProductProcess;

/**
 * What the e-commerce catalog of the sale screen asks: a product or a size to add to the sale, or
 * a photo (the camera permission is asked, and SaleActivity takes it once granted).
 */
public class ECommerceListener implements ECommerceView.ECommerceViewListener {

	private final SaleActivity activity;

	public ECommerceListener(SaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProductSelected(int productId) {
		SearchProductProcess.INSTANCE.searchProductById(activity, productId, 1);
	}

	@Override
	public void onProductSizeSelected(int productId, int productSizeId) {
		SearchProductProcess.INSTANCE.addProductByIds(activity, productId, productSizeId);
	}

	@Override
	public void onPhotoRequested() {
		if (activity.getFrame().getECommerceView() != null)
			activity.getFrame().getECommerceView().requestCameraPermission();
	}
}
