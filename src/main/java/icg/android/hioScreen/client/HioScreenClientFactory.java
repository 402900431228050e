package icg.android.hioScreen.client;

import icg.android.database.models.kitchenScreen.communication.client.IHioScreenClient;
import icg.android.database.models.kitchenScreen.communication.client.IHioScreenClientFactory;

import javax.inject.Inject;

/**
 * Builds the WebSocket clients the terminal talks to its kitchen screens with.
 */
public class HioScreenClientFactory implements IHioScreenClientFactory {

    @Inject
    public HioScreenClientFactory() {
    }

    @Override
    public IHioScreenClient createClient(String ipAddress) {
        return new HioScreenClient(ipAddress);
    }
}
