/*
 * Holds bonus consumptions for XML, each an inline bonusSoldConsumption element. The public field
 * starts empty and has no getter, so it is accessed directly.
 */
package icg.tpv.entities.bonus;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class BonusSoldConsumptionList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="bonusSoldConsumption")
	public List<BonusSoldConsumption> bonusSoldConsumptionList = new ArrayList<>();

	public BonusSoldConsumptionList() {
	}

}
