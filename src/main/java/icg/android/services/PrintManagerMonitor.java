/*
 * Runs one worker thread that reads the queued PrintJob rows, finds each job's printer address and
 * port, sends its raw bytes over TCP and deletes the row once sent, pausing two seconds after each
 * pass. Failures are kept per address across passes in failingSince and alertSent, which only
 * processQueue and printerFailed touch. stop ends the worker after its current pass at most, and
 * start can then run a new one.
 */
package icg.android.services;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.services.print.DaoPrintManager;
import icg.devices.connections.TcpIpConnection;
import icg.tpv.entities.devices.PrinterDevice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Sends the queued print jobs (PrintJob) to their network printers in the order they were
 * queued: the job's address, or the kitchen printer of its situation. A sent job leaves the queue;
 * a job its printer does not take stays and is tried again on the next pass. When a printer has
 * refused its jobs for ALERT_AFTER_MILLIS the shop is told by e-mail, once until it prints again.
 */
public class PrintManagerMonitor {

    private static final long PASS_INTERVAL_MILLIS = 2000;
    /**
     * Five minutes (300000 ms), counted from a printer's first failure, before the e-mail goes
     * out.
     */
    private static final long ALERT_AFTER_MILLIS = 5 * 60 * 1000;
    private static final int DEFAULT_PRINTER_PORT = 9100;

    private final IConfiguration configuration;
    private final EMailService eMailService;
    private final DaoPrintManager daoPrintManager;
    private final GlobalAuditManager globalAuditManager;

    /**
     * By printer address: when it first failed, and whether the shop was told.
     */
    private final Map<String, Long> failingSince = new HashMap<>();
    /**
     * Marked true once the e-mail is due even when the shop has no address, so it is not tried
     * again until the printer prints.
     */
    private final Map<String, Boolean> alertSent = new HashMap<>();
    /**
     * Written by start and stop and read by the loop on each turn, hence volatile.
     */
    private volatile Thread thread;

    private static class QueuedJob {
        String printJobId;
        int printerId;
        String printerIp;
        byte[] rawData;
    }

    @Inject
    public PrintManagerMonitor(IConfiguration configuration, EMailService eMailService, DaoPrintManager daoPrintManager, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.eMailService = eMailService;
        this.daoPrintManager = daoPrintManager;
        this.globalAuditManager = globalAuditManager;
    }

    /**
     * Does nothing while a worker is set, so repeated calls start at most one thread.
     */
    public synchronized void start() {
        if (thread != null)
            return;
        thread = new Thread(() -> {
            // Ends once stop clears the field or a later start replaces it, so a stopped or
            // replaced worker leaves after its current pass.
            while (thread == Thread.currentThread()) {
                try {
                    processQueue();
                    Thread.sleep(PASS_INTERVAL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    // Any other failure of a pass is audited and the loop goes on, so one bad pass
                    // does not end printing.
                    globalAuditManager.auditException("PRINT MANAGER - EXCEPTION", e);
                }
            }
        }, "PrintManagerMonitor");
        thread.start();
    }

    public synchronized void stop() {
        Thread current = thread;
        // Cleared before the interrupt so the worker, waking or finishing its pass, sees it is no
        // longer current.
        thread = null;
        if (current != null)
            current.interrupt();
    }

    private void processQueue() throws Exception {
        // Only rows with State 0, oldest JobTime first, so each printer gets its jobs in queue
        // order.
        List<QueuedJob> jobs = daoPrintManager.getConnection().<QueuedJob>query(
                "SELECT PrintJobId, PrinterId, PrinterIp, RawData FROM PrintJob WHERE State = ? ORDER BY JobTime", rs -> {
                    QueuedJob job = new QueuedJob();
                    job.printJobId = rs.getString("PrintJobId");
                    job.printerId = rs.getInt("PrinterId");
                    job.printerIp = rs.getString("PrinterIp");
                    job.rawData = rs.getBytes("RawData");
                    return job;
                }).withParameters(0).go();

        // Once an address refuses a job, its later jobs wait for the next pass, so they cannot
        // print ahead of the refused one and a dead printer costs one failed connection per pass.
        Set<String> failedThisPass = new HashSet<>();
        for (QueuedJob job : jobs) {
            String address = job.printerIp;
            int port = DEFAULT_PRINTER_PORT;
            PrinterDevice printer = configuration.getKitchenPrinter(job.printerId);
            // The configured printer's address and port win when the job has no address or names
            // the same one; a job naming another address keeps it with port 9100. Example: job
            // address empty, printer port 0, so printer's address, port 9100.
            if (printer != null && (address == null || address.isEmpty() || address.equals(printer.getIpAddress()))) {
                address = printer.getIpAddress();
                if (printer.ipPort > 0)
                    port = printer.ipPort;
            }
            // Jobs with no address stay queued and are not counted as failures.
            if (address == null || address.isEmpty() || failedThisPass.contains(address))
                continue;

            if (send(address, port, job.rawData)) {
                // The row is removed only after the bytes were written, so a job whose printer is
                // down stays queued.
                daoPrintManager.getConnection().execute("DELETE FROM PrintJob WHERE PrintJobId = ?").withParameters(job.printJobId).go();
                // Success ends the failure period, so a later failure starts a new five minutes
                // and can e-mail again.
                failingSince.remove(address);
                alertSent.remove(address);
            } else {
                failedThisPass.add(address);
                printerFailed(address);
            }
        }
    }

    /**
     * True only if connecting, sending and closing all finish; any exception, including one from
     * close, gives false.
     */
    private boolean send(String address, int port, byte[] data) {
        try {
            TcpIpConnection connection = new TcpIpConnection(address, port);
            try {
                // A null job body is sent as zero bytes.
                connection.sendByteSequence(data == null ? new byte[0] : data);
            } finally {
                connection.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The first failure records the time and audits it; later ones e-mail once the period reaches
     * ALERT_AFTER_MILLIS.
     */
    private void printerFailed(String address) {
        long now = System.currentTimeMillis();
        Long since = failingSince.get(address);
        if (since == null) {
            failingSince.put(address, now);
            globalAuditManager.audit("PRINT MANAGER - PRINTER NOT AVAILABLE", address);
            return;
        }
        // Example: first failure at 0 ms and a failing pass about every 2 s; the first pass at or
        // after 300000 ms mails, showing (now - since) / 60000 rounded down, here 5 minutes.
        if (now - since >= ALERT_AFTER_MILLIS && !Boolean.TRUE.equals(alertSent.get(address))) {
            alertSent.put(address, true);
            String email = configuration.getShop() != null ? configuration.getShop().getEmail() : null;
            if (email != null && !email.isEmpty())
                eMailService.sendEmail(email, "Kitchen printer " + address, "The kitchen printer " + address + " has not printed the orders sent to it for " + ((now - since) / 60000) + " minutes.");
        }
    }
}
