package icg.android.database.services.print;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.print.PrintJob;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Queues the print jobs (PrintJob) the print service sends to the printers in order: the
 * printer (by id, or by address when the id is 0), the state of the job and its raw data.
 */
public class DaoPrintManager extends DaoBase {

    @Inject
    public DaoPrintManager() {
    }

    public void insertJob(PrintJob printJob) throws ConnectionException {
        insertJob(getConnection(), printJob);
    }

    /**
     * Queues the job on the given connection, so it joins the transaction open on it.
     */
    public void insertJob(DatabaseConnection connection, PrintJob printJob) throws ConnectionException {
        connection.execute("INSERT INTO PrintJob (PrintJobId, PrinterId, PrinterIp, State, JobTime, RawData) VALUES (?,?,?,?,?,?)")
                .withParameters(printJob.printJobId.toString(), printJob.printerId, printJob.printerIp, printJob.state,
                        printJob.jobTime != null ? new Timestamp(printJob.jobTime.getTime()) : new Timestamp(System.currentTimeMillis()), printJob.rawData).go();
    }

    /**
     * The queued jobs, oldest first, with their raw data.
     */
    public List<PrintJob> getPrintJobs() throws ConnectionException {
        return getConnection().query("SELECT PrintJobId, PrinterId, PrinterIp, State, JobTime, RawData FROM PrintJob ORDER BY JobTime", rs -> {
            PrintJob job = new PrintJob();
            String id = rs.getString("PrintJobId");
            job.printJobId = id == null ? null : UUID.fromString(id);
            job.printerId = rs.getInt("PrinterId");
            job.printerIp = rs.getString("PrinterIp");
            job.state = rs.getInt("State");
            job.jobTime = rs.getTimestamp("JobTime");
            job.rawData = rs.getBytes("RawData");
            return job;
        }).go();
    }

    public void deleteJob(UUID printJobId) throws ConnectionException {
        getConnection().execute("DELETE FROM PrintJob WHERE PrintJobId = ?").withParameters(printJobId.toString()).go();
    }
}
