/*
 * Ties the HiddenFamily import to TableImportDAO and adds only an injectable constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.HiddenFamilyData;

import javax.inject.Inject;

/**
 * Imports table 835 (HiddenFamily) of the synchronization.
 */
public class HiddenFamilyTableImportDAO extends TableImportDAO<HiddenFamilyData> {

    @Inject
    public HiddenFamilyTableImportDAO() {
        // No local table name or key columns are passed, unlike the four-argument call in
        // PosRoomTableImportDAO.
        super(ETablesImport.HIDDEN_FAMILY, HiddenFamilyData.class);
    }
}
