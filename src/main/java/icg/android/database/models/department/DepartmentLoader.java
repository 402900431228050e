package icg.android.database.models.department;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Loads the departments from the cloud.
 */
public class DepartmentLoader {

    private final IConfiguration configuration;

    @Inject
    public DepartmentLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
