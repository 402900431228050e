/*
 * Binds the CHARGE_DISCOUNT import table to ChargeDiscountData and inherits every import step from
 * TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ChargeDiscountData;

import javax.inject.Inject;

/**
 * Imports table 3500 (ChargeDiscount) of the synchronization.
 */
public class ChargeDiscountTableImportDAO extends TableImportDAO<ChargeDiscountData> {

    /**
     * Needs no dependencies, so injection creates it directly.
     */
    @Inject
    public ChargeDiscountTableImportDAO() {
        super(ETablesImport.CHARGE_DISCOUNT, ChargeDiscountData.class);
    }
}
