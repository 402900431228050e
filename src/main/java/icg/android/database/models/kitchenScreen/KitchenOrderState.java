package icg.android.database.models.kitchenScreen;

/**
 * The state of an order on the kitchen screens, stored as its value (Hsc_ScreenOrderHeader
 * OrderStateId, 1 by default): active, stopped (held by the waiter) or deleted.
 */
public enum KitchenOrderState {
    ACTIVE(1),
    STOPPED(2),
    DELETED(3);

    public final int value;

    KitchenOrderState(int value) {
        this.value = value;
    }

    /**
     * An unknown value is an active order.
     */
    public static KitchenOrderState fromValue(int value) {
        for (KitchenOrderState state : values())
            if (state.value == value) return state;
        return ACTIVE;
    }
}
