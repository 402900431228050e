package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * The signature captured for a reported payment.
 */
public class SignatureDetail {

    public SignatureType signatureType;
    public String signatureData;

    @Override
    public String toString() {
        return "signature " + signatureType;
    }
}
