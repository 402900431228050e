package icg.android.database.models.saleOnHold;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;

import java.util.ArrayList;
import java.util.List;

/**
 * Marches (fires) the next kitchen order of a table from the room or from the sale screen. From
 * the room the sales of the table are read from the hub, which locks the table; it is unlocked
 * once the order is marched. The answer comes through MarchOrderModelListener.
 */
public class MarchOrderModel {

    private static final int MARCHED = 195;
    private static final int ERROR = 200;

    private final HubProxy hubProxy;
    private IConfiguration configuration;
    private GlobalAuditManager globalAuditManager;
    private MarchOrderCommand marchOrderCommand;
    private MarchOrderModelListener listener;
    private HubProxy.SaleOnHoldResult currentResult;
    private int currentRoomId;
    private int currentTableId;

    public MarchOrderModel(HubProxy hubProxy) {
        this.hubProxy = hubProxy;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setGlobalAuditManager(GlobalAuditManager globalAuditManager) {
        this.globalAuditManager = globalAuditManager;
    }

    public void setMarchOrderCommand(MarchOrderCommand marchOrderCommand) {
        this.marchOrderCommand = marchOrderCommand;
    }

    public void setListener(MarchOrderModelListener listener) {
        this.listener = listener;
    }

    /**
     * Reads from the hub, on the calling thread, the sales of the table (and locks it).
     */
    public HubProxy.SaleOnHoldResult getCurrentDocument(int roomId, int tableId) {
        currentRoomId = roomId;
        currentTableId = tableId;
        currentResult = hubProxy.getSaleOnHoldMarchOrder(roomId, tableId);
        return currentResult;
    }

    /**
     * The sales of the table read last; empty when none were.
     */
    public List<Document> getCurrentDocument() {
        if (currentResult == null || currentResult.saleList == null)
            return new ArrayList<>();
        return currentResult.saleList;
    }

    /**
     * Marches the kitchen order of the sales on a thread of its own; fromRoom unlocks the table
     * read by getCurrentDocument afterwards.
     */
    public void marchOrder(List<Document> documents, int kitchenOrder, boolean fromRoom) {
        new Thread(() -> {
            try {
                for (Document document : documents)
                    marchOrderCommand.execute(document, kitchenOrder);
                if (globalAuditManager != null && !documents.isEmpty())
                    globalAuditManager.audit("KITCHEN - ORDER MARCHED", "Order: " + kitchenOrder, documents.get(0));
                if (fromRoom)
                    hubProxy.unLockTable(currentRoomId, currentTableId);
                if (listener != null)
                    listener.onMarchOrderResult(new SaleOnHoldState(MARCHED), "", documents, currentResult == null ? null : currentResult.lockInfo);
            } catch (Exception e) {
                if (fromRoom)
                    hubProxy.unLockTable(currentRoomId, currentTableId);
                if (listener != null)
                    listener.onMarchOrderResult(new SaleOnHoldState(ERROR), e.getMessage(), documents, null);
            }
        }).start();
    }
}
