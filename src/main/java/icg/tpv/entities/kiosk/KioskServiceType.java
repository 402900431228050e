package icg.tpv.entities.kiosk;

/**
 * Service types a kiosk offers, kept as bits of one number: 1 takeaway, 2 eat in (local) and 4
 * table service. Local and table service exclude each other; takeaway combines with either, and
 * then the customer chooses.
 */
public final class KioskServiceType {

    public static final int TAKEAWAY = 1;
    public static final int LOCAL = 2;
    public static final int TABLE = 4;

    private KioskServiceType() {
    }

    public static boolean isTakeawayServiceActive(int serviceTypes) {
        return (serviceTypes & TAKEAWAY) != 0;
    }

    public static boolean isLocalServiceActive(int serviceTypes) {
        return (serviceTypes & LOCAL) != 0;
    }

    public static boolean isTableServiceActive(int serviceTypes) {
        return (serviceTypes & TABLE) != 0;
    }

    /** True when takeaway is offered together with eating in or table service. */
    public static boolean mustSelectServiceType(int serviceTypes) {
        return isTakeawayServiceActive(serviceTypes)
                && (isLocalServiceActive(serviceTypes) || isTableServiceActive(serviceTypes));
    }

    /** The bits of the service types given. */
    public static int getServiceTypes(boolean local, boolean takeaway, boolean table) {
        return (takeaway ? TAKEAWAY : 0) | (local ? LOCAL : 0) | (table ? TABLE : 0);
    }
}
