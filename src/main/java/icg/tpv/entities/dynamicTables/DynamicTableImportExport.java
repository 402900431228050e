package icg.tpv.entities.dynamicTables;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A dynamic table row, or the layout of a table, exchanged with the cloud: the table name, its
 * key columns and its other columns.
 */
@Root(strict=false)
public class DynamicTableImportExport {

    @Element(required=false)
    private String tableName;
    @ElementList(required=false, entry="pk")
    private List<DynamicTableKeyValue> pks;
    @ElementList(required=false, entry="field")
    private List<DynamicTableKeyValue> fields;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<DynamicTableKeyValue> getPks() {
        if (pks == null)
            pks = new ArrayList<>();
        return pks;
    }

    public List<DynamicTableKeyValue> getFields() {
        if (fields == null)
            fields = new ArrayList<>();
        return fields;
    }
}
