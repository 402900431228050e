package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.cashdro.DaoCashdroInbox;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.BrokenSale;
import icg.tpv.entities.document.DocumentHeader;

import java.util.List;

import javax.inject.Inject;

/**
 * Finds the sale a crash interrupted while it was being paid: an open sale marked to be recovered
 * (RecoverIfCrash) with lines, and a payment in it or locked.
 */
public class BrokenSalesRecover {

    /**
     * The screen that looks for broken sales at start: the room when it is the main screen of a
     * hospitality terminal, the sale screen otherwise.
     */
    public enum ScreenType {
        DOCUMENT,
        ROOM
    }

    private final DaoSale daoSale;
    private final IConfiguration configuration;
    private OnExceptionListener listener;

    @Inject
    public BrokenSalesRecover(DaoSale daoSale, DaoCashdroInbox daoCashdroInbox, IConfiguration configuration) {
        this.daoSale = daoSale;
        this.configuration = configuration;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    public boolean mustSearchForBrokenSales(ScreenType screenType) {
        boolean roomIsMain = configuration.isHospitalityWithRoomScreenAsMain();
        return screenType == ScreenType.ROOM ? roomIsMain : !roomIsMain;
    }

    /**
     * The first broken sale, with its split; null when there is none.
     */
    public BrokenSale searchForBrokenSale() {
        try {
            List<DocumentHeader> headers = daoSale.getBrokenSalesOnHold();
            if (headers.isEmpty())
                return null;
            BrokenSale brokenSale = new BrokenSale();
            brokenSale.documentId = headers.get(0).getDocumentId();
            brokenSale.splitId = headers.get(0).splitId;
            return brokenSale;
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
            return null;
        }
    }
}
