/*
 * One consumption of a sold bonus, read from and written to XML: which bonus, which customer, how
 * many units, of which type and on which sale. The sale id travels as codedConsumptionSaleGuid. It
 * is converted to consumptionSaleGuid in commit, coded again in prepare and cleared in release.
 * consumptionCustomerName is not an XML element and is only set through its setter.
 */
package icg.tpv.entities.bonus;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class BonusSoldConsumption extends XMLSerializable {

	@Element(required=false)
	public int bonusSoldId;

	@Element(required=false)
	public int consumptionCustomerId;

	@Element(required=false)
	private String codedConsumptionSaleGuid;
	public UUID consumptionSaleGuid;

	@Element(required=false)
	public int consumptionTypeId;

	@Element(required=false)
	public int consumptionUnits;

	private String consumptionCustomerName;

	public BonusSoldConsumption() {
	}

	public String getConsumptionCustomerName() {
		return consumptionCustomerName == null ? "" : consumptionCustomerName;
	}

	/**
	 * Consumptions of the same kind by the same customer belong together: a planned consumption
	 * and its cancelation, for example.
	 */
	public String getGroupingKey() {
		// Type 2 with customer 15 gives "2-15". The dash keeps that apart from type 21 with
		// customer 5, which gives "21-5".
		return consumptionTypeId + "-" + consumptionCustomerId;
	}

	public void setConsumptionCustomerName(String consumptionCustomerName) {
		this.consumptionCustomerName = consumptionCustomerName;
	}

	@Commit
	public void commit() throws ESerializationError {
		consumptionSaleGuid = XmlDataUtils.getUUID(codedConsumptionSaleGuid);
		codedConsumptionSaleGuid = null;
	}

	@Persist
	public void prepare() {
		codedConsumptionSaleGuid = XmlDataUtils.getCodedUUID(consumptionSaleGuid);
	}

	@Complete
	public void release() {
		codedConsumptionSaleGuid = null;
	}

}
