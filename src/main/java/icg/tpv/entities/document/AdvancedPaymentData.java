/*
 * Advance payment data mapped to XML by Simple, where the document GUID and the date travel as
 * coded strings. Simple calls prepare before writing to code docGuid and date, release after
 * writing to clear the coded strings, and commit after reading to decode them and then clear them.
 * The coded fields therefore hold values only while serializing.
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
public class AdvancedPaymentData extends XMLSerializable {

	@Element(required=false)
	public long advancedPaymentId;

	@Element(required=false)
	public boolean correctlyConsumed;

	@Element(required=false)
	public int currencyId;

	@Element(required=false)
	private String codedDocGuid;
	/**
	 * Not annotated, so Simple reaches it only through codedDocGuid.
	 */
	public UUID docGuid;

	@Element(required=false)
	public double exchangeRate;

	@Element(required=false)
	public int lineNumber;

	@Element(required=false)
	public BigDecimal pendingAmount;

	@Element(required=false)
	public String referenceDoc;

	@Element(required=false)
	private String codedDate;
	private Date date;

	public AdvancedPaymentData() {
	}

	public Date getDate() {
		return date;
	}

	public BigDecimal getPendingAmount() {
		return pendingAmount;
	}

	@Commit
	public void commit() throws ESerializationError {
		// Both decoded values come from XmlDataUtils, and commit is declared to pass on
		// ESerializationError.
		docGuid = XmlDataUtils.getUUID(codedDocGuid);
		codedDocGuid = null;
		date = XmlDataUtils.getDateTime(codedDate);
		codedDate = null;
	}

	@Persist
	public void prepare() {
		codedDocGuid = XmlDataUtils.getCodedUUID(docGuid);
		codedDate = XmlDataUtils.getCodedDateTime(date);
	}

	@Complete
	public void release() {
		codedDocGuid = null;
		codedDate = null;
	}

}
