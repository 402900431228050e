package icg.android.database.models.database;

/**
 * Receives what happens to the local database while DatabaseManager opens it. Calls come on the
 * thread that opened the database, never on the UI thread by themselves.
 */
public interface OnControllerDatabaseListener {

    /**
     * TOPENDATABASE is reported once the database is open; the creation result kept by
     * DatabaseManager then tells TNEWDATABASE (the schema was just created, nothing is configured)
     * from TDATABASEEXISTS (an earlier database was opened, upgraded if needed).
     */
    enum TResultDatabaseCreation {
        TOPENDATABASE,
        TNEWDATABASE,
        TDATABASEEXISTS
    }

    void onDatabaseCreated(TResultDatabaseCreation resultDatabaseCreation);

    void onNewVersionDetected();

    void onDatabaseCorrupted();

    void onMessage(String title, ControllerDatabase.TMessage tMessage);
}
