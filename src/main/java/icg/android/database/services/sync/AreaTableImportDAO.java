/*
 * Ties the synchronization's Area table to AreaData, giving the generic TableImportDAO its table
 * and the class of its rows.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.AreaData;

import javax.inject.Inject;

/**
 * Imports table 1004 (Area) of the synchronization.
 */
public class AreaTableImportDAO extends TableImportDAO<AreaData> {

    @Inject
    public AreaTableImportDAO() {
        super(ETablesImport.AREA, AreaData.class);
    }
}
