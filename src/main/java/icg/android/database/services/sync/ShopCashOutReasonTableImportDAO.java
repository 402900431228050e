/*
 * Thin injectable subclass fixing SHOP_CASH_OUT_REASON and ShopCashOutReasonData for the inherited
 * import; nothing is overridden.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ShopCashOutReasonData;

import javax.inject.Inject;

/**
 * Imports table 3401 (ShopCashOutReason) of the synchronization.
 */
public class ShopCashOutReasonTableImportDAO extends TableImportDAO<ShopCashOutReasonData> {

    @Inject
    public ShopCashOutReasonTableImportDAO() {
        super(ETablesImport.SHOP_CASH_OUT_REASON, ShopCashOutReasonData.class);
    }
}
