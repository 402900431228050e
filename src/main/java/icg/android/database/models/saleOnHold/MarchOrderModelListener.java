package icg.android.database.models.saleOnHold;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;

import java.util.List;

/**
 * The answer of MarchOrderModel once a kitchen order was marched: state 195 when it was, 200
 * with the error message when it was not.
 */
public interface MarchOrderModelListener {

    void onMarchOrderResult(SaleOnHoldState state, String errorMessage, List<Document> documents, LockInfo lockInfo);
}
