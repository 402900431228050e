package icg.android.database.models.configuration;

/**
 * Told when the cloud or the net server (the hub of the shop) goes on or off line. Every screen
 * is one (GuiceActivity); the empty default lets a screen override it only when it shows the
 * connection.
 */
public interface ConnectionStatusListener {

    default void onConnectionStatusChanged(boolean isCloudServerOnLine, boolean isNetServerOnLine) {
        // screens that do not show the connection ignore it
    }

    /**
     * The way this terminal reaches the hub of its shop changed (another hub model or server): the
     * program must start again. Screens that cannot show it ignore it.
     */
    default void onConnectionConfigChanged() {
    }

    /**
     * The cloud answers again after being off line: what the terminal kept meanwhile should be
     * synchronized. Screens that do not synchronize ignore it.
     */
    default void onShouldSynchronize() {
    }
}
