package icg.tpv.entities.label;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.formulas.Formula;
import icg.tpv.entities.label.field.LabelField;

/**
 * Label design: the size of a label in dots, its margins (offsets), how many labels a printed row
 * holds and the gap between them, and its fields.
 *
 * While it is edited the label is a grid. columnAxes and rowAxes hold the inner vertical and
 * horizontal lines in dots: column i runs from the previous axis (leftOffset for the first) to the
 * next one (width - rightOffset for the last), and rows likewise between topOffset and
 * height - bottomOffset. Fields are then placed by column, row and spans. In the cloud and when
 * printing fields are placed in dots; convertAxesToFields and convertFieldsToAxes switch between
 * both forms. The axes and the rows that push the next row down travel along as comma separated
 * lists.
 */
@Root(strict=false)
public class LabelDesign extends BaseEntity {

    private static final long serialVersionUID = -6937453599484617264L;

    @Element(required=false)
    public int labelDesignId;
    @Element(required=false)
    private String description;
    /** 1 for the product labels the label designer makes. */
    @Element(required=false)
    public int designType;

    @Element(required=false)
    public int width;
    @Element(required=false)
    public int height;
    @Element(required=false)
    public int leftOffset;
    @Element(required=false)
    public int rightOffset;
    @Element(required=false)
    public int topOffset;
    @Element(required=false)
    public int bottomOffset;
    @Element(required=false)
    public boolean rotateOnPrint;
    @Element(required=false)
    public int labelsPerRow = 1;
    @Element(required=false)
    public int gapWidth;

    @ElementList(required=false)
    private List<LabelField> labelFields;
    @ElementList(required=false)
    private List<Integer> deletedFields;

    @Element(required=false)
    private String codedColumnAxes;
    @Element(required=false)
    private String codedRowAxes;
    @Element(required=false)
    private String codedPushingRows;

    private List<Integer> columnAxes = new ArrayList<>();
    private List<Integer> rowAxes = new ArrayList<>();
    /** Rows whose content pushes the following rows down when it needs more room. */
    public Map<Integer, Boolean> pushingRows = new HashMap<>();
    /** Formulas of the formula fields by formula id, loaded apart from the design. */
    public Map<Integer, Formula> formulas = new HashMap<>();

    /** True while the fields are placed by grid cell rather than in dots. */
    private boolean fieldsOnAxes;

