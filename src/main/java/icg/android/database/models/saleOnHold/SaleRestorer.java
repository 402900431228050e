package icg.android.database.models.saleOnHold;

import android.util.Log;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import javax.inject.Inject;

/**
 * Makes a sale on hold that came from the hub whole again on this terminal: the hub carries ids
 * only, so the seller and the table name are read from the local database; and keeps a copy of
 * it in the local database, so it can be recovered if the terminal stops while it is open.
 */
public class SaleRestorer {
    private static final String TAG = "SALE RESTORER";

    private final DaoSale daoSale;
    private final DaoSeller daoSeller;
    private final DaoRoom daoRoom;

    @Inject
    public SaleRestorer(IConfiguration configuration, DaoSale daoSale, DaoSeller daoSeller, DaoRoom daoRoom) {
        this.daoSale = daoSale;
        this.daoSeller = daoSeller;
        this.daoRoom = daoRoom;
    }

    public void restoreSale(Document document) {
        DocumentHeader header = document.getHeader();
        try {
            if (header.seller == null && header.cashierId > 0)
                header.seller = daoSeller.getSellerByIdWithoutImage(header.cashierId);
            if ((header.tableName == null || header.tableName.isEmpty()) && header.roomId > 0 && header.tableId > 0)
                header.tableName = daoRoom.getTableName(header.roomId, header.tableId);
        } catch (Exception e) {
            Log.e(TAG, "Sale " + header.getDocumentId() + " not restored", e);
        }
    }

    /**
     * A sale already closed on this terminal is not written over.
     */
    public void saveOnLocalDatabase(Document document) {
        try {
            if (!daoSale.existsClosedDocument(document.getHeader().getDocumentId()))
                daoSale.saveSale(document, true);
        } catch (Exception e) {
            Log.e(TAG, "Sale " + document.getHeader().getDocumentId() + " not saved locally", e);
        }
    }

    /**
     * True when the sale was already totalized: closed in the hub copy or in the local database.
     */
    public boolean isClosedSale(Document document) {
        if (document.getHeader().isClosed) return true;
        try {
            return daoSale.existsClosedDocument(document.getHeader().getDocumentId());
        } catch (Exception e) {
            return false;
        }
    }
}
