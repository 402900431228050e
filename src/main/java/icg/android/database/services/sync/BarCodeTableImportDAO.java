/*
 * Ties the synchronization's BarCode table to BarCodeData, giving the generic TableImportDAO its
 * table and the class of its rows.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.BarCodeData;

import javax.inject.Inject;

/**
 * Imports table 813 (BarCode) of the synchronization.
 */
public class BarCodeTableImportDAO extends TableImportDAO<BarCodeData> {

    @Inject
    public BarCodeTableImportDAO() {
        super(ETablesImport.BAR_CODE, BarCodeData.class);
    }
}
