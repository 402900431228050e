package icg.android.database.models.saleOnHold.hubService;

/**
 * How a hub command ended: done, refused or failed on the hub side, or the hub could not be
 * reached.
 */
public enum ExecutionResult {
    OK,
    KO,
    CONNECTION_LOST
}
