/*
 * Binds the DEFAULT_ROOM_PRODUCT import table to DefaultRoomProductData and adds nothing to the
 * import logic of TableImportDAO.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.DefaultRoomProductData;

import javax.inject.Inject;

/**
 * Imports table 1002 (DefaultRoomProduct) of the synchronization.
 */
public class DefaultRoomProductTableImportDAO extends TableImportDAO<DefaultRoomProductData> {

    /**
     * Injectable with no arguments, so no bindings are needed.
     */
    @Inject
    public DefaultRoomProductTableImportDAO() {
        super(ETablesImport.DEFAULT_ROOM_PRODUCT, DefaultRoomProductData.class);
    }
}
