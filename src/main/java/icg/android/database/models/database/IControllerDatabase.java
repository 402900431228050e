package icg.android.database.models.database;

/**
 * Passes the database events on to whoever listens for them.
 */
public interface IControllerDatabase {

    void setListener(OnControllerDatabaseListener listener);

    void notifyDatabaseCreated(OnControllerDatabaseListener.TResultDatabaseCreation result);

    void notifyNewVersion();

    void notifyCorrupted();

    void notifyError(String message);
}
