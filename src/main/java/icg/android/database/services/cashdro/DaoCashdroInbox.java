package icg.android.database.services.cashdro;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the operations the cash machines report to this terminal.
 */
public class DaoCashdroInbox extends DaoBase {

    @Inject
    public DaoCashdroInbox() {
    }
}
