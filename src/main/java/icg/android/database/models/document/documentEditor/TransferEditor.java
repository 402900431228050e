/*
 * Edits a stock transfer document held by the base class: it adds scanned products as lines, sets
 * their units and serial or batch numbers, changes warehouses and price lists, and closes the
 * document through a fiscal printer helper. A scan enters through addTransferLine, which either
 * merges it into the last line or makes a pending new line, then asks the listener for units or
 * serial numbers when needed. setTransferUnits and setSerialNumbers finish that pending line: they
 * add it to the document, recalculate it and the totals, and notify the listener. currentLine and
 * currentLineIsNew carry the pending line between these calls. Stock for a new line is requested
 * from StockLoader and arrives later in onProductSizeStockLoaded.
 */
package icg.android.database.models.document.documentEditor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.models.stock.OnStockLoaderListener;
import icg.android.database.models.stock.StockLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.warehouse.Warehouse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as its own base listener and stock loader listener, and forwards those events to the
 * TransferEditorListener set by setListener.
 */
public class TransferEditor extends TransferEditorBase implements TransferEditorBaseListener, OnStockLoaderListener {
	/**
	 * Set by addTransferLine, setSerialNumbers and setUnitsToSelectedLines; setTransferUnits and
	 * mustAskForSerialNumbers read it directly, so addTransferLine must run before them.
	 */
	private DocumentLine currentLine; //Current line being added or edited
	/**
	 * True while currentLine has been prepared but not yet put in document.getLines(). It is reset
	 * once the line is added, so a later units or serial entry modifies the line instead of adding
	 * it twice.
	 */
	private boolean currentLineIsNew=false;
	/**
	 * addTransferLine and mustAskForSerialNumbers call this without a null check, so setListener
	 * must be called before lines are scanned.
	 */
	private TransferEditorListener listener;
	private final DaoProduct daoProduct;
	private final DaoModifier daoModifier;
	private final DaoTax daoTax;
	private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
	private final StockLoader stockLoader;
	private final FormatStockCalculator formatStockCalculator;

	@Inject
	public TransferEditor(IConfiguration configuration, DaoProduct daoProduct, DaoDocType daoDocType, DaoPurchase daoPurchase,
			DaoPrices daoPrices, DaoModifier daoModifier, DocumentTypeLoader documentTypeLoader,
			FiscalPrinterTotalizationHelper fiscalPrinterTotalizationHelper, TotalsCalculator totalsCalculator,
			User user, LineCalculator lineCalculator, StockLoader stockLoader, FormatStockCalculator formatStockCalculator,
			DaoTax daoTax){

		// The base class keeps the configuration, price, purchase and document type access and the
		// calculators that the methods below use through its fields.
		super(configuration, user, daoDocType, daoPurchase, daoPrices, documentTypeLoader, totalsCalculator, lineCalculator);
		this.daoProduct=daoProduct;
		this.daoModifier=daoModifier;
		this.daoTax=daoTax;
		this.fiscalPrinterHelper=fiscalPrinterTotalizationHelper;
		this.stockLoader=stockLoader;
		// Stock results come back asynchronously to onProductSizeStockLoaded, which writes them
		// into the line of the record's product size.
		this.stockLoader.setListener(this);
		this.formatStockCalculator=formatStockCalculator;
	}
	
	/**
	 * Also sets baseListener to this object, so events raised by the base class reach
	 * onDocumentLoaded and onException here and are forwarded to listener.
	 */
	public void setListener(TransferEditorListener listener){
		this.listener=listener;
		baseListener=this;
	}
	
	/**
	 * Any exception from the price DAO is turned into null, which both price list change methods
	 * treat as an unknown list and stop.
	 */
	public PriceList getPriceList(int priceListId){
		try{
			return daoPrices.getPriceList(priceListId);
		}
		catch(Exception ex){
			return null;
		}
	}

