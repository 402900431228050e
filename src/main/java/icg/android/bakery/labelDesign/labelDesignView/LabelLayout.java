/*
 * LabelLayout turns a LabelDesign, measured in design units, into canvas geometry. It picks a
 * single scale and centred bounds, builds columns and rows from the design's axis positions
 * through the AxisManager, and turns each LabelField into a drawable LabelDesignField according to
 * its metadata content type. setLabelDesign must run before anything else, because it stores the
 * design and canvas size that calculateBounds reads; updateLabelDesign later rescales the existing
 * columns, rows and fields in place. As the AxisManager listener, it re-chains column and row
 * edges when an axis moves, refreshes the selected cell and redraws the view. Touches flow through
 * selectedCell and targetCell, and moveSelection commits a drag to the selected field.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Size;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LabelLayout implements AxisManagerListener {

    private final LabelDesignView view;
    private Size canvasSize;
    private final AxisManager axisManager;

    /**
     * How far axis ends reach past the valid area when updateLabelDesign repositions them, scaled
     * for screen density.
     */
    private final int axisMargin = ScreenHelper.scale(30);
    /**
     * bounds is the whole label in canvas pixels, centred on the canvas; validBounds is bounds
     * shrunk by the scaled offsets, and it is the area that columns and rows divide and the origin
     * used for print coordinates.
     */
    public RectF bounds = new RectF();
    public RectF validBounds = new RectF();
    /**
     * setLabelDesign replaces these lists with new ones from the AxisManager, while the
     * recalculate methods change the existing entries in place.
     */
    public List<LabelColumn> columns = new ArrayList<>();
    public List<LabelRow> rows = new ArrayList<>();
    public List<LabelDesignField> fields = new ArrayList<>();

    public LabelDesign design;
    /**
     * Canvas pixels per design unit; it stays 1 until calculateBounds runs.
     */
    public float scaleFactor = 1f;

    /**
     * calculateBounds reads this margin, so a setDesignMode call only changes the layout once
     * setLabelDesign or updateLabelDesign runs again.
     */
    public float minMargin = ScreenHelper.scale(70);

    public final LabelSelectedCell selectedCell = new LabelSelectedCell();
    public final LabelTargetCell targetCell = new LabelTargetCell();

    boolean isDesignMode = true;

    /**
     * Design offsets already multiplied by scaleFactor; updateLabelDesign adds them to axisMargin
     * so that axes reach past the full bounds and not just the valid area.
     */
    float leftOffset;
    float topOffset;
    float bottomOffset;
    float rightOffset;

    /**
     * Registers as the listener of the view's axis manager, so axis drags call onVerticalAxisMoved
     * and onHorizontalAxisMoved; view.axisManager must already exist.
     */
    public LabelLayout(LabelDesignView view) {
        this.view = view;
        this.axisManager = view.axisManager;
        this.axisManager.setListener(this);
    }

    public void setDesignMode(boolean isDesignMode) {
        this.isDesignMode = isDesignMode;
        // 70 scaled pixels of margin around the label while designing, 5 otherwise, so a preview
        // fills more of the canvas.
        minMargin = isDesignMode ? ScreenHelper.scale(70) : ScreenHelper.scale(5);
    }

    /**
     * Full rebuild: computes scale and bounds, clears every collection and the axes, recreates
     * columns and rows from the design's axes, then recreates one drawable field for each field
     * whose type is known.
     */
    public void setLabelDesign(LabelDesign design, Size canvasSize) {
        this.design = design;
        this.canvasSize = canvasSize;

        // Reseting Layout
        calculateBounds();
        columns.clear();
        rows.clear();
        axisManager.clear();
        fields.clear();

        // Adding columns and rows
        List<Integer> verticalAxes = design.getColumnAxes().stream().map(integer -> (int) (integer * scaleFactor)).collect(Collectors.toList());
        List<Integer> horizontalAxes = design.getRowAxes().stream().map(integer -> (int) (integer * scaleFactor)).collect(Collectors.toList());
        axisManager.setVerticalAxes(verticalAxes, bounds);
        // Columns are derived right after the vertical axes are set, and rows right after the
        // horizontal ones, both measured against validBounds.
        this.columns = axisManager.getLabelColumnsFromAxes(this.validBounds);
        axisManager.setHorizontalAxes(horizontalAxes, bounds);
        this.rows = axisManager.getLabelRowsFromAxes(this.validBounds);

        // Getting LabelDesignFields from LabelFields
        for (LabelField labelField : design.getLabelFields()) {
            // Fields with no metadata entry are skipped, and so is any content type other than the
            // five handled below, so fields can hold fewer entries than the design.
            ILabelMetadata labelFieldType = LabelMetadataList.INSTANCE.getFieldByType(labelField.labelFieldType);
            if (labelFieldType != null) {
                // Content types: 1 text, 3 image, 4 barcode, 5 nutrition table, 6 scale barcode
                switch (labelFieldType.getContentType()) {
                    case 1:
                        fields.add(createLabelText(labelField));
                        break;
                    case 4:
                        fields.add(createLabelBarCode(labelField));
                        break;
                    case 3:
                        fields.add(createLabelImage(labelField));
                        break;
                    case 5:
                        fields.add(createLabelNutritionTable(labelField));
                        break;
                    case 6:
                        fields.add(createLabelScaleBarCode(labelField));
                        break;
                }
            }
        }
    }

    /**
     * Worked example: for a 400x300 design on a 1000x800 canvas with minMargin 70, the scale is
     * min(860/400, 660/300) = min(2.15, 2.2) = 2.15. That gives an 860x645 label placed at left 70
     * and top (800 - 645) / 2 = 77.5.
     */
    private void calculateBounds() {
        scaleFactor = calculateScaleFactor(design.width, design.height, canvasSize.getWidth(), canvasSize.getHeight(), minMargin);
        float scaledWidth = design.width * scaleFactor;
        float scaledHeight = design.height * scaleFactor;
        float left = (canvasSize.getWidth() - scaledWidth) / 2;
        float top = (canvasSize.getHeight() - scaledHeight) / 2;
        bounds.set(left, top, scaledWidth + left, scaledHeight + top);

        leftOffset = design.leftOffset * scaleFactor;
        topOffset = design.topOffset * scaleFactor;
        rightOffset = design.rightOffset * scaleFactor;
        bottomOffset = design.bottomOffset * scaleFactor;

        // The valid area is what remains after removing the printer offsets from each side;
        // columns, rows and field bounds are all placed inside it.
        validBounds.set(bounds.left + leftOffset, bounds.top + topOffset, bounds.right - rightOffset, bounds.bottom - bottomOffset);
        axisManager.setCanvasBounds(validBounds);
    }

    /**
     * Rescales after a change of canvas size, margin or offsets while keeping the current columns,
     * rows and fields; only geometry and scaled text sizes change.
     */
    public void updateLabelDesign(){
        int previousRight;
        int previousBottom;

        // Reseting Layout
        calculateBounds();
        // Vertical axes run from axisMargin plus the top offset above the valid area to the same
        // distance below it.
        int top = (int) validBounds.top - axisMargin - (int) topOffset;
        int bottom = (int) validBounds.bottom + axisMargin + (int) bottomOffset;

        axisManager.updateVerticalAxes(top, bottom, validBounds);
        // Columns are chained: each column starts where the previous one ends, column i ends at
        // vertical axis i, and a column past the last axis ends at validBounds.right. For example,
        // axes at 200 and 350 with a valid area from 70 to 930 give columns 70-200, 200-350 and
        // 350-930.
        previousRight = (int) validBounds.left;
        int i = 0;
        for (LabelColumn column : columns) {
            column.left = previousRight;
            if (i < axisManager.verticalAxes.size()) {
                column.right = axisManager.getVerticalAxis(i).left;
            } else {
                column.right = (int) validBounds.right;
            }
            previousRight = column.right;
            i++;
        }

        int left = (int) validBounds.left - axisMargin - (int) leftOffset;
        int right = (int) validBounds.right + axisMargin + (int) rightOffset;
        axisManager.updateHorizontalAxes(left, right, validBounds);
        // Rows are chained top to bottom the same way, with horizontal axis i closing row i and
        // the valid area's bottom closing any row past the last axis.
        previousBottom = (int) validBounds.top;
        i = 0;
        for (LabelRow row : rows) {
            row.top = previousBottom;
            if (i < axisManager.horizontalAxes.size()) {
                row.bottom = axisManager.getHorizontalAxis(i).top;
            } else {
                row.bottom = (int) validBounds.bottom;
            }
            previousBottom = row.bottom;
            i++;
        }

        // Only text fields hold a size that depends on scale; the other field types get their
        // geometry from the column and row bounds.
        for (LabelDesignField field: fields) {
            if(field instanceof LabelDesignText) {
                LabelDesignText fieldText = (LabelDesignText) field;
                fieldText.scaledTextSize = (int) (fieldText.textSize * scaleFactor);
            }
        }
    }

    /**
     * Converts each vertical axis back to design units: its distance from bounds.left, divided by
     * scaleFactor and rounded half-up. For example, an axis at 285 with bounds.left 70 and scale
     * 2.15 gives 100.
     */
    public List<Integer> getVerticalAxes() {
        List<Integer> verticalAxes = new ArrayList<>();
        for (VerticalAxis verticalAxis : axisManager.verticalAxes) {
            verticalAxes.add(BigDecimal.valueOf((verticalAxis.left - bounds.left) / scaleFactor).setScale(0, RoundingMode.HALF_UP).intValue());
        }
        return verticalAxes;
    }

    /**
     * Same conversion for horizontal axes, measured from bounds.top.
     */
    public List<Integer> getHorizontalAxes() {
        List<Integer> horizontalAxes = new ArrayList<>();
        for (HorizontalAxis horizontalAxis : axisManager.horizontalAxes) {
            horizontalAxes.add(BigDecimal.valueOf((horizontalAxis.top - bounds.top) / scaleFactor).setScale(0, RoundingMode.HALF_UP).intValue());
        }
        return horizontalAxes;
    }

    /**
     * Uses the same content-type dispatch as setLabelDesign, but for a single field, and returns
     * it. Returns null, and adds nothing, when the type has no metadata or its content type is not
     * handled; bounds are not computed here.
     */
    public LabelDesignField addField(LabelField labelField) {
        ILabelMetadata labelFieldType = LabelMetadataList.INSTANCE.getFieldByType(labelField.labelFieldType);
        if (labelFieldType == null) {
            return null;
        }
        if (labelFieldType.getContentType() == 1) {
            LabelDesignText labelDesignText = createLabelText(labelField);
            fields.add(labelDesignText);
            return labelDesignText;
        }
        if (labelFieldType.getContentType() == 4) {
            LabelDesignBarcode labelDesignBarcode = createLabelBarCode(labelField);
            fields.add(labelDesignBarcode);
            return labelDesignBarcode;
        }
        if (labelFieldType.getContentType() == 6) {
            LabelDesignScaleBarcode labelDesignScaleBarcode = createLabelScaleBarCode(labelField);
            fields.add(labelDesignScaleBarcode);
            return labelDesignScaleBarcode;
        }
        if (labelFieldType.getContentType() == 5) {
            LabelDesignNutritionTable labelDesignNutritionTable = createLabelNutritionTable(labelField);
            fields.add(labelDesignNutritionTable);
            return labelDesignNutritionTable;
        }
        if (labelFieldType.getContentType() == 3) {
            LabelDesignImage labelDesignImage = createLabelImage(labelField);
            fields.add(labelDesignImage);
            return labelDesignImage;
        }
        return null;
    }

    /**
     * Copies edited values from a LabelField into its existing drawable field, updating geometry
     * and type-specific properties, and then refreshes the selected cell.
     */
    public void updateField(LabelField labelField, LabelDesignField labelDesignField) {
        labelDesignField.verticalAlignment = VAlignment.getById(labelField.verticalAlignment);
        labelDesignField.horizontalAlignment = Alignment.getAlignmentByCode(labelField.textAlignment);

        // Both flags are computed before the indexes are overwritten, because they decide below
        // whether the contained columns and rows need a refresh.
        boolean columnMoved = labelDesignField.columnIndex != labelField.x;
        boolean rowMoved = labelDesignField.rowIndex != labelField.y;
        labelDesignField.columnIndex = labelField.x;
        labelDesignField.rowIndex = labelField.y;

        // Contained columns are refreshed only when the index or the span really changes.
        if (columnMoved || labelDesignField.columnSpan != labelField.getColumnSpan()) {
            labelDesignField.columnSpan = labelField.getColumnSpan();
            labelDesignField.refreshContainedColumns(this.columns.size());
        }
        if (rowMoved || labelDesignField.rowSpan != labelField.getRowSpan()) {
            labelDesignField.rowSpan = labelField.getRowSpan();
            labelDesignField.refreshContainedRows(this.rows.size());
        }

        if (labelDesignField instanceof LabelDesignText) {
            LabelDesignText fieldText = (LabelDesignText) labelDesignField;

            // Field type 1 is free text taken from the description
            if(labelField.labelFieldType == 1) {
                fieldText.text = labelField.getDescription();
            }

            fieldText.textSize = labelField.fontSize;
            // The scaled size is recomputed at once with the current scaleFactor so the edited
            // font shows without a rescale.
            fieldText.scaledTextSize = (int) (labelField.fontSize * scaleFactor);
            fieldText.isMultiLine = labelField.isMultiLine;
            fieldText.isRichText = labelField.isRichText;
        } else if (labelDesignField instanceof LabelDesignBarcode) {
            LabelDesignBarcode fieldBarCode = (LabelDesignBarcode) labelDesignField;
            fieldBarCode.barcodeType = labelField.barcodeType;
        } else if (labelDesignField instanceof LabelDesignScaleBarcode) {
            LabelDesignScaleBarcode fieldScaleBarCode = (LabelDesignScaleBarcode) labelDesignField;
            fieldScaleBarCode.template = labelField.scaleBarcodeTemplate;
        } else if (labelDesignField instanceof LabelDesignImage) {
            LabelDesignImage fieldImage = (LabelDesignImage) labelDesignField;
            fieldImage.imagePath = labelField.getImagePath();
            // A new bitmap is decoded only when bytes are present; with no bytes, the earlier
            // bitmap stays.
            if(labelField.image != null && labelField.image.length > 0) {
                fieldImage.image = BitmapFactory.decodeByteArray(labelField.image, 0, labelField.image.length);
            }
        } else if (labelDesignField instanceof LabelDesignNutritionTable) {
            LabelDesignNutritionTable nutritionTable = (LabelDesignNutritionTable) labelDesignField;
            // The description string selects which nutrition table columns are shown.
            nutritionTable.setVisibleColumns(labelField.getDescription());
        }
        // A position or span change moves the selected field's cell, so its highlighted bounds are
        // recomputed against the current columns and rows.
        this.selectedCell.calculateBounds(this.columns, this.rows);
    }

    /**
     * Removes the field by equality; a field that is not in the list leaves the layout unchanged.
     */
    public void deleteField(LabelDesignField labelField) {
        if (fields.contains(labelField)) {
            fields.remove(labelField);
        }
    }

    /**
     * Linear search that returns the first field with the id, or null when none matches.
     */
    public LabelDesignField getFieldById(int labelDesignFieldId) {
        for (LabelDesignField labelDesignField : fields) {
            if (labelDesignField.id == labelDesignFieldId) {
                return labelDesignField;
            }
        }
        return null;
    }

    /**
     * Takes the smaller of the width and height fits so the label plus minMargin on every side
     * fits both ways. The result is negative when twice the margin exceeds the container size.
     */
    public static float calculateScaleFactor(float layoutWidth, float layoutHeight, float container1Width, float container1Height, float minMargin) {
        float scale1 = (container1Width - 2 * minMargin) / layoutWidth;
        float scale2 = (container1Height - 2 * minMargin) / layoutHeight;
        return Math.min(scale1, scale2);
    }

    /**
     * For field type 1 the text is the description. For other types it comes from the view's data
     * provider, but only when the provider and its product data exist; otherwise the text is not
     * set here. Every text field is drawn dark grey in the Poppins regular typeface.
     */
    public LabelDesignText createLabelText(LabelField labelField) {
        LabelDesignText fieldLabel = new LabelDesignText();
        fieldLabel.id = labelField.labelDesignFieldId;
        fieldLabel.fieldType = labelField.labelFieldType;
        if(fieldLabel.fieldType == 1) {
            fieldLabel.text = labelField.getDescription();
        } else {
            if(view.getDataProvider() != null && view.getDataProvider().getLabelProductData() != null) {
                fieldLabel.text = view.getDataProvider().getText(fieldLabel.fieldType);
            }
        }
        fieldLabel.typeface = CustomTypeFace.getPoppinsRegularTypeFace();
        fieldLabel.textSize = labelField.fontSize;
        fieldLabel.scaledTextSize = (int) (labelField.fontSize * scaleFactor);
        fieldLabel.textColor = Color.DKGRAY;

        fieldLabel.verticalAlignment = VAlignment.getById(labelField.verticalAlignment);
        fieldLabel.horizontalAlignment = Alignment.getAlignmentByCode(labelField.textAlignment);
        fieldLabel.columnIndex = labelField.x;
        fieldLabel.columnSpan = labelField.getColumnSpan();
        fieldLabel.rowIndex = labelField.y;
        fieldLabel.rowSpan = labelField.getRowSpan();
        fieldLabel.isMultiLine = labelField.isMultiLine;
        fieldLabel.isRichText = labelField.isRichText;

        return fieldLabel;
    }

    /**
     * The barcode's encoded data is taken from the field description.
     */
    public LabelDesignBarcode createLabelBarCode(LabelField labelField) {
        LabelDesignBarcode barCodeLabel = new LabelDesignBarcode();
        barCodeLabel.id = labelField.labelDesignFieldId;
        barCodeLabel.fieldType = labelField.labelFieldType;
        barCodeLabel.data = labelField.getDescription();
        barCodeLabel.barcodeType = labelField.barcodeType;

        barCodeLabel.verticalAlignment = VAlignment.getById(labelField.verticalAlignment);
        barCodeLabel.horizontalAlignment = Alignment.getAlignmentByCode(labelField.textAlignment);
        barCodeLabel.columnIndex = labelField.x;
        barCodeLabel.columnSpan = labelField.getColumnSpan();
        barCodeLabel.rowIndex = labelField.y;
        barCodeLabel.rowSpan = labelField.getRowSpan();

        return barCodeLabel;
    }

    /**
     * Scale barcodes keep the description as data and carry the scale barcode template from the
     * field.
     */
    public LabelDesignScaleBarcode createLabelScaleBarCode(LabelField labelField) {
        LabelDesignScaleBarcode scaleBarCodeLabel = new LabelDesignScaleBarcode();
        scaleBarCodeLabel.id = labelField.labelDesignFieldId;
        scaleBarCodeLabel.fieldType = labelField.labelFieldType;
        scaleBarCodeLabel.data = labelField.getDescription();
        scaleBarCodeLabel.template = labelField.scaleBarcodeTemplate;

        scaleBarCodeLabel.verticalAlignment = VAlignment.getById(labelField.verticalAlignment);
        scaleBarCodeLabel.horizontalAlignment = Alignment.getAlignmentByCode(labelField.textAlignment);
        scaleBarCodeLabel.columnIndex = labelField.x;
        scaleBarCodeLabel.columnSpan = labelField.getColumnSpan();
        scaleBarCodeLabel.rowIndex = labelField.y;
        scaleBarCodeLabel.rowSpan = labelField.getRowSpan();

        return scaleBarCodeLabel;
    }

    /**
     * Besides the shared alignment and cell placement, a nutrition table takes only the visible
     * column selection from its description.
     */
    public LabelDesignNutritionTable createLabelNutritionTable(LabelField labelField) {
        LabelDesignNutritionTable nutritionTable = new LabelDesignNutritionTable();
        nutritionTable.id = labelField.labelDesignFieldId;
        nutritionTable.fieldType = labelField.labelFieldType;

        nutritionTable.verticalAlignment = VAlignment.getById(labelField.verticalAlignment);
        nutritionTable.horizontalAlignment = Alignment.getAlignmentByCode(labelField.textAlignment);
        nutritionTable.columnIndex = labelField.x;
        nutritionTable.columnSpan = labelField.getColumnSpan();
        nutritionTable.rowIndex = labelField.y;
        nutritionTable.rowSpan = labelField.getRowSpan();
        nutritionTable.setVisibleColumns(labelField.getDescription());

        return nutritionTable;
    }

    /**
     * Only field type 2 loads an image path and bitmap here; other image field types get neither
     * from this method.
     */
    public LabelDesignImage createLabelImage(LabelField labelField) {
        LabelDesignImage labelDesignImage = new LabelDesignImage();
        labelDesignImage.id = labelField.labelDesignFieldId;
        labelDesignImage.fieldType = labelField.labelFieldType;
        // Field type 2 carries its own image
        if(labelDesignImage.fieldType == 2) {
            labelDesignImage.imagePath = labelField.getImagePath();
            if(labelField.image != null && labelField.image.length > 0) {
                labelDesignImage.image = BitmapFactory.decodeByteArray(labelField.image, 0, labelField.image.length);
            }
        }

        labelDesignImage.verticalAlignment = VAlignment.getById(labelField.verticalAlignment);
        labelDesignImage.horizontalAlignment = Alignment.getAlignmentByCode(labelField.textAlignment);
        labelDesignImage.columnIndex = labelField.x;
        labelDesignImage.columnSpan = labelField.getColumnSpan();
        labelDesignImage.rowIndex = labelField.y;
        labelDesignImage.rowSpan = labelField.getRowSpan();

        return labelDesignImage;
    }

    /**
     * An index past the end returns a zero-sized placeholder column instead of throwing.
     * calculateLabelFieldBounds relies on its right edge of 0 to spot a span that runs past the
     * last column.
     */
    private LabelColumn getColumn(int index) {
        if (columns.size() > index) {
            return columns.get(index);
        } else {
            return new LabelColumn(0, 0, 0);
        }
    }

    private LabelRow getRow(int index) {
        if (rows.size() > index) {
            return rows.get(index);
        } else {
            return new LabelRow(0, 0, 0);
        }
    }

    /**
     * Re-chains column edges from the current vertical axis positions without moving the axes,
     * using the same rule as updateLabelDesign.
     */
    public void recalculateColumnsPosition() {
        int previousRight;
        previousRight = (int) validBounds.left;
        int i = 0;
        for (LabelColumn column : columns) {
            column.left = previousRight;
            if (i < axisManager.verticalAxes.size()) {
                column.right = axisManager.getVerticalAxis(i).left;
            } else {
                column.right = (int) validBounds.right;
            }
            i++;
            previousRight = column.right;
        }
    }

    /**
     * Re-chains row edges from the current horizontal axis positions, with the last row ending at
     * the valid area's bottom.
     */
    public void recalculateRowsPosition() {
        int previousBottom;
        previousBottom = (int) validBounds.top;
        int i = 0;
        for (LabelRow row : rows) {
            row.top = previousBottom;
            if (i < axisManager.horizontalAxes.size()) {
                row.bottom = axisManager.getHorizontalAxis(i).top;
            } else {
                row.bottom = (int) validBounds.bottom;
            }
            i++;
            previousBottom = row.bottom;
        }
    }

    /**
     * Computes canvas bounds and then shifts them so the valid area's top-left corner becomes
     * (0,0). For example, a field at (270, 177) with validBounds starting at (70, 77) becomes
     * (200, 100).
     */
    public void calculateLabelFieldBoundsForPrint(LabelDesignField labelField){
        calculateLabelFieldBounds(labelField);
        labelField.bounds.set(labelField.bounds.left - (int) validBounds.left, labelField.bounds.top - (int) validBounds.top, labelField.bounds.right - (int) validBounds.left, labelField.bounds.bottom - (int) validBounds.top);
    }

    /**
     * Starts from the cell at columnIndex and rowIndex, then stretches the right and bottom edges
     * to the last spanned column and row. With columns 70-200, 200-350 and 350-930, index 1 with
     * span 2 gives 200-930. Span 5 hits the placeholder, so it keeps the start cell's edge:
     * 200-350.
     */
    public void calculateLabelFieldBounds(LabelDesignField labelField) {
        int left, top, right, bottom;
        LabelColumn rowColumn = getColumn(labelField.columnIndex);
        left = rowColumn.left;
        right = rowColumn.right;

        LabelRow columnRow = getRow(labelField.rowIndex);
        top = columnRow.top;
        bottom = columnRow.bottom;

        if (labelField.columnSpan > 1) {
            rowColumn = getColumn(labelField.columnIndex + (labelField.columnSpan - 1));
            if(rowColumn.right > 0) {
                right = rowColumn.right;
            }
        }

        if (labelField.rowSpan > 1) {
            columnRow = getRow(labelField.rowIndex + (labelField.rowSpan - 1));
            if(columnRow.bottom > 0) {
                bottom = columnRow.bottom;
            }
        }
        labelField.bounds.set(left, top, right, bottom);
    }

    /**
     * Rebuilds every column edge from the axis manager's current positions, then updates the
     * selection highlight and redraws.
     */
    @Override
    public void onVerticalAxisMoved(VerticalAxis axis, int newPosition) {
        recalculateColumnsPosition();
        this.selectedCell.calculateBounds(this.columns, this.rows);
        view.invalidate();
    }

    /**
     * Does the same for rows after a horizontal axis moves.
     */
    @Override
    public void onHorizontalAxisMoved(HorizontalAxis axis, int newPosition) {
        recalculateRowsPosition();
        this.selectedCell.calculateBounds(this.columns, this.rows);
        view.invalidate();
    }

    /**
     * The listener is told on every touch-down, even when the selected cell has not changed.
     */
    public void checkCellTouchDown(int eventX, int eventY) {
        this.selectedCell.checkSelection(eventX, eventY, this.columns, this.rows, this.fields);

        if(view.listener != null) {
            view.listener.onLabelSelectedCellChanged(this.selectedCell);
        }
    }

    /**
     * Passes the current columns and rows so the selected cell can check whether the touch falls
     * in the same cell.
     */
    public boolean isSameCellSelected(int eventX, int eventY) {
        return this.selectedCell.isSameCellSelected(eventX, eventY, this.columns, this.rows);
    }

    /**
     * The selected field is passed along so the target check can take the field being dragged into
     * account.
     */
    public void checkCellTarget(int eventX, int eventY) {
        this.targetCell.checkTarget(eventX, eventY, this.columns, this.rows, this.fields, this.selectedCell.field);
    }

    /**
     * Acts only when a field is selected and the target has both a column and a row; otherwise it
     * does nothing. Containment is refreshed before each span is read, because the span becomes
     * the number of contained columns or rows reported for the new position. After that, the
     * selection bounds and cell are updated, the view is redrawn and the listener is notified.
     */
    public void moveSelection() {
        if ((this.selectedCell.field != null) && (this.targetCell.selectedColumn != null) && (this.targetCell.selectedRow != null)) {
            this.selectedCell.field.columnIndex = this.targetCell.selectedColumn.index;
            this.selectedCell.field.rowIndex = this.targetCell.selectedRow.index;
            this.selectedCell.field.refreshContainedColumns(this.columns.size());
            this.selectedCell.field.columnSpan = this.selectedCell.field.getContainedColumns(this.columns.size()).size();
            this.selectedCell.field.refreshContainedRows(this.rows.size());
            this.selectedCell.field.rowSpan = this.selectedCell.field.getContainedRows(this.rows.size()).size();
            this.selectedCell.calculateBounds(this.columns, this.rows);
            this.selectedCell.selectedRow = this.targetCell.selectedRow;
            this.selectedCell.selectedColumn = this.targetCell.selectedColumn;
            view.invalidate();
            if (view.listener != null) {
                view.listener.onLabelFieldPositionChanged(this.selectedCell.field);
            }
        }
    }
}
