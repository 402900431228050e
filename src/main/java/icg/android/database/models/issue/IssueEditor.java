package icg.android.database.models.issue;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the issues reported to the cloud.
 */
public class IssueEditor {

    private final IConfiguration configuration;

    @Inject
    public IssueEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
