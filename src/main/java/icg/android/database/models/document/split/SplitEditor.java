/*
 * Splits a sale between several documents by moving whole lines, partial units or single menu
 * modifiers from one document to another, and keeps units, prices, line ids and deleted-line
 * records consistent on both sides. The public move methods call internalMoveLine for each line
 * and then recalculate the totals of both documents once; any failure goes to the registered
 * exception listener. The flags splitMenu, showAllMenuDishes and isSplitByAmount are set through
 * setters before a move and change how units and modifiers are carried. Package-level helpers
 * create new split documents, share covers and amount discounts among them, and save the split
 * set. Menu lines get their tax weight percentages recomputed from the prices of their component
 * products.
 */
package icg.android.database.models.document.split;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DoubleUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Subclasses supply createNewDocument; the package-level helpers work on a caller-owned list of
 * split documents and add to it or change it in place.
 */
public abstract class SplitEditor {
	
	protected final IConfiguration configuration;
	protected TotalsCalculator totalsCalculator;
	protected LineCalculator lineCalculator;

	protected boolean showAllMenuDishes;
	protected DaoSale daoSale;
	protected DaoCurrency daoCurrency;
	protected DocumentTypeSelector documentTypeSelector;
	protected DaoDocumentType daoDocumentType;
	protected DaoTax daoTax;
	protected DaoPrices daoPrices;
	private OnExceptionListener errorListener;
	private boolean splitMenu;
	protected boolean isSplitByAmount;
	/**
	 * Turns a share of the menu amount into a percentage in the tax weight calculation.
	 */
	private final BigDecimal HUNDRED = new BigDecimal("100");
	/**
	 * Line numbers already visited while internalMoveLine follows lines that share a numericId; it
	 * stops the recursion from revisiting a line and is cleared when a chain ends.
	 */
	private final List<Integer> lineNumberUsed = new ArrayList<>();

	public SplitEditor(IConfiguration configuration, TotalsCalculator totalsCalculator, DaoSale daoSale,
					   DaoCurrency daoCurrency, DaoDocumentType daoDocumentType, DaoTax daoTax, DaoPrices daoPrices,
					   DocumentTypeSelector documentTypeSelector, LineCalculator lineCalculator) {

		this.configuration = configuration;
		this.lineCalculator = lineCalculator;
		this.totalsCalculator = totalsCalculator;
		// Changes the shared totals calculator, so every document calculated here rounds its total
		// by the POS round-total setting.
		totalsCalculator.roundTotalType = configuration.getPosTypeConfiguration().roundTotal;
		this.daoSale = daoSale;
		this.daoCurrency = daoCurrency;
		this.daoDocumentType = daoDocumentType;
		this.daoTax = daoTax;
		this.daoPrices = daoPrices;
		this.documentTypeSelector = documentTypeSelector;
	}

	public abstract Document createNewDocument();
	
	public void setSplitMenu(boolean splitMenu){
		this.splitMenu = splitMenu;
	}
	
	public void setShowAllMenuDishes(boolean showAllMenuDishes){
		this.showAllMenuDishes = showAllMenuDishes;
	}
	
	/**
	 * Each selected number is moved whole (allUnits is true, so the units argument 0 is ignored),
	 * and totals are recalculated once at the end; if a move throws, earlier moves stay done and
	 * neither document is recalculated.
	 */
	public void moveLines(Document sourceDocument, Document destinationDocument, List<Integer> selectedLines){

		try{
			for (int lineNumber : selectedLines){
				internalMoveLine(lineNumber, 0, true, sourceDocument, destinationDocument);
			}
		
			totalsCalculator.calculateDocument(sourceDocument);
			totalsCalculator.calculateDocument(destinationDocument);
		}
		catch (Exception ex){
			sendException(ex);
		}
	}
	
	/**
	 * Gathers the line numbers that lines of this same document point to as returned lines, so
	 * moveAllLines can leave those lines in the source document.
	 */
	private List<Integer> getReturnLineNumbers(Document document){
		List<Integer> returnLineNumbers = new ArrayList<>();
		
		for (DocumentLine documetLine : document.getLines()){
			
			// Lines with no return sale id are skipped, and only returns pointing at this
			// document's own id count.
			if (documetLine.returnLineNumber > 0 && documetLine.returnSaleId != null 
					&& document.getHeader().getDocumentId().equals(documetLine.returnSaleId)){
				returnLineNumbers.add(documetLine.returnLineNumber);
			}
		}
		
		return returnLineNumbers;
	}
	
