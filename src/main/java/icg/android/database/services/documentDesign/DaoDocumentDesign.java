/*
 * Loads the receipt design lines and sorts them into the parts of a ShopReceiptDesign, and saves
 * or deletes single lines together with their print conditions. Label designs are read through
 * LABEL_DESIGN_MAPPER, which serves both the paged list and the single lookup. Only the single
 * lookup then attaches the fields and calls decodeTextFormats. Axis and pushing-row columns hold
 * comma separated numbers that splitIntegers parses. Deleting a line removes its dependent
 * condition and QR rows before the line row.
 */
package icg.android.database.services.documentDesign;

import icg.android.database.services.DaoBase;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.documentDesign.BaseReceiptDesign;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.documentDesign.ReceiptDesignCondition;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Access to the designs the receipts are printed with (ReceiptDesign), and to the label designs
 * the synchronization brings (LabelDesign, with their fields in LabelDesignField). The axes of a
 * label design are stored as comma separated lists of dots.
 */
public class DaoDocumentDesign extends DaoBase {

    /**
     * Shared by getLabelDesigns and getLabelDesign, so both SELECT lists must carry every column
     * read here. Fields are not loaded here, so a design mapped by this alone has an empty field
     * list.
     */
    private static final RecordMapper<LabelDesign> LABEL_DESIGN_MAPPER = rs -> {
        LabelDesign labelDesign = new LabelDesign();
        labelDesign.labelDesignId = rs.getInt("LabelDesignId");
        labelDesign.setDescription(rs.getString("Description"));
        labelDesign.designType = rs.getInt("DesignType");
        labelDesign.width = rs.getInt("Width");
        labelDesign.height = rs.getInt("Height");
        labelDesign.leftOffset = rs.getInt("LeftOffset");
        labelDesign.rightOffset = rs.getInt("RightOffset");
        labelDesign.topOffset = rs.getInt("TopOffset");
        labelDesign.bottomOffset = rs.getInt("BottomOffset");
        labelDesign.rotateOnPrint = rs.getBoolean("RotateOnPrint");
        // A stored 0 or NULL, which getInt reads as 0, becomes 1, so a design always has at least
        // one label per row.
        labelDesign.labelsPerRow = Math.max(1, rs.getInt("LabelsPerRow"));
        labelDesign.gapWidth = rs.getInt("GapWidth");
        // A column holding "3,10, 25" gives the list [3, 10, 25]. A NULL or blank column gives an
        // empty list.
        labelDesign.setColumnAxes(splitIntegers(rs.getString("ColumnAxes")));
        labelDesign.setRowAxes(splitIntegers(rs.getString("RowAxes")));
        // Each listed row is put in pushingRows with the value true. Rows not listed get no entry
        // at all.
        for (Integer row : splitIntegers(rs.getString("PushingRows")))
            labelDesign.pushingRows.put(row, true);
        // Reset after all values are set, so the loaded design starts out as neither new nor
        // modified.
        labelDesign.setNew(false);
        labelDesign.setModified(false);
        return labelDesign;
    };

    @Inject
    public DaoDocumentDesign() {
    }

    /**
     * Line types of the free lines of the receipt design (the design screen adds voucher lines as
     * 36 and gift ticket lines as 37); the other types are the shop and company fields (3 to 19),
     * the properties (11, 20 to 99 and 110) and the customer fields (100 to 117).
     */
    public static final int HEADER_FREE_LINE = 1;
    public static final int FOOTER_FREE_LINE = 2;
    public static final int VOUCHER_FREE_LINE = 36;
    public static final int GIFT_TICKET_FREE_LINE = 37;

