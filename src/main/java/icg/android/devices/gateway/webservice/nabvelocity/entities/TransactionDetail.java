package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * A transaction as Velocity's transaction management service reports it.
 */
public class TransactionDetail {

    public String transactionId;
    public double amount;
    public String captureState;
}
