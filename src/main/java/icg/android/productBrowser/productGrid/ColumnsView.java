package icg.android.productBrowser.productGrid;

/**
 * The set of columns the product grids show. The product grid shows the product views; the size
 * grids (sizes, formats and their offers) the size views.
 */
public enum ColumnsView {
	description_price,
	costs_margin,
	price_lists,
	taxes,
	kitchen,
	modifiers,
	charges,
	consumptions,
	duration,
	weight,
	taxFree_categories,
	product_deposit,
	iso_codes,
	fiscal_fields,
	b2b,
	productProperties,
	sizes,
	sizesWithoutBarCode,
	sizes_offer,
	sizes_offer_range,
	formats,
	formatsWithoutBarCode
}
