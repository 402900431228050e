package icg.android.database.models.sellerSelection;

/**
 * Listener of the load of the ERP menu (the dashboards of the seller).
 */
public interface OnERPMenuLoadedListener {

    /**
     * The ERP menu of the seller is loaded.
     */
    default void onERPMenuLoaded() {
        // ignored by the screens that show no dashboard of the customer
    }

    /**
     * A message to show about the load.
     */
    void showMessage(String title, String message);
}
