/*
 * Import of the RECEIPT_DESIGN_CONDITION table into ReceiptDesignConditionData records, performed
 * by the inherited TableImportDAO code.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ReceiptDesignConditionData;

import javax.inject.Inject;

/**
 * Imports table 3905 (ReceiptDesignCondition) of the synchronization.
 */
public class ReceiptDesignConditionTableImportDAO extends TableImportDAO<ReceiptDesignConditionData> {

    @Inject
    public ReceiptDesignConditionTableImportDAO() {
        // Keep the class argument equal to the generic type parameter.
        super(ETablesImport.RECEIPT_DESIGN_CONDITION, ReceiptDesignConditionData.class);
    }
}
