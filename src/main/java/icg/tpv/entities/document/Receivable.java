/*
 * A receivable of a sale carried in XML, with the sale serie and number, shop, POS, payment mean
 * line and two amounts. The sale guid and due date are held as UUID and Date in memory but travel
 * as coded strings. Simple XML calls prepare before writing to fill the strings, release after
 * writing to drop them, and commit after reading to turn them back into objects.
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

@Root(strict=false)
public class Receivable extends XMLSerializable {

	@Element(required=false)
	public int id;

	@Element(required=false)
	public int paymentMeanLineNumber;

	@Element(required=false)
	public int posNumber;

	@Element(required=false)
	private String codedSaleGuid;
	/**
	 * Has no annotation, so it reaches the XML only through codedSaleGuid, which prepare fills and
	 * commit reads back.
	 */
	public UUID saleGuid;

	@Element(required=false)
	public int saleNumber;

	@Element(required=false)
	public String saleSerie;

	@Element(required=false)
	public int shopId;

	@Element(required=false)
	private BigDecimal amount;

	@Element(required=false)
	private BigDecimal amountToPay;

	@Element(required=false)
	private String codedDueDate;
	private Date dueDate;

	public Receivable() {
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public BigDecimal getAmountToPay() {
		return amountToPay;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setAmountToPay(BigDecimal amountToPay) {
		this.amountToPay = amountToPay;
	}

	@Commit
	public void commit() throws ESerializationError {
		saleGuid = XmlDataUtils.getUUID(codedSaleGuid);
		// Cleared once parsed, so after reading only saleGuid holds the value.
		codedSaleGuid = null;
		dueDate = XmlDataUtils.getDateTime(codedDueDate);
		codedDueDate = null;
	}

	@Persist
	public void prepare() {
		codedSaleGuid = XmlDataUtils.getCodedUUID(saleGuid);
		codedDueDate = XmlDataUtils.getCodedDateTime(dueDate);
	}

	@Complete
	public void release() {
		codedSaleGuid = null;
		codedDueDate = null;
	}

}
