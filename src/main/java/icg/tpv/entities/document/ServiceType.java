package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ServiceType extends XMLSerializable {

	@Element(required=false)
	public String name;

	@Element(required=false)
	public int priceListId;

	@Element(required=false)
	public String priceListName;

	@Element(required=false)
	public int serviceTypeId;

	public ServiceType() {
	}

	public String getName() {
		return name;
	}

}
