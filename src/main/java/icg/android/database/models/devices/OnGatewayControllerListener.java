package icg.android.database.models.devices;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.devices.GatewayDevice;

/**
 * Events of the GatewayConfigController. They may arrive on a worker thread.
 */
public interface OnGatewayControllerListener extends OnExceptionListener {

    void onGatewaySaved();

    /**
     * A setting of the gateway being edited changed.
     */
    void onGatewayChanged(GatewayDevice gateway);

    void onTransparentLoginEnabled();

    void onTransparentLoginDisabled();
}
