/*
 * Binds the barcode frame to ProductBrowserActivity. Every event the base frame raises is handed
 * to the activity, which opens the matching input or deletes the codes. setActivity must run
 * before the first event, because each handler calls activity without a null check. Creating a new
 * code and deleting codes both close any open popup first.
 */
package icg.android.productBrowser;

import android.content.Context;
import android.util.AttributeSet;

import icg.tpv.entities.product.BarCode;

import java.util.List;

/** The barcodes of a product's first size, edited from the product grid. */
public class BarCodesFrame extends BarCodesFrameBase {

	private ProductBrowserActivity activity;

	public BarCodesFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(ProductBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onProductBarCodeSelected(String productBarCode) {
		activity.showProductBarCodeInput(productBarCode);
	}

	@Override
	protected void onBarCodeSelected(BarCode barCode) {
		activity.showBarCodeInput(barCode);
	}

	@Override
	protected void onBarCodeUnitsSelected(BarCode barCode, List<BarCode> selected) {
		activity.showBarCodeUnitsInput(barCode, selected);
	}

	@Override
	protected void onNewBarCode() {
		activity.hidePopups();
		activity.showKeyboardForNewBarCode();
	}

	@Override
	protected void onDeleteBarCodes(List<BarCode> barCodes) {
		activity.hidePopups();
		activity.deleteBarCodes(barCodes);
	}
}
