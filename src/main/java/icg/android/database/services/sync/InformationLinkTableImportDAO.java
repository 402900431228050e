/*
 * Supplies the InformationLink import's enum constant and record class to TableImportDAO, and
 * defines nothing else.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.InformationLinkData;

import javax.inject.Inject;

/**
 * Imports table 811 (InformationLink) of the synchronization.
 */
public class InformationLinkTableImportDAO extends TableImportDAO<InformationLinkData> {

    @Inject
    public InformationLinkTableImportDAO() {
        // No local name or key columns are passed, unlike the four-argument call
        // PosRoomTableImportDAO makes.
        super(ETablesImport.INFORMATION_LINK, InformationLinkData.class);
    }
}
