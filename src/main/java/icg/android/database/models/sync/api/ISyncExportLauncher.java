package icg.android.database.models.sync.api;

/**
 * Keeps the export of the local data to the cloud running in the background.
 */
public interface ISyncExportLauncher {

    void start();

    void stop();
}
