package icg.android.sale.process.product;

import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.document.EAN128Decoder;
import icg.android.sale.FrameViewType;
import icg.android.sale.SaleActivity;
import icg.android.sale.controls.sizeSelectorPopup.SizeSelectorPopup;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.ProcessType;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a product to the sale: by a code read or typed (reference, barcode, EAN-128), by its id (a
 * product touched in the selector) or by its ids. The controller locates it and, while the search
 * runs, asks back what it needs: which of several products or sizes, the modifiers, a price or a
 * weight; this process asks the seller and hands the answer back. It ends when the line is ready
 * or the product is not found.
 */
public class SearchProductProcess extends BaseSaleProcess implements SizeSelectorPopup.OnSizeSelectorListener {

	public static final SearchProductProcess INSTANCE = new SearchProductProcess();

	/** A search is running: the controller's answers belong to it. */
	public boolean isSearching = false;

	/** Forgets any search in progress. */
	public void clear() {
		isSearching = false;
	}

	/** Locates the product of a code. */
	public void searchProduct(SaleActivity activity, String reference) {
		if (!start(activity) || reference == null || reference.isEmpty())
			return;
		ProductLocatorResult ean128 = EAN128Decoder.decodeEAN128(reference, activity.configuration.getShopConfiguration().ean128Separator);
		if (ean128 == null)
			activity.controller.locateProductByReference(reference);
		else
			activity.controller.locateProductByEan128(ean128);
	}

	/** Locates a product by its id, with the units for its line; its sizes are asked when it has several. */
	public void searchProductById(SaleActivity activity, int productId, double units) {
		if (start(activity))
			activity.controller.locateProductByProductId(productId, 0, units);
	}

	/** Adds the size of a product already known. */
	public void addProductByIds(SaleActivity activity, int productId, int productSizeId) {
		if (start(activity))
			activity.controller.setNewLineProduct(productId, productSizeId);
	}

	private boolean start(SaleActivity activity) {
		super.execute(activity);
		if (activity.controller.getCurrentDocument() == null || activity.controller.isTotalizing) {
			activity.globalAuditManager.audit("SALE - EVENT DISCARDED", "Product search while totalizing", activity.controller.getCurrentDocument());
			return false;
		}
		isSearching = true;
		activity.currentProcess = ProcessType.SEARCH_PRODUCT;
		return true;
	}

	public void continueAfterProductNotFound(String code) {
		end();
		activity.runOnUiThread(() -> {
			activity.playProductNotFound();
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductNotFound") + ": " + code);
		});
	}

	public void continueAfterProductFound(DocumentLine line) {
		end();
		if (activity.getFrame().getViewType() == FrameViewType.PRODUCTS_VIEW_ECOMMERCE)
			activity.runOnUiThread(() -> activity.getFrame().setViewType(FrameViewType.RECEIPT_VIEW));
	}

	/** A product the web view opened is added with its size. */
	public void continueAfterECommerceProductFound(int productId, int productSizeId) {
		if (activity != null)
			addProductByIds(activity, productId, productSizeId);
	}

	/** Several products share the code: the seller picks one. */
	public void selectFromMultipleProducts(List<Product> products) {
		List<SaleInput.Option> options = new ArrayList<>();
		for (Product product : products)
			options.add(new SaleInput.Option(product.productId, product.getName(), product));
		SaleInput.askOption(activity, MsgCloud.getMessage("SelectProduct"), options,
				(productId, data) -> activity.controller.locateProductByProductId(productId, 0, 1), () -> cancelProcess(null));
	}

	public void selectFromMultipleSizes(Product product, List<ProductSize> sizes) {
		activity.runOnUiThread(() -> {
			SizeSelectorPopup popup = activity.getFrame().getSizeSelectorPopup();
			popup.setListener(this);
			popup.show(product, sizes, activity.configuration);
		});
	}

	/** Sizes asked outside a search (a product of the selector with several sizes). */
	public void selectFromMultipleSizes(SaleActivity activity, Product product, List<ProductSize> sizes) {
		if (start(activity))
			selectFromMultipleSizes(product, sizes);
	}

