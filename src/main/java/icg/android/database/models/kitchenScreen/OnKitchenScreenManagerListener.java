package icg.android.database.models.kitchenScreen;


/**
 * Events of the KitchenScreenManager.
 */
public interface OnKitchenScreenManagerListener {

    default void onException(java.lang.Exception ex) {
        // ignored by the listeners that do not need it
    }

    default void onToastMessage(String message) {
        // ignored by the listeners that do not need it
    }
}
