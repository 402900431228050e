package icg.android.database.models.cashdro;

import icg.tpv.entities.cashdro.CashDroAlert;

import java.util.ArrayList;
import java.util.List;

/**
 * What the CashdroChecker knows of one cash machine: whether it answers, and its alerts with
 * those already notified.
 */
public class CashdroCheckerStatus {

    private boolean isDown = false;
    private final List<CashDroAlert> alerts = new ArrayList<>();
    private final List<String> notifiedAlertIds = new ArrayList<>();
    private boolean isDownNotified = false;

    /** The machine did not answer. */
    public boolean isCashdroDown() {
        return isDown;
    }

    /** The machine went down, or has alerts, that were not notified yet. */
    public boolean areThereSomethingToNotify() {
        if (isDown)
            return !isDownNotified;
        for (CashDroAlert alert : alerts) {
            if (!notifiedAlertIds.contains(alert.alertId))
                return true;
        }
        return false;
    }

    List<CashDroAlert> getPendingAlerts() {
        List<CashDroAlert> pending = new ArrayList<>();
        for (CashDroAlert alert : alerts) {
            if (!notifiedAlertIds.contains(alert.alertId))
                pending.add(alert);
        }
        return pending;
    }

    /**
     * The new state; true when it differs from the one before (down or up, or other alerts).
     */
    boolean update(boolean isDown, List<CashDroAlert> newAlerts) {
        boolean changed = this.isDown != isDown || !sameAlerts(newAlerts);
        if (!isDown)
            isDownNotified = false;
        this.isDown = isDown;
        alerts.clear();
        alerts.addAll(newAlerts);
        return changed;
    }

    private boolean sameAlerts(List<CashDroAlert> newAlerts) {
        if (newAlerts.size() != alerts.size())
            return false;
        for (int i = 0; i < alerts.size(); i++) {
            String id = alerts.get(i).alertId;
            if (id == null ? newAlerts.get(i).alertId != null : !id.equals(newAlerts.get(i).alertId))
                return false;
        }
        return true;
    }

    void markAsNotified() {
        if (isDown)
            isDownNotified = true;
        for (CashDroAlert alert : alerts) {
            if (!notifiedAlertIds.contains(alert.alertId))
                notifiedAlertIds.add(alert.alertId);
        }
    }
}
