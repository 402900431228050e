/*
 * Stores the injected IConfiguration in a final field and defines no other behaviour built on it.
 */
package icg.android.database.models.sizeTable;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the size tables.
 */
public class SizeTableEditor {

    private final IConfiguration configuration;

    @Inject
    public SizeTableEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
