package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Operative.DTO.RedCLSChangePassData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;

public class RedCLSChangePassSsmData extends RedCLSGenericLibraryData {

    private final String TAG = getClass().getName();
    private final RedCLSChangePassData passData;
    /**
     * identificador de usuario.
     */
    private String userId;
    /**
     * contraseña anterior del usuario.
     */
    private String pwd;
    /**
     * contraseña nueva con la que sustituir la anterior.
     */
    private String newPwd;

    /**
     * Terminal id.
     */
    private String terId;

    /**
     * Application id.
     */
    private String appId;

    /**
     * SDK version.
     */
    private String verSdk;
    /**
     * Version app id.
     */
    private String verApp;

    /**
     * Operative system.
     */
    private String operativeSystem;
    /**
     * Control Digit.
     */
    private int controlDigit;
    /**
     * dispositivo activation code.
     */
    private String activationCode;
    /**
     * Control pass to New Cryptography.
     */
    private boolean useAes;

    public RedCLSChangePassSsmData(RedCLSChangePassData passData) {
        this(passData, false);
    }

    public RedCLSChangePassSsmData(RedCLSChangePassData passData, boolean useAes) {
        this.userId = null;
        this.pwd = null;
        this.newPwd = null;
        this.terId = null;
        this.appId = null;
        this.verSdk = null;
        this.verApp = null;
        this.operativeSystem = null;
        this.controlDigit = -1;
        this.activationCode = null;
        this.passData = passData;
        this.useAes = useAes;

        RedCLSUserInfo redCLSUserInfo = RedCLSUserInfoManager.getInfo(passData.getContext(),
                passData.getUser());
        if (redCLSUserInfo != null) {
            setContext(passData.getContext());
            setUserId(redCLSUserInfo.getUserId());

            //Pwd
            setPwd(passData.getOldPass(), redCLSUserInfo.getUserId());

            //New Pwd
            setNewPwd(passData.getUser(), passData.getOldPass(), redCLSUserInfo.getUserId(),
                    passData.getNewPass());

            setTerId(redCLSUserInfo.getTerId());
            setAppId(redCLSUserInfo.getAppId());
            setVerSdk(RedCLSConfigurationLibrary.getVerSdk());
            setVerApp(RedCLSClientServicesSSMUtils.getVerApp(getContext()));
            setOperativeSystem(RedCLSClientServicesSSMUtils.getOperativeSystem());
            setControlDigit(redCLSUserInfo.getNextDC(getContext()));
            setActivationCode(redCLSUserInfo.getCodAct());
        }
    }

    /**
     * Generates the SHA signature of the given text, or returns null if hashing fails.
     *
     * @param text String
     * @return String signature
     */
    private String generateSignature(String text) {
        try {
            return RedCLSCifradoUtil.SHA(text);
        } catch (Exception e) {
            Log.e(TAG, "Exception: Imposible setNewPwd");
            return null;
        }
    }

    /**
     * return the appId.
     *
     * @return String appId
     */
    private String getAppId() {
        return appId;
    }

    /**
     * return the control digit.
     *
     * @return int controlDigit
     */
    private int getControlDigit() {
        return controlDigit;
    }

    /**
     * return the newPwd.
     *
     * @return String new pass
     */
    private String getNewPwd() {
        return newPwd;
    }

    /**
     * return the operativeSystem.
     *
     * @return String operativeSystem
     */
    private String getOperativeSystem() {
        return operativeSystem;
    }

    /**
     * return the pwd.
     *
     * @return String pwd
     */
    private String getPwd() {
        return pwd;
    }

    /**
     * return the terId.
     *
     * @return String terId
     */
    private String getTerId() {
        return terId;
    }

    /**
     * return the userId.
     *
     * @return String user id
     */
    private String getUserId() {
        return userId;
    }

    /**
     * return the verApp.
     *
     * @return String verApp
     */
    private String getVerApp() {
        return verApp;
    }

    /**
     * return the verSdk.
     *
     * @return String verSdk
     */
    private String getVerSdk() {
        return verSdk;
    }

    /**
     * set the appId.
     *
     * @param appId String
     */
    private void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * set the controlDigit.
     *
     * @param controlDigit int
     */
    private void setControlDigit(int controlDigit) {
        this.controlDigit = controlDigit;
    }

