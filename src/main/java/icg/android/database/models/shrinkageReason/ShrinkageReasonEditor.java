/*
 * Stores the injected IConfiguration in a final field and defines no other behaviour, so an
 * instance carries only that reference.
 */
package icg.android.database.models.shrinkageReason;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the shrinkage reasons.
 */
public class ShrinkageReasonEditor {

    private final IConfiguration configuration;

    @Inject
    public ShrinkageReasonEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
