package icg.tpv.entities.mixAndMatch;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The lines offered to mix and match promotions, grouped by promotion in the order the
 * promotions first appear.
 */
public class PromosMap extends LinkedHashMap<Integer, PromoLines> {

	private static final long serialVersionUID = -4978202612366095432L;

	public PromosMap() {
	}

	public void addPromotions(List<PromoLine> promoLines) {
		for (PromoLine promoLine : promoLines) {
			PromoLines linesOfPromo = get(promoLine.getPromoId());
			if (linesOfPromo == null) {
				linesOfPromo = new PromoLines();
				put(promoLine.getPromoId(), linesOfPromo);
			}
			linesOfPromo.add(promoLine);
		}
	}
}