	public void moveAllLines(Document sourceDocument, Document destinationDocument){

		try{
			List<Integer> lineNumbers = new ArrayList<>();
			List<Integer> returnLineNumbers = getReturnLineNumbers(sourceDocument);
			
			// Numbers are collected first and moved afterwards, because internalMoveLine removes
			// lines from the source list and must not do so while that list is being iterated.
			for (DocumentLine documentLine : sourceDocument.getLines()){
				if (!returnLineNumbers.contains(documentLine.lineNumber))
					lineNumbers.add(documentLine.lineNumber);
			}
			
			for (int lineNumber : lineNumbers){
				internalMoveLine(lineNumber, 0, true, sourceDocument, destinationDocument);
			}
		
			totalsCalculator.calculateDocument(sourceDocument);
			totalsCalculator.calculateDocument(destinationDocument);
		}
		catch (Exception ex){
			sendException(ex);
		}
	}
	
	/**
	 * Moves the given units of one line or modifier; the move becomes a whole-line move only when
	 * units equals the line's units1.
	 */
	public void moveLine(Document sourceDocument, Document destinationDocument, int lineNumber, double units){

		try{
			internalMoveLine(lineNumber, units, false, sourceDocument, destinationDocument);
			
			totalsCalculator.calculateDocument(sourceDocument);
			totalsCalculator.calculateDocument(destinationDocument);			
		}
		catch (Exception ex){
			sendException(ex);
		}
	}
	
