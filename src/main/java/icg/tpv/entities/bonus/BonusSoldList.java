/*
 * Carries sold bonuses as XML, each an inline bonusSold element with no wrapping list element. The
 * list starts empty, and setBonusSoldList replaces it with the given list itself.
 */
package icg.tpv.entities.bonus;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class BonusSoldList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="bonusSold")
	private List<BonusSold> bonusSoldList = new ArrayList<>();

	public BonusSoldList() {
	}

	public List<BonusSold> getBonusSoldList() {
		return bonusSoldList;
	}

	public void setBonusSoldList(List<BonusSold> bonusSoldList) {
		this.bonusSoldList = bonusSoldList;
	}

}
