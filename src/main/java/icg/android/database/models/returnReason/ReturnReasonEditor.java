/*
 * Keeps the configuration the injector passes in a final field, which the constructor sets once.
 */
package icg.android.database.models.returnReason;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the return reasons.
 */
public class ReturnReasonEditor {

    private final IConfiguration configuration;

    @Inject
    public ReturnReasonEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
