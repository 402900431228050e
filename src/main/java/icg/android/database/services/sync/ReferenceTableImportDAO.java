/*
 * No logic of its own; TableImportDAO imports this table using the REFERENCE constant and
 * ReferenceData class set here.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ReferenceData;

import javax.inject.Inject;

/**
 * Imports table 825 (Reference) of the synchronization.
 */
public class ReferenceTableImportDAO extends TableImportDAO<ReferenceData> {

    @Inject
    public ReferenceTableImportDAO() {
        super(ETablesImport.REFERENCE, ReferenceData.class);
    }
}
