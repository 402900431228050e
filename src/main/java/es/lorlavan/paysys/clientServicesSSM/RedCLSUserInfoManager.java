package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.SharedPreferences;

import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.Log;

/**
 * Keeps the data of each registered user in the encrypted preferences named after the SHA of
 * the user name (the plain ones when encrypted preferences cannot be had), under the keys
 * {@code RedCLSMerchantConfigurationManager.secureUpdateUserPrefs} moves: "u" user, "ui" user
 * id, "ti" terminal id, "ai" application id, "ca" activation code and "dc" control digit.
 */
public class RedCLSUserInfoManager {

    private static final String TAG = "RedCLSUserInfoManager";
    private static final String KEY_USER = "u";
    private static final String KEY_USER_ID = "ui";
    private static final String KEY_TERMINAL_ID = "ti";
    private static final String KEY_APP_ID = "ai";
    private static final String KEY_ACTIVATION_CODE = "ca";
    private static final String KEY_CONTROL_DIGIT = "dc";
    /** Data of the demonstration user, which is never registered. */
    private static final String DEMO_ID = "0";
    private static final String DEMO_ACTIVATION_CODE = "DEMO";

    private RedCLSUserInfoManager() {
    }

    /** The data kept of the user; empty values when the user never registered on this device. */
    public static RedCLSUserInfo getInfo(Context context, String user) {
        String prefsName = RedCLSMerchantConfigurationManager.getPrefNameFromUserName(user != null ? user : "");
        SharedPreferences preferences = userPreferences(context, prefsName);
        return new RedCLSUserInfo(preferences.getString(KEY_USER_ID, ""), preferences.getString(KEY_TERMINAL_ID, ""),
                preferences.getString(KEY_APP_ID, ""), preferences.getString(KEY_ACTIVATION_CODE, ""), prefsName);
    }

    /** The data of the demonstration user. */
    public static RedCLSUserInfo getInfoDemo(Context context, String user) {
        String prefsName = RedCLSMerchantConfigurationManager.getPrefNameFromUserName(user != null ? user : "");
        return new RedCLSUserInfo(DEMO_ID, DEMO_ID, DEMO_ID, DEMO_ACTIVATION_CODE, prefsName);
    }

    /** The data of the transparent login: its activation code, no user registered. */
    public static RedCLSUserInfo getInfoLT(Context context) {
        String code = RedCLSMerchantConfigurationManager.getActivationCode();
        return new RedCLSUserInfo("", "", "", code != null ? code : "", null);
    }

    /** Keeps the identifiers the initialization gave to the user; false when they could not be kept. */
    public static boolean saveInfo(Context context, String user, RedCLSInitializationLibraryResponse response, int controlDigit) {
        try {
            String prefsName = RedCLSMerchantConfigurationManager.getPrefNameFromUserName(user);
            return userPreferences(context, prefsName).edit()
                    .putString(KEY_USER, user)
                    .putString(KEY_USER_ID, response.getUsuarioIdDb())
                    .putString(KEY_TERMINAL_ID, response.getTerminalIdDb())
                    .putString(KEY_APP_ID, response.getApplicationIdDb())
                    .putString(KEY_ACTIVATION_CODE, response.getActivationCode())
                    .putString(KEY_CONTROL_DIGIT, String.valueOf(controlDigit))
                    .commit();
        } catch (RuntimeException e) {
            Log.e(TAG, "No se han podido guardar los datos del usuario: " + e.getMessage());
            return false;
        }
    }

    static synchronized int nextControlDigit(Context context, String prefsName) {
        SharedPreferences preferences = userPreferences(context, prefsName);
        int next;
        try {
            next = Integer.parseInt(preferences.getString(KEY_CONTROL_DIGIT, "0")) + 1;
        } catch (NumberFormatException e) {
            next = 1;
        }
        preferences.edit().putString(KEY_CONTROL_DIGIT, String.valueOf(next)).apply();
        return next;
    }

    private static SharedPreferences userPreferences(Context context, String prefsName) {
        SharedPreferences encrypted = RedCLSMerchantConfigurationManager.getEncryptedSharedPrefs(context, prefsName);
        return encrypted != null ? encrypted : context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
