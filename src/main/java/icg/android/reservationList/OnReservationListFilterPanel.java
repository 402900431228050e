package icg.android.reservationList;

/**
 * Touches on the reservation list filters: each filter row is edited by touching it and cleared
 * with its cross; the states row opens the states popup.
 */
public interface OnReservationListFilterPanel {

    void editNameFilter();

    void editPhoneFilter();

    void editEmailFilter();

    /** filterId tells the minimum pax filter from the maximum one. */
    void editPaxFilter(int filterId);

    void editRoomFilter();

    void editShiftFilter();

    void editLocatorFilter();

    void clearNameFilter();

    void clearPhoneFilter();

    void clearEmailFilter();

    void clearPaxFilter(int filterId);

    void clearRoomFilter();

    void clearShiftFilter();

    void clearLocatorFilter();

    void showStatePopup();

    /** The sources row; screens that do not filter by source need not handle it. */
    default void showSourcePopup() {
    }
}
