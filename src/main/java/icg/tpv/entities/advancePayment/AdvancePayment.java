/*
 * Holds an advance payment read from XML: its amount, its date and time, and a flag for an advance
 * that is still pending and unused. The date travels as coded text, which is decoded after reading
 * and encoded again before writing.
 */
package icg.tpv.entities.advancePayment;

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
public class AdvancePayment extends XMLSerializable {

	@Element(required=false)
	private BigDecimal amount;

	@Element(required=false)
	private String codedDate;
	/**
	 * Not serialized itself; codedDate carries it, filled by prepare and cleared by release.
	 */
	private Date date;

	@Element(required=false)
	private boolean isAdvancePendingUnused;

	public AdvancePayment() {
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public Date getDate() {
		return date;
	}

	public boolean isAdvancePendingUnused() {
		return isAdvancePendingUnused;
	}

	@Commit
	public void commit() throws ESerializationError {
		// Decodes the text read into the date, then drops the text.
		date = XmlDataUtils.getDateTime(codedDate);
		codedDate = null;
	}

	@Persist
	public void prepare() {
		codedDate = XmlDataUtils.getCodedDateTime(date);
	}

	@Complete
	public void release() {
		codedDate = null;
	}

}
