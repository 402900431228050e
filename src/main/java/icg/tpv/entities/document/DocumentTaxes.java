package icg.tpv.entities.document;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Root;

/**
 * Tax summary of a document, one entry per tax, plus the stored entries taken off it, kept to be
 * deleted.
 */
@Root(strict = false)
public class DocumentTaxes extends ArrayList<DocumentTax> {

	private static final long serialVersionUID = -3385113540418322659L;

	private final List<DocumentTax> deletedLines = new ArrayList<>();

	public DocumentTaxes() {
	}

	/**
	 * Each tax is copied; the deleted entries are not carried over.
	 */
	public DocumentTaxes(DocumentTaxes taxes) {
		if (taxes != null)
			for (DocumentTax tax : taxes)
				add(new DocumentTax(tax));
	}

	/**
	 * The given tax objects themselves are held, not copies.
	 */
	public DocumentTaxes(List<DocumentTax> taxes) {
		if (taxes != null)
			addAll(taxes);
	}

	/**
	 * Adds a base and its tax amount to the entry of the same tax, percentage and return kind,
	 * creating the entry when there is none. A tax by amount has no percentage, so its fixed
	 * amount tells it apart instead.
	 */
	public void addValue(UUID documentId, int taxId, boolean isTaxByAmount, double fixAmount, double percentage, BigDecimal base, BigDecimal taxAmount, boolean isTaxReturn) {
		double rate = isTaxByAmount ? fixAmount : percentage;
		for (DocumentTax tax : this) {
			if (tax.taxId == taxId && tax.percentage == rate && tax.isTaxReturn == isTaxReturn) {
				tax.setTaxBase(tax.getTaxBase().add(base));
				tax.setTaxAmount(tax.getTaxAmount().add(taxAmount));
				return;
			}
		}
		DocumentTax tax = new DocumentTax();
		tax.setDocumentId(documentId);
		tax.lineNumber = getNewLineNumber();
		tax.taxId = taxId;
		tax.percentage = rate;
		tax.isTaxReturn = isTaxReturn;
		tax.setTaxBase(base);
		tax.setTaxAmount(taxAmount);
		tax.setNew(true);
		add(tax);
	}

	/**
	 * Replaces the taxes by the given ones, keeping the line numbers of the entries already
	 * stored: an entry that is still there is updated, the others are deleted or added.
	 */
	public void assignNewTaxes(DocumentTaxes newTaxes) {
		List<DocumentTax> oldTaxes = new ArrayList<>(this);
		clear();
		for (DocumentTax newTax : newTaxes) {
			DocumentTax oldTax = null;
			for (DocumentTax tax : oldTaxes)
				if (tax.taxId == newTax.taxId && tax.percentage == newTax.percentage && tax.isTaxReturn == newTax.isTaxReturn) {
					oldTax = tax;
					break;
				}
			if (oldTax != null) {
				oldTaxes.remove(oldTax);
				oldTax.setTaxBase(newTax.getTaxBase());
				oldTax.setTaxAmount(newTax.getTaxAmount());
				if (!oldTax.isNew())
					oldTax.setModified(true);
				add(oldTax);
			} else {
				int lineNumber = getNewLineNumber();
				for (DocumentTax tax : oldTaxes)
					if (tax.lineNumber >= lineNumber)
						lineNumber = tax.lineNumber + 1;
				newTax.lineNumber = lineNumber;
				newTax.setNew(true);
				add(newTax);
			}
		}
		for (DocumentTax tax : oldTaxes)
			if (!tax.isNew())
				deletedLines.add(tax);
	}

	public void changeDocumentId(UUID documentId) {
		for (DocumentTax tax : deletedLines)
			tax.setDocumentId(documentId);
		for (DocumentTax tax : this)
			tax.setDocumentId(documentId);
	}

	public List<DocumentTax> getDeletedLines() {
		return deletedLines;
	}

	/**
	 * One more than the highest line number, 1 for an empty list.
	 */
	public int getNewLineNumber() {
		int lineNumber = 0;
		for (DocumentTax tax : this)
			if (tax.lineNumber > lineNumber)
				lineNumber = tax.lineNumber;
		return lineNumber + 1;
	}

	public BigDecimal getTotalTaxes() {
		BigDecimal total = BigDecimal.ZERO;
		for (DocumentTax tax : this)
			total = total.add(tax.getTaxAmount());
		return total;
	}

	/**
	 * Takes every tax off the document; the stored ones go to the deleted list.
	 */
	public void removeTaxes() {
		for (DocumentTax tax : this)
			if (!tax.isNew())
				deletedLines.add(tax);
		clear();
	}
}
