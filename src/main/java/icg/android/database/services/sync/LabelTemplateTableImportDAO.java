/*
 * Sets the LabelTemplate import on TableImportDAO; the injectable constructor is its only member.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.LabelTemplateData;

import javax.inject.Inject;

/**
 * Imports table 3799 (LabelTemplate) of the synchronization.
 */
public class LabelTemplateTableImportDAO extends TableImportDAO<LabelTemplateData> {

    @Inject
    public LabelTemplateTableImportDAO() {
        // resetTablesContent empties this table before an initialization if TableInfo resolves the
        // constant's table code.
        super(ETablesImport.LABEL_TEMPLATE, LabelTemplateData.class);
    }
}
