package icg.android.database.services.print;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.print.PrintJob;

import java.sql.Timestamp;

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
}
