/*
 * Only configuration: the PROMO constant and PromoData class handed to TableImportDAO, which
 * carries out the import.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PromoData;

import javax.inject.Inject;

/**
 * Imports table 840 (Promo) of the synchronization.
 */
public class PromoTableImportDAO extends TableImportDAO<PromoData> {

    @Inject
    public PromoTableImportDAO() {
        super(ETablesImport.PROMO, PromoData.class);
    }
}