    /**
     * The receipt design of the shop, its lines sorted into their parts by line type and, within
     * each, by position; a QR line carries the fields of its QR code.
     */
    public ShopReceiptDesign loadShopReceiptDesign() throws ConnectionException {
        // Rows are ordered by LineType and then Position, and each line is appended to exactly one
        // part in that sequence, so every part keeps ascending Position order.
        List<ReceiptDesign> lines = getConnection().query("SELECT ReceiptDesignId, LineType, Position, LineFormat, LanguageId, Description \n" +
                " FROM ReceiptDesign ORDER BY LineType, Position", rs -> {
            ReceiptDesign line = new ReceiptDesign();
            line.receiptDesignId = rs.getInt("ReceiptDesignId");
            line.lineType = rs.getInt("LineType");
            line.position = rs.getInt("Position");
            line.lineFormat = rs.getInt("LineFormat");
            line.languageId = rs.getInt("LanguageId");
            line.setDescription(rs.getString("Description"));
            return line;
        }).go();

        ShopReceiptDesign design = new ShopReceiptDesign();
        for (ReceiptDesign line : lines) {
            // Each line costs one more query for its QR fields, in Position order. A line with no
            // ReceiptQrDesign rows adds nothing. The LineType column of that table is stored as
            // parameterId.
            List<BaseReceiptDesign> qrFields = getConnection().query("SELECT LineType, Description FROM ReceiptQrDesign WHERE ReceiptDesignId = ? ORDER BY Position", rs -> {
                BaseReceiptDesign field = new BaseReceiptDesign();
                field.parameterId = rs.getInt("LineType");
                field.setDescription(rs.getString("Description"));
                return field;
            }).withParameters(line.receiptDesignId).go();
            line.getQrFields().addAll(qrFields);

            // Branch order decides the part. A type caught by an earlier test never reaches a
            // later one, so a type that getShopHeaderLinesType contains goes to shopHeaderLines
            // even when the properties or customer ranges also cover it. For example, 45 goes to
            // properties unless that set holds it, and 105 goes to customerLines. A type no branch
            // accepts, such as 0 or 118, is left out of the returned design.
            int type = line.lineType;
            if (type == HEADER_FREE_LINE)
                design.headerLines.add(line);
            else if (type == FOOTER_FREE_LINE)
                design.footerLines.add(line);
            else if (type == VOUCHER_FREE_LINE)
                design.voucherLines.add(line);
            else if (type == GIFT_TICKET_FREE_LINE)
                design.giftTicketLines.add(line);
            else if (ReceiptDesign.getShopHeaderLinesType().contains(type))
                design.shopHeaderLines.add(line);
            else if (type == 11 || type == 110 || (type >= 20 && type < 100))
                design.properties.add(line);
            else if (type >= 100 && type <= 117)
                design.customerLines.add(line);
        }
        // The parts hold the same ReceiptDesign objects that were read, each already carrying its
        // QR fields.
        return design;
    }

    /**
     * Writes a line of the receipt design: a new line (id 0) takes the next free id, which is
     * returned; the fields of a QR line stay as they are.
     */
    public int saveReceiptDesignLine(ReceiptDesign line) throws ConnectionException {
        // An id of 0 or below means a new line. With existing ids 4 and 9 the new line takes 10,
        // and on an empty table it takes 1. The id is written back into the line, so a second save
        // of the same object updates instead of inserting.
        if (line.receiptDesignId <= 0) {
            Number maxId = getConnection().getNumber("SELECT MAX(ReceiptDesignId) FROM ReceiptDesign", 0).go();
            line.receiptDesignId = (maxId == null ? 0 : maxId.intValue()) + 1;
            getConnection().execute("INSERT INTO ReceiptDesign (ReceiptDesignId, LineType, Position, LineFormat, LanguageId, Description) VALUES (?, ?, ?, ?, ?, ?)")
                    .withParameters(line.receiptDesignId, line.lineType, line.position, line.lineFormat, line.languageId, line.getDescription()).go();
        } else {
            // Only the ReceiptDesign row changes. The line's conditions and QR rows are not
            // touched.
            getConnection().execute("UPDATE ReceiptDesign SET LineType = ?, Position = ?, LineFormat = ?, LanguageId = ?, Description = ? WHERE ReceiptDesignId = ?")
                    .withParameters(line.lineType, line.position, line.lineFormat, line.languageId, line.getDescription(), line.receiptDesignId).go();
        }
        return line.receiptDesignId;
    }

    /**
     * Removes a line of the receipt design with its conditions and the fields of its QR code.
     */
    public void deleteReceiptDesignLine(int receiptDesignId) throws ConnectionException {
        // Dependent rows go first, so no condition or QR row is left pointing at a removed line
        // id.
        getConnection().execute("DELETE FROM ReceiptDesignCondition WHERE ReceiptDesignId = ?").withParameters(receiptDesignId).go();
        getConnection().execute("DELETE FROM ReceiptQrDesign WHERE ReceiptDesignId = ?").withParameters(receiptDesignId).go();
        getConnection().execute("DELETE FROM ReceiptDesign WHERE ReceiptDesignId = ?").withParameters(receiptDesignId).go();
    }

