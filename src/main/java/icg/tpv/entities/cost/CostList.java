/*
 * Carries Cost records as repeated cost elements directly under the root. The list starts empty,
 * so callers can add to it without null checks.
 */
package icg.tpv.entities.cost;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CostList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="cost")
	public List<Cost> list = new ArrayList<>();

	public CostList() {
	}

}
