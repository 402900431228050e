package icg.android.database.services.sync;

import icg.android.database.services.DaoBase;
import icg.android.database.services.external.DaoDynamicFields;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.webservice.central.SyncRecord;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * The data fields of the documents (SaleData, PurchaseData: a value per field id, many of them
 * defined by external modules), added to the exported records of the documents as fields named
 * "Data" followed by the field id.
 */
public class DynamicDocumentGroupExportDAO extends DaoBase {

    private final DaoDynamicFields daoDynamicFields;

    @Inject
    public DynamicDocumentGroupExportDAO(DaoDynamicFields daoDynamicFields) {
        this.daoDynamicFields = daoDynamicFields;
    }

    /**
     * Adds to the record of a document the rows of its data table (keyColumn names the document
     * in both). Nothing is added when the data table does not keep field ids and values.
     */
    public void addDocumentData(SyncRecord record, String dataTable, String keyColumn) throws ConnectionException {
        List<String> columns = daoDynamicFields.getExistingColumns(dataTable);
        if (!containsIgnoreCase(columns, "FieldId") || !containsIgnoreCase(columns, "Value"))
            return;
        String documentId = null;
        for (Map.Entry<String, String> field : record.getFields().entrySet())
            if (field.getKey().equalsIgnoreCase(keyColumn))
                documentId = field.getValue();
        if (documentId == null)
            return;
        List<String[]> values = getConnection().query("SELECT FieldId, Value FROM " + dataTable + " WHERE " + keyColumn + " = ?",
                        rs -> new String[]{rs.getString("FieldId"), rs.getString("Value")})
                .withParameters(documentId)
                .go();
        for (String[] value : values)
            record.getFields().put("Data" + value[0], value[1]);
    }

    private static boolean containsIgnoreCase(List<String> names, String name) {
        for (String candidate : names)
            if (candidate.toUpperCase(Locale.ROOT).equals(name.toUpperCase(Locale.ROOT)))
                return true;
        return false;
    }
}
