/*
 * Stores the injected configuration in a final field, which is assigned once when the injector
 * builds it.
 */
package icg.android.database.models.returnReason;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Loads the return reasons from the cloud.
 */
public class ReturnReasonLoader {

    private final IConfiguration configuration;

    @Inject
    public ReturnReasonLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
