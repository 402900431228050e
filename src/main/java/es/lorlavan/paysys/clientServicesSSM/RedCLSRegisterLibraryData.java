package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;

/**
 * Clase que representa una petición de Registro a la librería con la información necesaria
 */
class RedCLSRegisterLibraryData extends RedCLSGenericLibraryData {

    /**
     * Identificador del usuario
     */
    private String userId = null;

    /**
     * Contraseña del usuario
     */
    private String pwd = null;

    /**
     * Identificador del terminal
     */
    private String terId = null;

    /**
     * Identificador de la apicación
     */
    private String appId = null;

    /**
     * Versión del sdk
     */
    private String verSdk = null;

    /**
     * Versión de la aplicación
     */
    private String verApp = null;

    /**
     * Sistema operativo
     */
    private String operativeSystem = null;

    /**
     * Código de control
     */
    private int controlDigit = -1;

    /**
     * Código de activación
     */
    private String activationCode = null;

    //Aux Attributes
    /**
     * TAG para el log
     */
    private String TAG = this.getClass().getName();

    /**
     * Creador de la clase {@link RedCLSRegisterLibraryData}
     *
     * @param context        Contexto
     * @param user           Identificador del usuario
     * @param password       Password sin modificar
     * @param terminalIdDb   Identificador del terminal en BD
     * @param appId          Identificador de la aplicación
     * @param activationCode Código de activación
     */
    RedCLSRegisterLibraryData(Context context, String user, String password, String terminalIdDb, String appId, String activationCode) {
        // The user id is passed as the second argument of setPwd and is appended to the password
        // before hashing. The control digit is always 1 for this petition.
        this.setContext(context);
        this.setUserId(user);
        this.setPwd(password, user);
        this.setTerId(terminalIdDb);
        this.setAppId(appId);
        this.setVerSdk(RedCLSConfigurationLibrary.getVerSdk());
        this.setVerApp(RedCLSClientServicesSSMUtils.getVerApp(context));
        this.setOperativeSystem(RedCLSClientServicesSSMUtils.getOperativeSystem());
        this.setControlDigit(1);
        this.setActivationCode(activationCode);
    }

    /**
     * Método encargado de generar la cadena que da firma a la petición
     *
     * @return Cadena con la firma de la aplicación
     */
    private String generateSignature() {
        // The signature input is these values concatenated in this exact order, with the pwd hash
        // appearing twice. Any change of order or fields changes the resulting hash. Null values
        // become the text "null" through string concatenation. This applies to the activation
        // code, which isParametersValid does not check.
        String signature = null;
        String toProcess = this.getUserId() + this.getPwd() + this.getTerId() + this.getAppId()
                + this.getVerSdk() + this.getVerApp() + this.getOperativeSystem() + this.getControlDigit()
                + RedCLSConfigurationLibrary.getAppLicense()
                + RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(getContext())
                + RedCLSClientServicesSSMUtils.getAppBundle(getContext())
                + this.getActivationCode() + this.getPwd();
        try {
            // If hashing fails, null is returned and generateXML then produces no XML.
            signature = RedCLSCifradoUtil.SHA(toProcess);
        } catch (RedCLSCifradoException ex) {
            // Sin firma: la petición no se genera
        }
        return signature;
    }

    /**
     * Método encargado de verificar que la petición es valida
     *
     * @return true si todos los parametros necesarios de la petición han sido establecidos
     */
    private boolean isParametersValid() {
        // Every text field except the activation code must be set. The control digit must be zero
        // or more, since -1 marks it as unset.
        if (this.getUserId() == null) {
            return false;
        }
        if (this.getPwd() == null) {
            return false;
        }
        if (this.getTerId() == null) {
            return false;
        }
        if (this.getAppId() == null) {
            return false;
        }
        if (this.getVerSdk() == null) {
            return false;
        }
        if (this.getVerApp() == null) {
            return false;
        }
        if (this.getOperativeSystem() == null) {
            return false;
        }
        if (this.getControlDigit() < 0) {
            return false;
        }
        return true;
    }

