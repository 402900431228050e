/*
 * Binds TableImportDAO to SERIE and SerieData; the import itself is inherited unchanged.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.SerieData;

import javax.inject.Inject;

/**
 * Imports table 106 (Serie) of the synchronization.
 */
public class SerieTableImportDAO extends TableImportDAO<SerieData> {

    @Inject
    public SerieTableImportDAO() {
        super(ETablesImport.SERIE, SerieData.class);
    }
}
