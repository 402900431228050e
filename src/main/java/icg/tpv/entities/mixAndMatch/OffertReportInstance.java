package icg.tpv.entities.mixAndMatch;

import java.util.ArrayList;
import java.util.List;

/**
 * One set completed by a promotion: the units of the products that made it up and the lines the
 * promotion applied to.
 */
public class OffertReportInstance {

	public int promoId;
	public String promoName;
	public int iteration;
	public List<ProductsUsed.ProductUsed> sourceProducts = new ArrayList<>();
	public List<PromoResultLine> targetLines = new ArrayList<>();

	public OffertReportInstance() {
	}

	public void addTargetLine(PromoResultLine line) {
		targetLines.add(line);
	}

	public void addTargetLines(List<PromoResultLine> lines) {
		targetLines.addAll(lines);
	}
}
