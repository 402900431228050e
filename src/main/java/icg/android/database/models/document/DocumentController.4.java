package icg.android.database.models.document;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.IDocumentEditor;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.OnLabelsListEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.TransferEditorListener;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.stockchecker.StockChecker;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.android.database.models.orderReceive.OnReceiveOrderEditorListener;
import icg.android.database.models.orderTicket.OrderTicketEditor;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.productSize.OnBarCodeEditorListener;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.saleOnHold.LocalProxy;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.user.User;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.document.SetSaleOnHoldResult;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.utilities.DateUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DocumentController implements
		OnDocumentEditorListener,
		OnInventoryEditorListener,
		OnProductSearchListener,
		OnLineBuilderListener,
		OnCustomerLoaderListener,
		OnKitchenPrintManagerListener,
		OnKitchenScreenManagerListener,
		OnDocumentBlenderListener,
		OnLabelDesignLoaderListener,
		OnBarCodeEditorListener,
		OnProductLoaderListener,
        OnLabelsListEditorListener,
		OnLoyaltyCardLoaderListener,
		OnLoyaltyCardEditorListener,
		OnCloudCustomerInfoLoaderListener,
		OnProductInfoListener,
		OnWarehouseLoaderListener,
		OnStockListener,
		HubProxyListener,
		TotalGenerator.TotalGeneratorListener,
		ConsumptionApplier.ConsumptionApplierListener,
		OnReceiveOrderEditorListener,
		ProductLocatorListener,
		OnCloudDocumentLoaderListener,
		OnLocalDocumentLoaderListener,
		TotalSplitterListener,
		TransferEditorListener,
		INavigatorController,
		OnForcedShiftListener,
		OnPhoneOrdersForOtherShopListener,
		OnPrintTemplatesServiceListener,
		OnBonusConsumptionManagerListener,
		IExternalLineImporter,
		StockLocatorListener
		{
	
	private OnDocumentControllerListener listener;
	
	private final IConfiguration configuration;
	private final User user;
	private final SaleEditor saleEditor;
	public final LineBuilder lineBuilder;
	private final CustomerLoader customerLoader;
	public final SplitManager splitManager;
	public final KitchenPrintManager kitchenPrintManager;
	public final KitchenScreenManager kitchenScreenManager;
	public final DaoSeller daoSeller;
	private final DaoPos daoPos;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoSale daoSale;
	private final ModifierGroupsLoader groupsLoader;
	
	public final OrderTicketEditor orderTicketEditor;
	private List<Document> orderTickets;
	public final StockChecker stockChecker;
	private final HubProxy hubProxy;
	public final LocalProxy localProxy;
	private final IDocumentLoader documentLoader;
	private final ServiceTypeManager serviceTypeManager;
	public IDocumentEditor documentEditor;

	private int mode;
	/**
	 * Limits and cover number are used when state 145 opens a new table sale.
	 */
	private BigDecimal newMaxAmount;
	private BigDecimal newMinAmount;
	private int newSaleCoverNumber;
	private int priceListFixedByAPI;
	/**
	 * Consumed and zeroed by the next state 140 load.
	 */
	public BigDecimal saleOrderPositiveNetAmount;

	private boolean useRoomScreen = false;
	public boolean isReopeningMode = false;
	private boolean loadingLoyaltyCardAfterLoadDocument = false;
	public boolean recoverLastProductSelectionFilters = false;
	private boolean isModifyingDelivery = false;
	public boolean isModifyingForAvailability = false;
	public boolean isLoadingToDeliver = false;
	public boolean isParkingDocument = false;
	public boolean canRegisterOnHold = false;
	private boolean isPriceListFixedByAPI = false;

	private LoyaltyCard loyaltyCard;
	private String loyaltyCardAlias;

	public boolean processingColorAndSizesMultiSelection = false;

	/**
	 * The header's next-line price list takes precedence over the current one. Any failure is
	 * reported through sendException and returns null, so callers must handle null.
	 */
	public List<ModifierProduct> getModifiersFromGroup(int groupId) {
		try {
			int priceListId;
			if (getCurrentDocument().getHeader().nextLinePriceList != null)
				priceListId = getCurrentDocument().getHeader().nextLinePriceList.priceListId;
			else
				priceListId = getCurrentPriceListId();
			return groupsLoader.getGroupModifiers(groupId, priceListId);
		} catch (Exception ex) {
			sendException(ex);
			return null;
		}
	}

	public void loadDocumentFromTable(int roomId, int tableId, boolean useRoomScreen, String tableText) {
		isLoadingToDeliver = false;

		// The table text is passed only when the room screen is used. This parameter does not
		// change the useRoomScreen field.
		if(useRoomScreen)
			hubProxy.getSaleOnHold(roomId, tableId, tableText);
		else {
			hubProxy.getSaleOnHold(roomId, tableId);
		}
	}	
	
	public void loadDocumentFromLocal(UUID docId, UUID splitId) {		
		this.isLoadingToDeliver = false;
		
		localProxy.getSaleOnHold(docId, splitId);
	}

	@Override
	public void onSaleOnHoldLoaded(SaleOnHoldState state, LockInfo lock, List<Document> documents, String message) {
		recoverLastProductSelectionFilters = false;

		switch (state.state) {
	
		case 140:
			splitManager.reset(documents, 0);
			splitManager.deleteClosedSplitsInOtherPos(documents);

			Integer overridePriceListId = null;

			// The price list captured by reloadDocument() overrides the lock's price list only
			// while reloading. Otherwise a present lock supplies the price list, and a null lock
			// leaves no override.
			if(isReloadingDocument && isPriceListFixedByAPI)
				overridePriceListId = priceListFixedByAPI;
			else {
				if (lock != null)
					overridePriceListId = lock.priceListId;
			}

			// The amount is handed to the freshly loaded document and then zeroed, so it affects
			// only this one load.
			splitManager.getCurrentDocument().setSourceDocPositiveAmount(saleOrderPositiveNetAmount);
			saleOrderPositiveNetAmount = BigDecimal.ZERO;

			saleEditor.setDocument(splitManager.getCurrentDocument(), overridePriceListId, true);
			// Any copy taken by copyDocument before this load is dropped.
			saleEditor.clearDocumentCopy();


			// The conflict check runs only for a locked sale on a real room and table; every other
			// load reports its state directly.
			if(lock!=null && lock.roomId!=0 && lock.tableId!=0 && areDocumentsInConflict(documents)) {
				if(listener!=null)
					listener.onDocumentsLoadedWithConflicts(documents);

			} else
				sendDocumentOnHoldEvent(state, "");
			
			break;		
		
		case 150:
			sendDocumentOnHoldEvent(state, MsgCloud.getMessage("LockedDocument") + " " + lock.posId);
			break;

		case 145:
			if (lock != null) {
				// no sale on hold was found: a new sale is started on the locked table
				newTableSale(lock.roomId, lock.tableId, newSaleCoverNumber, newMinAmount, newMaxAmount);
				// The cover number is used for this one new sale only.
				newSaleCoverNumber = 0;
			}
			sendDocumentOnHoldEvent(state, "");
			break;
		case 200:
			sendDocumentOnHoldEvent(state, message);
			break;

		default:
			break;
		}
	}

	/**
	 * A ConnectionException propagates before the editor's document is replaced.
	 */
	public Document getSale(UUID id) throws ConnectionException {
		Document sale = daoSale.getSale(id);

		saleEditor.setDocument(sale);

		return sale;
	}

	private boolean isReloadingDocument = false;

	public void loadDocumentWithTableInfo(UUID docId, UUID splitId, int roomId, int tableId) {
		isLoadingToDeliver = false;		
		// Nothing is requested unless mode is 1, but the delivery flag is still cleared.
		if (mode == 1)
			hubProxy.getSaleOnHold(docId, splitId, roomId, tableId, false);
	}

	public void loadDocument(UUID docId, UUID splitId) {
		loadDocumentWithTableInfo(docId, splitId, 0, 0);
	}
		
	/**
	 * This bypasses the mode check and does not touch the delivery flag.
	 */
	public HubProxy.SaleOnHoldResult loadDocumentSync(UUID docId, UUID splitId) {
		return hubProxy.getSaleOnHoldSync(docId, splitId);
	}

	public boolean isProcessingColorAndSizesMultiSelection() {
		return processingColorAndSizesMultiSelection;
	}

	public void setProcessingColorAndSizesMultiSelection(boolean processingColorAndSizesMultiSelection) {
		this.processingColorAndSizesMultiSelection = processingColorAndSizesMultiSelection;
	}


	public void loadDeliveryDocument(UUID docId) {
		// Set before loading so onDocumentLoaded forwards the result without sale setup.
		this.isLoadingToDeliver = true;
		
		documentLoader.loadSale(docId);
	}

	/**
	 * An unknown id or a lookup failure counts as not credit.
	 */
	public boolean isCreditPaymentMean(int paymentMeanId) {

		try {
			PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
			return paymentMean != null && paymentMean.isCredit;

		} catch(Exception ex) {
			return false;
		}

	}


	public void setDocumentOnHold() {
		setDocumentOnHold(null);
	}

	public void setDocumentOnHold(String alias) {
		setDocumentOnHold(alias, false);
	}

	/**
	 * If order tickets go to print, only the alias is stored and nothing is saved here. Otherwise
	 * the listener may be asked to fiscalize first. If not, the 110 event is sent before the
	 * asynchronous save begins.
	 */
	public void setDocumentOnHold(String alias, boolean fiscalPrintended) {
		if (finalizeOrderTicket(150, false))
			orderTicketEditor.setAlias(alias);
		else {
			if (canRegisterOnHold && !fiscalPrintended)
				listener.onFiscalizeSalesOnHold(splitManager.getSplitDocuments());
			else {
				sendDocumentOnHoldEvent(new SaleOnHoldState(110), "");
				hubProxy.setSaleOnHold(splitManager.getSplitDocuments(), alias, false);
			}
		}
	}

	/**
	 * This skips the order-ticket and fiscalize steps of setDocumentOnHold.
	 */
	public SetSaleOnHoldResult setOnHoldSync(String alias, boolean fiscalPrintended) {
		return hubProxy.setOnHoldSync(splitManager.getSplitDocuments(), alias, fiscalPrintended);
	}

	/**
	 * Documents whose hubSaleStateId is 5 are kept. The first failure stops the loop, so later
	 * documents stay.
	 */
	public void removeEmptyLocalDocuments() {
		try {
			for(Document document : splitManager.getSplitDocuments())
				if(document.isEmpty() && document.getHeader().hubSaleStateId != 5)
					daoSale.deleteSale(document.getHeader().getDocumentId());

		} catch(Exception ex){
			sendException(ex);
		}
	}

	/**
	 * The alias comes from the order ticket editor, as stored by setDocumentOnHold.
	 */
	public void setDocumentOnHoldAfterFiscalPrinter() {
		sendDocumentOnHoldEvent(new SaleOnHoldState(110), "");
		hubProxy.setSaleOnHold(splitManager.getSplitDocuments(), orderTicketEditor.getAlias(), false);
	}

	@Override
	public void onSaleOnHoldSaved(SaleOnHoldState state, SaleOnHoldInfo info, String message) {
		
		switch (state.state) {
		case 120:
			saleEditor.setRecoverIfCrash(false);

			if (!isReopeningMode)
				setSaleToKitchen();

			// After a successful save a new sale starts, except with the room screen, premium
			// hairdresser, schedule licence, or single-sale-by-seller when not parking.
			if (!useRoomScreen && !configuration.usePremiumHairDresserFeatures() && !configuration.isHioScheduleLicense() && (!configuration.getPosTypeConfiguration().singleSaleBySeller || this.isParkingDocument)) {
				newSale();

				// A parked single-seller sale leaves the new sale with no table.
				if (configuration.getPosTypeConfiguration().singleSaleBySeller && this.isParkingDocument)
					this.getCurrentDocument().getHeader().tableId = 0;
			}

			break;			
		
		case 185:
			// Being locked by a seller blocks the user only without permission 37.
			boolean isLocked = info.isLocked || (info.isLockedBySeller && !user.hasPermission(37));

			sendonSaleOnHoldWithSameAliasFound(isLocked, info.saleId, info.splitId);			
			
			break;
		
		case 200:
			reloadDocument();
			if(message!=null) {
				sendException(new Exception(message));
			}
			break;
			
		case 201:
			reloadDocument();
			break;
		}
		
		// This runs for every state, including ones the switch ignores.
		sendDocumentOnHoldEvent(state, message);
	}

	public void unlockTable(int roomId, int tableId) {
		hubProxy.unLockTable(roomId, tableId);
	}

	public void lockTable(){
		int roomId = this.saleEditor.getDocument().getHeader().roomId;
		int tableId = this.saleEditor.getDocument().getHeader().tableId;
		// The table is locked only when both room and table ids are positive.
		if(roomId>0 && tableId>0)
			hubProxy.lockTable(this.configuration.getPos().posId, this.configuration.getShop().shopId, roomId, tableId);
	}

	@Override
	public void onTableUnlocked(SaleOnHoldState state, String message) {
		// States other than 146 and 200 are ignored.
		switch(state.state){
			case 146:
				sendDocumentFinished();
				break;
			case 200:
				sendDocumentOnHoldEvent(state, message);
				break;
		}
	}

	/**
	 * A repeated alias counts as a conflict unless that document's splitId equals the first
	 * document's splitId, which is only taken when there are two or more documents. Example:
	 * aliases A, A, B with split ids s1, s2, s3 give a conflict at the second A, because s2
	 * differs from s1. An empty list returns false.
	 */
	private boolean areDocumentsInConflict(List<Document> documents){
		List<String> uniqueAliases = new ArrayList<>();
		UUID nextSplitId = null;

		if (documents.size() > 1) {
			 nextSplitId = documents.get(0).getHeader().splitId;
		}

		for(Document currentDocument: documents){
			boolean nextSplitIdIsNull = true;

			if (currentDocument.getHeader().splitId != null && currentDocument.getHeader().splitId.equals(nextSplitId))
				nextSplitIdIsNull = false;

			if (uniqueAliases.contains(currentDocument.getHeader().alias)) {
				if (nextSplitIdIsNull)
					return true;
			} else {
				uniqueAliases.add(currentDocument.getHeader().alias);
			}
		}

		// A single document is never caught by the alias check, because nextSplitId stays null. It
		// is a conflict only when it was edited offline, the local hub is active and more than 30
		// minutes have passed; exactly 30 does not count.
		if (documents.size() == 1) {
			Document doc = documents.get(0);
			if (doc.getHeader().isModifiedOffLine && configuration.getShop().isLocalHubActive()) {
				long minutesPassedFromEdit = DateUtils.getMinutesPassedFromTimestamp(doc.getHeader().getOffLineEditTime());
				if (minutesPassedFromEdit > 30) {
					return true;
				}

			}
		}

		return false;
	}

	public String getSellerName(int sellerId) {
		try {
			String sellerName = daoSeller.getSellerName(sellerId);
			// A null or empty name falls back to the localized "Seller" plus the id; a lookup
			// failure gives the bare id.
			if (sellerName == null || sellerName.isEmpty())
				sellerName = MsgCloud.getMessage("Seller") + " " + sellerId;
			return sellerName;
		}catch(Exception ex) {
			return String.valueOf(sellerId);
		}
	}

	public String getPosName(int posId) {
		try {
			return daoPos.getPosAlias(posId);
		}catch(Exception ex) {
			return String.valueOf(posId);
		}
	}

	public void initializeStockAvailability() {
		// Stock is initialized only for a document with a header, outside delivery and
		// availability editing, and when the checker is active.
		if (saleEditor.getDocument() != null && saleEditor.getDocument().getHeader() != null && !isModifyingDelivery)
			if (!isModifyingForAvailability && stockChecker.isActive)
				stockChecker.initialize(saleEditor.getDocument().getHeader().getDocumentId());
	}

	public void initializeKitchenManagers() {
		if(saleEditor.getDocument()!=null && saleEditor.getDocument().getHeader()!=null && !isModifyingDelivery && !isModifyingForAvailability) {
			kitchenPrintManager.initialize(saleEditor.getDocument());
			kitchenScreenManager.initialize(saleEditor.getDocument());
		}
	}
	
	public void initializeOrderTicket(Document document) {
		// Order tickets are initialized only for a Greek configuration with a table assigned.
		if (configuration.isGreece() && document.getHeader().isTableAssigned()) {
			orderTicketEditor.initialize(document.getHeader().getDocumentId());
		}		
	}
	
	/**
	 * This returns true only when tickets were generated, a listener exists and they can be
	 * printed. The follow-up action is stored before the listener is told to print.
	 */
	public boolean finalizeOrderTicket(int actionAfterOrderTicket, boolean finalizingReservation) {
		if (configuration.isGreece() && serviceTypeManager.canGenerateOrderTicket(saleEditor.getDocument())) {
			orderTickets = orderTicketEditor.generateOrderTickets(splitManager.getSplitDocuments(), finalizingReservation);
			
			if (listener != null && !orderTickets.isEmpty()) {
				setActionAfterOrderTickets(actionAfterOrderTicket);
				listener.onPrintOrderTickets(orderTickets, finalizingReservation);
				return orderTicketEditor.canPrintOrderTickets;
			}			
		}
		
		return false;
	}

	@Override
	public void onDocumentLoaded(Document document) {
		// This check comes before the null check, so a delivery load forwards even a null
		// document. It also skips all tax, customer, loyalty and line builder setup.
		if(this.isLoadingToDeliver) {
			this.sendDocumentLoaded(document);
			return;
		}
				
		if (document == null)
			return;
		
		//se activa el modo de no impuestos en LineBuilder 
		if (document.getHeader().getCustomer() != null) {
			if (document.getHeader().getCustomer().billWithoutTaxes) {
				lineBuilder.setBillWithoutTaxes(true);
				lineBuilder.setExemptTaxId(document.getHeader().getCustomer().exemptTaxId);
			} else {
				lineBuilder.setBillWithoutTaxes(false);
			}

			if (document.getHeader().getCustomer().hasTaxExemption()) {
				saleEditor.setTaxExemption(document.getHeader().getCustomer().taxExemption);
				lineBuilder.setTaxExemption(document.getHeader().getCustomer().taxExemption);
			}

		} else {
			lineBuilder.setBillWithoutTaxes(false);
			lineBuilder.clearTaxExemption();
		}

		// The previous card is cleared before any reload, so a document without a card number ends
		// with no loyalty card.
		loyaltyCard = null;
		loyaltyCardAlias = null;
		if (document.getHeader().customerId != null && document.getHeader().customerId > 0) {
			if (!configuration.getPos().isModuleActive(16)) {
				loadCustomer(document.getHeader().customerId, document.getHeader().getDocumentId().toString());
			}

		}

		document.assignConfirmationMessageIdsFromDocData();

		lineBuilder.setServiceType(document.getHeader().serviceTypeId);

		if(this.documentEditor!=null)
			lineBuilder.setPriceListId(this.documentEditor.getPriceListId());

		lineBuilder.setTaxIncluded(document.getHeader().isTaxIncluded);
		
		// The kitchen order is at least 1 when it applies. For example, a max kitchen order of 0
		// gives 1 and 4 gives 4; in every other case it is 0.
		if (mode == 1 && (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8)))
			lineBuilder.setKitchenOrder(Math.max(document.getMaxKitchenOrder(), 1));
		else
			lineBuilder.setKitchenOrder(0);

		if (document.getHeader().loyaltyCardNumber != null && !document.getHeader().loyaltyCardNumber.isEmpty() && !configuration.getPos().isModuleActive(16)) {
			// The flag is set before loadLoyaltyCard is called, so it is already true when the
			// card result is handled.
			loadingLoyaltyCardAfterLoadDocument = true;
			loadLoyaltyCard(document.getHeader().loyaltyCardNumber);
		}

		sendDocumentLoaded(document);
		sendPriceListChanged(document.getHeader().priceListId);
	}

	@Override
	public void onInventoryFinalized() {
		if(listener!=null)
			listener.onInventoryFinalized();
	}

	/**
	 * The API-fixed flag and price list id are read before the asynchronous reload.
	 * onSaleOnHoldLoaded then reapplies them once the document is replaced.
	 */
	public void reloadDocument() {
		if (getCurrentDocument() != null) {
			isReloadingDocument = true;
			this.isPriceListFixedByAPI = getCurrentDocument().getHeader().isPriceListFixesByAPI;
			this.priceListFixedByAPI = getCurrentDocument().getHeader().priceListId;
			UUID docId = getCurrentDocument().getHeader().getDocumentId();
			UUID splitId = getCurrentDocument().getHeader().splitId;
			localProxy.getSaleOnHold(docId, splitId);
		}
	}

	/**
	 * The values are kept in locals and the reload flag is left untouched, so onSaleOnHoldLoaded
	 * state is not affected. A failure is reported as a 200 event.
	 */
	public void reloadDocumentSync() {
		if (getCurrentDocument() != null) {
			boolean isPriceListFixedByAPI = getCurrentDocument().getHeader().isPriceListFixesByAPI;
			int priceListFixedByAPI = getCurrentDocument().getHeader().priceListId;
			UUID docId = getCurrentDocument().getHeader().getDocumentId();
			UUID splitId = getCurrentDocument().getHeader().splitId;
			try {
				List<Document> documents = localProxy.getSaleOnHoldSync(docId, splitId);
				splitManager.reset(documents, 0);

				Integer overridePriceListId = null;

				if(isPriceListFixedByAPI)
					overridePriceListId = priceListFixedByAPI;

				saleEditor.setDocument(splitManager.getCurrentDocument(), overridePriceListId, true);
			}catch(Exception ex){
				sendDocumentOnHoldEvent(new SaleOnHoldState(200), ex.getMessage());
			}
		}
	}

	/**
	 * This sets the reload flag but does not refresh the API price list fields. Whatever an
	 * earlier reloadDocument() captured still applies.
	 */
	public void reloadDocument(UUID docId, UUID splitId) {
		this.isReloadingDocument = true;
		localProxy.getSaleOnHold(docId, splitId);
	}
	
	public void copyDocument() {
		saleEditor.copyDocument(true);
	}
	
	/**
	 * The order matters. The split manager gets the restored document, payments are dropped and
	 * the stored sale is deleted. The document is flagged new only while it is saved, then
	 * unflagged.
	 */
	public void restoreDocument() {
		if (saleEditor.restoreDocument()) {
			splitManager.exchangeDocument(getCurrentDocument());
			getCurrentDocument().getPaymentMeans().clear();
			saleEditor.delete();
			
			getCurrentDocument().setNew(true);
			saleEditor.save();
			getCurrentDocument().setNew(false);
		}
	}

	public void loadCustomer(int customerId) {
		customerLoader.loadCustomer(customerId);
	}

	public void loadCustomer(int customerId, String docUuidStr) {
		customerLoader.loadCustomer(customerId, docUuidStr);
	}
}
