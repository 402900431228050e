package icg.android.database.models.database;

import javax.inject.Inject;

/**
 * Holds the one listener of the database events (the start screen) and hands each event to it.
 * Events raised while nobody listens are dropped: the listener is detached when its activity is
 * destroyed.
 */
public class ControllerDatabase implements IControllerDatabase {

    public enum TMessage {
        TERROR
    }

    private volatile OnControllerDatabaseListener listener;

    @Inject
    public ControllerDatabase() {
    }

    @Override
    public void setListener(OnControllerDatabaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDatabaseCreated(OnControllerDatabaseListener.TResultDatabaseCreation result) {
        OnControllerDatabaseListener current = listener;
        if (current != null) current.onDatabaseCreated(result);
    }

    @Override
    public void notifyNewVersion() {
        OnControllerDatabaseListener current = listener;
        if (current != null) current.onNewVersionDetected();
    }

    @Override
    public void notifyCorrupted() {
        OnControllerDatabaseListener current = listener;
        if (current != null) current.onDatabaseCorrupted();
    }

    @Override
    public void notifyError(String message) {
        OnControllerDatabaseListener current = listener;
        if (current != null) current.onMessage(message, TMessage.TERROR);
    }
}
