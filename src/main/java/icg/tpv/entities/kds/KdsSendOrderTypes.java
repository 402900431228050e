package icg.tpv.entities.kds;

/**
 * When the lines of an order number are sent to prepare: by hand, when their seconds have passed,
 * or when their seconds have passed and the previous order number is finished. The value is the
 * one stored in ScreenOrderConfiguration.sendOrderType.
 */
public enum KdsSendOrderTypes {
    MANUAL(0),
    AUTOMATIC(1),
    AUTOMATIC_AFTER_PREVIOUS_ORDER(2);

    public final int value;

    KdsSendOrderTypes(int value) {
        this.value = value;
    }
}