	//moves the given units of a line or a modifier; allUnits moves the whole line or modifier
	void internalMoveLine(int lineNumber, double units, boolean allUnits, Document sourceDocument, Document destinationDocument) throws Exception{
				
		// A number not found among the top-level lines is searched for among each line's
		// modifiers.
		DocumentLine sourceLine = sourceDocument.getLines().getLineByNumber(lineNumber);
		DocumentLine modifierDocumentLine = null;
		boolean movesModifierAllUnits = false;
		double modifierUnits = 0;
		if (sourceLine == null) { //it can be a modifier
			for (DocumentLine documentLine : sourceDocument.getLines()){
				modifierDocumentLine = documentLine.getModifiers().getLineByNumber(lineNumber);
				if (modifierDocumentLine != null){
					sourceLine = sourceDocument.getLines().getLineByNumber(modifierDocumentLine.modifierParentLineNumber);
					// The modifier moves whole when allUnits is set or the requested units equal
					// its units1; otherwise only the requested units move.
					movesModifierAllUnits = allUnits || DoubleUtils.equals(units, modifierDocumentLine.getUnits1());
					if (movesModifierAllUnits)
						modifierUnits = modifierDocumentLine.getUnits1();
					else
						modifierUnits = units;
					// When a modifier moves, its parent line also moves a fraction: half the
					// parent when it has at most 1 unit (1 gives 0.5, 0.5 gives 0.25), otherwise 1
					// unit.
					if (sourceLine.getUnits1() <= 1)
						units = sourceLine.getUnits1() / 2;
					else
						units = 1;
					break;
				}
			}
			// The number was neither a line nor a modifier, so the move fails with the localized
			// LineNotFound message.
			if (sourceLine == null)
				throw new Exception(MsgCloud.getMessage("LineNotFound"));
		}

		// A whole-line move never happens for a modifier; for example moving 3 units of a line
		// whose units1 is 3 counts as whole.
		boolean movesAllUnits = (allUnits || DoubleUtils.equals(units, sourceLine.getUnits1())) && modifierDocumentLine == null;
		
		// With all menu dishes shown, a partial move becomes whole only when the moved object is
		// the menu's single modifier and all its units move, so the menu goes with its last dish.
		if (showAllMenuDishes && !movesAllUnits){
			
			if (sourceLine.isMenu && sourceLine.getModifiersCount() == 1 && 
					sourceLine.getModifiers().get(0) == modifierDocumentLine &&
					sourceLine.getModifiers().get(0).getUnits1() == modifierUnits){
				movesAllUnits = true;
			}
			else
				movesAllUnits = false;
		}
		
		sourceDocument.setModified(true);
		
		//remove or reduce the source line
		if (movesAllUnits){
			// The whole line leaves the source; the same object is later placed in the
			// destination.
			sourceDocument.getLines().remove(sourceLine);
			// Only lines already stored are recorded as deleted, so saving the source can remove
			// them from the store.
			addSourceDeletedLine(sourceLine, sourceDocument);
		}
		else{
			// Partial move: the modifier is removed when it moves whole, or reduced by
			// modifierUnits.
			if (modifierDocumentLine != null){
				if (movesModifierAllUnits){
					sourceLine.getModifiers().remove(modifierDocumentLine);
					addSourceDeletedLine(modifierDocumentLine, sourceDocument);
				}
				else
					modifierDocumentLine.incrementUnits1(-modifierUnits, splitMenu);
			}
			
			//the parent line keeps its units when a modifier is moved to a menu already present in the destination
			if(modifierDocumentLine == null || !existsSourceMenuLine(sourceLine, destinationDocument)){
				// In split-by-amount mode the second argument is always false, so splitMenu is not
				// applied when reducing the source line.
				if(isSplitByAmount){
					sourceLine.incrementUnits1(-units, isSplitByAmount ? false : splitMenu);
				} else {
					sourceLine.incrementUnits1(-units, splitMenu);
				}
			}
			
			// Recalculates the reduced source line, including menu tax weights, before anything is
			// added to the destination.
			calculateLine(sourceDocument, sourceLine);
		}
		
		destinationDocument.setModified(true);

		//if line has already been moved, add units on the same line
		boolean lineMoved = false;
		// Destination lines are matched by original document id and original line number, so
		// pieces of the same original line merge instead of piling up.
		for (DocumentLine destinationLine : destinationDocument.getLines()){
			if (destinationLine.sourceDocumentId.equals(sourceLine.sourceDocumentId) && destinationLine.sourceLineNumber == sourceLine.sourceLineNumber){
				
				// Partial move into an existing destination line: units, or a modifier's units,
				// are added to it.
				if (!movesAllUnits){
					if (modifierDocumentLine != null){ //the line to move is a modifier
						// Looks for the same original modifier on the destination line; if it is
						// absent, a copy is attached.
						DocumentLine destinationModifierLine = getModifierLineFromLine(modifierDocumentLine, destinationLine);
						
						boolean modifierHasBeenMoved = destinationModifierLine != null;

						if(!modifierHasBeenMoved) {
							destinationModifierLine = addModifierLineToLine(modifierDocumentLine, destinationLine, destinationDocument, movesModifierAllUnits);
						}
						// A copy attached for a whole-modifier move already carries the full
						// units, so only a modifier that was already there is incremented; a
						// partial copy starts at zero and always receives modifierUnits.
						if(movesModifierAllUnits){
							if (modifierHasBeenMoved)
								destinationModifierLine.incrementUnits1(modifierUnits, splitMenu);
						}
						else
							destinationModifierLine.incrementUnits1(modifierUnits, splitMenu);
					}
					else
						destinationLine.incrementUnits1(units, splitMenu);
					
					calculateLine(destinationDocument, destinationLine);
					lineMoved = true;
				}
				else{
					// movesModifierAllUnits is false on this path because no modifier is moving,
					// so each merged modifier copy starts at zero and then receives the
					// destination modifier's units.
					if (splitMenu && sourceLine.isMenu) {
						for (int i = 0, imax = destinationLine.getModifiers().size(); i < imax; i++) { 
							DocumentLine line = destinationLine.getModifiers().get(i);
							DocumentLine destinationModifierLine = getModifierLineFromLine(line, sourceLine);
							boolean modifierHasBeenMoved = destinationModifierLine != null;

							if(!modifierHasBeenMoved) {
								destinationModifierLine = addModifierLineToLine(line, sourceLine, destinationDocument, movesModifierAllUnits);
							}
							if(movesModifierAllUnits){
								if (modifierHasBeenMoved)
									destinationModifierLine.incrementUnits1(destinationLine.getModifiers().get(i).getUnits1(), splitMenu);
							} else {
								destinationModifierLine.incrementUnits1(destinationLine.getModifiers().get(i).getUnits1(), splitMenu);
							}

						}
					}

					sourceLine.incrementUnits1(destinationLine.getUnits1(), splitMenu);

					// When the two pieces differ in price, the price becomes the combined amount
					// divided by getUnits(), at 4 decimals; amounts 20 and 13 over 3 units give
					// 11.0000. Without tax included, taxes are first taken off each net amount.
					if (sourceLine.getPrice().compareTo(destinationLine.getPrice()) != 0){
						double totalAmount;
						if (sourceDocument.getHeader().isTaxIncluded)
							totalAmount = destinationLine.getNetAmount().doubleValue() + sourceLine.getNetAmount().doubleValue();
						else
							totalAmount = destinationLine.getNetAmount().subtract(destinationLine.getTaxesAmount()).doubleValue() 
								+ sourceLine.getNetAmount().subtract(sourceLine.getTaxesAmount()).doubleValue();
						
						sourceLine.setPrice(BigDecimal.valueOf(totalAmount / sourceLine.getUnits())
								.setScale(4, RoundingMode.HALF_UP));
					}
					
					
					// The merged destination line is zeroed and taken out; if it was already
					// stored it is kept as deleted so the save drops it.
					destinationLine.setUnits(0);
					destinationDocument.getLines().remove(destinationLine);
					
					if (!destinationLine.isNew())
						destinationDocument.getLines().addToDeletedLines(destinationLine);
				}
				// Only the first matching destination line is handled, and the loop must stop here
				// because the list may just have been changed.
				break;
			}
		}
		
		// No merge took place: a partial move adds a new copy of the source line, and a whole move
		// adds the source line object itself.
		if (!lineMoved){
			
			DocumentLine newSourceLine;
			if (!movesAllUnits){
				newSourceLine = new DocumentLine();
				// The copy is taken after the source was reduced, and its units are then set to
				// the moved amount.
				newSourceLine.assign(sourceLine);
				
				// A modifier move carries only that modifier: the original object when it moves
				// whole, otherwise a copy set to modifierUnits.
				if(modifierDocumentLine != null){
					newSourceLine.getModifiers().clear();

					if (movesModifierAllUnits) 
						newSourceLine.getModifiers().add(modifierDocumentLine);
					else {
						DocumentLine newModifierLine = new DocumentLine();
						newModifierLine.assign(modifierDocumentLine);
						newModifierLine.incrementUnits1(modifierUnits - newModifierLine.getUnits1(), splitMenu);
						newSourceLine.getModifiers().add(newModifierLine);
					}
						
				} else if (splitMenu && sourceLine.isMenu) {
					newSourceLine.getModifiers().clear();
				} 
				
				// New line id and fresh numeric ids for the copy and all its sublines, so it is
				// not linked to the source line's numericId chain.
				newSourceLine.setNewLineId();
				setLineNumericIds(newSourceLine);
				
				// The copy carries no return link to the original sale line.
				newSourceLine.returnedUnits = 0;
				newSourceLine.returnLineNumber = 0;
				newSourceLine.returnSaleId = null;
				
				// Sets the copy to the moved units; for a split menu left with no dishes, each
				// source dish is copied with its units set to the same moved amount as the menu.
				if(isSplitByAmount){
					newSourceLine.incrementUnits1(units - newSourceLine.getUnits1(), isSplitByAmount ? false : splitMenu);
					if (sourceLine.hasModifiers() && splitMenu && sourceLine.isMenu) {
						if(newSourceLine.getModifiers().isEmpty()){
							if(movesModifierAllUnits){
								newSourceLine.getModifiers().addAll(sourceLine.getModifiers());
							} else {
								for(DocumentLine modifier : sourceLine.getModifiers()) {
									DocumentLine newModifierLine = new DocumentLine();
									newModifierLine.assign(modifier);
									newModifierLine.setUnits(0);
									newModifierLine.incrementUnits1(units, false);
									newSourceLine.getModifiers().add(newModifierLine);
								}
							}
						}
					}
				} else {
					// Sets the copy's units to the moved amount; for a source line of 5 moving 2,
					// the copy goes from 3 (the reduced source) to 2.
					newSourceLine.incrementUnits1(units - newSourceLine.getUnits1(), splitMenu);
				}
			}
			else{
				// A whole move reuses the source object, clearing its returned units and return
				// line number.
				sourceLine.returnedUnits = 0;
				sourceLine.returnLineNumber = 0;
				newSourceLine = sourceLine;
			}
			
			// The moved line now belongs to the destination document and its invoice.
			newSourceLine.setDocumentId(destinationDocument.getHeader().getDocumentId());
			newSourceLine.setInvoiceId(destinationDocument.getHeader().getDocumentId());
			// Numbers start one past the destination's highest line number, so with a maximum of 7
			// the line becomes 8.
			newSourceLine.calculateNewLineNumbers(destinationDocument.getLines().getMaxLineNumber() + 1);
			// Marks the line, and per the method name its sublines, as new so the destination
			// saves them.
			newSourceLine.setNewToAll(true);
			destinationDocument.getLines().add(newSourceLine);
			
			calculateLine(destinationDocument, newSourceLine);
		}
		
		// A top-level line with a non-zero numericId pulls along another source line with the same
		// numericId, moving it by the negated units (2 becomes -2) and the same whole-move choice;
		// lineNumberUsed stops the chain from revisiting lines.
		if (sourceLine.numericId != 0 && modifierDocumentLine == null){
			lineNumberUsed.add(lineNumber);
			
			DocumentLine foundLine =  sourceDocument.getLines().getLineByNumericId(sourceLine.numericId, sourceLine.sourceDocumentId, lineNumber);
			if (foundLine != null && !lineNumberUsed.contains(foundLine.lineNumber)) {
				internalMoveLine(foundLine.lineNumber, units < 0 ? Math.abs(units) : (-units), movesAllUnits, sourceDocument, destinationDocument); 
			} else {
				lineNumberUsed.clear();
			}
		}
	}
	
