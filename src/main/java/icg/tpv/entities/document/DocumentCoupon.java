/*
 * A coupon attached to a document: EAN text, a raw EAN code, an end date, three observation texts
 * and a text to print. As a DocumentEntity, each of its hooks first calls the base hook, which
 * converts the document id, and then handles the end date the same way.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class DocumentCoupon extends DocumentEntity {

	@Element(required=false)
	private String ean;

	/**
	 * Not annotated, so it stays out of the XML; the getter and setter hand over the same array,
	 * not a copy.
	 */
	private byte[] eanCode;

	@Element(required=false)
	private String codedEndDate;
	private Date endDate;

	@Element(required=false)
	private String observations1;

	@Element(required=false)
	private String observations2;

	@Element(required=false)
	private String observations3;

	@Element(required=false)
	private String textToPrint;

	public DocumentCoupon() {
	}

	public String getEan() {
		return ean;
	}

	public byte[] getEanCode() {
		return eanCode;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getObservations1() {
		return observations1;
	}

	public String getObservations2() {
		return observations2;
	}

	public String getObservations3() {
		return observations3;
	}

	public String getTextToPrint() {
		return textToPrint;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public void setEanCode(byte[] eanCode) {
		this.eanCode = eanCode;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setObservations1(String observations1) {
		this.observations1 = observations1;
	}

	public void setObservations2(String observations2) {
		this.observations2 = observations2;
	}

	public void setObservations3(String observations3) {
		this.observations3 = observations3;
	}

	public void setTextToPrint(String textToPrint) {
		this.textToPrint = textToPrint;
	}

	@Override
	@Commit
	public void commit() throws ESerializationError {
		// The base decodes the document id first; if it throws, the end date is left undecoded.
		super.commit();
		endDate = XmlDataUtils.getDateTime(codedEndDate);
		codedEndDate = null;
	}

	@Override
	@Persist
	public void prepare() {
		super.prepare();
		// The base fills the document id string before this one fills the end date string; release
		// clears both after writing.
		codedEndDate = XmlDataUtils.getCodedDateTime(endDate);
	}

	@Override
	@Complete
	public void release() {
		super.release();
		codedEndDate = null;
	}

}
