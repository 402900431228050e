package icg.android.database.models.kitchenScreen.communication.client;

/**
 * Builds the clients the terminal talks to its kitchen screens (Hio screens) with.
 */
public interface IHioScreenClientFactory {

    /**
     * A client of the kitchen screen listening at the given address.
     */
    IHioScreenClient createClient(String ipAddress);
}
