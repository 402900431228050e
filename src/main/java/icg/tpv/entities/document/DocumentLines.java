/*
 * Keeps a document's lines as a list and works across them. Many methods also follow a line's
 * modifiers, deposit line, return links and charges or discounts. Deleting methods take lines out
 * of the list and usually record them in deletedLines, so after a delete the caller can read both
 * the remaining lines and the removed ones. Selection flags set by the select methods decide what
 * the "InSelection" queries, the selected-line getters, the deletes and the unit changes act on.
 * Lookups scan the list in order and return the first match, or null when none.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.hioscreen.SaleLineKitchenState;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;
import icg.tpv.entities.modifier.ProductAndUnitsPacketList;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML ignores elements it cannot map when reading this list.
 */
@Root(strict = false)
public class DocumentLines extends ArrayList<DocumentLine> {

	private static final long serialVersionUID = -667625128792738395L;

	/**
	 * Gathers removed lines and is returned live by getDeletedLines. Neither constructor copies
	 * it, and nothing in this class clears it, so it keeps growing until the caller handles it.
	 */
	private final List<DocumentLine> deletedLines = new ArrayList<>();
	
	public DocumentLines() {
	}
	
	/**
	 * Builds a deep copy through DocumentLine's copy constructor. It loops over a snapshot of the
	 * source, so the source list is not walked while this one is being filled. A null source gives
	 * an empty list.
	 */
	public DocumentLines(DocumentLines lines) {
		if (lines != null) {
			for (DocumentLine line : new ArrayList<>(lines)) {
				this.add(new DocumentLine(line));
			}
		}
	}
	
	/**
	 * Unlike the DocumentLines constructor, this one adds the same line objects rather than
	 * copies, so changes to a line show up in both lists.
	 */
	public DocumentLines(List<DocumentLine> lines) {
		if (lines != null) {
			this.addAll(lines);
		}
	}
	
	/**
	 * Deleted lines are updated too, so the deletions recorded for this document carry the new id
	 * along with the remaining lines.
	 */
	public void changeDocumentId(UUID documentId) {
		for (DocumentLine line : deletedLines) {
			line.setDocumentId(documentId);
			line.setInvoiceId(documentId);
		}
		
		for (DocumentLine line : this) {
			line.setDocumentId(documentId);
			line.setInvoiceId(documentId);
		}
	}
	
	/**
	 * Only the first match is reset to 0. Each top-level line is checked before its own modifiers,
	 * and the method stops either way once a match is found.
	 */
	public void removeOrderLineNumber(int orderLineNumber) {
		for (DocumentLine line : this) {
			if (line.orderLineNumber == orderLineNumber) {
				line.orderLineNumber = 0;
				break;
			}
			
			for (DocumentLine modifier : line.getModifiers()) {
				if (modifier.orderLineNumber == orderLineNumber) {
					modifier.orderLineNumber = 0;
					return;
				}
			}
		}
	}
	
	public int getMaxOrderLineNumber() {
		int maxNumberLine = 0;
		for (DocumentLine line : this) {
			if (line.orderLineNumber > maxNumberLine) {
				maxNumberLine = line.orderLineNumber;
			}
			
			int orderLineNumberModifier = line.getModifiers().getMaxOrderLineNumber();
			if (orderLineNumberModifier > maxNumberLine) {
				maxNumberLine = orderLineNumberModifier;
			}
		}
		return maxNumberLine;
	}
	
	/**
	 * Also takes in the charges and discounts of each line, so a new number taken from this
	 * maximum cannot collide with any of them. An empty list gives 0.
	 */
	public int getMaxLineNumber() {
		int maxNumberLine = 0;
		
		for (DocumentLine line : this) {
			if (line.lineNumber > maxNumberLine) {
				maxNumberLine = line.lineNumber;
			}
			
			//buscar el lineNumber mas alto de los modificadores.
			int lineNumberModifier = line.getModifiers().getMaxLineNumber();
			if (lineNumberModifier > maxNumberLine) {
				maxNumberLine = lineNumberModifier;
			}

			//buscar el lineNumber mas alto de los cargos/descuentos.
			int lineNumberChargeDiscount = line.getChargesDiscounts().getMaxLineNumber();
			if (lineNumberChargeDiscount > maxNumberLine) {
				maxNumberLine = lineNumberChargeDiscount;
			}
		}
		
		return maxNumberLine;
	}
	
	public List<DocumentLine> getDeletedLines() {
		return deletedLines;
	}

