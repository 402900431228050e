/*
 * Renders a label design into a printable bitmap. setLabelDesign turns the design's column and row
 * axes into grid cells, converts each label field into a typed design field according to its
 * metadata content type, and computes each field's pixel bounds from its cell and spans.
 * getLabelBitmap then paints every field onto a white canvas with content pulled from the data
 * provider, converts the result to monochrome and optionally rotates it. setLabelDesign must run
 * before getLabelBitmap, and with no data provider set the label stays blank.
 */
package icg.android.bakery.labelDesign.designFrame.labelDesignView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.bakery.controls.custom.NutritionInfoTable;
import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.android.bakery.labelDesign.model.LabelDataProvider;
import icg.android.controls.ScreenHelper;
import icg.android.imageutil.ImageUtil;
import icg.android.plugin.PluginProvider;
import icg.android.plugin.PluginType;
import icg.android.plugin.interfaces.IBarcodeFacade;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

import java.util.ArrayList;
import java.util.List;

public class LabelDrawer {
    private LabelDataProvider dataProvider;
    private LabelDesign labelDesign;
    /**
     * These lists are shared state: setLabelDesign refills fields in place but replaces columns
     * and rows with newly built lists, and every later draw and bounds lookup reads them.
     */
    public List<LabelColumn> columns;
    public List<LabelRow> rows;
    public List<LabelDesignField> fields;
    private final Paint linePaint;
    private final TextPaint textPaint;
    private final NutritionInfoTable nutritionInfoTable;
    private final IBarcodeFacade barcodeFacade;

