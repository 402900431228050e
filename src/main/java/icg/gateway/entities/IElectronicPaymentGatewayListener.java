package icg.gateway.entities;

/**
 * What a payment gateway reports while it works: notifications for the log and the user, the
 * card data it read, and the questions the user must answer before it can go on.
 */
public interface IElectronicPaymentGatewayListener {

    void onEventNotified(String message, NotificationType notificationType);

    void onCardDataReaded(String encryptedTracks, String ksn);

    /**
     * Blocks the gateway until the user has answered; the answer is written into the response.
     */
    void onUserResponse(TransactionType transactionType, CallbackResponse response);
}
