package icg.android.dallasKey;

/**
 * Hears the Dallas key reader: a key put on it (with the key's id, used as the seller's
 * password), a key taken off it, and reader errors. Screens that do not log in with a key leave
 * the key's id unread.
 */
public interface DallasKeyListener {

    default void onDallasKeyConnected(String password) {
        // this screen does not log in with a key
    }

    void onDallasKeyDisconnected();

    void onDallasKeyError(String title, String description);
}
