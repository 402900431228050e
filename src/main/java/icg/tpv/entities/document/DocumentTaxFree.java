/*
 * Holds the tax free data of a document as Simple XML: a tax free number, a data string and the
 * receipt lines printed for it.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentTaxFree extends BaseEntity {

	@Element(required=false)
	private String taxFreeData;

	@Element(required=false)
	private String taxFreeNumber;

	@ElementList(required=false, inline=true, entry="documentTaxFreeReceiptLine")
	private List<DocumentTaxFreeReceiptLine> taxFreeReceiptLines = new ArrayList<>();

	public DocumentTaxFree() {
	}

	public String getTaxFreeData() {
		return taxFreeData;
	}

	public String getTaxFreeNumber() {
		return taxFreeNumber;
	}

	public List<DocumentTaxFreeReceiptLine> getTaxFreeReceiptLines() {
		return taxFreeReceiptLines;
	}

	/**
	 * True when there is no tax free data to keep: neither a tax free number nor tax free data.
	 */
	public boolean isEmpty() {
		// Receipt lines are not considered, so an entity with lines but no number and no data
		// still counts as empty. Empty strings count the same as null.
		return (taxFreeNumber == null || taxFreeNumber.isEmpty()) && (taxFreeData == null || taxFreeData.isEmpty());
	}

	public void setTaxFreeData(String taxFreeData) {
		this.taxFreeData = taxFreeData;
		// Setting either string flags the entity as modified, even with the same value; replacing
		// the receipt lines does not.
		setModified(true);
	}

	public void setTaxFreeNumber(String taxFreeNumber) {
		this.taxFreeNumber = taxFreeNumber;
		setModified(true);
	}

	public void setTaxFreeReceiptLines(List<DocumentTaxFreeReceiptLine> taxFreeReceiptLines) {
		this.taxFreeReceiptLines = taxFreeReceiptLines;
	}

}
