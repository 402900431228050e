package icg.android.database.models.cashdro;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cashdro.DaoCashdroInbox;
import icg.common.datasource.exceptions.ConnectionException;

import javax.inject.Inject;

/**
 * The sale this terminal has at the cash machine's inbox while it is paid there.
 */
public class CashdroInbox {

    private final IConfiguration configuration;
    private final DaoCashdroInbox daoCashdroInbox;

    @Inject
    public CashdroInbox(IConfiguration configuration, DaoCashdroInbox daoCashdroInbox) {
        this.configuration = configuration;
        this.daoCashdroInbox = daoCashdroInbox;
    }

    /**
     * Removes the terminal's sale from the inbox, once the payment has a result. A failure is only
     * logged: the payment result stands.
     */
    public void deleteInboxSale() {
        try {
            daoCashdroInbox.deleteInboxSale(configuration.getPos().posId);
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
    }
}
