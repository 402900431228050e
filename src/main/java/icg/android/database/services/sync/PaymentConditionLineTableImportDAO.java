/*
 * Plugs the PaymentConditionLine import into TableImportDAO and declares only the injectable
 * constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PaymentConditionLineData;

import javax.inject.Inject;

/**
 * Imports table 503 (PaymentConditionLine) of the synchronization.
 */
public class PaymentConditionLineTableImportDAO extends TableImportDAO<PaymentConditionLineData> {

    @Inject
    public PaymentConditionLineTableImportDAO() {
        // If TableInfo resolves this constant's table code, resetTablesContent empties that table,
        // if it exists, ahead of an initialization.
        super(ETablesImport.PAYMENT_CONDITION_LINE, PaymentConditionLineData.class);
    }
}
