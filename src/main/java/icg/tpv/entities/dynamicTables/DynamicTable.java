package icg.tpv.entities.dynamicTables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Table an external (fiscal) module adds to the local database to keep its own data on an
 * entity: a group of attributes (groupId) of a dimension, named after the entity plus the module
 * id ("ProductFiscal_7", "Con__CustomerFiscal_7" ...). TABLES holds, by module id, the tables each
 * module defined, and MODULE_NAMES the names of the modules.
 */
@Root(strict=false)
public class DynamicTable {

    /** Tables of each module, by module id. */
    public static final Map<Integer, List<DynamicTable>> TABLES = new ConcurrentHashMap<>();
    /** Names of the modules, by module id. */
    public static final Map<Integer, String> MODULE_NAMES = new ConcurrentHashMap<>();

    /** Table name (without the module id) of each attribute group. */
    private static final Map<Integer, String> GROUP_TABLE_NAMES = new HashMap<>();

    static {
        GROUP_TABLE_NAMES.put(1, "ProductFiscal_");
        GROUP_TABLE_NAMES.put(2, "Con__CustomerFiscal_");
        GROUP_TABLE_NAMES.put(5, "SaleFiscal_");
        GROUP_TABLE_NAMES.put(8, "PurchaseFiscal_");
        GROUP_TABLE_NAMES.put(9, "Con__ProviderFiscal_");
        GROUP_TABLE_NAMES.put(13, "PaymentMeanFiscal_");
        GROUP_TABLE_NAMES.put(21, "ShopFiscal_");
        GROUP_TABLE_NAMES.put(22, "CurrencyFiscal_");
        GROUP_TABLE_NAMES.put(23, "TaxFiscal_");
        GROUP_TABLE_NAMES.put(35, "DiscountReasonFiscal_");
        GROUP_TABLE_NAMES.put(47, "Ser__SerieFiscal_");
        GROUP_TABLE_NAMES.put(50, "CompanyFiscal_");
        GROUP_TABLE_NAMES.put(87, "ProductSizeFiscal_");
        GROUP_TABLE_NAMES.put(192, "SaleTaxFiscal_");
        GROUP_TABLE_NAMES.put(194, "SaleLineFiscal_");
        GROUP_TABLE_NAMES.put(195, "SaleLineTaxFiscal_");
        GROUP_TABLE_NAMES.put(196, "SalePaymentMeanFiscal_");
        GROUP_TABLE_NAMES.put(198, "PurchaseLineFiscal_");
        GROUP_TABLE_NAMES.put(226, "Acc__AccountingCompanyFiscal_");
        GROUP_TABLE_NAMES.put(249, "SubTotalFiscal_");
        GROUP_TABLE_NAMES.put(300, "SubTotalLineFiscal_");
        GROUP_TABLE_NAMES.put(301, "SubTotalTaxFiscal_");
        GROUP_TABLE_NAMES.put(343, "PurchaseTaxFiscal_");
        GROUP_TABLE_NAMES.put(344, "PurchaseLineTaxFiscal_");
        GROUP_TABLE_NAMES.put(345, "PurchasePaymentMeanFiscal_");
        GROUP_TABLE_NAMES.put(3015, "SubTotalLineTaxFiscal_");
        GROUP_TABLE_NAMES.put(12010, "SaleLineSummaryFiscal_");
        GROUP_TABLE_NAMES.put(12012, "SubTotalLineSummaryFiscal_");
        GROUP_TABLE_NAMES.put(19152, "CashInFiscal_");
        GROUP_TABLE_NAMES.put(19153, "CashOutFiscal_");
    }

    @Element(required=false)
    private String name;
    @Element(required=false)
    private int moduleId;
    @Element(required=false)
    private int groupId;
    @Element(required=false)
    private int dimensionId;
    @ElementList(required=false, entry="dynamicField")
    private List<DynamicField> fields;

    public DynamicTable() {
    }

    /** Copy with copies of the fields, so values loaded into it do not touch the source. */
    public DynamicTable(DynamicTable source) {
        name = source.name;
        moduleId = source.moduleId;
        groupId = source.groupId;
        dimensionId = source.dimensionId;
        fields = new ArrayList<>();
        for (DynamicField field : source.getFields())
            fields.add(new DynamicField(field));
    }

