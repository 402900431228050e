/*
 * Binds the CUSTOMER_FIELD_TRANSLATION import table to CustomerFieldTranslationData. Every import
 * step is inherited from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.CustomerFieldTranslationData;

import javax.inject.Inject;

/**
 * Imports table 7005 (CustomerFieldTranslation) of the synchronization.
 */
public class CustomerFieldTranslationTableImportDAO extends TableImportDAO<CustomerFieldTranslationData> {

    /**
     * Injectable with no arguments, so no bindings are needed to create it.
     */
    @Inject
    public CustomerFieldTranslationTableImportDAO() {
        super(ETablesImport.CUSTOMER_FIELD_TRANSLATION, CustomerFieldTranslationData.class);
    }
}
