package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.DocumentHeader;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Finds a sale left open today, with lines and without an alias (not a sale on hold): the sale
 * that was on the screen when the program stopped. Terminals whose sales live on the hub (hand
 * held devices) leave nothing to recover.
 */
public class LostSalesRecover {

    /**
     * The lost sale and the split it belongs to.
     */
    public static class LostSale {
        public UUID documentId;
        public UUID splitId;
    }

    private final DaoSale daoSale;
    private final IConfiguration configuration;

    @Inject
    public LostSalesRecover(DaoSale daoSale, IConfiguration configuration) {
        this.daoSale = daoSale;
        this.configuration = configuration;
    }

    /**
     * Null when there is no sale to recover or it cannot be read.
     */
    public LostSale searchForLostSale() {
        if (configuration.isHandheldDevice())
            return null;
        try {
            List<DocumentHeader> headers = daoSale.getLostSale();
            if (headers.isEmpty())
                return null;
            LostSale lostSale = new LostSale();
            lostSale.documentId = headers.get(0).getDocumentId();
            lostSale.splitId = headers.get(0).splitId;
            return lostSale;
        } catch (Exception e) {
            return null;
        }
    }
}
