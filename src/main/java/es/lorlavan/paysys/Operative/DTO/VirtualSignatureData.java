package es.lorlavan.paysys.Operative.DTO;

/**
 * Signature of a petition to the virtual payment API and its kind ("HMAC_SHA256_V1").
 */
public class VirtualSignatureData {

    private String signature;
    private String signaturetype;

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSignaturetype(String signaturetype) {
        this.signaturetype = signaturetype;
    }
}
