/*
 * Carries the delivery details of an order in XML: customer, address, phone, delivery shop,
 * service type, minimum amounts, amount on account, a product and size, and the source document.
 * Only the delivery date needs converting. prepare codes it into a string before writing, release
 * clears that string afterwards, and commit decodes it after reading and drops the string.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class DeliveryData extends XMLSerializable {

	@Element(required=false)
	public int addressId;

	@Element(required=false)
	public int customerId;

	@Element(required=false)
	public String customerName;

	@Element(required=false)
	private String codedDeliveryDateTime;
	public Date deliveryDateTime;

	@Element(required=false)
	public int deliveryShopId;

	/**
	 * Document ids here are plain strings passed through as they are, unlike the coded date.
	 */
	@Element(required=false)
	public String documentId;

	@Element(required=false)
	public double minOrderAmount;

	@Element(required=false)
	public double minOrderAmountFreeDelivery;

	@Element(required=false)
	public boolean mustCopyLinesFromSource;

	/**
	 * A BigDecimal, unlike the double minimum amounts, so it stays null when absent from the XML.
	 */
	@Element(required=false)
	public BigDecimal onAccountAmount;

	@Element(required=false)
	public String phoneNumber;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public int serviceType;

	@Element(required=false)
	public String sourceDocumentId;

	public DeliveryData() {
	}

	@Commit
	public void commit() throws ESerializationError {
		deliveryDateTime = XmlDataUtils.getDateTime(codedDeliveryDateTime);
		codedDeliveryDateTime = null;
	}

	@Persist
	public void prepare() {
		codedDeliveryDateTime = XmlDataUtils.getCodedDateTime(deliveryDateTime);
	}

	@Complete
	public void release() {
		codedDeliveryDateTime = null;
	}

}