    /**
     * Método encargado de establecer la contraseña. Se guarda el hash SHA de la contraseña
     * concatenada con la cadena del parametro dateTime
     *
     * @param password Password en claro
     * @param dateTime Cadena que se concatena a la contraseña antes del hash
     */
    private void setPwd(String password, String dateTime) {
        // If hashing fails, pwd becomes null. isParametersValid then fails and no XML is
        // generated.
        String sha = null;
        String pwdSHA;
        try {
            pwdSHA = RedCLSCifradoUtil.SHA(password + dateTime);
            sha = pwdSHA;
        } catch (RedCLSCifradoException ex) {
            Log.e(TAG, "Exception: Imposible setPwd");
        }
        this.pwd = sha;
    }

    /**
     * Método encargado de generar el XML con la petición de registro que se va a enviar al SSM
     *
     * @return Cadena con el XML con la petición de registro
     */
    @Override
    public String generateXML() {
        // Returns null when a required field is missing or the signature cannot be made. The
        // license, device id, app bundle and activation code enter only the signature, not the XML
        // itself.
        StringBuilder sb = new StringBuilder();
        if (!this.isParametersValid()) {
            return null;
        }
        String signature = this.generateSignature();
        sb.append("<registro><userId>");
        if (signature != null) {
            sb.append(this.getUserId()).append("</userId><pwd>").append(this.getPwd()).append("</pwd><terId>").append(this.getTerId()).append("</terId><appId>").append(this.getAppId()).append("</appId><verSdk>").append(this.getVerSdk()).append("</verSdk><verApp>").append(this.getVerApp()).append("</verApp><so>").append(this.getOperativeSystem()).append("</so><dc>").append(this.getControlDigit())
                    .append("</dc><hc>").append(signature).append("</hc></registro>");
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Devuelve el código de activación
     *
     * @return Código de activación
     */
    protected String getActivationCode() {
        return activationCode;
    }

    /**
     * Devuelve el identificador de la aplicación
     *
     * @return Identificador de la aplicación
     */
    String getAppId() {
        return appId;
    }

    /**
     * Devuelve el código de control
     *
     * @return Código de control
     */
    int getControlDigit() {
        return controlDigit;
    }

    /**
     * Devuelve el sistema operativo
     *
     * @return Sistema operativo
     */
    String getOperativeSystem() {
        return operativeSystem;
    }

    /**
     * Devuelve la contraseña
     *
     * @return contraseña
     */
    String getPwd() {
        return pwd;
    }

    /**
     * Devuelve el identificador de terminal
     *
     * @return Identificador del terminal
     */
    String getTerId() {
        return terId;
    }

    /**
     * Devuelve el identificador del usuario
     *
     * @return Identificador del usuario
     */
    String getUserId() {
        return userId;
    }

    /**
     * Devuelve la versión de la aplicación
     *
     * @return Versión de la aplicación
     */
    String getVerApp() {
        return verApp;
    }

    /**
     * Devuelve la versión del sdk
     *
     * @return Versión del sdk
     */
    String getVerSdk() {
        return verSdk;
    }

    /**
     * Método encargado de establecer el código de activación
     *
     * @param activationCode Código de activación
     */
    protected void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    /**
     * Método encargado de establecer el identificador de la aplicación
     *
     * @param appId Identificador de la aplicación
     */
    void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Método encargado de establecer el valor de control
     *
     * @param controlDigit Valor de control
     */
    void setControlDigit(int controlDigit) {
        this.controlDigit = controlDigit;
    }

    /**
     * Método encargado de establecer el SO
     *
     * @param operativeSystem SO
     */
    void setOperativeSystem(String operativeSystem) {
        this.operativeSystem = operativeSystem;
    }

    /**
     * Método encargado de establecer el identificador del termina
     *
     * @param terId Identificador de terminal
     */
    void setTerId(String terId) {
        this.terId = terId;
    }

    /**
     * Método encargado de establecer el identificador del usuario
     *
     * @param userId Identificador del usuario
     */
    void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Método encargado de establecer la versión de la aplicación
     *
     * @param verApp Version de la aplicación
     */
    void setVerApp(String verApp) {
        this.verApp = verApp;
    }

    /**
     * Métod encargado de establecer la version del sdk
     *
     * @param verSdk Versión del sdk
     */
    void setVerSdk(String verSdk) {
        this.verSdk = verSdk;
    }
}
