/*
 * Plugs the MeasuringFormat import into TableImportDAO and declares only the injectable
 * constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.MeasuringFormatData;

import javax.inject.Inject;

/**
 * Imports table 2303 (MeasuringFormat) of the synchronization.
 */
public class MeasuringFormatTableImportDAO extends TableImportDAO<MeasuringFormatData> {

    @Inject
    public MeasuringFormatTableImportDAO() {
        // If TableInfo resolves this constant's table code, resetTablesContent empties that local
        // table before an initialization.
        super(ETablesImport.MEASURING_FORMAT, MeasuringFormatData.class);
    }
}
