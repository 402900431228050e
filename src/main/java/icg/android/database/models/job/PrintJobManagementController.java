package icg.android.database.models.job;

import icg.android.database.services.print.DaoPrintManager;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.print.PrintJob;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The print jobs kept to be printed again.
 */
public class PrintJobManagementController {

    private final DaoPrintManager daoPrintManager;

    @Inject
    public PrintJobManagementController(DaoPrintManager daoPrintManager) {
        this.daoPrintManager = daoPrintManager;
    }

    /**
     * The jobs waiting in the print queue, oldest first.
     */
    public List<PrintJob> getPrintJobs() throws ConnectionException {
        return daoPrintManager.getPrintJobs();
    }

    /**
     * Takes the job out of the queue: it will not be printed.
     */
    public void deletePrintJob(UUID printJobId) throws ConnectionException {
        daoPrintManager.deleteJob(printJobId);
    }
}
