/*
 * Binds the CONTACT_ADDRESS import table to ContactAddressData. Every import step is inherited
 * from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ContactAddressData;

import javax.inject.Inject;

/**
 * Imports table 4001 (ContactAddress) of the synchronization.
 */
public class ContactAddressTableImportDAO extends TableImportDAO<ContactAddressData> {

    @Inject
    public ContactAddressTableImportDAO() {
        // The table constant and the data class are the only settings this subclass supplies.
        super(ETablesImport.CONTACT_ADDRESS, ContactAddressData.class);
    }
}
