/*
 * The sale id and the order and delivery date-times travel as coded strings. commit decodes them
 * into saleId, orderDateTime and deliveryDateTime after reading and clears the strings. prepare
 * codes the current values before writing, and release clears them afterwards. All other fields
 * are read and written as they are.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * An order received through an online channel (or by phone) waiting to be delivered, with the
 * sale it became, as the portal lists it.
 */
@Root(strict=false)
public class OrderToDeliver extends XMLSerializable {

	@Element(required=false)
	public String orderId;

	@Element(required=false)
	public int channelId;

	@Element(required=false)
	public String channelName;

	/**
	 * Only this string reaches XML; saleId is derived from it in commit.
	 */
	@Element(required=false)
	private String codedSaleId;
	public UUID saleId;

	@Element(required=false)
	public String documentId;

	@Element(required=false)
	public String serieNumber;

	@Element(required=false)
	public String referenceDoc;

	@Element(required=false)
	public String deliveryLocator;

	@Element(required=false)
	public String phone;

	@Element(required=false)
	public BigDecimal amount;

	@Element(required=false)
	public boolean isCredit;

	@Element(required=false)
	public int serviceTypeId;

	@Element(required=false)
	public int state;

	@Element(required=false)
	public long version;

	@Element(required=false)
	public boolean hasErrors;

	@Element(required=false)
	public String errorMessage;

	/**
	 * The order and delivery moments are both full date-times, coded the same way.
	 */
	@Element(required=false)
	private String codedOrderDateTime;
	public Date orderDateTime;

	@Element(required=false)
	private String codedDeliveryDateTime;
	public Date deliveryDateTime;

	public OrderToDeliver() {
	}

	/**
	 * Runs after reading; subclasses that add no hooks of their own, such as
	 * OmnichannelOrderToDeliver, inherit it unchanged.
	 */
	@Commit
	public void commit() throws ESerializationError {
		saleId = XmlDataUtils.getUUID(codedSaleId);
		codedSaleId = null;
		orderDateTime = XmlDataUtils.getDateTime(codedOrderDateTime);
		codedOrderDateTime = null;
		deliveryDateTime = XmlDataUtils.getDateTime(codedDeliveryDateTime);
		codedDeliveryDateTime = null;
	}

	/**
	 * Runs before writing, so the public saleId and date fields set by callers are what gets sent.
	 */
	@Persist
	public void prepare() {
		codedSaleId = XmlDataUtils.getCodedUUID(saleId);
		codedOrderDateTime = XmlDataUtils.getCodedDateTime(orderDateTime);
		codedDeliveryDateTime = XmlDataUtils.getCodedDateTime(deliveryDateTime);
	}

	@Complete
	public void release() {
		codedSaleId = null;
		codedOrderDateTime = null;
		codedDeliveryDateTime = null;
	}
}
