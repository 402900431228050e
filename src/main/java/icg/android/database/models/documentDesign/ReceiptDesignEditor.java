/*
 * Keeps the configuration it is given through dependency injection, in a field set once when
 * built.
 */
package icg.android.database.models.documentDesign;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the receipt designs of the cloud.
 */
public class ReceiptDesignEditor {

    private final IConfiguration configuration;

    /**
     * The injector supplies the configuration; the field is final, so it stays fixed afterwards.
     */
    @Inject
    public ReceiptDesignEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
