/*
 * Wraps ContainerPercentage entries. Being inline with entry containerPercentage, each one appears
 * as a repeated containerPercentage element straight under the root.
 */
package icg.tpv.entities.containerChange;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ContainerPercentages extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="containerPercentage")
	public List<ContainerPercentage> list = new ArrayList<>();

	public ContainerPercentages() {
	}

}
