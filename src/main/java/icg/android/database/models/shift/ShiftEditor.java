package icg.android.database.models.shift;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.shift.DaoShift;

import javax.inject.Inject;

/**
 * Edits the shifts of the shop.
 */
public class ShiftEditor {

    private final DaoShift daoShift;
    private final IConfiguration configuration;

    @Inject
    public ShiftEditor(DaoShift daoShift, IConfiguration configuration) {
        this.daoShift = daoShift;
        this.configuration = configuration;
    }
}
