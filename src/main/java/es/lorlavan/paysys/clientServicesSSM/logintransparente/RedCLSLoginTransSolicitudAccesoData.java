/*
 * Collects a request of access. The constructor reads the device identifier, package name, library
 * version and application version from the context and fixes the system name, while merchant,
 * terminal and kind are set afterwards. getPetition passes the object to LTPetition.build with no
 * cipher, and toString renders every field for the log.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.content.Context;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;

/**
 * Request of access of the device to the transparent login of a terminal: the merchant
 * (FUC), terminal and kind of user, and the device, application and library that ask.
 */
public class RedCLSLoginTransSolicitudAccesoData {

    /**
     * Merchant, terminal and kind are null or zero in a petition built before their setters run.
     */
    private String fuc;
    private int terminal;
    private String tipo;
    private final String idDisp;
    private final String so;
    private final String bundle;
    private final String versionLib;
    private final String versionApp;

    /**
     * The context is only read here; no reference to it is kept.
     */
    public RedCLSLoginTransSolicitudAccesoData(Context context) {
        this.idDisp = RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(context);
        this.so = "Android";
        this.bundle = context.getPackageName();
        this.versionLib = RedCLSConfigurationLibrary.getVerSdk();
        this.versionApp = RedCLSClientServicesSSMUtils.getVerApp(context);
    }

    public String getFuc() {
        return fuc;
    }

    public void setFuc(String fuc) {
        this.fuc = fuc;
    }

    public int getTerminal() {
        return terminal;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getIdDisp() {
        return idDisp;
    }

    public String getSO() {
        return so;
    }

    public String getBundle() {
        return bundle;
    }

    public String getVersionLib() {
        return versionLib;
    }

    public String getVersionApp() {
        return versionApp;
    }

    public String getPetition() {
        return LTPetition.build(this, null);
    }

    @Override
    public String toString() {
        return "Solicitud de acceso: comercio " + fuc + ", terminal " + terminal + ", tipo " + tipo
                + ", dispositivo " + idDisp + " (" + so + "), " + bundle + " " + versionApp + ", librería " + versionLib;
    }
}
