package icg.android.database.models.document;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.bonus.BonusConsumptionManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.document.documentEditor.LabelsListEditor;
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
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
import icg.android.database.models.loyalty.management.LoyaltyCardEditor;
import icg.android.database.models.loyalty.management.LoyaltyCardLoader;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.orderReceive.OnReceiveOrderEditorListener;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.productSize.OnBarCodeEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.total.LoyaltyCardDiscountManager;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.user.User;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.room.DaoRoom;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.room.RoomElement;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Receives callbacks from the editors, loaders and services, and forwards them to one
 * OnDocumentControllerListener and, for card events, to loyaltyCardListener. Every send method
 * does nothing when its listener is null.
 */
public class DocumentController
		implements OnDocumentEditorListener, OnInventoryEditorListener,
		OnProductSearchListener, OnLineBuilderListener, OnCustomerLoaderListener, OnKitchenPrintManagerListener,
		OnKitchenScreenManagerListener, OnDocumentBlenderListener, OnLabelDesignLoaderListener,
		OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener,
		OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener,
		OnProductInfoListener, OnWarehouseLoaderListener, OnStockListener, HubProxyListener,
		TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener,
		OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener,
		OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener, INavigatorController,
		OnForcedShiftListener, OnPhoneOrdersForOtherShopListener, OnPrintTemplatesServiceListener, OnBonusConsumptionManagerListener, IExternalLineImporter, StockLocatorListener {

	private int mode;
	private boolean isPassingBy;
	private LoyaltyCard loyaltyCard;
	public LoyaltyCardListener loyaltyCardListener;
	private final User user;
	private final SaleEditor saleEditor;
	private final InventoryEditor inventoryEditor;
	private final LabelsListEditor labelsListEditor;
	public final LineBuilder lineBuilder;
	public final SplitManager splitManager;
	private final LoyaltyCardLoader loyaltyCardLoader;
	private final LoyaltyCardEditor loyaltyCardEditor;
	private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
	public final DaoRoom daoRoom;
	private String loyaltyCardAlias;
	private OnDocumentControllerListener listener;
	private final IConfiguration configuration;
	/**
	 * Together with loyaltyCardAlias, this marks an asynchronous card load waiting for its types
	 * or card callback.
	 */
	private boolean isLoadingLoyaltyCard = false;
	private boolean loadingLoyaltyCardAfterLoadDocument = false;
	private boolean isReloadingDocument = false;
	private final GlobalAuditManager globalAuditManager;
	private final ApplyCustomerTaxes applyCustomerTaxes;
	private final LoyaltyCardService cardService;
	private final LoyaltyCardDiscountManager loyaltyCardDiscountManager;
	private final BonusConsumptionManager bonusConsumptionManager;

	/**
	 * This is a synchronous lookup. An unknown alias is a silent no-op, unlike loadLoyaltyCard,
	 * which reports onLoyaltyCardNotExist.
	 */
	public void setLoyaltyCard(String alias) {
		LoyaltyCard card = loyaltyCardLoader.loadLoyaltyCardSync(alias);
		if(card != null)
			setLoyaltyCard(card);
	}

	/**
	 * The pending load state is cleared before notifying, so listeners can start a new load
	 * straight away.
	 */
	@Override
	public void onLoyaltyCardNotExist(String alias) {
		isLoadingLoyaltyCard = false;
		loyaltyCardAlias = null;

		if (listener != null)
			listener.onLoyaltyCardNotExists(alias);

		if (loyaltyCardListener != null)
			loyaltyCardListener.onLoyaltyCardNotExists(alias);
	}


	@Override
	public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
		isLoadingLoyaltyCard = false;
		loyaltyCardAlias = null;

		int customerIdFromDocument = 0;
		Document doc = getCurrentDocument();
		if(doc != null && doc.getHeader().customerId != null)
			customerIdFromDocument = doc.getHeader().customerId;

		// Operator precedence matters here: the && terms group first. The card is accepted either
		// when none of the schedule license, distribution license or delivery applies, or when its
		// customer matches the document's. The document customer counts as 0 when there is no
		// document or no customer id.
		if (!configuration.isHioScheduleLicense() && !configuration.isDistributionLicense() && !isDelivery || customerIdFromDocument == loyaltyCard.getCustomerId()) {

			if (loyaltyCard.isExpired()) {
				sendException(new Exception(MsgCloud.getMessage("ExpiredCard")));
			} else if (loyaltyCard.isValid()) {
				// The card may change the customer only when returns allow it, or when it belongs
				// to the document's current customer.
				if (allowChangeCustomerOnReturn() || customerIdFromDocument == loyaltyCard.getCustomerId()) {

					if (!loyaltyCard.getCustomerEmail().isEmpty()) {
						if (doc != null) {
							// customer e-mail document data
							doc.addDocumentData(5000076, loyaltyCard.getCustomerEmail());
						}
					}
					setLoyaltyCard(loyaltyCard);

					// The main listener gets either the on-hold flow or the plain loaded event,
					// never both. loyaltyCardListener is always told.
					if ((configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) && this.listener != null)
						this.listener.handleCustomerOnHoldFlow(loyaltyCard);
					else {
						if (this.listener != null)
							this.listener.onLoyaltyCardLoaded(loyaltyCard);
					}

					if (this.loyaltyCardListener != null)
						this.loyaltyCardListener.onLoyaltyCardLoaded(loyaltyCard);
				} else
					sendException(new Exception(MsgCloud.getMessage("DontAllowLoyaltyCardFromOtherCustomer")));
			} else {
				sendException(new Exception(MsgCloud.getMessage("InvalidCard")));
			}

		} else
			sendException(new Exception(MsgCloud.getMessage("InvalidCustomerForCard")));

	}

	private boolean isDelivery = false;
	public boolean isLoadingToDeliver = false;


	/**
	 * True when configuration allows the change, when there is no customer yet, or when the
	 * document has no return lines.
	 */
	public boolean allowChangeCustomerOnReturn() {
		return configuration.getPosTypeConfiguration().allowChangeCustomerOnReturn || getCustomer() == null || !documentHasReturnLines();
	}

	public void clearDepositPayments(UUID validPin){
		// The audit runs before the spend, so it records the balance about to be returned even if
		// the spend then fails.
		globalAuditManager.audit("CLEAR ADVANCED PAYMENT", "Returned balance: " + getLoyaltyCard().getBalance(), getCurrentDocument());
		try {
			cardService.spendLoyaltyCardBalance(user.getSellerId(), loyaltyCard.getLoyaltyCardId(), validPin, loyaltyCard.getBalance().doubleValue(),
					loyaltyCard.getCurrency().currencyId, new Timestamp(new Date().getTime()), loyaltyCard,  false);

			// Once the balance is spent, the hub state goes back to 0 and the minimum amount to
			// the table's own value. It falls back to zero when the room element is not found.
			getCurrentDocument().getHeader().hubSaleStateId = 0;
			RoomElement roomElement = daoRoom.getRoomElement(getCurrentDocument().getHeader().roomId, getCurrentDocument().getHeader().tableId);
			if(roomElement != null)
				getCurrentDocument().getHeader().minAmount = roomElement.minAmount;
			else
				getCurrentDocument().getHeader().minAmount = BigDecimal.ZERO;

			removeLoyaltyCard();
		}
		catch (Exception ex){
			globalAuditManager.audit("CLEAR ADVANCED PAYMENT", ex.getMessage(), getCurrentDocument());
		}
	}

	@Override
	public void onLoyaltyCardTypesLoaded(List<LoyaltyCardType> e) {
		// This continues a pending loadLoyaltyCard call. It does nothing unless a load is in
		// progress with a non-empty alias, so a types refresh on its own does not load a card.
		if (isLoadingLoyaltyCard) {
            if (loyaltyCardAlias != null && !loyaltyCardAlias.isEmpty())
				loyaltyCardLoader.loadLoyaltyCard(loyaltyCardAlias);
        }
	}

	/**
	 * The document id is used as the new card's id. Returns null without creating anything when no
	 * gift card type exists.
	 */
	public LoyaltyCard createNewLoyaltyCardForTable(){
		String documentId = getCurrentDocument().getHeader().getDocumentId().toString();
		LoyaltyCardType giftCardType = loyaltyCardLoader.loadGiftCardTypeSync();
		if(giftCardType == null)
			return null;

		loyaltyCardEditor.createNewLoyaltyCard(-1, null, documentId, giftCardType);
		LoyaltyCard card = loyaltyCardEditor.saveNewLoyaltyCardSync();
		// The hub state is forced to 5 only while the document has no lines.
		if(getCurrentDocument().getLines().isEmpty() && getCurrentDocument().getHeader().hubSaleStateId != 5)
			getCurrentDocument().getHeader().hubSaleStateId = 5;
		return card;
	}

	public void registerLoyaltyCard(int id, String alias, String loyaltyCardId, LoyaltyCardType loyaltyCardType){
		loyaltyCardEditor.createNewLoyaltyCard(id, alias, loyaltyCardId, loyaltyCardType);
		loyaltyCardEditor.saveCurrentLoyaltyCard();
	}

	public void registerLoyaltyCard(String loyaltyCardId, LoyaltyCardType loyaltyCardType){
		loyaltyCardEditor.createNewLoyaltyCard(-1, null, loyaltyCardId, loyaltyCardType);
		loyaltyCardEditor.saveCurrentLoyaltyCard();
	}

	public void updateLoyaltyCardCustomer(){
		loyaltyCardEditor.updateLoyaltyCardCustomer(getLoyaltyCard());
	}

	public void addSalePoints( LoyaltyCard card){
		loyaltyCardEditor.addSalePoints(getCurrentDocument().getHeader().getDocumentId(), card);
	}

	public boolean addSalePointsSync( LoyaltyCard card, double points){
		return loyaltyCardEditor.addSalePointsSync(getCurrentDocument().getHeader().getDocumentId(), card, points);
	}

	public void changePointsByGift( LoyaltyCard card){
		loyaltyCardEditor.changePointsByGift(getCurrentDocument().getHeader().getDocumentId(), card);
	}

	public boolean changePointsByGiftSync( LoyaltyCard card, double points){
		return loyaltyCardEditor.changePointsByGiftSync(getCurrentDocument().getHeader().getDocumentId(), card, points);
	}

	@Override
	public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {
		if (listener != null)
			listener.onLoyaltyCardRegistered(loyaltyCard.getAlias());

		if (loyaltyCardListener != null)
			loyaltyCardListener.onLoyaltyCardRegistered(loyaltyCard.getAlias());
	}

	@Override
	public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double previousBalance) {
		if (listener != null)
			listener.onLoyaltyCardPointsUpdated(loyaltyCard, previousBalance);
	}


	@Override
	public void onLineChanged(DocumentChangeType type, DocumentLine line) {
		sendLineChanged(type, line);
	}

	@Override
	public void onDocumentChanged(DocumentChangeType type, Document document) {
		sendDocumentChanged(type, document);
	}

	@Override
	public void onPriceListChanged(int priceListId){
		// Only a different price list updates the line builder. A list that cannot be found is
		// treated as tax-excluded. Listeners are notified even when the id is unchanged.
		if (priceListId != lineBuilder.getPriceListId()) {
			PriceList priceList = labelsListEditor.getPriceList(priceListId);
			boolean taxIncluded = priceList != null ? priceList.isTaxIncluded : false;
			lineBuilder.setPriceListId(priceListId);
			lineBuilder.setTaxIncluded(taxIncluded);
		}
		sendPriceListChanged(priceListId);
	}

	public void onNextPriceListChanged(int priceListId){
		sendPriceListChanged(priceListId);
	}


	@Override
	public void onPriceEnterRequired(InputPriceTarget target, Product product) {
		sendPriceEnterRequired(target, product);
	}

	@Override
	public void onException(java.lang.Exception ex) {
		// Pending search and delivery flags are reset so a failed operation does not leave them
		// set.
		setSearchingProductToOpenInEcommerce(false);
		isLoadingToDeliver = false;
		sendException(ex);
	}

	@Override
	public void onToastMessage(String message) {
		if (listener != null)
			listener.onToastMessage(message);
	}

	@Override
	public void onHubUnreachable() {
		sendHubUnreachable();
	}


	public void startSaleWithFiscalPrinter(Document document) {
		document.getHeader().shop = fiscalPrinterHelper.getShop(document.getHeader().shopId);
	}

	public boolean totalizeInventory() {
		// The closed flag is set before saving and stays set even when save returns false.
		inventoryEditor.getDocument().getHeader().isClosed = true;
		return inventoryEditor.save();
	}

	public boolean isGetDocumentOnHoldAvailable(){
		// Fetching a held sale is blocked under premium hairdresser features unless passing by,
		// under schedule or distribution licenses, for assigned tables not sold by a single
		// seller, during delivery, and whenever any split document has lines.
		boolean isConfigurationValidForAssignedTables = configuration.usePremiumHairDresserFeatures() && !isPassingBy;

		return getCurrentDocument() != null && !isConfigurationValidForAssignedTables && !configuration.isHioScheduleLicense() && !configuration.isDistributionLicense() &&  !(getCurrentDocument().getHeader().isTableAssigned() && !documentIsSingleSaleBySeller()) && !isDelivery && (splitManager != null && splitManager.areAllDocumentsEmpty());
	}
	

	public void clearBonusLists(){
		bonusConsumptionManager.clearBonusLists();
	}

	public void loadLoyaltyCard(String alias) {
		isLoadingLoyaltyCard = true;
		loyaltyCardAlias = alias;

		// Loading takes two steps. If card types are not cached yet, only the types are requested
		// here. onLoyaltyCardTypesLoaded then loads the card using the alias stored above, so the
		// alias must be set before this call.
		if(loyaltyCardLoader.getLoyaltyCardTypes().isEmpty())
			loyaltyCardLoader.loadShopLoyaltyCardTypes();
		else
			loyaltyCardLoader.loadLoyaltyCard(alias);
	}

	public void reloadLoyaltyCard() {
		if(loyaltyCard != null)
			setLoyaltyCard(loyaltyCardLoader.loadLoyaltyCardSync(loyaltyCard.getAlias()));
	}

	/**
	 * Clearing the cached types makes the next loadLoyaltyCard fetch them again first.
	 */
	public void clearLoyaltyCardTypes(){
		loyaltyCardLoader.getLoyaltyCardTypes().clear();
	}

	public boolean isLoyaltyCardAssociated(){
		String loyaltyCardNum = getCurrentDocument().getHeader().loyaltyCardNumber;
		return loyaltyCardNum != null && !loyaltyCardNum.isEmpty();
	}

	public String getLoyaltyCardAlias(){
		return getCurrentDocument().getHeader().loyaltyCardNumber != null ? getCurrentDocument().getHeader().loyaltyCardNumber : "";
	}

	public LoyaltyCard getLoyaltyCard(){
		return loyaltyCard;
	}

	public List<LoyaltyCardType> getLoyaltyCardTypes(){
		return loyaltyCardLoader.getLoyaltyCardTypes();
	}

	public boolean askToRedeem(){
		return loyaltyCardDiscountManager.askToRedeem(loyaltyCard);
	}

	public String getRedeemMessage(){
		return loyaltyCardDiscountManager.getRedeemMessage(loyaltyCard);
	}

	public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
        // Only mode 1 attaches a card; in any other mode the call is silently ignored. The checks
        // run in order: customer mismatch under the schedule license, then expiry, then validity.
        if (mode == 1) {
			Document doc = getCurrentDocument();
			int customerIdFromDocument = 0;
			if(doc != null && doc.getHeader().customerId != null)
				customerIdFromDocument = doc.getHeader().customerId;

			if (configuration.isHioScheduleLicense() && customerIdFromDocument != loyaltyCard.getCustomerId()) {
				sendException(new Exception(MsgCloud.getMessage("InvalidCustomerForCard")));
			} else if(loyaltyCard.isExpired()){
				sendException(new Exception(MsgCloud.getMessage("ExpiredCard")));
			} else if(loyaltyCard.isValid()){
				// The card is added to the document before the editor receives it, so the document
				// already holds the card when the editor and tax steps run.
				if(doc != null)
					doc.addLoyaltyCard(loyaltyCard);
				this.loyaltyCard = loyaltyCard;
				saleEditor.setLoyaltyCardData(loyaltyCard, false);

				if(loyaltyCard.getCustomer() != null) {
					// Customer taxes are applied only when the list is non-empty. Linked taxes are
					// applied independently of that list.
					if(!loyaltyCard.getCustomer().getTaxes().isEmpty())
						applyCustomerTaxes.execute(doc, loyaltyCard.getCustomer().getTaxes());
					if(loyaltyCard.getCustomer().applyLinkedTax)
						applyLinkedTaxes();
				}
			}
			else  {
				sendException(new Exception(MsgCloud.getMessage("InvalidCard")));
			}
		}
	}

	/**
	 * The editor's card data is cleared first, then the local card and any pending alias.
	 */
	public void removeLoyaltyCard(){
		saleEditor.removeLoyaltyCard();
		loyaltyCard = null;
		loyaltyCardAlias = null;
	}

	private void sendHubUnreachable() {
		if (this.listener != null)
			this.listener.onHubUnreachable();
	}

	@Override
	public void sendException(Exception ex) {
		// On a cloud connection failure during a card load, the typed alias is passed to the sale
		// editor so the sale keeps the card number, and the pending load is dropped. Any other
		// error leaves isLoadingLoyaltyCard set.
		if (isLoadingLoyaltyCard) {
			if (hasProducedAConnectionException(ex)) {
				saleEditor.setLoyaltyCardAlias(loyaltyCardAlias);
				isLoadingLoyaltyCard = false;
				loyaltyCardAlias = null;
			}
		}

		// These flags are cleared on every error, whatever its source.
		loadingLoyaltyCardAfterLoadDocument = false;
		isReloadingDocument = false;

		if (this.listener != null)
			this.listener.onException(ex);
	}

	private boolean hasProducedAConnectionException(Exception e){
		// A connection failure is recognised by the localized message text being contained in the
		// exception message. An exception with a null message never counts.
		return e.getMessage() != null && e.getMessage().contains(MsgCloud.getMessage("CloudServerUnreachable"));
	}

	private void sendDocumentLoaded(Document document) {
		// Any applied card discount is cleared before listeners see the newly loaded document.
		loyaltyCardDiscountManager.clearAppliedDiscount();

		if (this.listener != null)
			this.listener.onDocumentLoaded(document);
	}

	private void sendLineChanged(DocumentChangeType type, DocumentLine line) {
		if (this.listener != null)
			this.listener.onLineChanged(type, line);
	}

	private void sendDocumentChanged(DocumentChangeType type, Document document) {
		if (this.listener != null)
			this.listener.onDocumentChanged(type, document);
	}

	private void sendEditingLineChanged(DocumentLine line) {
		if (this.listener != null)
			this.listener.onEditingLineChanged(line);
	}

	private void sendDocumentOnHoldEvent(SaleOnHoldState state, String saleName) {
		if (this.listener != null)
			this.listener.onDocumentOnHoldEvent(state, saleName);
	}

	public void sendPriceListChanged(int priceListId) {
		if (this.listener != null)
			this.listener.onPriceListChanged(priceListId);
	}

	private void sendDocumentFinished() {
		if (this.listener != null)
			this.listener.onDocumentFinished();
	}

	private void sendEmptyDocumentsDeleted() {
		if (this.listener != null)
			this.listener.onEmptyDocumentDeleted();
	}

	private void sendBlockUserInterface() {

		if (this.listener != null)
			this.listener.onBlockUserInterface();
	}

	private void sendonSaleOnHoldWithSameAliasFound(boolean isBluetoothWithReceiptPendingActive, UUID documentId, UUID documentIdWasntProcess) {
		if (this.listener != null)
			this.listener.onSaleOnHoldWithSameAliasFound(isBluetoothWithReceiptPendingActive, documentId, documentIdWasntProcess);
	}

	private void sendPriceEnterRequired(InputPriceTarget target, Product product) {
		if (this.listener != null)
			this.listener.onPriceEnterRequired(target, product);
	}

	@Override
	public void onSendDataToKitchenPrinterFails(Map<Integer, KitchenTaskError> errorList) {
		if (this.listener != null)
			this.listener.onKitchenPrinterException(errorList);
	}
}
