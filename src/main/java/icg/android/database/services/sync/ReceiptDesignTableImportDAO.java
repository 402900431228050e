/*
 * Binds TableImportDAO to RECEIPT_DESIGN and ReceiptDesignData through its constructor; nothing
 * else is overridden.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ReceiptDesignData;

import javax.inject.Inject;

/**
 * Imports table 1600 (ReceiptDesign) of the synchronization.
 */
public class ReceiptDesignTableImportDAO extends TableImportDAO<ReceiptDesignData> {

    @Inject
    public ReceiptDesignTableImportDAO() {
        // The class argument names the generic type.
        super(ETablesImport.RECEIPT_DESIGN, ReceiptDesignData.class);
    }
}
