/*
 * Describes a cash in tied to a sale: its id, currency, payment mean line, the sale's id, number
 * and serie, a net amount and an expiration date. The two UUIDs and the date are not written
 * directly, so each has a private coded string beside it. prepare fills the strings before
 * writing, release clears them after, and commit decodes them after reading.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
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
public class CashInDocument extends XMLSerializable {

	@Element(required=false)
	private String codedCashInId;
	public UUID cashInId;

	@Element(required=false)
	public Currency currency;

	@Element(required=false)
	public int paymentMeanLineNumber;

	@Element(required=false)
	private String codedSaleId;
	public UUID saleId;

	@Element(required=false)
	public int saleNumber;

	@Element(required=false)
	public String saleSerie;

	@Element(required=false)
	private BigDecimal netAmount;

	@Element(required=false)
	private String codedExpirationDate;
	private Date expirationDate;

	public CashInDocument() {
	}

	/**
	 * Copies field by field. The currency and the date object are shared with the source, not
	 * cloned, and the coded strings are left null because they only hold values during
	 * serialization.
	 */
	public CashInDocument(CashInDocument cashInDocument) {
		cashInId = cashInDocument.cashInId;
		currency = cashInDocument.currency;
		paymentMeanLineNumber = cashInDocument.paymentMeanLineNumber;
		saleId = cashInDocument.saleId;
		saleNumber = cashInDocument.saleNumber;
		saleSerie = cashInDocument.saleSerie;
		netAmount = cashInDocument.netAmount;
		expirationDate = cashInDocument.expirationDate;
	}

	public BigDecimal getNetAmount() {
		return netAmount;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setNetAmount(BigDecimal netAmount) {
		this.netAmount = netAmount;
	}

	@Commit
	public void commit() throws ESerializationError {
		// Each string is nulled once decoded so stale text never lingers; prepare rebuilds all
		// three before the next write.
		cashInId = XmlDataUtils.getUUID(codedCashInId);
		codedCashInId = null;
		saleId = XmlDataUtils.getUUID(codedSaleId);
		codedSaleId = null;
		expirationDate = XmlDataUtils.getDateTime(codedExpirationDate);
		codedExpirationDate = null;
	}

	@Persist
	public void prepare() {
		codedCashInId = XmlDataUtils.getCodedUUID(cashInId);
		codedSaleId = XmlDataUtils.getCodedUUID(saleId);
		codedExpirationDate = XmlDataUtils.getCodedDateTime(expirationDate);
	}

	@Complete
	public void release() {
		codedCashInId = null;
		codedSaleId = null;
		codedExpirationDate = null;
	}

}
