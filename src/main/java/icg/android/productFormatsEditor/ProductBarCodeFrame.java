/*
 * Passes each action in the barcode list of BarCodesFrameBase to the owning
 * ProductFormatEditorActivity, one activity call for each callback. Creating or deleting barcodes
 * closes the activity's popups first. setActivity has to be called before the user can touch the
 * frame, because every callback calls the stored activity without a null check.
 */
package icg.android.productFormatsEditor;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.productBrowser.BarCodesFrameBase;
import icg.tpv.entities.product.BarCode;

import java.util.List;

/** The barcodes of the size chosen in the formats grid. */
public class ProductBarCodeFrame extends BarCodesFrameBase {

	private ProductFormatEditorActivity activity;

	public ProductBarCodeFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(ProductFormatEditorActivity activity) {
		this.activity = activity;
	}

	public void setProductBarCode(String productBarCode) {
		setProductBarcode(productBarCode);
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
