/*
 * Reads and writes per-device dynamic table definitions and the row values of those tables through
 * the DaoBase connection. Field definitions live in ExternalDeviceDatabaseField, with allowed
 * values in ExternalDeviceDatabaseFieldValues and module versions in ModuleVersion. Value access
 * builds SELECT, INSERT, UPDATE and MERGE statements at run time from a DynamicTable's field list.
 * Their positional "?" parameters must be bound in the same order the column text was built.
 * Document loading walks the header, taxes, lines, line taxes, summary lines, payments and
 * subtotal. For each, it replaces the module's entry in that entity's fiscal list with a table
 * freshly loaded by loadDynamicValues, keyed by the document id plus nested line numbers.
 */
package icg.android.database.services.external;

import icg.android.database.services.DaoBase;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.shop.Shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The injected DaoCustomer is used only by loadCustomerFromCollective; every other method goes
 * through getConnection() from DaoBase.
 */
public class DaoDynamicFields extends DaoBase {

    private final DaoCustomer daoCustomer;

    @Inject
    public DaoDynamicFields(DaoCustomer daoCustomer) {
        this.daoCustomer = daoCustomer;
    }

    /**
     * Returns the Version of the first matching row, or 0 when no row matches, so an absent module
     * and one stored with version 0 read the same.
     */
    public int getModuleVersion(int moduleId, int groupId) throws ConnectionException {
        final String querySelectVersion = "SELECT Version FROM ModuleVersion WHERE ModuleId=? AND GroupId =?";
        List<Integer> moduleVersion = getConnection().query(querySelectVersion, of -> of.getInt("Version"))
                .withParameters(moduleId, groupId).go();
        if (!moduleVersion.isEmpty()){
            return moduleVersion.get(0);
        }
        return 0;
    }

    /**
     * True only when exactly one row matches both ids; zero rows or duplicate rows both give
     * false.
     */
    public boolean moduleExists(int moduleId, int groupId) throws ConnectionException{
        final String querySelectVersion = "SELECT 1 as result FROM ModuleVersion WHERE ModuleId=? AND GroupId =?";
        return getConnection().query(querySelectVersion, of -> of.getInt("result"))
                .withParameters(moduleId, groupId)
                .go().size() == 1;
    }

    /**
     * Adds a row without checking for an existing one; updateModuleVersion changes only rows
     * already present.
     */
    public void insertModuleVersion(int moduleId, int groupId, int version) throws ConnectionException{
        SQLContentValues values = new SQLContentValues();
        values.put("ModuleId", moduleId);
        values.put("GroupId", groupId);
        values.put("Version", version);
        getConnection().insert("ModuleVersion", values);
    }

    /**
     * Only Version is written, and only on rows matching both ids, so a pair with no row stays
     * without one.
     */
    public void updateModuleVersion(int moduleId, int groupId, int version) throws ConnectionException{
        SQLContentValues values = new SQLContentValues();
        values.put("Version", version);
        getConnection().update("ModuleVersion", values, "ModuleId=? AND GroupId =?", moduleId, groupId);
    }

    /**
     * Runs the given SQL text unchanged and without parameters, through the query path.
     */
    public void executeDynamicSQL(String dynamicSql) throws ConnectionException {
        getConnection().query(dynamicSql).go();
    }

    public List<String> getExistingColumns(String tableName) throws ConnectionException {
        return getConnection().getColumnNames(tableName);
    }

