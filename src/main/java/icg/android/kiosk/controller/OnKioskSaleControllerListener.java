package icg.android.kiosk.controller;

import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.gateway.PaymentState;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.NotificationType;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.hioscreen.OrderStatus;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.room.RoomElementState;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * Events of KioskSaleController and of its loyalty card manager. Each kiosk screen (the kiosk,
 * the self-checkout and the RFID kiosk) listens to the ones it shows, so every event does nothing
 * by default; KioskSaleController keeps such a listener until a screen sets its own.
 */
public interface OnKioskSaleControllerListener {

    // ------------------------------------------------------------------ sale and lines

    /** The controller is ready: configuration, terminal and devices are loaded. */
    default void onInitialized() {
    }

    default void onCurrentPosLoaded() {
    }

    default void onSaleStarted() {
    }

    default void onSaleRefresh() {
    }

    default void onDocumentLoaded(Document document) {
    }

    default void onDocumentChanged(DocumentChangeType type, Document document) {
    }

    default void onLineChanged(DocumentChangeType type, DocumentLine line) {
    }

    default void onLinesChanged(DocumentChangeType type, List<DocumentLine> lines) {
    }

    /** A line was removed; isLast tells whether it was the last of the lines being removed. */
    default void onLineRemoved(DocumentLine line, boolean isLast) {
    }

    /** A product read or chosen must become a line; with mustRequestConfirmation, ask first. */
    default void onMustAddLineToSale(DocumentLine line, boolean mustRequestConfirmation) {
    }

    default void onMustChangeLineUnits(DocumentLine line, double units) {
    }

    default void onMustRemoveLine(DocumentLine line) {
    }

    /** units added (-1 when one was taken away). */
    default void onProductAddedToDocument(int units) {
    }

    default void onProductSelected(int productId, int productSizeId, BigDecimal units) {
    }

    default void onProductFoundForConsult(Product product, ModifierProduct modifierProduct) {
    }

    default void onProductLocateFinished(boolean isFound, ProductLocatorResult result) {
    }

    default void onSizeSelectionRequired(ProductLocatorResult productLocatorResult) {
    }

    default void onModifiersSelectionRequired(DocumentLine documentLine, int priceListId) {
    }

    /** The text a customer wrote for the line being built. */
    default void onLineReadyAddComment(String comment) {
    }

    default void onCustomerLoaded(Customer customer) {
    }

    default void onCustomerRemoved() {
    }

    default void onMixMatchApplied() {
    }

    default void onMixMatchCanceled() {
    }

    default void cancelOffersAndPromotions() {
    }

    /** Applies the discounts of a discount reason (the customer's). */
    default void applyPromotionsAndDiscounts(int option) {
    }

    default void onDocumentApiProcessed(DocumentAPI.BehaviorType behaviorType, boolean isSuccess, String errorMessage) {
    }

    // ------------------------------------------------------------------ sales on hold and tables

    default void onDocumentSetOnHold() {
    }

    default void onDocumentOnHoldLoaded(boolean checkSubtotal) {
    }

    /** The id of the sale on hold found, null when there is none. */
    default void onDocumentInfoOnHoldLoaded(UUID orderId) {
    }

    default void onTableStateLoaded(RoomElementState roomElementState, LockInfo lockInfo) {
    }

    default void onOrderReadyLoaded(OrderStatus orderStatus) {
    }

    default void onSubtotalFinished() {
    }

    // ------------------------------------------------------------------ payment and totalization

    default void onLoadPaymentMeans() {
    }

    /** The payment mean asks for a tip before charging. */
    default void onPaymentTipRequired(PaymentMean paymentMean) {
    }

    default void onTotalFinished(boolean success, String message) {
    }

    /** Whether the loyalty module finishes the sale after totalization (the editor then leaves it open). */
    default boolean loyaltyListensToAfterTotal() {
        return false;
    }

    default void finalizePaymentWithLoyaltyCard() {
    }

    default void onCashdroPaymentOk() {
    }

    default void onCashdroPaymentCancel() {
    }

    default void onGatewayPayment(boolean error, String message) {
    }

    default void onInternalElectronicPaymentStart() {
    }

    default void onInternalElectronicPaymentOk() {
    }

    default void onInternalElectronicPaymentCancelled() {
    }

    default void onInternalElectronicPaymentException(PaymentState paymentState, String message, int errorId, boolean canRetry) {
    }

    default void onInternalElectronicPaymentMessage(String message, NotificationType notificationType) {
    }

    default void onInternalElectronicPaymentStateChanged(PaymentState paymentState, CallbackResponse callbackResponse) {
    }

    // ------------------------------------------------------------------ loyalty card

    default void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard, boolean showLoyaltyDialog) {
    }

    default void onLoyaltyCardLoadError(String message) {
    }

    /** The card was applied to the sale (null when it was taken away). */
    default void onLoyaltyCardApplied(LoyaltyCard loyaltyCard) {
    }

    default void onLoyaltyCardNotAllProductsOnPriceList() {
    }

    default void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double points) {
    }

    default void onLoyaltyCardBalanceIncreased(LoyaltyCard loyaltyCard, BigDecimal amount) {
    }

    default void onLoyaltyCardBalanceIncreaseFailed(String message) {
    }

    default void onLoyaltyCardSpendBalanceOK(LoyaltyCard loyaltyCard, BigDecimal amount) {
    }

    default void onLoyaltyCardSpendBalanceFailed(String message) {
    }

    /** The loyalty service answered; action is the kiosk action that asked for it. */
    default void onLoyaltyServiceConnectionCheckedOK(int action) {
    }

    default void onLoyaltyServiceConnectionFailed(int action, String message) {
    }

    // ------------------------------------------------------------------ printing, e-mail and devices

    default void onPrintFinished() {
    }

    default void onPrintError(String message) {
    }

    default void onPrintCashInFinished() {
    }

    default void onPrintCashInFailed(String message) {
    }

    default void onFiscalPrinterOk() {
    }

    default void onFiscalError(int action, String message) {
    }

    default void onEmailSent(String email) {
    }

    default void onEmailSendFailed(String email) {
    }

    default void onMailNotValid(String email) {
    }

    default void onDoorControlConnectionError() {
    }

    // ------------------------------------------------------------------ service state and errors

    default void onOutOfService() {
    }

    default void onEndOutOfService() {
    }

    default void onError(String message) {
    }

    default void onException(Exception exception) {
    }

    default void onException(String message) {
    }
}
