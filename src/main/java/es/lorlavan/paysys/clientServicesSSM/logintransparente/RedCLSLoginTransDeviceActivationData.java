/*
 * Gathers the data of a device activation petition. No constructor or default fills the fields, so
 * the caller sets each one through its setter and then calls getPetition, which hands the whole
 * object to LTPetition.build. Any field left unset stays null or zero.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

/**
 * Activation of the device once the access was granted: the data of the request of access,
 * its identifier and the time of the petition.
 */
public class RedCLSLoginTransDeviceActivationData {

    private String fuc;
    private int terminal;
    private String tipo;
    private String idDisp;
    private String so;
    private String bundle;
    private String versionLib;
    private String versionApp;
    /**
     * Long, as in the activation data of the automatic login answer, so that identifier can be
     * copied here without narrowing.
     */
    private long idSolicitud;
    private long timestamp;

    public void setFuc(String fuc) {
        this.fuc = fuc;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setIdDisp(String idDisp) {
        this.idDisp = idDisp;
    }

    public void setSo(String so) {
        this.so = so;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setVersionLib(String versionLib) {
        this.versionLib = versionLib;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public void setIdSolicitud(long idSolicitud) {
        this.idSolicitud = idSolicitud;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Passes null as the cipher, where the login and acknowledgement petitions pass the device's
     * one.
     */
    public String getPetition() {
        return LTPetition.build(this, null);
    }
}
