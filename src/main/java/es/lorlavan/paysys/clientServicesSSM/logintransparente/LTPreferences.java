package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Values the library keeps between sessions, in the application's private preferences: the
 * state and keys of the transparent login (kept under the same short names the older
 * "libprefs" used), its session, and the limits and counters of the operations made offline.
 */
public class LTPreferences {

    private static final String PREFS_NAME = "ltprefs";
    private static final String SEPARATOR = ",";

    // Transparent login
    private static final String KEY_CIPHER = "cc";
    private static final String KEY_SIGN = "cf";
    private static final String KEY_ID_TERM = "idt";
    private static final String KEY_LT_STATE = "st";
    private static final String KEY_CS = "cs";
    private static final String KEY_SESSION_HEADER = "sh";
    private static final String KEY_SESSION = "ss";
    private static final String KEY_LT_RESPONSE = "ltr";
    private static final String KEY_SA_DATA = "sad";
    private static final String KEY_CONTROL_DIGIT = "dc";
    // Offline operation
    private static final String KEY_OE = "oe";
    private static final String KEY_OI = "oi";
    private static final String KEY_ONO = "ono";
    private static final String KEY_OTI = "oti";
    private static final String KEY_OTNO = "otno";
    private static final String KEY_OTIA = "otia";
    private static final String KEY_OINIT = "oinit";
    private static final String KEY_ONT = "ont";
    private static final String KEY_ONA = "ona";
    private static final String KEY_OO = "oo";
    private static final String KEY_ORTS = "orts";
    private static final String KEY_OIC = "oic";
    private static final String KEY_O3 = "o3";
    private static final String KEY_CIERS_ID_RTS = "cirts";
    private static final String KEY_AID_LIST = "aids";
    private static final String KEY_PAISES_LIST = "paises";

    private static LTPreferences instance;

    private final SharedPreferences preferences;

