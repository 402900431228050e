/*
 * Binds the LabelDesign import to TableImportDAO with only an injectable constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.LabelDesignData;

import javax.inject.Inject;

/**
 * Imports table 1601 (LabelDesign) of the synchronization.
 */
public class LabelDesignTableImportDAO extends TableImportDAO<LabelDesignData> {

    @Inject
    public LabelDesignTableImportDAO() {
        // Erasure drops the generic argument, so the class object carries the record type at
        // runtime.
        super(ETablesImport.LABEL_DESIGN, LabelDesignData.class);
    }
}
