/*
 * Reads held sales from the terminal's database and restores each one before handing it over.
 * getSaleOnHoldSync gathers the documents on the caller's thread. getSaleOnHold runs it on a new
 * thread and reports the list, or the exception message, to the listener set by setListener, if
 * there is one.
 */
package icg.android.database.models.saleOnHold;

import icg.android.database.services.sale.DaoSale;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Loads a sale on hold from this terminal's own database, without asking the hub: the sale, or
 * every sale of its split when it has one. Answers with the states HubProxy uses: 140 loaded, 145
 * nothing found, 200 failed.
 */
public class LocalProxy {

    private final DaoSale daoSale;
    private final SaleRestorer saleRestorer;
    private HubProxyListener listener;

    @Inject
    public LocalProxy(DaoSale daoSale, SaleRestorer saleRestorer) {
        this.daoSale = daoSale;
        this.saleRestorer = saleRestorer;
    }

    public void setListener(HubProxyListener listener) {
        this.listener = listener;
    }

    public void getSaleOnHold(UUID saleId, UUID splitId) {
        new Thread(() -> {
            try {
                List<Document> documents = getSaleOnHoldSync(saleId, splitId);
                // An empty list gives 145 and any document gives 140; a new LockInfo is passed
                // along with the documents.
                SaleOnHoldState state = new SaleOnHoldState(documents.isEmpty() ? 145 : 140);
                if (listener != null) listener.onSaleOnHoldLoaded(state, new LockInfo(), documents, null);
            } catch (Exception e) {
                // On failure the lock info and documents are null, and only the exception message
                // describes the error.
                if (listener != null) listener.onSaleOnHoldLoaded(new SaleOnHoldState(200), null, null, e.getMessage());
            }
        }).start();
    }

    public List<Document> getSaleOnHoldSync(UUID saleId, UUID splitId) throws ConnectionException {
        // With a split, the ids come from the split and saleId is not used unless that lookup
        // finds none; without a split, only saleId is read.
        List<UUID> saleIds = splitId != null ? daoSale.getSaleIdsOfSplitBySplitId(splitId) : Collections.singletonList(saleId);
        // For example, a split id with no stored sales and a saleId of S loads just S.
        if (saleIds.isEmpty() && saleId != null) saleIds = Collections.singletonList(saleId);
        List<Document> documents = new ArrayList<>();
        for (UUID id : saleIds) {
            Document document = daoSale.getSale(id);
            // Ids without a stored sale are skipped, so the result can hold fewer documents than
            // ids, or none.
            if (document != null) {
                saleRestorer.restoreSale(document);
                documents.add(document);
            }
        }
        return documents;
    }
}
