/*
 * Adds no behavior; TableImportDAO runs the import of this table with PROMO_TYPE and PromoTypeData
 * set by the constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PromoTypeData;

import javax.inject.Inject;

/**
 * Imports table 839 (PromoType) of the synchronization.
 */
public class PromoTypeTableImportDAO extends TableImportDAO<PromoTypeData> {

    @Inject
    public PromoTypeTableImportDAO() {
        super(ETablesImport.PROMO_TYPE, PromoTypeData.class);
    }
}
