package icg.android.stockReport;

import icg.tpv.entities.product.ProductColor;

/** A color of the product was chosen in the colors popup of the stock grids. */
public interface OnProductColorPopupListener {

	void onProductColorSelected(ProductColor productColor);
}