    @Persist
    public void prepare() {
        codedColumnAxes = joinIntegers(columnAxes);
        codedRowAxes = joinIntegers(rowAxes);
        List<Integer> pushing = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : pushingRows.entrySet())
            if (Boolean.TRUE.equals(entry.getValue()))
                pushing.add(entry.getKey());
        Collections.sort(pushing);
        codedPushingRows = joinIntegers(pushing);
    }

    @Commit
    public void build() {
        columnAxes = splitIntegers(codedColumnAxes);
        rowAxes = splitIntegers(codedRowAxes);
        pushingRows = new HashMap<>();
        for (Integer row : splitIntegers(codedPushingRows))
            pushingRows.put(row, true);
        fieldsOnAxes = false;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<LabelField> getLabelFields() {
        if (labelFields == null)
            labelFields = new ArrayList<>();
        return labelFields;
    }

    /** Ids of the saved fields removed since the last save. */
    public List<Integer> getDeletedFields() {
        if (deletedFields == null)
            deletedFields = new ArrayList<>();
        return deletedFields;
    }

    public List<Integer> getColumnAxes() {
        return columnAxes;
    }

    public void setColumnAxes(List<Integer> columnAxes) {
        this.columnAxes = columnAxes == null ? new ArrayList<>() : new ArrayList<>(columnAxes);
        setModified(true);
    }

    public List<Integer> getRowAxes() {
        return rowAxes;
    }

    public void setRowAxes(List<Integer> rowAxes) {
        this.rowAxes = rowAxes == null ? new ArrayList<>() : new ArrayList<>(rowAxes);
        setModified(true);
    }

    /** Replaces both sets of axes. */
    public void updateAxes(List<Integer> columnAxes, List<Integer> rowAxes) {
        setColumnAxes(columnAxes);
        setRowAxes(rowAxes);
    }

    public int getColumnCount() {
        return columnAxes.size() + 1;
    }

    public int getRowCount() {
        return rowAxes.size() + 1;
    }

    /** Width of a printed row of labels: the labels and the gaps between them. */
    public int getPageWidth() {
        int labels = Math.max(1, labelsPerRow);
        return labels * width + (labels - 1) * Math.max(0, gapWidth);
    }

    /** Keeps at least one label per row and no negative gap or size. */
    public void checkPageValues() {
        if (labelsPerRow < 1)
            labelsPerRow = 1;
        if (gapWidth < 0)
            gapWidth = 0;
        if (width < 0)
            width = 0;
        if (height < 0)
            height = 0;
    }

    /**
     * Gives every field that has no id yet a provisional negative one, below the lowest in use,
     * so the cloud can answer with the ids it assigns.
     */
    public void checkIdentifiers() {
        int lowest = 0;
        for (LabelField field : getLabelFields())
            lowest = Math.min(lowest, field.labelDesignFieldId);
        for (LabelField field : getLabelFields())
            if (field.labelDesignFieldId == 0) {
                lowest--;
                field.labelDesignFieldId = lowest;
                field.setNew(true);
            }
    }

    /**
     * Takes the ids the cloud gave on saving: a provisional (non positive) design id and the
     * negative field ids are replaced by the new ones. Afterwards nothing is new or modified.
     */
    public void updateIdentifiers(List<Identifier> identifiers) {
        if (identifiers != null)
            for (Identifier identifier : identifiers) {
                boolean fieldFound = false;
                for (LabelField field : getLabelFields())
                    if (field.labelDesignFieldId < 0 && field.labelDesignFieldId == identifier.oldId) {
                        field.labelDesignFieldId = identifier.newId;
                        fieldFound = true;
                    }
                if (!fieldFound && labelDesignId <= 0 && labelDesignId == identifier.oldId)
                    labelDesignId = identifier.newId;
            }
        for (LabelField field : getLabelFields()) {
            field.setNew(false);
            field.setModified(false);
        }
        setNew(false);
        setModified(false);
    }

    /** Reads the bold and italic flags of every field from its text format. */
    public void decodeTextFormats() {
        for (LabelField field : getLabelFields())
            field.decodeTextFormat();
    }

    /** Writes the bold and italic flags of every field into its text format. */
    public void encodeTextFormats() {
        for (LabelField field : getLabelFields())
            field.encodeTextFormat();
    }

    /**
     * Turns fields placed in dots into fields placed on the grid. Without stored axes, the axes
     * are taken from the field edges inside the margins. A field then gets the column and row its
     * top left corner falls in, and spans the columns and rows that start before its right and
     * bottom edges. Does nothing when the fields are already on the grid.
     */
    public void convertFieldsToAxes() {
        if (fieldsOnAxes)
            return;

        if (columnAxes.isEmpty() && rowAxes.isEmpty() && !getLabelFields().isEmpty()) {
            List<Integer> columns = new ArrayList<>();
            List<Integer> rows = new ArrayList<>();
            int right = width - rightOffset;
            int bottom = height - bottomOffset;
            for (LabelField field : getLabelFields()) {
                addAxis(columns, field.x, leftOffset, right);
                addAxis(columns, field.x + field.width, leftOffset, right);
                addAxis(rows, field.y, topOffset, bottom);
                addAxis(rows, field.y + field.height, topOffset, bottom);
            }
            Collections.sort(columns);
            Collections.sort(rows);
            columnAxes = columns;
            rowAxes = rows;
        }

        List<Integer> columnStarts = getStarts(leftOffset, columnAxes);
        List<Integer> rowStarts = getStarts(topOffset, rowAxes);
        for (LabelField field : getLabelFields()) {
            int column = getCellIndex(columnStarts, field.x);
            int row = getCellIndex(rowStarts, field.y);
            int lastColumn = Math.max(column, getCellIndex(columnStarts, field.x + field.width - 1));
            int lastRow = Math.max(row, getCellIndex(rowStarts, field.y + field.height - 1));
            field.x = column;
            field.y = row;
            field.setColumnSpan(lastColumn - column + 1);
            field.setRowSpan(lastRow - row + 1);
        }
        fieldsOnAxes = true;
    }

    /**
     * Turns fields placed on the grid into fields placed in dots, from the start of their first
     * cell to the end of their last one. Does nothing when the fields are already in dots.
     */
    public void convertAxesToFields() {
        if (!fieldsOnAxes)
            return;

        List<Integer> columnStarts = getStarts(leftOffset, columnAxes);
        List<Integer> columnEnds = getEnds(columnAxes, width - rightOffset);
        List<Integer> rowStarts = getStarts(topOffset, rowAxes);
        List<Integer> rowEnds = getEnds(rowAxes, height - bottomOffset);
        for (LabelField field : getLabelFields()) {
            int firstColumn = clamp(field.x, columnStarts.size());
            int lastColumn = clamp(field.x + field.getColumnSpan() - 1, columnStarts.size());
            int firstRow = clamp(field.y, rowStarts.size());
            int lastRow = clamp(field.y + field.getRowSpan() - 1, rowStarts.size());
            field.x = columnStarts.get(firstColumn);
            field.width = Math.max(0, columnEnds.get(lastColumn) - field.x);
            field.y = rowStarts.get(firstRow);
            field.height = Math.max(0, rowEnds.get(lastRow) - field.y);
        }
        fieldsOnAxes = false;
    }

    private static void addAxis(List<Integer> axes, int value, int min, int max) {
        if (value > min && value < max && !axes.contains(value))
            axes.add(value);
    }

    private static List<Integer> getStarts(int first, List<Integer> axes) {
        List<Integer> starts = new ArrayList<>();
        starts.add(first);
        starts.addAll(axes);
        return starts;
    }

    private static List<Integer> getEnds(List<Integer> axes, int last) {
        List<Integer> ends = new ArrayList<>(axes);
        ends.add(last);
        return ends;
    }

    /** Index of the last cell starting at or before the position. */
    private static int getCellIndex(List<Integer> starts, int position) {
        int index = 0;
        for (int i = 1; i < starts.size(); i++)
            if (starts.get(i) <= position)
                index = i;
        return index;
    }

    private static int clamp(int index, int size) {
        return Math.max(0, Math.min(index, size - 1));
    }

    private static String joinIntegers(List<Integer> values) {
        StringBuilder text = new StringBuilder();
        for (Integer value : values) {
            if (text.length() > 0)
                text.append(',');
            text.append(value);
        }
        return text.toString();
    }

    private static List<Integer> splitIntegers(String text) {
        List<Integer> values = new ArrayList<>();
        if (text != null)
            for (String part : text.split(","))
                if (!part.trim().isEmpty())
                    try {
                        values.add(Integer.parseInt(part.trim()));
                    } catch (NumberFormatException e) {
                        // a malformed entry is skipped
                    }
        return values;
    }
}
