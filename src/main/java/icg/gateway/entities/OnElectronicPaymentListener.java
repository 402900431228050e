package icg.gateway.entities;

/**
 * What an electronic payment reports to whoever started it: the notifications of the gateway,
 * the result of each operation, the failure that ended one, and the questions the user must
 * answer while it runs.
 */
public interface OnElectronicPaymentListener {

    void onNotifyEvent(String text, NotificationType notificationType);

    void onReturnCode(TransactionType transactionType, TransactionResponse transactionResponse);

    void onException(ElectronicPaymentException electronicPaymentException);

    void onUserActionRequired(TransactionType type, CallbackResponse response);
}
