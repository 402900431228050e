/*
 * A subtotal of a document as exchanged in XML: serie and number, type, POS, amounts, status and
 * service number, with its lines, summary lines, header discount lines and taxes. The date and
 * subtotal id are held as Date and UUID in memory and travel as coded strings. prepare fills those
 * strings before writing, release clears them after writing, and commit parses them after reading
 * and clears them. serviceCharge has no annotation, so it is not part of the XML.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class SubTotal extends XMLSerializable {

	@Element(required=false)
	public String blockToPrint;

	@Element(required=false)
	public int documentTypeId;

	@Element(required=false)
	public BigDecimal netAmount;

	@Element(required=false)
	public int number;

	@Element(required=false)
	public int posId;

	@Element(required=false)
	public String serie;

	public ServiceCharge serviceCharge;

	@Element(required=false)
	public int serviceNumber;

	@Element(required=false)
	public String status;

	@ElementList(required=false, inline=true, entry="documentLineSummary")
	public List<DocumentLineSummary> summaryLines = new ArrayList<>();

	@Element(required=false)
	public BigDecimal taxesAmount;

	@Element(required=false)
	private String codedDate;
	private Date date;

	/**
	 * Not inline, unlike lines: these documentLine entries sit inside their own wrapper element,
	 * which keeps them apart from the inline documentLine entries that fill lines.
	 */
	@ElementList(required=false, entry="documentLine")
	private List<DocumentLine> headerDiscountLines = new ArrayList<>();

	@Element(required=false)
	private String isoDocumentId;

	@ElementList(required=false, inline=true, entry="documentLine")
	private List<DocumentLine> lines = new ArrayList<>();

	@Element(required=false)
	private String codedSubTotalId;
	private UUID subTotalId;

	@ElementList(required=false, inline=true, entry="documentTax")
	private List<DocumentTax> taxes = new ArrayList<>();

	@Element(required=false)
	private String time;

	public SubTotal() {
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public List<DocumentLine> getHeaderDiscountLines() {
		return headerDiscountLines;
	}

	public String getIsoDocumentId() {
		return isoDocumentId;
	}

	public void setIsoDocumentId(String isoDocumentId) {
		this.isoDocumentId = isoDocumentId;
	}

	public List<DocumentLine> getLines() {
		return lines;
	}

	/**
	 * The serie and number as "A-12".
	 */
	public String getSerieAndNumber() {
		// A null serie prints as empty: serie "B" with number 7 gives "B-7", and a null serie with
		// 7 gives "-7".
		return (serie == null ? "" : serie) + "-" + number;
	}

	public UUID getSubTotalId() {
		return subTotalId;
	}

	public void setSubTotalId(UUID subTotalId) {
		this.subTotalId = subTotalId;
	}

	public List<DocumentLineSummary> getSummaryLines() {
		return summaryLines;
	}

	public List<DocumentTax> getTaxes() {
		return taxes;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * True once the subtotal has been given a serie and number.
	 */
	public boolean hasSerieNumber() {
		// A null or empty serie, or a number of zero or below, counts as not numbered yet; serie
		// "A" with number 0 gives false.
		return serie != null && !serie.isEmpty() && number > 0;
	}

	@Commit
	public void commit() throws ESerializationError {
		// Runs after reading; the coded strings are dropped once parsed, so date and subTotalId
		// are the only copies.
		date = XmlDataUtils.getDateTime(codedDate);
		codedDate = null;
		subTotalId = XmlDataUtils.getUUID(codedSubTotalId);
		codedSubTotalId = null;
	}

	@Persist
	public void prepare() {
		// Runs before writing; without it the coded elements would be missing and the date and id
		// would not reach the XML.
		codedDate = XmlDataUtils.getCodedDateTime(date);
		codedSubTotalId = XmlDataUtils.getCodedUUID(subTotalId);
	}

	@Complete
	public void release() {
		// Runs after writing, so the coded text is not kept between serializations.
		codedDate = null;
		codedSubTotalId = null;
	}

}
