package icg.tpv.entities.document;

/**
 * Why a price has to be typed in for a line: none, a product sold at a free price, a product
 * whose price is zero, or a service whose price is zero.
 */
public enum InputPriceTarget {
	none,
	priceIsFree,
	priceIsZero,
	servicePriceIsZero
}
