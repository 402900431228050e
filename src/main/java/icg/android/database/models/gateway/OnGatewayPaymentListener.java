package icg.android.database.models.gateway;

import icg.android.database.models.gateway.PaymentData;
import icg.android.database.models.gateway.PaymentState;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.NotificationType;
import icg.tpv.entities.image.ImageInfo;

/**
 * Events of the GatewayPayment.
 */
public interface OnGatewayPaymentListener {

    /**
     * The image of the bar code for the content; a listener that prints no bar codes gives an
     * empty image.
     */
    default ImageInfo buildTaxFreeBarcode(String content) {
        return new ImageInfo();
    }

    default void onShowMessage(String message, NotificationType type) {
        // ignored by the listeners that do not need it
    }

    /**
     * The payment is to go on with its next step, on the UI thread (the listener runs the
     * controller's execute there).
     */
    default void execute() {
        // ignored by the listeners that do not need it
    }

    default void onCardDataReaded() {
        // ignored by the listeners that do not need it
    }

    /**
     * isFatalError tells that the payment cannot go on (the screen closes).
     */
    default void onException(String message, boolean isFatalError) {
        // ignored by the listeners that do not need it
    }

    default void requestPrinter() {
        // ignored by the listeners that do not need it
    }

    default void onPrintEnd() {
        // ignored by the listeners that do not need it
    }

    default void onPaymentStateChanged(PaymentState state) {
        // ignored by the listeners that do not need it
    }

    default void onPaymentDataChanged(PaymentData paymentData) {
        // ignored by the listeners that do not need it
    }

    default void onElectronicPaymentGatewayException(ElectronicPaymentException e) {
        // ignored by the listeners that do not need it
    }

    default void onReceiptLinesSaved() {
        // ignored by the listeners that do not need it
    }
}
