package icg.android.database.models.document;

import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.tpv.entities.consumption.ConsumptionInfo;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.BrokenSale;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.product.TopProduct;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Events of the DocumentController.
 */
public interface OnDocumentControllerListener {

    void onException(Exception exception);

    void onDocumentChanged(DocumentChangeType changeType, Document document);

    default void onDocumentTotalized(Document document, int warningCode, String warningMessage) {
        // ignored by the listeners that do not need it
    }

    void onBrokenSaleLoaded(BrokenSale brokenSale);

    void onMustContinueSearching(String refCode);

    void onLineReady(DocumentLine line);

    void onCheckProductConfirmationMessage(DocumentLine line, boolean isSpecialMessage);

    default void onTotalFailed(int error, String errorMessage) {
        // ignored by the listeners that do not need it
    }

    default void onDocumentFinished() {
        // ignored by the listeners that do not need it
    }

    void onLoyaltyCardLoaded(LoyaltyCard card);

    default void onDocumentsLoadedWithConflicts(List<Document> documents) {
        // ignored by the listeners that do not need it
    }

    default void onPrintOrderTickets(List<Document> orderTicketsToPrint, boolean isCopy) {
        // ignored by the listeners that do not need it
    }

    default void onInventoryFinalized() {
        // ignored by the listeners that do not need it
    }

    void onDiscountReasonLoadedFromCustomer(DiscountReason discountReason);

    void onScaleQrRead(boolean success, String result);

    default void onConsumptionQuery(ConsumptionInfo consumptionInfo) {
        // ignored by the listeners that do not need it
    }

    default void onConsumptionApplied(int consumptionObjectId, int numberOfConsumptionsApplied) {
        // ignored by the listeners that do not need it
    }

    default void onBarcodesAreGenerated() {
        // ignored by the listeners that do not need it
    }

    default void onProductLoadedWithUnitsAndSizeId(Product product, int units, int productSizeId) {
        // ignored by the listeners that do not need it
    }

    void onDiscontinuedProductFound();

    void onProductNotFound(String reference);

    void openEcommerceProductPage(int productId, int variantId);

    default void onProductInfoListFound() {
        // ignored by the listeners that do not need it
    }

    void onModifiersSelectionRequired(double units, int productSizeId, int priceListId, BigDecimal price, boolean canCancel, double discount);

    void onWeightCaptureRequired(DocumentLine currentLine);

    void onHideScaleIfVisible();

    void onServiceLineReady(DocumentLine line, boolean isAllergenPopup);

    void onPurchaseProductFound(DocumentLine line, OrderPrice provider);

    default void askForPriceForLineFromOtherDocument() {
        // ignored by the listeners that do not need it
    }

    void onInventoryProductFound(DocumentLine line, FormatStockInfo formatStockInfo);

    default void onMustEnterUnits(DocumentLine line) {
        // ignored by the listeners that do not need it
    }

    void onMustEnterSerialNumbers(DocumentLine line, boolean isEditingBatchNumbers);

    void onFiscalPrinterTotalizationStarted(Document document, String controlCode);

    default void onTotalizeMustSendToLoyaltyModule(Document document) {
        // ignored by the listeners that do not need it
    }

    void onDocumentSplitTotalized(Document document);

    default void onLastCustomerSalesLoaded(List<Document> result) {
        // ignored by the listeners that do not need it
    }

    default void onTopCustomerProductsLoaded(List<TopProduct> topProductList) {
        // ignored by the listeners that do not need it
    }

    default void onTransferMustBeSendToFiscalModule(Document document, String previousSignature) {
        // ignored by the listeners that do not need it
    }

    default void onPurchaseMustBeSendToFiscalModule(Document document, String previousSignature) {
        // ignored by the listeners that do not need it
    }

    /**
     * A purchase needs its provider before it is totalized.
     */
    default void onSelectProviderBeforeTotalize() {
        // ignored by the listeners that do not need it
    }

    default void onLoyaltyCardNotExists(String alias) {
        // ignored by the listeners that do not need it
    }

    default void handleCustomerOnHoldFlow(LoyaltyCard loyaltyCard) {
        // ignored by the listeners that do not need it
    }

    default void onLoyaltyCardRegistered(String alias) {
        // ignored by the listeners that do not need it
    }

    default void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double remainingPoints) {
        // ignored by the listeners that do not need it
    }

    void onToastMessage(String message);

    default void onHubUnreachable() {
        // ignored by the listeners that do not need it
    }

    void onDocumentLoaded(Document document);

    void onLineChanged(DocumentChangeType changeType, DocumentLine line);

    default void onEditingLineChanged(DocumentLine line) {
        // ignored by the listeners that do not need it
    }

    void onDocumentOnHoldEvent(SaleOnHoldState saleOnHold, String errorText);

    void onPriceListChanged(int newPriceListId);

    default void onEmptyDocumentDeleted() {
        // ignored by the listeners that do not need it
    }

    default void onBlockUserInterface() {
        // ignored by the listeners that do not need it
    }

    default void onSaleOnHoldWithSameAliasFound(boolean saleOnHoldIsOpenAndLocked, UUID originDocUuid, UUID targetDocUuid) {
        // ignored by the listeners that do not need it
    }

    void onPriceEnterRequired(InputPriceTarget inputPriceTarget, Product product);

    default void onLabelTemplatesPrinterConnection(InputStream is, String message) {
        // ignored by the listeners that do not need it
    }

    void onLoyaltyCardsLoaded(List<LoyaltyCard> cards);

    default void onBonusReverted() {
        // ignored by the listeners that do not need it
    }

    default void onBonusServicesCleared() {
        // ignored by the listeners that do not need it
    }

    default void onBonusApplied() {
        // ignored by the listeners that do not need it
    }

    default void onStockByLineLoaded() {
        // ignored by the listeners that do not need it
    }

    default void onQrIdLoaded(String qrID) {
        // ignored by the listeners that do not need it
    }

    default void onNextAliasLoaded(String alias) {
        // ignored by the listeners that do not need it
    }

    default void onOrderToReceiveHeadersLoaded(List<DocumentHeader> headers) {
        // ignored by the listeners that do not need it
    }

    void onDocumentLocked(String message);

    void onExportPhoneOrderDocumentForOtherShopFinished(boolean exported, String errorMessage);

    default void hideProgressDialog() {
        // ignored by the listeners that do not need it
    }

    void onProductSizeStockLoaded(ProductStockRecord psr);

    default void onFiscalizeSalesOnHold(List<Document> saleOnHoldDocument) {
        // ignored by the listeners that do not need it
    }

    void onMultipleProductsFound(String productReference, List<Product> products);

    void onProductSizedFound(Product product, List<ProductSize> sizes);

    default void onCustomerIndicatorsLoaded(CustomerIndicators customerIndicators) {
        // ignored by the listeners that do not need it
    }

    void onKitchenPrinterException(Map<Integer, KitchenTaskError> errorsMap);

    void onKitchenScreenException(Map<Integer, KitchenTaskError> errorsMap);

    default void onLabelDesignLoaded(LabelDesign labelDesign) {
        // ignored by the listeners that do not need it
    }

    default void onLabelDesignsLoaded(List<LabelDesign> labelDesigns) {
        // ignored by the listeners that do not need it
    }
}
