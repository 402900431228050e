/*
 * Ties the synchronization's Address table to AddressData, giving the generic TableImportDAO its
 * table and the class of its rows.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.AddressData;

import javax.inject.Inject;

/**
 * Imports table 4000 (Address) of the synchronization.
 */
public class AddressTableImportDAO extends TableImportDAO<AddressData> {

    @Inject
    public AddressTableImportDAO() {
        super(ETablesImport.ADDRESS, AddressData.class);
    }
}
