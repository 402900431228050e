package icg.android.bakery.labelDesign.entities;

import icg.cloud.messages.MsgCloud;

/**
 * A kind of field a label can show: its type code (50 product name, 114 price, 600 dynamic field
 * of the product...), the attribute id of a dynamic field, its name, and how it is drawn
 * (content type 1 text, 3 image, 4 barcode, 5 nutrition table, 6 scale barcode). Group rows
 * (isGroup) only head the list of fields. columnIndex and rowIndex say where a new field of this
 * kind goes in the label grid.
 */
public class LabelMetadata implements ILabelMetadata {

    public static final int DATA_TEXT = 0;
    public static final int DATA_NUMBER = 1;
    public static final int DATA_DATE = 2;
    public static final int DATA_AMOUNT = 3;

    private int type;
    private String name = "";
    private int contentType = 1;
    private boolean isGroup;
    private boolean isMultiLine;
    private boolean isRichText;
    private int dataType = DATA_TEXT;

    /** Attribute of a dynamic field (types 600 and 601); 0 for the others. */
    public int attributeId;
    /** Name of the dynamic field, as its module calls it. */
    public String fieldName;

    public int columnIndex;
    public int rowIndex;

    /** The field of that type code, as LabelMetadataList knows it. */
    public LabelMetadata(int type) {
        this.type = type;
        LabelMetadata known = LabelMetadataList.INSTANCE.getFieldMetadata(type, 0);
        if (known != null && known != this)
            copyFrom(known);
        else
            dataType = getDefaultDataType(type);
    }

    public LabelMetadata(ILabelMetadata metadata) {
        this.type = metadata.getType();
        this.name = metadata.getName();
        this.contentType = metadata.getContentType();
        this.isGroup = metadata.isGroup();
        this.isMultiLine = metadata.isMultiLine();
        this.isRichText = metadata.isRichText();
        this.dataType = getDefaultDataType(type);
    }

    public LabelMetadata(int type, String name, int contentType, int dataType) {
        this.type = type;
        this.name = name == null ? "" : name;
        this.contentType = contentType;
        this.dataType = dataType;
    }

    /** A heading of the list of fields. */
    public static LabelMetadata newGroup(String name) {
        LabelMetadata group = new LabelMetadata(0, name, 1, DATA_TEXT);
        group.isGroup = true;
        return group;
    }

    /** A dynamic field of the product (600) or of its size (601). */
    public static LabelMetadata newDynamicField(int type, int attributeId, String fieldName, int dataType) {
        LabelMetadata field = new LabelMetadata(type, fieldName, 1, dataType);
        field.attributeId = attributeId;
        field.fieldName = fieldName;
        return field;
    }

    private void copyFrom(LabelMetadata other) {
        this.name = other.name;
        this.contentType = other.contentType;
        this.isGroup = other.isGroup;
        this.isMultiLine = other.isMultiLine;
        this.isRichText = other.isRichText;
        this.dataType = other.dataType;
        this.attributeId = other.attributeId;
        this.fieldName = other.fieldName;
    }

    private static int getDefaultDataType(int type) {
        switch (type) {
            case 114:
            case 117:
                return DATA_AMOUNT;
            case 220:
            case 300:
                return DATA_NUMBER;
            case 115:
            case 116:
            case 219:
                return DATA_DATE;
            default:
                return DATA_TEXT;
        }
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The name shown for a field placed on a label: the dynamic field's own name with the
     * dimension it belongs to, or the field's name.
     */
    public String getDescription() {
        if (type == 600 || type == 601) {
            String dimension = MsgCloud.getMessage(type == 600 ? "Product" : "ProductSize");
            return dimension + ": " + (fieldName == null ? name : fieldName);
        }
        return name;
    }

    @Override
    public int getContentType() {
        return contentType;
    }

    @Override
    public boolean isGroup() {
        return isGroup;
    }

    @Override
    public boolean isMultiLine() {
        return isMultiLine;
    }

    @Override
    public boolean isRichText() {
        return isRichText;
    }

    /** Numbers and amounts. */
    public boolean isNumeric() {
        return dataType == DATA_NUMBER || dataType == DATA_AMOUNT;
    }

    public boolean isdateTime() {
        return dataType == DATA_DATE;
    }

    public boolean isAmount() {
        return dataType == DATA_AMOUNT;
    }
}
