package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Told by HioScreenService whether a line is already being prepared. No-op default.
 */
public interface OnHioScreenLineStateCheckedListener extends OnServiceErrorListener {

    default void onHioScreenLineStateCheckedListener(boolean isLineInPreparation) {
    }
}
