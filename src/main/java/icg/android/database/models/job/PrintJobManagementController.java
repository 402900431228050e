package icg.android.database.models.job;

import icg.android.database.services.print.DaoPrintManager;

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
}
