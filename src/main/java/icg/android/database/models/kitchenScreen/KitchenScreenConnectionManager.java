package icg.android.database.models.kitchenScreen;

/**
 * Holds the KitchenScreenManager of the controller running, for the screens that ask whether
 * kitchen screens are active without a controller of their own. The controllers set it when they
 * are built.
 */
public class KitchenScreenConnectionManager {

    public static KitchenScreenManager kitchenScreenManager;
}
