/*
 * Binds the DIMENSION_VALUE import table to DimensionValueData. Every import step comes from
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.DimensionValueData;

import javax.inject.Inject;

/**
 * Imports table 846 (DimensionValue) of the synchronization.
 */
public class DimensionValueTableImportDAO extends TableImportDAO<DimensionValueData> {

    @Inject
    public DimensionValueTableImportDAO() {
        // The table constant and the data class are the only settings given to the base.
        super(ETablesImport.DIMENSION_VALUE, DimensionValueData.class);
    }
}
