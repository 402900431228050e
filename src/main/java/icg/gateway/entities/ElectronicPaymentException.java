package icg.gateway.entities;

/**
 * Raised by the payment gateways when a transaction, a batch close or a configuration step fails.
 * The error id tells the caller how the failure ended: 0 is a plain refusal or error, 2 a timeout
 * and 3 a crash of the payment app, both of which leave the result of the transaction unknown.
 * The gateways also use 4 and 5 for their own failure kinds.
 */
public class ElectronicPaymentException extends Exception {

    private static final long serialVersionUID = -6617024536414432417L;

    private final int errorId;

    public ElectronicPaymentException(String message) {
        this(message, 0);
    }

    public ElectronicPaymentException(String message, int errorId) {
        super(message);
        this.errorId = errorId;
    }

    public int getErrorId() {
        return errorId;
    }
}