	/**
	 * Counts only lines with lineType 0 and modifierLevel 0. Any other line is left out of the
	 * count.
	 */
	public int getLinesCount() {
		int linesCount = 0;
		for (DocumentLine line : this) {
			if (line.lineType == 0 && line.modifierLevel == 0) {
				linesCount++;
			}
		}
		
		return linesCount;
	}
	
	public boolean isAnyLineSelected() {
		for (DocumentLine line : this) {
			if (line.isSelected) {
				return true;
			}
		}
		return false;
	}
	
	public int getSelectedLinesCount() {
		int linesCount = 0;
		for (DocumentLine line : this) {
			if (line.isSelected) {
				linesCount++;
			}
		}
		return linesCount;
	}	
	
	public List<DocumentLine> getSelectedLines() {
		List<DocumentLine> selectedLines = new ArrayList<>();
		for (DocumentLine line : this) {
			if (line.isSelected) {
				selectedLines.add(line);
			}
		}
		return selectedLines;
	}
	
	/**
	 * Returns the first selected line in list order, or null when none is selected.
	 */
	public DocumentLine getSelectedLine() {
		List<DocumentLine> lines = getSelectedLines();
		if (!lines.isEmpty()) {
			return lines.get(0);
		} else {
			return null;
		}
	}
	
	public void selectAllLines() {
		for (DocumentLine line : this) {
			line.isSelected = true;
		}
	}
	
	/**
	 * Selects the last line and leaves the selection of the other lines as it is. An empty list
	 * does nothing.
	 */
	public void selectLastLine() {
		if (this.size() > 0) {
			get(this.size() - 1).isSelected = true;
		}
	}
	
	public void selectLinesWithoutProvider() {
		for (DocumentLine line : this) {
			if (line.provider == null) {
				line.isSelected = true;
			}
		}
	}
	
	public boolean existsLinesWithoutProvider() {
		for (DocumentLine line : this) {
			if (line.provider == null) {
				return true;
			}
		}
		return false;
	}
	
	public void unSelectAllLines() {
		for (DocumentLine line : this) {
			line.isSelected = false;
		}
	}
	
	/**
	 * Sets the flag on each line and then, recursively, on each line's modifiers. The other select
	 * methods change only the top-level lines.
	 */
	public void setSelectAllLinesAndModifiers(boolean isSelected) {
		for (DocumentLine line : this) {
			line.isSelected = isSelected;
			line.getModifiers().setSelectAllLinesAndModifiers(isSelected);
		}
	}
	
	public boolean existsMenuInSelection() {
		for (DocumentLine line : this) {
			if (line.isSelected && line.isMenu) {
				return true;
			}
		}
		return false;
	}
	
	public boolean existsReturnInSelection() {
		for (DocumentLine line : this) {
			// A line counts whether it is flagged as a return or as returned.
			if (line.isSelected && (line.isReturn() || line.isReturned())) {
				return true;
			}
		}
		return false;
	}
	
