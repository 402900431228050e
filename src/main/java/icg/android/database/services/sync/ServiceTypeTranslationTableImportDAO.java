/*
 * Thin wrapper whose constructor binds TableImportDAO to SERVICE_TYPE_TRANSLATION and
 * ServiceTypeTranslationData; the import runs in the base class.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.ServiceTypeTranslationData;

import javax.inject.Inject;

/**
 * Imports table 1501 (ServiceTypeTranslation) of the synchronization.
 */
public class ServiceTypeTranslationTableImportDAO extends TableImportDAO<ServiceTypeTranslationData> {

    /**
     * Marked for injection so the container can build it.
     */
    @Inject
    public ServiceTypeTranslationTableImportDAO() {
        super(ETablesImport.SERVICE_TYPE_TRANSLATION, ServiceTypeTranslationData.class);
    }
}
