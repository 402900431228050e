package icg.android.database.models.kitchenPrint;


/**
 * Events of the KitchenPrintManager.
 */
public interface OnKitchenPrintManagerListener {

    default void onException(java.lang.Exception ex) {
        // ignored by the listeners that do not need it
    }
}
