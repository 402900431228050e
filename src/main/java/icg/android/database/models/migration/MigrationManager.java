package icg.android.database.models.migration;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.MigrationService;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.sync.DaoSync;
import icg.common.datasource.exceptions.ConnectionException;

import javax.inject.Inject;

/**
 * The migration of a terminal: when this terminal takes the place of another one of the account,
 * the cloud brings the other terminal's data over to it. The migration stays pending (in the local
 * configuration) until it is finished.
 */
public class MigrationManager {

    private final DaoConfiguration daoConfiguration;
    private final DaoSync daoSync;
    private final DaoPos daoPos;
    private final DaoDevice daoDevice;
    private final IConfiguration configuration;

    @Inject
    public MigrationManager(DaoConfiguration daoConfiguration, DaoSync daoSync, DaoPos daoPos, DaoDevice daoDevice, IConfiguration configuration) {
        this.daoConfiguration = daoConfiguration;
        this.daoSync = daoSync;
        this.daoPos = daoPos;
        this.daoDevice = daoDevice;
        this.configuration = configuration;
    }

    /**
     * True when no migration is pending, or when it cannot be read (nothing is then done again).
     */
    public boolean isMigrationFinished() {
        try {
            return !daoConfiguration.isMigrationPending();
        } catch (ConnectionException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Asks the cloud to bring the data over to this terminal, on the calling thread, and marks the
     * migration done. Without a configured terminal nothing is done.
     */
    public void finishMigration() {
        if (configuration.getLocalConfiguration() == null || configuration.getPos() == null)
            return;
        MigrationService migrationService = new MigrationService(configuration.getLocalConfiguration());
        migrationService.restorePosDataFromPosSync(configuration.getLocalConfiguration().customerId, configuration.getPos());
        try {
            daoConfiguration.setMigrationPending(false);
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
    }
}