	/**
	 * Copies a modifier under destinationLine with the destination's document and invoice ids,
	 * numbers taken after the destination's highest line, and the new parent number; a partial
	 * move starts the copy at zero units for the caller to increment.
	 */
	private DocumentLine addModifierLineToLine(DocumentLine sourceModifierLine, DocumentLine destinationLine, Document destinationDocument, boolean movesAllUnits){
		
		DocumentLine newModifierLine = new DocumentLine();
		newModifierLine.assign(sourceModifierLine);
		
		if (!movesAllUnits)
			newModifierLine.incrementUnits1(-newModifierLine.getUnits1(), splitMenu);
		
		destinationLine.getModifiers().add(newModifierLine);
		newModifierLine.setDocumentId(destinationDocument.getHeader().getDocumentId());
		newModifierLine.setInvoiceId(destinationDocument.getHeader().getDocumentId());
		newModifierLine.calculateNewLineNumbers(destinationDocument.getLines().getMaxLineNumber() + 1);
		newModifierLine.modifierParentLineNumber = destinationLine.lineNumber;
		newModifierLine.setNew(true);
		
		return newModifierLine;
	}
	
	/**
	 * Stores a copy rather than the line itself, because a moved line object goes on to get
	 * destination ids and numbers while the deleted record must keep its source state.
	 */
	private void addSourceDeletedLine(DocumentLine line, Document sourceDocument){
		if (!line.isNew()){
			DocumentLine newDeletedLine = new DocumentLine();
			newDeletedLine.assign(line);
			sourceDocument.getLines().addToDeletedLines(newDeletedLine);
		}
	}
	
