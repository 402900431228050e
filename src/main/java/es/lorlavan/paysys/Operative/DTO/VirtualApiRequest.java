package es.lorlavan.paysys.Operative.DTO;

/**
 * Petition to the virtual payment API: its information and its signature.
 */
public class VirtualApiRequest {

    private VirtualInfo info;
    private VirtualSignatureData signatureData;

    public void setInfo(VirtualInfo info) {
        this.info = info;
    }

    public void setSignatureData(VirtualSignatureData signatureData) {
        this.signatureData = signatureData;
    }
}
