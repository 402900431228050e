package icg.android.database.models.document;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.IDocumentEditor;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.document.documentEditor.LabelsListEditor;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.OnLabelsListEditorListener;
import icg.android.database.models.document.documentEditor.PurchaseEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.TransferEditor;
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
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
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
import icg.android.database.models.warehouse.WarehouseLoader;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.product.DaoProduct;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.OmnichannelData;
import icg.tpv.entities.label.field.MessageFields;
import icg.tpv.entities.priceValuation.PriceValuationInfo;
import icg.tpv.entities.warehouse.Warehouse;
import java.math.BigDecimal;
import java.util.List;

/**
 * Coordinates document editing for several document kinds. The current mode decides which editor's
 * document getCurrentDocument returns and which editor, if any, documentEditor points to.
 */
public class DocumentController implements OnDocumentEditorListener,
        OnInventoryEditorListener, OnProductSearchListener, OnLineBuilderListener,
        OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, OnDocumentBlenderListener, OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener,
        OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener, OnProductInfoListener,
        OnWarehouseLoaderListener, OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener,
        OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener,
        TotalSplitterListener, TransferEditorListener, INavigatorController, OnForcedShiftListener, OnPhoneOrdersForOtherShopListener,
        OnPrintTemplatesServiceListener, OnBonusConsumptionManagerListener, IExternalLineImporter, StockLocatorListener {

    public IDocumentEditor documentEditor;

    private DeliveryData deliveryData;
    private OmnichannelData omnichannelData;
    private int mode;
    private boolean isDelivery = false;
    private boolean useRoomScreen = false;
    private final ServiceTypeManager serviceTypeManager;
    private boolean isPassingBy;
    private int defaultLabelsNumber = 1;
    private boolean isSearchingProductToOpenInEcommerce = false;
    private boolean loadingLoyaltyCardAfterLoadDocument = false;
    private boolean isReloadingDocument = false;
    public boolean applyiedReturnDocumentIsInvoice = false;
    public boolean recoverLastProductSelectionFilters = false;
    private boolean isModifyingDelivery = false;
    public boolean isModifyingForAvailability = false;
    public boolean isParkingDocument = false;

    public void setSearchingProductToOpenInEcommerce(boolean searchingProductToOpenInEcommerce) {
        isSearchingProductToOpenInEcommerce = searchingProductToOpenInEcommerce && !this.configuration.getPosTypeConfiguration().addProductAutomaticallyAfterScan;
    }

    public boolean isLoadingLoyaltyCardAfterLoadDocument() {
        return loadingLoyaltyCardAfterLoadDocument;
    }

    public void setLoadingLoyaltyCardAfterLoadDocument(boolean loadingLoyaltyCardAfterLoadDocument) {
        this.loadingLoyaltyCardAfterLoadDocument = loadingLoyaltyCardAfterLoadDocument;
    }

    public boolean isReloadingDocument() {
        return isReloadingDocument;
    }

    public void setReloadingDocument(boolean reloadingDocument) {
        isReloadingDocument = reloadingDocument;
    }

    public void setRecoverLastProductSelectionFilters(boolean recoverLastProductSelectionFilters) {
        this.recoverLastProductSelectionFilters = recoverLastProductSelectionFilters;
    }

    public boolean mustRecoverLastProductSelectionFilters() {
        return recoverLastProductSelectionFilters;
    }

    public void setPassingBy(boolean isPassingBy) {
        this.isPassingBy = isPassingBy;
    }

    public boolean isPassingBy() {
        return isPassingBy;
    }

    private final User user;
    private final SaleEditor saleEditor;
    public final PurchaseEditor purchaseEditor;
    private final InventoryEditor inventoryEditor;
    private final TransferEditor transferEditor;
    private final LabelsListEditor labelsListEditor;
    private final IConfiguration configuration;
    public final LineBuilder lineBuilder;
    public final SplitManager splitManager;

    public final WarehouseLoader warehouseLoader;
    private final CashCountBuilder cashCountBuilder;
    public final ProductLocator productLocator;

    private final DaoProduct daoProduct;
    private final LoyaltyCardDiscountManager loyaltyCardDiscountManager;

    public void setForcedPriceListId(int forcedPriceListId){
        saleEditor.forcedPriceListId = forcedPriceListId;
    }

    /**
     * The mode 6 mapping runs first, so later code and the line builder only ever see it as 1 with
     * isDelivery set. This also resets the number of labels to 1.
     */
    public void setDocumentMode(int mode) {
        defaultLabelsNumber = 1;
        // delivery mode works as a sale
        if (mode == 6) {
            isDelivery = true;
            mode = 1;
        }else
            isDelivery = false;

        this.mode = mode;

        // Modes 3, 4 and 11 leave documentEditor null, so no seller is set for them.
        // getCurrentDocument still returns the inventory or labels list document for those modes.
        // Any mode not listed here, such as 12, leaves the previous editor in place.
        switch (mode) {
            case 1:
                saleEditor.updateConfiguration(configuration);
                documentEditor = saleEditor;
                useRoomScreen = this.configuration.isHospitalityWithRoomScreenAsMain();
                break;
            case 2:
            case 5:
            case 8:
            case 9:
            case 7:
            case 10:
                documentEditor = purchaseEditor;
                break;
            case 11:
            case 3:
            case 4:
                documentEditor = null;
                break;
        }
        // The line builder gets the mapped mode, and its current line is discarded so that a
        // half-built line is not carried into a document of another kind.
        if (lineBuilder != null) {
            lineBuilder.setDocumentMode(mode);
            lineBuilder.clearCurrentLine();
        }
        if (documentEditor != null)
            documentEditor.setSeller(user.getSellerId());
    }

    public void updateConfiguration() {
        saleEditor.updateConfiguration(configuration);
    }

    @Override
    public Document getCurrentDocument() {
        // Returns null for any mode not listed. setOmnichannelData, getServiceTypeOfFirstLine and
        // setMeasureInitials dereference the result without a check.
        switch (mode) {
            case 1:
                return saleEditor.getDocument();
            case 3:
            case 11:
                return inventoryEditor.getDocument();
            case 4:
            case 12:
                return labelsListEditor.getDocument();
            case 2:
            case 5:
            case 9:
            case 10:
            case 8:
                return purchaseEditor.getDocument();
            case 7:
                return transferEditor.getDocument();
        }
        return null;
    }

    public PriceValuationInfo getPriceValuationInfo() {
        // Only the purchase-editor modes and mode 7 carry price valuation info. Sale, inventory
        // and labels list modes return null.
        switch (mode) {
            case 2:
            case 5:
            case 8:
            case 9:
            case 10:
                return purchaseEditor.getPriceValuationInfo();
            case 7:
                return transferEditor.getPriceValuationInfo();
        }
        return null;
    }

    public MessageFields getTenderedAndChange(DocumentPaymentMeans paymentMeans){
        return saleEditor.getTenderedAndChange(paymentMeans);
    }

    /**
     * Drops the loyalty card discount and all splits along with the sale, so neither carries over
     * into the next document.
     */
    public void clearDocument(){
        saleEditor.clearDocument();
        loyaltyCardDiscountManager.clearAppliedDiscount();
        clearAllSplits();
    }

    public SaleEditor getSaleEditor() {
        return saleEditor;
    }

    public PurchaseEditor getPurchaseEditor() {
        return purchaseEditor;
    }

    public TransferEditor getTransferEditor() {
        return transferEditor;
    }

    public Customer getCustomer(){
        if(saleEditor.getDocument() != null && saleEditor.getDocument().getHeader() != null) {
            return saleEditor.getDocument().getHeader().getCustomer();
        }

        return null;
    }

    public int getCurrentDocumentSplitCount() {
        return splitManager.getSplitCount();
    }
    public void clearAllSplits() {
        splitManager.clear();
    }

    public int getCurrentPriceListId() {
        return saleEditor.getPriceListId();
    }

    public String getTableNumber(int shopId, int tableNumber){
        if(saleEditor != null){
            return saleEditor.getTableNumber(shopId, tableNumber);
        }

        return String.valueOf(tableNumber);
    }

    public void removeServiceCharge() {
        saleEditor.removeServiceCharge();
    }

    public void editServiceCharge(double amount) {
        saleEditor.editServiceCharge(amount);
    }

    public void setDeliveryData(DeliveryData deliveryData) {
        this.deliveryData = deliveryData;

        if(this.saleEditor != null)
            this.saleEditor.setDeliveryData(deliveryData);

        // The flag is only ever set here, never cleared. Null delivery data, or data without a
        // source document id, leaves it as it was.
        if(deliveryData != null && deliveryData.sourceDocumentId != null && !deliveryData.sourceDocumentId.isEmpty())
            isModifyingDelivery = true;

    }

    public void changeLinesServiceType(DeliveryData deliveryData) {
        if(this.saleEditor != null)
            this.saleEditor.changeLinesServiceType(deliveryData);
    }

    public void updateDocumentWithDeliveryData(DeliveryData deliveryData) {
        if(this.saleEditor != null)
            this.saleEditor.updateDocumentWithDeliveryData(deliveryData);
    }

    public void updateDocumentWithDeliveryData(DeliveryData deliveryData, boolean mustUpdateLines) {
        if(this.saleEditor != null)
            this.saleEditor.updateDocumentWithDeliveryData(deliveryData, mustUpdateLines);
    }

    public DeliveryData getDeliveryData() {
        // Each read refreshes the document id from the current sale header. The customer id is
        // only overwritten when the header has one. This assumes a sale document always has a
        // header.
        if(saleEditor.getDocument() != null){
            if(this.deliveryData != null){
                this.deliveryData.documentId = saleEditor.getDocument().getHeader().getDocumentId().toString();

                if(saleEditor.getDocument().getHeader().customerId != null)
                    this.deliveryData.customerId = saleEditor.getDocument().getHeader().customerId;
            }
        }

        return this.deliveryData;
    }

    public void updateDocumentWithOmnichannelData(OmnichannelData omnichannelData) {
        if(this.saleEditor != null) {
            this.saleEditor.updateDocumentWithOmnichannelData(omnichannelData);

            // A fresh DeliveryData replaces any earlier one and carries only the address id.
            // omnichannelData must not be null here.
            if(serviceTypeManager.isDelivery(omnichannelData.serviceTypeId)) {
                this.deliveryData = new DeliveryData();
                this.deliveryData.addressId = omnichannelData.deliveryAddressId;
                this.saleEditor.updateDocumentDeliveryAddress(this.deliveryData);
            }
        }
    }

    public void setOmnichannelData(OmnichannelData omnichannelData) {
        // Copies the zone minimums onto the current document, which must exist. A null argument
        // only clears the stored data and leaves the document fields as they were.
        if(omnichannelData != null) {
            getCurrentDocument().minZoneAmount = omnichannelData.minOrderAmount;
            getCurrentDocument().minOrderAmountFreeDelivery = omnichannelData.minOrderAmountFreeDelivery;
            getCurrentDocument().zoneProductId = omnichannelData.zoneProductId;
            getCurrentDocument().zoneProductSizeId = omnichannelData.zoneProductSizeId;
        }

        this.omnichannelData = omnichannelData;
    }

    public OmnichannelData getOmnichannelData() {
        return omnichannelData;
    }

    public int getServiceTypeOfFirstLine() {
        if(!getCurrentDocument().getLines().isEmpty()){
            int serviceTypeId = getCurrentDocument().getLines().get(0).serviceTypeId;

            // A first line with service type 0 is reported as 1, so 0 is only returned for a
            // document with no lines. For example, 0 gives 1 and 3 gives 3.
            return serviceTypeId == 0 ? 1 : serviceTypeId;

        } else {
            return 0;
        }
    }

    /**
     * prepares the document for a new sale
     */
    public void newSale() {
        productLocator.notFoundTags.clear();
        recoverLastProductSelectionFilters = false;
        applyiedReturnDocumentIsInvoice = false;
        this.isModifyingForAvailability = false;
        // Splits are cleared before the new sale is created and then reset to the new document.
        // Resetting before newSale would bind them to the old document.
        splitManager.clear();
        saleEditor.newSale();
        splitManager.reset(saleEditor.getDocument());
        //if empty table is configured as a parked document, we will check if we can clean it's table id
        if (this.configuration.getPosTypeConfiguration().singleSaleBySeller && isParkingDocument)
            getCurrentDocument().getHeader().tableId = 0;
        // Runs after the header changes above, because it copies price list, tax and service type
        // from the new header.
        initializeLineBuilder();
        sendPriceListChanged(saleEditor.getPriceListId());
    }

    public void newTableSale(int tableId, int zoneId, int serviceTypeId, BigDecimal personCount, BigDecimal personCountPercent) {
        productLocator.notFoundTags.clear();
        recoverLastProductSelectionFilters = false;
        // Unlike newSale, this keeps applyiedReturnDocumentIsInvoice and
        // isModifyingForAvailability as they are.
        saleEditor.newTableSale(tableId, zoneId, serviceTypeId, personCount, personCountPercent);
        splitManager.clear();
        splitManager.reset(saleEditor.getDocument());
        initializeLineBuilder();
        sendPriceListChanged(saleEditor.getPriceListId());
    }

    private void initializeLineBuilder() {
        lineBuilder.setPriceListId(saleEditor.getDocument().getHeader().priceListId);
        lineBuilder.setTaxIncluded(saleEditor.getDocument().getHeader().isTaxIncluded);
        lineBuilder.setServiceType(saleEditor.getDocument().getHeader().serviceTypeId);
        lineBuilder.setDeliveryDate(null);
        // Tax exemption comes from the customer only when one is set. Otherwise it is reset, so a
        // previous customer's exemption does not apply to this sale.
        if(saleEditor.getDocument().getHeader().getCustomer() != null){
            lineBuilder.setBillWithoutTaxes(saleEditor.getDocument().getHeader().billWithoutTaxes);
            lineBuilder.setExemptTaxId(saleEditor.getDocument().getHeader().getCustomer().exemptTaxId);
            lineBuilder.setTaxExemption(saleEditor.getDocument().getHeader().getCustomer().taxExemption);
        } else {
            lineBuilder.setBillWithoutTaxes(false);
            lineBuilder.setExemptTaxId(0);
            lineBuilder.clearTaxExemption();
        }
    }

    public void contabilizePendingDocuments() {
        cashCountBuilder.execute();
    }

    public void newPurchase() {
        recoverLastProductSelectionFilters = false;
        purchaseEditor.newPurchase();
        // -1 is sent when there is no price list. Elsewhere, a price list id of 0 is turned into
        // -1 before sending.
        sendPriceListChanged(-1);
    }

    public void newOrder() {
        recoverLastProductSelectionFilters = false;
        purchaseEditor.newOrder();
        sendPriceListChanged(-1);
    }

    public void newTransfer(int priceList) {
        recoverLastProductSelectionFilters = false;
        checkWarehouseNames();
        // An explicit price list is set before the transfer is created. Otherwise the transfer is
        // created first and the price list is then set through documentEditor, which must already
        // be non-null from setDocumentMode.
        if(priceList > 0){
            transferEditor.setPriceListId(priceList);
            transferEditor.newTransfer();
            lineBuilder.setPriceListId(priceList);
        }else {
            // uses the shop's transfer price list when configured, otherwise the transfer editor's one
            transferEditor.newTransfer();
            documentEditor.setPriceListId(configuration.getShopConfiguration().shopPriceListTransfer > 0
                    ? configuration.getShopConfiguration().shopPriceListTransfer : transferEditor.getPriceListId());
            lineBuilder.setPriceListId(documentEditor.getPriceListId());
        }
        lineBuilder.setPriceValuationInfo(transferEditor.getPriceValuationInfo());
        // For example, priceList 0 with an editor price list of 4 sends 4, and 0 with 0 sends -1.
        // A negative argument skips the first branch and is sent as it is.
        priceList = priceList == 0 ? transferEditor.getPriceListId() : priceList;
        sendPriceListChanged(priceList == 0 ? -1 : priceList);
    }

    public void newSaleFromQueuedOrder(Document document, int seller, int newShift, int serviceType) {
        recoverLastProductSelectionFilters = false;
        applyiedReturnDocumentIsInvoice = false;
        // The order matters. The sale is created with the queued order's price list, the order's
        // lines are added, the splits are reset to include them, and only then are the line
        // builder and price list taken from the resulting header.
        saleEditor.newSaleFromQueuedOrder(document.getHeader().priceListId, seller, newShift, serviceType);
        saleEditor.setQueuedOrderInfoToSale(document);
        setLinesFromQueuedOrder(document);
        splitManager.clear();
        splitManager.reset(saleEditor.getDocument());
        onDocumentLoaded(saleEditor.getDocument());
        initializeLineBuilder();
        sendPriceListChanged(saleEditor.getPriceListId());
    }

    private void setLinesFromQueuedOrder(Document document) {
        for(DocumentLine queuedOrderLine : document.getLines()){
            addNewLineFromOtherDocument(queuedOrderLine, false, false);
        }
    }

    // loads the warehouses when a configured sale or purchase warehouse has no name yet
    private void checkWarehouseNames() {
        // && binds tighter than ||, so a missing name on either the sale or the purchase warehouse
        // triggers a load.
        if (configuration.getPos().saleWarehouseId != 0 && (configuration.getPos().saleWarehouseName == null || configuration.getPos().saleWarehouseName.isEmpty()) ||
                configuration.getPos().purchaseWarehouseId != 0 && (configuration.getPos().purchaseWarehouseName == null || configuration.getPos().purchaseWarehouseName.isEmpty()))
            warehouseLoader.loadWarehouses(0, 100);
    }

    @Override
    public void onWarehousesLoaded(List<Warehouse> warehouses, int offset, int total, int totalRecords) {
        for (Warehouse warehouse : warehouses){
            if (warehouse.warehouseId == configuration.getPos().saleWarehouseId)
                configuration.getPos().saleWarehouseName = warehouse.getName();
            if (warehouse.warehouseId == configuration.getPos().purchaseWarehouseId)
                configuration.getPos().purchaseWarehouseName = warehouse.getName();
        }
        if (getCurrentDocument() != null && getCurrentDocument().getHeader().wareHouseId == configuration.getPos().saleWarehouseId)
            getCurrentDocument().getHeader().wareHouseName = configuration.getPos().saleWarehouseName;
        else
            if (getCurrentDocument() != null && getCurrentDocument().getHeader().wareHouseId == configuration.getPos().purchaseWarehouseId)
                getCurrentDocument().getHeader().wareHouseName = configuration.getPos().purchaseWarehouseName;
    }

    public void newInventory() {
        recoverLastProductSelectionFilters = false;
        checkWarehouseNames();
        inventoryEditor.newInventory();
        lineBuilder.setPriceListId(configuration.getShopConfiguration().shopPriceListInventory);
        // Valuation info is only taken from the inventory editor when the shop has no inventory
        // price list. Otherwise the line builder keeps its earlier valuation info. The price list
        // sent is the editor's, not the shop's.
        if (lineBuilder.getPriceListId() == 0)
            lineBuilder.setPriceValuationInfo(inventoryEditor.getPriceValuationInfo());
        int priceListId = inventoryEditor.getPriceListId();
        sendPriceListChanged(priceListId == 0 ? -1 : priceListId);
    }

    public void newInventory(int priceListId) {
        recoverLastProductSelectionFilters = false;
        checkWarehouseNames();
        inventoryEditor.newInventory();
        // The given price list is always used with the editor's valuation info and is sent as it
        // is, even when it is 0.
        lineBuilder.setPriceListId(priceListId);
        lineBuilder.setPriceValuationInfo(inventoryEditor.getPriceValuationInfo());
        sendPriceListChanged(priceListId);
    }

    public void newStockAdjustment() {
        recoverLastProductSelectionFilters = false;
        checkWarehouseNames();
        inventoryEditor.newStockAdjustment();
        lineBuilder.setPriceListId(configuration.getShopConfiguration().shopPriceListStockAdjustments);
        if (lineBuilder.getPriceListId() == 0)
            lineBuilder.setPriceValuationInfo(inventoryEditor.getPriceValuationInfo());
        int priceListId = inventoryEditor.getPriceListId();
        sendPriceListChanged(priceListId == 0 ? -1 : priceListId);
    }

    public void newShrinkage() {
        recoverLastProductSelectionFilters = false;
        // mode is set directly, without setDocumentMode. documentEditor and the line builder's
        // mode keep whatever was set before, while getCurrentDocument now returns the purchase
        // editor's document.
        mode = 8;
        checkWarehouseNames();
        purchaseEditor.newShrinkage();
        lineBuilder.setPriceListId(purchaseEditor.getPriceListId());
        lineBuilder.setPriceValuationInfo(purchaseEditor.getPriceValuationInfo());
        int priceListId = purchaseEditor.getPriceListId();
        sendPriceListChanged(priceListId == 0 ? -1 : priceListId);
    }

    public boolean isPriceListValorated(){
        // Returns false when there is no line builder.
        return lineBuilder != null && lineBuilder.isPriceListValorated();
    }

    public void newLabelsList() {
        recoverLastProductSelectionFilters = false;
        checkWarehouseNames();
        // Uses the current mode, so the mode must be set before this is called.
        labelsListEditor.newLabelsList(mode);
        lineBuilder.setPriceListId(labelsListEditor.getPriceListId());
        sendPriceListChanged(-1);
    }

    // completes the measure initials of the current document's lines and their modifiers
    public void setMeasureInitials() {
        // Covers each line and its direct modifiers. The database is only queried when a line has
        // a measuring format and no stored initials, so each such line or modifier costs one
        // lookup.
        for (DocumentLine line : getCurrentDocument().getLines()) {
            // only queries the database when the initials are not already stored in the line
            if (line.measuringFormatId != 0 && line.getMeasureInitials().isEmpty())
                line.measureInitials = daoProduct.getMeasureInitials(line.measuringUnitId);
            for (DocumentLine modifier : line.getModifiers())
                if (modifier.measuringFormatId != 0 && modifier.getMeasureInitials().isEmpty())
                    modifier.measureInitials = daoProduct.getMeasureInitials(modifier.measuringUnitId);
        }
    }

}
