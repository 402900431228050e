/*
 * Shows a label design scaled and centered in the view, with its column and row grid, a
 * placeholder box for each field, and arrow selectors above and to the left of the label that pick
 * a whole column or row by touch. setLayout stores the drawing area, and setLabelDesign must
 * follow it. setLabelDesign derives the scale factor from that area, converts the design's axis
 * offsets to view pixels, and builds the columns and rows from them. It then builds the selector
 * rectangles and each field's bounds from those cells. onDraw and onTouchEvent only read this
 * precomputed state; a tap on a selector stores its index, which the getters expose and onDraw
 * highlights.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import icg.android.bakery.controls.custom.CustomView;
import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class GridConfigView extends CustomView {

    private LabelDesign label;
    /**
     * Column and row cells in view pixels, rebuilt on each non-null setLabelDesign call and left
     * null until then.
     */
    public List<LabelColumn> columns;
    public List<LabelRow> rows;
    /**
     * Parallel to columns and rows: entry i sits above column i or to the left of row i, so a
     * hit's list index is the cell index.
     */
    public List<Rect> columnSelectorBounds;
    public List<Rect> rowSelectorBounds;
    private final Paint backPaint;
    private final Paint linePaint;
    private final int outColor = -2105377;
    /**
     * Axis offsets from the label's top-left corner, already multiplied by scaleFactor and
     * truncated to int; onDraw iterates them, so setLabelDesign must have set them before the
     * first draw.
     */
    private List<Integer> columnAxes;
    private List<Integer> rowAxes;
    private int radius = ScreenHelper.scale(5);
    private int labelRadius = ScreenHelper.scale(12);
    private float scaleFactor = 1f;
    /**
     * Gap in scaled pixels kept between the label and each edge of the view when fitting it.
     */
    private int pageMargin = ScreenHelper.scale(70);
    private RectF canvasBounds = new RectF();
    private RectF labelBounds = new RectF();
    private List<LabelDesignDummy> fields;
    /**
     * -1 means nothing selected; otherwise the index of the tapped row, read back through
     * getSelectedRowIndex.
     */
    private int selecteddRow = -1;
    private int selectedColumn = -1;
    private Bitmap downBitmap;
    private Bitmap rightBitmap;


    public GridConfigView(Context context) {
        super(context);
        columnSelectorBounds = new ArrayList<>();
        rowSelectorBounds = new ArrayList<>();
        fields = new ArrayList<>();
        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f);

        // Bitmaps
        downBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.arrow_bottom_green);
        rightBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.arrow_right_green);
    }

    @Override
    public void setLayout(Rect bounds) {
        super.setLayout(bounds);
        // Only the size is kept, with the origin at zero, because drawing uses the view's own
        // coordinates; setLabelDesign reads this, so layout has to come first for the fit to be
        // right.
        canvasBounds.set(0, 0, bounds.width(), bounds.height());
    }

    public void setLabelDesign(LabelDesign labelDesign){
        this.label = labelDesign;
        if (label != null) {
            // Example: a 1000x800 view and a 400x300 label give min(860/400, 660/300) = 2.15, so
            // the label is drawn 860x645.
            scaleFactor = calculateScaleFactor(label.width, label.height, canvasBounds.width(), canvasBounds.height(), pageMargin);
            float scaledWidth = label.width * scaleFactor;
            float scaledHeight = label.height * scaleFactor;
            // Centering with the numbers above: left = (1000-860)/2 = 70 and top = (800-645)/2 =
            // 77.5.
            float left = (canvasBounds.width() - scaledWidth) / 2f;
            float top = (canvasBounds.height() - scaledHeight) / 2f;
            labelBounds.set(left, top, left + scaledWidth, top + scaledHeight);

            // Offsets stay relative to the label origin, not the view; the int cast truncates, so
            // an axis at 10 with factor 2.15 lands at 21.
            columnAxes = label.getColumnAxes().stream().map(columnAxe -> (int)(columnAxe * scaleFactor)).collect(Collectors.toList());
            rowAxes = label.getRowAxes().stream().map(rowAxe -> (int)(rowAxe * scaleFactor)).collect(Collectors.toList());

            // Cells are built before the selectors and field bounds because both of those read
            // columns and rows.
            columns = getLabelColumnsFromAxes(labelBounds);
            rows = getLabelRowsFromAxes(labelBounds);
            columnSelectorBounds.clear();
            columnSelectorBounds.addAll(calculateColumnSelectorBounds(columns));
            rowSelectorBounds.clear();
            rowSelectorBounds.addAll(calculateRowlectorBounds(rows));
            // Old indices may not exist in the new grid, so both selections are reset.
            selectedColumn = -1;
            selecteddRow = -1;

            fields.clear();
            for (LabelField field : label.getLabelFields()) {
                // The lookup result goes straight into LabelDesignDummy, which reads its
                // description, so each field's type and attribute pair must resolve to metadata.
                LabelMetadata fieldMetadata = LabelMetadataList.INSTANCE.getFieldMetadata(field.labelFieldType, field.attributeId);
                LabelDesignDummy labelDesignField = new LabelDesignDummy(field,  fieldMetadata);
                // Written into the Rect the field already owns rather than replacing it.
                labelDesignField.bounds.set(calculateLabelFieldBounds(labelDesignField));

                fields.add(labelDesignField);
            }
        }
        // Also redraws for a null design, in which case the previous grid and fields stay as they
        // were.
        invalidate();
    }

    private List<Rect> calculateColumnSelectorBounds(List<LabelColumn> labelColumns){
        List<Rect> columnBounds = new ArrayList<>();
        for(LabelColumn labelColumn : labelColumns){
            // A band from 60 to 5 scaled pixels above the label, as wide as the column; onDraw
            // centers a down arrow in it.
            columnBounds.add(new Rect(labelColumn.left, (int)labelBounds.top - ScreenHelper.scale(60), labelColumn.right, (int)labelBounds.top - ScreenHelper.scale(5)));
        }
        return columnBounds;
    }

    private List<Rect> calculateRowlectorBounds(List<LabelRow> rowFields){
        List<Rect> rowBounds = new ArrayList<>();
        for(LabelRow row : rowFields){
            // The matching band to the left of the label, as tall as the row.
            rowBounds.add(new Rect((int)labelBounds.left - ScreenHelper.scale(60), row.top, (int)labelBounds.left - ScreenHelper.scale(5), row.bottom));
        }
        return rowBounds;
    }

    /**
     * Starts from the single cell at columnIndex and rowIndex, then widens right and down to the
     * last spanned cell; an index at or past the end of the grid gets a zero cell from getColumn
     * or getRow, so those edges become 0.
     */
    public Rect calculateLabelFieldBounds(LabelDesignField labelField){
        int left = getColumn(labelField.columnIndex).left;
        int right = getColumn(labelField.columnIndex).right;
        int top = getRow(labelField.rowIndex).top;
        int bottom = getRow(labelField.rowIndex).bottom;

        if(labelField.columnSpan > 1){
            int lastColumnIndex = labelField.columnIndex + (labelField.columnSpan - 1);
            // A span running past the grid yields a zero column, so this check keeps the first
            // column's right edge; e.g. index 1 with span 3 on a three-column grid asks for column
            // 3, gets right 0, and stays one column wide.
            if(getColumn(lastColumnIndex).right > 0) {
                right = getColumn(lastColumnIndex).right;
            }
        }
        if(labelField.rowSpan > 1){
            int lastRowIndex = labelField.rowIndex + (labelField.rowSpan - 1);
            if(getRow(lastRowIndex).bottom > 0) {
                bottom = getRow(lastRowIndex).bottom;
            }
        }

        return new Rect(left, top, right, bottom);
    }

    /**
     * Turns n axis offsets into n+1 adjacent columns: the first runs from the label's left edge to
     * the first axis, each next one from an axis to the following axis, and the last from the
     * final axis to the right edge. Example: left 100, right 400, axes [50, 150] give [100,150],
     * [150,250], [250,400].
     */
    private List<LabelColumn> getLabelColumnsFromAxes(RectF labelBounds){
        List<LabelColumn> labelColumns = new ArrayList<>();
        int iX = (int)labelBounds.left;
        int index = 0;
        if(columnAxes.size() > 0){
            Integer axe;
            Integer nextAxe;
            for(Integer axis : columnAxes){
                axe = axis;
                // Only the first pass adds the leading column, which is why one axis yields two
                // columns.
                if(index == 0){
                    labelColumns.add(new LabelColumn(index, iX, iX + axe));
                }
                index++;
                if(columnAxes.size() > index)
                {
                    nextAxe = columnAxes.get(index);
                }else{
                    nextAxe = null;
                }
                // No following axis, so this column runs to the label's right edge.
                if(nextAxe == null){
                    labelColumns.add(new LabelColumn(index, iX + axe, (int)labelBounds.right));
                }else{
                    labelColumns.add(new LabelColumn(index, iX + axe, iX + nextAxe));
                }
            }
        }else{
            // With no axes the whole label width is one column.
            labelColumns.add(new LabelColumn(0, iX, (int)labelBounds.right));
        }
        return labelColumns;
    }

    /**
     * Same split as columns. With no axes there is one row across the whole label.
     */
    private List<LabelRow> getLabelRowsFromAxes(RectF labelBounds){
        List<LabelRow> labelRows = new ArrayList<>();
        int iY = (int)labelBounds.top;
        int index = 0;
        Integer axe;
        Integer nextAxe;
        // Each offset is added to the label's top, giving n+1 rows for n axes.
        for(Integer axis : rowAxes){
            axe = axis;
            if(index == 0){
                labelRows.add(new LabelRow(index, iY, iY + axe));
            }
            index++;
            if(rowAxes.size() > index)
            {
                nextAxe = rowAxes.get(index);
            }else{
                nextAxe = null;
            }
            if(nextAxe == null){
                labelRows.add(new LabelRow(index, iY + axe, (int)labelBounds.bottom));
            }else{
                labelRows.add(new LabelRow(index, iY + axe, iY + nextAxe));
            }
        }
        if(rowAxes.isEmpty()){
            labelRows.add(new LabelRow(0, iY, (int)labelBounds.bottom));
        }
        return labelRows;
    }

    /**
     * An index at or past the list size returns a fresh zero column at 0 instead of throwing,
     * which calculateLabelFieldBounds relies on.
     */
    private LabelColumn getColumn(int columnId){
        if(columns.size() > columnId){
            return columns.get(columnId);
        }

        return new LabelColumn(0, 0, 0);
    }

    private LabelRow getRow(int rowId){
        if(rows.size() > rowId){
            return rows.get(rowId);
        }

        return new LabelRow(0, 0, 0);
    }

    /**
     * Fits the image into the canvas minus the margin on both sides, keeping its aspect ratio by
     * taking the smaller of the two axis ratios.
     */
    public  float calculateScaleFactor(float imageWidth, float imageHeight, float canvasWidth, float canvasHeight, float margin) {
        float scaleX = (canvasWidth - 2 * margin) / imageWidth;
        float scaleY = (canvasHeight - 2 * margin) / imageHeight;
        return Math.min(scaleX, scaleY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        System.out.println("HIOPOS > On Draw ");
        super.onDraw(canvas);
        // Fills the whole view first so everything outside the label keeps this color; later steps
        // paint over it.
        canvas.drawColor(outColor);

        // Background
        backPaint.setColor(Color.WHITE);
        // White fill, then a gray outline on the same rounded rectangle.
        canvas.drawRoundRect(labelBounds, labelRadius, labelRadius, backPaint);
        linePaint.setColor(Color.GRAY);
        canvas.drawRoundRect(labelBounds, labelRadius, labelRadius, linePaint);

        linePaint.setColor(-5592406);
        for(int columnAxe : columnAxes){
            // Column lines start 50 scaled pixels above the label so they reach into the selector
            // band.
            canvas.drawLine(labelBounds.left + columnAxe, labelBounds.top - ScreenHelper.scale(50),labelBounds.left + columnAxe, labelBounds.bottom,  linePaint);
        }
        for(int rowAxe : rowAxes){
            // Row lines likewise extend 50 scaled pixels left into the row selector band.
            canvas.drawLine(labelBounds.left - ScreenHelper.scale(50), labelBounds.top + rowAxe, labelBounds.right, labelBounds.top + rowAxe,  linePaint);
        }

        //Fields
        for(LabelDesignDummy field : fields){
            // Fields are drawn over the grid lines; the highlights and selectors come after, so
            // they sit on top.
            field.draw(canvas);
        }

        //Selectors
        if(selectedColumn != -1){
            // The highlight color replaces backPaint's color, which is why the white is set again
            // at the start of each draw.
            drawSelectedColumn(canvas,selectedColumn, 0x201E95ED);
        }
        if(selecteddRow != -1){
            drawSelectedRow(canvas,selecteddRow, 0x201E95ED);
        }
        drawColumnSelectors(canvas);
        drawRowSelectors(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch gestures are declined by returning false.
        if (event.getPointerCount() > 1) {
            return false;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every press re-evaluates both selections, so a press outside all selectors
                // clears them to -1.
                selectedColumn = getColumnSelected(x, y);
                selecteddRow = getRowSelected(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:

                invalidate();
                break;
        }

        // Returning true keeps the view receiving the rest of the gesture.
        return true;

    }

    /**
     * Returns the index of the first column selector containing the point, or -1 if none does.
     */
    public int getColumnSelected(int x, int y){
        for (Rect rectToCheck : columnSelectorBounds) {
            if (rectToCheck.contains(x, y)) {
                return columnSelectorBounds.indexOf(rectToCheck);
            }
        }
        return -1;
    }

    public int getSelectedColumnIndex(){
        return selectedColumn;
    }

    public int getSelectedRowIndex(){
        return selecteddRow;
    }

    public int getRowSelected(int x, int y){
        for (Rect rectToCheck : rowSelectorBounds) {
            if (rectToCheck.contains(x, y)) {
                return rowSelectorBounds.indexOf(rectToCheck);
            }
        }
        return -1;
    }

    public void drawColumnSelectors(Canvas canvas){
        if(columnSelectorBounds != null){
            System.out.println("HIOPOS > Print Column selectors " + columnSelectorBounds.size());
            for(Rect bounds : columnSelectorBounds){
                // Each arrow is 40 scaled pixels wide, centered in its band.
                drawBitmapCentered(canvas, downBitmap,bounds,ScreenHelper.scale(40));
            }
        }
    }

    public void drawRowSelectors(Canvas canvas){
        if(rowSelectorBounds != null){
            System.out.println("HIOPOS > Print Row selectors " + rowSelectorBounds.size());
            for(Rect bounds : rowSelectorBounds){
                drawBitmapCentered(canvas, rightBitmap,bounds,ScreenHelper.scale(40));
            }
        }
    }

    /**
     * Scales the bitmap to the given width and keeps its aspect ratio for the height, then centers
     * it on the target; e.g. a 20x30 bitmap at size 40 becomes 40x60. The null source rectangle
     * draws the whole bitmap.
     */
    public void drawBitmapCentered(Canvas canvas, Bitmap bitmap, Rect targetRect, float imageSizePx) {
        float scale = imageSizePx / bitmap.getWidth();
        float width = imageSizePx;
        float height = scale * bitmap.getHeight();

        float left = targetRect.centerX() - width / 2f;
        float top = targetRect.centerY() - height / 2f;

        RectF destRectF = new RectF(left, top, left + width, top + height);
        canvas.drawBitmap(bitmap, null, destRectF, null);
    }

    private void drawSelectedColumn(Canvas canvas, int selectedColumnIndex, int color){
        backPaint.setColor(color);
        // Only indices inside the current column list are drawn; the fill spans the label's full
        // height.
        if(columns.size() > selectedColumnIndex){
            canvas.drawRect(columns.get(selectedColumnIndex).left, labelBounds.top, columns.get(selectedColumnIndex).right, labelBounds.bottom, backPaint);
        }
    }

    private void drawSelectedRow(Canvas canvas, int selectedRowIndex, int color){
        backPaint.setColor(color);
        if(rows.size() > selectedRowIndex){
            // Fills the selected row across the label's full width.
            canvas.drawRect(labelBounds.left, rows.get(selectedRowIndex).top, labelBounds.right, rows.get(selectedRowIndex).bottom, backPaint);
        }
    }

}