	/**
	 * True when the destination already holds a menu line that came from the same original line as
	 * menuLine.
	 */
	private boolean existsSourceMenuLine(DocumentLine menuLine, Document destinationDocument){
		
		for (DocumentLine destinationLine : destinationDocument.getLines()) {
			if (destinationLine.sourceDocumentId.equals(menuLine.sourceDocumentId) 
					&& destinationLine.sourceLineNumber  == menuLine.sourceLineNumber)
				if(destinationLine.isMenu) {
					return true;
					}
			}
		return false;
	}
	
	/**
	 * Returns the first modifier of destinationLine that came from the same original modifier, or
	 * null when there is none.
	 */
	private DocumentLine getModifierLineFromLine(DocumentLine modifierLine, DocumentLine destinationLine){
		
		for (DocumentLine existingModifierLine : destinationLine.getModifiers()) {
			if (existingModifierLine.sourceDocumentId.equals(modifierLine.sourceDocumentId) 
					&& existingModifierLine.sourceLineNumber  == modifierLine.sourceLineNumber)
				return existingModifierLine;
		}
			
		return null;	
	}

	/**
	 * Draws a new numeric id from the configuration for the line and, recursively, for every
	 * modifier and charge or discount under it.
	 */
	private void setLineNumericIds(DocumentLine documentLine) {
		
		documentLine.numericId = configuration.getNextNumericId();
		
		for (DocumentLine line : documentLine.getModifiers()) {
			setLineNumericIds(line);
		}
		
		for (DocumentLine chargeDiscount : documentLine.getChargesDiscounts()) {
			setLineNumericIds(chargeDiscount);
		}
	}

	/**
	 * A lone remaining document loses its split data; otherwise documents are numbered 1, 2, 3 in
	 * list order. Only new or modified documents are saved, and each one's flags are cleared right
	 * after its save, so a connection failure leaves the earlier ones marked saved.
	 */
	void internalLocalSave(List<Document> splittedDocuments) throws ConnectionException{
		
		//split header data must be changed, even thought the user doesn´t make changes
		if (splittedDocuments.size() == 1){
			if (splittedDocuments.get(0).getHeader().removeSplit())
				splittedDocuments.get(0).setModified(true);
		}
		else{
			int splitNumber = 1;
			for (Document document : splittedDocuments){
				if (document.getHeader().changeSplitNumber(splitNumber))
					document.setModified(true);
				splitNumber++;
			}
		}
		
		for (Document document : splittedDocuments){
			if (document.isNew() || document.isModified()){
				daoSale.saveSale(document);
				document.setNew(false);
				document.setModified(false);
			}
		}
	}
	
	Document internalCreateNewDocument(List<Document> splittedDocuments){
		// Without the sale type flag, amount discounts are not shared among the documents.
		return internalCreateNewDocument(splittedDocuments, false);
	}
	
