/*
 * Presents a product's sizes as selector items, each captioned with its name and, when a
 * configuration is available, its price. show records the product and clears any earlier choice. A
 * click stores the chosen size, hides the popup and notifies the listener, while closing notifies
 * a cancel. The product and the last chosen size stay readable afterwards.
 */
package icg.android.sale.controls.sizeSelectorPopup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.selector.SelectorPopup;
import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.List;

/**
 * The sizes of a product with their prices, to pick the one the line takes. The product and the
 * size last picked stay readable (a combinable product added afterwards goes with them).
 */
public class SizeSelectorPopup extends SelectorPopup {

	public interface OnSizeSelectorListener {
		void onSizeSelected(Product product, ProductSize size);

		void onSizeSelectionCanceled();
	}

	/** Width of the popup, in pixels. */
	public final int width = ScreenHelper.getScaled(500);

	private OnSizeSelectorListener listener;
	private IConfiguration configuration;
	private Product product;
	private ProductSize productSize;

	public SizeSelectorPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(INVISIBLE);
	}

	public void setListener(OnSizeSelectorListener listener) {
		this.listener = listener;
	}

	public void show(Product product, List<ProductSize> sizes, IConfiguration configuration) {
		this.product = product;
		// The size is reset on every show, so after a cancel getProductSize returns null rather
		// than an earlier choice.
		this.productSize = null;
		this.configuration = configuration;
		setTitle(product.getName());
		setItems(sizes);
		// The popup is centred only when no left margin has been set through RelativeLayout
		// params, so a position given via setMargins is kept.
		if (!(getLayoutParams() instanceof RelativeLayout.LayoutParams) || ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin == 0)
			centerInScreen();
		show();
	}

	public void setMargins(int left, int top, int right, int bottom) {
		// Only the left and top values are applied; right and bottom are ignored.
		setMargins(left, top);
	}

	public Product getProduct() {
		return product;
	}

	public ProductSize getProductSize() {
		return productSize;
	}

	@Override
	protected String getItemCaption(Object item) {
		ProductSize size = (ProductSize) item;
		String caption = size.getName();
		// Sizes without a price, or a popup shown without a configuration, display only the name.
		if (size.price != null && configuration != null)
			caption += "   " + DecimalUtils.getAmountAsString(size.getPriceAmount(), configuration.getDefaultCurrency());
		return caption;
	}

	@Override
	protected void onItemClicked(Object item) {
		productSize = (ProductSize) item;
		// The popup hides before the listener runs, so the listener can open other popups on top.
		hide();
		if (listener != null)
			listener.onSizeSelected(product, productSize);
	}

	@Override
	protected void onCloseClicked() {
		hide();
		if (listener != null)
			listener.onSizeSelectionCanceled();
	}
}
