package icg.android.database.services.cloud.setup;

import icg.android.database.models.validation.LicenseValidator;
import icg.android.database.services.cloud.central.CentralService;
import icg.android.database.services.cloud.setup.events.OnSetupServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.shop.Shop;
import icg.webservice.setup.client.facades.SetupRemote;

import java.net.URI;
import java.util.Objects;
import java.util.UUID;

/**
 * Calls to the cloud setup service (the license server) about the customer account and its shops.
 * The terminal is named by its local configuration id. Each call runs on its own thread; failures
 * reach onError.
 */
public class SetupService extends CentralService {

    private OnSetupServiceListener listener = new OnSetupServiceListener() {
    };

    /**
     * The calls go to the licence server's address as LicenseValidator takes it: its setting when
     * set, otherwise the setup service of the configuration.
     */
    public SetupService(ICloudAccessParams params) {
        super(params);
        uri = LicenseValidator.getLicenseServerUri();
    }

    public void setOnSetupServiceListener(OnSetupServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnSetupServiceListener() {
        });
    }

    public void updateShop(UUID localConfigurationId, Shop shop) {
        new Thread(() -> {
            try {
                new SetupRemote(uri).updateShop(localConfigurationId.toString(), shop);
                listener.onShopUpdated();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Updates the customer account from the fiscal data of the shop.
     */
    public void updateCustomer(UUID localConfigurationId, Shop shop) {
        new Thread(() -> {
            try {
                new SetupRemote(uri).updateCustomer(localConfigurationId.toString(), shop);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void updateShopCoordinates(UUID localConfigurationId, int shopId, double latitude, double longitude) {
        new Thread(() -> {
            try {
                new SetupRemote(uri).updateShopCoordinates(localConfigurationId.toString(), shopId, latitude, longitude);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Creates a demo customer account from the shop. The request goes to the setup service at
     * baseUrl, and the shop's own terminal id names the caller.
     */
    public void createNewDemoCustomer(String baseUrl, Shop shop) {
        new Thread(() -> {
            try {
                new SetupRemote(URI.create(baseUrl)).createNewDemoCustomer(params.getLocalConfigurationId().toString(), shop);
                listener.onDemoCustomerCreated();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
