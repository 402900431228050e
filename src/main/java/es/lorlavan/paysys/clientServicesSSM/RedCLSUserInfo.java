package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;

/**
 * Data the library keeps of a registered user: the identifiers the SSM gave to the user, the
 * terminal and the application, the activation code and the control digit of the petitions.
 */
public class RedCLSUserInfo {

    private final String userId;
    private final String terId;
    private final String appId;
    private final String codAct;
    private final String prefsName;

    RedCLSUserInfo(String userId, String terId, String appId, String codAct, String prefsName) {
        this.userId = userId;
        this.terId = terId;
        this.appId = appId;
        this.codAct = codAct;
        this.prefsName = prefsName;
    }

    public String getUserId() {
        return userId;
    }

    public String getTerId() {
        return terId;
    }

    public String getAppId() {
        return appId;
    }

    public String getCodAct() {
        return codAct;
    }

    /** The control digit of the user's next petition: one more than the last, kept for the next. */
    public int getNextDC(Context context) {
        return RedCLSUserInfoManager.nextControlDigit(context, prefsName);
    }

    /** The control digit of the next petition of the transparent login. */
    public int getNextDCLoginTrans(Context context) {
        return LTPreferences.getInstance(context).nextControlDigit();
    }
}
