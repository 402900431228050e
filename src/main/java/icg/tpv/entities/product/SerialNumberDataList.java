/*
 * Holds serial number entries written inline as serialNumberData elements.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SerialNumberDataList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="serialNumberData")
	private List<SerialNumberData> list = new ArrayList<>();

	public SerialNumberDataList() {
	}

	/**
	 * Returns the live list, not a copy. Callers fill it before writing or read it after parsing.
	 */
	public List<SerialNumberData> getList() {
		return list;
	}

}
