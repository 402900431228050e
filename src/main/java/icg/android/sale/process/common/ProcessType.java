package icg.android.sale.process.common;

/**
 * The process the sale screen is running, when one must block others: a product search, or the
 * loading of a loyalty card (a total waits for it).
 */
public enum ProcessType {
	NONE,
	SEARCH_PRODUCT,
	LOAD_LOYALTY
}
