package icg.tpv.entities.mixAndMatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What the mix and match promotions did to a sale, set by set, to be shown to the cashier.
 */
public class OfferReport {

	private final List<OffertReportInstance> instances = new ArrayList<>();

	public OfferReport() {
	}

	/**
	 * Records a completed set of a promotion with the units of the products that made it up.
	 */
	public OffertReportInstance addOfferInstance(int promoId, String promoName, ProductsUsed productsUsed, int iteration) {
		OffertReportInstance instance = new OffertReportInstance();
		instance.promoId = promoId;
		instance.promoName = promoName;
		instance.iteration = iteration;
		instance.sourceProducts.addAll(productsUsed.getProducts());
		instances.add(instance);
		return instance;
	}

	public List<OffertReportInstance> getOfferInstances() {
		return instances;
	}

	/**
	 * A combined promotion records the sets of each of its parts on their own. Only the sets all
	 * parts completed count: the sets beyond the given count are dropped, and the parts of each
	 * set are joined into one.
	 */
	public void mergeCombinedOffer(int promoId, String promoName, int iterationCount) {
		List<OffertReportInstance> merged = new ArrayList<>();
		Iterator<OffertReportInstance> iterator = instances.iterator();
		while (iterator.hasNext()) {
			OffertReportInstance instance = iterator.next();
			if (instance.promoId != promoId)
				continue;
			iterator.remove();
			if (instance.iteration > iterationCount)
				continue;
			OffertReportInstance set = null;
			for (OffertReportInstance candidate : merged)
				if (candidate.iteration == instance.iteration) {
					set = candidate;
					break;
				}
			if (set == null) {
				instance.promoName = promoName;
				merged.add(instance);
			} else {
				set.sourceProducts.addAll(instance.sourceProducts);
				set.targetLines.addAll(instance.targetLines);
			}
		}
		instances.addAll(merged);
	}
}
