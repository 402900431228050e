/*
 * Stores and reads the chosen production team's id and name as two shared-preference entries,
 * through one process-wide instance created by the synchronized getInstance.
 */
package icg.android.bakery.production.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The production team chosen on this device, kept in shared preferences so the production screen
 * opens filtered by it next time.
 */
public class ProductionTeamPrefs {

    private static final String PREFS_NAME = "productionTeamPrefs";
    private static final String KEY_ID = "productionTeamId";
    private static final String KEY_NAME = "productionTeamName";

    private static ProductionTeamPrefs instance;
    private final SharedPreferences preferences;

    private ProductionTeamPrefs(Context context) {
        // Only the application context is used, so the preferences don't depend on the lifetime of
        // whichever context first called getInstance.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ProductionTeamPrefs getInstance(Context context) {
        if (instance == null)
            instance = new ProductionTeamPrefs(context);
        return instance;
    }

    /** 0 when no team is stored. */
    public int getProductionTeamId() {
        return preferences.getInt(KEY_ID, 0);
    }

    public void setProductionTeamId(int productionTeamId) {
        // apply writes in the background; a get on this same instance right afterwards already
        // sees the new value.
        preferences.edit().putInt(KEY_ID, productionTeamId).apply();
    }

    public String getProductionTeamName() {
        return preferences.getString(KEY_NAME, "");
    }

    public void setProductionTeamName(String name) {
        preferences.edit().putString(KEY_NAME, name == null ? "" : name).apply();
    }

    public void clear() {
        // After clear the getters fall back to their defaults: id 0 and an empty name.
        preferences.edit().remove(KEY_ID).remove(KEY_NAME).apply();
    }
}
