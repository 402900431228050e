/*
 * Keeps the terminal configuration, injected once at construction into a final field, for loading
 * transfer reasons.
 */
package icg.android.database.models.transferReason;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Loads the transfer reasons from the cloud.
 */
public class TransferReasonLoader {

    private final IConfiguration configuration;

    @Inject
    public TransferReasonLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
