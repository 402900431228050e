package icg.android.database.services.sync;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.sync.api.ETablesImport;
import icg.android.database.services.sync.api.ITableImportDAO;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.TableInfo;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.webservice.central.SyncRecord;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Import of one table of the synchronization. A page of records comes as XML (a SyncDataList): a
 * root element holding its table code and one element per record. A record holds one
 * {@code <field name="Column">value</field>} per column (a field with the attribute nil="true" is
 * a null); the records of the few tables sent as entities hold instead one element (or attribute)
 * per column, named as the column. The columns go into the local table
 * of the same names (TableInfo's local name), matched on the table's key columns: a row with the
 * same key is updated, otherwise the record is inserted. Columns the local table does not have
 * are left out. Text "true" and "false" are written as 1 and 0.
 */
public class TableImportDAO<T extends SyncRecord> implements ITableImportDAO<T> {

    private final ETablesImport table;
    private final Class<T> recordClass;
    private final String localTableName;
    private final String[] keyColumns;
    private final List<T> records = new ArrayList<>();
    private Set<String> localColumns;

    protected TableImportDAO(ETablesImport table, Class<T> recordClass) {
        this(table, recordClass, null, null);
    }

    /**
     * For a table TableInfo does not know: its local name and key columns are given.
     */
    protected TableImportDAO(ETablesImport table, Class<T> recordClass, String localTableName, String[] keyColumns) {
        this.table = table;
        this.recordClass = recordClass;
        try {
            this.localTableName = localTableName != null ? localTableName : TableInfo.getLocalTableName(table.getTableCode());
            this.keyColumns = splitKeys(keyColumns != null ? keyColumns : TableInfo.getKeyFieldName(table.getTableCode()));
        } catch (Exception e) {
            throw new IllegalArgumentException("Table " + table + " has no local table or keys", e);
        }
    }

    @Override
    public int deserializateData(InputStream stream) throws WsClientException {
        records.clear();
        if (stream == null)
            return 0;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            org.w3c.dom.Document xml = factory.newDocumentBuilder().parse(stream);
            NodeList recordNodes = xml.getDocumentElement().getChildNodes();
            for (int i = 0; i < recordNodes.getLength(); i++) {
                Node recordNode = recordNodes.item(i);
                // Rows are the elements with content of their own; a plain value beside them (the
                // tableCode of the page) is not a row, nor is the second form a price list page
                // repeats each price list in.
                if (recordNode.getNodeType() != Node.ELEMENT_NODE || !hasChildElements(recordNode)
                        || "priceList2".equals(recordNode.getNodeName()))
                    continue;
                T record = newRecord();
                readRecord((Element) recordNode, record.getFields());
                records.add(record);
            }
            return records.size();
        } catch (WsClientException e) {
            throw e;
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, "Table " + table.getTableCode() + ": " + e.getMessage());
        }
    }

    private static boolean hasChildElements(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
                return true;
        return node.hasAttributes();
    }

    private static void readRecord(Element recordElement, Map<String, String> fields) {
        NamedNodeMap attributes = recordElement.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
            fields.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        NodeList children = recordElement.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element child = (Element) children.item(i);
            boolean isNull = "true".equalsIgnoreCase(child.getAttribute("nil"));
            if ("field".equals(child.getTagName()) && !child.getAttribute("name").isEmpty())
                fields.put(child.getAttribute("name"), isNull ? null : child.getTextContent());
            else
                fields.put(child.getTagName(), isNull ? null : child.getTextContent());
        }
    }

    @Override
    public int assignDataList(List<?> list) throws WsClientException {
        records.clear();
        if (list == null)
            return 0;
        for (Object item : list) {
            T record = newRecord();
            if (item instanceof SyncRecord) {
                record.getFields().putAll(((SyncRecord) item).getFields());
            } else if (item instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) item).entrySet())
                    record.getFields().put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            } else {
                throw new WsClientException("DeserializeServerResponse", null, "Table " + table.getTableCode() + ": unexpected record " + item);
            }
            records.add(record);
        }
        return records.size();
    }

    @Override
    public void saveDataToDatabaseUpdateInsert(DatabaseConnection connection) throws ConnectionException {
        Set<String> columns = getLocalColumns(connection);
        for (T record : records) {
            SQLContentValues values = new SQLContentValues();
            for (Map.Entry<String, String> field : record.getFields().entrySet()) {
                if (columns.contains(field.getKey().toUpperCase(Locale.ROOT)))
                    values.put(field.getKey(), toColumnValue(field.getValue()));
            }
            Object[] keyValues = getKeyValues(record);
            if (connection.update(localTableName, values, getKeyWhere(), keyValues) == 0)
                connection.insert(localTableName, values);
        }
    }

    @Override
    public void deleteDataToDatabase(DatabaseConnection connection) throws ConnectionException {
        for (T record : records)
            connection.delete(localTableName, getKeyWhere(), getKeyValues(record));
    }

    @Override
    public void deleteAll(DatabaseConnection connection) throws ConnectionException {
        connection.delete(localTableName, "1 = 1");
    }

    @Override
    public List<T> getRecords() {
        return records;
    }

    private T newRecord() throws WsClientException {
        try {
            return recordClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, "Table " + table.getTableCode() + ": " + e.getMessage());
        }
    }

    /**
     * The columns of the local table, upper case; read once. A table the database does not have
     * fails here, naming it.
     */
    private Set<String> getLocalColumns(DatabaseConnection connection) throws ConnectionException {
        if (localColumns == null) {
            List<String> names = connection.getColumnNames(localTableName);
            if (names.isEmpty())
                throw new ConnectionException("The local table " + localTableName + " does not exist");
            localColumns = new HashSet<>(names);
        }
        return localColumns;
    }

    private String getKeyWhere() {
        StringBuilder where = new StringBuilder();
        for (String key : keyColumns) {
            if (where.length() > 0)
                where.append(" AND ");
            where.append(key).append(" = ?");
        }
        return where.toString();
    }

    /**
     * The values of the key columns of the record, found whatever the case of the field names.
     */
    private Object[] getKeyValues(T record) {
        Object[] values = new Object[keyColumns.length];
        for (int i = 0; i < keyColumns.length; i++) {
            for (Map.Entry<String, String> field : record.getFields().entrySet()) {
                if (field.getKey().equalsIgnoreCase(keyColumns[i])) {
                    values[i] = toColumnValue(field.getValue());
                    break;
                }
            }
        }
        return values;
    }

    private static Object toColumnValue(String value) {
        if ("true".equalsIgnoreCase(value))
            return 1;
        if ("false".equalsIgnoreCase(value))
            return 0;
        return value;
    }

    /**
     * Some key lists of TableInfo hold two names in one text ("A, B").
     */
    private static String[] splitKeys(String[] keys) {
        List<String> split = new ArrayList<>();
        for (String key : keys)
            for (String part : key.split(","))
                if (!part.trim().isEmpty())
                    split.add(part.trim());
        return split.toArray(new String[0]);
    }
}
