package icg.android.database.services.cashdro;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

import javax.inject.Inject;

/**
 * Access to the operations the cash machines report to this terminal (CashdroInbox): the sale a
 * terminal has at a cash machine while it is being paid.
 */
public class DaoCashdroInbox extends DaoBase {

    @Inject
    public DaoCashdroInbox() {
    }

    /**
     * Removes the sale the terminal has in the inbox.
     */
    public void deleteInboxSale(int posId) throws ConnectionException {
        getConnection().delete("CashdroInbox", "PosId = ?", posId);
    }
}
