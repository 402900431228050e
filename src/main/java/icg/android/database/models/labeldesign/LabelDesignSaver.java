/*
 * Receives the configuration and the document design DAO through its injected constructor, and
 * keeps both in final fields for the life of the instance.
 */
package icg.android.database.models.labeldesign;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.documentDesign.DaoDocumentDesign;

import javax.inject.Inject;

/**
 * Saves the label designs.
 */
public class LabelDesignSaver {

    private final IConfiguration configuration;
    private final DaoDocumentDesign daoDocumentDesign;

    @Inject
    public LabelDesignSaver(IConfiguration configuration, DaoDocumentDesign daoDocumentDesign) {
        this.configuration = configuration;
        this.daoDocumentDesign = daoDocumentDesign;
    }
}
