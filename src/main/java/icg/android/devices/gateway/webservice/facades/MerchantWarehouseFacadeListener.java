package icg.android.devices.gateway.webservice.facades;

import icg.gateway.entities.NotificationType;

/**
 * Hears the card terminal's state while a Merchantware transaction runs.
 */
public interface MerchantWarehouseFacadeListener {

    void onStatusChange(String statusMessage, NotificationType type);
}