	@Override
	public void onSizeSelected(Product product, ProductSize size) {
		activity.controller.setNewLineProduct(product.productId, size.productSizeId);
	}

	@Override
	public void onSizeSelectionCanceled() {
		activity.controller.lineBuilder.clearCurrentLine();
		cancelProcess(null);
	}

	public void selectModifiers(double units, int productSizeId, int priceListId, BigDecimal price, boolean canCancel, double discount) {
		activity.runOnUiThread(() -> SetModifiersProcess.showNewProductModifiers(activity, units, productSizeId, priceListId, price, canCancel, discount, this));
	}

	public void selectModifiers(SaleActivity activity, double units, int productSizeId, int priceListId, BigDecimal price, boolean canCancel, double discount) {
		if (start(activity))
			selectModifiers(units, productSizeId, priceListId, price, canCancel, discount);
	}

	/** A product without price: the seller types it. */
	public void enterPrice(SaleActivity activity) {
		super.execute(activity);
		SaleInput.askNumber(activity, MsgCloud.getMessage("Price"), 0, price -> {
			if (Math.abs(price) >= 1E9) {
				activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
				activity.controller.lineBuilder.clearCurrentLine();
				cancelProcess(null);
				return;
			}
			activity.globalAuditManager.audit("SALE - SET LINE PRICE", String.valueOf(price), activity.controller.getCurrentDocument());
			activity.controller.lineBuilder.confirmCurrentLine(BigDecimal.valueOf(price));
		}, () -> {
			activity.controller.lineBuilder.clearCurrentLine();
			cancelProcess(null);
		});
	}

	/** A product of free price: the seller types it within the product's limits. */
	public void enterFreePrice(SaleActivity activity, Product product) {
		super.execute(activity);
		Currency currency = activity.configuration.getDefaultCurrency();
		String range = DecimalUtils.getAmountAsString(BigDecimal.valueOf(product.minPrice), currency) + "  -  "
				+ DecimalUtils.getAmountAsString(BigDecimal.valueOf(product.maxPrice), currency);
		SaleInput.askNumber(activity, MsgCloud.getMessage("FreePrice") + "  (" + range + ")", 0, price -> {
			if (price > product.maxPrice) {
				activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaxPriceExceed") + "  "
						+ DecimalUtils.getAmountAsString(BigDecimal.valueOf(product.maxPrice), currency));
				enterFreePrice(activity, product);
			} else if (price < product.minPrice) {
				activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MinPriceRequired") + "  "
						+ DecimalUtils.getAmountAsString(BigDecimal.valueOf(product.minPrice), currency));
				enterFreePrice(activity, product);
			} else {
				activity.globalAuditManager.audit("SALE - SET LINE FREE PRICE", String.valueOf(price), activity.controller.getCurrentDocument());
				activity.controller.lineBuilder.confirmCurrentLine(BigDecimal.valueOf(price));
			}
		}, () -> {
			activity.controller.lineBuilder.clearCurrentLine();
			cancelProcess(null);
		});
	}

	/** A product sold by weight without a scale: the seller types the weight. */
	public void enterWeight() {
		SaleInput.askNumber(activity, MsgCloud.getMessage("Weight"), 0, weight -> {
			if (weight <= 0) {
				activity.controller.lineBuilder.clearCurrentLine();
				cancelProcess(null);
				return;
			}
			activity.controller.setLineUnits(weight);
			if (!activity.controller.doCurrentProductNeedModifiers())
				activity.controller.lineBuilder.sendLineReady();
		}, () -> {
			activity.controller.lineBuilder.clearCurrentLine();
			cancelProcess(null);
		});
	}

	public void enterWeight(SaleActivity activity) {
		if (start(activity))
			enterWeight();
	}

	/** The search stops; the message, when there is one, tells why. */
	public void cancelProcess(String message) {
		end();
		if (message != null && activity != null)
			activity.showMessage(MsgCloud.getMessage("Warning"), message);
		cancelProcess();
	}

	private void end() {
		isSearching = false;
		if (activity != null && activity.currentProcess == ProcessType.SEARCH_PRODUCT)
			activity.currentProcess = ProcessType.NONE;
	}
}
