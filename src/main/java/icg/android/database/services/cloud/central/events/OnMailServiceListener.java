package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Results of MailService. Every method is a no-op default, so implementers override only what
 * they use.
 */
public interface OnMailServiceListener extends OnServiceErrorListener {

    default void onMailsSent() {
    }
}
