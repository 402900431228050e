package icg.tpv.entities.carrier;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CarrierList extends XMLSerializable {

	@Element(required=false)
	public int pageNumber;

	@Element(required=false)
	public int totalNumPages;

	@Element(required=false)
	public int totalNumRecords;

	@Element(required=false)
	private String list;

	public CarrierList() {
	}

	public String getList() {
		return list;
	}

}
