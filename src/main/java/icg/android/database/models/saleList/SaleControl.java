package icg.android.database.models.saleList;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sales just returned or invoiced from the sale list, each with the id of the return or
 * invoice made from it, until that document shows in the list: the same sale is not returned or
 * invoiced twice meanwhile.
 */
public final class SaleControl {

    private static final Map<UUID, UUID> lastReturnDocumentIdMap = new ConcurrentHashMap<>();
    private static final Map<UUID, UUID> lastInvoicedDocumentIdMap = new ConcurrentHashMap<>();

    private SaleControl() {
    }

    public static Map<UUID, UUID> getLastReturnDocumentIdMap() {
        return lastReturnDocumentIdMap;
    }

    public static Map<UUID, UUID> getLastInvoicedDocumentIdMap() {
        return lastInvoicedDocumentIdMap;
    }

    public static void addLastReturnDocumentId(UUID saleId, UUID returnId) {
        lastReturnDocumentIdMap.put(saleId, returnId);
    }

    public static void addLastInvoicedDocumentId(UUID saleId, UUID invoiceId) {
        lastInvoicedDocumentIdMap.put(saleId, invoiceId);
    }
}
