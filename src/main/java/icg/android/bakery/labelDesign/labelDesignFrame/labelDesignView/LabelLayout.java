/*
 * Fits a label design onto a canvas and keeps its grid, fields and selector rectangles in canvas
 * pixels. It picks one uniform scale, centers the label, and turns design units into pixel
 * positions. setLabelDesign must run first, because it sets bounds and scaleFactor, which every
 * other method reads; updateLabelDesign rescales later. The shared AxisManager owns the draggable
 * axes and calls back here when one moves, so columns, rows, selectors and the selected cell are
 * recomputed and the view is redrawn. Touches select a cell, track a target cell, and
 * moveSelection relocates the selected field and reports to the view's listener.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LabelLayout implements AxisManagerListener {

    /**
     * Used only by updateLabelDesign: it widens the extent passed to the axis manager so axes
     * reach this far past the label's outer edges.
     */
    private final int axisMargin = ScreenHelper.scale(30);

    // keeps the bounds of the whole label
    public RectF bounds = new RectF();

    // area of the label inside its offsets
    public RectF validBounds = new RectF();

    /**
     * Both lists are replaced by new lists from the axis manager when the grid is rebuilt, so a
     * reference held elsewhere can go stale.
     */
    public List<LabelColumn> columns = new ArrayList<>();
    public List<LabelRow> rows = new ArrayList<>();

    private final AxisManager axisManager;

    public List<LabelDesignField> fields = new ArrayList<>();

    /**
     * One rectangle per column or row, in the same order, so a rectangle's index is its column or
     * row index.
     */
    public List<Rect> columnSelectorBounds = new ArrayList<>();
    public List<Rect> rowSelectorBounds = new ArrayList<>();

    /**
     * -1 means nothing is selected; both are reset to -1 on every set or update of the design.
     */
    public int selectedColumn, selecteddRow;

    // scale factor of the label
    public float scaleFactor = 1f;

    /**
     * Free space kept on each side of the label when fitting it to the canvas.
     */
    public float minMargin = ScreenHelper.scale(70);

    private final LabelDesignView view;
    public LabelDesign design;
    private Size canvasSize;

    public final LabelSelectedCell selectedCell = new LabelSelectedCell();
    public final LabelTargetCell targetCell = new LabelTargetCell();

    /**
     * Only written by setDesignMode; nothing shown here reads it.
     */
    boolean isDesignMode = true;

    /**
     * The design's offsets multiplied by scaleFactor, in canvas pixels.
     */
    float leftOffset, topOffset, rightOffset, bottomOffset;

    /**
     * view.axisManager must already exist, because the constructor registers this layout as its
     * listener.
     */
    public LabelLayout(LabelDesignView view) {
        this.view = view;
        this.axisManager = view.axisManager;
        axisManager.setListener(this);
    }

    /**
     * Only changes the margin. It takes effect at the next setLabelDesign or updateLabelDesign,
     * which recompute the bounds.
     */
    public void setDesignMode(boolean isDesignMode) {
        this.isDesignMode = isDesignMode;

        if (isDesignMode) {
            minMargin = ScreenHelper.scale(70);
        } else {
            minMargin = ScreenHelper.scale(5);
        }
    }

    public void setLabelDesign(LabelDesign design, Size canvasSize) {

        this.design = design;
        this.canvasSize = canvasSize;

        // Must run before the axes are scaled, because it sets the scaleFactor they use.
        calculateBounds();

        columns.clear();
        rows.clear();
        axisManager.clear();
        fields.clear();
        selectedCell.clear();

        // Design units become pixels relative to the label. The int cast truncates, so an axis at
        // 7 units with scaleFactor 6.6 gives 46.2 and becomes 46.
        List<Integer> verticalAxes = design.getColumnAxes().stream().map(v -> (int)(v * scaleFactor)).collect(Collectors.toList());
        List<Integer> horizontalAxes = design.getRowAxes().stream().map(v -> (int)(v * scaleFactor)).collect(Collectors.toList());

        axisManager.setVerticalAxes(verticalAxes, bounds);
        // Columns are derived from the axes just set, so the two calls must stay in this order, as
        // must the row calls below.
        this.columns = axisManager.getLabelColumnsFromAxes(validBounds);

        axisManager.setHorizontalAxes(horizontalAxes, bounds);
        this.rows = axisManager.getLabelRowsFromAxes(validBounds);

        calculateColumnsAndRowsSelectorBounds();

        selectedColumn = -1;
        selecteddRow = -1;

        // Fields are built last, so text sizes use the final scaleFactor.
        createFields();
    }

    /**
     * Rebuilds every field from the design. Type 602 always becomes text. Other types look up
     * metadata by type and attribute id, and its content type chooses the field class. A field
     * with no metadata or an unlisted content type is skipped, so fields can be shorter than the
     * design's list.
     */
    private void createFields() {

        fields.clear();

        for (LabelField labelField : design.getLabelFields()) {
            LabelDesignField field;
            if (labelField.labelFieldType == 602) {
                field = createLabelText(labelField);
                fields.add(field);
            } else {
                LabelMetadata metaData = LabelMetadataList.INSTANCE.getFieldMetadata(labelField.labelFieldType, labelField.attributeId);
                if (metaData != null) {
                    switch (metaData.getContentType()) {
                        case 1:
                            field = createLabelText(labelField);
                            fields.add(field);
                            break;
                        case 3:
                            field = createLabelImage(labelField);
                            fields.add(field);
                            break;
                        case 4:
                            field = createLabelBarCode(labelField);
                            fields.add(field);
                            break;
                        case 6:
                            field = createLabelScaleBarCode(labelField);
                            fields.add(field);
                            break;
                        case 5:
                            field = createLabelNutritionTable(labelField);
                            fields.add(field);
                            break;
                    }
                }
            }
        }
    }

    private void calculateBounds() {

        // Example: a 100x50 design on an 800x600 canvas with a margin of 70 leaves 660x460, giving
        // factors of 6.6 and 9.2, so 6.6 is used. The label is then 660x330 px at left 70 and top
        // 135, centered.
        this.scaleFactor = this.calculateScaleFactor(design.width, design.height, canvasSize.getWidth(), canvasSize.getHeight(), minMargin);

        float width = design.width * scaleFactor;
        float height = design.height * scaleFactor;

        float left = (canvasSize.getWidth() - width) / 2;
        float top = (canvasSize.getHeight() - height) / 2;

        bounds.set(left, top, left + width, top + height);

        leftOffset = design.leftOffset * scaleFactor;
        topOffset = design.topOffset * scaleFactor;
        rightOffset = design.rightOffset * scaleFactor;
        bottomOffset = design.bottomOffset * scaleFactor;

        // the label bounds shrunk by the scaled offsets
        validBounds.set(bounds.left + leftOffset, bounds.top + topOffset,
                bounds.right - rightOffset, bounds.bottom - bottomOffset);

        // The axis manager works within the inner area, not the full label.
        axisManager.setCanvasBounds(validBounds);
    }

    /**
     * The lists are cleared and refilled in place rather than replaced, so existing references see
     * the new rectangles.
     */
    private void calculateColumnsAndRowsSelectorBounds() {
        columnSelectorBounds.clear();
        columnSelectorBounds.addAll(calculateColumnSelectorBounds(columns));
        rowSelectorBounds.clear();
        rowSelectorBounds.addAll(calculateRowlectorBounds(rows));
    }

    /**
     * Re-fits the label after a size change. If the axis count still matches the design, the
     * existing axis objects are kept and only stretched to the new extents. If the count differs,
     * axes and cells are rebuilt from the design and the fields are recreated.
     */
    public void updateLabelDesign() {

        boolean createFields = false;

        calculateBounds();

        // we check if the user added/reomoved rows
        if (this.axisManager.horizontalAxes.size() != design.getRowAxes().size()) {
            List<Integer> horizontalAxes = design.getRowAxes().stream().map(v -> (int)(v * scaleFactor)).collect(Collectors.toList());
            axisManager.setHorizontalAxes(horizontalAxes, bounds);
            this.rows = axisManager.getLabelRowsFromAxes(validBounds);
            createFields = true;
        } else {
            // validBounds.left minus leftOffset is the label's outer left edge, so horizontal axes
            // run from axisMargin left of the label to axisMargin right of it, apart from int
            // truncation.
            int left = (int) validBounds.left - axisMargin - (int)leftOffset;
            int right = (int) validBounds.right + axisMargin + (int)rightOffset;
            axisManager.updateHorizontalAxes(left, right, this.validBounds);
        }

        // we check if the user added/reomoved columns
        if (this.axisManager.verticalAxes.size() != design.getColumnAxes().size()) {
            List<Integer> verticalAxes = design.getColumnAxes().stream().map(v -> (int)(v * scaleFactor)).collect(Collectors.toList());
            axisManager.setVerticalAxes(verticalAxes, bounds);
            this.columns = axisManager.getLabelColumnsFromAxes(validBounds);
            createFields = true;
        } else {
            int top = (int) validBounds.top - axisMargin - (int)topOffset;
            int bottom = (int) validBounds.bottom + axisMargin + (int)bottomOffset;
            axisManager.updateVerticalAxes(top, bottom, this.validBounds);
        }

        // Chains the columns: each starts where the previous one ended. Column i ends at vertical
        // axis i, and columns past the last axis end at validBounds.right. Example: left 70, axes
        // at 200 and 400, right 730 gives 70–200, 200–400 and 400–730.
        int left = (int) validBounds.left;
        int i = 0;
        for (LabelColumn column : columns) {
            column.left = left;
            if (i < axisManager.verticalAxes.size()) {
                column.right = axisManager.getVerticalAxis(i).left;
            } else {
                column.right = (int) validBounds.right;
            }
            left = column.right;
            i++;
        }

        int top = (int) validBounds.top;
        i = 0;
        for (LabelRow row : rows) {
            row.top = top;
            if (i < axisManager.horizontalAxes.size()) {
                row.bottom = axisManager.getHorizontalAxis(i).top;
            } else {
                row.bottom = (int) validBounds.bottom;
            }
            top = row.bottom;
            i++;
        }

        // A structural change rebuilds every field. Otherwise only text sizes follow the new
        // scale, since other fields are placed by cell index.
        if (createFields) {
            createFields();
        } else {
            for (LabelDesignField field : fields) {
                if (field instanceof LabelDesignText) {
                    LabelDesignText textField = (LabelDesignText) field;
                    // The scaled size is truncated to an int here, while createLabelText keeps the
                    // float product.
                    textField.scaledTextSize = (int) (textField.textSize * scaleFactor);
                }
            }
        }

        calculateColumnsAndRowsSelectorBounds();

        selectedColumn = -1;
        selecteddRow = -1;
    }

    public List<Integer> getVerticalAxes() {

        List<Integer> verticalAxes = new ArrayList<>();

        for (VerticalAxis axis : axisManager.verticalAxes) {
            int scaledAxis = BigDecimal.valueOf((axis.left - bounds.left) / scaleFactor).setScale(0, RoundingMode.HALF_UP).intValue();
            verticalAxes.add(scaledAxis);
        }

        return verticalAxes;
    }

    /**
     * Same conversion as getVerticalAxes, vertically, measured from bounds.top.
     */
    public List<Integer> getHorizontalAxes() {
        List<Integer> horizontalAxes = new ArrayList<>();

        for (HorizontalAxis axis : axisManager.horizontalAxes) {
            int scaledAxis = BigDecimal.valueOf((axis.top - bounds.top) / scaleFactor).setScale(0, RoundingMode.HALF_UP).intValue();
            horizontalAxes.add(scaledAxis);
        }

        return horizontalAxes;
    }

    /**
     * Appends the new field and returns it. Returns null, and adds nothing, when the metadata is
     * missing or the content type matches no branch.
     */
    public LabelDesignField addField(LabelField field) {
        LabelDesignField row = null;

        if (field.labelFieldType == 602) {
            LabelDesignText text = createLabelText(field);
            fields.add(text);
            row = text;
        } else {
            LabelMetadata metaData = LabelMetadataList.INSTANCE.getFieldMetadata(field.labelFieldType, field.attributeId);
            if (metaData != null) {
                if (metaData.getContentType() == 1) {
                    LabelDesignText text = createLabelText(field);
                    fields.add(text);
                    row = text;
                } else if (metaData.getContentType() == 4) {
                    LabelDesignBarcode barCode = createLabelBarCode(field);
                    fields.add(barCode);
                    row = barCode;
                } else if (metaData.getContentType() == 6) {
                    LabelDesignScaleBarcode barCode = createLabelScaleBarCode(field);
                    fields.add(barCode);
                    row = barCode;
                } else if (metaData.getContentType() == 5) {
                    LabelDesignNutritionTable nutritionTable = createLabelNutritionTable(field);
                    fields.add(nutritionTable);
                    row = nutritionTable;
                } else if (metaData.getContentType() == 3) {
                    LabelDesignImage image = createLabelImage(field);
                    fields.add(image);
                    row = image;
                }
            }
        }
        return row;
    }

    public void updateField(LabelField field, LabelDesignField fieldToUpdate) {

        // Both flags must be computed before setProperties, which overwrites the index and span
        // they compare against.
        boolean updateColumns = (field.x != fieldToUpdate.columnIndex || field.getColumnSpan() != fieldToUpdate.columnSpan);
        boolean updateRows = (field.y != fieldToUpdate.rowIndex || field.getRowSpan() != fieldToUpdate.rowSpan);

        fieldToUpdate.setProperties(field);

        if (updateColumns) {
            fieldToUpdate.refreshContainedColumns(columns.size());
        }

        if (updateRows) {
            fieldToUpdate.refreshContainedRows(rows.size());
        }

        if (fieldToUpdate instanceof LabelDesignText) {
            LabelDesignText textField = (LabelDesignText) fieldToUpdate;
            // The size comes from the incoming field's fontSize, not the old text size.
            textField.scaledTextSize = (int) (field.fontSize * scaleFactor);
        }

        // The selected cell's outline is recomputed because the field's cells may have changed.
        selectedCell.calculateBounds(columns, rows);
    }

    /**
     * The selection is cleared even if the removed field was not the selected one.
     */
    public void deleteField(LabelDesignField field) {
        fields.remove(field);
        selectedCell.clear();
    }

    public void clearSelection() {
        this.selectedCell.clear();
    }

    /**
     * Linear scan that returns the first field with that id, or null.
     */
    public LabelDesignField getFieldById(int id) {

        for (LabelDesignField field : fields) {
            if (field.id == id) {
                return field;
            }
        }

        return null;
    }

    /**
     * Text comes from the field name for type 602. Other non-1 types take sample text for product
     * 0 from the view's data provider, with currency when isAmount is set. Type 1, or a missing
     * provider or product, leaves text untouched here.
     */
    public LabelDesignText createLabelText(LabelField labelField) {

        LabelDesignText text = new LabelDesignText();
        text.setProperties(labelField);
        text.scaledTextSize = labelField.fontSize * scaleFactor;

        if (labelField.labelFieldType == 602) {
            text.text = labelField.fieldName;
        } else if (labelField.labelFieldType != 1 && view.getDataProvider() != null && view.getDataProvider().getProductData(0) != null) {
            if (labelField.isAmount) {
                text.text = view.getDataProvider().getTextWithCurrency(0, text.fieldType, text.attributeId);
            } else {
                text.text = view.getDataProvider().getText(0, text.fieldType, text.attributeId);
            }
        }

        return text;
    }

    public LabelDesignBarcode createLabelBarCode(LabelField field) {
        LabelDesignBarcode barCode = new LabelDesignBarcode();
        barCode.setProperties(field);
        return barCode;
    }

    public LabelDesignScaleBarcode createLabelScaleBarCode(LabelField field) {
        LabelDesignScaleBarcode barCode = new LabelDesignScaleBarcode();
        barCode.setProperties(field);
        return barCode;
    }

    public LabelDesignNutritionTable createLabelNutritionTable(LabelField field) {
        LabelDesignNutritionTable nutrTable = new LabelDesignNutritionTable();
        nutrTable.setProperties(field);
        return nutrTable;
    }

    public LabelDesignImage createLabelImage(LabelField field) {
        LabelDesignImage image = new LabelDesignImage();
        image.setProperties(field);
        return image;
    }

    /**
     * Each margin is taken from both sides. The smaller ratio makes both dimensions fit. A zero
     * label dimension gives Infinity, or NaN if the space is also zero, and margins wider than the
     * screen give a negative factor.
     */
    public float calculateScaleFactor(float labelWidth, float labelHeight,
                                      float screenWidth, float screenHeight,
                                      float LateralMargins) {

        float newScreenWidth = screenWidth - (LateralMargins * 2);
        float newScreenHeight = screenHeight - (LateralMargins * 2);

        float scaleFactorX = newScreenWidth / labelWidth;
        float scaleFactorY = newScreenHeight / labelHeight;

        // Select the smaller scale factor to fit in the screen
        return Math.min(scaleFactorX, scaleFactorY);
    }

    /**
     * An index at or past the end returns a new zero-sized column that is not added to the list;
     * callers detect it by right == 0. A negative index throws IndexOutOfBoundsException.
     */
    private LabelColumn getColumn(int columnIndex) {
        if (columns.size() > columnIndex) {
            return columns.get(columnIndex);
        }
        return new LabelColumn(0, 0, 0);
    }

    private LabelRow getRow(int rowIndex) {
        if (rows.size() > rowIndex) {
            return rows.get(rowIndex);
        }
        return new LabelRow(0, 0, 0);
    }

    /**
     * Same chaining as updateLabelDesign: each column's right edge is the matching vertical axis,
     * and the last column ends at validBounds.right.
     */
    public void recalculateColumnsPosition() {

        int left = (int) validBounds.left;
        int i = 0;
        for (LabelColumn column : columns) {
            column.left = left;
            if (i < axisManager.verticalAxes.size()) {
                column.right = axisManager.getVerticalAxis(i).left;
            } else {
                column.right = (int) validBounds.right;
            }
            i++;
            left = column.right;
        }
    }

    public void recalculateRowsPosition() {
        int top = (int) validBounds.top;
        int i = 0;
        for (LabelRow row : rows) {
            row.top = top;
            if (i < axisManager.horizontalAxes.size()) {
                row.bottom = axisManager.getHorizontalAxis(i).top;
            } else {
                row.bottom = (int) validBounds.bottom;
            }
            i++;
            top = row.bottom;
        }
    }

    public void calculateLabelFieldBounds(LabelDesignField field) {

        LabelColumn column = getColumn(field.columnIndex);
        int left = column.left;
        int right = column.right;

        LabelRow row = getRow(field.rowIndex);
        int top = row.top;
        int bottom = row.bottom;

        if (field.columnSpan > 1) {
            LabelColumn lastColumn = getColumn(field.columnIndex + (field.columnSpan - 1));
            if (lastColumn.right > 0) {
                right = lastColumn.right;
            }
        }
        if (field.rowSpan > 1) {
            LabelRow lastRow = getRow(field.rowIndex + (field.rowSpan - 1));
            if (lastRow.bottom > 0) {
                bottom = lastRow.bottom;
            }
        }

        field.bounds.set(left, top, right, bottom);
    }

    /**
     * Column edges are recomputed first because the selector rectangles and the selected-cell
     * outline both read them. Row selectors are rebuilt too, since the lists are refreshed
     * together.
     */
    @Override
    public void onVerticalAxisMoved(VerticalAxis axis, int index) {

        recalculateColumnsPosition();
        calculateColumnsAndRowsSelectorBounds();
        selectedCell.calculateBounds(columns, rows);
        view.invalidate();
    }

    @Override
    public void onHorizontalAxisMoved(HorizontalAxis axis, int index) {

        recalculateRowsPosition();
        calculateColumnsAndRowsSelectorBounds();
        selectedCell.calculateBounds(columns, rows);
        view.invalidate();
    }

    /**
     * The listener is notified on every touch-down, whether or not the selection changed.
     */
    public void checkCellTouchDown(int x, int y) {
        selectedCell.checkSelection(x, y, columns, rows, fields);
        if (view.listener != null) {
            view.listener.onLabelSelectedCellChanged(selectedCell);
        }
    }

    public boolean isSameCellSelected(int x, int y) {
        return selectedCell.isSameCellSelected(x, y, columns, rows);
    }

    /**
     * The selected field is passed so the target check can take the dragged field into account.
     */
    public void checkCellTarget(int x, int y) {
        this.targetCell.checkTarget(x, y, columns, rows, fields, selectedCell.field);
    }

    /**
     * Does nothing unless a field is selected and the target has both a column and a row. The span
     * is then reset to the number of columns or rows the field reports as contained for the
     * current grid size.
     */
    public void moveSelection() {

        if (selectedCell.field != null && targetCell.selectedColumn != null && targetCell.selectedRow != null) {

            LabelDesignField field = selectedCell.field;

            // we update the position columns and rows
            field.columnIndex = targetCell.selectedColumn.index;
            field.rowIndex = targetCell.selectedRow.index;
            field.refreshContainedColumns(columns.size());
            field.columnSpan = field.getContainedColumns(columns.size()).size();
            field.refreshContainedRows(rows.size());
            field.rowSpan = field.getContainedRows(rows.size()).size();

            // update the selected cell
            selectedCell.selectedRow = targetCell.selectedRow;
            selectedCell.selectedColumn = targetCell.selectedColumn;
            selectedCell.calculateBounds(columns, rows);
            view.invalidate();

            if (view.listener != null) {
                view.listener.onLabelFieldPositionChanged(selectedCell.field);
            }
        }
    }

    private List<Rect> calculateColumnSelectorBounds(List<LabelColumn> columns) {

        List<Rect> bounds = new ArrayList<>();

        // -5 pixels for separator
        for (LabelColumn column : columns) {
            // The rectangle matches the column's width and runs from the canvas top down to 5
            // scaled pixels above the label.
            bounds.add(new Rect(column.left, 0, column.right, (int) this.bounds.top - ScreenHelper.scale(5)));
        }

        return bounds;
    }

    private List<Rect> calculateRowlectorBounds(List<LabelRow> rows) {

        List<Rect> bounds = new ArrayList<>();

        // 5 pixels for separator
        for (LabelRow row : rows) {
            // The rectangle matches the row's height and runs from the canvas's left edge to 5
            // scaled pixels left of the label.
            bounds.add(new Rect(0, row.top, (int) this.bounds.left - ScreenHelper.scale(5), row.bottom));
        }

        return bounds;
    }

    /**
     * Returns the index of the first rectangle containing the point, which is the column index
     * because the lists share their order, or -1 if none contains it. indexOf matches by
     * coordinates, so two identical rectangles resolve to the first one.
     */
    public int getColumnSelected(int x, int y) {

        // Recorremos los rectángulos almacenados en rectangles
        for (Rect rectangle : columnSelectorBounds) {
            if (rectangle.contains(x, y)) {
                // El punto está dentro de este rectángulo
                return columnSelectorBounds.indexOf(rectangle);
            }
        }

        // El punto no está dentro de ningún rectángulo
        return -1;
    }

    /**
     * Same lookup over the row selectors; returns -1 when the point is outside all of them.
     */
    public int getRowSelected(int x, int y) {

        // Recorremos los rectángulos almacenados en rectangles
        for (Rect rectangle : rowSelectorBounds) {
            if (rectangle.contains(x, y)) {
                // El punto está dentro de este rectángulo
                return rowSelectorBounds.indexOf(rectangle);
            }
        }

        // El punto no está dentro de ningún rectángulo
        return -1;
    }
}
