package icg.tpv.entities.mixAndMatch;

import java.math.BigDecimal;

/**
 * Units of a product size a promotion applies to, in one of its sets (iteration), with the price
 * or discount to apply to them.
 */
public class PromoResultLine {

	public int iteration;
	public int productSizeId;
	public String productName;
	public int units;
	public BigDecimal defaultPrice;
	public BigDecimal priceToApply;
	public BigDecimal discountToApply;

	public PromoResultLine() {
	}
}
