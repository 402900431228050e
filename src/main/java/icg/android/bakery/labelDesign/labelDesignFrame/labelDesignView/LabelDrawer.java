/*
 * Renders a label design into one print bitmap that holds a row of identical labels, each filled
 * with its own data. setLabelDesign turns each label field into a drawable field object and
 * computes its rectangle from the design's column and row lists. getLabelBitmap then draws every
 * label slot through draw, which pulls values from the provider set by setDataProvider. When the
 * design has pushing rows, each label's texts are filled and measured first, so rows can grow and
 * the rows below shift down before the rectangles are recomputed. A design and a provider must be
 * set before getLabelBitmap; without a provider every label stays white.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import icg.android.bakery.controls.custom.NutritionInfoTable;
import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.android.bakery.labelDesign.model.FormulaDataProvider;
import icg.android.bakery.labelDesign.model.LabelDataProvider;
import icg.android.barcode.BarcodeFacadeImpl;
import icg.android.controls.ScreenHelper;
import icg.android.imageutil.ImageUtil;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

import java.util.ArrayList;
import java.util.List;

/**
 * fields, columns and rows are replaced by each setLabelDesign call and, with pushing rows,
 * rebuilt for every label, so after a bitmap is made they hold the layout of the last label drawn.
 */
public class LabelDrawer {
    /**
     * Fields are drawn in this list's order, which is the design's field order, so a later field
     * paints over an earlier one where they overlap.
     */
    public List<LabelDesignField> fields = new ArrayList<>();
    public LabelColumnList columns;
    public LabelRowList rows;
    private LabelDesign labelDesign;
    private LabelDataProvider dataProvider;
    private boolean hasPushingRows = false;
    /**
     * One paint is shared by every text field; getMinFieldHeightOfRow loads a field's own
     * properties into it before measuring, so the values it holds depend on the last field that
     * used it.
     */
    private final TextPaint textPaint;
    private final NutritionInfoTable nutritionInfoTable;
    private final BarcodeFacadeImpl barcodeFacade;

