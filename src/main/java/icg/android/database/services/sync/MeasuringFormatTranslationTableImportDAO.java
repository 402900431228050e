/*
 * Hands TableImportDAO the MeasuringFormatTranslation import's constant and record class, and
 * declares nothing further.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.MeasuringFormatTranslationData;

import javax.inject.Inject;

/**
 * Imports table 2304 (MeasuringFormatTranslation) of the synchronization.
 */
public class MeasuringFormatTranslationTableImportDAO extends TableImportDAO<MeasuringFormatTranslationData> {

    @Inject
    public MeasuringFormatTranslationTableImportDAO() {
        // Passes neither a local table name nor key columns, unlike the four-argument call in
        // PosRoomTableImportDAO.
        super(ETablesImport.MEASURING_FORMAT_TRANSLATION, MeasuringFormatTranslationData.class);
    }
}
