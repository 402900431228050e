package icg.android.database.services.inventoryTagReadsOffline;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The RFID tags read while the cloud could not be asked what they are
 * (InventoryTagReadsOffline), to be located once it can.
 */
public class DaoInventoryTagReadsOffline extends DaoBase {

    @Inject
    public DaoInventoryTagReadsOffline() {
    }

    /**
     * Stores the tags not stored yet. A tag that cannot be stored is left out.
     */
    public void addTags(List<String> tags) {
        for (String tag : tags) {
            try {
                getConnection().execute("INSERT OR IGNORE INTO InventoryTagReadsOffline (Tag) VALUES (?)").withParameters(tag).go();
            } catch (ConnectionException ignored) {
            }
        }
    }

    /**
     * The stored tags; an empty list when they cannot be read.
     */
    public List<String> loadTagsRead() {
        try {
            return getConnection().query("SELECT Tag FROM InventoryTagReadsOffline", rs -> rs.getString("Tag")).go();
        } catch (ConnectionException e) {
            return new ArrayList<>();
        }
    }

    public void deleteAllTags() throws ConnectionException {
        getConnection().execute("DELETE FROM InventoryTagReadsOffline").go();
    }
}