    public LabelDrawer(Context context){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f);
        paint.setColor(Color.BLACK);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        nutritionInfoTable = new NutritionInfoTable(context);
        barcodeFacade = new BarcodeFacadeImpl();
    }

    public void setLabelDesign(LabelDesign labelDesign) {
        // Passing null leaves an empty field list and null column and row lists.
        fields.clear();
        rows = null;
        columns = null;
        this.labelDesign = labelDesign;

        if (labelDesign != null) {
            columns = new LabelColumnList(labelDesign);
            rows = new LabelRowList(labelDesign);

            // Each label field yields at most one drawable field; a field with no metadata, or
            // with a content type that has no case below, is dropped and never drawn.
            for (LabelField labelField : labelDesign.getLabelFields()) {
                // Formula fields are always drawn as text
                if (labelField.labelFieldType == 602) {
                    LabelDesignText labelDesignText = new LabelDesignText();
                    labelDesignText.setProperties(labelField);
                    fields.add(labelDesignText);
                } else {
                    // Metadata is looked up by the pair of field type and attribute id, so the
                    // same field type can map to different content types.
                    LabelMetadata metadata = LabelMetadataList.INSTANCE.getFieldMetadata(labelField.labelFieldType, labelField.attributeId);
                    if (metadata != null) {
                        LabelDesignField labelDesignField = null;
                        switch (metadata.getContentType()) {
                            case 1:
                                labelDesignField = new LabelDesignText();
                                break;
                            case 3:
                                labelDesignField = new LabelDesignImage();
                                break;
                            case 4:
                                labelDesignField = new LabelDesignBarcode();
                                break;
                            case 5:
                                labelDesignField = new LabelDesignNutritionTable();
                                break;
                            case 6:
                                labelDesignField = new LabelDesignScaleBarcode();
                                break;
                        }

                        if (labelDesignField != null) {
                            labelDesignField.setProperties(labelField);
                            fields.add(labelDesignField);
                        }
                    }
                }
            }

            // No text has been filled yet, so these first bounds follow the designed row heights
            // without any pushing.
            hasPushingRows = !this.labelDesign.pushingRows.isEmpty();
            for (LabelDesignField field : fields) {
                calculateLabelFieldBounds(field);
            }
        }
    }

    /**
     * Si la etiqueta tiene filas con alto elastico, se recalculan las dimensiones based on content length.
     * @param labelIndex Index of the label to design.
     */
    public void calculateFieldsDimensions(int labelIndex){

        // Rebuilding both lists from the design discards the row tops, bottoms and pushing deltas
        // adjusted for the previous label, so each label starts again from the designed layout
        // rather than piling on earlier growth.
        columns = new LabelColumnList(labelDesign);
        rows = new LabelRowList(labelDesign);

        // Every text field is refilled for this label before it is measured.
        for (LabelDesignField field : fields) {
            if (field instanceof LabelDesignText)
                fillText((LabelDesignText) field, labelIndex);
        }

        // The order matters: texts must hold this label's values before rows are measured, deltas
        // must be known before rows are shifted, and bounds come last because they read the
        // shifted row edges. Text width comes from the bounds computed earlier, which stay valid
        // because columns never move.
        calculatePushingDistances();
        updateRowHeights();

        for (LabelDesignField field : fields) {
            calculateLabelFieldBounds(field);
        }
    }

    /**
     * Text of fieldType 1 is kept as designed. Every other text field takes this label's text:
     * a formula (602) is evaluated, an amount gets the currency.
     */
    private void fillText(LabelDesignText labelDesignText, int labelIndex) {
        if (labelDesignText.fieldType != 1) {
            if (labelDesignText.fieldType == 602)
                labelDesignText.text = FormulaDataProvider.getText(labelDesign, dataProvider, labelIndex, labelDesignText);
            else if (labelDesignText.isAmount)
                labelDesignText.text = dataProvider.getTextWithCurrency(labelIndex, labelDesignText.fieldType, labelDesignText.attributeId);
            else
                labelDesignText.text = dataProvider.getText(labelIndex, labelDesignText.fieldType, labelDesignText.attributeId);
        }
    }

    /**
     * A row's minimum height is the tallest content it holds; only a pushing row whose content is
     * taller than the row gets a delta. Example: row height 40, text needing 65, so the delta is
     * 25. The index follows iteration order, which is how fields' rowIndex is matched.
     */
    private void calculatePushingDistances(){
        int rowIndex = 0;
        for (LabelRow row: rows) {
            row.rowMinHeight = getMinFieldHeightOfRow(row, rowIndex);
            if (row.isPushingRow && row.rowMinHeight > row.getHeight())
                row.pushingDelta = row.rowMinHeight - row.getHeight();
            rowIndex++;
        }
    }

    /**
     * Only fields whose start row is this row count, so a field spanning down from an earlier row
     * is ignored here. Text is measured at its field's full width, spanned columns included; QR
     * texts and non-text fields pin the minimum to the whole row height, so such a row never
     * shrinks. Example: height 30 holding only a text needing 18 returns 18; add an image and it
     * returns 30.
     */
    private int getMinFieldHeightOfRow(LabelRow row, int rowIndex){
        int maxRowHeight = 0;

        for (LabelDesignField labelDesignField: fields) {

            if (labelDesignField.rowIndex != rowIndex)
                continue;

            if (labelDesignField instanceof LabelDesignText) {
                LabelDesignText labelDesignText = (LabelDesignText)labelDesignField;

                //QR texts keep the full row height
                if (labelDesignText.isQR) {
                    if (maxRowHeight < row.getHeight())
                        maxRowHeight = row.getHeight();
                    continue;
                }

                labelDesignText.setTextPaintProperties(textPaint);
                if (labelDesignText.text != null && !labelDesignText.text.isEmpty()) {
                    int textHeight = labelDesignText.calculateTextHeight(textPaint, labelDesignField.getBounds().width());
                    if (textHeight > maxRowHeight)
                        maxRowHeight = textHeight;
                }
            } else {
                //Other fields keep the full row height
                if (maxRowHeight < row.getHeight())
                    maxRowHeight = row.getHeight();
            }
        }

        // Zero means no field added a height, for example an empty row or one where every text is
        // empty, so the designed height is kept and the row neither shrinks nor pushes.
        return maxRowHeight == 0 ? row.getHeight() : maxRowHeight;
    }

    /**
     * Rows are walked top to bottom carrying pushingOffset, the growth from pushing rows above
     * that is not yet absorbed. Each later row moves down by it, and its slack, designed height
     * minus minimum height, soaks it up.
     */
    private void updateRowHeights(){
        int pushingOffset = 0;

        for (LabelRow row : rows) {

            int rowHeight = row.getHeight();

            if (pushingOffset > 0) {
                //Move the elements that are after the expansion points based on how many pushing rows had found before
                row.top += pushingOffset;

                // Example: offset 25, row height 30, minimum 18 gives slack 12; the bottom moves
                // by 13, leaving the row 18 high, and 13 is carried on. With offset 5 instead, the
                // top moves by 5 but the bottom stays, the row shrinks to 25, and the offset drops
                // to 0, so rows below keep their designed places.
                if (row.rowMinHeight < rowHeight) {
                    //If pushing rows contain elements which height is smaller than the row height, reduce the model until is necessary, but never go under the minimum height
                    int height = rowHeight - row.rowMinHeight;
                    if (pushingOffset < height)
                        pushingOffset = 0;
                    else {
                        row.bottom = row.bottom + pushingOffset - height;
                        pushingOffset -= height;
                    }
                } else
                    //If row has stretchable elements or it's height is bigger than the min height just add the pushing offset
                    row.bottom += pushingOffset;
            }

            // A pushing row first moves by the offset from above, then grows by its own delta,
            // which joins the offset handed to the rows below.
            if (row.isPushingRow && row.pushingDelta > 0) {
                row.bottom += row.pushingDelta;
                pushingOffset += row.pushingDelta;
            }
        }
    }

    public LabelDesign getLabelDesign() {
        return labelDesign;
    }

    public void setDataProvider(LabelDataProvider labelDataProvider) {
        this.dataProvider = labelDataProvider;
    }

    public Bitmap getLabelBitmap() {

        // Requires a non-null design. The bitmap spans the full page width and one label height;
        // labels are placed at a pitch of width plus gapWidth, so width 300, gap 20 and three per
        // row start at 0, 320 and 640.
        Bitmap bitmap = Bitmap.createBitmap(labelDesign.getPageWidth(), labelDesign.height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(Color.WHITE);

        Rect labelBounds = new Rect();
        int left = 0;

        for (int labelIndex = 0; labelIndex < labelDesign.labelsPerRow; labelIndex++) {

            labelBounds.set(left, 0, left + labelDesign.width, labelDesign.height);
            draw(canvas, labelIndex, labelBounds);
            left = left + labelDesign.width + labelDesign.gapWidth;
        }

        // Monochrome processing works on this bitmap before any rotation; rotation then returns a
        // new bitmap.
        ImageUtil.processMonochromeBitmap(bitmap);
        return labelDesign.rotateOnPrint ? rotateBitmap90(bitmap) : bitmap;
    }

    private void draw(Canvas canvas, int labelIndex, Rect bounds) {

        if (dataProvider != null) {

            // Texts differ in length from label to label, so with pushing rows the layout is
            // recomputed for each label index before its fields are drawn.
            if (hasPushingRows)
                calculateFieldsDimensions(labelIndex);

            for (LabelDesignField field : fields) {

                if (field instanceof LabelDesignText) {

                    LabelDesignText labelDesignText = (LabelDesignText) field;
                    // With pushing rows, calculateFieldsDimensions above has already filled the
                    // text for this label.
                    if (!hasPushingRows)
                        fillText(labelDesignText, labelIndex);

                    // Plain text, and any QR field whose text is null or empty, go through the
                    // normal text draw; only a QR field with text becomes a generated code.
                    if (!labelDesignText.isQR || labelDesignText.text == null || labelDesignText.text.isEmpty())
                        labelDesignText.draw(canvas, bounds, textPaint);
                    else {
                        try {
                            // The code bitmap is the field's bounds less a scaled margin on every
                            // side, and the same margin is passed to drawQR so the code sits
                            // inside it.
                            int margin = ScreenHelper.scale(10);
                            int width = labelDesignText.bounds.width() - (margin * 2);
                            int height = labelDesignText.bounds.height() - (margin * 2);
                            Bitmap bitmapText = BarcodeGenerator.generateBarcode(barcodeFacade, BarcodeType.QR, labelDesignText.text, width, height);
                            if (bitmapText != null)
                                labelDesignText.drawQR(canvas, bounds, bitmapText, margin);
                        } catch (Exception error) {
                            // A failure only prints to the console; this field is skipped and the
                            // remaining fields are still drawn.
                            System.out.println("HIOPOS > Error al generar el bitmap del texto");
                        }
                    }
                } else if (field instanceof LabelDesignBarcode) {
                    LabelDesignBarcode designBarcode = (LabelDesignBarcode) field;
                    try {
                        int margin = ScreenHelper.scale(10);
                        int width = designBarcode.bounds.width() - (margin * 2);
                        int height = designBarcode.bounds.height() - (margin * 2);
                        // The provider chooses this label's value from the field type and renders
                        // it at the reduced size, with or without digits.
                        Bitmap bitmapBarcode = dataProvider.getBarcodeBitmap(labelIndex, barcodeFacade, designBarcode.fieldType, designBarcode.barcodeType, width, height, designBarcode.showDigits);
                        if (bitmapBarcode != null)
                            designBarcode.draw(canvas, bounds, bitmapBarcode, margin);
                    } catch (Exception error) {
                        System.out.println("HIOPOS > Error al generar el bitmap del codigo de barras");
                    }
                } else if (field instanceof LabelDesignScaleBarcode) {
                    LabelDesignScaleBarcode designScaleBarcode = (LabelDesignScaleBarcode) field;
                    int margin = ScreenHelper.scale(10);
                    int width = designScaleBarcode.bounds.width() - (margin * 2);
                    int height = designScaleBarcode.bounds.height() - (margin * 2);
                    try {
                        // Scale barcodes are built from the field's template and decimals instead
                        // of a plain field value, with the same margin rule as other barcodes.
                        Bitmap bitmapBarcode = dataProvider.getScaleBarcodeBitmap(labelIndex,
                                barcodeFacade,
                                designScaleBarcode.getTemplate(),
                                designScaleBarcode.decimals,
                                designScaleBarcode.barcodeType,
                                width,
                                height,
                                designScaleBarcode.showDigits);
                        if (bitmapBarcode != null)
                            designScaleBarcode.draw(canvas, bounds, bitmapBarcode, margin);
                    } catch (Exception error) {
                        System.out.println("HIOPOS > Error al generar el bitmap del codigo de barras");
                    }
                } else if (field instanceof LabelDesignImage) {
                    LabelDesignImage labelDesignImage = (LabelDesignImage) field;
                    // left and top start as the margins, which is the offset kept for left or top
                    // alignment; center and right or bottom replace them. Example: bounds width
                    // 200, bitmap 120, margin 10 gives left 10, centered 40, right 70.
                    int left = ScreenHelper.scale(10);
                    int top = ScreenHelper.scale(10);
                    int maxWidth = labelDesignImage.bounds.width() - (2 * left);
                    int maxHeight = labelDesignImage.bounds.height() - (2 * top);

                    Bitmap bitmap = null;
                    // For fieldType 2 the image stored in the design is scaled; any other type
                    // asks the provider for this label's image within the same maximum size.
                    if (field.fieldType == 2)
                        bitmap = dataProvider.scaleBitmap(labelDesignImage.image, maxWidth, maxHeight);
                    else
                        bitmap = dataProvider.getBitmap(labelIndex, labelDesignImage.fieldType, maxWidth, maxHeight);

                    if (bitmap != null) {
                        if (labelDesignImage.horizontalAlignment == Alignment.CENTER)
                            left = (labelDesignImage.bounds.width() - bitmap.getWidth()) / 2;
                        else if (labelDesignImage.horizontalAlignment == Alignment.RIGHT)
                            left = labelDesignImage.bounds.width() - bitmap.getWidth() - left;

                        if (labelDesignImage.verticalAlignment == VAlignment.CENTER)
                            top = (labelDesignImage.bounds.height() - bitmap.getHeight()) / 2;
                        else if (labelDesignImage.verticalAlignment == VAlignment.BOTTOM)
                            top = labelDesignImage.bounds.height() - bitmap.getHeight() - top;

                        labelDesignImage.draw(canvas, bounds, bitmap, left, top);
                    }
                } else if (field instanceof LabelDesignNutritionTable) {
                    LabelDesignNutritionTable labelDesignNutritionTable = (LabelDesignNutritionTable) field;
                    // The nutrition list for this label is kept on the field, and the table is
                    // generated 10 pixels smaller each way and drawn with a 5 pixel offset, so it
                    // is inset by 5 on each side. These pixels are not scaled, unlike the margins
                    // above.
                    labelDesignNutritionTable.nutritionInfoList = dataProvider.getNutritionInfo(labelIndex);
                    double unitWeight = dataProvider.getUnitWeight(labelIndex);
                    int width = labelDesignNutritionTable.bounds.width() - 10;
                    int height = labelDesignNutritionTable.bounds.height() - 10;
                    Bitmap nutritionInfoTableBitmap = nutritionInfoTable.generateBitmap(width, height, labelDesignNutritionTable.nutritionInfoList, unitWeight, labelDesignNutritionTable.show100Column, labelDesignNutritionTable.showUnitColumn, labelDesignNutritionTable.showPercentageColumn);
                    if (nutritionInfoTableBitmap != null)
                        labelDesignNutritionTable.draw(canvas, bounds, nutritionInfoTableBitmap, 5);
                }
            }
        }
    }

    private LabelColumn getColumn(int columnIndex) {
        // An index past the last column returns a column built from zeros instead of throwing.
        if (columns.size() > columnIndex)
            return columns.get(columnIndex);
        return new LabelColumn(0, 0, 0);
    }
    private void calculateLabelFieldBounds(LabelDesignField labelField) {
        // Bounds start as the start column's left and right and the start row's top and bottom,
        // then widen to the last spanned column and row. Example: columnIndex 1 with columnSpan 3
        // takes its right edge from column 3.
        LabelColumn column = getColumn(labelField.columnIndex);
        int left = column.left;
        int right = column.right;

        LabelRow row = rows.getRow(labelField.rowIndex);
        int top = row.top;
        int bottom = row.bottom;

        if (labelField.columnSpan > 1) {
            LabelColumn finalColumn = getColumn(labelField.columnIndex + (labelField.columnSpan - 1));
            // If the end column has no positive right edge, as with the zero column for an index
            // out of range, the start column's right edge is kept.
            if (finalColumn.right > 0)
                right = finalColumn.right;
        }

        if (labelField.rowSpan > 1) {
            int finalRowIndex = labelField.rowIndex + (labelField.rowSpan - 1);
            LabelRow finalRow = rows.getRow(finalRowIndex);
            // Likewise, an end row without a positive bottom leaves the start row's bottom in
            // place.
            if (finalRow.bottom > 0)
                bottom = finalRow.bottom;
        }

        labelField.bounds.set(left, top, right, bottom);
    }

    private Bitmap rotateBitmap90(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Rotating by 90 degrees swaps width and height; createBitmap with filtering returns a new
        // bitmap.
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
