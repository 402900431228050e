package icg.android.database.services.modules;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the versions of the modules of each external device (ModuleVersion).
 */
public class DaoModules extends DaoBase {

    @Inject
    public DaoModules() {
    }
}
