/*
 * Binds the inherited import to SELLER_IMAGE and SellerImageData through the constructor; nothing
 * is overridden.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SellerImageData;

import javax.inject.Inject;

/**
 * Imports table 1302 (SellerImage) of the synchronization.
 */
public class SellerImageTableImportDAO extends TableImportDAO<SellerImageData> {

    @Inject
    public SellerImageTableImportDAO() {
        super(ETablesImport.SELLER_IMAGE, SellerImageData.class);
    }
}