	/**
	 * Precondition: the list is not empty, because the first document's header is the template.
	 * The new document is appended to the list.
	 */
	Document internalCreateNewDocument(List<Document> splittedDocuments, boolean saleType){
		
		if (splittedDocuments.size() == 1){
			// When only one document exists, that document is first marked as split.
			if (splittedDocuments.get(0).getHeader().initializeSplit()){
				splittedDocuments.get(0).setModified(true);
			}
		}
		
		// Covers are summed before the new document joins the list, then shared among all
		// documents including it.
		int totalCovers = 0;
		for (Document document : splittedDocuments){
			totalCovers += document.getHeader().coverCount;
		}
		
		BigDecimal discountAmount = BigDecimal.ZERO;
		// The amount discount is pooled only when the first document has a non-zero one.
		if (saleType){
			if (!splittedDocuments.isEmpty()){
				if (splittedDocuments.get(0).getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0){
					for (Document document : splittedDocuments)
						discountAmount = discountAmount.add(document.getHeader().getDiscountByAmount());
				}
			}
		}
		
		DocumentHeader header = new DocumentHeader();
		header.assign(splittedDocuments.get(0).getHeader());
		// The new header starts with no amount discount, a fresh random id and the split number
		// after the last document's.
		header.setDiscountByAmount(BigDecimal.ZERO);
		header.setDocumentId(UUID.randomUUID());
		header.splitNumber = splittedDocuments.get(splittedDocuments.size() - 1).getHeader().splitNumber + 1;
		// The first document's discount is copied unless its discount type is 1.
		if (splittedDocuments.get(0).getHeader().discountType != 1)
			header.getDiscount().assign(splittedDocuments.get(0).getHeader().getDiscount());
		
		if(splittedDocuments.get(0).getHeader().hasTableMinPayments()){
			header.loyaltyCardNumber = "";
		}
		
		// A subtotalized header loses its serie and number when the configuration generates them
		// on subtotal.
		if (configuration.generateSerieNumberOnSubtotal()){
			if (header.isSubTotalized){
				header.setSerie(null);
				header.number = 0;
			}
		}

		Document document = new Document();
		document.setHeader(header);
		
		// The currency must be set before totals are calculated on the empty document.
		loadDocumentCurrency(document);
		document.setNew(true);
		
		totalsCalculator.calculateDocument(document);

		splittedDocuments.add(document);
	
		distributeDocumentCovers(totalCovers, splittedDocuments);
		
		if(saleType) {
			distributeDiscountByAmount(discountAmount, splittedDocuments);
		}

		
		return document;
	}
	
	/**
	 * Falls back to the configured default currency when the lookup finds nothing or throws.
	 */
	protected void loadDocumentCurrency(Document document){
		
		try{
			Currency currency = daoCurrency.getCurrency(document.getHeader().currencyId);
			if (currency == null){
				currency = configuration.getDefaultCurrency();
			}
			document.getHeader().setCurrency(currency);
		}
		catch (Exception ex){
			document.getHeader().setCurrency(configuration.getDefaultCurrency());
		}
	}
	
	/**
	 * The same listener also receives the selector's errors.
	 */
	protected void setOnExceptionListener(OnExceptionListener listener){
		this.errorListener = listener;
		documentTypeSelector.setOnExceptionListener(listener);
	}
	
	/**
	 * With no listener set, the exception is dropped.
	 */
	private void sendException(Exception ex){
		if (errorListener != null)
			errorListener.onException(ex);
	}
	
	/**
	 * A non-zero discount is split evenly only over more than one document, through double
	 * division rounded to 4 places; 10 over 3 gives 3.3333 each, so the shares add to 9.9999.
	 * Every document is marked modified.
	 */
	void distributeDiscountByAmount(BigDecimal discountAmount, List<Document> splittedDocuments){
		
		if (discountAmount.compareTo(BigDecimal.ZERO) != 0){
			if (splittedDocuments.size() > 1){
				BigDecimal splitDiscountAmount = BigDecimal.valueOf(discountAmount.doubleValue() / splittedDocuments.size())
						.setScale(4, RoundingMode.HALF_UP);
			
				for (Document document : splittedDocuments){
					
					document.getHeader().setDiscountByAmount(splitDiscountAmount);
					document.setModified(true);
				}
			}
		}
	}
	
	/**
	 * Integer division with the remainder going to the first document; 7 covers over 3 documents
	 * give 3, 2 and 2. New documents are not marked modified, and a total of 0 changes nothing.
	 */
	void distributeDocumentCovers(int totalCovers, List<Document> splittedDocuments) {
		
		if (totalCovers > 0){
			int currentIndex = 0;
			int coverCountByFirstDocuments = totalCovers / splittedDocuments.size();
			int coverOnFirst = coverCountByFirstDocuments + totalCovers % splittedDocuments.size();
			for (Document document : splittedDocuments){
				if (currentIndex == 0)
					document.getHeader().coverCount = coverOnFirst;
				else
					document.getHeader().coverCount = coverCountByFirstDocuments;
				
				if (!document.isNew())
					document.setModified(true);
				currentIndex++;
			}
		}
	}
	
	/**
	 * A menu line with several taxes that carry weight percentages gets its weights recomputed
	 * from its current dishes before the line itself is calculated.
	 */
	private void calculateLine(Document document, DocumentLine line){
		
		if (line.isMenu){
			if (line.getTaxes().size() > 1 && line.getTaxes().hasTaxWeightPercentages())
				recalculateMenuTaxes(line);
		}
		
		lineCalculator.calculateLine(document, line);
	}
	
