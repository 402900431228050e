package icg.android.database.models.document;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.IDocumentEditor;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.OnLabelsListEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.TransferEditorListener;
import icg.android.database.models.document.documentLoader.CloudCustomerInfoLoader;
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
import icg.android.database.models.stock.StockLocator;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.total.LoyaltyCardDiscountManager;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.user.User;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.hub.SalesOnHoldService;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.product.ProductAssociationManager;
import icg.android.database.services.room.DaoRoom;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.CustomerSummary;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductList;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.warehouse.Warehouse;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener, OnLineBuilderListener, OnCustomerLoaderListener,
        OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, OnDocumentBlenderListener, OnLabelDesignLoaderListener, OnBarCodeEditorListener,
        OnProductLoaderListener, OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener,
        OnProductInfoListener, OnWarehouseLoaderListener, OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener,
        ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener,
        TotalSplitterListener, TransferEditorListener, INavigatorController, OnForcedShiftListener, OnPhoneOrdersForOtherShopListener, OnPrintTemplatesServiceListener,
        OnBonusConsumptionManagerListener, IExternalLineImporter, StockLocatorListener {
    private OnDocumentControllerListener listener;
    private int mode;
    public IDocumentEditor documentEditor;

    public final LineBuilder lineBuilder;
    public final TotalGenerator totalGenerator;
    public final ProductLocator productLocator;

    private final IConfiguration configuration;
    private final User user;
    private final SaleEditor saleEditor;
    private final InventoryEditor inventoryEditor;
    private final DaoPaymentMean daoPaymentMean;
    public final DaoRoom daoRoom;
    private final GlobalAuditManager globalAuditManager;

    private final LoyaltyCardDiscountManager loyaltyCardDiscountManager;

    private final ProductAssociationManager productAssociationManager;

    private final DaoProduct daoProduct;
    private final SalesOnHoldService salesOnHoldService;

    private final CloudCustomerInfoLoader cloudCustomerInfoLoader;
    private final StockLocator stockLocator;

    private boolean useRoomScreen = false;
    private boolean canModifyNotNewLines = true;

    public void forzeTicket() {
        totalGenerator.forzeTicket(true);
    }

    public void forzeDeliveryNote() {
        totalGenerator.forzeDeliveryNote(true);
    }

    public void forzeSaleOrder() {
        totalGenerator.forzeSaleOrder(true);
    }

    /**
     * Clears every forced type, including invoice, which has no forcing method of its own here.
     */
    public void unforzeDocumentType() {
        totalGenerator.forzeInvoice(false);
        totalGenerator.forzeTicket(false);
        totalGenerator.forzeDeliveryNote(false);
        totalGenerator.forzeSaleOrder(false);
    }

    private OnForcedShiftListener forcedShiftListener;

    /**
     * Outside mode 1, with the room screen in use, or with premium hairdresser features enabled,
     * nothing is requested and the listener is never called.
     */
    public void loadForcedShift(OnForcedShiftListener listener) {
        if (mode == 1 && !useRoomScreen && !configuration.usePremiumHairDresserFeatures()) {
            forcedShiftListener = listener;
            salesOnHoldService.getSaleForcedShift();
        }
    }

    /**
     * The listener is served once and then cleared. A result that arrives with no pending listener
     * is dropped.
     */
    @Override
    public void onForcedShiftLoaded(ScheduleShift forcedShift) {
        if (forcedShiftListener != null) {
            forcedShiftListener.onForcedShiftLoaded(forcedShift);
            forcedShiftListener = null;
        }
    }

    /**
     * Only the header minimum is consulted first. When it is zero or less, the minimum configured
     * on the room element for the document's room and table decides. Any exception counts as no
     * minimum.
     */
    public boolean documentHasMinAmount() {
        try {
            if (getCurrentDocument() != null) {
                if (getCurrentDocument().getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
                    return true;
                } else {
                    int roomId = saleEditor.getDocument().getHeader().roomId;
                    int tableId = saleEditor.getDocument().getHeader().tableId;
                    RoomElement roomElement = daoRoom.getRoomElement(roomId, tableId);
                    return roomElement != null && roomElement.hasMinAmount();
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }


    public double calculateAmountToDiscount() {
        return loyaltyCardDiscountManager.calculateAmountToDiscount(getCurrentDocument(), getLoyaltyCard());
    }

    public void addLoyaltyCardDiscountProduct(int productId, double amount) {
        loyaltyCardDiscountManager.addLoyaltyCardDiscountProduct(getCurrentDocument(), productId, amount, getLoyaltyCard());
    }

    public boolean refundLoyaltyCardDiscount() {
        return loyaltyCardDiscountManager.refundLoyaltyCardDiscount(getCurrentDocument(), getLoyaltyCard());
    }

    public void setLoyaltyCardDiscountListener(OnLoyaltyCardDiscountListener listener) {
        loyaltyCardDiscountManager.setListener(listener);
    }

    /**
     * Both conditions must hold: the shop setting is on and the document has lines returned from
     * an ICG sale.
     */
    public boolean isExternalReturnOnlyCash() {
        return configuration.getShopConfiguration().externalReturnOnlyCash && getCurrentDocument().hasReturnedLinesFromICGSale();
    }

    /**
     * The flag is set only on products whose line does not already use serial numbers. An
     * exception stops the remaining lines.
     */
    public void setUseSerialNumbers(List<DocumentLine> lines) {
        try {
            for (DocumentLine line : lines) {
                if (!line.useSerialNumbers()) {
                    daoProduct.setUseSerialNumbers(line.productId);
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * The factor is the format measure times the measuring unit factor, for example 0.5 × 1000 =
     * 500. It falls back to 1 when the size is missing or the lookup fails.
     */
    private double getMeasuringUnitFactor(int productSizeId) {
        try {
            ProductSize productSize = daoProduct.getFormatProductSize(productSizeId);
            if (productSize != null)
                return productSize.getFormatMeasure().multiply(productSize.getMeasuringUnitFactor()).doubleValue();
        } catch (Exception e) {
            sendException(e);
        }
        return 1;
    }

    public ProductStockRecord getStockSync(int productId, int productSizeId) {
        return inventoryEditor.getStockSync(productId, productSizeId);
    }

    /**
     * Returns an empty string when the lookup fails.
     */
    public String getBarCodeSync(int productId) {
        try {
            return daoProduct.getBarCode(productId);
        } catch (Exception e) {
            sendException(e);
        }
        return "";
    }

    /**
     * A lookup failure is treated as no such payment mean.
     */
    public boolean existsPaymentMeanThatMustRecalculatePromotions() {
        try {
            return daoPaymentMean.existsPaymentMeanThatMustRecalculatePromotions();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null, not an empty list, when the lookup fails.
     */
    public List<RoomElement> getTablesByName(String tableName) {
        try {
            return daoRoom.getTablesByName(tableName);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * The first line with this size decides the result; later lines with the same size are not
     * looked at.
     */
    public boolean hasProductSizeWithSerialNumbers(int productSizeId) {
        DocumentLines lines = getCurrentDocument().getLines();
        for (DocumentLine line : lines) {
            if (line.productSizeId == productSizeId)
                return !line.getLineSerialNumbers().isEmpty();
        }
        return false;
    }

    /**
     * Returns the first line with this size, or null when there is none.
     */
    public DocumentLine getDocumentLineByProductSizeId(int productSizeId) {
        DocumentLines lines = getCurrentDocument().getLines();
        for (DocumentLine line : lines) {
            if (line.productSizeId == productSizeId)
                return line;
        }
        return null;
    }

    public void loadCustomerSummary(int customerId, int groupId, int accountId) {
        cloudCustomerInfoLoader.loadCustomerSummary(customerId, groupId, accountId);
    }

    /**
     * Each part of the summary is passed on to its own callback, in this order: indicators, top
     * products, then sales.
     */
    @Override
    public void onCustomerSummaryLoaded(CustomerSummary customerSummary) {
        onCustomerIndicatorsLoaded(customerSummary.getIndicators());
        onCustomerTopProductsLoaded(customerSummary.getTopProductList().getList());
        onSalesLoaded(customerSummary.getSalesList().list);
    }

    public void checkStockAndSetWarehouseToSelectedLines(final Warehouse warehouse) {
        // The stock check is skipped only when selling without stock is allowed and the user holds
        // permission 140. Otherwise the stock lookup runs on a new thread, so the continuation,
        // line change events and hideProgressDialog all run off the calling thread.
        if (configuration.getPosTypeConfiguration().allowSellWithoutStock && user.hasPermission(140)){
            continueSetWarehouseToSelectedLines(new ProductStock(), warehouse, false);
        } else {
            new Thread(() -> continueSetWarehouseToSelectedLines(getSelectedLinesStock(warehouse), warehouse, true)).start();
        }
    }

    /**
     * The check covers all current lines that are already in the target warehouse or selected. If
     * it fails, no line is changed, but the lines are still unselected and the progress dialog is
     * still hidden.
     */
    private void continueSetWarehouseToSelectedLines(ProductStock productStock, Warehouse warehouse, boolean checkStock) {

        Map<Integer, Double> stockMap = getStockLines(productStock);

        if(!checkStock || warehouseHasEnoughStock(getCurrentDocument().getLines(), warehouse.warehouseId, stockMap, false)) {
            for (DocumentLine line : getSelectedLines()) {
                line.warehouseId = warehouse.warehouseId;
                line.warehouseName = warehouse.getName();
                // Marking the header is what triggers the save and audit below. When no line was
                // reassigned, nothing is saved unless the header was already modified.
                getCurrentDocument().getHeader().setModified(true);

                if (line.hasModifiers()) {
                    for (DocumentLine modifier : line.getModifiers()) {
                        modifier.warehouseId = warehouse.warehouseId;
                        modifier.warehouseName = warehouse.getName();
                    }
                }

                line.setModified(true);
                onLineChanged(DocumentChangeType.LINE_MODIFIED, line);
            }
        }

        if (getCurrentDocument().getHeader().isModified()) {
            saleEditor.save();
            globalAuditManager.audit("SALE - LINES WAREHOUSE", "Warehouse : " + warehouse.getName());
        }

        unselectAllLines();

        if(listener != null) {
            listener.hideProgressDialog();
        }
    }

    /**
     * Stock is consumed cumulatively through stockMap, so two lines of the same size draw on one
     * shared amount. Only lines of type 0 are checked. Modifiers are checked recursively with
     * checkStockOnModifiers set, so every modifier counts whatever its warehouse or selection. Any
     * exception is reported and treated as not enough stock.
     */
    private boolean warehouseHasEnoughStock(DocumentLines lines, int warehouseId, Map<Integer, Double> stockMap, boolean checkStockOnModifiers) {
        try {
            for (DocumentLine line : lines) {

                if ((line.warehouseId == warehouseId || line.isSelected || checkStockOnModifiers)) {
                    if (line.lineType == 0) {

                        boolean useStock = daoProduct.productUsesStock(line.productId);

                        if (useStock) {
                            if (!hasSufficientStock(line.productSizeId, line.getUnits(), line.getName(), stockMap)) {
                                return false;
                            }
                        }

                        // Modifiers are checked before this line's own units are subtracted. A
                        // modifier with the same size therefore still sees the stock from before
                        // this line.
                        if (!warehouseHasEnoughStock(line.getModifiers(), warehouseId, stockMap, true)) {
                            return false;
                        }

                        if(useStock){
                            reduceStock(stockMap, line.productSizeId, line.getUnits());
                        }
                    }
                }
            }
        } catch (Exception e) {
            if(listener != null){
                listener.onException(e);
            }
            return false;

        }

        return true;
    }

    private void reduceStock(Map<Integer, Double> stockLines, int productSizeId, double units) {
        Double stock = stockLines.get(productSizeId);
        if (stock != null) {
            // Rounds the remaining stock to two decimals so repeated subtractions do not drift;
            // for example, stock 5 minus 1.333 units gives 3.667, which is stored as 3.67.
            double newStock = Math.round((stock - units)*100)/100.0;
            stockLines.put(productSizeId, newStock);
        }
    }

    private boolean hasSufficientStock(int productSizeId, double units, String productName, Map<Integer, Double> stockLines) {
        Double stock = stockLines.get(productSizeId);

        // An empty map, such as the one returned after a failed stock lookup, makes every line
        // pass here.
        if (stock == null) {   //Didn't receive stock for this line, so assume it was correct.
            return true;
        }

        if (stock < units) {
            Exception ex = new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n" + MsgCloud.getMessage("Product") + " : " + productName + ", " + MsgCloud.getMessage("Stock") + " : " + stock);
            listener.onException(ex);
            return false;
        }

        return true;
    }

    /**
     * If a size id appears in more than one record, the last record wins.
     */
    private Map<Integer, Double> getStockLines(ProductStock productStock) {
        Map<Integer, Double> productStockLines = new HashMap<>();
        for (ProductStockRecord record : productStock.getStocks()) {
            productStockLines.put(record.productSizeId, record.stock);
        }
        return productStockLines;
    }

    /**
     * Lines are de-duplicated by the pair of size ids. Modifiers use an "m_" prefixed key so they
     * never collide with line keys. Only modifiers that use stock and have a positive size id are
     * requested. On any failure this returns an empty ProductStock, which lets every line pass the
     * stock check.
     */
    private ProductStock getSelectedLinesStock(Warehouse warehouse) {
        try {
            ArrayList<Product> products = new ArrayList<>();
            List<String> productsAndSizes = new ArrayList<>();

            for (DocumentLine line : getSelectedLines()) {
                if (!productsAndSizes.contains(line.productSizeId + "_" + line.productSizeId2)) {
                    productsAndSizes.add(line.productSizeId + "_" + line.productSizeId2);
                    addProductToList(products, line);
                }

                if (line.hasModifiers()) {
                    for (DocumentLine modifier : line.getModifiers()) {
                        if (daoProduct.productUsesStock(modifier.productId)) {
                            if (modifier.productSizeId > 0 && !productsAndSizes.contains("m_" + modifier.productSizeId)) {
                                productsAndSizes.add("m_" + modifier.productSizeId);
                                addProductToList(products, modifier);
                            }
                        }
                    }
                }
            }

            ProductList productList = new ProductList(products, new ArrayList<>(), new ArrayList<>());
            return productLocator.getAvailableStock(productList, warehouse.warehouseId);
        } catch (Exception e) {
            if(listener != null)
                listener.onException(e);
        }

        return new ProductStock();
    }

    /**
     * The stock request carries both size ids of the line, even when the second one is unset.
     */
    private void addProductToList(List<Product> products, DocumentLine line) {
        Product product = new Product();
        product.productId = line.productId;
        product.isSoldByWeight = line.isProductByWeight;
        ProductSize productSize = new ProductSize();
        productSize.productSizeId = line.productSizeId;
        ProductSize productSize2 = new ProductSize();
        productSize2.productSizeId = line.productSizeId2;
        product.setSizes(new ArrayList<ProductSize>(Arrays.asList(productSize, productSize2)));
        products.add(product);
    }

    /**
     * Only the final associated line is flagged as last. An exception stops the loop, so lines
     * added before it stay in the document and only the error is audited.
     */
    public void processAndAddAssociatedProducts(DocumentLine documentLine) {
        try {
            List<DocumentLine> associatedLines = productAssociationManager.applyAssociatedProducts(getCurrentPriceListId(), getCurrentDocument(), documentLine);

            for (int i = 0; i < associatedLines.size(); i++) {
                DocumentLine associatedLine = associatedLines.get(i);
                boolean isLastLine = i == associatedLines.size() - 1;
                documentEditor.addAssociatedProductLine(associatedLine, isLastLine);
                globalAuditManager.audit("SALE - ASSOCIATED PRODUCT ADDED", "Line added successfully");
            }
        }catch (Exception e) {
            globalAuditManager.audit("SALE - ASSOCIATED PRODUCT ERROR", e.getMessage());
        }
    }

    /**
     * The audit is written before the header changes, so it records the document as it was.
     */
    public void setHeaderWarehouse(Warehouse warehouse) {
        globalAuditManager.audit("SALE - HEADER WAREHOUSE", "Warehouse : " + warehouse.getName(), getCurrentDocument());
        getCurrentDocument().getHeader().wareHouseId = warehouse.warehouseId;
        getCurrentDocument().getHeader().wareHouseName = warehouse.getName();
        getCurrentDocument().setModified(true);
        saleEditor.save();

        if(listener != null) {
            listener.onDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, saleEditor.getDocument());
        }
    }

    @Override
    public void addExternalLine(DocumentLine line) {
        addNewLineFromOtherDocument(line, true, true);
    }

    public DaoProduct getDaoProduct() {
        return this.daoProduct;
    }

    /**
     * Only sold sizes are returned. The list is empty when the product is not found, and the
     * method returns null after a failure.
     */
    public List<ProductSize> getSaleSizesAndPrices(int productId) {
        try {
            List<ProductSize> productSizes = new ArrayList<>();

            Product product = daoProduct.getProductWithSizesAndPrices(productId, getCurrentPriceListId());

            if (product != null) {
                for (ProductSize productSize : product.getSizes()) {
                    if (productSize.isSold)
                        productSizes.add(productSize);
                }
            }

            return productSizes;
        } catch (Exception e) {
            if(listener != null)
                listener.onException(e);

            return null;
        }
    }

    public boolean isCanModifyNotNewLines() {
        return canModifyNotNewLines;
    }

    public void setCanModifyNotNewLines(boolean canModifyNotNewLines) {
        this.canModifyNotNewLines = canModifyNotNewLines;
    }

    public void setDeliveryDate(DocumentLine line) {
        line.setDeliveryDate(lineBuilder.getDeliveryDate());
    }

    /**
     * Applies to the selected lines when there are any, otherwise to every line of the document.
     */
    public void setDeliveryDateOnLines(Date deliveryDate) {
        if(!getSelectedLines().isEmpty()){
            for(DocumentLine line : getSelectedLines())
                line.setDeliveryDate(deliveryDate);
        } else {
            for(DocumentLine line : getCurrentDocument().getLines())
                line.setDeliveryDate(deliveryDate);
        }
    }

    public void setDeliveryDateInLineBuilder(Date deliveryDate) {
        lineBuilder.setDeliveryDate(deliveryDate);
    }

    /**
     * Only the first line matching the zone product and size is treated as delivery. For example,
     * a net of 25.00 with a 3.50 delivery line gives 21.50. Without a match the full net is
     * returned.
     */
    public double getNetAmountExcludingDelivery(Document doc) {
        double netAmount = doc.getHeader().getNetAmount().doubleValue();

        DocumentLine deliveryLine = null;

        for (DocumentLine line : doc.getLines()) {
            if (line.productId == doc.zoneProductId && line.getProductSizeId() == doc.zoneProductSizeId) {
                deliveryLine = line;
                break;
            }
        }

        if (deliveryLine != null) {
            netAmount = netAmount - deliveryLine.getNetAmount().doubleValue();
        }

        return netAmount;
    }

    public void loadProductSizeStock(int productId, int productSizeId){
        stockLocator.loadProductSizeStock(productId, productSizeId);
    }

    @Override
    public void onProductSizeStockLoaded(ProductStockRecord record){
        if(listener != null){
            listener.onProductSizeStockLoaded(record);
        }
    }

    /**
     * Uses the customer's first address, and only when the document, header, customer and a
     * non-empty address list are all present.
     */
    public void setDefaultDeliveryAddressId(){
        if(getCurrentDocument()!=null && getCurrentDocument().getHeader()!=null &&
                getCurrentDocument().getHeader().getCustomer()!= null &&
                getCurrentDocument().getHeader().getCustomer().getAddresses()!=null &&
                !getCurrentDocument().getHeader().getCustomer().getAddresses().isEmpty()){
            Address deliveryAddress = (Address) getCurrentDocument().getHeader().getCustomer().getAddresses().get(0);
            getCurrentDocument().getHeader().deliveryAddressId = deliveryAddress.addressId;
        }
    }

    private enum DeleteReason {
        TOTALIZED_DOCUMENT, EMPTY_DOCUMENT
    }

    /**
     * These callbacks are required by the implemented listener interfaces and deliberately do
     * nothing here.
     */
    @Override
    public void onConnectionHasChecked(int connectionType){}
    @Override
    public void onLoyaltyCardAliasExists(String alias, boolean exists){}
    @Override
    public void onLoyaltyCardBalanceIncremented(LoyaltyCard loyaltyCard, double incrementAmount) {}
    @Override
    public void onLoyaltyCardsLoaded(List<LoyaltyCard> list) {}

}
