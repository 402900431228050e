package icg.android.database.models.document.split;

import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.hubService.SaleOnHoldSaved;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.Document;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Saves the documents a table has been split into: each new or changed one in this terminal's
 * database, then all of them on hold in the hub, on a thread of its own. The listener hears the
 * outcome with the kind of save asked for.
 */
public class SplitDocumentSaver {

    /**
     * State of the hub answer when the sales were put on hold.
     */
    private static final int SALE_ON_HOLD_SAVED = 120;

    private final HubProxy hubProxy;
    private final DaoSale daoSale;
    private SplitDocumentSaverListener listener;

    @Inject
    public SplitDocumentSaver(HubProxy hubProxy, DaoSale daoSale) {
        this.hubProxy = hubProxy;
        this.daoSale = daoSale;
    }

    public void setListener(SplitDocumentSaverListener listener) {
        this.listener = listener;
    }

    public void save(int saveType, List<Document> documents) {
        List<Document> toSave = new ArrayList<>(documents);
        new Thread(() -> {
            try {
                for (Document document : toSave) {
                    if (document.isNew() || document.isModified() || document.getHeader().isModified()) {
                        daoSale.saveSale(document);
                        document.setNew(false);
                        document.setModified(false);
                    }
                }
                SaleOnHoldSaved saved = hubProxy.setSaleOnHoldSync(toSave, "", true);
                if (saved != null && saved.state.state != SALE_ON_HOLD_SAVED)
                    throw new Exception(saved.errorMessage);
                if (listener != null)
                    listener.onSplitDocumentSaved(saveType);
            } catch (Exception e) {
                if (listener != null)
                    listener.onError(e);
            }
        }).start();
    }
}
