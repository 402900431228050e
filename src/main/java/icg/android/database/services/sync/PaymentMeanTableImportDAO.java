/*
 * Binds the PaymentMean import to TableImportDAO with only an injectable constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PaymentMeanData;

import javax.inject.Inject;

/**
 * Imports table 500 (PaymentMean) of the synchronization.
 */
public class PaymentMeanTableImportDAO extends TableImportDAO<PaymentMeanData> {

    @Inject
    public PaymentMeanTableImportDAO() {
        // Erasure removes the generic argument, so the class object carries the record type.
        super(ETablesImport.PAYMENT_MEAN, PaymentMeanData.class);
    }
}
