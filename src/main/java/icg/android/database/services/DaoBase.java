package icg.android.database.services;

import icg.android.database.DatabaseConnection;
import icg.android.database.DatabaseManager;

/**
 * Base of the data access objects. Each statement runs on the connection of the database the
 * manager has open at the time of the call, so a DAO outlives a reopened database.
 */
public class DaoBase {

    /**
     * Largest image read from the database: a little less than the 2 MB of a cursor window.
     */
    private static final int MAX_IMAGE_BYTES = 1900000;

    public DatabaseConnection getConnection() {
        return DatabaseManager.getInstance().getConnection();
    }

    /**
     * A select expression reading an image column as alias, or NULL when the image is larger than
     * a cursor window can carry, so one oversized picture does not make the whole query fail.
     */
    protected String getSecureImage(String column, String alias) {
        return "CASE WHEN LENGTH(" + column + ") <= " + MAX_IMAGE_BYTES + " THEN " + column + " ELSE NULL END AS " + alias;
    }
}
