package icg.android.database.services.sync;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the synchronization state kept by this terminal.
 */
public class DaoSync extends DaoBase {

    @Inject
    public DaoSync() {
    }
}