	/**
	 * Each dish is priced from the menu's price list times its units, child modifiers included,
	 * and each product's amount is added to every one of its taxes. A tax's weight is 100 times
	 * its amount over the menu amount; dishes of 6 and 4 under different taxes give 60.0000 and
	 * 40.0000.
	 */
	private void recalculateMenuTaxes(DocumentLine menuLine){
		
		if (configuration.mustBreakDownMenuTaxes()){
			recalculateMenuTaxesBreakDown(menuLine);
			return;
		}
		
		HashMap<Integer, DocumentLineTaxes> taxesByProductId = new HashMap<>();

		for (DocumentLine modifier : menuLine.getModifiers()){
			
			if (!taxesByProductId.containsKey(modifier.productId)){
				taxesByProductId.put(modifier.productId, getSaleTaxes(modifier.productId));
			}
		}
		
		//Calculate amount of each product and the whole menu
		HashMap<Integer, BigDecimal> amountByProductId = new HashMap<>();
		BigDecimal menuAmount = BigDecimal.ZERO; 
		
		for (DocumentLine modifier : menuLine.getModifiers()){
			BigDecimal amount = getProductPrice(modifier.productSizeId, menuLine.priceListId)
					.multiply(BigDecimal.valueOf(modifier.getUnits()).setScale(4, RoundingMode.HALF_UP))
					.setScale(4, RoundingMode.HALF_UP);
			BigDecimal sumAmount;
			
			if (amountByProductId.containsKey(modifier.productId))
				sumAmount = amountByProductId.get(modifier.productId).add(amount);
			else
				sumAmount = amount;
			
			if (!modifier.getModifiers().isEmpty()) {
				for (DocumentLine childModifier : modifier.getModifiers()) {
					BigDecimal childAmount = getProductPrice(childModifier.productSizeId, menuLine.priceListId)
							.multiply(BigDecimal.valueOf(childModifier.getUnits()).setScale(4, RoundingMode.HALF_UP))
							.setScale(4, RoundingMode.HALF_UP);
					amount = amount.add(childAmount);
					sumAmount = sumAmount.add(childAmount);
				}
			}
			
			amountByProductId.put(modifier.productId, sumAmount);
			menuAmount = menuAmount.add(amount);
		}
		
		// A zero menu amount leaves the weights untouched and avoids dividing by zero.
		if (menuAmount.compareTo(BigDecimal.ZERO) != 0){
			
			HashMap<Integer, BigDecimal> amountByTaxId = new HashMap<>();
			
			//add the amount per product to the relevant tax
			for (Map.Entry<Integer, DocumentLineTaxes> entry : taxesByProductId.entrySet()){
				int productId = entry.getKey();
				DocumentLineTaxes taxes = entry.getValue();
				BigDecimal productAmount;
				if (amountByProductId.containsKey(productId))
					productAmount = amountByProductId.get(productId);
				else
					productAmount = BigDecimal.ZERO;
				
				// If any product's taxes failed to load, the method returns and the menu keeps its
				// previous weights.
				if (taxes == null)
					return;
				for (DocumentLineTax tax : taxes){
					if (amountByTaxId.containsKey(tax.taxId)){
						BigDecimal taxAmount = amountByTaxId.get(tax.taxId);
						amountByTaxId.put(tax.taxId, taxAmount.add(productAmount));
					}
					else
						amountByTaxId.put(tax.taxId, productAmount);
				}
			}
			
			//calculate the percentages that corresponds to each tax
			HashMap<Integer, BigDecimal> taxPercentageById = new HashMap<>();
			BigDecimal percentageAmount;
			
			for (Map.Entry<Integer, BigDecimal> entryTax : amountByTaxId.entrySet()){
				percentageAmount = entryTax.getValue().multiply(HUNDRED).divide(menuAmount, 4, RoundingMode.HALF_UP);
				
				taxPercentageById.put(entryTax.getKey(), percentageAmount);
			}
			
			//apply percentages calculated to the menu taxes
			for (DocumentLineTax menuTax : menuLine.getTaxes()){
				menuTax.taxWeightPercentage = taxPercentageById.get(menuTax.taxId); 
				menuTax.setModified(true);
			}
		}
	}
	
	
	/**
	 * Used when the configuration asks for menu taxes to be broken down; it computes the weights
	 * in the same steps as recalculateMenuTaxes.
	 */
	private void recalculateMenuTaxesBreakDown(DocumentLine menuLine){
		
		HashMap<Integer, DocumentLineTaxes> taxesByProductId = new HashMap<>();

		for (DocumentLine modifier : menuLine.getModifiers()){
			
			if (!taxesByProductId.containsKey(modifier.productId)){
				taxesByProductId.put(modifier.productId, getSaleTaxes(modifier.productId));
			}
		}
		
		//Calculate amount of each product and the whole menu
		HashMap<Integer, BigDecimal> amountByProductId = new HashMap<>();
		BigDecimal menuAmount = BigDecimal.ZERO; 
		
		for (DocumentLine modifier : menuLine.getModifiers()){
			BigDecimal amount = getProductPrice(modifier.productSizeId, menuLine.priceListId)
					.multiply(BigDecimal.valueOf(modifier.getUnits()).setScale(4, RoundingMode.HALF_UP))
					.setScale(4, RoundingMode.HALF_UP);
			BigDecimal sumAmount;
			
			if (amountByProductId.containsKey(modifier.productId))
				sumAmount = amountByProductId.get(modifier.productId).add(amount);
			else
				sumAmount = amount;
			
			if (!modifier.getModifiers().isEmpty()) {
				for (DocumentLine childModifier : modifier.getModifiers()) {
					BigDecimal childAmount = getProductPrice(childModifier.productSizeId, menuLine.priceListId)
							.multiply(BigDecimal.valueOf(childModifier.getUnits()).setScale(4, RoundingMode.HALF_UP))
							.setScale(4, RoundingMode.HALF_UP);
					amount = amount.add(childAmount);
					sumAmount = sumAmount.add(childAmount);
				}
			}
			
			amountByProductId.put(modifier.productId, sumAmount);
			menuAmount = menuAmount.add(amount);
		}
		
		if (menuAmount.compareTo(BigDecimal.ZERO) != 0){
			
			HashMap<Integer, BigDecimal> amountByTaxId = new HashMap<>();
			
			//add the amount per product to the relevant tax
			for (Map.Entry<Integer, DocumentLineTaxes> entry : taxesByProductId.entrySet()){
				int productId = entry.getKey();
				DocumentLineTaxes taxes = entry.getValue();
				BigDecimal productAmount;
				if (amountByProductId.containsKey(productId))
					productAmount = amountByProductId.get(productId);
				else
					productAmount = BigDecimal.ZERO;
				
				if (taxes == null)
					return;
				for (DocumentLineTax tax : taxes){
					if (amountByTaxId.containsKey(tax.taxId)){
						BigDecimal taxAmount = amountByTaxId.get(tax.taxId);
						amountByTaxId.put(tax.taxId, taxAmount.add(productAmount));
					}
					else
						amountByTaxId.put(tax.taxId, productAmount);
				}
			}
			
			//calculate the percentages that corresponds to each tax
			HashMap<Integer, BigDecimal> taxPercentageById = new HashMap<>();
			BigDecimal percentageAmount;
			
			for (Map.Entry<Integer, BigDecimal> entryTax : amountByTaxId.entrySet()){
				percentageAmount = entryTax.getValue().multiply(HUNDRED).divide(menuAmount, 4, RoundingMode.HALF_UP);
				
				taxPercentageById.put(entryTax.getKey(), percentageAmount);
			}
			
			//apply percentages calculated to the menu taxes
			for (DocumentLineTax menuTax : menuLine.getTaxes()){
				menuTax.taxWeightPercentage = taxPercentageById.get(menuTax.taxId); 
				menuTax.setModified(true);
			}
		}
	}
	
