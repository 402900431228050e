package icg.tpv.entities.dynamicTables;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

import icg.cloud.messages.MsgCloud;

/**
 * Column of a dynamic table an external (fiscal) module defines: its attribute, name and label,
 * its type ("TEXT", "STRING", "GUID", "INTEGER", "LONG", "FLOAT", "DATE", "TIME" or "BOOLEAN"),
 * its limits and allowed values, whether it is part of the key, visible, required, printed or a
 * password, and the value it holds for the row loaded with the one a pending edit replaced.
 */
@Root(strict=false)
public class DynamicField {

    /** Activity request codes for editing a dynamic field are this base plus the attribute id. */
    private static final int REQUEST_CODE_BASE = 60000;

    @Element(required=false)
    private int deviceId;
    @Element(required=false)
    private int dimensionId;
    @Element(required=false)
    private int groupId;
    @Element(required=false)
    private int attributeId;
    @Element(required=false)
    private String fieldName;
    @Element(required=false)
    private String tableName;
    @Element(required=false)
    private int position;
    @Element(required=false)
    private String label;
    @Element(required=false)
    private String type;
    @Element(required=false)
    private int length;
    @Element(required=false)
    private int valueType;
    @Element(required=false)
    private String defaultValue;
    @Element(required=false)
    private String minimumValue;
    @Element(required=false)
    private String maximumValue;
    @Element(required=false)
    private int dimensionSelectorId;
    @Element(required=false)
    private boolean pk;
    @Element(required=false)
    private boolean deleted;
    @Element(required=false)
    private int dimensionIdParent;
    @Element(required=false)
    private int attributeIdParent;
    @Element(required=false)
    private boolean visible;
    @Element(required=false)
    private boolean required;
    @Element(required=false)
    private boolean mustPrint;
    @Element(required=false)
    private boolean password;

    @ElementList(required=false, entry="allowedValue")
    private List<String> allowedValues;
    @ElementList(required=false, entry="allowedLabel")
    private List<String> allowedLabels;

    private Object value;
    private Object previousValue;

    @Element(required=false)
    private String codedValue;

    public DynamicField() {
    }

    /** Copy of the definition and the current and previous values. */
    public DynamicField(DynamicField source) {
        deviceId = source.deviceId;
        dimensionId = source.dimensionId;
        groupId = source.groupId;
        attributeId = source.attributeId;
        fieldName = source.fieldName;
        tableName = source.tableName;
        position = source.position;
        label = source.label;
        type = source.type;
        length = source.length;
        valueType = source.valueType;
        defaultValue = source.defaultValue;
        minimumValue = source.minimumValue;
        maximumValue = source.maximumValue;
        dimensionSelectorId = source.dimensionSelectorId;
        pk = source.pk;
        deleted = source.deleted;
        dimensionIdParent = source.dimensionIdParent;
        attributeIdParent = source.attributeIdParent;
        visible = source.visible;
        required = source.required;
        mustPrint = source.mustPrint;
        password = source.password;
        allowedValues = new ArrayList<>(source.getAllowedValues());
        allowedLabels = new ArrayList<>(source.getAllowedLabels());
        value = source.value;
        previousValue = source.previousValue;
    }

    @Persist
    public void prepare() {
        codedValue = value == null ? null : getXMLValue();
    }

    @Commit
    public void build() {
        value = codedValue;
        codedValue = null;
    }

    public static int getRequestCodeFromAttributeId(int attributeId) {
        return REQUEST_CODE_BASE + attributeId;
    }

    public static int getAttributeIdFromRequestCode(int requestCode) {
        return requestCode - REQUEST_CODE_BASE;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(int dimensionId) {
        this.dimensionId = dimensionId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(int attributeId) {
        this.attributeId = attributeId;
    }

    public String getFieldName() {
        return fieldName == null ? "" : fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /** Dynamic table the field belongs to, as DynamicTable.getDynamicTableByName finds it. */
    public String getTableName() {
        return tableName == null ? "" : tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLabel() {
        return label == null ? "" : label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type == null ? "TEXT" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getMinimumValue() {
        return minimumValue;
    }

    public void setMinimumValue(String minimumValue) {
        this.minimumValue = minimumValue;
    }

    public String getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(String maximumValue) {
        this.maximumValue = maximumValue;
    }

    public int getDimensionSelectorId() {
        return dimensionSelectorId;
    }

    public void setDimensionSelectorId(int dimensionSelectorId) {
        this.dimensionSelectorId = dimensionSelectorId;
    }

    public boolean isPk() {
        return pk;
    }

    public void setPk(boolean pk) {
        this.pk = pk;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getDimensionIdParent() {
        return dimensionIdParent;
    }

    public void setDimensionIdParent(int dimensionIdParent) {
        this.dimensionIdParent = dimensionIdParent;
    }

    public int getAttributeIdParent() {
        return attributeIdParent;
    }

    public void setAttributeIdParent(int attributeIdParent) {
        this.attributeIdParent = attributeIdParent;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean mustPrint() {
        return mustPrint;
    }

    public void setMustPrint(boolean mustPrint) {
        this.mustPrint = mustPrint;
    }

    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public List<String> getAllowedValues() {
        if (allowedValues == null)
            allowedValues = new ArrayList<>();
        return allowedValues;
    }

    public List<String> getAllowedLabels() {
        if (allowedLabels == null)
            allowedLabels = new ArrayList<>();
        return allowedLabels;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Value the field had before a pending edit, to restore it when the edit is discarded. */
    public Object getPreviousValue() {
        return previousValue;
    }

    public void setPreviousValue(Object previousValue) {
        this.previousValue = previousValue;
    }

    public boolean isBoolean() {
        return "BOOLEAN".equalsIgnoreCase(getType());
    }

    /**
     * Value to show or print: null without a value, the label of the allowed value it matches,
     * Yes or No for booleans and the value as text otherwise.
     */
    public String getValueText() {
        return value == null ? null : getValueText(value);
    }

    /**
     * The given value as this field shows it: "" without a value, the label of the allowed value
     * it matches, Yes or No for booleans and the value as text otherwise.
     */
    public String getValueText(Object value) {
        if (value == null)
            return "";
        String text = value.toString();
        int index = getAllowedValues().indexOf(text);
        if (index >= 0 && index < getAllowedLabels().size())
            return getAllowedLabels().get(index);
        if (isBoolean())
            return MsgCloud.getMessage(isTrue(value) ? "Yes" : "No");
        return text;
    }

    /** Value as the XML for the modules carries it: "" for none, true or false for booleans. */
    public String getXMLValue() {
        if (value == null)
            return "";
        if (isBoolean())
            return isTrue(value) ? "true" : "false";
        return value.toString();
    }

    /**
     * Value converted to the Java type of the column for a SQL parameter: Integer, Long,
     * BigDecimal, Boolean or text. A value that does not convert is passed as text.
     */
    public Object getSqlValue() {
        if (value == null)
            return null;
        String text = value.toString().trim();
        try {
            switch (getType().toUpperCase()) {
                case "INTEGER":
                    return text.isEmpty() ? null : new BigDecimal(text).intValue();
                case "LONG":
                    return text.isEmpty() ? null : new BigDecimal(text).longValue();
                case "FLOAT":
                    return text.isEmpty() ? null : new BigDecimal(text);
                case "BOOLEAN":
                    return isTrue(value);
                default:
                    return value.toString();
            }
        } catch (NumberFormatException e) {
            return value.toString();
        }
    }

    private static boolean isTrue(Object value) {
        if (value instanceof Boolean)
            return (Boolean) value;
        String text = value.toString().trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }
}
