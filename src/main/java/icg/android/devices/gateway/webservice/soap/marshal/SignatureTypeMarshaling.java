package icg.android.devices.gateway.webservice.soap.marshal;

import icg.android.devices.gateway.webservice.merchant.warehouse.entities.SignatureType;

/**
 * Carries the Merchantware SignatureType values by name.
 */
public class SignatureTypeMarshaling extends EnumMarshal<SignatureType> {

    public SignatureTypeMarshaling() {
        super(SignatureType.class);
    }
}
