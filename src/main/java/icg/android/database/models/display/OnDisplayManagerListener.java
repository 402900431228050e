/*
 * Reports the message of a display failure, which may be null.
 */
package icg.android.database.models.display;

public interface OnDisplayManagerListener {
    void onException(String message);
}
