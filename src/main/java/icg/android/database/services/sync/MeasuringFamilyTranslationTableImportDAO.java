/*
 * Connects the MeasuringFamilyTranslation import to TableImportDAO; an injectable constructor is
 * all it declares.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.MeasuringFamilyTranslationData;

import javax.inject.Inject;

/**
 * Imports table 2301 (MeasuringFamilyTranslation) of the synchronization.
 */
public class MeasuringFamilyTranslationTableImportDAO extends TableImportDAO<MeasuringFamilyTranslationData> {

    @Inject
    public MeasuringFamilyTranslationTableImportDAO() {
        // The class object keeps the record type at runtime, since erasure removes the generic
        // argument.
        super(ETablesImport.MEASURING_FAMILY_TRANSLATION, MeasuringFamilyTranslationData.class);
    }
}
