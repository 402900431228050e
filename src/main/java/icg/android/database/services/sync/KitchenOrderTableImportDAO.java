/*
 * Sets up the KitchenOrder import on TableImportDAO and declares only the injectable constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.KitchenOrderData;

import javax.inject.Inject;

/**
 * Imports table 1400 (KitchenOrder) of the synchronization.
 */
public class KitchenOrderTableImportDAO extends TableImportDAO<KitchenOrderData> {

    @Inject
    public KitchenOrderTableImportDAO() {
        // When TableInfo resolves this constant's code, resetTablesContent empties that table, if
        // it exists, ahead of an initialization.
        super(ETablesImport.KITCHEN_ORDER, KitchenOrderData.class);
    }
}
