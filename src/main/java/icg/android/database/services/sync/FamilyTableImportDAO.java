/*
 * Binds the FAMILY import table to FamilyData. All import behaviour is inherited from
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.FamilyData;

import javax.inject.Inject;

/**
 * Imports table 807 (Family) of the synchronization.
 */
public class FamilyTableImportDAO extends TableImportDAO<FamilyData> {

    /**
     * Injectable with no dependencies.
     */
    @Inject
    public FamilyTableImportDAO() {
        super(ETablesImport.FAMILY, FamilyData.class);
    }
}
