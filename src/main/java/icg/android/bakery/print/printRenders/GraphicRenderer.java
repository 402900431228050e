/*
 * Draws print-model elements onto a white RGB_565 bitmap from top to bottom: separator lines,
 * single text lines, and table rows with their extra and child rows. It then hands the result back
 * as black-and-white pixel data. The field y is a shared cursor that marks the top of the next
 * free row. Each render path first calls ensureSpace for the height it needs, then draws at y,
 * then moves y down. ensureSpace can swap in a taller bitmap and canvas, so drawing must always go
 * through the fields and never through a saved reference. finalizeOutput trims the bitmap to y
 * plus a margin and returns the pixels.
 */
package icg.android.bakery.print.printRenders;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.appStyles.AppFont;
import icg.android.bakery.print.model.ChildDataRow;
import icg.android.bakery.print.model.ExtraDataRow;
import icg.android.bakery.print.model.IPrintDataContext;
import icg.android.bakery.print.model.IPrintDatasource;
import icg.android.bakery.print.model.IPrintRender;
import icg.android.bakery.print.model.PrintCell;
import icg.android.bakery.print.model.PrintDataRows;
import icg.android.bakery.print.model.PrintLine;
import icg.android.bakery.print.model.PrintTable;
import icg.android.bakery.print.model.PrintTextLine;
import icg.android.bakery.print.model.TextSize;
import icg.android.document.print.document.DocumentGeneratorHelper;
import icg.android.imageutil.ImageUtil;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.image.ImageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GraphicRenderer implements IPrintRender {
    // ==============================
    // ================ FIELDS
    // ==============================

    private final int STROKE = DocumentGeneratorHelper.getScaled(2);
    /**
     * Scaled gap added below every text row. It is also the side inset for page-level text and the
     * bottom padding kept by finalizeOutput.
     */
    private final int MARGIN = DocumentGeneratorHelper.getScaled(10);
    /**
     * Scaled distance the cursor moves down after a separator line.
     */
    private final int LINE_HEIGHT = DocumentGeneratorHelper.getScaled(15);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final TextPaint linePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    /**
     * Bitmap width in pixels; every bitmap this class creates uses this width.
     */
    private final int horizontalDots;
    /**
     * Unscaled padding inside each side of a table cell, so each cell loses 8 pixels of drawable
     * width.
     */
    private final int MARGIN_CELL = 4;

    /**
     * Replaced whenever ensureSpace grows the bitmap or finalizeOutput crops it.
     */
    private Canvas canvas;
    private Bitmap image;
    /**
     * Pixel row where the top of the next element is drawn; it only ever increases.
     */
    private int y;

    // ==============================
    // ================ INIT
    // ==============================

    public GraphicRenderer(int imageWidth) {
        // A width of zero or less falls back to 512 dots.
        this.horizontalDots = imageWidth > 0 ? imageWidth : 512;
        // Starts 300 pixels tall; ensureSpace doubles this height as content is added.
        this.image = Bitmap.createBitmap(this.horizontalDots, 300, Bitmap.Config.RGB_565);
        this.canvas = new Canvas(this.image);
        // White fill, so any area left undrawn stays blank paper after the black-and-white
        // conversion.
        this.canvas.drawColor(0xFFFFFFFF);
        this.y = 0;

        // Texto
        this.textPaint.setTypeface(AppFont.PMedium38.typeface);
        // Base paint. buildTextPaint copies it for each cell, so its size, bold flag and alignment
        // are the defaults when a model value is null.
        this.textPaint.setTextSize(this.getTextSize(TextSize.NORMAL));
        this.textPaint.setFakeBoldText(false);

        // Línea horizontal
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(this.STROKE);
    }

    // ==============================
    // ================ MODEL
    // ==============================

    @Override
    public void render(PrintLine line) {
        // The rule is drawn at the current y and the cursor then drops by LINE_HEIGHT, so the next
        // element starts below the rule.
        this.ensureSpace(this.STROKE + this.LINE_HEIGHT);
        this.canvas.drawLine(0, this.y, this.horizontalDots, this.y, this.linePaint);
        this.y += this.LINE_HEIGHT;
    }

    @Override
    public void render(PrintTextLine textLine) {
        String text = textLine.getText();
        // Empty or null text draws nothing and leaves y unchanged.
        if (text == null || text.isEmpty())
            return;
        TextPaint textPaint = this.buildTextPaint(textLine.getTextSize(), textLine.getAlignment(), textLine.isBold());
        int height = this.getHeight(textPaint);
        this.ensureSpace(height + this.MARGIN);
        // getTextStart returns the anchor that matches the paint's Align: the left margin, the
        // page centre, or the right margin.
        this.canvas.drawText(text, this.getTextStart(textLine.getAlignment()), this.getBasile(textPaint), textPaint);
        // Example: with ascent -20 and descent 5 the height is 25, so y advances by 25 + MARGIN.
        this.y += height + this.MARGIN;
    }

    @Override
    public void render(PrintDataRows dataRows) {
        PrintTable printTable = dataRows.getTable();
        // The table is built for the full page width before any cell start or size is read.
        printTable.build(this.horizontalDots);

        List<Integer> columns = new ArrayList<>(dataRows.getCells().keySet());
        // Sorting the column keys makes cells draw, and heights resolve, in ascending column
        // order.
        Collections.sort(columns);

        IPrintDatasource datasource = dataRows.getDatasource();
        // Without a datasource, one row is drawn from the cells' own text. Extras get no record,
        // and child rows get the data context so they can build their own source.
        if (datasource == null) {
            this.renderDataRowLine(dataRows, printTable, columns);
            this.renderExtrasDataRow(dataRows.getExtraDataRow(), null);
            this.renderChildDataRows(dataRows.getChildren(), null, dataRows.getDatacontext());
            return;
        }
        // An empty datasource draws nothing at all, including the extras and child rows.
        if (datasource.isEmpty())
            return;

        datasource.first();
        // One pass per record. Each record draws its main row, its extra rows, then child rows
        // built from that same parent record.
        do {
            this.renderDataRowLine(dataRows, printTable, columns);
            this.renderExtrasDataRow(dataRows.getExtraDataRow(), datasource);
            this.renderChildDataRows(dataRows.getChildren(), datasource, null);
        } while (datasource.next());
    }

    private void renderDataRowLine(PrintDataRows printDataRows, PrintTable printTable, List<Integer> columns) {
        // All cells share one row height, the tallest font among them. Each cell still sets its
        // own baseline from its own ascent, so mixed sizes line up at their tops at y.
        int textHeight = this.resolveRowHeight(printDataRows, columns, printTable);
        this.ensureSpace(textHeight + this.MARGIN);

        for (Integer column : columns) {
            PrintCell<?> cell = printDataRows.getCell(column);
            if (cell == null)
                continue;

            // A span below 1 is treated as a single column.
            int span = Math.max(1, printDataRows.getColumnSpan(column));
            int xStart = printTable.getCellStart(column) + this.MARGIN_CELL;
            // Example: a cell size of 120 leaves 120 - 8 = 112 pixels for text; when no width is
            // left the cell is skipped.
            int cellWidth = printTable.getCellSize(column, span) - (2 * this.MARGIN_CELL);
            if (cellWidth <= 0)
                continue;

            // A cell's own alignment overrides the column alignment, and the same choice sets the
            // paint's Align and the x anchor.
            Alignment alignment = cell.getAlignment() != null ? cell.getAlignment() : printTable.getColumnAlignment(column);
            TextPaint textPaint = this.buildTextPaint(cell.getTextSize(), alignment, cell.isBold());
            String text = printDataRows.getText(column);

            // Null text becomes empty, so nothing is drawn for that cell, but the row still takes
            // its height.
            text = this.ellipsize(textPaint, text != null ? text : "", cellWidth);
            int drawX = this.resolveAligned(xStart, cellWidth, alignment);
            this.canvas.drawText(text, drawX, this.getBasile(textPaint), textPaint);
        }
        // Main rows always advance the cursor, even if every cell was empty.
        this.y += textHeight + this.MARGIN;
    }

    private void renderExtrasDataRow(List<ExtraDataRow> extraDataRows, IPrintDatasource datasource) {
        if (extraDataRows == null || extraDataRows.isEmpty())
            return;
        for (ExtraDataRow row : extraDataRows)
            this.renderExtraDataRow(row, datasource);
    }

    private void renderExtraDataRow(ExtraDataRow extraDataRow, IPrintDatasource datasource) {
        // A null extra row, or one without a table, is skipped.
        PrintTable printTable = extraDataRow == null ? null : extraDataRow.table;
        if (printTable == null)
            return;

        printTable.build(this.horizontalDots);

        List<Integer> columns = new ArrayList<>(extraDataRow.getCells().keySet());
        Collections.sort(columns);

        int textHeight = this.resolveExtraRowHeight(extraDataRow, columns, printTable);
        this.ensureSpace(textHeight + this.MARGIN);

        // Set only once a cell really draws text. Without it the row gives up its space, though
        // ensureSpace may already have grown the bitmap.
        boolean hasContent = false;
        for (Integer column : columns) {
            // Whether to skip is decided per column and against the current record, which is null
            // when there is no datasource.
            if (extraDataRow.shouldSkipCell(column, datasource))
                continue;

            int span = Math.max(1, extraDataRow.getColumnSpan(column));
            int xStart = printTable.getCellStart(column) + this.MARGIN_CELL;
            int cellWidth = printTable.getCellSize(column, span) - (this.MARGIN_CELL * 2);
            if (cellWidth <= 0)
                continue;

            String text = extraDataRow.getText(column, datasource);
            if (text == null || text.isEmpty())
                continue;

            Alignment alignment = extraDataRow.getAlignment(column) != null ? extraDataRow.getAlignment(column) : printTable.getColumnAlignment(column);
            TextPaint textPaint = this.buildTextPaint(extraDataRow.getTextSize(column), alignment, extraDataRow.isBold(column));
            text = this.ellipsize(textPaint, text, cellWidth);
            // ellipsize returns empty when not even one character plus the ellipsis fits.
            if (text.isEmpty())
                continue;

            hasContent = true;
            int drawX = this.resolveAligned(xStart, cellWidth, alignment);
            this.canvas.drawText(text, drawX, this.getBasile(textPaint), textPaint);
        }

        if (!hasContent)
            return;

        this.y += textHeight + this.MARGIN;
    }

    private void renderChildDataRows(List<ChildDataRow> childDataRows, IPrintDatasource datasource, IPrintDataContext datacontext) {
        if (childDataRows == null || childDataRows.isEmpty())
            return;
        for (ChildDataRow row : childDataRows)
            this.renderChildDataRow(row, datasource, datacontext);
    }

    private void renderChildDataRow(ChildDataRow childDataRow, IPrintDatasource parentDatasource, IPrintDataContext datacontext) {
        PrintTable printTable = childDataRow == null ? null : childDataRow.table;
        if (printTable == null)
            return;

        printTable.build(this.horizontalDots);

        List<Integer> columns = new ArrayList<>(childDataRow.getCells().keySet());
        Collections.sort(columns);

        // The child source comes from the parent's current record. In the no-datasource case it
        // comes from the data context instead.
        IPrintDatasource datasource = childDataRow.buildDatasource(parentDatasource, datacontext);
        if (datasource == null || datasource.isEmpty())
            return;

        datasource.first();
        do {
            // Recomputed for each record, although the result depends only on the cell styles.
            int textHeight = this.resolveChildRowHeight(childDataRow, columns, printTable);
            this.ensureSpace(textHeight + this.MARGIN);

            boolean hasContent = false;
            for (Integer column : columns) {
                int span = Math.max(1, childDataRow.getColumnSpan(column));
                int xStart = printTable.getCellStart(column) + this.MARGIN_CELL;
                int cellWidth = printTable.getCellSize(column, span) - (this.MARGIN_CELL * 2);
                if (cellWidth <= 0)
                    continue;

                String text = childDataRow.getText(column, datasource);
                if (text == null || text.isEmpty())
                    continue;

                Alignment alignment = childDataRow.getAlignment(column) != null ? childDataRow.getAlignment(column) : printTable.getColumnAlignment(column);
                TextPaint textPaint = this.buildTextPaint(childDataRow.getTextSize(column), alignment, childDataRow.isBold(column));
                text = this.ellipsize(textPaint, text, cellWidth);
                if (text.isEmpty())
                    continue;

                hasContent = true;
                int drawX = this.resolveAligned(xStart, cellWidth, alignment);
                this.canvas.drawText(text, drawX, this.getBasile(textPaint), textPaint);
            }

            // Inside do-while, continue jumps to datasource.next(), so a child record with no
            // drawn text takes no vertical space.
            if (!hasContent)
                continue;

            this.y += textHeight + this.MARGIN;
        } while (datasource.next());
    }

    // ==============================
    // ================ UTILS
    // ==============================

    private void ensureSpace(int requiredHeight) {
        int neededHeight = this.y + requiredHeight;
        // No growth is needed while the element still fits inside the current height.
        if (neededHeight <= this.image.getHeight())
            return;
        int newHeight = this.image.getHeight();
        // Example: height 300, y 290, need 40 gives 330, so the height doubles once to 600.
        while (newHeight < neededHeight)
            newHeight *= 2;

        Bitmap newImage = Bitmap.createBitmap(this.horizontalDots, newHeight, Bitmap.Config.RGB_565);
        Canvas newCanvas = new Canvas(newImage);
        newCanvas.drawColor(0xFFFFFFFF);
        // Old content is copied to the top of the taller white bitmap. The old bitmap is then
        // recycled, so any reference to it held elsewhere becomes unusable.
        newCanvas.drawBitmap(this.image, 0, 0, null);

        this.image.recycle();
        this.image = newImage;
        this.canvas = newCanvas;
    }

    @Override
    public ImageInfo finalizeOutput() {
        // At least 1, because Bitmap.createBitmap rejects a zero height when nothing was rendered.
        int finalHeight = Math.max(this.y + this.MARGIN, 1);
        Bitmap finalImage = this.image;
        // Cropped only when the content is shorter than the bitmap. The crop is a new bitmap, so
        // the larger one can be recycled.
        if (finalHeight < this.image.getHeight()) {
            finalImage = Bitmap.createBitmap(this.image, 0, 0, this.horizontalDots, finalHeight);
            this.image.recycle();
            this.image = finalImage;
            this.canvas = new Canvas(this.image);
        }

        // The pixels are converted by ImageUtil with the value 200, and the reported size is that
        // of the cropped image.
        return new ImageInfo(ImageUtil.getBWImagePixels(finalImage, 200), finalImage.getWidth(), finalImage.getHeight());
    }

    private TextPaint buildTextPaint(TextSize textSize, Alignment alignment, Boolean isBold) {
        // A fresh copy per call, so per-cell size, bold and alignment never leak into the base
        // paint or into other cells.
        TextPaint textPaint = new TextPaint(this.textPaint);
        if (isBold != null)
            textPaint.setFakeBoldText(isBold);
        if (textSize != null)
            textPaint.setTextSize(this.getTextSize(textSize));
        if (alignment != null)
            textPaint.setTextAlign(this.getAling(alignment));
        return textPaint;
    }

    private int getTextStart(Alignment alignment) {
        switch (alignment) {
            case RIGHT:
                // Right-aligned page text ends MARGIN pixels before the right edge of the canvas.
                return this.canvas.getWidth() - this.MARGIN;
            case CENTER:
                return this.canvas.getWidth() / 2;
            default:
                return this.MARGIN;
        }
    }

    private int resolveAligned(int xStart, int cellWidth, Alignment alignment) {
        switch (alignment) {
            case RIGHT:
                // Example: xStart 104 and width 112 give a right anchor of 216, or 160 for a
                // centred one.
                return xStart + cellWidth;
            case CENTER:
                return xStart + (cellWidth / 2);
            default:
                return xStart;
        }
    }

    private Paint.Align getAling(Alignment alignment) {
        switch (alignment) {
            case RIGHT:
                return Paint.Align.RIGHT;
            case CENTER:
                return Paint.Align.CENTER;
            default:
                return Paint.Align.LEFT;
        }
    }

    /**
     * Returns NORMAL, 22, for any value other than BIG or EXTRA_BIG, scaled by the helper.
     */
    private int getTextSize(TextSize textSize) {
        switch (textSize) {
            case BIG:
                return DocumentGeneratorHelper.getAdjustedScaled(27);
            case EXTRA_BIG:
                return DocumentGeneratorHelper.getAdjustedScaled(37);
            case NORMAL:
            default:
                return DocumentGeneratorHelper.getAdjustedScaled(22);
        }
    }

    private int getHeight(TextPaint textPaint) {
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // Ascent is negative, so subtracting it gives the full line height from glyph top to
        // bottom.
        return metrics.descent - metrics.ascent;
    }

    private int getBasile(TextPaint textPaint) {
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // The baseline sits |ascent| below y, so the tops of the glyphs touch the cursor row.
        return this.y - metrics.ascent;
    }

    /**
     * Text that fits is returned unchanged. Otherwise the longest prefix that fits alongside the
     * ellipsis is kept, and the prefix is shortened one character at a time.
     */
    private String ellipsize(TextPaint textPaint, String text, float maxWidth) {
        if (text == null || text.isEmpty())
            return "";
        if (maxWidth <= 0)
            return "";
        if (textPaint.measureText(text) <= maxWidth)
            return text;

        String ellipsis = "\u2026";
        float ellipsisWidth = textPaint.measureText(ellipsis);
        int end = text.length();
        // Example: with maxWidth 100 and an ellipsis 10 wide, characters are dropped until the
        // prefix measures 90 or less.
        while (end > 0 && textPaint.measureText(text, 0, end) + ellipsisWidth > maxWidth)
            end--;

        if (end <= 0)
            return "";
        return text.substring(0, end) + ellipsis;
    }

    // ==============================
    // ================ UTILS - HEIGHT CALCULATION
    // ==============================

    private int resolveRowHeight(PrintDataRows printDataRows, List<Integer> columns, PrintTable printTable) {
        int maxHeight = 0;
        for (Integer column : columns) {
            PrintCell<?> cell = printDataRows.getCell(column);
            if (cell == null)
                continue;
            Alignment alignment = cell.getAlignment() != null ? cell.getAlignment() : printTable.getColumnAlignment(column);
            TextPaint textPaint = this.buildTextPaint(cell.getTextSize(), alignment, cell.isBold());
            maxHeight = Math.max(maxHeight, this.getHeight(textPaint));
        }
        // With no cells the row falls back to the base paint's height, so it still advances a
        // normal text line.
        return maxHeight > 0 ? maxHeight : this.getHeight(this.textPaint);
    }

    private int resolveExtraRowHeight(ExtraDataRow extraDataRow, List<Integer> columns, PrintTable printTable) {
        // Every column counts here, including cells later skipped or left empty, so a hidden
        // large-font cell can still make the row taller.
        int maxHeight = 0;
        for (Integer column : columns) {
            Alignment alignment = extraDataRow.getAlignment(column) != null ? extraDataRow.getAlignment(column) : printTable.getColumnAlignment(column);
            TextPaint textPaint = this.buildTextPaint(extraDataRow.getTextSize(column), alignment, extraDataRow.isBold(column));
            maxHeight = Math.max(maxHeight, this.getHeight(textPaint));
        }
        return maxHeight > 0 ? maxHeight : this.getHeight(this.textPaint);
    }

    private int resolveChildRowHeight(ChildDataRow childDataRow, List<Integer> columns, PrintTable printTable) {
        int maxHeight = 0;
        for (Integer column : columns) {
            // As with extra rows, the height follows each column's style and not its text, so
            // empty cells also count.
            Alignment alignment = childDataRow.getAlignment(column) != null ? childDataRow.getAlignment(column) : printTable.getColumnAlignment(column);
            TextPaint textPaint = this.buildTextPaint(childDataRow.getTextSize(column), alignment, childDataRow.isBold(column));
            maxHeight = Math.max(maxHeight, this.getHeight(textPaint));
        }
        return maxHeight > 0 ? maxHeight : this.getHeight(this.textPaint);
    }

    // ==============================
    // ================ END UTILS
    // ==============================
}