	/**
	 * Uses the configured default sale taxes when the product has none; returns an empty set when
	 * both are null, and null after reporting an exception.
	 */
	private DocumentLineTaxes getSaleTaxes(int productId){
		
		try{
			DocumentLineTaxes lineTaxes = new DocumentLineTaxes();

			List<Tax> taxList = daoTax.getProductTaxes(productId, 1);
			if (taxList == null || taxList.isEmpty())
				taxList = configuration.getDefaultSaleTaxes();
			if (taxList != null)
				lineTaxes.addTaxes(taxList);
			
			return lineTaxes;
		}
		catch (Exception ex){
			sendException(ex);
			return null;
		}
	}
	
	/**
	 * The offer price applies only when both offer dates are set, offerId, buying and got are all
	 * 0, and the current time falls in the range; a missing price or a failure gives zero.
	 */
	private BigDecimal getProductPrice(int productSizeId, int priceListId){
		
		try{
			Price price = daoPrices.getPrice(priceListId, productSizeId);
			
			if (price != null){
				if (price.getOfferStartDate() != null && price.getOfferEndDate() != null 
						&& price.offerId == 0 && price.buying == 0 && price.got == 0){
					Date nowDate = new Date();
					if (DateUtils.isInRange(nowDate, price.getOfferStartDate(), price.getOfferEndDate()))
						return price.getOfferPrice();
				}
				
				return price.getPrice();
			}
			else
				return BigDecimal.ZERO;
			}
		catch (Exception ex){
			sendException(ex);
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Read by internalMoveLine, which then changes how unit and modifier amounts are carried.
	 */
	public void setIsSplitByAmount(boolean isSplitByAmount){
		this.isSplitByAmount = isSplitByAmount;
	}

	public boolean getIsSplitByAmount(){
		return this.isSplitByAmount;
	}
}
