package icg.android.database.models.genericReport;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Loads the generic reports from the cloud.
 */
public class GenericReportLoader {

    private final IConfiguration configuration;

    @Inject
    public GenericReportLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