	/**
	 * Builds a map from modifier group id to group, loading each group from daoModifier only once,
	 * together with its modifiers and their prices for the current priceListId. Each modifier line
	 * then marks its product in the group as selected, adding the line's units. For example, two
	 * modifier lines of group 7 cause one load, and both products end up in that group's selected
	 * list. An exception is reported through sendException and the groups gathered so far are
	 * returned.
	 */
	private HashMap<Integer, ModifierGroup> getModifierGroups(DocumentLine parentLine){

		HashMap<Integer, ModifierGroup> modifierGroups=new HashMap<>();
		ModifierGroup modifierGroup;
		ModifierProduct modifierProduct;

		try{

			for(DocumentLine modifierLine : parentLine.getModifiers()){

				if (modifierGroups.containsKey(modifierLine.modifierGroupId))
					modifierGroup = modifierGroups.get(modifierLine.modifierGroupId);
				else{
					modifierGroup = daoModifier.getModifierGroup(modifierLine.modifierGroupId);
				
					if (modifierGroup!=null){
						// Uses the priceListId field, so the change methods assign the new id
						// before they build these maps.
						List<ModifierProduct> modifiers = daoModifier.getModifiers(modifierGroup.modifiersGroupId, false, priceListId);
						daoModifier.loadModifierPrices(modifiers, modifierGroup.modifiersGroupId, priceListId);
						modifierGroup.setModifiers(modifiers);
						modifierGroups.put(modifierGroup.modifiersGroupId, modifierGroup);
					}
				}
			
				// A group the DAO cannot find stays null and is not cached, so it is asked for
				// again on the next modifier line of that id.
				if (modifierGroup != null){
					
					modifierProduct = modifierGroup.getModifier(modifierLine.productId);
				
					if (modifierProduct!=null){
						modifierProduct.addSelectedUnits(modifierLine.getUnits());
						modifierGroup.getSelectedModifiers().add(modifierProduct);
					}
				}
			}
		}
		catch(Exception ex){
			sendException(ex);
		}
		
		return modifierGroups;
	}

