package icg.android.database.services.sync.api;

import icg.tpv.entities.cloud.LocalConfiguration;

/**
 * Where the synchronization reads the terminal's cloud address and id from.
 */
public interface ISyncParametersDAO {

    /**
     * The terminal's local configuration; null when it has none yet.
     */
    LocalConfiguration getLocalConfiguration();
}
