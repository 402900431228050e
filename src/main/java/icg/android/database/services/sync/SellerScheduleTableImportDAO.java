/*
 * Its constructor sets SELLER_SCHEDULE and SellerScheduleData for the inherited TableImportDAO
 * logic, which performs the import.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SellerScheduleData;

import javax.inject.Inject;

/**
 * Imports table 1304 (SellerSchedule) of the synchronization.
 */
public class SellerScheduleTableImportDAO extends TableImportDAO<SellerScheduleData> {

    @Inject
    public SellerScheduleTableImportDAO() {
        super(ETablesImport.SELLER_SCHEDULE, SellerScheduleData.class);
    }
}
