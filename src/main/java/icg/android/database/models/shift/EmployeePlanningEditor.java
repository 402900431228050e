package icg.android.database.models.shift;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.shift.DaoShift;

import javax.inject.Inject;

/**
 * Edits the planning of the employees on the shifts.
 */
public class EmployeePlanningEditor {

    private final DaoShift daoShift;
    private final IConfiguration configuration;

    @Inject
    public EmployeePlanningEditor(DaoShift daoShift, IConfiguration configuration) {
        this.daoShift = daoShift;
        this.configuration = configuration;
    }
}
