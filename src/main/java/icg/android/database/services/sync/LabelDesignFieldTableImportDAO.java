/*
 * Gives TableImportDAO the LabelDesignField import's constant and record class, and declares
 * nothing more.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.LabelDesignFieldData;

import javax.inject.Inject;

/**
 * Imports table 1602 (LabelDesignField) of the synchronization.
 */
public class LabelDesignFieldTableImportDAO extends TableImportDAO<LabelDesignFieldData> {

    @Inject
    public LabelDesignFieldTableImportDAO() {
        // Passes no local name or key columns, unlike PosRoomTableImportDAO's four-argument call.
        super(ETablesImport.LABEL_DESIGN_FIELD, LabelDesignFieldData.class);
    }
}
