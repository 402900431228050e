/*
 * Thin injectable wrapper over TableImportDAO whose constructor selects RECEIPT_QR_DESIGN and the
 * ReceiptQrDesignData record class for the inherited import.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ReceiptQrDesignData;

import javax.inject.Inject;

/**
 * Imports table 3906 (ReceiptQrDesign) of the synchronization.
 */
public class ReceiptQrDesignTableImportDAO extends TableImportDAO<ReceiptQrDesignData> {

    @Inject
    public ReceiptQrDesignTableImportDAO() {
        super(ETablesImport.RECEIPT_QR_DESIGN, ReceiptQrDesignData.class);
    }
}
