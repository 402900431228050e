package icg.android.devices.gateway.webservice.soap.marshal;

import icg.android.devices.gateway.webservice.merchant.warehouse.entities.PaymentType;

/**
 * Carries the Merchantware PaymentType values by name.
 */
public class PaymentTypeMarshaling extends EnumMarshal<PaymentType> {

    public PaymentTypeMarshaling() {
        super(PaymentType.class);
    }
}