    private LTPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LTPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new LTPreferences(context);
        }
        return instance;
    }

    /** Keeps a value under the key. */
    public void saveStringItemToPrefs(String key, String value) {
        putString(key, value);
    }

    /** A value kept under the key, null when there is none. */
    public String getStringValueFromPrefs(String key) {
        return preferences.getString(key, null);
    }

    // ---- Transparent login ----

    public String getCipher() {
        return preferences.getString(KEY_CIPHER, null);
    }

    public void saveCipher(String cipher) {
        putString(KEY_CIPHER, cipher);
    }

    public String getSign() {
        return preferences.getString(KEY_SIGN, null);
    }

    public void savesign(String sign) {
        putString(KEY_SIGN, sign);
    }

    public long getIDTerm() {
        return preferences.getLong(KEY_ID_TERM, 0L);
    }

    public void saveIdTerm(long idTerm) {
        preferences.edit().putLong(KEY_ID_TERM, idTerm).apply();
    }

    /** Ordinal of the {@code LoginTransState}; 0 (not available) when none was kept. */
    public int getLTState() {
        return preferences.getInt(KEY_LT_STATE, 0);
    }

    public void saveLTState(int state) {
        preferences.edit().putInt(KEY_LT_STATE, state).apply();
    }

    /** Identifier of the access request. */
    public String getCS() {
        return preferences.getString(KEY_CS, null);
    }

    public void saveCS(String cs) {
        putString(KEY_CS, cs);
    }

    public String getSesionHeader() {
        return preferences.getString(KEY_SESSION_HEADER, null);
    }

    public void saveSessionHeader(String sessionHeader) {
        putString(KEY_SESSION_HEADER, sessionHeader);
    }

    public String getSesion() {
        return preferences.getString(KEY_SESSION, null);
    }

    public void saveSession(String session) {
        putString(KEY_SESSION, session);
    }

    /** Last login response (JSON), answered when there is no connection. */
    public String getLtresponse() {
        return preferences.getString(KEY_LT_RESPONSE, null);
    }

    public void saveLTResponse(String response) {
        putString(KEY_LT_RESPONSE, response);
    }

    /** Data of the access request sent (JSON). */
    public String getSAData() {
        return preferences.getString(KEY_SA_DATA, null);
    }

    public void saveSAData(String data) {
        putString(KEY_SA_DATA, data);
    }

    public void saveControlDigit(int controlDigit) {
        preferences.edit().putInt(KEY_CONTROL_DIGIT, controlDigit).apply();
    }

    /** The control digit of the next petition: one more than the last, kept for the next. */
    public synchronized int nextControlDigit() {
        int next = preferences.getInt(KEY_CONTROL_DIGIT, 0) + 1;
        saveControlDigit(next);
        return next;
    }

    // ---- Offline operation ----

    /** Whether the terminal may operate offline. */
    public boolean getOE() {
        return preferences.getBoolean(KEY_OE, false);
    }

    public void saveOE(boolean enabled) {
        preferences.edit().putBoolean(KEY_OE, enabled).apply();
    }

    /** Largest amount of one offline operation. */
    public double getOi() {
        return Double.longBitsToDouble(preferences.getLong(KEY_OI, Double.doubleToLongBits(0)));
    }

    public void saveOi(double amount) {
        putDouble(KEY_OI, amount);
    }

    /** Largest number of offline operations in one file. */
    public long getOno() {
        return preferences.getLong(KEY_ONO, 0L);
    }

    public void saveOno(long number) {
        preferences.edit().putLong(KEY_ONO, number).apply();
    }

    /** Largest total amount of the offline operations pending. */
    public double getOti() {
        return Double.longBitsToDouble(preferences.getLong(KEY_OTI, Double.doubleToLongBits(0)));
    }

    public void saveOti(double amount) {
        putDouble(KEY_OTI, amount);
    }

    /** Largest total number of offline operations pending. */
    public long getOtno() {
        return preferences.getLong(KEY_OTNO, 0L);
    }

    public void saveOtno(long number) {
        preferences.edit().putLong(KEY_OTNO, number).apply();
    }

    /** Total amount of the offline operations made and not yet sent. */
    public double getOtia() {
        return Double.longBitsToDouble(preferences.getLong(KEY_OTIA, Double.doubleToLongBits(0)));
    }

    public void saveOtia(double amount) {
        putDouble(KEY_OTIA, amount);
    }

    /** Whether the PIN pad may be initialized without connection. */
    public boolean getOinit() {
        return preferences.getBoolean(KEY_OINIT, false);
    }

    public void saveOinit(boolean allowed) {
        preferences.edit().putBoolean(KEY_OINIT, allowed).apply();
    }

    /** How offline operations are notified: 0 the whole file at once, otherwise one by one. */
    public int getOnt() {
        String value = preferences.getString(KEY_ONT, null);
        try {
            return value != null ? Integer.parseInt(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void saveOnt(String notificationType) {
        putString(KEY_ONT, notificationType);
    }

    /** Number of the last offline authorization. */
    public String getONA() {
        return preferences.getString(KEY_ONA, null);
    }

    public void saveONA(String number) {
        putString(KEY_ONA, number);
    }

    /** Order of the last offline operation. */
    public String getOO() {
        return preferences.getString(KEY_OO, null);
    }

    public void saveOO(String order) {
        putString(KEY_OO, order);
    }

    /** RTS identifier of the last offline operation. */
    public String getOrts() {
        return preferences.getString(KEY_ORTS, null);
    }

    public void saveOrts(String idRts) {
        putString(KEY_ORTS, idRts);
    }

    /** Counts one more offline operation and returns the count, from 1 to 99 and round again. */
    public synchronized int saveOic() {
        int count = preferences.getInt(KEY_OIC, 0) % 99 + 1;
        preferences.edit().putInt(KEY_OIC, count).apply();
        return count;
    }

    /** The initialization message kept for the offline initialization, null when there is none. */
    public byte[] getO3() {
        String value = preferences.getString(KEY_O3, null);
        return value != null ? Base64.decode(value, Base64.DEFAULT) : null;
    }

    public void saveO3(byte[] message) {
        putString(KEY_O3, message != null ? Base64.encodeToString(message, Base64.NO_WRAP) : null);
    }

    /** Prefix of the RTS identifiers of the offline operations. */
    public String getCiersIdRTS() {
        return preferences.getString(KEY_CIERS_ID_RTS, "");
    }

    public void saveCiersIdRTS(String prefix) {
        putString(KEY_CIERS_ID_RTS, prefix);
    }

    /** Applications (AIDs) accepted offline. */
    public List<String> getAidList() {
        return getList(KEY_AID_LIST);
    }

    public void saveListaAid(List<String> aids) {
        putList(KEY_AID_LIST, aids);
    }

    /** Countries accepted offline. */
    public List<String> getPaisesList() {
        return getList(KEY_PAISES_LIST);
    }

    public void savePaisesAid(List<String> countries) {
        putList(KEY_PAISES_LIST, countries);
    }

    /** Forgets the offline limits and counters, when the terminal may no longer operate offline. */
    public void clearOfflineData() {
        preferences.edit()
                .remove(KEY_OE).remove(KEY_OI).remove(KEY_ONO).remove(KEY_OTI).remove(KEY_OTNO)
                .remove(KEY_OTIA).remove(KEY_OINIT).remove(KEY_ONT).remove(KEY_ONA).remove(KEY_OO)
                .remove(KEY_ORTS).remove(KEY_OIC).remove(KEY_O3).remove(KEY_AID_LIST).remove(KEY_PAISES_LIST)
                .apply();
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private void putDouble(String key, double value) {
        preferences.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    private List<String> getList(String key) {
        String value = preferences.getString(key, "");
        List<String> list = new ArrayList<>();
        if (!value.isEmpty())
            list.addAll(Arrays.asList(value.split(SEPARATOR)));
        return list;
    }

    private void putList(String key, List<String> values) {
        putString(key, values != null ? String.join(SEPARATOR, values) : "");
    }
}
