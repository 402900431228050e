package icg.android.product;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.productBrowser.BarCodesFrameBase;
import icg.tpv.entities.product.BarCode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The barcodes of the size being edited in the product card. A new or touched code is held as
 * the controller's editing barcode while the keyboard is open.
 */
public class ProductCardBarCodesFrame extends BarCodesFrameBase {

	private ProductCardActivity activity;
	private BarCode unitsBarCode;
	private final List<BarCode> unitsBarCodes = new ArrayList<>();

	public ProductCardBarCodesFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(ProductCardActivity activity) {
		this.activity = activity;
	}

	/**
	 * The units typed for the barcodes whose units were touched: every checked row when the
	 * touched one is among them, otherwise that one alone.
	 */
	public void updateUnits(double units) {
		List<BarCode> barCodes = new ArrayList<>();
		if (unitsBarCode != null && unitsBarCodes.contains(unitsBarCode))
			barCodes.addAll(unitsBarCodes);
		else if (unitsBarCode != null)
			barCodes.add(unitsBarCode);
		for (BarCode barCode : barCodes) {
			barCode.setDefaultUnits(BigDecimal.valueOf(units));
			barCode.setModified(true);
		}
		if (productSize != null && !barCodes.isEmpty())
			productSize.setModified(true);
		unitsBarCode = null;
		unitsBarCodes.clear();
		grid.refresh();
	}

	@Override
	protected void onProductBarCodeSelected(String productBarCode) {
		activity.showProductBarCodeInput(productBarCode);
	}

	@Override
	protected void onBarCodeSelected(BarCode barCode) {
		activity.getController().setEditingBarcode(barCode);
		activity.showKeyboardForBarCode(barCode.getBarCode() == null ? "" : barCode.getBarCode());
	}

	@Override
	protected void onBarCodeUnitsSelected(BarCode barCode, List<BarCode> selected) {
		unitsBarCode = barCode;
		unitsBarCodes.clear();
		unitsBarCodes.addAll(selected);
		activity.getController().setEditingBarcode(barCode);
		activity.showBarCodeUnitsInput(barCode, selected);
	}

	@Override
	protected void onNewBarCode() {
		BarCode barCode = new BarCode();
		if (productSize != null)
			barCode.productSizeId = productSize.productSizeId;
		barCode.setNew(true);
		activity.getController().setEditingBarcode(barCode);
		activity.showKeyboardForBarCode("");
	}

	@Override
	protected void onDeleteBarCodes(List<BarCode> barCodes) {
		activity.hidePopups();
		activity.deleteBarCodes(barCodes);
	}
}
