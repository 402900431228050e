package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/**
 * Answer of the activation of the device (deciphered): its result code and text, the keys
 * the device ciphers and signs with from then on, and the terminal id it got.
 */
public class RedCLSLoginTransDeviceActivationResponse {

    private int code;
    private String desc;
    private String claveCifra;
    private String claveFirma;
    private long idTerm;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getClaveCifra() {
        return claveCifra;
    }

    public String getClaveFirma() {
        return claveFirma;
    }

    public long getIdTerm() {
        return idTerm;
    }

    @Override
    public String toString() {
        return "Activacion dispositivo: code " + code + " (" + desc + "), idTerm " + idTerm;
    }
}
