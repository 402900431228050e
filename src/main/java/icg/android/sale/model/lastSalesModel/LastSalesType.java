package icg.android.sale.model.lastSalesModel;

/**
 * Which products the last sales control offers: those the customer bought before, or every
 * product of the sale's price list.
 */
public enum LastSalesType {
	BY_CUSTOMER_SALES,
	BY_PRICE_LIST
}
