package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * The credit service's answer to a batch settlement: its status (SUCCESS when settled), the number
 * of transactions settled and the error when it failed.
 */
public class BatchResponse4 {

    public enum Status {
        SUCCESS, FAILED
    }

    private String batchStatus;
    private int transactionCount;
    private String errorMessage;

    public String getBatchStatus() {
        return batchStatus == null ? "" : batchStatus;
    }

    public int getTransactionCount() {
        return transactionCount;
    }

    public String getErrorMessage() {
        return errorMessage == null ? "" : errorMessage;
    }
}
