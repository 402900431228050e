package icg.android.database.models.total;

import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import java.util.List;
import java.util.Map;

/**
 * Events of the TotalController.
 */
public interface OnTotalControllerListener {

    default void onTotalStateChanged(int state, String message) {
        // ignored by the listeners that do not need it
    }

    default void onUnableToLoadVoucher() {
        // ignored by the listeners that do not need it
    }

    default void onTotalFailed(int messageCode, String errorMessage) {
        // ignored by the listeners that do not need it
    }

    default void onException(String message) {
        // ignored by the listeners that do not need it
    }

    default void onException(Exception exception) {
        // ignored by the listeners that do not need it
    }

    default void onPaymentMeanLocked(boolean locked) {
        // ignored by the listeners that do not need it
    }

    default void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
        // ignored by the listeners that do not need it
    }

    default void onDocumentLoaded(boolean wasLoaded, Document document, String errorMessage) {
        // ignored by the listeners that do not need it
    }

    default void onPaymentMeanDeleted(DocumentPaymentMean dpm) {
        // ignored by the listeners that do not need it
    }

    default void onFiscalPrinterTotalizationStarted(Document document, String controlCode) {
        // ignored by the listeners that do not need it
    }

    default void onTotalizeMustSendToLoyaltyModule(Document document) {
        // ignored by the listeners that do not need it
    }

    default void onTotalizeSplitFinished(Document newDocument) {
        // ignored by the listeners that do not need it
    }

    default void onToastMessage(String message) {
        // ignored by the listeners that do not need it
    }

    default void onMessage(int id, String message) {
        // ignored by the listeners that do not need it
    }

    default void onDocumentChanged(DocumentChangeType changeType, Document document) {
        // ignored by the listeners that do not need it
    }

    default void onPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean dpm) {
        // ignored by the listeners that do not need it
    }

    default void onVoucherException(Exception ex) {
        // ignored by the listeners that do not need it
    }

    default void onVoucherNeedsBalance(Exception ex, LoyaltyCard loyaltyCard) {
        // ignored by the listeners that do not need it
    }

    default void onCustomerLoaded(Customer customer) {
        // ignored by the listeners that do not need it
    }

    default void onLoyaltyCardNotExists(String alias) {
        // ignored by the listeners that do not need it
    }

    default void onVoucherNotExists(String codVoucher) {
        // ignored by the listeners that do not need it
    }

    default void onLoyaltyCardRegistered(String alias) {
        // ignored by the listeners that do not need it
    }

    default void onLoyaltyCardsLoaded(List<LoyaltyCard> loyaltyCards) {
        // ignored by the listeners that do not need it
    }

    default void onBonusReverted() {
        // ignored by the listeners that do not need it
    }

    default void onBonusServicesCleared() {
        // ignored by the listeners that do not need it
    }

    default void onBonusApplied() {
        // ignored by the listeners that do not need it
    }

    default void onKitchenPrinterException(Map<Integer, KitchenTaskError> errors) {
        // ignored by the listeners that do not need it
    }

    default void onKitchenScreenException(Map<Integer, KitchenTaskError> errors) {
        // ignored by the listeners that do not need it
    }
}
