/*
 * Binds the PosTypeConfigurationDetail import to TableImportDAO with an injectable constructor and
 * no other member.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PosTypeConfigurationDetailData;

import javax.inject.Inject;

/**
 * Imports table 3907 (PosTypeConfigurationDetail) of the synchronization.
 */
public class PosTypeConfigurationDetailTableImportDao extends TableImportDAO<PosTypeConfigurationDetailData> {

    @Inject
    public PosTypeConfigurationDetailTableImportDao() {
        // The class argument keeps the record type available at runtime, since erasure drops the
        // generic argument.
        super(ETablesImport.POS_TYPE_CONFIGURATION_DETAIL, PosTypeConfigurationDetailData.class);
    }
}
