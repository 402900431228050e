package icg.android.database.models.cashOutReason;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the cash out reasons of the cloud.
 */
public class CashOutReasonEditor {

    private final IConfiguration configuration;

    @Inject
    public CashOutReasonEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
