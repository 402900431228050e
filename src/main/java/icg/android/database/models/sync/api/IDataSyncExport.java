package icg.android.database.models.sync.api;

/**
 * Sends to the cloud what the terminal recorded and the cloud does not have yet.
 */
public interface IDataSyncExport {

    /**
     * One pass over every export. Throws when the cloud cannot take the records; those not sent
     * stay for the next pass.
     */
    void export() throws Exception;
}
