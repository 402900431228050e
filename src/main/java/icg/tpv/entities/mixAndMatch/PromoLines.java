package icg.tpv.entities.mixAndMatch;

import java.util.ArrayList;

/**
 * The lines offered to one promotion (or to one part of a combined promotion).
 */
public class PromoLines extends ArrayList<PromoLine> {

	private static final long serialVersionUID = 1706289542385124019L;

	public PromoLines() {
	}
}