    /**
     * Loads the field definitions of one device and groups them into one DynamicTable per GroupId,
     * in the order groups first appear in the result. A second query then attaches allowed values
     * and labels to the fields. Returns an empty list when the device has no fields.
     */
    public List<DynamicTable> loadDynamicTables(int deviceId) throws ConnectionException {
        final List<DynamicTable> lstTables = new ArrayList<>();
        final List<Integer> attrIds = new ArrayList<>();

        getConnection().query("SELECT DimensionId, GroupId, AttributeId, FieldName, Position, " +
                "                Label, Type, Length, ValueType, DefaultValue, MinimumValue, " +
                "                MaximumValue, DimensionSelectorId, IsPk, IsDeleted, DimensionIdParent, " +
                "                AttributeIdParent, Visible, Required, MandatoryPrint, IsPassword FROM ExternalDeviceDatabaseField WHERE DeviceId=?", of -> {
            // Linear search for a table already built for this row's GroupId, so rows of different
            // groups may arrive interleaved and still land in the right table.
            DynamicTable dynamicTable = null;
            for (DynamicTable dt : lstTables) {
                if (dt.getGroupId() == of.getInt("GroupId")) {
                    dynamicTable = dt;
                    break;
                }
            }
            // The first row of a new group creates its table, taking DimensionId from that row
            // only and using deviceId both as module id and to build the table name.
            if (dynamicTable == null) {
                dynamicTable = new DynamicTable();
                dynamicTable.setGroupId(of.getInt("GroupId"));
                dynamicTable.setDimensionId(of.getInt("DimensionId"));
                dynamicTable.setModuleId(deviceId);
                dynamicTable.setNameByGroupId(deviceId, of.getInt("GroupId"));
                lstTables.add(dynamicTable);
            }

            DynamicField dynamicField = new DynamicField();
            dynamicField.setGroupId(of.getInt("GroupId"));
            dynamicField.setAttributeId(of.getInt("AttributeId"));
            dynamicField.setFieldName(of.getString("FieldName"));
            dynamicField.setPosition(of.getInt("Position"));
            dynamicField.setLabel(of.getString("Label"));
            dynamicField.setType(of.getString("Type"));
            dynamicField.setLength(of.getInt("Length"));
            dynamicField.setValueType(of.getInt("ValueType"));
            dynamicField.setDefaultValue(of.getString("DefaultValue"));
            dynamicField.setMinimumValue(of.getString("MinimumValue"));
            dynamicField.setMaximumValue(of.getString("MaximumValue"));
            dynamicField.setDimensionSelectorId(of.getInt("DimensionSelectorId"));
            dynamicField.setPk(of.getBoolean("IsPk"));
            dynamicField.setDeleted(of.getBoolean("IsDeleted"));
            dynamicField.setDimensionIdParent(of.getInt("DimensionIdParent"));
            dynamicField.setAttributeIdParent(of.getInt("AttributeIdParent"));
            dynamicField.setVisible(of.getBoolean("Visible"));
            dynamicField.setRequired(of.getBoolean("Required"));
            dynamicField.setMustPrint(of.getBoolean("MandatoryPrint"));
            dynamicField.setPassword(of.getBoolean("isPassword"));
            // The mapper returns null because rows are accumulated into lstTables through the
            // closure, and the list returned by go() is discarded. attrIds collects every
            // attribute id, duplicates included, for the IN list below.
            dynamicTable.getFields().add(dynamicField);
            attrIds.add(dynamicField.getAttributeId());
            return null;
        }).withParameters(deviceId).go();

        // Skipped when no fields were read, which also keeps an empty IN () clause from being
        // built.
        if (!attrIds.isEmpty()) {
            // One placeholder per collected id: for three ids the builder ends as "?,?,?",
            // matching the three entries of attrIds.toArray() bound below.
            StringBuilder params = new StringBuilder("?");
            for (int i = 1; i < attrIds.size(); i++) {
                params.append(",?");
            }

            getConnection().query("SELECT AttributeId, `Value`, Label FROM ExternalDeviceDatabaseFieldValues WHERE AttributeId IN (" + params + ")", of -> {

                int attrId = of.getInt("AttributeId");
                String value = of.getString("Value");
                String label = of.getString("Label");

                // A null or empty label falls back to the value itself, so allowedLabels stays
                // index-aligned with allowedValues.
                if (label == null || label.isEmpty())
                    label = value;


                // Only the first field with this attribute receives the value
                for (DynamicTable t : lstTables) {
                    for (DynamicField field : t.getFields()) {
                        if (field.getAttributeId() == attrId) {
                            field.getAllowedValues().add(value);
                            field.getAllowedLabels().add(label);
                            return null;
                        }
                    }
                }
                return null;
            }).withParameters(attrIds.toArray()).go();
        }

        return lstTables;
    }

    /**
     * Inserts one ExternalDeviceDatabaseField row per field, under the given deviceId and the
     * table's DimensionId, while GroupId comes from each field. Nothing is deleted first;
     * removeDynamicTable and removeAllowedValuesFromTable do the deleting.
     */
    public void saveDynamicTable(int deviceId, DynamicTable table) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();

