package icg.tpv.entities.document;

import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Root;

/**
 * Taxes of a document line, in the order they apply (the position of a tax is its index), plus
 * the taxes taken off the line that were already stored, kept to be deleted.
 */
@Root(strict = false)
public class DocumentLineTaxes extends ArrayList<DocumentLineTax> {

	private static final long serialVersionUID = 2958120749113726547L;

	private final List<DocumentLineTax> deletedLines = new ArrayList<>();

	public DocumentLineTaxes() {
	}

	/**
	 * Adds a new line tax with the values of the given tax.
	 */
	public void addTax(Tax tax) {
		DocumentLineTax lineTax = new DocumentLineTax();
		lineTax.taxId = tax.taxId;
		lineTax.percentage = tax.percentage;
		lineTax.fixedAmount = tax.fixAmount;
		lineTax.isTaxByAmount = tax.isTaxByAmount;
		lineTax.isAccumulated = tax.isAccumulated;
		lineTax.taxLineNumber = size() + 1;
		lineTax.setNew(true);
		add(lineTax);
	}

	/**
	 * Adds a new line tax with the values of the given tax, at the given position, taking the
	 * given percentage of the line's amount (the share of a menu's dish).
	 */
	public void addTax(Tax tax, int position, BigDecimal taxWeightPercentage) {
		addTax(tax);
		DocumentLineTax lineTax = get(size() - 1);
		lineTax.taxLineNumber = position;
		lineTax.taxWeightPercentage = taxWeightPercentage;
	}

	public void addTaxes(List<Tax> taxes) {
		if (taxes != null)
			for (Tax tax : taxes)
				addTax(tax);
	}

	/**
	 * Copies of the taxes, to be given to another line: they are new records there.
	 */
	@Override
	public DocumentLineTaxes clone() {
		DocumentLineTaxes taxes = new DocumentLineTaxes();
		for (DocumentLineTax tax : this) {
			DocumentLineTax newTax = new DocumentLineTax(tax);
			newTax.setNew(true);
			taxes.add(newTax);
		}
		return taxes;
	}

	/**
	 * Copies of the taxes with no line number, to be given to another line.
	 */
	public DocumentLineTaxes cloneWithoutLineNumber() {
		DocumentLineTaxes taxes = new DocumentLineTaxes();
		for (DocumentLineTax tax : this) {
			DocumentLineTax newTax = new DocumentLineTax(tax);
			newTax.lineNumber = 0;
			newTax.setNew(true);
			taxes.add(newTax);
		}
		return taxes;
	}

	public boolean existsAccumulatedTax() {
		for (DocumentLineTax tax : this)
			if (tax.isAccumulated)
				return true;
		return false;
	}

	public boolean existsPositiveTax() {
		for (DocumentLineTax tax : this)
			if (tax.percentage > 0 || tax.fixedAmount > 0)
				return true;
		return false;
	}

	public List<DocumentLineTax> getDeletedLines() {
		return deletedLines;
	}

	/**
	 * Whether the tax at the given position (from 0) accumulates; false past the last one.
	 */
	public boolean getIsAccumulatedByPosition(int position) {
		return position >= 0 && position < size() && get(position).isAccumulated;
	}

	/**
	 * Percentage of the tax at the given position (from 0); 0 past the last one.
	 */
	public double getPercentageByPosition(int position) {
		return position >= 0 && position < size() ? get(position).percentage : 0;
	}

	public int getTaxesCount() {
		return size();
	}

	/**
	 * True when a tax takes a weighted part of the line's amount (the taxes of a menu split over
	 * its dishes).
	 */
	public boolean hasTaxWeightPercentages() {
		for (DocumentLineTax tax : this)
			if (tax.taxWeightPercentage != null && tax.taxWeightPercentage.compareTo(BigDecimal.ZERO) != 0)
				return true;
		return false;
	}

	/**
	 * Keeps only the tax with the given id, or only the first tax when none has it.
	 */
	public void leaveOnlyOneTax(int taxId) {
		DocumentLineTax kept = null;
		for (DocumentLineTax tax : this)
			if (tax.taxId == taxId) {
				kept = tax;
				break;
			}
		if (kept == null && !isEmpty())
			kept = get(0);
		for (DocumentLineTax tax : new ArrayList<>(this))
			if (tax != kept) {
				if (!tax.isNew())
					deletedLines.add(tax);
				remove(tax);
			}
	}

	/**
	 * Takes every tax off the line; the stored ones go to the deleted list.
	 */
	public void removeTaxes() {
		for (DocumentLineTax tax : this)
			if (!tax.isNew())
				deletedLines.add(tax);
		clear();
	}

	public void setDocumentAndLineNumber(UUID documentId, int lineNumber) {
		for (DocumentLineTax tax : this) {
			tax.setDocumentId(documentId);
			tax.lineNumber = lineNumber;
		}
	}
}
