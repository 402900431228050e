package icg.tpv.entities.salesOnHold;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.lock.LockInfo;

import java.util.List;

/**
 * The answer to loading the sales of a table: the sales, and whether the table could be taken
 * (lock result 1), is held by another terminal (2, whose lock comes in targetLockInfo) or could
 * not be locked (3).
 */
public class LoadSalesResponse {
    public List<Document> saleList;
    public int lockResultType;
    public LockInfo targetLockInfo;

    public LoadSalesResponse(List<Document> saleList, int lockResultType, LockInfo targetLockInfo) {
        this.saleList = saleList;
        this.lockResultType = lockResultType;
        this.targetLockInfo = targetLockInfo;
    }
}
