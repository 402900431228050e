package icg.android.selfCheckout;

import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.documentCode.DocumentCodeLineInfo;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.seller.Seller;

import java.math.BigDecimal;
import java.util.List;

/**
 * Events of the SelfCheckoutController for the screen it serves (the kiosk's self-checkout frame
 * or the self-checkout screen). Each screen listens to what it shows, so every event does nothing
 * by default.
 */
public interface SelfCheckoutControllerListener {

    /** The state of the sale changed (SelfCheckoutController.getCurrentState). */
    default void onStateChanged() {
    }

    /** A product was confirmed on the plate and must enter the sale. */
    default void onNewLine(DocumentLine line) {
    }

    /** The lines of a scale ticket were confirmed together. */
    default void onNewLines(List<DocumentLine> lines) {
    }

    /** A scale ticket's QR was read: its lines. */
    default void onQRLines(List<DocumentCodeLineInfo> lines) {
    }

    /** A reading of the secondary (manual) scale. */
    default void onWeightReceived(BigDecimal weight) {
    }

    default void onMessage(String message) {
    }

    default void onSelfQuioskError(String message) {
    }

    /** A code that may be a loyalty card. */
    default void loadLoyaltyCard(String cardNumber) {
    }

    /** The customer waits for an assistant; cancellable when the customer may stop waiting. */
    default void onWaitForAssistanceMode(boolean cancellable) {
    }

    /** The assistant's edit mode started (true) or ended. */
    default void onAssistanceModeSet(boolean editMode) {
    }

    /**
     * An assistant identified (null: the administrator): isWaitingForPayment tells whether the
     * sale was paying, isAdministratorUser whether it was the administrator code.
     */
    default void onSelfCheckoutAssistance(Seller seller, boolean isWaitingForPayment, boolean isAdministratorUser) {
    }

    default void onPaymentMeansLoaded() {
    }

    default void onFamiliesAndSubFamiliesLoaded(List<Family> families) {
    }

    default void onLanguagesLoaded() {
    }

    /** A code the self-checkout did not recognize is looked up as a product reference or barcode. */
    default void onSearchProductByReferenceOrBarcode(String reference) {
    }

    /** The modifiers of a line changed. */
    default void onLineModifiersChanged(DocumentLine line) {
    }
}