	public boolean existsReturnedInSelection() {
		for (DocumentLine line : this) {
			if (line.isSelected && line.isReturned()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean existsProductDepositInSelection() {
		for (DocumentLine line : this) {
			// A nonzero depositParentLineNumber marks a line as the deposit line that goes with
			// another line.
			if (line.isSelected && line.depositParentLineNumber != 0) {
				return true;
			}
		}
		return false;
	}
	
	public boolean existsProductDepositLines() {
		for (DocumentLine line : this) {
			if (line.depositParentLineNumber != 0) {
				return true;
			}
		}
		return false;
	}
	
	public boolean existsLinesWithoutTaxes() {
		for (DocumentLine line : this) {
			// Counts only lines with lineType 0 and a positive productId.
			// getFirstProductWithoutTaxes does not check productId.
			if (line.lineType == 0 && line.getTaxes().isEmpty() && line.productId > 0) {
				return true;
			}
		}
		return false;
	}
	
	public boolean existsLinesWithTaxes() {
		for (DocumentLine line : this) {
			if (line.getTaxesAmount().doubleValue() > 0) {
				return true;
			}
		}
		return false;
	}
	
	public String getFirstProductWithoutTaxes() {
		for (DocumentLine line : this) {
			if (line.lineType == 0 && line.getTaxes().isEmpty()) {
				return line.getDescription();
			}
		}
		return null;
	}
	
	/**
	 * Keeps the order in which tax ids are first seen and leaves out duplicates.
	 */
	public List<Integer> getLinkedTaxIds() {
		List<Integer> linkedTaxIds = new ArrayList<>();
		
		for (DocumentLine line : this) {
			for (DocumentLineTax taxe : line.getTaxes()) {
				if (taxe.isLinkedTax && !linkedTaxIds.contains(taxe.taxId)) {
					linkedTaxIds.add(taxe.taxId);
				}
			}
		}
		return linkedTaxIds;
	}

	public boolean existsReturnedUnits() {
		for (DocumentLine line: this) {
			if (line.returnedUnits > 0) {
				return true;
			}
		}
		return false;
	}
	
	public boolean existsUnitsNotReturned() {
		for (DocumentLine line : this) {
			// True when some line still has units beyond those already returned. Example: 3 units
			// with 1 returned gives true.
			if (line.getUnits() > line.returnedUnits) {
				return true;
			}
		}
		return false;
	}
	
	public boolean existsNewLines() {
		for (DocumentLine line : this) {
			if (line.isNewLine) {
				return true;
			}
		}
		return false;
	}
	
	private List<DocumentLine> getNewLines() {
		List<DocumentLine> newLines = new ArrayList<>();

		for (DocumentLine line : this) {
			if (line.isNewLine) {
				newLines.add(line);
			}
		}
		return newLines;
	}	
	
	/**
	 * Walks a separate list of the selected lines, because deleteLine removes from this one.
	 * Walking this list directly while removing from it would throw
	 * ConcurrentModificationException.
	 */
	public void deleteSelectedLines() {
		for (DocumentLine line : getSelectedLines()) {
			deleteLine(line);
		}
	}
	
	public void deleteNewLines() {
		for (DocumentLine line : getNewLines()) {
			deleteLine(line);
		}
	}	
	
	/**
	 * Records the line as deleted even when it is new, unlike removeLine. It then deletes the
	 * line's modifiers and its deposit line, and undoes any return links before removing the line
	 * itself.
	 */
	public void deleteLine(DocumentLine line) {
		DocumentLine returnSourceLine;
		
		deletedLines.add(line);
		
		if (line.hasModifiers()) {
			line.getModifiers().deleteAllLines();
		}
		
		//Borrar la linea de producto que acompaña al producto principal.
		removeLine(getProductDepositLine(line));
		
		if (line.isReturned()) {
			//Si borramos una linea que devuelve un producto para justificar una devolución, 
			//tendremos que borrar la linea completa del ticket/albaran de devolución asociado.
			if (line.returnSaleId != null && line.returnSaleId.equals(line.getDocumentId())) {
				DocumentLine returnLine = getLineByNumber(line.returnLineNumber);
				removeLine(returnLine);
				removeLine(getProductDepositLine(returnLine));
			}
		}
		
		// A line with zero or negative net amount may be what a return points to. The line linked
		// to it through getReturnSourceLine, and that line's deposit, lose their return fields, so
		// they stop pointing at a line that is gone.
		if (line.getNetAmount().doubleValue() <= 0.0) {
			//Si borramos el producto devuelto para justificar una devolución, 
			//tendremos que borrar la justificación asignada en el ticket de devolución.
			returnSourceLine = getReturnSourceLine(line);
			initializeReturnedLine(returnSourceLine);
			initializeReturnedLine(getProductDepositLine(returnSourceLine));
		}

		// remove uses equals. When it finds nothing, the first line with the same lineId is
		// removed instead.
		if (!this.remove(line)) { //en algunos casos no coinciden las referencias.
			for (DocumentLine documentLine : this) {
				if (Objects.equals(documentLine.lineId, line.lineId)) {
					this.remove(documentLine);
					break;
				}
			}
		}
	}	
	
	/**
	 * New lines are only dropped from the list. Only lines that already existed are recorded as
	 * deleted. Null is ignored, so lookups that found nothing can be passed straight in.
	 */
	private void removeLine(DocumentLine line) {
		if (line != null) {
			//marcamos las líneas no-nuevas para borrar
			if (!line.isNew()) { 
				deletedLines.add(line);
			}
			
			//si hay modificadores tambien se borran
			if (line.hasModifiers()) { 
				line.getModifiers().deleteAllLines();
			}
			
			this.remove(line);
		}
	}
	
	private void initializeReturnedLine(DocumentLine line) {
		if (line != null) {
			line.returnSaleId = null;
			line.returnLineNumber = 0;
			line.returnedUnits = 0;
			line.setModified(true);
		}
	}
	
	/**
	 * New lines are cleared without being recorded. Modifiers are deleted only for lines that
	 * already existed.
	 */
	public void deleteAllLines() {
		//marcamos las líneas no-nuevas para borrar
		for (DocumentLine line : this) {
			if (!line.isNew()) { 
				deletedLines.add(line);
				
				//si hay modificadores tambien se borran
				if (line.hasModifiers()) { 
					line.getModifiers().deleteAllLines();
				}
			}
		}
		
		//borramos todas las lineas
		this.clear();
	}
	
	/**
	 * Walks backwards so that remove(i) shifts only lines already visited. New lines and hidden
	 * lines stay in the list.
	 */
	public void deleteAllVisibleLines() {
		//marcamos las líneas no-nuevas y visibles para borrar
		for (int i = this.size() - 1; i >= 0; i--) {
			DocumentLine line = get(i);
			if (!line.isNew() && !line.isHidden) { 
				deletedLines.add(line);
				
				if (line.hasModifiers()) { 
					line.getModifiers().deleteAllVisibleLines();
				}
				
				this.remove(i);
			}
		}
	}
	
	/**
	 * Sets the same unit count on each selected line and marks it modified. Returns the lines it
	 * changed.
	 */
	public List<DocumentLine> setUnitsToSelectedLines(double totalUnits) {
		List<DocumentLine> selectedLines = getSelectedLines();
		for (DocumentLine line : selectedLines) {
			line.setUnits(totalUnits);
			line.setModified(true);
		}
		return selectedLines;
	}
	
	public DocumentLine getLineByProductSizeId(int productSizeId) {
		for (DocumentLine line : this) {
			if (line.productSizeId == productSizeId) {
				return line;
			}
		}
		return null;
	}
	
	/**
	 * A new line for the size comes first. An older line for it is returned only when no new menu
	 * line uses the size in its modifiers. Example: an old line for size 4 and a new menu
	 * containing size 4 give null. Without the menu, they give the old line.
	 */
	public DocumentLine getNewLineByProductSizeId(int productSizeId) {
		DocumentLines productLines = new DocumentLines();
		DocumentLines productNewLines = new DocumentLines();
		boolean isUsedInMenu = false;
		
		for (DocumentLine line : this) {
			if (line.productSizeId == productSizeId) {
				productLines.add(line);
				if (line.isNewLine) {
					productNewLines.add(line);
				}
			} else if (line.isMenu && line.isNewLine) {
				for (DocumentLine menuModifierLine : line.getModifiers()) {
					if (menuModifierLine.productSizeId == productSizeId) {
						isUsedInMenu = true;
					}
				}
			}
		}
		
		if (!productNewLines.isEmpty()) {
			return productNewLines.get(0);
		} else if (!productLines.isEmpty() && !isUsedInMenu) {
			return productLines.get(0);
		} else {
			return null;
		}
	}
	
	public DocumentLine getLineByProductId(int productId) {
		for (DocumentLine line : this) {
			if (line.productId == productId) {
				return line;
			}
		}
		return null;
	}
	
	public DocumentLine getLineByNumber(int lineNumber) {
		for (DocumentLine line : this) {
			if (line.lineNumber == lineNumber) {
				return line;
			}
		}
		return null;
	}
	
	public DocumentLine getLineByUUID(UUID id) {
		for (DocumentLine line : this) {
			if (line.lineId.equals(id)) {
				return line;
			}
		}
		return null;
	}
	
	/**
	 * Needs all three: the same numericId, the same source document, and a different lineNumber.
	 * The last check keeps a line from matching itself.
	 */
	public DocumentLine getLineByNumericId(long numericId, UUID documentId, int lineNumber) {
		for (DocumentLine line : this) {
			if (line.numericId == numericId && line.sourceDocumentId.equals(documentId) && line.lineNumber != lineNumber) {
				return line;
			}
		}
		return null;
	}
	
	/**
	 * Finds the line whose return fields point at the given line: its returnLineNumber equals that
	 * line's lineNumber, and its returnSaleId equals that line's document id.
	 */
	public DocumentLine getReturnSourceLine(DocumentLine relatedReturnSourceLine) {
		if (relatedReturnSourceLine != null) {
			for (DocumentLine line : this) {
				if (line.returnLineNumber == relatedReturnSourceLine.lineNumber) {
					if (line.returnSaleId != null && line.returnSaleId.equals(relatedReturnSourceLine.getDocumentId())) {
						return line;
					}
				}
			}
		}
		return null;
	}
	
	public DocumentLine getProductDepositLine(DocumentLine relatedProductDepositLine) {
		if (relatedProductDepositLine != null) {
			for (DocumentLine line : this) {
				// The lineNumber check keeps an unnumbered line (0) from matching every
				// non-deposit line, since those have depositParentLineNumber 0.
				if (line.depositParentLineNumber == relatedProductDepositLine.lineNumber && relatedProductDepositLine.lineNumber != 0) {
					return line;
				}
			}
		}
		return null;
	}
	
	/**
	 * Goes the other way from getProductDepositLine: from a deposit line to its parent. For a line
	 * that is not a deposit, it looks for a line numbered 0.
	 */
	public DocumentLine getLineByProductDeposit(DocumentLine relatedLine) {
		if (relatedLine != null) {
			for (DocumentLine line : this) {
				if (line.lineNumber == relatedLine.depositParentLineNumber) {
					return line;
				}
			}
		}
		return null;
	}

	/**
	 * Records the line and, recursively, its modifiers, whether or not they are new. Nothing is
	 * removed from the list.
	 */
	public void addToDeletedLines(DocumentLine line) {
		deletedLines.add(line);
		
		//marcamos modificadores para borrar
		if (line.hasModifiers()) {
			for (DocumentLine modifierLine : line.getModifiers()) {
				addToDeletedLines(modifierLine);
			}
		}	
	}
	
	public double getTotalUnits() {
		double totalUnits = 0;
		for (DocumentLine line : this) {
			// Leaves out lines that have both lineType 0 and productId 0.
			if (line.lineType != 0 || line.productId != 0) {
				totalUnits += line.getUnits();
			}
		}
		
		return totalUnits;
	}

	/**
	 * Adds each line's net amount and its modifiers' amount. The modifier amount is worked out
	 * with the given price type.
	 */
	public BigDecimal getTotalNetAmount(int modifPriceType) {
		BigDecimal netAmount = BigDecimal.ZERO;

		for (DocumentLine line : this) {
			netAmount = netAmount.add(line.getNetAmount());
			netAmount = netAmount.add(line.getModifiersAmount(modifPriceType));
		}
		return netAmount;
	}
	
	/**
	 * Loops over a snapshot of this list and clones each line. deletedLines is not carried over.
	 */
	public DocumentLines cloneLines() {
		DocumentLines clonedLines = new DocumentLines();
		
		//la copia se hace sobre una nueva lista para que el 'add' no la afecte.
		for (DocumentLine line : new ArrayList<>(this)) {
			clonedLines.add(line.clone());
		}
		return clonedLines;
	}

	/**
	 * A list of zero or one line always passes. Otherwise each line must have the first line's
	 * serviceTypeId. When that type is 6, each line must also have the first line's warehouseId
	 * and destinationWarehouseId.
	 */
	public boolean haveSameServiceType() {
		if (this.size() > 1) {
			int serviceTypeId = get(0).serviceTypeId;
			int warehouseId = get(0).warehouseId;
			int destinationWarehouseId = get(0).destinationWarehouseId;
		
			for (DocumentLine line : this) {
				if (line.serviceTypeId == serviceTypeId && ((line.serviceTypeId != 6 || line.warehouseId == warehouseId)) && 
						(line.serviceTypeId != 6 || line.destinationWarehouseId == destinationWarehouseId)) {
					continue;
				}
				return false;
			}
		}
		
		return true;
	}
	
	public boolean hasOneLineOfThisServiceType(int serviceTypeId) {
		for (DocumentLine line : this) {
			if (line.serviceTypeId == serviceTypeId) {
				return true;
			}
		}
		return false;
	}
	
	public boolean existsConsumptionLinesInSelection() {
		for (DocumentLine line : this) {
			if (line.isSelected && line.consumptionId != null) {
				return true;
			}
		}
		return false;
	}
	
	public boolean existsConsumptionLines() {
		for (DocumentLine line : this) {
			if (line.consumptionId != null) {
				return true;
			}
		}
		return false;
	}
	
	public List<Integer> getConsumptionLineNumbers() {
		List<Integer> consumptionLineNumbers = new ArrayList<>();
		
		for (DocumentLine line : this) {
			if (line.consumptionId != null) {
				consumptionLineNumbers.add(line.lineNumber);
			}
		}
		
		return consumptionLineNumbers;
	}

	public boolean existsProductByWeight() {
		for (DocumentLine line : this) {
			if (line.isProductByWeight) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The 0.001 margin keeps near-zero unit counts from being taken as positive, since units are
	 * compared as doubles. The flag leaves selected lines out of the check.
	 */
	public boolean containsPositiveLines(boolean excludeSelectedLines) {
		for (DocumentLine line : this) {
			if ((!excludeSelectedLines || !line.isSelected) && line.getUnits() > 0.001) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the same margin as containsPositiveLines. Example: -0.0005 units counts as neither
	 * positive nor negative.
	 */
	public boolean containsNegativeLines(boolean excludeSelectedLines) {
		for (DocumentLine line : this) {
			if ((!excludeSelectedLines || !line.isSelected) && line.getUnits() < -0.001) {
				return true;
			}
		}
		return false;
	}
	
	public boolean containsProductsByWeight(boolean onlySelectedLines) {
		for (DocumentLine line : this) {
			if ((!onlySelectedLines || line.isSelected) && line.isProductByWeight) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Joins the product names of the selected lines, in list order, with " - ". With no selection
	 * it returns an empty string.
	 */
	public String getProductsOfSelectedLines() {
		StringBuilder infoLineList = new StringBuilder();
		boolean isFirstLine = true;
		
		List<DocumentLine> selectedLines = getSelectedLines();
		for (DocumentLine line : selectedLines) {
			if (!isFirstLine) {
				infoLineList.append("  -  ");
			}
			infoLineList.append(line.getProductName());
			isFirstLine = false;
		}
		
		return infoLineList.toString();
	}
	
	/**
	 * Each selected line gives its product name, with "x", its units and a space in front when
	 * units are not 1. Next come " > Modif: " and, for each modifier, " | " followed by its
	 * description, with units and "x " in front when units are not 1. Entries are joined with " -
	 * ".
	 */
	public String getInfoOfSelectedLines() {
		StringBuilder infoLineList = new StringBuilder();
		DocumentLines modifiers;
		boolean isFirstLine = true;
		
		List<DocumentLine> selectedLines = getSelectedLines();
		for (DocumentLine selectedLine : selectedLines) {
			if (!isFirstLine) {
				infoLineList.append("  -  ");
			}
			
			StringBuilder infoLineModifiers = new StringBuilder();
			
			//recorremos los modificadores.
			modifiers = selectedLine.getModifiers();
			if (!modifiers.isEmpty()) {
				infoLineModifiers.append(" > Modif: ");
				
				for(DocumentLine line : modifiers) {
					if (line.getUnits() != 1) {
						infoLineModifiers.append(" | ");
						infoLineModifiers.append(line.getUnits());
						infoLineModifiers.append("x ");
						infoLineModifiers.append(line.getDescription());
					} else {
						infoLineModifiers.append(" | ");
						infoLineModifiers.append(line.getDescription());
					}
				}
			}
	
			if (selectedLine.getUnits() != 1) {
				infoLineList.append("x ");
				infoLineList.append(selectedLine.getUnits());
				infoLineList.append(" ");
				infoLineList.append(selectedLine.getProductName());
				infoLineList.append(infoLineModifiers);
			} else {
				infoLineList.append(selectedLine.getProductName());
				infoLineList.append(infoLineModifiers);	
			}
		
			isFirstLine = false;
		}
		
		return infoLineList.toString();
	}

	public boolean isAnyEntryTicket() {
		for (DocumentLine line : this) {
			if (line.isEntryTicket) {
				return true;
			}
		}
		return false;
	}

	public boolean existsAdvancePaymentId(UUID advancePaymentId) {
		for (DocumentLine line : this) {
			if (line.advancePaymentId != null && line.advancePaymentId.equals(advancePaymentId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes every line with lineType 0 and productId 0. The index moves on only when the line
	 * stays, so the line that shifts into a freed slot is still checked.
	 */
	public void removeChargeRoom() {
		DocumentLine line;
		for (int i = 0; i < this.size();) {
			line = get(i);
			if (line.lineType == 0 && line.productId == 0) {
				remove(i);
			} else {
				i++;
			}
		}
	}

	public List<Integer> getProductIds(boolean getAllLines) {
		List<Integer> productIds = new ArrayList<>();
		
		// When getAllLines is true, this list itself is read. Ids are positive, unique and kept in
		// first-seen order.
		List<DocumentLine> lines = getAllLines ? this : getSelectedLines();
		for (DocumentLine line : lines) {
			if (line.productId > 0 && !productIds.contains(line.productId)) {
				productIds.add(line.productId);
			}
		}
		return productIds;
	}

	/**
	 * Builds one packet per line with a product, without merging lines for the same product.
	 * Modifiers are nested recursively inside their parent's packet.
	 */
	public ProductAndUnitsPacketList getProductAndUnits() {
		ProductAndUnitsPacketList packets = new ProductAndUnitsPacketList();
		
		for (DocumentLine line : this) {
			if (line.productId > 0) {
				ProductAndUnitsPacket packet = new ProductAndUnitsPacket();
				packet.productId = line.productId;
				packet.productSizeId = line.productSizeId;
				packet.totalUnits = line.getUnits();
				packets.add(packet);
				
				if (line.hasModifiers()) {
					packet.setModifierIds(line.getModifiers().getProductAndUnits());
				}
			}
		}
				
		return packets;
	}

	/**
	 * Collects the lines first and removes them after the loop. Only units of exactly 0 match, and
	 * these lines are not recorded in deletedLines.
	 */
	public void deleteLinesWithZeroUnits() {
		List<DocumentLine> linesToDelete = new ArrayList<>();
		
		for (DocumentLine line : this) {
			if (line.getUnits() == 0) {
				linesToDelete.add(line);
			}
		}
		
		for (DocumentLine line : linesToDelete) {
			this.remove(line);
		}
	}
	
	public boolean containsLineByIdLine(UUID lineId) {
		for (DocumentLine line : this) {
			if (Objects.equals(line.lineId, lineId)) {
				return true;
			}
		}
		return false;
	}

	public void setKitchenStates(SaleKitchenState kitchenState, boolean stateModificationEnabled) {
		for (DocumentLine line : this) {
			setLineKitchenStates(line, kitchenState, stateModificationEnabled);
			
			if (line.hasModifiers()) {
				for (DocumentLine modLine: line.getModifiers()) {
					setLineKitchenStates(modLine, kitchenState, stateModificationEnabled);
				}
			}
		}
	}
		
	/**
	 * The starting state is 0 when state changes are enabled and -1 when they are not. It is then
	 * replaced by the state of the kitchen entry whose sale line id matches this line's lineId in
	 * string form.
	 */
	private void setLineKitchenStates(DocumentLine line, SaleKitchenState kitchenState, boolean stateModificationEnabled) {
		line.kitchenState = stateModificationEnabled ? 0 : -1;
		
		if (kitchenState != null) {
			for (SaleLineKitchenState state : kitchenState.getLines()) {
				if (line.lineId.toString().equals(state.getSaleLineId())) {
					line.kitchenState = state.getState();
					break;
				}
			}
		} 
	}

	public boolean hasOrderLineId() {
		for (DocumentLine line : this) {
			if (line.orderId != null && !line.orderId.toString().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A modifier with no taxes gets a clone of its parent's taxes. The clone is re-keyed to the
	 * parent's document id and the modifier's own lineNumber, so the modifier does not share the
	 * parent's tax objects.
	 */
	public void assignTaxesToModifiers() {
		for (DocumentLine line : this) {
			if (line.hasModifiers()) {
				for (DocumentLine modifier : line.getModifiers()) {
					if (modifier.getTaxes() == null || modifier.getTaxes().isEmpty()) {
						DocumentLineTaxes taxes = line.getTaxes().clone();
						taxes.setDocumentAndLineNumber(line.getDocumentId(), modifier.lineNumber);
						modifier.setTaxes(taxes);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the first positive price list id in list order, or 0 when there is none.
	 */
	public int getFirstPriceListId() {
		for (DocumentLine line : this) {
			if (line.priceListId > 0) {
				return line.priceListId;
			}
		}
		return 0;
	}
	
	public void setOrderIdsToInvoicedLines() {
		setOrderIdsToInvoicedLines(this);
	}
	
	/**
	 * Each line, and recursively each of its modifiers, records its own document id and lineNumber
	 * as its order reference.
	 */
	public void setOrderIdsToInvoicedLines(DocumentLines documentLines) {
		for (DocumentLine line : documentLines) {
			line.orderId = line.getDocumentId();
			line.orderLineNumber = line.lineNumber;
			
			setOrderIdsToInvoicedLines(line.getModifiers());
		}
	}
	
	/**
	 * Each serial number is given a position from the target line's getMaxPosition at that moment
	 * and is then added to that line. Lines whose number is not in this list are skipped.
	 */
	public void addSerialNumberLines(List<DocumentLine> serialNumberLines) {
		//enlazamos los numeros de serie de cada linea con la linea del mismo numero
		for (DocumentLine line : serialNumberLines) {
			DocumentLine invoiceLine = getLineByNumber(line.lineNumber);
			
			if (invoiceLine != null) {
				for (DocumentLineSerialNumber serialNumber : line.getLineSerialNumbers()) {
					serialNumber.position = invoiceLine.getLineSerialNumbersList().getMaxPosition();
					invoiceLine.getLineSerialNumbers().add(serialNumber);
				}
			}
		}	
	}
	
	/**
	 * Each entry holds a line UUID and a unit count, separated by a space. Matching lines take the
	 * new units. Lines with no entry are removed through removeLine after the loop. An entry that
	 * is malformed throws when it is parsed.
	 */
	public void modifyDocumentLinesFromId(List<String> documentLinesMods) {
		List<DocumentLine> deletedLines = new ArrayList<>();
		for (DocumentLine line: this) {
			boolean find = false;
			for (String mod : documentLinesMods) {
				String[] parts = mod.split(" ");
				UUID id = UUID.fromString(parts[0]);
				if (id.equals(line.lineId)) {
					find = true;
					line.setUnits(Double.parseDouble(parts[1]));
					break;
				}
			}
			
			if (!find) {
				deletedLines.add(line);
			}
		}
		
		for (DocumentLine line: deletedLines) {
			removeLine(line);
		}
	}

	/**
	 * Lines with no creationTime are skipped. The result is null when no line has one, and on a
	 * tie the earliest line in the list wins.
	 */
	public Timestamp getFirstCreationTime() {
		Timestamp creationTime = null;
		for (DocumentLine line: this) {
			if (line.creationTime != null && (creationTime == null || line.creationTime.getTime() < creationTime.getTime())) {
				creationTime = line.creationTime;
			}
		}
		return creationTime;
		
	}
	
	public Timestamp getLastCreationTime() {
		Timestamp creationTime = null;
		for (DocumentLine line: this) {
			if (line.creationTime != null && (creationTime == null || line.creationTime.getTime() > creationTime.getTime())) {
				creationTime = line.creationTime;
			}
		}
		return creationTime;
	}
	
	/**
	 * Moves each deposit line (depositParentLineNumber > 0) right after the line whose lineNumber
	 * it names. Deposit lines keep their relative order. For example, [D(parent 2), A(1), B(2)]
	 * becomes [A, B, D]. Deposits whose parent is missing, or is itself a deposit, go to the end
	 * in their order.
	 */
	public void orderLinesByDeposit() {
		//reordenar las lineas de las ventas con depositos
		List<DocumentLine> orderedLines = new ArrayList<>();
		// Groups deposit lines by their parent's lineNumber, keeping list order within each group.
		Map<Integer, DocumentLines> productDepositLinesMap = new HashMap<>();
		for (DocumentLine line: this) {
			int depositParentLineNumber = line.depositParentLineNumber;
			if (depositParentLineNumber > 0) {
				productDepositLinesMap.computeIfAbsent(depositParentLineNumber, item -> new DocumentLines())
					.add(line);
			}
		}
		
		for (DocumentLine line: this) {
			if (line.depositParentLineNumber <= 0) {
				orderedLines.add(line);
				// The entry is removed as it is used, so whatever is still in the map afterwards
				// belongs to parents that never came up in this pass.
				DocumentLines productDepositLines = productDepositLinesMap.remove(line.lineNumber);
				if (productDepositLines != null) {
					orderedLines.addAll(productDepositLines); //añadir los depositos justo a continuación del producto padre
				}
			}
		}
		
		// Appends the deposits left in the map in list order. The containsKey check stops deposits
		// that were already placed from being added again.
		for (DocumentLine line: this) {
			if (line.depositParentLineNumber > 0 && productDepositLinesMap.containsKey(line.depositParentLineNumber)) {
				orderedLines.add(line);
			}
		}
		
		// Refills the list in place, so existing references to this object see the new order.
		this.clear();
		this.addAll(orderedLines);		
	}

	public boolean hasLinesWithDiscountByAmount() {
		for (DocumentLine line: this) {
			if (line.hasDiscountByAmount()) {
				return true;
			}
		}
		return false;
	}
}
