package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

/**
 * Addresses of the acquirer's services for the environment the library is configured with
 * ({@link RedCLSConfigurationLibrary#getiEntorno()}: 0 development, 1, 3 and 8 integration,
 * 5 and 6 partner integration, 7 partner production, any other production), in the way
 * {@code RedCLSClientServicesSSMUtils} chooses the SSM ones.
 */
public class ServiceEndpoints {

    private static final String HOST_DESARROLLO = "https://dev.payments.example:45443";
    private static final String HOST_INTEGRACION = "https://int.payments.example:45443";
    private static final String HOST_ECI_INTEGRACION = "https://partner.int.payments.example:45443";
    private static final String HOST_ECI_REAL = "https://partner.prod.payments.example";
    private static final String HOST_REAL = "https://prod.payments.example";
    /** Backup host of production, used when the primary one does not answer. */
    private static final String HOST_REAL_RESPALDO = "https://backup.prod.payments.example";

    private static final String PATH_TPVPC = "/TPV-PC/services/TPVPCWebService";
    private static final String PATH_SERVICIOS = "/TPV-PC/services/SerClsWSConsulta";
    private static final String PATH_OFFLINE = "/PaysysWebService/offlineController/operacionesOffline";
    private static final String PATH_TAPS = "/PaysysWebService/tapsController/consultaTaps";
    private static final String PATH_SOLICITUD_PIN = "/PaysysWebService/pinController/solicitudPin";
    private static final String PATH_RECORDAR_DATOS = "/PaysysWebService/clienteControllerCE/recordarDatos";
    private static final String PATH_TERMINAL_SETTINGS = "/PaysysWebService/terminalController/terminalSettings";
    private static final String PATH_PERFIL_ENTIDAD = "/PaysysWebService/terminalController/perfilEntidad";
    private static final String NAMESPACE_TPVPC = "http://webservices.tpvpc.sermepa.es/";

    private ServiceEndpoints() {
    }

    private static String host() {
        int entorno = RedCLSConfigurationLibrary.getiEntorno();
        if (entorno == 0) {
            return HOST_DESARROLLO;
        } else if (entorno == 1 || entorno == 3 || entorno == 8) {
            return HOST_INTEGRACION;
        } else if (entorno == 5 || entorno == 6) {
            return HOST_ECI_INTEGRACION;
        } else if (entorno == 7) {
            return HOST_ECI_REAL;
        } else {
            return HOST_REAL;
        }
    }

    /** iTPVPC web service: operations, cancellations, refunds and confirmations. */
    public static String getTpvpcUrl() {
        return host() + PATH_TPVPC;
    }

    /** First address the PIN pad initialization talks to. */
    public static String getPrimaryEndpoint() {
        return getTpvpcUrl();
    }

    /** Second address of the PIN pad initialization: the backup host in production. */
    public static String getSecondaryEndpoint() {
        String host = host();
        return (HOST_REAL.equals(host) ? HOST_REAL_RESPALDO : host) + PATH_TPVPC;
    }

    /** Service of the payments by reference. */
    public static String getServiceUrl() {
        return host() + PATH_SERVICIOS;
    }

    /** Service the operations made offline are sent to. */
    public static String getOfflineUrl() {
        return host() + PATH_OFFLINE;
    }

    /** Service of the taps a PIN pad registered. */
    public static String getTapsUrl() {
        return host() + PATH_TAPS;
    }

    /** Service that hands the PIN of a private card. */
    public static String getPinRequestUrl() {
        return host() + PATH_SOLICITUD_PIN;
    }

    /** Service that sends a user the reminder of his password. */
    public static String i() {
        return host() + PATH_RECORDAR_DATOS;
    }

    /** Namespace of the iTPVPC web service. */
    public static String d() {
        return NAMESPACE_TPVPC;
    }

    /** Service of the terminal settings. */
    public static String t() {
        return host() + PATH_TERMINAL_SETTINGS;
    }

    /** Service of the entity's profile. */
    public static String p() {
        return host() + PATH_PERFIL_ENTIDAD;
    }

    /**
     * The PIN pad can be initialized only for a terminal chosen at login. Without one the
     * response takes the 1013 error and false is returned.
     */
    public static boolean checkTerminalData(RedCLSTerminalData terminalData, RedCLSInitPinPadResponse initResponse) {
        if (terminalData != null && terminalData.getFuc() != null && terminalData.getTerminal() != null) {
            return true;
        }
        RedCLSProcesoErroneoException e = RedCLSErrorCodes.getExceptionFromCode(1013, "No se han establecido los datos del terminal");
        initResponse.setStatus(e.getErrorCode());
        initResponse.setMsgKO(e.getMsgReturn());
        return false;
    }
}
