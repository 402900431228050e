package icg.tpv.entities.hioscreen;

import icg.tpv.entities.shop.PosConfiguration;

import java.util.Optional;

/**
 * A notification shown on an order of the kitchen screen: its kind, its text, the order it
 * belongs to and, for a table change, the tables the order went from and to.
 */
public class OrderNotification {

    private OrderNotificationType type;
    private String description = "";
    private String orderDescription = "";
    private int originTable;
    private int targetTable;

    public OrderNotification() {
    }

    public OrderNotification(OrderNotificationType type, String description) {
        this.type = type;
        this.description = description;
    }

    public OrderNotification(OrderNotificationType type, int originTable, int targetTable) {
        this.type = type;
        this.originTable = originTable;
        this.targetTable = targetTable;
    }

    /**
     * The notification that lines are ready, when the new state is the finished one; none for
     * any other state.
     */
    public static Optional<OrderNotification> createReadyNotification(PosConfiguration configuration, int newState) {
        if (newState != HioScreenOrderLineState.FINISHED || configuration == null)
            return Optional.empty();
        return Optional.of(new OrderNotification(OrderNotificationType.NEW_ITEMS_READY, ""));
    }

    public OrderNotificationType getType() {
        return type;
    }

    public void setType(OrderNotificationType value) {
        type = value;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public String getOrderDescription() {
        return orderDescription == null ? "" : orderDescription;
    }

    public void setOrderDescription(String value) {
        orderDescription = value;
    }

    public int getOriginTable() {
        return originTable;
    }

    public int getTargetTable() {
        return targetTable;
    }
}
