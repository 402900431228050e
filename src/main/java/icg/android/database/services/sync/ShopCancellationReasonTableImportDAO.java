/*
 * No import code of its own; the constructor gives TableImportDAO the SHOP_CANCELLATION_REASON
 * constant and ShopCancellationReasonData class.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopCancellationReasonData;

import javax.inject.Inject;

/**
 * Imports table 3101 (ShopCancellationReason) of the synchronization.
 */
public class ShopCancellationReasonTableImportDAO extends TableImportDAO<ShopCancellationReasonData> {

    /**
     * Marked for injection so the container can create it.
     */
    @Inject
    public ShopCancellationReasonTableImportDAO() {
        super(ETablesImport.SHOP_CANCELLATION_REASON, ShopCancellationReasonData.class);
    }
}
