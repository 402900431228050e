package icg.android.database.models.cashOutReason;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Loads the cash out reasons from the cloud.
 */
public class CashOutReasonLoader {

    private final IConfiguration configuration;

    @Inject
    public CashOutReasonLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
