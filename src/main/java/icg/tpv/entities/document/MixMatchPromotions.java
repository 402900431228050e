/*
 * Wraps promotions read as repeated mixMatchPromotion elements; the list starts empty, so a
 * message without entries still gives an empty list.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class MixMatchPromotions extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="mixMatchPromotion")
	private List<MixMatchPromotion> list = new ArrayList<>();

	public MixMatchPromotions() {
	}

	public List<MixMatchPromotion> getList() {
		return list;
	}

}
