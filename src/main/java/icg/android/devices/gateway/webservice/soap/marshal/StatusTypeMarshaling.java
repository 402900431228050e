package icg.android.devices.gateway.webservice.soap.marshal;

import icg.android.devices.gateway.webservice.merchant.warehouse.entities.StatusType;

/**
 * Carries the Merchantware StatusType values by name.
 */
public class StatusTypeMarshaling extends EnumMarshal<StatusType> {

    public StatusTypeMarshaling() {
        super(StatusType.class);
    }
}
