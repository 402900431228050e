package icg.android.sale;

/**
 * What the sale frame shows in its main zone: the product selector, the receipt, or the
 * e-commerce (web) product view.
 */
public enum FrameViewType {
	PRODUCTS_VIEW,
	RECEIPT_VIEW,
	PRODUCTS_VIEW_ECOMMERCE
}
