package icg.tpv.entities.mixAndMatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The units of each line taken by the set of a promotion being filled.
 */
public class ProductsUsed {

	/**
	 * Units of one line taken by the set.
	 */
	public static class ProductUsed {
		public final PromoLine promoLine;
		public int units;

		ProductUsed(PromoLine promoLine, int units) {
			this.promoLine = promoLine;
			this.units = units;
		}
	}

	private final List<ProductUsed> products = new ArrayList<>();

	public ProductsUsed() {
	}

	public void addUnitsOfProduct(PromoLine promoLine, int units) {
		for (ProductUsed product : products)
			if (product.promoLine == promoLine) {
				product.units += units;
				return;
			}
		products.add(new ProductUsed(promoLine, units));
	}

	public void clear() {
		products.clear();
	}

	/**
	 * Copies of the units taken, so a report keeps them after the set is cleared.
	 */
	public List<ProductUsed> getProducts() {
		List<ProductUsed> copy = new ArrayList<>();
		for (ProductUsed product : products)
			copy.add(new ProductUsed(product.promoLine, product.units));
		return copy;
	}

	/**
	 * The lines the promotion applies to in a completed set: the given free (or discounted)
	 * units, taken from the cheapest products of the set first. A product with a promotion price
	 * gets that price; otherwise it gets the promotion discount.
	 */
	public List<PromoResultLine> getPromoLinesFromProductsUsed(int GOTUnits, int iteration) {
		List<ProductUsed> byPrice = new ArrayList<>(products);
		byPrice.sort((a, b) -> price(a).compareTo(price(b)));
		List<PromoResultLine> lines = new ArrayList<>();
		int remaining = GOTUnits;
		for (ProductUsed product : byPrice) {
			if (remaining <= 0)
				break;
			int units = Math.min(remaining, product.units);
			remaining -= units;
			PromoResultLine line = new PromoResultLine();
			line.iteration = iteration;
			line.productSizeId = product.promoLine.getProductSizeId();
			line.productName = product.promoLine.getProductName();
			line.units = units;
			line.defaultPrice = product.promoLine.getDefaultPrice();
			line.priceToApply = product.promoLine.getPromoPrice();
			if (line.priceToApply == null || line.priceToApply.compareTo(BigDecimal.ZERO) == 0)
				line.discountToApply = product.promoLine.getPromoDiscount();
			else
				line.discountToApply = BigDecimal.ZERO;
			lines.add(line);
		}
		return lines;
	}

	private static BigDecimal price(ProductUsed product) {
		BigDecimal price = product.promoLine.getDefaultPrice();
		return price == null ? BigDecimal.ZERO : price;
	}
}
