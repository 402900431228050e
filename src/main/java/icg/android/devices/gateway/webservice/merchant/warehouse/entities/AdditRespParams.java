package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * Additional parameters of a terminal's answer: the signature it captured, empty when none.
 */
public class AdditRespParams {

    private String signatureData;

    public String getSignatureData() {
        return signatureData == null ? "" : signatureData;
    }

    void setSignatureData(String signatureData) {
        this.signatureData = signatureData;
    }
}
