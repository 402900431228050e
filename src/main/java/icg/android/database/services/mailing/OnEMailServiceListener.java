package icg.android.database.services.mailing;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Result of sending an e-mail. A failure reported through onException counts as a failed send.
 * Every method is a no-op default, so implementers override only what they use.
 */
public interface OnEMailServiceListener extends OnServiceErrorListener {

    default void onEmailSent(String message) {
    }

    default void onEmailSendFailed(String message) {
    }

    default void onException(String message) {
        onEmailSendFailed(message);
    }
}