    /**
     * Encypt and set new pass.
     *
     * @param user    String
     * @param pwd     String
     * @param key     String
     * @param newPass String
     */
    private void setNewPwd(String user, String pwd, String key, String newPass) {
        // Genera firma
        String signature = generateSignature(pwd + key);
        if (signature == null) {
            this.newPwd = null;
            Log.e(TAG, "Exception: Imposible setNewPwd because failed pre-processing");
            return;
        }

        // Timestamp del UTC
        RedCLSTimeUtil timeUtil = new RedCLSTimeUtil(0);
        String timestamp = timeUtil.getFormattedDate();
        while (timestamp == null) {
            timestamp = timeUtil.getFormattedDate();
        }

        // Cifra la nueva contraseña con usuario, firma y timestamp.
        String encrypted;
        StringBuilder preProcessNewPass = new StringBuilder();
        preProcessNewPass.append(user).append(signature).append(timestamp);
        if (useAes) {
            encrypted = RedCLSCifradoUtil.encryptAES(newPass, preProcessNewPass.toString());
        } else {
            encrypted = RedCLSCifradoUtil.encryptTdes(newPass, preProcessNewPass.toString());
        }

        if (encrypted != null) {
            this.newPwd = encrypted;
        } else {
            this.newPwd = null;
            Log.e(TAG, "Exception: Imposible setNewPwd because failed pre-processing");
        }


    }

    /**
     * set the operativeSystem.
     *
     * @param operativeSystem String
     */
    private void setOperativeSystem(String operativeSystem) {
        this.operativeSystem = operativeSystem;
    }


    /**
     * Hash and set the password.
     *
     * @param pwd String password
     * @param key String key
     */
    private void setPwd(String pwd, String key) {
        this.pwd = generateSignature(pwd + key);
    }

    /**
     * set the terId.
     *
     * @param terminalId String
     */
    private void setTerId(String terminalId) {
        this.terId = terminalId;
    }

    /**
     * Set user id auxiliar element.
     *
     * @param userId String
     */
    private void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * set the verApp.
     *
     * @param verApp String
     */
    private void setVerApp(String verApp) {
        this.verApp = verApp;
    }

    /**
     * set the verSdk.
     *
     * @param verSdk String
     */
    private void setVerSdk(String verSdk) {
        this.verSdk = verSdk;
    }

    @Override
    public String generateXML() {

        String xmlCommunication = null;

        if (isParametersValid()) {

            String licenseKey = RedCLSConfigurationLibrary.getAppLicense();

            String hc = generateSignature(this.getUserId() + this.getPwd() + this.getNewPwd()
                    + (this.useAes ? 1 : "") + this.getTerId() + this.getAppId()
                    + this.getVerSdk() + this.getVerApp() + this.getOperativeSystem()
                    + this.getControlDigit() + licenseKey
                    + RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(this.getContext()) + RedCLSClientServicesSSMUtils
                    .getAppBundle(this.getContext()) + this.getActivationCode() + this.getPwd());

            StringBuilder sXML = new StringBuilder();
            sXML.append("<cambiopwd>");
            sXML.append("<userId>");
            if (hc != null) {
                // userId
                sXML.append(this.getUserId());
                sXML.append("</userId>");
                // alg only for AES
                if (useAes) {
                    sXML.append("<alg>1</alg>");
                }
                // Password anterior
                sXML.append("<pwd>").append(this.getPwd()).append("</pwd>");
                // Password nuevo
                sXML.append("<newPwd>").append(this.getNewPwd()).append("</newPwd>");
                // Terminal Id
                sXML.append("<terId>").append(this.getTerId()).append("</terId>");
                // App Id
                sXML.append("<appId>").append(this.getAppId()).append("</appId>");
                // Version Sdk
                sXML.append("<verSdk>").append(this.getVerSdk()).append("</verSdk>");
                // Version App
                sXML.append("<verApp>").append(this.getVerApp()).append("</verApp>");
                // Sistema operativo
                sXML.append("<so>").append(this.getOperativeSystem()).append("</so>");
                // Digito control
                sXML.append("<dc>").append(this.getControlDigit()).append("</dc>");
                // Firma
                sXML.append("<hc>").append(hc).append("</hc>");
                sXML.append("</cambiopwd>");
                xmlCommunication = sXML.toString();
            }
        }

        return xmlCommunication;
    }

    protected String getActivationCode() {
        return activationCode;
    }

    boolean isParametersValid() {

        boolean bRet = false;
        if (this.getUserId() != null && this.getPwd() != null && this.getNewPwd() != null && this
                .getTerId() != null && this.getAppId() != null
                && this.getVerSdk() != null && this.getVerApp() != null && this.getOperativeSystem
                () != null && this.getControlDigit() >= 0 && this.getActivationCode() != null) {
            //Parámetros necesarios para realizar la petición correctos
            bRet = true;
        }
        return bRet;
    }

    protected void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    @Override
    public String toString() {
        return "RedCLSChangePassSsmData{" +
                ", userId='" + userId + '\'' +
                ", pwd='" + pwd + '\'' +
                ", newPwd='" + newPwd + '\'' +
                ", terId='" + terId + '\'' +
                ", appId='" + appId + '\'' +
                ", verSdk='" + verSdk + '\'' +
                ", verApp='" + verApp + '\'' +
                ", operativeSystem='" + operativeSystem + '\'' +
                ", controlDigit=" + controlDigit +
                ", activationCode='" + activationCode + '\'' +
                ", passData=" + passData +
                '}';
    }
}
