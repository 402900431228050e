package icg.android.database.models.genericEvents;

/**
 * Receives a failure that a model met while working on its own thread.
 */
public interface OnExceptionListener {

    void onException(Exception exception);
}
