package icg.android.database.services.sync;

import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.sync.api.ISyncParametersDAO;
import icg.tpv.entities.cloud.LocalConfiguration;

import javax.inject.Inject;

/**
 * Reads the terminal's cloud address and id from its local configuration.
 */
public class SyncParametersDAO implements ISyncParametersDAO {

    private final DaoConfiguration daoConfiguration = new DaoConfiguration();

    @Inject
    public SyncParametersDAO() {
    }

    /**
     * Null when the terminal has not been set up yet (no terminal id).
     */
    @Override
    public LocalConfiguration getLocalConfiguration() {
        LocalConfiguration configuration = daoConfiguration.getLocalConfiguration();
        return configuration == null || configuration.getLocalConfigurationId() == null ? null : configuration;
    }
}
