/*
 * A serial-number or batch record for units of a document line, stored as XML. The sale UUID and
 * the expiration date live in typed fields and travel through coded strings: prepare fills them
 * before a write, commit decodes them after a read, and release clears them after a write. The
 * string getters turn null into empty text, which lets DocumentLineSerialNumberList find records
 * that have neither a serial number nor a batch.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * A serial number, or a batch with its expiration date, given to units of a document line.
 */
@Root(strict=false)
public class DocumentLineSerialNumber extends BaseEntity {

	@Element(required=false)
	public int batchId;

	@Element(required=false)
	public int lineNumber;

	@Element(required=false)
	public int position;

	@Element(required=false)
	private String codedSaleId;
	public UUID saleId;

	@Element(required=false)
	public int serialNumberId;

	@Element(required=false)
	public double units;

	@Element(required=false)
	private String batchNumber;

	@Element(required=false)
	private String codedExpirationDate;
	private Date expirationDate;

	@Element(required=false)
	private String serialNumber;

	public DocumentLineSerialNumber() {
	}

	/**
	 * Copies the values of another record, sale and line included.
	 */
	public void assign(DocumentLineSerialNumber number) {
		// The sale id and line number are copied as well, so the copy belongs to the same line.
		// The Date object is shared, not duplicated.
		saleId = number.saleId;
		lineNumber = number.lineNumber;
		position = number.position;
		serialNumberId = number.serialNumberId;
		batchId = number.batchId;
		units = number.units;
		serialNumber = number.serialNumber;
		batchNumber = number.batchNumber;
		expirationDate = number.expirationDate;
	}

	public String getBatchNumber() {
		return batchNumber == null ? "" : batchNumber;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public String getSerialNumber() {
		return serialNumber == null ? "" : serialNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	/**
	 * Sets both links at once and leaves the record's own position and id unchanged.
	 */
	public void setDocumentAndLineNumber(UUID saleId, int lineNumber) {
		this.saleId = saleId;
		this.lineNumber = lineNumber;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	@Commit
	public void commit() throws ESerializationError {
		saleId = XmlDataUtils.getUUID(codedSaleId);
		codedSaleId = null;
		// The expiration date is decoded after the sale id. Both coded strings are dropped, so
		// only the typed fields keep the values.
		expirationDate = XmlDataUtils.getDateTime(codedExpirationDate);
		codedExpirationDate = null;
	}

	@Persist
	public void prepare() {
		codedSaleId = XmlDataUtils.getCodedUUID(saleId);
		codedExpirationDate = XmlDataUtils.getCodedDateTime(expirationDate);
	}

	@Complete
	public void release() {
		codedSaleId = null;
		codedExpirationDate = null;
	}

}
