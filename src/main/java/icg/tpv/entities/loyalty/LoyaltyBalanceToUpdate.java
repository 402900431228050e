/*
 * Describes one change to a loyalty card balance for the XML exchange: the amount, the card, the
 * customer, the document XML and a card backup. Its date and transaction UUID travel as coded
 * strings. prepare fills them before a write, release clears them after it, and commit decodes
 * them after a read.
 */
package icg.tpv.entities.loyalty;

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
public class LoyaltyBalanceToUpdate extends XMLSerializable {

	@Element(required=false)
	public BigDecimal amount;

	@Element(required=false)
	public String cardId;

	@Element(required=false)
	public int customerId;

	@Element(required=false)
	private String codedDate;
	public Date date;

	@Element(required=false)
	public String documentXML;

	@Element(required=false)
	public String loyaltyCardBackup;

	@Element(required=false)
	private String codedTransactionId;
	public UUID transactionId;

	public LoyaltyBalanceToUpdate() {
	}

	/**
	 * Decodes the date before the transaction id and clears each string, so after reading only the
	 * typed values are held.
	 */
	@Commit
	public void commit() throws ESerializationError {
		date = XmlDataUtils.getDateTime(codedDate);
		codedDate = null;
		transactionId = XmlDataUtils.getUUID(codedTransactionId);
		codedTransactionId = null;
	}

	@Persist
	public void prepare() {
		codedDate = XmlDataUtils.getCodedDateTime(date);
		codedTransactionId = XmlDataUtils.getCodedUUID(transactionId);
	}

	@Complete
	public void release() {
		codedDate = null;
		codedTransactionId = null;
	}

}