        for (DynamicField dynamicField : table.getFields()) {
            // The same values object serves both inserts, so it is cleared before each row to keep
            // columns of the previous row out.
            values.clear();
            values.put("DeviceId", deviceId);
            values.put("DimensionId", table.getDimensionId());
            values.put("GroupId", dynamicField.getGroupId());
            values.put("AttributeId", dynamicField.getAttributeId());
            values.put("FieldName", dynamicField.getFieldName());
            values.put("Position", dynamicField.getPosition());
            values.put("Label", dynamicField.getLabel());
            values.put("Type", dynamicField.getType());
            values.put("Length", dynamicField.getLength());
            values.put("ValueType", dynamicField.getValueType());
            values.put("DefaultValue", dynamicField.getDefaultValue());
            values.put("MinimumValue", dynamicField.getMinimumValue());
            values.put("MaximumValue", dynamicField.getMaximumValue());
            values.put("DimensionSelectorId", dynamicField.getDimensionSelectorId());
            values.put("IsPk", dynamicField.isPk());
            values.put("IsDeleted", dynamicField.isDeleted());
            values.put("DimensionIdParent", dynamicField.getDimensionIdParent());
            values.put("AttributeIdParent", dynamicField.getAttributeIdParent());
            values.put("Visible", dynamicField.isVisible());
            values.put("Required", dynamicField.isRequired());
            values.put("MandatoryPrint", dynamicField.mustPrint());
            values.put("IsPassword", dynamicField.isPassword());
            getConnection().insert("ExternalDeviceDatabaseField", values);

            // Allowed values are written only for fields not marked deleted. getAllowedLabels must
            // hold at least as many entries as getAllowedValues, since labels are read by the same
            // index j.
            if (!dynamicField.getAllowedValues().isEmpty() && !dynamicField.isDeleted()) {
                for (int j = 0; j < dynamicField.getAllowedValues().size(); j++) {
                    values.clear();
                    values.put("AttributeId", dynamicField.getAttributeId());
                    values.put("Value", dynamicField.getAllowedValues().get(j));
                    values.put("Label", dynamicField.getAllowedLabels().get(j));
                    getConnection().insert("ExternalDeviceDatabaseFieldValues", values);
                }
            }
        }
    }

    /**
     * Deletes only the field definitions of one group for one device; their rows in
     * ExternalDeviceDatabaseFieldValues are handled by removeAllowedValuesFromTable.
     */
    public void removeDynamicTable(int deviceId, int groupId) throws ConnectionException {
        final String whereClause = "DeviceId=? AND GroupId=?";
        getConnection().delete("ExternalDeviceDatabaseField", whereClause, deviceId, groupId);
    }

    /**
     * Deletes allowed values for the attribute ids of all the table's fields, deleted ones
     * included. The filter is by AttributeId alone, so matching rows go regardless of device.
     */
    public void removeAllowedValuesFromTable(DynamicTable table) throws ConnectionException {
        StringBuilder params = new StringBuilder();

        List<Integer> attributeIdsToDelete = new ArrayList<>();
        for (DynamicField field : table.getFields()) {
            params.append("?,");
            attributeIdsToDelete.add(field.getAttributeId());
        }

        // Drops the trailing comma, so "?,?,?," becomes "?,?,?". The table needs at least one
        // field, as an empty builder cannot be trimmed by one.
        params = new StringBuilder(params.substring(0, params.length() - 1));
        final String whereClause = "AttributeId IN (" + params + ")";
        getConnection().delete("ExternalDeviceDatabaseFieldValues", whereClause, attributeIdsToDelete.toArray());
    }

    /**
     * True when any field of the group, for any device, is visible and not deleted.
     */
    public boolean hasDynamicFieldsInGroup(int groupId) throws ConnectionException {
        String query = "SELECT 1 as result FROM ExternalDeviceDatabaseField WHERE GroupId=? AND Visible = TRUE AND IsDeleted = FALSE";
        return !getConnection().query(query, (of) -> of.getInt("result")).withParameters(groupId).go().isEmpty();
    }

    /**
     * Each fiscal table of the document is matched with the composite table registered under its
     * name followed by its module id. Each composite field's label goes to the first document
     * field with the same field name; unmatched fields keep their labels.
     */
    public void loadAllLabels(Document document) {
        //The labels are not saved in the dynamic tables. So, we recover
        //the labels from the composite table.
        DynamicTable dtCompositeTable;

        for (DynamicTable table : document.docsFiscal) {
            dtCompositeTable = DynamicTable.getDynamicTableByName(table.getName() + table.getModuleId());

            for (DynamicField dynamicCompositeField : dtCompositeTable.getFields()) {
                for (DynamicField dynamicField : table.getFields()) {
                    if (dynamicCompositeField.getFieldName().equals(dynamicField.getFieldName())) {
                        dynamicField.setLabel(dynamicCompositeField.getLabel());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs the per-module load once for each key of DynamicTable.TABLES, using the key as the
     * module id.
     */
    public void loadAllDynamicFields(Document document, int ownCompanyId, Shop shop) {
        for (Integer key : DynamicTable.TABLES.keySet()) {
            loadAllDynamicFields(document, ownCompanyId, shop, key);
        }
    }

    /**
     * Loads one table for the given group and module with id as its single key value, wrapped in a
     * one-element list.
     */
    public List<DynamicTable> getDynamicTable(int id, int groupId, int moduleId) {
        List<DynamicTable> fields = new ArrayList<>();
        fields.add(loadDynamicValues(id, null, groupId, moduleId));
        return fields;
    }

    public void loadAllDynamicFields(Document document, int ownCompanyId, Shop shop, int moduleId) {
        DocumentHeader documentHeader = document.getHeader();

        List<Object> keyValues = new ArrayList<>();
        keyValues.add(documentHeader.getDocumentId().toString());

        // Each section removes this module's existing entry from the entity's fiscal list before
        // adding a freshly loaded table, so a repeated call replaces the earlier entry instead of
        // adding one beside it.
        for (DocumentTax docTax : document.getTaxes()) {
            keyValues.add(docTax.lineNumber);
            int dIndex = DynamicTable.getModuleIndex(docTax.docTaxesFiscal, moduleId);
            if (dIndex >= 0) {
                docTax.docTaxesFiscal.remove(dIndex);
            }
            docTax.docTaxesFiscal.add(loadDynamicValues(null, keyValues, 192, moduleId));
            // Pops the tax line number so the next tax starts again from [documentId].
            keyValues.remove(keyValues.size() - 1);
        }

        // Customer values load only when the header reports a customer and the customer object is
        // present; the key is the header's customerId, not the object.
        if (documentHeader.hasCustomer()) {
            if (documentHeader.getCustomer() != null) {
                int customerIndex = DynamicTable.getModuleIndex(documentHeader.getCustomer().customersFiscal, moduleId);
                if (customerIndex >= 0) {
                    documentHeader.getCustomer().customersFiscal.remove(customerIndex);
                }
                documentHeader.getCustomer().customersFiscal.add(loadDynamicValues(documentHeader.customerId, null, 2, moduleId));
            }
        }

        int shopIndex = DynamicTable.getModuleIndex(documentHeader.shopsFiscal, moduleId);
        if (shopIndex >= 0) {
            documentHeader.shopsFiscal.remove(shopIndex);
        }
        // Shop and own-company tables are always reloaded, keyed by shop.shopId and ownCompanyId,
        // so shop must not be null.
        documentHeader.shopsFiscal.add(loadDynamicValues(shop.shopId, null, 21, moduleId));

        // Whether the provider table is loaded depends on the provider object, but its key is
        // providerId.
        if (documentHeader.provider != null) {
            int providerIndex = DynamicTable.getModuleIndex(documentHeader.providersFiscal, moduleId);
            if (providerIndex >= 0) {
                documentHeader.providersFiscal.remove(providerIndex);
            }
            documentHeader.providersFiscal.add(loadDynamicValues(documentHeader.providerId, null, 9, moduleId));
        }

        int docCompanyIndex = DynamicTable.getModuleIndex(documentHeader.companiesFiscal, moduleId);
        if (docCompanyIndex >= 0) {
            documentHeader.companiesFiscal.remove(docCompanyIndex);
        }
        documentHeader.companiesFiscal.add(loadDynamicValues(ownCompanyId, null, 50, moduleId));

        //accounting company
        int accountingCompanyIndex = DynamicTable.getModuleIndex(documentHeader.accountingCompaniesFiscal, moduleId);
        if (accountingCompanyIndex >= 0) {
            documentHeader.accountingCompaniesFiscal.remove(accountingCompanyIndex);
        }
        // The accounting company table is keyed by the shop's accounting company id rather than by
        // ownCompanyId.
        documentHeader.accountingCompaniesFiscal.add(loadDynamicValues(shop.getAccountingCompanyId(), null, 226, moduleId));

        //sales
        int salesIndex = DynamicTable.getModuleIndex(documentHeader.salesFiscal, moduleId);
        if (salesIndex >= 0)
            documentHeader.salesFiscal.remove(salesIndex);
        // The sales table is keyed only by the document id string, the same value held at
        // keyValues index 0.
        documentHeader.salesFiscal.add(loadDynamicValues(documentHeader.getDocumentId().toString(), null, 5, moduleId));

        // Each document line pushes its number to load group 194. Each of its line taxes then
        // pushes a second number for group 195, and the pops at the end of each level restore
        // keyValues to [documentId].
        for (DocumentLine docLine : document.getLines()) {
            keyValues.add(docLine.lineNumber);
            int dIndex = DynamicTable.getModuleIndex(docLine.docLinesFiscal, moduleId);
            if (dIndex >= 0) {
                docLine.docLinesFiscal.remove(dIndex);
            }
            docLine.docLinesFiscal.add(loadDynamicValues(null, keyValues, 194, moduleId));

            for (DocumentLineTax docLineTax : docLine.getTaxes()) {
                keyValues.add(docLineTax.lineNumber);

                int dTLIndex = DynamicTable.getModuleIndex(docLineTax.docLineTaxesFiscal, moduleId);
                if (dTLIndex >= 0) {
                    docLineTax.docLineTaxesFiscal.remove(dTLIndex);
                }
                docLineTax.docLineTaxesFiscal.add(loadDynamicValues(null, keyValues, 195, moduleId));

                keyValues.remove(keyValues.size() - 1);
            }

            keyValues.remove(keyValues.size() - 1);
        }

        for (DocumentLineSummary docLineSummary : document.getSummaryLines()) {
            keyValues.add(docLineSummary.lineNumber);
            int dIndex = DynamicTable.getModuleIndex(docLineSummary.docLineSummaryLinesFiscal, moduleId);
            if (dIndex >= 0) {
                docLineSummary.docLineSummaryLinesFiscal.remove(dIndex);
            }
            // Summary lines load group 12010 keyed by [documentId, summary line number].
            docLineSummary.docLineSummaryLinesFiscal.add(loadDynamicValues(null, keyValues, 12010, moduleId));
            keyValues.remove(keyValues.size() - 1);
        }

        // Payment means may be null on the document, unlike taxes, lines and summary lines, which
        // are iterated without a check.
        if (document.getPaymentMeans() != null) {
            for (DocumentPaymentMean docPayment : document.getPaymentMeans()) {
                keyValues.add(docPayment.lineNumber);
                int dIndex = DynamicTable.getModuleIndex(docPayment.docPaymentMeansFiscal, moduleId);
                if (dIndex >= 0) {
                    docPayment.docPaymentMeansFiscal.remove(dIndex);
                }
                docPayment.docPaymentMeansFiscal.add(loadDynamicValues(null, keyValues, 196, moduleId));
                keyValues.remove(keyValues.size() - 1);
            }
        }

        // The subtotal table is keyed by the subtotal's own id rather than by the document id.
        if (document.subTotal != null) {
            int dIndex = DynamicTable.getModuleIndex(documentHeader.subtotalsFiscal, moduleId);
            if (dIndex >= 0) {
                documentHeader.subtotalsFiscal.remove(dIndex);
            }
            documentHeader.subtotalsFiscal.add(loadDynamicValues(document.subTotal.getSubTotalId(), null, 249, moduleId));
        }
    }

    /**
     * Picks the key list: keyValues when given, else the single keyValue, else an empty list,
     * which makes the query step return without loading. ConnectionException is rethrown
     * unchecked, so the document-loading methods need no throws clause.
     */
    public DynamicTable loadDynamicValues(Object keyValue, List<Object> keyValues, int groupId, int moduleId) {

        List<Object> lstKeyValues = new ArrayList<>();

        if (keyValues != null) {
            lstKeyValues.addAll(keyValues);
        } else if (keyValue != null) {
            lstKeyValues.add(keyValue);
        } else {
            DynamicTable dynamicTable = new DynamicTable();
        }

        // The scratch table only computes the name for this module and group. The instance
        // returned is the one DynamicTable.getDynamicTableByName finds under that name.
        DynamicTable table = new DynamicTable();
        table.setNameByGroupId(moduleId, groupId);

        table = DynamicTable.getDynamicTableByName(table.getName());

        try {
            loadDynamicValues(table, lstKeyValues);
        } catch (ConnectionException ce) {
            throw new RuntimeException(ce);
        }

        return table;
    }

    /**
     * Builds "SELECT col , col FROM table WHERE pk =? AND pk =?" over non-deleted fields, giving
     * key values to primary-key fields in field order while keys remain. The whole keyValues list
     * is bound to the placeholders, so its length is expected to match the number of non-deleted
     * pk fields.
     */
    public void loadDynamicValues(DynamicTable table, List<Object> keyValues) throws ConnectionException {
        StringBuilder pks = new StringBuilder();
        StringBuilder fields = new StringBuilder();

        fields.append(" SELECT ");
        pks.append(" WHERE ");
        int keyIndex = 0;

        for (DynamicField field : table.getFields()) {

            if (field.isDeleted())
                continue;

            fields.append(field.getFieldName()).append(" , ");
            if (field.isPk()) {
                pks.append(field.getFieldName()).append(" =?").append(" AND ");
                if (keyValues.size() > keyIndex) {
                    field.setValue(keyValues.get(keyIndex));
                    keyIndex++;
                }
            }
        }

        // With no key assigned, either because there is no pk field or because keyValues is empty,
        // the method returns before the reset below, so values from earlier loads remain on the
        // fields.
        if (keyIndex == 0)
            return;

        // Trims the trailing ", " from the column list and the trailing "AND " from the condition:
        // " WHERE A =? AND B =? AND " becomes " WHERE A =? AND B =? ".
        String paramFields = fields.substring(0, fields.length() - 2);
        String paramPKs = pks.substring(0, pks.length() - 4);

        // Every field, deleted and pk fields included, is reset to its non-empty default or to
        // null, so keys that match no row leave defaults rather than an earlier row's values. The
        // pk values set above are replaced too, and come back only from a returned row.
        for (DynamicField dynamicField : table.getFields()) {
            if (dynamicField.getDefaultValue() != null && !dynamicField.getDefaultValue().isEmpty()) {
                dynamicField.setValue(dynamicField.getDefaultValue());
            } else {
                dynamicField.setValue(null);
            }
        }

        // The row mapper writes straight into the table's fields, so when several rows match, the
        // last one read wins. Deleted fields are skipped because they are not in the SELECT list.
        getConnection().query(paramFields + " FROM " + table.getName() + paramPKs, (of) -> {
            for (DynamicField field : table.getFields()) {

                if (field.isDeleted())
                    continue;

                // TEXT columns are read as strings. Other columns are read as objects, except that
                // UUID values are stored in their string form.
                if (field.getType().equals("TEXT"))
                    field.setValue(of.getString(field.getFieldName()));
                else {
                    Object o = of.getObject(field.getFieldName());

                    if (o instanceof UUID)
                        field.setValue(of.getString(field.getFieldName()));
                    else
                        field.setValue(of.getObject(field.getFieldName()));
                }
            }
            return null;
        }).withParameters(keyValues.toArray()).go();
    }

    /**
     * Collects the names of non-deleted pk fields in field order and checks for a row whose keys
     * equal keyValues.
     */
    public boolean hasDynamicValue(DynamicTable table, List<Object> keyValues) throws ConnectionException {
        List<String> lstPK = new ArrayList<>();

        for (DynamicField field : table.getFields()) {
            if (field.isDeleted())
                continue;

            if (field.isPk())
                lstPK.add(field.getFieldName());
        }

        return hasDynamicValue(table, lstPK, keyValues);
    }

    /**
     * True only when exactly one row matches; keyValues are bound in lstPK order. lstPK must not
     * be empty, since the trim expects a trailing "AND ".
     */
    public boolean hasDynamicValue(DynamicTable table, List<String> lstPK, List<Object> keyValues) throws ConnectionException {
        StringBuilder pks = new StringBuilder();

        for (String strPK : lstPK) {
            pks.append(strPK).append(" = ? AND ");
        }

        String paramPKs = pks.substring(0, pks.length() - 4);

        final String query = "SELECT 1 as result FROM " + table.getName() + " WHERE " + paramPKs;
        final List<Integer> dynamicTableName = getConnection().query(query, of -> of.getInt("result")).withParameters(keyValues.toArray()).go();
        return dynamicTableName.size() == 1;
    }

    /**
     * Sets the non-pk, non-deleted columns whose attribute id equals attrId; fields sharing that
     * id each add a SET item. Parameters are the fields values first, then keyValues, matching the
     * SET-before-WHERE order of placeholders. At least one field must match attrId for the trim to
     * work.
     */
    public void updateDynamicValue(DynamicTable table, int attrId, List<Object> fields, List<Object> keyValues) throws ConnectionException {
        StringBuilder pks = new StringBuilder();
        StringBuilder values = new StringBuilder();

        pks.append(" WHERE ");

        for (DynamicField field : table.getFields()) {
            if (field.isDeleted())
                continue;

            if (field.isPk()) {
                pks.append(field.getFieldName()).append(" = ? AND ");
                continue;
            }

            if (field.getAttributeId() == attrId)
                values.append(field.getFieldName()).append(" =?, ");
        }

        String paramValues = values.substring(0, values.length() - 2);
        String paramPKs = pks.substring(0, pks.length() - 4);

        List<Object> parameters = new ArrayList<>();
        parameters.addAll(fields);
        parameters.addAll(keyValues);

        getConnection().execute(" UPDATE " + table.getName() + " SET " + paramValues + paramPKs).withParameters(parameters.toArray()).go();
    }

    /**
     * Inserts one row holding only the non-deleted fields whose attribute id is a key of
     * mapValues. Columns and parameters both follow the table's field order, not the map's. For
     * example, fields with ids 10 and 12 both in the map give two columns and two placeholders,
     * bound to the values for 10 and 12 in that order.
     */
    public void insertDynamicValue(DynamicTable table, HashMap<Integer, Object> mapValues) throws ConnectionException {
        StringBuilder fields = new StringBuilder();
        StringBuilder values = new StringBuilder();
        List<Object> parameters = new ArrayList<>();

        for (DynamicField field : table.getFields()) {
            if (field.isDeleted())
                continue;

            if (mapValues.containsKey(field.getAttributeId())) {
                fields.append(field.getFieldName()).append(" , ");
                values.append(" ?, ");
                parameters.add(mapValues.get(field.getAttributeId()));
            }
        }

        String paramFields = fields.substring(0, fields.length() - 2);
        String paramValues = values.substring(0, values.length() - 2);

        getConnection().execute(" INSERT INTO " + table.getName() + " (" + paramFields + ") VALUES (" + paramValues + ")").withParameters(parameters.toArray()).go();
    }

    /**
     * The column list is the pk names followed by the field names, with parameters in the same
     * order. Each name list is read together with its value list by index, so each value list must
     * be at least as long as its name list.
     */
    public void insertDynamicRegister(String tableName, List<String> lstPkName, List<String> lstFieldName, List<Object> lstPkValues, List<Object> lstFieldValues) throws ConnectionException {
        StringBuilder fields = new StringBuilder();
        StringBuilder values = new StringBuilder();
        List<Object> parameters = new ArrayList<>();

        for (int i = 0; i < lstPkName.size(); i++) {
            fields.append(lstPkName.get(i)).append(" , ");
            values.append(" ?, ");
            parameters.add(lstPkValues.get(i));
        }

        for (int i = 0; i < lstFieldName.size(); i++) {
            fields.append(lstFieldName.get(i)).append(" , ");
            values.append(" ?, ");
            parameters.add(lstFieldValues.get(i));
        }

        String paramFields = fields.substring(0, fields.length() - 2);
        String paramValues = values.substring(0, values.length() - 2);

        getConnection().execute(" INSERT INTO " + tableName + " (" + paramFields + ") VALUES (" + paramValues + ")").withParameters(parameters.toArray()).go();
    }

    /**
     * SET items come from lstFieldName and the WHERE from lstPkName; parameters are field values
     * first, then pk values, matching placeholder order.
     */
    public void updateDynamicRegister(String tableName, List<String> lstPkName, List<String> lstFieldName, List<Object> lstPkValues, List<Object> lstFieldValues) throws ConnectionException {
        StringBuilder pks = new StringBuilder();
        StringBuilder values = new StringBuilder();

        pks.append(" WHERE ");

        for (int i = 0; i < lstPkName.size(); i++) {
            pks.append(lstPkName.get(i)).append(" = ? AND ");
        }

        for (int i = 0; i < lstFieldName.size(); i++) {
            values.append(lstFieldName.get(i)).append(" =?, ");
        }

        String paramValues = values.substring(0, values.length() - 2);
        String paramPKs = pks.substring(0, pks.length() - 4);

        List<Object> parameters = new ArrayList<>();
        parameters.addAll(lstFieldValues);
        parameters.addAll(lstPkValues);
        getConnection().execute(" UPDATE " + tableName + " SET " + paramValues + paramPKs).withParameters(parameters.toArray()).go();
    }

    /**
     * Assumes a CustomerId column and counts only against the first pk value. If a row already
     * carries that customer id, rows with a negative CustomerId are deleted and nothing is
     * updated. Otherwise rows whose every pk column is -1 receive the given pk values. Example: pk
     * [CustomerId] with value 57 and no row for 57 runs SET CustomerId =? WHERE CustomerId = -1
     * with 57 bound.
     */
    public void updateDynamicRegister(String tableName, List<String> lstPkName, List<Object> lstPkValues) throws ConnectionException {
        StringBuilder pks = new StringBuilder();
        StringBuilder values = new StringBuilder();

        String query = " SELECT Count(CustomerId)  FROM " + tableName + " WHERE (CustomerId = ?) ";
        int count = getConnection().getNumber(query).withParameters(lstPkValues.get(0)).go().intValue();

        if (count > 0) {
            getConnection().delete(tableName, " CustomerId < ? ", 0);
            return;
        }

        // Rows waiting for their keys are marked with -1
        pks.append(" WHERE ");
        for (int j = 0; j < lstPkName.size(); j++) {
            pks.append(lstPkName.get(j)).append(" = -1 AND ");
        }

        // SET reuses the pk names, so the same columns appear in SET and WHERE. All of lstPkValues
        // go to the SET, since the WHERE uses the literal -1 and has no placeholders.
        for (int i = 0; i < lstPkName.size(); i++) {
            values.append(lstPkName.get(i)).append(" =?, ");
        }

        String paramValues = values.substring(0, values.length() - 2);
        String paramPKs = pks.substring(0, pks.length() - 4);

        List<Object> parameters = new ArrayList<>(lstPkValues);
        getConnection().execute(" UPDATE " + tableName + " SET " + paramValues + paramPKs).withParameters(parameters.toArray()).go();

    }

    /**
     * Finds the CustomerId in the given table whose colCCNCif column equals nifCIF, limited by the
     * join to ids present in Customer, then loads that customer through DaoCustomer. Returns null
     * when no id is found or when any exception is thrown, including one from loadCustomer. The
     * table and column names are placed into the SQL text as given.
     */
    public Customer loadCustomerFromCollective(String nameTable, String colCCNCif, String nifCIF) {
        try {
            String query = " SELECT D.CustomerId FROM " + nameTable + " D  INNER JOIN Customer C ON C.CustomerId = D.CustomerId WHERE D." + colCCNCif + " = ? ";
            Number idCustomer = getConnection().getNumber(query).withParameters(nifCIF).go();
            if (idCustomer != null) {
                return daoCustomer.loadCustomer(idCustomer.intValue());
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }



    /**
     * Rejects a key list only when an Integer element is negative, e.g. [5, -1] gives false.
     * Elements of any other type, Long or String included, always pass.
     */
    private boolean arePkValuesValid(List<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) instanceof Integer)
                if ((int) values.get(i) < 0)
                    return false;
        }

        return true;
    }

    /**
     * One row for insertDynamicBlock: key and field column names with their values in the same
     * order. The fields are package-private and set only by the constructor.
     */
    public static class MergeBlock {
        String table;
        List<String> pks;
        List<String> fields;
        List<Object> pkValues;
        List<Object> fieldValues;

        public MergeBlock(String table, List<String> pks, List<String> fields, List<Object> pkValues, List<Object> fieldValues) {
            this.table = table;
            this.pks = pks;
            this.fields = fields;
            this.pkValues = pkValues;
            this.fieldValues = fieldValues;
        }
    }

    /**
     * Merges a batch of rows into one table with a single MERGE INTO ... KEY (...) VALUES
     * statement. The table name and column lists come from the first block alone, so every block
     * must use the same table and columns, and the list must not be empty. Blocks with a negative
     * Integer key are left out.
     */
    public void insertDynamicBlock(List<MergeBlock> mergeBlocks) throws ConnectionException {
        StringBuilder fields = new StringBuilder();
        StringBuilder values = new StringBuilder();
        StringBuilder pks = new StringBuilder();
        List<Object> parameters = new ArrayList<>();
        boolean firstTable = true;

        MergeBlock mergeBlock = mergeBlocks.get(0);
        String tableName = mergeBlock.table;

        // Key columns appear both in the column list and in the KEY clause, joined by " , " with
        // no trailing separator, so no trim is needed here, unlike the other builders.
        for (int i = 0; i < mergeBlock.pks.size(); i++) {
            if (i > 0) {
                fields.append(" , ");
                pks.append(" , ");
            }

            fields.append(mergeBlock.pks.get(i));
            pks.append(mergeBlock.pks.get(i));
        }

        for (int i = 0; i < mergeBlock.fields.size(); i++) {
            fields.append(" , ");
            fields.append(mergeBlock.fields.get(i));
        }

        // Each accepted block adds a tuple such as " (?, ?,? )" for two keys and one field, with
        // its parameters in the same order. firstTable turns false only after a block is accepted,
        // so separators fall only between accepted tuples. Example: keys [A], fields [B], blocks
        // with key 1 and key -1 give one tuple bound to 1 and its B value.
        for (MergeBlock table : mergeBlocks) {

            if (!arePkValuesValid(table.pkValues)) {
                continue;
            }

            if (!firstTable)
                values.append(" , ");

            values.append(" (");

            for (int i = 0; i < table.pkValues.size(); i++) {
                if (i > 0) {
                    values.append(", ");
                }

                values.append("?");

                parameters.add(table.pkValues.get(i));
            }

            for (int i = 0; i < table.fieldValues.size(); i++) {
                values.append(",?");
                parameters.add(table.fieldValues.get(i));
            }

            values.append(" )");
            firstTable = false;
        }

        // One statement carries all tuples, so parameters holds the key and field values of each
        // accepted block, in block order.
        getConnection().execute(" MERGE INTO " + tableName + " (" + fields + ") KEY (" + pks + ") VALUES " + values).withParameters(parameters.toArray()).go();
    }
}
