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

	/**
	 * The service types the program defines itself (1 table to 7 delivery made by someone else);
	 * the ones the shop sets up have higher ids.
	 */
	public static boolean isDefaultServiceType(int serviceTypeId) {
		return serviceTypeId >= 1 && serviceTypeId <= 7;
	}

}
