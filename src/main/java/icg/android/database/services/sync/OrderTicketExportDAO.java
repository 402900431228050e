package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the order tickets (OrderTicket) not yet sent to the cloud.
 */
public class OrderTicketExportDAO extends GroupExportDAO {

    @Inject
    public OrderTicketExportDAO() {
        super("OrderTicket");
    }
}
