package icg.android.database.models.document;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.barcode.EAN13ProductBarcodeGenerator;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.OnLabelsListEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.TransferEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.documentCodes.DocumentCodesParser;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.orderReceive.OnReceiveOrderEditorListener;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.product.ProductLoader;
import icg.android.database.models.productSize.BarCodeEditor;
import icg.android.database.models.productSize.OnBarCodeEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.user.User;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.consumption.ConsumptionInfo;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener, OnLineBuilderListener, OnCustomerLoaderListener, 
	OnKitchenPrintManagerListener, OnKitchenScreenManagerListener,OnDocumentBlenderListener, OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener, 
	OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener, OnProductInfoListener, OnWarehouseLoaderListener, 
	OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener, 
	OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener, INavigatorController, OnForcedShiftListener, OnPhoneOrdersForOtherShopListener, 
	OnPrintTemplatesServiceListener, OnBonusConsumptionManagerListener, IExternalLineImporter, StockLocatorListener {

	//the mode is used to known if the current document is a sale, a purchase, an order, etc.
	private int mode;

	public boolean isChangingSplit=false;
	public double fixedUnits;
	private ConsumptionInfo currentConsumptionInfo;

	private final IConfiguration configuration;
	private final User user;
	private final SaleEditor saleEditor;
	private final BarCodeEditor barcodeEditor;
	private final ProductLoader productLoader;
	public final LineBuilder lineBuilder;
	public final SplitManager splitManager;
	private final DaoPrices daoPrices;	
	private final DaoTax daoTax;
	private final DaoSale daoSale;
	private final GlobalAuditManager globalAuditManager;
	public final ConsumptionApplier consumptionApplier;
	public final ProductLocator productLocator;
	private final SalesService salesService;

	
	private OnDocumentControllerListener listener;
	
	public List<ProductSize> getProductSizes(int productId, int mode) {

		List<ProductSize> productSizes = null;
		
		// A null list from the loader is returned as is. Unlisted modes return sizes unfiltered.
		switch(mode){
		case 1:
			productSizes = productLoader.getSaleProductSizes(productId);
			if (productSizes!=null){
				// A zero fixedUnits becomes 1 whenever sale sizes load; nonzero values are kept.
				if (fixedUnits==0)
					fixedUnits=1;

				try {
					// The header's nextLinePriceList, when set, wins over the current price list.
					int priceListId = (getCurrentDocument().getHeader().nextLinePriceList != null) ?
							getCurrentDocument().getHeader().nextLinePriceList.priceListId : getCurrentPriceListId();
					productLocator.setPriceListId(priceListId);
					productLocator.loadPricesProductSizes(productSizes, productId);
				} catch (ConnectionException e) {
				}

				//Filtramos los productos sin precio (si se filtran por tarifa) y los no visibles
				for (int i=productSizes.size()-1; i>=0; i--) {
					// Walking from the end lets remove(i) drop entries without shifting indexes
					// still to visit.
					ProductSize size = productSizes.get(i);
					// Sizes without a price are dropped only when filterDishesByPriceList is on.
					// Hidden sizes are always dropped.
					if ((configuration.getPosTypeConfiguration().filterDishesByPriceList && size.price==null) || size.isNotVisible){
						productSizes.remove(i);
					}
				}			
			}
			break;

		case 2:
		case 5:
		case 10:
		case 11:
			productSizes = productLoader.getPurchaseProductSizes(productId);
			break;

		case 6:
		case 9:
			productSizes = productLoader.getProductSizes(productId);
			if (productSizes!=null)
				for (int i = productSizes.size() - 1; i >= 0; i--) {
					ProductSize size = productSizes.get(i);
					if (size.isNotVisible)
						productSizes.remove(i);
				}
			break;
		default:
			productSizes = productLoader.getProductSizes(productId);			
		}

		return productSizes;
	}	
	
	public boolean allSelectedLinesMustBeBilledByTime(){
		// An empty selection gives false rather than true. A line counts only if it is billed by
		// time and not yet finalized.
		if ((mode==1 || mode==6) && saleEditor.getDocument().getLines().getSelectedLines().size() > 0){
			boolean allIsBilledByTime = true;		
			for (DocumentLine line: saleEditor.getDocument().getLines().getSelectedLines()){
				if (line.timeBillingType == 0 || line.finalizationTime != null){
					allIsBilledByTime = false;
					break;
				}
			}

			return allIsBilledByTime;
		}else
			return false;
	}	

	/**
	 * Counts any time-billed line, finalized or not, unlike the pending checks.
	 */
	public boolean existsSelectedLinesAreBilledByTime(){
		if (mode==1 || mode==6){
			for (DocumentLine line: saleEditor.getDocument().getLines().getSelectedLines()){
				if (line.timeBillingType != 0)
					return true;
			}
		}

		return false;		
	}	
	
	public boolean existsPendingSelectedLinesAreBilledByTime(){
		List<DocumentLine> lines = saleEditor.getDocument().getLines().getSelectedLines();					
		return existsPendingLinesAreBilledByTime(lines);				
	}	
	
	public boolean existsPendingLinesAreBilledByTime(){

		List<DocumentLine> lines = saleEditor.getDocument().getLines();		
		return existsPendingLinesAreBilledByTime(lines);				
	}	
	
	private boolean existsPendingLinesAreBilledByTime(List<DocumentLine> lines){
		// Outside modes 1 and 6 this always returns false.
		if (mode==1 || mode==6){
			for (DocumentLine line: lines){
				if (line.timeBillingType != 0 && line.finalizationTime == null)
					return true;
			}
		}

		return false;		
	}	
	
	public void updateDocumentWithFiscalPrinterData() {
		saleEditor.updateDocumentWithFiscalPrinterData();
	}	
	
	public void updateObservations(String newObservations){
		if (saleEditor!=null)
			saleEditor.updateObservations(newObservations);
	}

	public void saveDocumentComments(List<Comment> comments) {
		String documentId = getCurrentDocument().getHeader().getDocumentId().toString();
		daoSale.saveDocumentComments(documentId, comments);
	}	

	public boolean existsOfferCoupon(String couponCode){
		return daoPrices.existOfferCoupon(couponCode);
	}
	
	public void setOfferCoupon(String couponCode){
		saleEditor.setOfferCoupon(couponCode);
	}	
		
	public void checkConsumption(String consumptionId, boolean mustContinueSearching){

		// Set before every check so the applier's callbacks come back to this controller.
		consumptionApplier.setListener(this);
		if (consumptionApplier.isUsingConsumptions())
			consumptionApplier.checkConsumptionInfo(getCurrentDocument(), consumptionId);
		else{
			if (mustContinueSearching)
				listener.onMustContinueSearching(consumptionId);
		}
	}
	
	public void handleScaleQr(String qrTicket){

		if (qrTicket == null)
			return;
		// The raw QR goes through replaceSpecialChars before it is audited and parsed.
		String checkedQr = StringUtils.replaceSpecialChars("https>&&", qrTicket);
		globalAuditManager.audit("SALE - LOCATE PRODUCT BY QR", "QR: " + checkedQr);
		// Parsing and product lookup run on a worker thread, so onScaleQrRead reaches the listener
		// off the caller's thread. Any exception, including a missing QR field, is audited and
		// reported as a failed read with its message.
		new Thread(() -> {
			try {
				HashMap<Integer, String> qrDataFields = DocumentCodesParser.getQrValuesFromScaleQr(configuration, checkedQr, globalAuditManager);
				// When calculation parameters are missing, field 1 is only used to locate the
				// product by reference and no line is built. Otherwise field 1 is looked up as a
				// barcode and the line is built from the QR fields. Both paths report success.
				if (DocumentCodesParser.areCalculationParametersMissing(qrDataFields))
					locateProductByReference(qrDataFields.get(1));
				else {
					setHioScaleQRLinesIntoCurrentDocument(DocumentCodesParser.getLineFromScaleQR(locateByBarCode(qrDataFields.get(1)),
							qrDataFields, globalAuditManager));
				}
				listener.onScaleQrRead(true, "");
			} catch (Exception ex) {
				globalAuditManager.audit(" QR - EXCEPTION", ex.getMessage());
				listener.onScaleQrRead(false, MsgCloud.getMessage("QRReadingError") + " :  " + ex.getMessage());
			}
		}).start();
	}

	@Override
	public void onConsumptionInfo(ConsumptionInfo consumptionInfo) {
		
		//check if there is a consumption for this consumption card 
		currentConsumptionInfo = null;
		
		// currentConsumptionInfo is kept even when an error is reported below. The checks run in
		// order and the first one that matches wins. A valid consumption with mustApplyMaxUses and
		// more than one use asks the user how many to apply; otherwise one use is applied.
		if (consumptionInfo.exists){
			currentConsumptionInfo = consumptionInfo;
			if (consumptionInfo.isExpired)
				listener.onException(new Exception(MsgCloud.getMessage("ConsumptionHasExpired")));
			else if (consumptionInfo.isEntryTicket)
				listener.onException(new Exception(MsgCloud.getMessage("InvalidConsumption")));				
			else if (consumptionInfo.uses == 0)
				listener.onException(new Exception(MsgCloud.getMessage("ConsumptionAlreadyUsed")));
			else if (consumptionInfo.availableProducts == 0)
				listener.onException(new Exception(MsgCloud.getMessage("NotFoundAnyProductToApplyConsumption")));
			else if (consumptionInfo.mustApplyMaxUses && consumptionInfo.uses > 1)
				//in this case is necessary to ask the nº of uses to apply
				listener.onConsumptionQuery(consumptionInfo);
			else{			
				//apply the consumption once
				consumptionApplier.applyConsumption(getCurrentDocument(), consumptionInfo.consumptionId, 1);
			}
		}else
			listener.onMustContinueSearching(consumptionInfo.consumptionId);
	}
	
	//appliesConsumption for the consumption card located at onConsumptionInfo, applying the minimun number between the available uses and the desired uses
	public void applyCurrentConsumption(int desiredUses){
		// Applies the smaller of available and desired uses: 3 available and 5 desired gives 3.
		// Requires onConsumptionInfo to have stored a consumption first.
		int usesToApply = (currentConsumptionInfo.getAvailableUses() < desiredUses)?
				currentConsumptionInfo.getAvailableUses() : desiredUses;
		
		//applies the minimun number of desired and available uses
		consumptionApplier.setListener(this);
		consumptionApplier.applyConsumption(getCurrentDocument(), currentConsumptionInfo.consumptionId, usesToApply);
	}	
	
	@Override
	public void onConsumptionApplied(Document doc, int consumptionId, int uses) {
		// The document is saved before the listener hears of the change.
		saleEditor.save();
		if (listener != null){
			listener.onConsumptionApplied(consumptionId, uses);
			listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, doc);
		}
	}

	@Override
	public void OnMustContinueSearching(String consumptionId) {
		if (listener != null)
			listener.onMustContinueSearching(consumptionId);
	}	

	//applies the linked taxes to the document lines
	public void applyLinkedTaxes(){
		
		try{
			
			//removeLinkedTaxes as if it where recalculated, then totalize and then everything is re-added
			removeLinkedTaxes(false);
			
			// Maps the line id string to the linked taxes to add. The map is filled in the first
			// pass and applied in the second, so no line's tax list changes while taxes are still
			// being read.
			HashMap<String, List<Tax>> lineTaxes = new HashMap<>(); 
			
			for (DocumentLine line : getCurrentDocument().getLines()){			
				
				//check if there is some linked tax available, if not, nothing to do here
				int taxPosition = line.getTaxes().getTaxesCount()+1;
				// Linked taxes are numbered after the existing ones. A line with 2 taxes gives its
				// first linked tax position 3, the next 4.
				List<Tax> preLinkedTaxes = new ArrayList<Tax>();
				
				for (DocumentLineTax dlTax : line.getTaxes()){
					
					boolean isAlreadyConsultedInPreLinkedTaxes = false;
					//1.- before attach a tax, check if is not already consulted (for example if there are several countings, the tax is the same)
					for (Tax tax : preLinkedTaxes){
						
						if (tax.taxId == dlTax.taxId){
							isAlreadyConsultedInPreLinkedTaxes = true;
							break;
						}
					}
					
					//2.- if it is not already consulted, check if this product has linked taxes, if so, consult them and add them as pre linked taxes
					if (!isAlreadyConsultedInPreLinkedTaxes){
						
						Tax taxFound = daoTax.getTaxById(dlTax.taxId);  
						if (taxFound.linkedTaxId > 0){

							Tax linkedTax = daoTax.getTaxById(taxFound.linkedTaxId);
							linkedTax.position = taxPosition;
							taxPosition++;
							preLinkedTaxes.add(linkedTax);
						}
					}
				}
				
				//add linked taxes list to the lineTaxes to add them later
				if (!preLinkedTaxes.isEmpty())
					lineTaxes.put(line.lineId.toString(), preLinkedTaxes);
			}
			
			//add pre linked taxes to document
			for (DocumentLine line : getCurrentDocument().getLines()){
				
				List<Tax> preLinkedTaxes = lineTaxes.get(line.lineId.toString());
				
				//add them to the document and totalize
				if ((preLinkedTaxes != null) && !preLinkedTaxes.isEmpty()){
					line.getTaxes().addTaxes(preLinkedTaxes);
					// New taxes get the line's document id and number before the line is
					// recalculated.
					line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);
					saleEditor.calculateLine(line);
				}
			}
			
			// The document is totalled and saved once, after all lines. If an exception occurs
			// earlier, nothing is saved here.
			saleEditor.calculateDocument();
			saleEditor.save();
			
		}catch (Exception ex){
			sendException(ex);
		}
	}
	
	//recalculate a document removing the linked taxes
	public void removeLinkedTaxes(boolean recalculate){
		
		try{
		
			for (DocumentLine line : getCurrentDocument().getLines()){
				
				// Lines with one tax or none are skipped, since a linked tax always sits beside
				// another tax.
				if (line.getTaxes().size() > 1){
					
					//check if there is some linked tax available, if not, nothing to do here
					List<Integer> linkedTaxesList = new ArrayList<>();
					for (DocumentLineTax tax : line.getTaxes()){
						
						Tax taxFound = daoTax.getTaxById(tax.taxId);
						if ((taxFound.linkedTaxId > 0) && (!linkedTaxesList.contains(tax.taxId)))
							linkedTaxesList.add(taxFound.linkedTaxId);
					}
					
					List<DocumentLineTax> linkedTaxes = new ArrayList<>();
					for (DocumentLineTax tax : line.getTaxes())
						if (linkedTaxesList.contains(tax.taxId))
							linkedTaxes.add(tax);
					
					//move the linked taxes of the line to the deleted ones and recalculate the line
					line.getTaxes().getDeletedLines().addAll(linkedTaxes);
					// Removed taxes are kept in the deleted list rather than simply dropped.
					line.getTaxes().removeAll(linkedTaxes);
					
					saleEditor.calculateLine(line);
				}
			}
			
			// With false, totals and storage are left untouched for a caller that will re-add
			// taxes.
			if (recalculate){
				saleEditor.calculateDocument();
				saleEditor.save();
			}
		
		}catch (Exception ex){
			sendException(ex);
		}
	}
	
	public void changeCurrentDocumentIndex(UUID guid) {
		splitManager.changeCurrentDocumentIndex(guid);
	}
	
	public void removeCurrentAndGoToNext(){
		splitManager.removeCurrentAndGoToNext();
		
		// An index below 0 means no split is left. The room and table are read from the editor's
		// document, which still holds the split just removed. A table is unlocked; otherwise the
		// document is reported finished.
		if ( (splitManager.getCurrentDocumentIndex() < 0) || areAllSplitsEmpty()){
			
			if (saleEditor.getDocument() != null){
				int idRoom = saleEditor.getDocument().getHeader().roomId;
				int idTable = saleEditor.getDocument().getHeader().tableId;

				if (idTable > 0)
					unlockTable(idRoom, idTable);
				else
					sendDocumentFinished();
			}else
				sendDocumentFinished();
		}else {
			globalAuditManager.audit("SALE - NEXT SPLIT DOC",
					"Documents left: " + splitManager.getSplitCount(),
					splitManager.getCurrentDocument());
			saleEditor.setDocument(splitManager.getCurrentDocument());
		}
	}
	
	//returns the number of split documents
	@Override
	public int getSplitDocumentCount() {
		return splitManager.getDocumentCount();
	}

	//return true if all splits are empty (without data)
	public boolean areAllSplitsEmpty(){
		if (splitManager != null && splitManager.getSplitDocuments() != null) {
			//Verifying if saved documents are empty
			List<Document> auxListDocuments = new ArrayList<>(splitManager.getSplitDocuments());
			for (Document splitDocument : auxListDocuments) {
				if (!splitDocument.isEmpty()) {
					return false;
				}
			}
		}
		return true;
	}

	//return true if all splits are totalized or not
	public boolean areAllSplitDocumentsTotalized(){
		if (splitManager.areAllDocumentsTotalized())
			return true;
		else
			return false;
	}
	
	//move to the next split
	@Override
	public void nextSplitDocument() {
		if (splitManager.gotoNextDocument()){
			globalAuditManager.audit("SALE - NEXT SPLIT", "Load next document", splitManager.getCurrentDocument());
			// The flag is set before setDocument and is not reset here.
			this.isChangingSplit=true;
			saleEditor.setDocument(splitManager.getCurrentDocument());
		}
	}

	//move to the previous split
	@Override
	public void previousSplitDocument() {
		if (splitManager.gotoPreviousDocument()){
			globalAuditManager.audit("SALE - PREVIOUS SPLIT", "Load previous document", splitManager.getCurrentDocument());
			this.isChangingSplit=true;
			saleEditor.setDocument(splitManager.getCurrentDocument());
		}
	}
	
	//create a new split document
	public void newSplitDocument() {

		// The new sale is registered as a split before the service charge is applied to it.
		if (canSplitCurrentDocument()) {
			this.isChangingSplit = true;
			saleEditor.newSale();
			splitManager.addDocument(saleEditor.getDocument());

			saleEditor.applyServiceCharge();
		} else
			sendException(new Exception(MsgCloud.getMessage("CannotSplitSale")));
	}

	//returns if the current document can be split
	public boolean canSplitCurrentDocument(){
		
		//not allowed when module 3 or 8 is active, unless the document has an alias or a table,
		//a hairdresser or schedule license is used or the pos is in lite mode
		boolean isDocumentColumnedIn1 = (getCurrentDocument().getHeader().alias != null && !getCurrentDocument().getHeader().alias.isEmpty());
					
		// Splitting is refused only when every condition holds: module 3 or 8 is active, there is
		// no alias, tableId is 0 or less, neither license applies, and lite mode is off.
		return !(((configuration.getPos().isModuleActive(3))||(configuration.getPos().isModuleActive(8)))&&
				(!isDocumentColumnedIn1)&&
				(getCurrentDocument().getHeader().tableId <= 0)&&
				(!configuration.isHairDresserLicense())&&
				(!configuration.isHioScheduleLicense())&&
				(!configuration.getLocalConfiguration().isLiteMode));

	}
	
	public boolean isAvailableStock(int productId) {
		boolean isApplyStockControl = false;

		// Stock control applies in modes 1, 7, 8 and 9. It is skipped only when selling without
		// stock is allowed and the user also has permission 140.
		if ((this.mode == 1 || this.mode == 7 || this.mode == 9 || this.mode == 8)
				&& !(configuration.getPosTypeConfiguration().allowSellWithoutStock && user.hasPermission(140))) {
			isApplyStockControl = true;
		}

		// With the cloud server offline, no check is made and the method always returns true.
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && isApplyStockControl) {
			double availableStock = productLocator.getAvailableStock(productId, configuration.getSaleWarehouseId());
			// Only negative stock is rejected, so zero passes. On rejection the line being built
			// is cleared before the error is sent.
			if (availableStock < 0) {
				lineBuilder.clearCurrentLine();
				listener.onException(new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n" +
						MsgCloud.getMessage("Stock") + " : " + availableStock));

				return false;
			}
		}

		return true;
	}
	
	public void generateSelectedDocumentProductsBarcode(final ProductLabelPrintingConfiguration labelConfiguration){
		new Thread(() -> {
            // Runs on a new thread so the blocking wait() inside does not hold up the caller.
            // onBarcodesAreGenerated fires only after every selected line has been handled.
            generateDocumentProductsBarcode(labelConfiguration, getCurrentDocument().getLines().getSelectedLines());
            if (listener != null)
                listener.onBarcodesAreGenerated();
        }).start();
	}	
	
	/**
	 * Runs on the calling thread and blocks it until each missing barcode has been saved.
	 */
	public void generateDocumentProductsBarcodeSync(final ProductLabelPrintingConfiguration labelConfiguration){
		
		//generate barcode for all lines
		generateDocumentProductsBarcode(labelConfiguration, getCurrentDocument().getLines());
	}
	
	private void generateDocumentProductsBarcode(ProductLabelPrintingConfiguration labelConfiguration, List<DocumentLine> lines){

		int productId, productSizeId;

		//generate barcode for the given lines
		EAN13ProductBarcodeGenerator generator = new EAN13ProductBarcodeGenerator();

		// The monitor is held for the whole loop because wait() and the notify() in onBarCodeSaved
		// both require owning this object's lock.
		synchronized (this) {
			for (DocumentLine line: lines){
				productSizeId = line.productSizeId;
				productId = line.productId;

				// Only the size whose id matches the line can get a barcode. The loop stops at the
				// first match, and sizes that already have a barcode are left as they are.
				for (ProductSize productSize: productLocator.getProductWithSizesAndBarcodes(productId).getSizes()){
					if (productSize.productSizeId == productSizeId){
						if (!productSize.hasBarCode()){
							line.productBarcode = generator.generateProductBarcode(labelConfiguration.getBarcodePrefix(), productSizeId);
							barcodeEditor.addAndSaveBarCode(productId, productSizeId, line.productBarcode);
							//wait until onBarCodeSaved notifies the barcode is saved
							try {
								// Blocks this thread until onBarCodeSaved calls notify(). wait()
								// releases the monitor, so the callback can enter its synchronized
								// block. Barcodes are therefore saved one at a time, in line
								// order. An interrupt only ends the wait, and the loop goes on
								// with the next line.
								wait();
							} catch (InterruptedException e) {
							}
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public void onBarCodeSaved(int productId, int productSizeId, String newBarcode) {
		synchronized (this) {
			// Wakes the thread blocked in generateDocumentProductsBarcode so it can move to the
			// next line.
			notify();
		}
	}

	public void printHiOfficeLabels(){
		salesService.printHiOfficeLabels(getCurrentDocument());
	}
}