	/**
	 * Reprices the whole document for another price list. The list must exist in the database,
	 * otherwise nothing changes. priceListId is stored even when the document is null or already
	 * uses that list, but lines are repriced only when the header's list differs. Each line takes
	 * its product size price, then its modifiers and sub-modifiers are repriced. After that the
	 * line and then the document totals are recalculated, the document is saved, and the listener
	 * is told.
	 */
	public void changePriceList(PriceList priceList){
		
		BigDecimal price;
		int decimalCount;
		HashMap<Integer, ModifierGroup> modifierGroups;
		HashMap<Integer, ModifierGroup> subModifierGroups;
		
		PriceList priceListToCheck = getPriceList(priceList.priceListId);
		
		if (priceListToCheck == null)
			return;
		
		priceListId = priceList.priceListId;

		if (document!=null && document.getHeader().priceListId!=priceList.priceListId){

			document.getHeader().priceListId=priceList.priceListId;
			document.getHeader().priceListName=priceListToCheck.getName();
			// The header's tax-included flag is replaced only when the stored list and the header
			// disagree.
			if (priceListToCheck.isTaxIncluded != document.getHeader().isTaxIncluded)
				document.getHeader().isTaxIncluded = priceList.isTaxIncluded;

			try{

				for (DocumentLine line : document.getLines()){

					Price linePrice=daoPrices.getPrice(priceListId, line.productSizeId);
					line.setPriceWithOffers(linePrice, priceList.isTaxIncluded);
					line.priceListId=priceListId;
					// Currency decimals of the header set the scale used when a modifier price is
					// multiplied by the line's units.
					decimalCount=document.getHeader().getCurrency().decimalCount;

					modifierGroups=getModifierGroups(line);

					for(DocumentLine modifierLine : line.getModifiers()){

						// Modifiers of a menu line keep their prices, but the sub-modifier loop
						// below still reprices their own modifiers.
						if (!line.isMenu){
							
							price=daoModifier.getModifierPrice(modifierLine.modifierGroupId, modifierLine.productSizeId, priceListId);
							modifierLine.priceListId=priceListId;
						
							// A per-unit modifier price is scaled by the parent line's units and
							// rounded half up. For example, 2 units at 1.25 with 2 decimals gives
							// 2.50.
							if (line.getUnits() != 1.0){
								double priceMulUnits=line.getUnits()*price.doubleValue();
								price=new BigDecimal(priceMulUnits).setScale(decimalCount, RoundingMode.HALF_UP);
							}
						
							// When the modifier's group was loaded, the price comes from the
							// group's own recalculation and the multiplied price above is not
							// applied.
							if (modifierGroups.containsKey(modifierLine.modifierGroupId))
								recalculateModifierGroup(modifierGroups.get(modifierLine.modifierGroupId), line, modifierLine);
							else{
								modifierLine.setPrice(price);
								modifierLine.setDefaultPrice(price);
							}
						
							modifierLine.setModified(true);
						}

						// Sub-modifiers are matched against groups built from the modifier line,
						// but their prices are still multiplied by the top line's units.
						subModifierGroups=getModifierGroups(modifierLine);

						for (DocumentLine subModifierLine : modifierLine.getModifiers()){

							price=daoModifier.getModifierPrice(subModifierLine.modifierGroupId, subModifierLine.productSizeId, priceListId);
							subModifierLine.priceListId=priceListId;

							if (line.getUnits() != 1.0){
								double priceMulUnits=line.getUnits()*price.doubleValue();
								price=new BigDecimal(priceMulUnits).setScale(decimalCount, RoundingMode.HALF_UP);
							}

							if (subModifierGroups.containsKey(subModifierLine.modifierGroupId))
								recalculateModifierGroup(subModifierGroups.get(subModifierLine.modifierGroupId), modifierLine, subModifierLine);
							else{
								subModifierLine.setPrice(price);
								subModifierLine.setDefaultPrice(price);
							}

							subModifierLine.setModified(true);
						}

					}

					// The line is recalculated only after all its modifier prices are set.
					lineCalculator.calculateLine(document, line);
					line.setModified(true);
				}
				
				// Auxiliary tax fields are filled from the taxes that calculateDocument has just
				// produced, so these two calls keep this order.
				totalsCalculator.calculateDocument(document);
				totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
				document.getHeader().setModified(true);
				// The document is saved before the listener hears of the change, so the listener
				// sees stored data.
				save();
				sendPriceListChanged(priceList.priceListId);
				sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);

			}
			catch(Exception ex){
				sendException(ex);
			}
		}
	}

	/**
	 * Same repricing as changePriceList, limited to the given lines. It does not check or change
	 * the header's price list and runs even if the lines already use that list. Only a
	 * LINE_MODIFIED document event is sent; onPriceListChanged is not called.
	 */
	public void changePriceListSelectedList(DocumentLines selectedLines, PriceList priceList){
		BigDecimal price;
		int decimalCount;
		HashMap<Integer, ModifierGroup> modifierGroups;
		HashMap<Integer, ModifierGroup> subModifierGroups;
		
		PriceList priceListToCheck = getPriceList(priceList.priceListId);
		
		if (priceListToCheck == null)
			return;
		
		priceListId = priceList.priceListId;

		if (document != null){
			try{
				for (DocumentLine line : selectedLines){
					Price linePrice=daoPrices.getPrice(priceListId, line.productSizeId);
					line.setPriceWithOffers(linePrice, priceList.isTaxIncluded);
					line.priceListId=priceListId;
					decimalCount=document.getHeader().getCurrency().decimalCount;

					modifierGroups=getModifierGroups(line);

					for(DocumentLine modifierLine : line.getModifiers()){

						if (!line.isMenu){
							
							price=daoModifier.getModifierPrice(modifierLine.modifierGroupId, modifierLine.productSizeId, priceListId);
							modifierLine.priceListId=priceListId;
						
							if (line.getUnits() != 1.0){
								double priceMulUnits=line.getUnits()*price.doubleValue();
								price=new BigDecimal(priceMulUnits).setScale(decimalCount, RoundingMode.HALF_UP);
							}
						
							if (modifierGroups.containsKey(modifierLine.modifierGroupId))
								recalculateModifierGroup(modifierGroups.get(modifierLine.modifierGroupId), line, modifierLine);
							else{
								modifierLine.setPrice(price);
								modifierLine.setDefaultPrice(price);
							}
						
							modifierLine.setModified(true);
						}

						subModifierGroups=getModifierGroups(modifierLine);

						for (DocumentLine subModifierLine : modifierLine.getModifiers()){

							price=daoModifier.getModifierPrice(subModifierLine.modifierGroupId, subModifierLine.productSizeId, priceListId);
							subModifierLine.priceListId=priceListId;

							if (line.getUnits() != 1.0){
								double priceMulUnits=line.getUnits()*price.doubleValue();
								price=new BigDecimal(priceMulUnits).setScale(decimalCount, RoundingMode.HALF_UP);
							}

							if (subModifierGroups.containsKey(subModifierLine.modifierGroupId))
								recalculateModifierGroup(subModifierGroups.get(subModifierLine.modifierGroupId), modifierLine, subModifierLine);
							else{
								subModifierLine.setPrice(price);
								subModifierLine.setDefaultPrice(price);
							}

							subModifierLine.setModified(true);
						}

					}

					lineCalculator.calculateLine(document, line);
					line.setModified(true);
				}
				
				totalsCalculator.calculateDocument(document);
				totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
				document.getHeader().setModified(true);
				save();
				sendDocumentChanged(DocumentChangeType.LINE_MODIFIED, document);
			}
			catch(Exception ex){
				sendException(ex);
			}
		}
	}	
	
	protected void sendPriceListChanged(int priceListId){
		if (listener!=null)
			listener.onPriceListChanged(priceListId);
	}	
	
	/**
	 * Builds a ModifierProduct standing for the parent line (product, size, units and name) so the
	 * group can recalculate its selected modifiers against that parent. The modifier line then
	 * takes the recalculated price of its product as both price and default price. If the product
	 * is not in the group, the line keeps its price.
	 */
	private void recalculateModifierGroup(ModifierGroup modifierGroup, DocumentLine parentLine, DocumentLine modifierLine){
		ModifierProduct ancestorModifier = new ModifierProduct();
		ancestorModifier.productId = parentLine.productId;
		ancestorModifier.productSizeId = parentLine.productSizeId;
		ancestorModifier.selectedUnits = parentLine.getUnits();
		ancestorModifier.name = parentLine.getProductName();
		
		modifierGroup.recalculate(ancestorModifier);
		
		ModifierProduct modifierProduct = modifierGroup.getModifier(modifierLine.productId);
		if (modifierProduct != null){
			modifierLine.setPrice(modifierProduct.getPrice());
			modifierLine.setDefaultPrice(modifierProduct.getPrice());
		}
	}

	public void setPriceListId(int priceListId){
		this.priceListId=priceListId;
	}

	public DocumentLine getCurrentLine() {
		return this.currentLine;
	}
	
	/**
	 * Only the last document line is compared. If the same product size was scanned earlier and
	 * another line came in between, a new line is created.
	 */
	public void addTransferLine(DocumentLine line){
		boolean lastTransferSameProduct;
		DocumentLine lastTransferLine;
		DocumentLineSerialNumber transferLineSerialNumber;
		boolean hasSerialNumber, hasBatchNumber, mustAskUnits;
		String lastBatch;

		lastTransferLine = null;
		if (!document.getLines().isEmpty()){
			lastTransferLine = document.getLines().get(document.getLines().size()-1);
		}

		lastTransferSameProduct = (lastTransferLine != null && lastTransferLine.productSizeId == line.productSizeId);
		
		transferLineSerialNumber = null;
		// Only the first serial number entry of the scanned line is looked at. It can carry a
		// serial number, a batch number or both.
		if (!line.getLineSerialNumbers().isEmpty()){
			transferLineSerialNumber = line.getLineSerialNumbers().get(0);
		}
		
		hasSerialNumber = (transferLineSerialNumber != null && !transferLineSerialNumber.getSerialNumber().isEmpty());
		hasBatchNumber = (transferLineSerialNumber != null && !transferLineSerialNumber.getBatchNumber().isEmpty());

		if (lastTransferSameProduct){

			// With a batch number, lines merge only when the last line's first batch matches. For
			// example, last line size 12 with batch "A" and a scan of size 12 with batch "B" gives
			// a new line. Without a batch, a product that requires batch numbers never merges.
			if (hasBatchNumber){

				lastBatch = "";
				if (!lastTransferLine.getLineSerialNumbers().isEmpty()){
					lastBatch = lastTransferLine.getLineSerialNumbers().get(0).getBatchNumber();
				}
				
				if (!transferLineSerialNumber.getBatchNumber().equals(lastBatch)) 
					lastTransferSameProduct = false;	
			}
			else{
				if (mustAskBatchNumbers(line.productId))
					lastTransferSameProduct = false;
			}

		}

		// Units are asked for when the POS configuration requests it or when the product is sold
		// by weight.
		mustAskUnits = (configuration.getPosTypeConfiguration().askForUnitsInTransfer || line.isProductByWeight);

		if (lastTransferSameProduct){
			
			this.currentLine=lastTransferLine;
			currentLineIsNew=false;
		}
		else{
			
			// A new line gets the next line number, the document ids and the header's origin
			// warehouse. It is not yet in document.getLines(); one of the completing steps adds
			// it.
			this.currentLine=line;
			currentLineIsNew=true;

			line.setNew(true);
			line.setDocumentId(document.getHeader().getDocumentId());
			line.setInvoiceId(document.getHeader().getDocumentId());
			line.setLineNumber(document.getLines().getMaxLineNumber()+1);
			line.setNewLineId();
			line.warehouseId = document.getHeader().wareHouseId;
	
			//Load the stock of the product size for the new line
			stockLoader.getStock(this.currentLine.productSizeId, document.getHeader().wareHouseId);			
		}
		
		// In this branch the line is not added here; setTransferUnits adds the entered units and
		// completes it. A new line is zeroed first so that the sum equals the entered amount.
		if (!hasSerialNumber && !hasBatchNumber && mustAskUnits){
		
			if (currentLineIsNew)
				this.currentLine.setUnits(0);

			// Weighted products skip the units prompt here.
			if (!this.currentLine.isProductByWeight){
				listener.onMustEnterUnits(this.currentLine);
			}
		}
		else{
		
			// Each serial number counts one unit. A merged line gains one unit and the new serial
			// entry; a new line keeps its own serial list.
			if (hasSerialNumber){
				
				if (currentLineIsNew)
					this.currentLine.setUnits(1);
				else{
					this.currentLine.setUnits(this.currentLine.getUnits()+1);
					this.currentLine.getLineSerialNumbers().add(transferLineSerialNumber);
				}
			}
			else {	
				// The batch entry's units are added. On a merged line the first batch entry is
				// kept equal to the line total: 5 units of batch A plus a scan of 3 gives 8 on
				// both.
				if (hasBatchNumber){
					
					if (currentLineIsNew)
						this.currentLine.setUnits(transferLineSerialNumber.units);
					else{
						this.currentLine.setUnits(this.currentLine.getUnits()+transferLineSerialNumber.units);
						this.currentLine.getLineSerialNumbers().get(0).units = this.currentLine.getUnits();
					}
					
				}
				else{ //No serial nor batch numbers
					
					// Without codes, a new line keeps positive units or takes 1, and a merged line
					// gains 1.
					if (currentLineIsNew)
						this.currentLine.setUnits(this.currentLine.getUnits()>0 ? this.currentLine.getUnits() : 1.0);
					else 
						this.currentLine.setUnits(this.currentLine.getUnits()+1.0);
				}
			}
	
			// If serial or batch numbers are still needed, the line stays pending and
			// setSerialNumbers completes it after the listener has gathered them.
			if (!mustAskForSerialNumbers()){

				if (currentLineIsNew){
					document.getLines().add(this.currentLine);
				}
	
				lineCalculator.calculateLine(document, this.currentLine);
				totalsCalculator.calculateDocument(document);
				totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
	
				if (currentLineIsNew){
					sendLineChanged(DocumentChangeType.LINE_ADDED, this.currentLine);
					currentLineIsNew=false;		
				}
				else{
					sendLineChanged(DocumentChangeType.LINE_MODIFIED, this.currentLine);
				}
	
				sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
			}
		}
	}	
	
	/**
	 * Adds to the current units rather than replacing them. For example, a merged line of 4 with 2
	 * entered becomes 6, and a new line zeroed by addTransferLine becomes 2.
	 */
	public void setTransferUnits(double units){
		this.currentLine.setUnits(this.currentLine.getUnits()+units);
		lineCalculator.calculateLine(document, this.currentLine);
		
		//The line is only added once its serial or batch numbers are known
		if (!mustAskForSerialNumbers()){
			if (currentLineIsNew){
				document.getLines().add(this.currentLine);
				totalsCalculator.calculateDocument(document);
				totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
				sendLineChanged(DocumentChangeType.LINE_ADDED, this.currentLine);
				currentLineIsNew=false;
			}
			else{
				totalsCalculator.calculateDocument(document);
				totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
				sendLineChanged(DocumentChangeType.LINE_MODIFIED, this.currentLine);
			}
			
			sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
		}
	}	
	
	public void selectAllLines(){
		document.getLines().selectAllLines();
		sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, document);
	}
	
	/**
	 * For an existing line, the first selected line, if any, becomes the target instead of
	 * currentLine. A non-null list replaces all serial entries, and null keeps the existing ones.
	 * A pending new line is then calculated, added and totalled. An existing line only triggers
	 * notifications, and its units and totals are left as they are.
	 */
	public void setSerialNumbers(DocumentLineSerialNumberList serialNumbers){
		
		if (!currentLineIsNew){
			List<DocumentLine> selectedLines = document.getLines().getSelectedLines();
			if (!selectedLines.isEmpty())
				currentLine = selectedLines.get(0);
		}
		
		if (serialNumbers != null){
			currentLine.getLineSerialNumbers().clear();
			currentLine.getLineSerialNumbers().addAll(serialNumbers.getList());
		}
		
		if (currentLineIsNew){
			lineCalculator.calculateLine(document, currentLine);
			document.getLines().add(currentLine);
			totalsCalculator.calculateDocument(document);
			totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
			sendLineChanged(DocumentChangeType.LINE_ADDED, currentLine);
			currentLineIsNew = false;
		}	
		else {
			sendLineChanged(DocumentChangeType.LINE_MODIFIED, currentLine);
		}
			
		sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
	}

	/**
	 * Asks only when the current line has no serial entries. Batch numbers take precedence (flag
	 * true) over serial numbers (flag false). A true result tells the caller to hold the line back
	 * until setSerialNumbers runs.
	 */
	private boolean mustAskForSerialNumbers(){
		
		if (currentLine.getLineSerialNumbers().isEmpty()){
			
			if (mustAskBatchNumbers(currentLine.productId)){
				listener.onMustEnterSerialNumbers(currentLine, true);
				return true;
			}
			else{
				if (isProductUsingSerialNumbers(currentLine.productId)){
					listener.onMustEnterSerialNumbers(currentLine, false);
					return true;
				}
			}
		}
				
		return false;		
	}
	
	public boolean mustAskBatchNumbers(int productId){
		// Batches are required only when the product uses them and the shop has batch management
		// switched on, meaning a non-zero value.
		return isProductUsingBatches(productId) && configuration.getShopConfiguration().productBatchManagement!=0;
	}	

	public boolean isProductUsingSerialNumbers(int productId){
		try{
			// A DAO failure reads as "no serial numbers", so the line is added without asking.
			return daoProduct.useSerialNumbers(productId);
		}
		catch(Exception ex){
			return false;
		}
	}	

	public boolean isProductUsingBatches(int productId){
		try{
			// A DAO failure reads as "no batches".
			return daoProduct.useBatches(productId);
		}
		catch(Exception ex){
			return false;
		}
	}	
	
	/**
	 * All selected lines are checked first. If any of them is weighted, an exception is reported
	 * and no line changes. Otherwise each line's units are replaced, not added, its serial units
	 * follow, and the totals are recalculated per line. currentLine ends on the last selected
	 * line, and with no selection the method only unselects.
	 */
	public void setUnitsToSelectedLines(double units){
		List<DocumentLine> selectedLines;
		
		selectedLines = document.getLines().getSelectedLines();
		
		for (DocumentLine line : selectedLines){
			if (line.isProductByWeight){
				sendException(new Exception(MsgCloud.getMessage("CantChangeUnitsOfWeightedProducts")));
				return;
			}
		}
		
		for (DocumentLine line : selectedLines){
			line.setUnits(units);
			line.setModified(true);
			line.updateSerialNumberUnits(units);
			lineCalculator.calculateLine(document, line);
			totalsCalculator.calculateDocument(document);
			totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
			currentLine = line;
			sendLineChanged(DocumentChangeType.LINE_MODIFIED, currentLine);
		}
		
		unselectAllLines();
	}	

	/**
	 * Only the name changes, so no line or total recalculation is needed. The change is sent as a
	 * document event carrying LINE_MODIFIED.
	 */
	public void setDescriptionToLine(String description, DocumentLine line){
		line.setProductName(description);
		line.setModified(true);
		sendDocumentChanged(DocumentChangeType.LINE_MODIFIED, document);
		unselectAllLines();
	}	
	
	public void unselectAllLines(){
		// Unlike the other line methods, this one tolerates a missing document, because it is also
		// called after line edits.
		if (document != null){
			document.getLines().unSelectAllLines();
			sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, document);
		}
	}		
	
	/**
	 * Totals are recalculated right after deletion so they no longer include the removed lines.
	 */
	public void deleteSelectedLines(){
		document.getLines().deleteSelectedLines();
		totalsCalculator.calculateDocument(document);
		totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
		sendDocumentChanged(DocumentChangeType.DOCUMENT_LINES_DELETED, document);
	}
	
	public void setDestinationWarehouse(Warehouse warehouse){
		try{
			// A null warehouse clears the destination to id 0 and an empty name. Save errors are
			// reported, not thrown.
			document.getHeader().destinationWarehouseId = (warehouse == null ? 0 : warehouse.warehouseId);
			document.getHeader().destinationWarehouseName = (warehouse == null ? "" : warehouse.getName());
			document.getHeader().destinationWarehouse = warehouse;
			document.setModified(true);
			save();
		}
		catch(Exception ex){
			sendException(ex);
		}
	}
	
	public void setTransferWarehouse(Warehouse warehouse){
		try{
			// A null warehouse sets id 0; no name is stored for this warehouse.
			document.getHeader().transferWarehouseId = (warehouse == null ? 0 : warehouse.warehouseId);
			document.getHeader().transferWarehouse = warehouse;
			document.setModified(true);
			save();
		}
		catch(Exception ex){
			sendException(ex);
		}
	}	

	/**
	 * The warehouse must not be null; a null one ends in the catch and is reported. Every line
	 * takes the new origin id, matching the id that new lines copy from the header.
	 */
	public void setOriginWarehouse(Warehouse warehouse){
		try{
			document.getHeader().wareHouseId = warehouse.warehouseId;
			document.getHeader().wareHouseName = warehouse.getName();
			
			for (DocumentLine documentLine : document.getLines()){
				documentLine.warehouseId = warehouse.warehouseId;
				documentLine.setModified(true);
			}
			
			document.setModified(true);
			save();
		}
		catch(Exception ex){
			sendException(ex);
		}		
	}		
	
	/**
	 * serie_exists counts 0 for no document type, 1 for a type without a serie and 2 for a type
	 * with a serie. The short-circuit keeps documentType.serie from being read when the type is
	 * null. Only 2 proceeds: the header gets the type's kind, gets the serie and next number only
	 * if it has no serie yet, and is stamped with the current date and time. The last control code
	 * of the serie is returned; in every other case the result is null.
	 */
	public String startTotalizationWithFiscalPrinter(){
		DocumentType documentType;
		int serie_exists, number;
		
		documentType = fiscalPrinterHelper.getDocumentType(document.getHeader().documentTypeId);
		serie_exists = (documentType != null ? 1 : 0);
		serie_exists += (serie_exists == 1 && documentType.serie != null && !documentType.serie.isEmpty() ? 1 : 0); 
		
		if (serie_exists==2){
			// This call sits outside the try, so its exceptions reach the caller.
			number = fiscalPrinterHelper.getNextNumber(documentType.serie);
			try{
				document.getHeader().documentKind = documentType.kind;
				
				if (document.getHeader().getSerie().isEmpty()){
					document.getHeader().setSerie(documentType.serie);
					document.getHeader().number = number;
				}
				
				document.getHeader().setDate(DateUtils.getCurrentDate());
				document.getHeader().setTime(DateUtils.getCurrentTime());

				return fiscalPrinterHelper.getLastControlCode(documentType.serie);
			}
			catch(Exception ex){
				//On failure no control code is returned
			}
		}

		return null;
	}	
	
	/**
	 * Copies the printer's result into the header. Serie and number are replaced only when the
	 * printer returned a non-empty serie; otherwise the values set at start remain. The document
	 * is then marked closed and each additional field becomes a DocumentData row keyed by its
	 * field id. It is saved before the purchase is totalized. Any exception is reported and false
	 * is returned, with the steps done so far left on the in-memory document.
	 */
	public boolean endTotalizationWithFiscalPrinter(FiscalPrinterSaleResult saleResult){
		try{
			if (saleResult.serie != null && !saleResult.serie.isEmpty()){
				document.getHeader().setSerie(saleResult.serie);
				document.getHeader().number = saleResult.number;
			}
			document.getHeader().controlCode = saleResult.controlCode;
			
			document.getHeader().isoDocumentId = saleResult.isoDocumentId;
			
			document.getHeader().setBlockToPrint(saleResult.blockToPrint);
			document.getHeader().setUrlImage(saleResult.urlImage);
			document.fillDynamicTables(saleResult);
			
			if (saleResult.existsReplacingDocumentToPrint())
				document.getHeader().ticketToPrint = saleResult.replacingDocumentToPrint;
			
			document.getHeader().isClosed = true;
			
			if (saleResult.additionalFields != null && !saleResult.additionalFields.isEmpty()){
				DocumentData documentData;
				
				for (Integer huellaId : saleResult.additionalFields.keySet()){
					documentData = new DocumentData();
					documentData.setDocumentId(document.getHeader().getDocumentId());
					documentData.fieldId = huellaId;
					documentData.value = saleResult.additionalFields.get(huellaId);
					document.getDocumentDataList().add(documentData);
				}
			}
				
			// Destination warehouse data is attached only when the configuration asks for it.
			if (configuration.needDestinationWarehouseData())
				document.setDestinationWarehouseData(document.getHeader().destinationWarehouse);			
				
			document.setModified(true);
			save();
			daoPurchase.totalizePurchase(document.getHeader());
			return true;
		}
		catch(Exception ex){
			sendException(ex);
			return false;
		}
	}	
	
	/*
		Adds the line to the document, or adds its units to an existing line of the same product size
	 */
	public void addNewLine(DocumentLine newLine, boolean calculateTotals){

		// Unlike addTransferLine, this looks through the whole document and merges into the first
		// line with the same product size. It ignores serial and batch numbers and loads no stock.
		// When a merge happens, newLine itself is dropped. For example, an existing size 5 line
		// with 2 units plus a new line of 3 becomes 5, sent as LINE_UNITS_ADDED.
		DocumentLine lastDocumentLine=null;
		
		//Check if the product size is already in the document
		for (DocumentLine line : document.getLines()){
			if (line.productSizeId==newLine.productSizeId){
				lastDocumentLine=line;
				break;
			}
		}
		
		if (lastDocumentLine!=null){
			//The product size is already in the document, so its units are added to that line
			lastDocumentLine.setUnits(lastDocumentLine.getUnits()+newLine.getUnits());
			lastDocumentLine.setModified(true);
			lineCalculator.calculateLine(document, lastDocumentLine);
			sendLineChanged(DocumentChangeType.LINE_UNITS_ADDED, lastDocumentLine);
		}
		else{
			
			newLine.setNew(true);
			newLine.setDocumentId(document.getHeader().getDocumentId());
			newLine.setInvoiceId(document.getHeader().getDocumentId());
			newLine.setLineNumber(document.getLines().getMaxLineNumber()+1);
			newLine.setNewLineId();
			newLine.warehouseId = document.getHeader().wareHouseId;
	
			// Here the line joins the document before it is calculated, and the listener gets it
			// afterwards.
			document.getLines().add(newLine);
			lineCalculator.calculateLine(document, newLine);
			sendLineChanged(DocumentChangeType.LINE_ADDED, newLine);
		}

		// Whether merged or added, totals are recalculated only if calculateTotals says so.
		if (calculateTotals){
			totalsCalculator.calculateDocument(document);
			totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
			sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
		}
	}	

	/**
	 * Totals are computed once after all lines rather than per line, then the document is saved.
	 * An empty list still recalculates, saves and notifies.
	 */
	public void addNewLines(List<DocumentLine> newLines){
		
		for (DocumentLine line : newLines)
			addNewLine(line, false);
		
		totalsCalculator.calculateDocument(document);
		totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
		
		save();
		sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
	}	
	
	/**
	 * Line events are dropped while no listener is set.
	 */
	protected void sendLineChanged(DocumentChangeType documentChangeType, DocumentLine lastLineChanged){
		if (listener!=null)
			listener.onLineChanged(documentChangeType, lastLineChanged);
	}
	
	/**
	 * Document events are dropped while no listener is set.
	 */
	protected void sendDocumentChanged(DocumentChangeType documentChangeType, Document document){
		if (listener!=null)
			listener.onDocumentChanged(documentChangeType, document);
	}

	@Override
	public void onDocumentLoaded(Document document) {
		if (listener!=null)
			listener.onDocumentLoaded(document);
	}

	/**
	 * Whole product stock results are not used; only per-size records reach the lines.
	 */
	@Override
	public void onStockLoaded(ProductStock productStock) {
		
	}

	@Override
	public void onProductSizeStockLoaded(ProductStockRecord stockRecord) {
		FormatStockInfo formatStockInfo = null;
		// Another product may have been scanned since the stock was asked for: the record belongs
		// to the line of its own product size.
		DocumentLine line = currentLine.productSizeId == stockRecord.productSizeId ? currentLine : document.getLines().getLineByProductSizeId(stockRecord.productSizeId);
		// A record whose product size matches no line is ignored.
		if (line == null)
			return;
		
		//Load stock from the product format stock equivalences
		if (line.measuringUnitId > 1){
			// For a unit with id above 1 the raw stock is converted into format units. If the
			// calculator returns no result, the raw figure is kept.
			formatStockInfo = formatStockCalculator.calculateFormatStock(line.productId, line.productSizeId, 
					stockRecord.productSizeId, stockRecord.stock);
			if (formatStockInfo != null)
				line.currentStock = formatStockInfo.stockInFormatUnits.doubleValue();
			else
				line.currentStock = stockRecord.stock;
		} 
		else
			line.currentStock = stockRecord.stock;
		
		// The record's weight flag replaces the line's, so a units prompt skipped or shown earlier
		// was based on the scanned value.
		line.isProductByWeight = stockRecord.isProductByWeight;
		
		// formatStockInfo is null whenever no conversion took place.
		if (listener != null)
			listener.onUnitsAndStockChecked(line, formatStockInfo);
	}

	@Override
	public void onException(Exception ex) {
		if (listener != null)
			listener.onException(ex);
	}
}
