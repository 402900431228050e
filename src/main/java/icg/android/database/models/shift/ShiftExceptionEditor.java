package icg.android.database.models.shift;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.shift.DaoShift;

import javax.inject.Inject;

/**
 * Edits the exceptions of the shifts (days a shift is not worked or changes).
 */
public class ShiftExceptionEditor {

    private final DaoShift daoShift;
    private final IConfiguration configuration;

    @Inject
    public ShiftExceptionEditor(DaoShift daoShift, IConfiguration configuration) {
        this.daoShift = daoShift;
        this.configuration = configuration;
    }
}
