/*
 * Builds the XML login petition from the data kept of the user at registration. The constructor
 * reads the stored identifiers, turning empty ones into null, and hashes the password with the
 * user id. Only for a registered user does it take the next control digit, which also advances the
 * counter kept for that user. generateXML returns null unless isParametersValid holds; otherwise
 * it signs the fields with SHA and writes them together with the enrollment flag.
 */
package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;

/**
 * Login petition of a registered user to the SSM: the identifiers kept of the user at his
 * registration, the password hashed with the user id, the versions and the control digit,
 * signed. A user never registered on the device has no identifiers: its parameters are not
 * valid and the login enrolls him first.
 */
public class RedCLSLoginSsmData extends RedCLSGenericLibraryData {

    private final String TAG = getClass().getName();
    private final String userId;
    private final String pwd;
    private final String terId;
    private final String appId;
    private final String verSdk;
    private final String verApp;
    private final String operativeSystem;
    private final int controlDigit;
    private final String activationCode;
    private final boolean enrollment;

    RedCLSLoginSsmData(RedCLSLoginData loginData, boolean enrollment) {
        this.enrollment = enrollment;
        setContext(loginData.getContext());
        RedCLSUserInfo userInfo = RedCLSUserInfoManager.getInfo(loginData.getContext(), loginData.getUser());
        // getInfo gives empty strings for a user never registered here; turning them into null
        // lets isParametersValid detect that case.
        this.userId = emptyToNull(userInfo.getUserId());
        this.terId = emptyToNull(userInfo.getTerId());
        this.appId = emptyToNull(userInfo.getAppId());
        this.activationCode = emptyToNull(userInfo.getCodAct());
        // Must run after userId is set: with no user id, the hashed password is null.
        this.pwd = hashPassword(loginData.getPass(), this.userId);
        this.verSdk = RedCLSConfigurationLibrary.getVerSdk();
        this.verApp = RedCLSClientServicesSSMUtils.getVerApp(loginData.getContext());
        this.operativeSystem = RedCLSClientServicesSSMUtils.getOperativeSystem();
        // Reading the next digit also stores it, so each construction for a registered user spends
        // one. The value -1 marks an unregistered user and fails isParametersValid.
        this.controlDigit = this.userId != null ? userInfo.getNextDC(loginData.getContext()) : -1;
    }

    String getPwd() {
        return pwd;
    }

    int getControlDigit() {
        return controlDigit;
    }

    /** Whether the user is registered on the device and every field of the petition is set. */
    boolean isParametersValid() {
        return userId != null && pwd != null && terId != null && appId != null && verSdk != null
                && verApp != null && operativeSystem != null && controlDigit >= 0;
    }

    @Override
    public String generateXML() {
        if (!isParametersValid()) {
            return null;
        }
        String signature;
        try {
            // The signed text joins the fields in this exact order with the license, device
            // identifier and bundle, then repeats the hashed password at the end. Any change of
            // order or content gives a different hc value.
            signature = RedCLSCifradoUtil.SHA(userId + pwd + terId + appId + verSdk + verApp + operativeSystem
                    + controlDigit + RedCLSConfigurationLibrary.getAppLicense()
                    + RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(getContext())
                    + RedCLSClientServicesSSMUtils.getAppBundle(getContext()) + activationCode + pwd);
        } catch (RedCLSCifradoException e) {
            Log.e(TAG, "Exception: Imposible firmar el login");
            return null;
        }
        // enrol is written as 1 or 0 from the flag given to the constructor, and hc carries the
        // signature just computed from these same values.
        return "<login><userId>" + userId + "</userId><pwd>" + pwd + "</pwd><terId>" + terId
                + "</terId><appId>" + appId + "</appId><verSdk>" + verSdk + "</verSdk><verApp>" + verApp
                + "</verApp><so>" + operativeSystem + "</so><dc>" + controlDigit + "</dc><enrol>"
                + (enrollment ? 1 : 0) + "</enrol><hc>" + signature + "</hc></login>";
    }

    private String hashPassword(String password, String user) {
        if (password == null || user == null)
            return null;
        try {
            // The password is followed by the user id before hashing; for example, "abc" and "42"
            // hash the text "abc42".
            return RedCLSCifradoUtil.SHA(password + user);
        } catch (RedCLSCifradoException e) {
            Log.e(TAG, "Exception: Imposible setPwd");
            return null;
        }
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