    /**
     * The conditions a line of the receipt design prints under, by group.
     */
    public List<ReceiptDesignCondition> getReceiptDesignConditions(int receiptDesignId) throws ConnectionException {
        // Ordering by GroupId and then ConditionId keeps the conditions of each group together and
        // in their numbered order.
        return getConnection().query("SELECT ReceiptDesignId, ConditionId, OperatorId, GroupId, IdAttribute, ConditionValue FROM ReceiptDesignCondition " +
                "WHERE ReceiptDesignId = ? ORDER BY GroupId, ConditionId", rs -> {
            ReceiptDesignCondition condition = new ReceiptDesignCondition();
            condition.receiptDesignId = rs.getInt("ReceiptDesignId");
            condition.conditionId = rs.getInt("ConditionId");
            condition.operatorId = rs.getInt("OperatorId");
            condition.groupId = rs.getInt("GroupId");
            condition.idAttribute = rs.getInt("IdAttribute");
            condition.conditionValue = rs.getString("ConditionValue");
            condition.setNew(false);
            condition.setModified(false);
            return condition;
        }).withParameters(receiptDesignId).go();
    }

    /**
     * Replaces the conditions of a line of the receipt design; they are numbered again from 1.
     */
    public void saveReceiptDesignConditions(int receiptDesignId, List<ReceiptDesignCondition> conditions) throws ConnectionException {
        // Every stored condition of the line is deleted before inserting, so an empty list leaves
        // the line with no conditions.
        getConnection().execute("DELETE FROM ReceiptDesignCondition WHERE ReceiptDesignId = ?").withParameters(receiptDesignId).go();
        int conditionId = 1;
        for (ReceiptDesignCondition condition : conditions) {
            condition.receiptDesignId = receiptDesignId;
            // The passed objects are changed in place. For example, conditions with ids 3, 7 and
            // 12 are stored and left as 1, 2 and 3, each with receiptDesignId set to this line.
            condition.conditionId = conditionId++;
            getConnection().execute("INSERT INTO ReceiptDesignCondition (ReceiptDesignId, ConditionId, OperatorId, GroupId, IdAttribute, ConditionValue) VALUES (?, ?, ?, ?, ?, ?)")
                    .withParameters(receiptDesignId, condition.conditionId, condition.operatorId, condition.groupId, condition.idAttribute, condition.conditionValue).go();
            // Reset after each insert, so the caller's list reflects the stored state.
            condition.setNew(false);
            condition.setModified(false);
        }
    }

    /**
     * How many label designs of the type there are; a type of -1 counts every type.
     */
    public int getLabelDesignCount(int designType) throws ConnectionException {
        // Binding designType to both placeholders lets one statement serve both cases: -1 makes
        // the first test true for every row, and any other value filters on DesignType. The CAST
        // gives the first placeholder an integer type for the comparison.
        return getConnection().getNumber("SELECT COUNT(*) FROM LabelDesign WHERE (CAST(? AS INTEGER) = -1 OR DesignType = ?)", 0)
                .withParameters(designType, designType).go().intValue();
    }

    /**
     * A page of the label designs of the type (every type for -1) in the order of their
     * description, without their fields.
     */
    public List<LabelDesign> getLabelDesigns(int designType, int offset, int count) throws ConnectionException {
        // Parameters follow placeholder order: type twice, then count for LIMIT and offset for
        // OFFSET. For example, offset 20 with count 10 returns the 21st to 30th designs.
        // LabelDesignId as the second sort key keeps designs with equal descriptions in a fixed
        // order from page to page.
        return getConnection().query("SELECT LabelDesignId, Description, DesignType, Width, Height, LeftOffset, RightOffset, " +
                "TopOffset, BottomOffset, RotateOnPrint, LabelsPerRow, GapWidth, ColumnAxes, RowAxes, PushingRows FROM LabelDesign " +
                "WHERE (CAST(? AS INTEGER) = -1 OR DesignType = ?) ORDER BY Description, LabelDesignId LIMIT ? OFFSET ?", LABEL_DESIGN_MAPPER)
                .withParameters(designType, designType, count, offset).go();
    }

