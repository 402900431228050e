/*
 * Holds the terminal configuration and the format data access object, both supplied through its
 * injected constructor; no other state is kept.
 */
package icg.android.database.models.measuringFormat;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoFormat;

import javax.inject.Inject;

/**
 * Edits the measuring formats.
 */
public class MeasuringFormatEditor {

    private final IConfiguration configuration;
    private final DaoFormat daoFormat;

    /**
     * Dependency injection supplies both values when the editor is created.
     */
    @Inject
    public MeasuringFormatEditor(IConfiguration configuration, DaoFormat daoFormat) {
        this.configuration = configuration;
        this.daoFormat = daoFormat;
    }
}
