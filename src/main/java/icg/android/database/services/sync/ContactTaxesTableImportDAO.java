/*
 * Binds the CONTACT_TAXES import table to ContactTaxesData and adds nothing to the import logic of
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ContactTaxesData;

import javax.inject.Inject;

/**
 * Imports table 508 (ContactTaxes) of the synchronization.
 */
public class ContactTaxesTableImportDAO extends TableImportDAO<ContactTaxesData> {

    /**
     * Has no dependencies, so the injector can create it directly.
     */
    @Inject
    public ContactTaxesTableImportDAO() {
        super(ETablesImport.CONTACT_TAXES, ContactTaxesData.class);
    }
}
