package icg.android.database.models.resolutionNumbers;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the resolution numbers of the documents.
 */
public class ResolutionNumbersEditor {

    private final IConfiguration configuration;

    @Inject
    public ResolutionNumbersEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