    /**
     * The label design with its fields, placed in dots; null when there is no such design.
     */
    public LabelDesign getLabelDesign(int labelDesignId) throws ConnectionException {
        // The column list matches the list in getLabelDesigns, because both feed
        // LABEL_DESIGN_MAPPER.
        LabelDesign labelDesign = getConnection().getEntity("SELECT LabelDesignId, Description, DesignType, Width, Height, LeftOffset, RightOffset, " +
                "TopOffset, BottomOffset, RotateOnPrint, LabelsPerRow, GapWidth, ColumnAxes, RowAxes, PushingRows FROM LabelDesign " +
                "WHERE LabelDesignId = ?", LABEL_DESIGN_MAPPER).withParameters(labelDesignId).go();
        // An unknown id returns before the fields are queried.
        if (labelDesign == null)
            return null;
        // The fields are appended to the list the mapped design already holds.
        labelDesign.getLabelFields().addAll(getLabelFields(labelDesignId));
        // decodeTextFormats is reached only for a design whose fields have already been added.
        labelDesign.decodeTextFormats();
        return labelDesign;
    }

    /**
     * Reads the fields of one design in LabelDesignFieldId order. Under JDBC a NULL numeric column
     * reads as 0 and a NULL boolean column as false.
     */
    private List<LabelField> getLabelFields(int labelDesignId) throws ConnectionException {
        return getConnection().<LabelField>query("SELECT LabelDesignFieldId, LabelFieldType, AttributeId, FieldName, X, Y, Width, Height, Description, FontType, FontSize, " +
                "TextFormat, TextAlignment, VerticalAlignment, IsUnderline, IsStrikethrough, IsQR, IsMultiLine, IsRichText, IsAmount, BarcodeType, " +
                "IsBarcodeDataVisible, ScaleBarcodeTemplate, ScaleBarcodeDecimals, ImagePath, Image FROM LabelDesignField WHERE LabelDesignId = ? ORDER BY LabelDesignFieldId", rs -> {
            LabelField field = new LabelField();
            field.labelDesignFieldId = rs.getInt("LabelDesignFieldId");
            field.labelFieldType = rs.getInt("LabelFieldType");
            field.attributeId = rs.getInt("AttributeId");
            field.fieldName = rs.getString("FieldName");
            field.x = rs.getInt("X");
            field.y = rs.getInt("Y");
            field.width = rs.getInt("Width");
            field.height = rs.getInt("Height");
            field.setDescription(rs.getString("Description"));
            field.fontType = rs.getInt("FontType");
            field.fontSize = rs.getInt("FontSize");
            field.textFormat = rs.getInt("TextFormat");
            field.textAlignment = rs.getInt("TextAlignment");
            field.verticalAlignment = rs.getInt("VerticalAlignment");
            field.isUnderline = rs.getBoolean("IsUnderline");
            field.isStrikethrough = rs.getBoolean("IsStrikethrough");
            field.isQR = rs.getBoolean("IsQR");
            field.isMultiLine = rs.getBoolean("IsMultiLine");
            field.isRichText = rs.getBoolean("IsRichText");
            field.isAmount = rs.getBoolean("IsAmount");
            field.barcodeType = rs.getInt("BarcodeType");
            field.isBarcodeDataVisible = rs.getBoolean("IsBarcodeDataVisible");
            field.scaleBarcodeTemplate = rs.getString("ScaleBarcodeTemplate");
            field.scaleBarcodeDecimals = rs.getInt("ScaleBarcodeDecimals");
            field.setImagePath(rs.getString("ImagePath"));
            // getBytes returns null for a NULL Image column, so a field without a stored image
            // keeps a null image.
            field.image = rs.getBytes("Image");
            field.setNew(false);
            field.setModified(false);
            return field;
        }).withParameters(labelDesignId).go();
    }

    /**
     * Parses a comma separated list of integers, trimming each piece and skipping empty ones, so
     * "5,,7, " gives [5, 7]. A piece that is not an integer makes Integer.parseInt throw
     * NumberFormatException, which leaves the mapper that called it.
     */
    private static List<Integer> splitIntegers(String text) {
        List<Integer> values = new ArrayList<>();
        if (text == null || text.trim().isEmpty())
            return values;
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty())
                values.add(Integer.parseInt(part.trim()));
        }
        return values;
    }
}
