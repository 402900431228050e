package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

/**
 * Addresses of the acquirer's services the PIN pad operations and the merchant's
 * configuration talk to. They are hidden strings of the library (the texts of
 * {@code ArgumentValidator}), which this build does not recover: each address is absent
 * (empty), and a petition to it fails as one the server cannot take, with the error its caller
 * reports for that.
 */
public class ServiceEndpoints {

    /** Hidden value, absent in this build. */
    private static final String ABSENT = "";

    private ServiceEndpoints() {
    }

    /** iTPVPC web service: operations, cancellations, refunds and confirmations. */
    public static String getTpvpcUrl() {
        return ABSENT;
    }

    /** First address the PIN pad initialization talks to. */
    public static String getPrimaryEndpoint() {
        return ABSENT;
    }

    /** Second address of the PIN pad initialization. */
    public static String getSecondaryEndpoint() {
        return ABSENT;
    }

    /** Service of the payments by reference and of the taps. */
    public static String getServiceUrl() {
        return ABSENT;
    }

    /** Service the operations made offline are sent to. */
    public static String getOfflineUrl() {
        return ABSENT;
    }

    /** Service that hands the PIN of a private card. */
    public static String getPinRequestUrl() {
        return ABSENT;
    }

    /** Service that sends a user the reminder of his password. */
    public static String i() {
        return ABSENT;
    }

    /** Namespace of the iTPVPC web service. */
    public static String d() {
        return ABSENT;
    }

    /** Service of the terminal settings. */
    public static String t() {
        return ABSENT;
    }

    /** Service of the entity's profile. */
    public static String p() {
        return ABSENT;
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
