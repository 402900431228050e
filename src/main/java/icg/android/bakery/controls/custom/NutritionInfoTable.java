/*
 * Draws a nutrition-facts grid with a title column and up to three value/measure column pairs (per
 * 100 g, per unit and percentage), and can also render itself into a scaled bitmap. Each cell is a
 * TableItem in one list, keyed by a column id and a row index. calculateDimensions turns those
 * keys into pixel bounds from the current widths and visibility flags, and both onDraw and touch
 * hit-testing read those bounds. setValues writes formatted numbers into the per-100 g cells and
 * derives the per-unit cells from the unit weight. A tap on an editable cell marks it pressed,
 * then selected, and reports the row's nutrient type to the listener.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Size;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.production.NutritionColumnType;
import icg.tpv.entities.production.NutritionInfo;
import icg.tpv.entities.production.NutritionInfoList;
import icg.tpv.entities.production.NutritionInfoType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NutritionInfoTable extends CustomView{

    /**
     * Row indexes double as vertical positions, because getRowTop multiplies them by rowHeight:
     * row 0 is the header and rows 1 to 9 hold nutrients. No title cell is created for row 2, so
     * the kcal row shows only values.
     */
    public static final int ROW_TITLE = 0;
    public static final int ROW_ENERGY_Kj = 1;
    public static final int ROW_ENERGY_KCal = 2;
    public static final int ROW_FAT = 3;
    public static final int ROW_SATURED_FAT = 4;
    public static final int ROW_CARBOHYDRATES = 5;
    public static final int ROW_SUGARS = 6;
    public static final int ROW_PROTEINS = 7;
    public static final int ROW_DIETARY_FIBER = 8;
    public static final int ROW_SALT  = 9;

    /**
     * Column ids are lookup keys, not pixel positions; getColumnLeft and getColumnWidth map them
     * to x offsets. The tens digit pairs each value column with its measure column.
     */
    public static final int COL_TITLE = 0;
    public static final int COL_VALUE_1 = 10; // 100gr
    public static final int COL_MEASURE_1 = 11;
    public static final int COL_VALUE_2 = 20; // Unit
    public static final int COL_MEASURE_2 = 21;
    public static final int COL_VALUE_3 = 30; // %
    public static final int COL_MEASURE_3 = 31;

    /**
     * Corner radius for the outer border and the cell boxes, plus the text insets used to place
     * baselines inside each box.
     */
    public final int RADIUS = ScreenHelper.scale(5);
    public final int TEXT_MARGIN_X = ScreenHelper.scale(7);
    public final int TEXT_MARGIN_Y = ScreenHelper.scale(5);

    private int titleColumnWidth;
    private int valueColumnWidth;
    private int measureColumnWidth;
    private int rowHeight;
    /**
     * Reused for the inset box of the item being drawn in onDraw, so no Rect is allocated per
     * item; its width also limits the ellipsized text.
     */
    private final Rect editBounds;
    /**
     * "0.###" prints at most three decimals and drops trailing zeros, so 5.0 shows as "5" and
     * 1.23456 as "1.235".
     */
    private final DecimalFormat df;
    /**
     * When false, the rounded boxes around editable cells, including the pressed and selected
     * fills, are not drawn; generateBitmap sets it false and does not set it back.
     */
    public boolean drawValuesLines;
    public boolean show100grColumn;
    public boolean showUnitColumn;
    public boolean showPercentageColumn;
    private NutritionInfoTableListener listener;
    private NutritionInfoList nutritionInfoList;
    /**
     * setValue fills the per-unit column only while this is above zero.
     */
    private double unitWeight;


    /**
     * One cell of the grid. Column and row locate it, bounds hold its pixel rectangle once
     * calculateDimensions has run, and the flags drive drawing and touch handling. The setters
     * return the item so construction can be chained.
     */
    private static class TableItem{
        public final Rect bounds;
        public int column;
        public int row;
        public String text;
        public Alignment textAlignment;
        public int textSize;
        public int textColor;
        public boolean isBold;
        public boolean isEditable;
        /**
         * isPressed lasts from ACTION_DOWN until the gesture ends; isSelected stays set until
         * another cell is selected.
         */
        public boolean isPressed;
        public boolean isSelected;

        public TableItem(int column, int row){
            this.bounds = new Rect();
            this.textAlignment = Alignment.LEFT;
            this.textSize = ScreenHelper.scale(17);
            this.textColor = Color.BLACK;
            this.isBold = false;
            this.column = column;
            this.row = row;
            this.isEditable = false;
        }

        public TableItem setEditable(boolean state){
            this.isEditable = state;
            return this;
        }

        public TableItem setText(String s){
            this.text = s;
            return this;
        }

        public NutritionInfoTable.TableItem setBold(boolean state){
            this.isBold = state;
            return this;
        }

        public NutritionInfoTable.TableItem setTextAlignment(Alignment alignment){
            this.textAlignment = alignment;
            return this;
        }
    }

    /**
     * Holds every cell (header, title, value and measure). Lookups scan it linearly, and
     * hit-testing returns the first editable match.
     */
    private final List<TableItem> items;
    private final Paint linePaint;
    private final TextPaint textPaint;
    private final Paint backPaint;
    /**
     * Item under the finger at ACTION_DOWN, compared with the item under ACTION_UP to decide
     * whether the gesture was a tap on it.
     */
    private TableItem pressedItem;


    /**
     * All bounds stay empty until calculateDimensions is called, so before that no cell text is
     * visible and no touch hits a cell.
     */
    public NutritionInfoTable(Context context) {
        super(context);

        this.titleColumnWidth = ScreenHelper.scale(290);
        this.valueColumnWidth = ScreenHelper.scale(145);
        this.measureColumnWidth = ScreenHelper.scale(50);
        this.rowHeight = ScreenHelper.scale(44);
        this.editBounds = new Rect();
        this.df = new DecimalFormat("0.###");
        this.drawValuesLines = true;
        this.show100grColumn = true;
        this.showUnitColumn = true;
        this.showPercentageColumn = true;
        this.items = new ArrayList<>();
        this.backPaint = new Paint();
        this.backPaint.setStyle(Paint.Style.FILL);
        this.linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.textPaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
        this.textPaint.setTextSize(ScreenHelper.scale(17));

        this.items.add(new TableItem(COL_TITLE, ROW_TITLE).setText(MsgCloud.getMessage("NutritionalInfo")).setBold(true));
        this.items.add(new TableItem(COL_TITLE, ROW_ENERGY_Kj).setText(MsgCloud.getMessage("EnergeticValue")).setBold(true));
        this.items.add(new TableItem(COL_TITLE, ROW_FAT).setText(MsgCloud.getMessage("Fat")).setBold(true));
        this.items.add(new TableItem(COL_TITLE, ROW_SATURED_FAT).setText(MsgCloud.getMessage("OfWichSaturates")));
        this.items.add(new TableItem(COL_TITLE, ROW_CARBOHYDRATES).setText(MsgCloud.getMessage("Carbohydrates")).setBold(true));
        this.items.add(new TableItem(COL_TITLE, ROW_SUGARS).setText(MsgCloud.getMessage("OfWichSugars")));
        this.items.add(new TableItem(COL_TITLE, ROW_PROTEINS).setText(MsgCloud.getMessage("Protein")).setBold(true));
        this.items.add(new TableItem(COL_TITLE, ROW_DIETARY_FIBER).setText(MsgCloud.getMessage("DietaryFibre")));
        this.items.add(new TableItem(COL_TITLE, ROW_SALT).setText(MsgCloud.getMessage("Salt")));

        // Header cells for the three value columns sit in row 0 and are right-aligned to match the
        // numbers below them.
        this.items.add(new TableItem(COL_VALUE_1, 0).setText("100 gr").setBold(true).setTextAlignment(Alignment.RIGHT));
        this.items.add(new TableItem(COL_VALUE_2, 0).setText("1 " + MsgCloud.getMessage("Unit")).setBold(true).setTextAlignment(Alignment.RIGHT));
        this.items.add(new TableItem(COL_VALUE_3, 0).setText("%").setBold(true).setTextAlignment(Alignment.RIGHT));


        // Only the per-100 g column is editable, so it is the only column that gets cell boxes and
        // can be tapped; the other value cells are filled by code.
        this.addValueItems(COL_VALUE_1, true);
        this.addMeasureItems(COL_MEASURE_1);
        this.addValueItems(COL_VALUE_2, false);
        this.addMeasureItems(COL_MEASURE_2);
        this.addValueItems(COL_VALUE_3, false);
        this.addMeasureItems(COL_MEASURE_3);
    }

    public NutritionInfoTable setListener(NutritionInfoTableListener listener){
        this.listener = listener;

        return this;
    }

    /**
     * Gives the unit label for a measure cell. In the first two measure columns, energy rows get
     * "kj" and "Kcal" and all other rows get "gr". The percentage column shows "%" except on the
     * kcal, fibre and salt rows, and any other column gets an empty string.
     */
    private String getMeasureString(int column, int row){
        if (column == 11 || column == 21){
            switch (row){
                case 1:
                    return "kj";
                case 2:
                    return "Kcal";
                default:
                    return "gr";
            }
        }
        else if (column == 31 && row != 2 && row != 8 && row != 9)
            return "%";
        return "";
    }

    /**
     * Adds one measure cell for each nutrient row 1 to 9 of the given column; each label is fixed
     * when the cell is built.
     */
    public void addMeasureItems(int column){

        this.items.add(new TableItem(column, 1).setText(getMeasureString(column, 1)));
        this.items.add(new TableItem(column, 2).setText(getMeasureString(column, 2)));
        this.items.add(new TableItem(column, 3).setText(getMeasureString(column, 3)));
        this.items.add(new TableItem(column, 4).setText(getMeasureString(column, 4)));
        this.items.add(new TableItem(column, 5).setText(getMeasureString(column, 5)));
        this.items.add(new TableItem(column, 6).setText(getMeasureString(column, 6)));
        this.items.add(new TableItem(column, 7).setText(getMeasureString(column, 7)));
        this.items.add(new TableItem(column, 8).setText(getMeasureString(column, 8)));
        this.items.add(new TableItem(column, 9).setText(getMeasureString(column, 9)));
    }

    /**
     * Adds empty right-aligned value cells for rows 1 to 9; setValue fills in their text later.
     */
    public void addValueItems(int column, boolean isEditable){

        this.items.add(new TableItem(column, 1).setEditable(isEditable).setTextAlignment(Alignment.RIGHT));
        this.items.add(new TableItem(column, 2).setEditable(isEditable).setTextAlignment(Alignment.RIGHT));
        this.items.add(new TableItem(column, 3).setEditable(isEditable).setTextAlignment(Alignment.RIGHT));
        this.items.add(new TableItem(column, 4).setEditable(isEditable).setTextAlignment(Alignment.RIGHT));
        this.items.add(new TableItem(column, 5).setEditable(isEditable).setTextAlignment(Alignment.RIGHT));
        this.items.add(new TableItem(column, 6).setEditable(isEditable).setTextAlignment(Alignment.RIGHT));
        this.items.add(new TableItem(column, 7).setEditable(isEditable).setTextAlignment(Alignment.RIGHT));
        this.items.add(new TableItem(column, 8).setEditable(isEditable).setTextAlignment(Alignment.RIGHT));
        this.items.add(new TableItem(column, 9).setEditable(isEditable).setTextAlignment(Alignment.RIGHT));
    }

    /**
     * Searches the list by column and row and returns null when no cell has that pair, which
     * setValue treats as nothing to update.
     */
    private TableItem getTableItem(int column, int row){
        for (TableItem item : items)
            if (item.column == column && item.row == row)
                return item;

        return null;
    }


    /**
     * Only this setter recomputes bounds. After the other size setters, call calculateDimensions
     * before drawing or the new sizes have no effect.
     */
    public NutritionInfoTable setTitleColumnWidth(int width){
        this.titleColumnWidth = width;
        calculateDimensions();

        return this;
    }

    public NutritionInfoTable setValueColumnWidth(int width){
        this.valueColumnWidth = width;

        return this;
    }

    public NutritionInfoTable setMeasureColumnWidth(int width){
        this.measureColumnWidth = width;

        return this;
    }

    public NutritionInfoTable setRowHeight(int height){
        this.rowHeight = height;

        return this;
    }

    /**
     * Visible columns pack to the left, so a hidden earlier column removes its value and measure
     * widths from the offset. With all columns shown, COL_VALUE_3 starts at title + 2 values + 2
     * measures; with only per-unit hidden, it starts at title + value + measure. Any other id,
     * COL_TITLE included, starts at 0.
     */
    private int getColumnLeft(int column){
        switch (column){
            case COL_VALUE_1: return titleColumnWidth;
            case COL_MEASURE_1: return titleColumnWidth + valueColumnWidth;

            case COL_VALUE_2:
                if (show100grColumn)
                    return titleColumnWidth + valueColumnWidth + measureColumnWidth;
                else return titleColumnWidth;

            case COL_MEASURE_2:
                if (show100grColumn)
                    return titleColumnWidth + valueColumnWidth * 2 + measureColumnWidth;
                else return titleColumnWidth + valueColumnWidth;


            case COL_VALUE_3:
                if (show100grColumn && showUnitColumn)
                    return titleColumnWidth + valueColumnWidth*2 + measureColumnWidth*2;
                else if (show100grColumn || showUnitColumn)
                    return titleColumnWidth + valueColumnWidth + measureColumnWidth;
                else return titleColumnWidth;

            case COL_MEASURE_3:
                if (show100grColumn && showUnitColumn)
                    return titleColumnWidth + valueColumnWidth*3 + measureColumnWidth*2;
                else if (show100grColumn || showUnitColumn)
                    return titleColumnWidth + valueColumnWidth*2 + measureColumnWidth;
                else return titleColumnWidth + valueColumnWidth;

            default: return 0;
        }
    }

    /**
     * Hidden columns get width 0, which calculateDimensions turns into an empty rectangle.
     */
    private int getColumnWidth(int column){
        switch (column){
            case COL_TITLE: return titleColumnWidth;

            case COL_VALUE_1:
                if (show100grColumn) return valueColumnWidth;
                else return 0;

            case COL_MEASURE_1:
                if (show100grColumn) return measureColumnWidth;
                else return 0;

            case COL_VALUE_2:
                if (showUnitColumn) return valueColumnWidth;
                else return 0;

            case COL_MEASURE_2:
                if (showUnitColumn) return measureColumnWidth;
                else return 0;

            case COL_VALUE_3:
                if (showPercentageColumn) return valueColumnWidth;
                else return 0;

            case COL_MEASURE_3:
                if (showPercentageColumn) return measureColumnWidth;
                else return 0;
        }

        return 0;
    }

    /**
     * Example with rowHeight 44: ROW_FAT (3) starts at y = 132.
     */
    public int getRowTop(int row){
        return row * rowHeight;
    }

    /**
     * Recomputes every cell's bounds from the current widths, row height and visibility flags. It
     * must run after any size or flag change and before drawing or hit-testing.
     */
    public NutritionInfoTable calculateDimensions(){
        
        for (TableItem item : items){

            int left = getColumnLeft(item.column);
            int top = getRowTop(item.row);
            int width = getColumnWidth(item.column);

            // Empty bounds clip away all of a hidden cell's text, and no touch point falls inside
            // them.
            if (width > 0)
                item.bounds.set(left, top, left + width, top + rowHeight);
            else
                item.bounds.set(0, 0, 0, 0);
        }

        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The stroke width and colour are reset on each draw because the editable-cell boxes below
        // change them.
        this.linePaint.setStrokeWidth(2);
        this.linePaint.setColor(0xFF999999);

        // Outer rounded border spanning the view's full size.
        canvas.drawRoundRect(0, 0, this.getSize().getWidth(), this.getSize().getHeight(), RADIUS, RADIUS, linePaint);

        //Horizontal lines
        canvas.drawLine(0, getRowTop(ROW_FAT), getSize().getWidth(), getRowTop(ROW_FAT), this.linePaint);
        // Separator lines fall at the tops of the fat, carbohydrate, protein and fibre rows, which
        // keeps each main nutrient with the sub-row that follows it.
        canvas.drawLine(0, getRowTop(ROW_CARBOHYDRATES), getSize().getWidth(), getRowTop(ROW_CARBOHYDRATES), this.linePaint);
        canvas.drawLine(0, getRowTop(ROW_PROTEINS), getSize().getWidth(), getRowTop(ROW_PROTEINS), this.linePaint);
        canvas.drawLine(0, getRowTop(ROW_DIETARY_FIBER), getSize().getWidth(), getRowTop(ROW_DIETARY_FIBER), this.linePaint);


        // Insets between a cell's bounds and its drawn box, 2 across and 7 down before scaling; a
        // 44-high row therefore gets a 30-high box.
        int horizontalMargin = ScreenHelper.scale(2);
        int verticalMargin = ScreenHelper.scale(7);


        for (TableItem item : items){

            //Draw text boxes
            editBounds.set(item.bounds.left + horizontalMargin, item.bounds.top + verticalMargin, item.bounds.right - horizontalMargin, item.bounds.bottom - verticalMargin);

            // A cell that is neither pressed nor selected gets only a light border. A pressed or
            // selected cell gets a fill and a darker border.
            if (item.isEditable && this.drawValuesLines){
                this.linePaint.setStrokeWidth(1.5f);

                if (!item.isPressed && !item.isSelected){
                    this.linePaint.setColor(0xFFCCCCCC);
                }
                else{
                    // Both states can hold at once; the translucent pressed overlay is then drawn
                    // over the white selected fill.
                    if (item.isSelected){
                        backPaint.setColor(Color.WHITE);
                        canvas.drawRoundRect(editBounds.left, editBounds.top, editBounds.right, editBounds.bottom, RADIUS, RADIUS, backPaint);
                    }

                    if (item.isPressed){
                        backPaint.setColor(0x10000000);
                        canvas.drawRoundRect(editBounds.left, editBounds.top, editBounds.right, editBounds.bottom, RADIUS, RADIUS, backPaint);
                    }

                    this.linePaint.setColor(0xFF888888);
                }

                canvas.drawRoundRect(editBounds.left, editBounds.top, editBounds.right, editBounds.bottom, RADIUS, RADIUS, linePaint);
            }

            // Null or empty text skips text drawing; value cells stay blank until setValue writes
            // them.
            if (item.text != null && !item.text.isEmpty()){

                try{
                    // Clipping to the cell's own bounds keeps text out of neighbouring cells.
                    // Restoring in finally keeps save and restore balanced even if drawing throws.
                    canvas.save();
                    canvas.clipRect(item.bounds);

                    this.textPaint.setTextSize(item.textSize);
                    this.textPaint.setColor(item.textColor);
                    this.textPaint.setFakeBoldText(item.isBold);

                    switch (item.textAlignment){
                        case LEFT: this.textPaint.setTextAlign(Paint.Align.LEFT); break;
                        case CENTER: this.textPaint.setTextAlign(Paint.Align.CENTER); break;
                        case RIGHT: this.textPaint.setTextAlign(Paint.Align.RIGHT); break;
                    }

                    // Text wider than the box minus the inset is cut and ends with an ellipsis.
                    CharSequence trimmedText = TextUtils.ellipsize(item.text, textPaint, editBounds.width() - TEXT_MARGIN_X, TextUtils.TruncateAt.END);

                    // The baseline sits TEXT_MARGIN_Y below the box centre, and x is the anchor
                    // matching the paint's alignment. At scale 1, row 3 with rowHeight 44 has its
                    // box from 139 to 169, so the centre is 154 and the baseline 159.
                    switch (item.textAlignment){
                        case LEFT:
                            canvas.drawText(trimmedText.toString(), editBounds.left + TEXT_MARGIN_X, editBounds.centerY() + TEXT_MARGIN_Y, this.textPaint);
                            break;

                        case CENTER:
                            canvas.drawText(trimmedText.toString(), editBounds.centerX(), editBounds.centerY() + TEXT_MARGIN_Y, this.textPaint);
                            break;

                        case RIGHT:
                            canvas.drawText(trimmedText.toString(), editBounds.right - TEXT_MARGIN_X, editBounds.centerY() + TEXT_MARGIN_Y, this.textPaint);
                            break;
                    }

                } finally {
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Returns the first editable cell whose bounds contain the point, or null. Only per-100 g
     * cells are editable, so taps on other columns never react.
     */
    private TableItem getPressedItem(int x, int y){

        for (TableItem item : items)
            if (item.isEditable && item.bounds.contains(x, y))
                return item;

        return null;
    }


    private void clearSelectedItems(){
        for (TableItem item : items)
            item.isSelected = false;
    }


    /**
     * Maps column ids to the entity's column type and back; any other input gives NONE or 0.
     */
    private NutritionColumnType getNutritionColumnType(int column){

        switch (column){
            case COL_VALUE_1: return NutritionColumnType.BY_100gr;
            case COL_VALUE_2: return NutritionColumnType.BY_Unit;
            case COL_VALUE_3: return NutritionColumnType.By_Recommended_Perc;
        }

        return NutritionColumnType.NONE;
    }

    private int getColumnId(NutritionColumnType columnType){

        switch (columnType){
            case BY_100gr: return COL_VALUE_1;
            case BY_Unit: return COL_VALUE_2;
            case By_Recommended_Perc: return COL_VALUE_3;
        }

        return 0;
    }

    /**
     * Maps a row index to a nutrient type; rows outside 1 to 9 give NONE. getRowId is its inverse
     * and returns 0 for NONE.
     */
    private NutritionInfoType getNutritionInfoType(int row){

        switch (row){
            case ROW_ENERGY_Kj: return NutritionInfoType.ENERGY_KJ;
            case ROW_ENERGY_KCal: return NutritionInfoType.ENERGY_KCAL;
            case ROW_CARBOHYDRATES: return NutritionInfoType.CARBOHIDRATES;
            case ROW_SUGARS: return NutritionInfoType.SUGARS;
            case ROW_PROTEINS: return NutritionInfoType.PROTEINS;
            case ROW_FAT: return NutritionInfoType.FAT;
            case ROW_SATURED_FAT: return NutritionInfoType.SATURED_FAT;
            case ROW_DIETARY_FIBER: return NutritionInfoType.DIETARY_FIBER;
            case ROW_SALT: return NutritionInfoType.SALT;
        }

        return NutritionInfoType.NONE;
    }

    private int getRowId(NutritionInfoType infoType){

        switch (infoType){
            case ENERGY_KJ: return ROW_ENERGY_Kj;
            case ENERGY_KCAL: return ROW_ENERGY_KCal;
            case CARBOHIDRATES: return ROW_CARBOHYDRATES;
            case SUGARS: return ROW_SUGARS;
            case PROTEINS: return ROW_PROTEINS;
            case FAT: return ROW_FAT;
            case SATURED_FAT: return ROW_SATURED_FAT;
            case DIETARY_FIBER: return ROW_DIETARY_FIBER;
            case SALT: return ROW_SALT;
        }

        return 0;
    }

    /**
     * unitWeight is stored before the loop because setValue reads it to derive the per-unit
     * column. Cells for types missing from the list keep their earlier text, and a null list only
     * updates the stored fields.
     */
    public void setValues(NutritionInfoList infoList, double unitWeight){

        this.nutritionInfoList = infoList;
        this.unitWeight = unitWeight;

        if (infoList != null){
            for (NutritionInfo info : infoList)
                this.setValue(info.infoType, info.value);
        }
    }

    /**
     * Example: 12.5 per 100 g with unitWeight 40 puts 12.5 * 40 / 100 = 5 in the per-unit cell.
     * The percentage column is never written here.
     */
    public void setValue(NutritionInfoType infoType, double value){
        this.setValue(NutritionColumnType.BY_100gr, infoType, value);

        if (this.unitWeight > 0)
            this.setValue(NutritionColumnType.BY_Unit, infoType, value * this.unitWeight / 100 );
    }

    /**
     * Writes the formatted value only if the column and row pair maps to a cell, then requests a
     * redraw.
     */
    private void setValue(NutritionColumnType nutritionColumnType, NutritionInfoType infoType, double value){

        TableItem item = getTableItem(getColumnId(nutritionColumnType), getRowId(infoType));
        if (item != null)
            item.text = df.format(value);

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures with more than one pointer are ignored.
        if (event.getPointerCount() > 1)
            return false;

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:

                // A null result still triggers a redraw but leaves no item to track.
                this.pressedItem = getPressedItem(x, y);

                if (this.pressedItem != null)
                    this.pressedItem.isPressed = true;

                invalidate();

                break;

            case MotionEvent.ACTION_UP:

                if (this.pressedItem != null){
                    //Check that the action up is in the same item that button down
                    TableItem pressedItemAtUp = getPressedItem(x, y);

                    // TableItem does not override equals, so this is an identity check. Releasing
                    // over another cell, or outside any cell, selects nothing but still clears the
                    // pressed state.
                    if (this.pressedItem.equals(pressedItemAtUp)){
                        // Clearing first keeps at most one cell selected.
                        clearSelectedItems();
                        pressedItemAtUp.isSelected = true;

                        if (listener != null)
                            listener.onNutritionTableCellSelected(getNutritionInfoType(pressedItemAtUp.row));

                    }

                    this.pressedItem.isPressed = false;
                    this.pressedItem = null;
                    invalidate();
                }

                break;

            // Cancel clears the pressed state without selecting anything.
            case MotionEvent.ACTION_CANCEL:

                if (this.pressedItem != null){
                    this.pressedItem.isPressed = false;
                    this.pressedItem = null;
                }

                invalidate();
                break;
        }

        // Returning true keeps this view receiving the rest of the gesture, so ACTION_UP arrives
        // here. Other actions, such as move, are consumed without change.
        return true;
    }

    /**
     * Renders the table offscreen with only the requested columns, then scales it to fit within
     * maxWidth by maxHeight. It overwrites the view's sizes, turns off cell boxes and loads the
     * given values. Only the three visibility flags are reset to true at the end, so the bounds
     * keep this bitmap layout until calculateDimensions runs again.
     */
    public Bitmap generateBitmap(int maxWidth, int maxHeight, NutritionInfoList infoList, double unitWeight, boolean show100gr, boolean showUnit, boolean showPerc){

        int colCount = 0;
        if (show100gr) colCount++;
        this.show100grColumn = show100gr;

        this.showUnitColumn = showUnit;
        if (showUnit) colCount++;

        this.showPercentageColumn = showPerc;
        if (showPerc) colCount++;

        int titleColWidth = ScreenHelper.scale(230);
        int valueColWidth = ScreenHelper.scale(95);

        // Fewer visible columns get wider cells, before scaling: 95/50 for three columns (or
        // none), 105/55 for two and 110/60 for one.
        if (colCount == 2)
            valueColWidth = ScreenHelper.scale(105);
        else if (colCount == 1)
            valueColWidth = ScreenHelper.scale(110);

        int measureColWidth = ScreenHelper.scale(50);
        if (colCount == 2)
            measureColWidth = ScreenHelper.scale(55);
        else if (colCount == 1)
            measureColWidth = ScreenHelper.scale(60);

        int rowHeight = ScreenHelper.scale(31);

        this.setTitleColumnWidth(titleColWidth);
        this.setValueColumnWidth(valueColWidth);
        this.setMeasureColumnWidth(measureColWidth);
        this.setRowHeight(rowHeight);

        this.drawValuesLines = false;

        // Needed here because only setTitleColumnWidth recomputed bounds, and it ran before the
        // other sizes changed.
        this.calculateDimensions();
        this.setValues(infoList, unitWeight);

        // Example at scale 1 with two columns: 230 + 105*2 + 55*2 = 550 wide and 31*10 = 310 high,
        // covering header row 0 through row 9.
        int originWidth = titleColWidth + valueColWidth*colCount + measureColWidth*colCount;
        int originHeight = rowHeight * 10;

        // RGB_565 has no alpha channel, so the canvas is first filled white to give a defined
        // background behind the cells.
        Bitmap bitmap = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.RGB_565);

        //Empty canvas
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        this.onDraw(canvas);

        System.out.println("HIOPOS > Nutrition table Size origin : " + originWidth + " x " + originHeight);
        System.out.println("HIOPOS > Nutrition table size target : " + maxWidth + " x " + maxHeight);

        Size finalSize = scaleToFit(originWidth, originHeight, maxWidth, maxHeight);

        Bitmap finalBitmap = Bitmap.createScaledBitmap(bitmap, finalSize.getWidth(), finalSize.getHeight(), true);

        System.out.println("HIOPOS > Nutrition table Size final : " + finalBitmap.getWidth() + " x " + finalBitmap.getHeight());

        this.show100grColumn = true;
        this.showUnitColumn = true;
        this.showPercentageColumn = true;

        return finalBitmap;
    }

    /**
     * Takes the smaller of the two ratios so the result fits both limits with its aspect ratio
     * kept; the scale can enlarge as well as shrink. Example: 550x310 into 400x400 gives scale
     * 0.727 and a 400x225 result.
     */
    private Size scaleToFit(int width, int height, int targetWidth, int targetHeight){

        float scaleX = targetWidth / (float)width;
        float scaleY = targetHeight / (float)height;
        float scale = Math.min(scaleX, scaleY);

        int scaledWidth = Math.round(width * scale);
        int scaledHeight = Math.round(height * scale);

        return new Size(scaledWidth, scaledHeight);
    }
}
