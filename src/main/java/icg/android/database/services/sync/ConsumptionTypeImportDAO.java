/*
 * Binds the CONSUMPTION_TYPE import table to ConsumptionTypeData and leaves the import itself to
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ConsumptionTypeData;

import javax.inject.Inject;

/**
 * Imports table 6011 (ConsumptionType) of the synchronization.
 */
public class ConsumptionTypeImportDAO extends TableImportDAO<ConsumptionTypeData> {

    /**
     * Injectable with no arguments, so no bindings are needed.
     */
    @Inject
    public ConsumptionTypeImportDAO() {
        super(ETablesImport.CONSUMPTION_TYPE, ConsumptionTypeData.class);
    }
}
