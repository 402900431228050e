/*
 * Subclass that exists to bind TableImportDAO to PROMO_WHAT and PromoWhatData; all import steps
 * are inherited.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PromoWhatData;

import javax.inject.Inject;

/**
 * Imports table 842 (PromoWhat) of the synchronization.
 */
public class PromoWhatTableImportDAO extends TableImportDAO<PromoWhatData> {

    @Inject
    public PromoWhatTableImportDAO() {
        super(ETablesImport.PROMO_WHAT, PromoWhatData.class);
    }
}
