package icg.android.database.services.cloud.events;

/**
 * Failure callback shared by every service listener. message is the text for the user,
 * stackTrace the local trace of the failure (null when there is none), and the last argument the
 * operation that failed or the technical detail the server sent.
 */
public interface OnServiceErrorListener {

    default void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
    }
}