    public LabelDrawer(Context context) {
        columns = new ArrayList<>();
        rows = new ArrayList<>();
        fields = new ArrayList<>();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f);
        linePaint.setColor(Color.BLACK);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        nutritionInfoTable = new NutritionInfoTable(context);
        // The barcode facade is fetched once here and passed into every barcode and scale-barcode
        // request to the data provider.
        this.barcodeFacade = (IBarcodeFacade) PluginProvider.getPluginInstance(PluginType.BARCODE_GENERATION);
    }

    public void setLabelDesign(LabelDesign labelDesign) {
        columns.clear();
        rows.clear();
        fields.clear();

        this.labelDesign = labelDesign;
        columns = getLabelColumnsFromAxes(labelDesign);
        rows = getLabelRowsFromAxes(labelDesign);

        // A field is dropped, and so never drawn, when its type has no metadata or its content
        // type is not one of the five handled cases.
        for (LabelField field : labelDesign.getLabelFields()) {
            LabelDesignField labelDesignField = null;
            LabelMetadata metadata = LabelMetadataList.INSTANCE.getFieldByType(field.labelFieldType);
            if (metadata != null) {
                // content types: 1 text, 3 image, 4 barcode, 5 nutrition table, 6 scale barcode
                switch (metadata.getContentType()) {
                    case 1:
                        labelDesignField = new LabelDesignText();
                        break;

                    case 4:
                        labelDesignField = new LabelDesignBarcode();
                        break;

                    case 3:
                        labelDesignField = new LabelDesignImage();
                        break;

                    case 6:
                        labelDesignField = new LabelDesignScaleBarcode();
                        break;

                    case 5:
                        labelDesignField = new LabelDesignNutritionTable();
                        break;
                }
                if (labelDesignField != null) {
                    labelDesignField.setProperties(field);
                    fields.add(labelDesignField);
                }
            }
        }

        // Bounds are computed only after every field is built and columns and rows are rebuilt,
        // because calculateLabelFieldBounds reads those lists through getColumn and getRow.
        for (LabelDesignField field : fields) {
            calculateLabelFieldBounds(field);
        }
    }

    public void setDataProvider(LabelDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public Bitmap getLabelBitmap() {
        // The bitmap is sized in pixels straight from the design's width and height; RGB_565
        // carries no alpha, so the white fill below is the background.
        Bitmap bmp = Bitmap.createBitmap(labelDesign.width, labelDesign.height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        // Monochrome conversion runs after all drawing, so it also covers anti-aliased text edges
        // and scaled images.
        ImageUtil.processMonochromeBitmap(bmp);

        if (labelDesign.rotateOnPrint)
            return rotateBitmap90(bmp);
        else
            return bmp;
    }

    private void draw(Canvas canvas) {
        for (LabelDesignField field : fields) {
            // Without a provider there is no content source, so each field is skipped and the
            // bitmap stays white.
            if (dataProvider == null)
                continue;

            if (field instanceof LabelDesignText) {
                LabelDesignText textField = (LabelDesignText) field;
                // field type 1 holds fixed text
                if (textField.fieldType != 1) {
                    // Amount fields ask the provider for text formatted with currency; other
                    // dynamic fields take plain text for their field type.
                    if (textField.isAmount)
                        textField.text = dataProvider.getTextWithCurrency(textField.fieldType);
                    else
                        textField.text = dataProvider.getText(textField.fieldType);
                }
                textField.draw(canvas, textPaint);
            } else if (field instanceof LabelDesignBarcode) {
                LabelDesignBarcode barcodeField = (LabelDesignBarcode) field;
                // The padding is taken off both sides: with bounds 200 wide and a padding of 10,
                // the barcode gets 180 pixels of width.
                int padding = ScreenHelper.scale(10);
                int availableWidth = barcodeField.bounds.width() - padding * 2;
                int availableHeight = barcodeField.bounds.height() - padding * 2;

                Bitmap barcodeBitmap = dataProvider.getBarcodeBitmap(barcodeFacade, barcodeField.fieldType, barcodeField.barcodeType, availableWidth, availableHeight, true);
                // A null bitmap from the provider leaves this field's area empty instead of
                // failing the whole label.
                if (barcodeBitmap != null)
                    barcodeField.draw(canvas, barcodeBitmap, padding);
            } else if (field instanceof LabelDesignScaleBarcode) {
                LabelDesignScaleBarcode barcodeField = (LabelDesignScaleBarcode) field;
                int padding = ScreenHelper.scale(10);
                int availableWidth = barcodeField.bounds.width() - padding * 2;
                int availableHeight = barcodeField.bounds.height() - padding * 2;

                Bitmap barcodeBitmap = dataProvider.getScaleBarcodeBitmap(barcodeFacade, barcodeField.template, barcodeField.decimals, availableWidth, availableHeight, true);
                if (barcodeBitmap != null)
                    barcodeField.draw(canvas, barcodeBitmap, padding);
            } else if (field instanceof LabelDesignImage) {
                LabelDesignImage labelImage = (LabelDesignImage) field;
                int padding = ScreenHelper.scale(10);
                int availableWidth = labelImage.bounds.width() - padding * 2;
                int availableHeight = labelImage.bounds.height() - padding * 2;

                Bitmap bitmap = null;
                // field type 2 holds a fixed image
                if (field.fieldType == 2)
                    bitmap = dataProvider.scaleBitmap(labelImage.image, availableWidth, availableHeight);
                else
                    bitmap = dataProvider.getBitmap(labelImage.fieldType, availableWidth, availableHeight);

                if (bitmap != null) {
                    int x = padding;
                    // Left and top alignment keep the padding inset, center ignores it, and right
                    // or bottom insets from the far edge: with bounds 200 wide and a bitmap 120
                    // wide, center gives x 40 and right gives 200 - 120 - 10 = 70.
                    if (labelImage.horizontalAlignment == Alignment.CENTER)
                        x = (labelImage.bounds.width() - bitmap.getWidth()) / 2;
                    else if (labelImage.horizontalAlignment == Alignment.RIGHT)
                        x = labelImage.bounds.width() - bitmap.getWidth() - padding;

                    int y = padding;
                    if (labelImage.verticalAlignment == VAlignment.CENTER)
                        y = (labelImage.bounds.height() - bitmap.getHeight()) / 2;
                    else if (labelImage.verticalAlignment == VAlignment.BOTTOM)
                        y = labelImage.bounds.height() - bitmap.getHeight() - padding;

                    labelImage.draw(canvas, bitmap, x, y);
                }
            } else if (field instanceof LabelDesignNutritionTable) {
                LabelDesignNutritionTable nutritionTable = (LabelDesignNutritionTable) field;
                // The provider's nutrition list is stored on the field before the shared table
                // renderer builds a bitmap from it.
                nutritionTable.nutritionInfoList = dataProvider.getNutritionInfo();
                // Unlike the other fields, this margin is a fixed 10 pixels, 5 per side, and is
                // not scaled, which matches the offset of 5 passed to draw.
                int availableWidth = nutritionTable.bounds.width() - 10;
                int availableHeight = nutritionTable.bounds.height() - 10;

                Bitmap tableBitmap = nutritionInfoTable.generateBitmap(availableWidth, availableHeight, nutritionTable.nutritionInfoList,
                        nutritionTable.show100Column, nutritionTable.showUnitColumn, nutritionTable.showPercentageColumn);
                if (tableBitmap != null)
                    nutritionTable.draw(canvas, tableBitmap, 5);
            }
        }

    }

    /**
     * n axes give n + 1 columns: the first runs from the left offset to the first axis, the last
     * from the final axis to the width minus the right offset. With axes 100 and 250, leftOffset
     * 10, width 400 and rightOffset 10, this yields 10-100, 100-250 and 250-390. No axes give an
     * empty list.
     */
    private List<LabelColumn> getLabelColumnsFromAxes(LabelDesign labelDesign) {
        List<LabelColumn> columns = new ArrayList<>();
        int index = 0;
        for (Integer axisValue : labelDesign.getColumnAxes()) {
            if (index == 0)
                columns.add(new LabelColumn(index, labelDesign.leftOffset, axisValue));

            // The pre-increment both moves index on to the next axis and sets the index of the
            // column being added, so the column indexes run 0 to n.
            Integer nextAxisValue = (labelDesign.getColumnAxes().size() > ++index) ? labelDesign.getColumnAxes().get(index) : null;
            if (nextAxisValue == null)
                columns.add(new LabelColumn(index, axisValue, labelDesign.width - labelDesign.rightOffset));
            else
                columns.add(new LabelColumn(index, axisValue, nextAxisValue));
        }

        // Column edges are printed to standard output each time a design is set.
        for (LabelColumn column : columns)
            System.out.println("HIOPOS > Columna : " + column.left + " -  " + column.right);
        return columns;
    }

    private LabelColumn getColumn(int columnIndex) {
        // An out-of-range index yields an all-zero column, so the field gets zero-width bounds
        // instead of an exception.
        return (columns.size() > columnIndex) ? columns.get(columnIndex) : new LabelColumn(0, 0, 0);
    }

    /**
     * Rows follow the same scheme as columns, using the top and bottom offsets against the height:
     * n axes give n + 1 rows.
     */
    private List<LabelRow> getLabelRowsFromAxes(LabelDesign labelDesign) {
        List<LabelRow> rows = new ArrayList<>();
        int index = 0;
        for (Integer axisValue : labelDesign.getRowAxes()) {
            if (index == 0)
                rows.add(new LabelRow(index, labelDesign.topOffset, axisValue));

            int nextIndex = ++index;
            Integer nextAxisValue = (labelDesign.getRowAxes().size() > nextIndex) ? labelDesign.getRowAxes().get(index) : null;
            if (nextAxisValue == null)
                rows.add(new LabelRow(nextIndex, axisValue, labelDesign.height - labelDesign.bottomOffset));
            else
                rows.add(new LabelRow(nextIndex, axisValue, nextAxisValue));
        }

        for (LabelRow row : rows)
            System.out.println("HIOPOS > Fila: " + row.top + " -  " + row.bottom);
        return rows;
    }

    private LabelRow getRow(int rowIndex) {
        return (rows.size() > rowIndex) ? rows.get(rowIndex) : new LabelRow(0, 0, 0);
    }

    private void calculateLabelFieldBounds(LabelDesignField field) {
        LabelColumn column = getColumn(field.columnIndex);
        int left = column.left;
        int right = column.right;
        LabelRow row = getRow(field.rowIndex);
        int top = row.top;
        int bottom = row.bottom;

        // A span takes its right edge from the last spanned column, so index 0 with span 2 runs to
        // column 1's right edge. If that column is out of range, the zero placeholder fails the
        // check and the field keeps its single-cell width.
        if (field.columnSpan > 1) {
            LabelColumn spanColumn = getColumn(field.columnIndex + (field.columnSpan - 1));
            if (spanColumn.right > 0)
                right = spanColumn.right;
        }

        // Row spans work the same way: the bottom edge comes from the last spanned row, and a span
        // past the last row leaves the single-row height.
        if (field.rowSpan > 1) {
            LabelRow spanRow = getRow(field.rowIndex + (field.rowSpan - 1));
            if (spanRow.bottom > 0)
                bottom = spanRow.bottom;
        }

        // Bounds are absolute label coordinates, and the draw code later measures the available
        // space and image positions relative to them.
        field.bounds.set(left, top, right, bottom);
    }

    private Bitmap rotateBitmap90(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Rotating by 90 degrees swaps width and height, so a 400 by 300 label comes back as 300
        // by 400; the true flag turns on filtering while the bitmap is transformed.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
