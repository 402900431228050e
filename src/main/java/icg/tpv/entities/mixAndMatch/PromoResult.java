package icg.tpv.entities.mixAndMatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a promotion: how many sets it completed and the lines it applies to.
 */
public class PromoResult {

	public int promoId;
	public String promoName;
	public int iterationCount;
	public List<PromoResultLine> promoLines = new ArrayList<>();

	public PromoResult() {
	}

	/**
	 * Joins the lines of the same product size with the same price and discount, adding their
	 * units; the joined line keeps the iteration of the first.
	 */
	public void groupByProduct() {
		List<PromoResultLine> grouped = new ArrayList<>();
		for (PromoResultLine line : promoLines) {
			PromoResultLine same = null;
			for (PromoResultLine candidate : grouped)
				if (candidate.productSizeId == line.productSizeId && equal(candidate.priceToApply, line.priceToApply) && equal(candidate.discountToApply, line.discountToApply)) {
					same = candidate;
					break;
				}
			if (same == null)
				grouped.add(line);
			else
				same.units += line.units;
		}
		promoLines = grouped;
	}

	private static boolean equal(BigDecimal a, BigDecimal b) {
		if (a == null || b == null)
			return a == b;
		return a.compareTo(b) == 0;
	}
}
