/*
 * Import bound to SELLER_SCHEDULE_EXCEPTION and SellerScheduleExceptionData, with all behavior
 * inherited from TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SellerScheduleExceptionData;

import javax.inject.Inject;

/**
 * Imports table 1305 (SellerScheduleException) of the synchronization.
 */
public class SellerScheduleExceptionTableImportDAO extends TableImportDAO<SellerScheduleExceptionData> {

    /**
     * Marked for injection so the container can create it without arguments.
     */
    @Inject
    public SellerScheduleExceptionTableImportDAO() {
        super(ETablesImport.SELLER_SCHEDULE_EXCEPTION, SellerScheduleExceptionData.class);
    }
}
