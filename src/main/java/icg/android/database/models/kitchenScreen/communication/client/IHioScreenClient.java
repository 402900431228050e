package icg.android.database.models.kitchenScreen.communication.client;

import icg.android.database.models.kitchenScreen.KitchenOrderState;
import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTable;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The messages a terminal sends to one kitchen screen. Each message carries its id and is
 * answered once through the callback.
 */
public interface IHioScreenClient {

    /**
     * A new order, or new lines of an order, of the given shop and database.
     */
    void newOrder(UUID messageId, IHioScreenCallback callback, int shopId, int databaseId, KitchenScreenDocument document);

    /**
     * The lines of the document moved from one table to another.
     */
    void changeTable(UUID messageId, IHioScreenCallback callback, KitchenScreenChangeTable document, String oldRoomAndTable, String newRoomAndTable);

    /**
     * Fire the given kitchen order (course) of a sale.
     */
    void sendOrder(UUID messageId, IHioScreenCallback callback, String terminalIP, int kitchenOrder, long documentId);

    /**
     * Move the lines of an order to another kitchen order.
     */
    void changeLineOrder(UUID messageId, IHioScreenCallback callback, String orderId, List<String> lineIds, int kitchenOrder);

    void setOrderState(UUID messageId, IHioScreenCallback callback, String orderId, KitchenOrderState state);

    /**
     * The comments of the sales, by sale id.
     */
    void sendComments(UUID messageId, IHioScreenCallback callback, HashMap<String, List<String>> commentsBySale);
}