    /** Every table of every module. */
    public static List<DynamicTable> getDynamicTables() {
        List<DynamicTable> tables = new ArrayList<>();
        for (List<DynamicTable> moduleTables : TABLES.values())
            tables.addAll(moduleTables);
        return tables;
    }

    /**
     * The known table with that full name (with the module id). When no module defines it an
     * empty table with that name is given, so callers can ask for its fields.
     */
    public static DynamicTable getDynamicTableByName(String name) {
        for (List<DynamicTable> moduleTables : TABLES.values())
            for (DynamicTable table : moduleTables)
                if (table.getName().equals(name))
                    return table;
        DynamicTable empty = new DynamicTable();
        empty.name = name;
        return empty;
    }

    /** Index in the list of the table of that module, or -1. */
    public static int getModuleIndex(List<DynamicTable> tables, int moduleId) {
        if (tables != null)
            for (int i = 0; i < tables.size(); i++)
                if (tables.get(i).getModuleId() == moduleId)
                    return i;
        return -1;
    }

    /**
     * Gives the fields of a table read back from the modules the types the known table of the
     * same name (the name or the name plus its module id) declares, matching them by field name.
     */
    public static void setDynamicTableFieldTypes(DynamicTable table) {
        DynamicTable known = getDynamicTableByName(table.getName());
        if (known.getFields().isEmpty())
            known = getDynamicTableByName(table.getName() + table.getModuleId());
        for (DynamicField field : table.getFields())
            for (DynamicField knownField : known.getFields())
                if (knownField.getFieldName().equalsIgnoreCase(field.getFieldName())) {
                    field.setType(knownField.getType());
                    break;
                }
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /** Names the table after the entity of the attribute group and the module. */
    public void setNameByGroupId(int moduleId, int groupId) {
        String baseName = GROUP_TABLE_NAMES.get(groupId);
        if (baseName == null)
            baseName = "Group" + groupId + "Fiscal_";
        name = baseName + moduleId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(int dimensionId) {
        this.dimensionId = dimensionId;
    }

    public List<DynamicField> getFields() {
        if (fields == null)
            fields = new ArrayList<>();
        return fields;
    }

    /** The fields not deleted, in a new list. */
    public List<DynamicField> getAvailableFields() {
        List<DynamicField> available = new ArrayList<>();
        for (DynamicField field : getFields())
            if (!field.isDeleted())
                available.add(field);
        return available;
    }

    /** CREATE TABLE IF NOT EXISTS for the fields not deleted, keyed by the key fields. */
    public String getCreateTableSQL() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getName()).append(" (");
        List<String> keys = new ArrayList<>();
        boolean first = true;
        for (DynamicField field : getAvailableFields()) {
            if (!first)
                sql.append(", ");
            sql.append(field.getFieldName()).append(' ').append(getSqlType(field));
            if (field.isPk())
                keys.add(field.getFieldName());
            first = false;
        }
        if (!keys.isEmpty())
            sql.append(", PRIMARY KEY (").append(String.join(", ", keys)).append(')');
        return sql.append(')').toString();
    }

    /** ALTER TABLE ... ADD COLUMN for every field not deleted the table does not have yet. */
    public List<String> getAlterTableSQL(List<String> existingColumns) {
        List<String> lines = new ArrayList<>();
        for (DynamicField field : getAvailableFields()) {
            boolean exists = false;
            if (existingColumns != null)
                for (String column : existingColumns)
                    if (column.equalsIgnoreCase(field.getFieldName())) {
                        exists = true;
                        break;
                    }
            if (!exists)
                lines.add("ALTER TABLE " + getName() + " ADD COLUMN " + field.getFieldName() + " " + getSqlType(field));
        }
        return lines;
    }

    private static String getSqlType(DynamicField field) {
        switch (field.getType().toUpperCase()) {
            case "INTEGER":
                return "INTEGER";
            case "LONG":
                return "BIGINT";
            case "FLOAT":
                return "NUMERIC(14,4)";
            case "BOOLEAN":
                return "BOOLEAN";
            default:
                return "TEXT COLLATE NOCASE";
        }
    }
}
