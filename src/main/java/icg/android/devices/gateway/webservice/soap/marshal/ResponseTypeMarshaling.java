package icg.android.devices.gateway.webservice.soap.marshal;

import icg.android.devices.gateway.webservice.merchant.warehouse.entities.ResponseType;

/**
 * Carries the Merchantware ResponseType values by name.
 */
public class ResponseTypeMarshaling extends EnumMarshal<ResponseType> {

    public ResponseTypeMarshaling() {
        super(ResponseType.class);
    }
}
