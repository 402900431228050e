/*
 * Hands TableImportDAO the PaymentCondition import's constant and record class, with no other
 * member.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PaymentConditionData;

import javax.inject.Inject;

/**
 * Imports table 502 (PaymentCondition) of the synchronization.
 */
public class PaymentConditionTableImportDAO extends TableImportDAO<PaymentConditionData> {

    @Inject
    public PaymentConditionTableImportDAO() {
        // Passes neither a local name nor key columns, unlike PosRoomTableImportDAO.
        super(ETablesImport.PAYMENT_CONDITION, PaymentConditionData.class);
    }
}
