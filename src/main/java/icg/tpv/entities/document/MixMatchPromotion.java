/*
 * One promotion, read from XML as two ids that are exposed only through getters; a missing element
 * leaves its id at 0.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class MixMatchPromotion extends XMLSerializable {

	@Element(required=false)
	private int mixMatchActionTypeId;

	@Element(required=false)
	private int mixMatchId;

	public MixMatchPromotion() {
	}

	public int getMixMatchActionTypeId() {
		return mixMatchActionTypeId;
	}

	public int getMixMatchId() {
		return mixMatchId;
	}

}
