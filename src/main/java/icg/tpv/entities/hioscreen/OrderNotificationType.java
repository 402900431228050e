package icg.tpv.entities.hioscreen;

/**
 * What a kitchen screen notification tells about an order.
 */
public enum OrderNotificationType {
    ORDER_RECEIVED,
    ORDER_CHANGED,
    ORDER_LINE_CHANGED,
    ITEM_ADDED,
    ITEM_REMOVED,
    TABLE_CHANGED,
    ORDER_SERVICE_ACTIVE,
    ORDER_SERVICE_STOPPED,
    ORDER_CLAIM,
    NEW_ITEMS_READY
}
