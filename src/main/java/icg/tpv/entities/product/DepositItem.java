/*
 * A deposit item mapped to XML: its price, product and serial number, plus a consumption UUID. The
 * UUID travels as codedConsumptionId. The @Persist hook encodes it before writing and @Complete
 * clears it afterwards; the @Commit hook decodes it after reading and clears the text.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class DepositItem extends XMLSerializable {

	@Element(required=false)
	private String codedConsumptionId;
	/**
	 * Not annotated, so it reaches XML only through codedConsumptionId.
	 */
	public UUID consumptionId;

	@Element(required=false)
	public BigDecimal priceAmount;

	@Element(required=false)
	public Product product;

	@Element(required=false)
	public String serialNumber;

	public DepositItem() {
	}

	@Commit
	public void commit() throws ESerializationError {
		consumptionId = XmlDataUtils.getUUID(codedConsumptionId);
		codedConsumptionId = null;
	}

	@Persist
	public void prepare() {
		codedConsumptionId = XmlDataUtils.getCodedUUID(consumptionId);
	}

	@Complete
	public void release() {
		codedConsumptionId = null;
	}

}
