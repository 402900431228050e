/*
 * Polls each configured cash machine for its alerts on one background thread and records per
 * machine whether it is down, plus its alerts. A machine counts as down when it does not answer
 * within the timeout, reports an error, or its check throws. Statuses and names are shared between
 * that thread and callers and are guarded by the statuses lock. getStatusInfoToNotify builds a
 * notice of what is pending; markAllAsNotified then clears it.
 */
package icg.android.database.models.cashdro;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.cashdro.CashdroService;
import icg.android.database.services.cloud.cashdro.events.OnCashdroServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.currency.DaoCurrency;
import icg.tpv.entities.cashdro.CashDroAlert;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.currency.Currency;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Checks the cash machines of the terminal: each one is asked for its alerts, and one that does
 * not answer in time is down. The listener hears of each machine whose state changed; the alerts
 * and falls not notified yet can be written into a notice and marked as notified.
 */
public class CashdroChecker {

    /**
     * Told, on a worker thread, of a machine whose state changed.
     */
    public interface CashdroCheckerListener {
        /**
         * Runs on the checking thread, outside the statuses lock.
         */
        void onCashdroStatusChanged(int cashdroId, CashdroCheckerStatus cashdroCheckerStatus);
    }

    private final IConfiguration configuration;
    private final DaoCurrency daoCurrency = new DaoCurrency();
    /**
     * Insertion order keeps machines in the order first reported, which is the order of lines in
     * the notice.
     */
    private final Map<Integer, CashdroCheckerStatus> statuses = new LinkedHashMap<>();
    private final Map<Integer, String> names = new HashMap<>();
    private CashdroCheckerListener listener;

    public CashdroChecker(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setListener(CashdroCheckerListener listener) {
        this.listener = listener;
    }

    /**
     * Asks every machine on a worker thread, waiting at most timeoutMillis for each answer.
     */
    public void check(int timeoutMillis) {
        // Without a cash machine configuration nothing is checked and no status changes.
        if (configuration.getCashdroConfiguration() == null)
            return;
        List<CashdroDevice> devices = new ArrayList<>();
        // Only CashdroDevice items are checked; other entries in the list are ignored.
        for (Object item : configuration.getCashdroConfiguration().getList()) {
            if (item instanceof CashdroDevice)
                devices.add((CashdroDevice) item);
        }
        // The devices are collected before the thread starts. Machines are checked one after
        // another, so the total wait grows with their count: three silent machines with 2000 ms
        // each take about 6 s.
        new Thread(() -> {
            for (CashdroDevice device : devices)
                checkDevice(device, timeoutMillis);
        }).start();
    }

    private void checkDevice(CashdroDevice device, int timeoutMillis) {
        // Released by either callback, so the wait below ends on the first answer or error.
        CountDownLatch answered = new CountDownLatch(1);
        List<CashDroAlert> alerts = new ArrayList<>();
        // A one-element array lets the anonymous listener set the flag read after the wait.
        boolean[] failed = {false};
        try {
            Map<String, Currency> currencies = daoCurrency.getCurrenciesMapByIsoCode();
            CashdroService service = new CashdroService(device, configuration.getDefaultCurrency(), currencies);
            service.setOnCashdroServiceListener(new OnCashdroServiceListener() {
                @Override
                public void onAlertsLoaded(List<CashDroAlert> alertList) {
                    // Locked because a late answer may arrive while copyOf reads the list after a
                    // timeout.
                    synchronized (alerts) {
                        if (alertList != null)
                            alerts.addAll(alertList);
                    }
                    answered.countDown();
                }

                @Override
                public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
                    failed[0] = true;
                    answered.countDown();
                }
            });
            service.getAlerts();
            // A timeout or an onError both count as down. Alerts loaded before the timeout are
            // still reported.
            boolean isDown = !answered.await(timeoutMillis, TimeUnit.MILLISECONDS) || failed[0];
            report(device, isDown, copyOf(alerts));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Any other failure, such as loading currencies or creating the service, counts as
            // down.
            report(device, true, copyOf(alerts));
        }
    }

    /**
     * The copy is taken under the list's lock so later callbacks cannot change what was reported.
     */
    private static List<CashDroAlert> copyOf(List<CashDroAlert> alerts) {
        synchronized (alerts) {
            return new ArrayList<>(alerts);
        }
    }

    private void report(CashdroDevice device, boolean isDown, List<CashDroAlert> alerts) {
        CashdroCheckerStatus status;
        boolean changed;
        // A machine's status is created on its first report. Its name is refreshed on every
        // report, so the notice shows the latest one.
        synchronized (statuses) {
            status = statuses.get(device.deviceId);
            if (status == null) {
                status = new CashdroCheckerStatus();
                statuses.put(device.deviceId, status);
            }
            names.put(device.deviceId, device.getName());
            changed = status.update(isDown, alerts);
        }
        // The listener is only called when update says the state changed, so repeated identical
        // checks stay silent.
        if (changed && listener != null)
            listener.onCashdroStatusChanged(device.deviceId, status);
    }

    /**
     * A line for each machine that went down, and for each alert, not notified yet.
     */
    public String getStatusInfoToNotify() {
        StringBuilder info = new StringBuilder();
        synchronized (statuses) {
            for (Map.Entry<Integer, CashdroCheckerStatus> entry : statuses.entrySet()) {
                String name = "CashDro " + names.get(entry.getKey());
                CashdroCheckerStatus status = entry.getValue();
                // Machines with nothing pending write no lines.
                if (!status.areThereSomethingToNotify())
                    continue;
                if (status.isCashdroDown())
                    info.append(name).append(": DOWN\n");
                for (CashDroAlert alert : status.getPendingAlerts())
                    info.append(name).append(": ").append(alert.getAlertType()).append(" ").append(alert.getAlertSource())
                            .append(" ").append(alert.getPieceValue()).append("\n");
            }
        }
        return info.toString();
    }

    /**
     * Call this after the notice is sent, so the same falls and alerts are not written into the
     * next notice.
     */
    public void markAllAsNotified() {
        synchronized (statuses) {
            for (CashdroCheckerStatus status : statuses.values())
                status.markAsNotified();
        }
    }
}
