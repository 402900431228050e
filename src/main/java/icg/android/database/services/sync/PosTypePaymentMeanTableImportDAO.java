/*
 * Holds no import logic of its own; the inherited TableImportDAO code does the work for this
 * table.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PosTypePaymentMeanData;

import javax.inject.Inject;

/**
 * Imports table 507 (PosTypePaymentMean) of the synchronization.
 */
public class PosTypePaymentMeanTableImportDAO extends TableImportDAO<PosTypePaymentMeanData> {

    @Inject
    public PosTypePaymentMeanTableImportDAO() {
        // The class argument names the same type as the generic parameter.
        super(ETablesImport.POS_TYPE_PAYMENT_MEAN, PosTypePaymentMeanData.class);
    }
}
