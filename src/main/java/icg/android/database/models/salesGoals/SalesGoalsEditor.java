package icg.android.database.models.salesGoals;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the sales goals of the cloud.
 */
public class SalesGoalsEditor {

    private final IConfiguration configuration;

    @Inject
    public SalesGoalsEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
