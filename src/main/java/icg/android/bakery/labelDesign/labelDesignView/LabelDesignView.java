/*
 * Custom view that paints a label design and, in design mode, lets a single finger select grid
 * cells, drag axes and move fields. The layout object owns the fields, bounds, selected cell and
 * target cell; setters forward to it and invalidate, onDraw reads it each frame and fills fields
 * from the data provider, and onTouchEvent updates it. A press on a cell with a field arms a 700
 * ms long press; when it fires the target cell starts running, moves retarget it, and releasing
 * commits the move.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;

import icg.android.bakery.controls.custom.CustomView;
import icg.android.bakery.controls.custom.NutritionInfoTable;
import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.bakery.labelDesign.LabelDataProvider;
import icg.android.controls.ScreenHelper;
import icg.android.plugin.interfaces.IBarcodeFacade;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

import java.text.DecimalFormat;
import java.util.List;

public class LabelDesignView extends CustomView {

    /**
     * Corner radius, run through ScreenHelper.scale, for both label outlines.
     */
    private final int radius = ScreenHelper.scale(10);
    /**
     * Formats the scale factor with at most two decimals, e.g. 1.5 as 1.5 and 0.333 as 0.33.
     */
    private final DecimalFormat df = new DecimalFormat("#.##");

    private LabelDataProvider dataProvider;
    private IBarcodeFacade barcodeFacade;

    public LabelDesignViewListener listener;

    /**
     * When false, onDraw skips selection, axes, scale text and placeholders, and onTouchEvent
     * ignores touches.
     */
    private boolean isDesignMode = true;
    /**
     * Colour painted over the whole view before the label, set through setOutColor.
     */
    private int outColor = 0xffdfdfdf;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    final Handler longPressHandler = new Handler();
    /**
     * Starts a drag: the target cell copies the selected cell's bounds and runs, which switches
     * onDraw to the target highlight and ACTION_MOVE to retargeting.
     */
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            labelLayout.targetCell.setBounds(labelLayout.selectedCell.bounds);
            labelLayout.targetCell.setRunning(true);
            invalidate();
        }
    };

    public final AxisManager axisManager = new AxisManager();
    private final LabelLayout labelLayout = new LabelLayout(this);

    /**
     * Paints are built once and reused every frame; their colours are reset before each use in
     * onDraw.
     */
    private final Paint backPaint;
    private final Paint linePaint;
    private final Paint discontinuedPaint;

    /**
     * Shared by all text fields and the scale message, which is why LabelDesignText sets every
     * paint property it uses.
     */
    private final TextPaint textPaint;

    private final NutritionInfoTable nutritionInfoTable;

    public LabelDesignView(Context context) {
        super(context);

        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f);

        discontinuedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        discontinuedPaint.setStyle(Paint.Style.STROKE);
        discontinuedPaint.setStrokeWidth(1.5f);
        discontinuedPaint.setColor(0xff222222);
        // Dashed outline (5 on, 5 off) for design-mode placeholders when a barcode or image has no
        // bitmap.
        discontinuedPaint.setPathEffect(new DashPathEffect(new float[] {5, 5}, 0));

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        nutritionInfoTable = new NutritionInfoTable(context);
    }

    /**
     * Places this view in the form table by its own view id; returns this for chaining.
     */
    public LabelDesignView setTablePosition(FormTable table, int xIndex, int yIndex) {
        table.setItemPosition(id, xIndex, yIndex);
        return this;
    }

    public LabelDesignView setColumnSpan(FormTable table, int columnSpan) {
        table.setColumnSpan(id, columnSpan);
        return this;
    }

    public LabelDesignView setOutColor(int color) {
        outColor = color;

        invalidate();

        return this;
    }

    public LabelDesignView setDesignMode(boolean state) {
        isDesignMode = state;
        labelLayout.setDesignMode(state);

        invalidate();

        return this;
    }

    /**
     * Hands the design and the current view size to the layout, then redraws.
     */
    public void setLabelDesign(LabelDesign labelDesign) {
        labelLayout.setLabelDesign(labelDesign, getSize());
        invalidate();
    }

    public void updateLabelDesign() {
        labelLayout.updateLabelDesign();
        invalidate();
    }

    public List<Integer> getVerticalAxes() {
        return labelLayout.getVerticalAxes();
    }

    public List<Integer> getHorizontalAxes() {
        return labelLayout.getHorizontalAxes();
    }

    public void setLabelDesignViewListener(LabelDesignViewListener labelDesignViewListener) {
        this.listener = labelDesignViewListener;
    }

    public void setDataProvider(LabelDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public LabelDataProvider getDataProvider() {
        return dataProvider;
    }

    public void setBarcodeFacade(IBarcodeFacade barcodeFacade) {
      this.barcodeFacade = barcodeFacade;
    }

    public LabelDesignField addField(LabelField labelField) {
        LabelDesignField labelDesignField = labelLayout.addField(labelField);
        invalidate();
        return labelDesignField;
    }

    /**
     * Finds the drawn field by the entity's labelDesignFieldId; returns null and skips the redraw
     * when none matches.
     */
    public LabelDesignField updateField(LabelField labelField) {
        LabelDesignField labelDesignField = labelLayout.getFieldById(labelField.labelDesignFieldId);
        if (labelDesignField != null) {
            labelLayout.updateField(labelField, labelDesignField);
            invalidate();
            return labelDesignField;
        }

        return null;
    }

    /**
     * An unknown id changes nothing but still triggers a redraw.
     */
    public void deleteField(LabelField labelField) {
        LabelDesignField labelDesignField = labelLayout.getFieldById(labelField.labelDesignFieldId);
        if (labelDesignField != null)
            labelLayout.deleteField(labelDesignField);

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw the out of the label
        canvas.drawColor(outColor);

        //draw the label rectangle
        backPaint.setColor(Color.WHITE);
        // Fill first, then the gray outline on top of it.
        canvas.drawRoundRect(labelLayout.bounds, radius, radius, backPaint);
        linePaint.setColor(Color.GRAY);
        canvas.drawRoundRect(labelLayout.bounds, radius, radius, linePaint);

        // Design mode only: outline of the valid area, then a faint tint (alpha 0x20) on the
        // target cell while dragging, otherwise on the selected cell.
        if (isDesignMode) {
            //draw the valid rectangle
            linePaint.setColor(Color.LTGRAY);
            canvas.drawRoundRect(labelLayout.validBounds, radius, radius, linePaint);

            //draw the selection
            if (labelLayout.targetCell.isRunning()) {
                backPaint.setColor(0x20e7a34e);
                canvas.drawRect(labelLayout.targetCell.bounds, backPaint);
            } else {
                backPaint.setColor(0x20c2d89a);
                canvas.drawRect(labelLayout.selectedCell.bounds, backPaint);
            }
        }

        //draw all the fields
        for (LabelDesignField labelDesignField : labelLayout.fields) {
            //labelLayout calculates the bounds depending on the rows, columns and their spans.
            labelLayout.calculateLabelFieldBounds(labelDesignField);

            // Without a data provider no field content is drawn, only the frame, selection and
            // axes.
            if (dataProvider != null) {
                if (labelDesignField instanceof LabelDesignText) {
                    LabelDesignText textField = (LabelDesignText)labelDesignField;

                    // Fields of type 1 keep their stored text; every other text field is refilled
                    // from the provider each frame, with a bracketed description placeholder when
                    // the provider gives null in design mode, while null outside design mode draws
                    // nothing.
                    if (textField.fieldType != 1) {
                        textField.text = dataProvider.getText(textField.fieldType);

                        if (textField.text == null && isDesignMode)
                            textField.text = "[ " + textField.getFieldDescription() + " ]";
                    }

                    textField.draw(canvas, textPaint);
                } else if (labelDesignField instanceof LabelDesignBarcode) {
                    LabelDesignBarcode barcodeField = (LabelDesignBarcode)labelDesignField;

                    //bitmap should be smaller than label to give them a little margin
                    int margin = ScreenHelper.scale(10);
                    // Example: bounds 200 wide and a margin of 10 ask for a 180-pixel bitmap,
                    // drawn 10 in from the left and top.
                    int bitmapWidth = labelDesignField.bounds.width() - 2 * margin;
                    int bitmapHeight = labelDesignField.bounds.height() - 2 * margin;

                    Bitmap bitmap = dataProvider.getBarcodeBitmap(barcodeFacade, barcodeField.fieldType, barcodeField.barcodeType, bitmapWidth, bitmapHeight, isDesignMode);
                    // A null bitmap leaves a dashed placeholder in design mode and nothing
                    // otherwise.
                    if (bitmap != null) {
                        barcodeField.draw(canvas, bitmap, margin);
                    } else if (isDesignMode) {
                        canvas.drawRect(
                              labelDesignField.bounds.left + margin,
                              labelDesignField.bounds.top + margin,
                              labelDesignField.bounds.right - margin,
                              labelDesignField.bounds.bottom - margin,
                              discontinuedPaint);
                    }
                } else if (labelDesignField instanceof LabelDesignImage) {
                    LabelDesignImage imageField = (LabelDesignImage)labelDesignField;

                    int xMargin = ScreenHelper.scale(10);
                    int yMargin = ScreenHelper.scale(10);
                    int bitmapWidth = labelDesignField.bounds.width() - 2 * xMargin;
                    int bitmapHeight = labelDesignField.bounds.height() - 2 * yMargin;
                    Bitmap bitmap;

                    // Type 2 rescales the field's own loaded image; other types get their bitmap
                    // from the provider.
                    if (labelDesignField.fieldType == 2)
                        bitmap = dataProvider.scaleBitmap(imageField.image, bitmapWidth, bitmapHeight);
                    else
                        bitmap = dataProvider.getBitmap(imageField.fieldType, bitmapWidth, bitmapHeight);

                    if (bitmap != null) {
                        // Margins become offsets from the bounds' corner: with width 200, bitmap
                        // 120 and margin 10, CENTER gives 40, RIGHT gives 70, LEFT keeps 10; the
                        // vertical case works the same.
                        if (imageField.horizontalAlignment == Alignment.CENTER)
                            xMargin = (imageField.bounds.width() - bitmap.getWidth()) / 2;
                        else if (imageField.horizontalAlignment == Alignment.RIGHT)
                            xMargin = imageField.bounds.width() - bitmap.getWidth() - xMargin;

                        if (imageField.verticalAlignment == VAlignment.CENTER)
                            yMargin = (imageField.bounds.height() - bitmap.getHeight()) / 2;
                        else if (imageField.verticalAlignment == VAlignment.BOTTOM)
                            yMargin = imageField.bounds.height() - bitmap.getHeight() - yMargin;

                        imageField.draw(canvas, bitmap, xMargin, yMargin);
                    } else if (isDesignMode) {
                        // With no bitmap the margins are still the raw values, so the placeholder
                        // is inset evenly.
                        canvas.drawRect(
                              imageField.bounds.left + xMargin,
                              imageField.bounds.top  + yMargin,
                              imageField.bounds.right - xMargin,
                              imageField.bounds.bottom - yMargin,
                              discontinuedPaint);
                    }
                } else if (labelDesignField instanceof LabelDesignNutritionTable) {
                    LabelDesignNutritionTable nutritionTableField = (LabelDesignNutritionTable)labelDesignField;
                    // Nutrition data is fetched again each frame and stored on the field before
                    // building the table bitmap; a null bitmap draws nothing, even in design mode.
                    nutritionTableField.nutritionInfoList = dataProvider.getNutritionInfo();

                    int margin = ScreenHelper.scale(10);
                    int bitmapWidth = labelDesignField.bounds.width() - 2 * margin;
                    int bitmapHeight = labelDesignField.bounds.height() - 2 * margin;

                    Bitmap bitmap = nutritionInfoTable.generateBitmap(bitmapWidth, bitmapHeight, nutritionTableField.nutritionInfoList,
                            nutritionTableField.show100Column, nutritionTableField.showUnitColumn, nutritionTableField.showPercentageColumn);
                    if (bitmap != null) {
                        nutritionTableField.draw(canvas, bitmap, margin);
                    }
                }
            }
        }

        // Axes and the scale message come after the fields so they are painted over them.
        if (isDesignMode) {
            //draw the axes
            axisManager.draw(canvas, linePaint);

            //message for the current scale
            if (labelLayout.design != null) {
                String sOut = "Escala: " + df.format(labelLayout.scaleFactor);
                // Changing textPaint here does not leak into text fields, which reset it on their
                // next draw.
                textPaint.setTextSize(ScreenHelper.scale(20));
                textPaint.setColor(Color.BLACK);
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(sOut, ScreenHelper.scale(10), ScreenHelper.scale(30), textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //if we have more than one finger don't do anything
        if(event.getPointerCount() > 1 || !isDesignMode) {
            return false;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // An axis hit takes priority; only otherwise is a cell selected, and the long
                // press is armed only when that cell holds a field.
                if (!axisManager.checkAxisOnTouchDown(x, y)) {
                    labelLayout.checkCellTouchDown(x, y);
                    if (labelLayout.selectedCell.field != null) {
                        longPressHandler.postDelayed(longPressRunnable, 700);
                    }
                }

                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // While dragging, moves retarget the drop cell; before that, leaving the pressed
                // cell cancels the pending long press and the move goes to the axis manager.
                if (labelLayout.targetCell.isRunning()) {
                    labelLayout.checkCellTarget(x, y);
                } else {
                    if (!labelLayout.isSameCellSelected(x, y))
                        longPressHandler.removeCallbacks(longPressRunnable);

                    axisManager.checkAxisOnTouchMove(x, y);
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Release always cancels a pending long press, ends any axis drag and, if a drag
                // was running, commits the move before stopping it.
                longPressHandler.removeCallbacks(longPressRunnable);
                axisManager.checkAxisOnTouchUp();

                if (labelLayout.targetCell.isRunning()) {
                    labelLayout.moveSelection();
                    labelLayout.targetCell.setRunning(false);
                }

                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel mirrors release but drops a running drag without moving the selection.
                longPressHandler.removeCallbacks(longPressRunnable);
                axisManager.checkAxisOnTouchCancel();

                if (labelLayout.targetCell.isRunning()) {
                    labelLayout.targetCell.setRunning(false);
                }

                invalidate();
                break;
        }

        // Consuming the event, including ACTION_DOWN, is what keeps the later move and up events
        // coming to this view.
        return true;
    }
}
