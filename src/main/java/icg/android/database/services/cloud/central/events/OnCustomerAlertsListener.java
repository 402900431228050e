package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.alerts.AlertsList;

/**
 * Alerts of a customer worked out again by CustomersLocalService: its alerts before and after
 * the update. Every method is a no-op default.
 */
public interface OnCustomerAlertsListener extends OnServiceErrorListener {

    default void onAlertsLoaded(AlertsList previousAlerts, AlertsList loadedAlerts) {
    }

    default void onAlertsException(Exception exception) {
    }
}
