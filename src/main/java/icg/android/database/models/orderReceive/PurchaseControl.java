package icg.android.database.models.orderReceive;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The purchase orders being received on this terminal right now, each with the time
 * (System.currentTimeMillis) its reception started, so the same order is not opened twice while
 * one reception is still being saved.
 */
public final class PurchaseControl {

    private static final Map<UUID, Long> purchaseOrderIdMap = new ConcurrentHashMap<>();

    private PurchaseControl() {
    }

    public static Map<UUID, Long> getPurchaseOrderIdMap() {
        return purchaseOrderIdMap;
    }
}
