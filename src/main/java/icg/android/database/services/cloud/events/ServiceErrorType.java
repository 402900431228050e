package icg.android.database.services.cloud.events;

/**
 * What kind of failure a service reports through OnServiceErrorListener.onError.
 */
public enum ServiceErrorType {
    /**
     * Any failure not listed below: a server error, an unreadable reply, a local fault.
     */
    undefined,
    /**
     * The cloud server could not be reached.
     */
    cloudConnection,
    /**
     * The central server could not be reached.
     */
    centralConnection,
    /**
     * The server was reached but could not reach its database.
     */
    sqlCommunication,
    /**
     * The server did not answer in time.
     */
    timeOut,
    /**
     * The hub that keeps the sales on hold could not be reached.
     */
    hubConnection,
    /**
     * The cash machine could not be reached.
     */
    cashdroConnection,
    /**
     * The server's database is being migrated and cannot serve requests for now.
     */
    migrating
}
