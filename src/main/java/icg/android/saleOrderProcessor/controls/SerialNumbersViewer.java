/*
 * A custom-drawn panel listing the serial numbers or batches chosen for one product, with a header
 * (product name, title, add button), a scrollable item list clipped to a list box, and a footer
 * showing selected units against a maximum. Each entry is a ListOption whose bounds are laid out
 * in unscrolled coordinates by calculateDimensionsSelectedOptions; drawing and hit testing shift
 * them by scrollY, which stays between -maxScroll and 0. Touches press, scroll, select or delete
 * items, and changes reach the CommandListener as command codes 10, 11 and 12. A NumericKeyPad
 * edits the selected item's units through onKeyboardValueChanged. listBoxTop, listBoxHeight and
 * addButtonBounds are only set in updateLayout, so it has to run before items are laid out or
 * drawn.
 */
package icg.android.saleOrderProcessor.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.IKeyboardDisplay;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyPad;
import icg.android.controls.NumericKeyPadListener;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.product.ProductSerialNumber;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SerialNumbersViewer extends View implements IKeyboardDisplay, NumericKeyPadListener {

    /**
     * The list box starts directly below this header band, and the footer band is taken off its
     * bottom in updateLayout.
     */
    private final int HEADER_HEIGHT = ScreenHelper.scale(130);
    private final int FOOTER_HEIGHT = ScreenHelper.scale(110);
    private final Rect listBoxBounds = new Rect();
    /**
     * getContext() works in these field initializers because they run after the View super
     * constructor has stored the context.
     */
    private final Bitmap deleteImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_delete_gray2);
    private final Bitmap addBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_add_white);
    public int backgroundColor = 0xff2E2E2E;
    private final Rect targetBitmapRect = new Rect();
    private final Rect bitmapRect = new Rect();
    private final TextPaint textPaint;
    private final Paint backPaint;
    private final Paint linePaint;
    private final RectF addButtonBounds = new RectF();
    private int top;
    private int height;
    private int listBoxTop;
    private int listBoxHeight;
    private String title = "";
    /**
     * The item under the finger during a touch; setUnits, addExternalOption and nextItem also act
     * on it.
     */
    private ListOption pressedItem;
    /**
     * The item whose units the numeric keypad shows and edits.
     */
    private ListOption selectedItem;
    private final List<ListOption> items = new ArrayList<>();
    private final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private String productName;
    private double maxTotalUnits = 0;
    private double remainingUnits = 0;
    private final int itemHeight = ScreenHelper.scale(100);
    /**
     * How far the stacked items overflow the list box; scrollY is clamped to the range -maxScroll
     * to 0.
     */
    private float maxScroll = 0;
    private int scrollY = 0;
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Anchor for incremental scrolling, moved on every scroll step, unlike lastY which stays at
     * the touch-down point.
     */
    private int lastScrollY = 0;
    private boolean isScrollingY = false;
    private boolean isUnitsEditionEnabled = false;
    private final RectF unitsBounds = new RectF();
    private NumericKeyPad numericKeyPad;
    private boolean isButtonVisible;
    private CommandListener listener;

    public SerialNumbersViewer(Context context) {
        super(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = ScreenHelper.screenWidth;
        // The view fills the screen below the main menu; updateLayout later shrinks the height by
        // an offset.
        layoutParams.height = ScreenHelper.screenHeight - MainMenu.VERTICAL_MODE_HEIGHT;
        layoutParams.topMargin = MainMenu.VERTICAL_MODE_HEIGHT;
        layoutParams.leftMargin = 0;

        this.setLayoutParams(layoutParams);

        height = ScreenHelper.screenHeight - MainMenu.VERTICAL_MODE_HEIGHT;
        top = MainMenu.VERTICAL_MODE_HEIGHT;

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setTextSize(ScreenHelper.scale(40));
        textPaint.setTextAlign(Paint.Align.LEFT);

        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(0x10000000);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ScreenHelper.scale(2));
        linePaint.setColor(Color.DKGRAY);
    }

    /**
     * Only empties the list and keypad value; no relayout or redraw is requested here.
     */
    public void clearSelectedOptions() {
        items.clear();

        if (numericKeyPad != null) {
            numericKeyPad.clearCurrentValue();
        }
    }

    public void setNumericKeyPad(NumericKeyPad numericKeyPad) {
        this.numericKeyPad = numericKeyPad;
    }

    /**
     * Example with scale 1: a 1200 screen, a 100 menu and offset 300 give height 800 and
     * listBoxHeight 800 - 130 - 110 = 560.
     */
    public void updateLayout(int offset) {
        top = MainMenu.VERTICAL_MODE_HEIGHT;
        height = ScreenHelper.screenHeight - MainMenu.VERTICAL_MODE_HEIGHT - offset;

        // Update layout parameters
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();

        // Layout params can be null while the view is not yet attached, in which case only the
        // internal geometry is updated.
        if (layoutParams != null) {
            layoutParams.height = height;
            layoutParams.topMargin = top;
        }

        listBoxTop = HEADER_HEIGHT;
        listBoxHeight = height - listBoxTop - FOOTER_HEIGHT;
        listBoxBounds.set(0, listBoxTop, ScreenHelper.screenWidth, listBoxTop + listBoxHeight);

        int buttonSize = ScreenHelper.scale(90);
        // This local top shadows the field; the add button is a 90 square placed 20 from the view
        // top and 30 from the right edge.
        int top = ScreenHelper.scale(20);
        int left = ScreenHelper.scale(30);

        addButtonBounds.set(ScreenHelper.screenWidth - buttonSize - left, top, ScreenHelper.screenWidth - left, top + buttonSize);

        invalidate(); // Fully invalidate the view to update the layout
    }

    /**
     * Stacks items from listBoxTop, one itemHeight each, and resets scrolling to the top. Example:
     * 8 items of 100 against a 560 list box give maxScroll 240; 4 items give 0, which disables
     * scrolling.
     */
    private void calculateDimensionsSelectedOptions() {
        int y = listBoxTop;
        int totalHeight = 0;

        scrollY = 0;

        for (ListOption item : items) {
            item.bounds.left = ScreenHelper.scale(30);
            item.bounds.right = ScreenHelper.screenWidth - ScreenHelper.scale(30);
            item.bounds.top = y;
            item.bounds.bottom = y + itemHeight;

            y += itemHeight;
            totalHeight += itemHeight;
        }

        maxScroll = Math.max(totalHeight - listBoxHeight, 0); // Aseguramos maxScroll no sea negativo
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public void setUnitsEditionEnabled(boolean isUnitsEditionEnabled) {
        this.isUnitsEditionEnabled = isUnitsEditionEnabled;
    }

    /**
     * The given list is copied into the view's own list, so later changes to the argument are not
     * seen.
     */
    public void setItems(List<ListOption> items) {
        this.items.clear();
        this.items.addAll(items);

        calculateDimensionsSelectedOptions();

        this.invalidate();
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTitleType(boolean isBatch) {
        // The title text comes from MsgCloud, keyed by whether batches or serial numbers are being
        // listed.
        title = MsgCloud.getMessage(isBatch ? "Batch2" : "ProductSerialNumberName2");
    }

    public void setMaxTotalUnits(double maxTotalUnits) {
        this.maxTotalUnits = maxTotalUnits;
    }

    /**
     * Applies only with units editing on and a batch item pressed. Zero or negative input becomes
     * 1. The change is accepted when the other items' units plus the lesser of the request and the
     * batch's currentStock fit under maxTotalUnits. Example: max 10, others 6, stock 3, request 5
     * gives 6 + 3 = 9, so it is accepted and the item takes whatever unitsToServe the batch then
     * reports.
     */
    public void setUnits(double units) {
        if (isUnitsEditionEnabled) {
            if (pressedItem != null && pressedItem.dataContext instanceof ProductBatch) {

                if (units <= 0) {
                    units = 1.0;
                }
                double sumUnitsOtherItems = 0;

                for (ListOption item : items) {
                    if (pressedItem != item) {
                        sumUnitsOtherItems += item.units;
                    }
                }

                ProductBatch productBatch = (ProductBatch) pressedItem.dataContext;
                double oldUnits = productBatch.currentStock;

                if (sumUnitsOtherItems + Math.min(units, oldUnits) <= maxTotalUnits) {
                    productBatch.setUnitsToServe(units);
                    pressedItem.setUnits(productBatch.unitsToServe);
                }
                this.invalidate();
            }
        }
    }

    /**
     * Adds or re-presses an option only while units remain under the maximum; an existing item
     * with the same caption is reused instead of the external one.
     */
    public void addExternalOption(ListOption externalItem) {
        if (externalItem != null) {
            calculateRemainingUnits();

            if (remainingUnits > 0) {
                pressedItem = externalItem;

                boolean isInList = false;

                for (ListOption item : items) {
                    if (item.caption.equals(pressedItem.caption)) {
                        pressedItem = item;
                        isInList = true;
                        break;
                    }
                }

                if (externalItem.dataContext instanceof ProductBatch) {

                    // After a caption match, this reads the batch of the existing list item, not
                    // of the external option.
                    ProductBatch batch = (ProductBatch) pressedItem.dataContext;

                    pressedItem.setUnits(batch.unitsToServe);

                } else {
                    pressedItem.setUnits(1);
                }

                if (!isInList) {
                    items.add(pressedItem);
                }

                // Leaves only the pressed item selected.
                for (ListOption item : items) {
                    if (pressedItem != item) {
                        item.isSelected = false;
                    }
                }
                if (isUnitsEditionEnabled) {
                    selectItem(pressedItem);
                }

                // Relayout resets scrollY to 0, so the following call scrolls back down to the new
                // or reused item if needed.
                calculateDimensionsSelectedOptions();
                calculateRemainingUnits();

                scrollToItemVisibility(pressedItem);

                this.invalidate();

            }
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<ListOption> getItems() {
        return items;
    }

    /**
     * Every item must hold a ProductSerialNumber; a batch item here makes the cast throw
     * ClassCastException.
     */
    public List<ProductSerialNumber> getSelectedSerialNumbers() {
        List<ProductSerialNumber> serialNumbers = new ArrayList<>();

        for (ListOption item : items) {
            serialNumbers.add((ProductSerialNumber) item.dataContext);
        }

        return serialNumbers;
    }

    /**
     * Writes each item's units back into its batch as both unitsToServe and selectedUnits before
     * returning the batches.
     */
    public List<ProductBatch> getSelectedBatches() {
        List<ProductBatch> batches = new ArrayList<>();

        for (ListOption item : items) {
            ProductBatch batch = (ProductBatch) item.dataContext;
            batch.unitsToServe = item.units;
            batch.selectedUnits = item.units;
            batches.add(batch);
        }

        return batches;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Header, items and footer are drawn in this order; no background is filled here.
        drawHeader(canvas);
        drawItems(canvas);
        drawFooter(canvas);

    }

    private void drawHeader(Canvas canvas) {
        int top = ScreenHelper.scale(10);

        // Draw name

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(ScreenHelper.scale(36));
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(productName, ScreenHelper.scale(40), top + ScreenHelper.scale(45), textPaint);

        // Check if the total units in the items list exceed the maximum total units
        double list_units = 0;

        for (ListOption item : items) {
            list_units += item.units;
        }

        // Draw addButton
        isButtonVisible = list_units < maxTotalUnits;

        if (isButtonVisible) {
            float rx = ScreenHelper.scale(20);
            float ry = ScreenHelper.scale(20);

            int w = ScreenHelper.scale(70);
            // Centers the 70 icon in the 90 button: (90 - 70) / 2 = 10, and the same offset is
            // used vertically.
            int horizontalOffset = ((int) addButtonBounds.width() - w) / 2;
            int addButtonLeft = (int) addButtonBounds.left + horizontalOffset;
            int addButtonTop = (int) addButtonBounds.top + horizontalOffset;

            textPaint.setColor(0xFF7FA047);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawRoundRect(addButtonBounds, rx, ry, textPaint);
            drawScaledImage(canvas, addBitmap, addButtonLeft, addButtonTop, w, textPaint);
        }

        // The title is ellipsized to the screen width minus the add button width.
        int maxTextWidth = (int) (ScreenHelper.screenWidth - addButtonBounds.width());

        String drawText = TextUtils.ellipsize(title, textPaint, maxTextWidth, TextUtils.TruncateAt.END).toString();

        // Draw title

        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(ScreenHelper.scale(32));
        textPaint.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(drawText, ScreenHelper.scale(40), top + ScreenHelper.scale(100), textPaint);

        // Draw line

        int left = ScreenHelper.scale(30);
        canvas.drawLine(left, top + ScreenHelper.scale(120), ScreenHelper.screenWidth - left, top + ScreenHelper.scale(120), linePaint);

    }

    private void drawItems(Canvas canvas) {
        // The clip keeps scrolled items inside the list box; restoring in finally stops it from
        // cutting off the footer.
        canvas.save();

        try {
            canvas.clipRect(listBoxBounds);

            for (ListOption item : items) {
                // One shared RectF per item: the units box spans from 180 to 75 before the item's
                // right edge, inset 8 vertically and shifted by scrollY.
                unitsBounds.set(item.bounds.right - ScreenHelper.scale(180), item.bounds.top + ScreenHelper.scale(8) + scrollY,
                        item.bounds.right - ScreenHelper.scale(75), item.bounds.bottom - ScreenHelper.scale(8) + scrollY);

                if (item.isPressed || item.isSelected) {
                    // Pressed items get a darker tint (alpha 0x20) than selected ones (0x10).
                    backPaint.setColor(item.isPressed ? 0x20000000 : 0x10000000);
                    canvas.drawRect(item.bounds.left, item.bounds.top + scrollY, item.bounds.right, item.bounds.bottom + scrollY, backPaint);
                }

                // Draw label text

                textPaint.setColor(Color.BLACK);
                textPaint.setTextSize(ScreenHelper.scale(37));

                // The caption leaves room for twice the units box width (2 × 105 = 210 with scale
                // 1) plus a 25 margin.
                int maxTextWidth = (int) (item.bounds.width() - ScreenHelper.scale(25) - (2 * unitsBounds.width()));

                String drawText = TextUtils.ellipsize(item.caption, textPaint, maxTextWidth, TextUtils.TruncateAt.END).toString();

                canvas.drawText(drawText, item.bounds.left + ScreenHelper.scale(12),
                        item.bounds.top + ScreenHelper.scale(65) + scrollY, textPaint);

                // Draw units
                if (isUnitsEditionEnabled) {
                    // Draw units rectangle
                    if (item.stock > 0 && item.units > item.stock) {
                        // A red tint flags units above stock, and only when a positive stock is
                        // known.
                        backPaint.setColor(0x10FF0000);
                    } else {
                        backPaint.setColor(item.isSelected ? Color.WHITE : 0xfff0f0f0);
                    }

                    canvas.drawRoundRect(unitsBounds, ScreenHelper.scale(5), ScreenHelper.scale(5), backPaint);

                    // Draw frame when selected
                    if (item.isSelected) {
                        // The selection frame sits slightly inside the units box (175 to 80 from
                        // the right, 10 vertical inset).
                        RectF bounds = new RectF(item.bounds.right - ScreenHelper.scale(175), item.bounds.top + ScreenHelper.scale(10) + scrollY,
                                item.bounds.right - ScreenHelper.scale(80), item.bounds.bottom - ScreenHelper.scale(10) + scrollY);

                        canvas.drawRoundRect(bounds, ScreenHelper.scale(5), ScreenHelper.scale(5), linePaint);
                    }

                    // Draw units text
                    textPaint.setColor(0xFF1A1A1A);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(ScreenHelper.scale(37));

                    maxTextWidth = (int) unitsBounds.width();

                    drawText = TextUtils.ellipsize(decimalFormat.format(item.units), textPaint, maxTextWidth, TextUtils.TruncateAt.END).toString();

                    canvas.drawText(drawText, (int) unitsBounds.centerX(),
                            item.bounds.top + ScreenHelper.scale(65) + scrollY, textPaint);
                }

                // Units text switched to centered alignment; the next item's caption expects left
                // alignment.
                textPaint.setTextAlign(Paint.Align.LEFT);

                // Draw delete button

                drawScaledImage(canvas, deleteImage,
                        item.bounds.right - ScreenHelper.scale(60),
                        item.bounds.top + ScreenHelper.scale(25) + scrollY,
                        ScreenHelper.scale(55), textPaint);
            }

        } finally {
            canvas.restore();
        }

    }

    /**
     * Keeps the bitmap's aspect ratio: height = width × originalHeight / originalWidth, e.g. a
     * 64x32 image drawn 55 wide is 27 high after integer division.
     */
    private void drawScaledImage(Canvas canvas, Bitmap image, int left, int top, int width, Paint textPaint) {
        int originalWidth = image.getWidth();
        int originalHeight = image.getHeight();

        int height = (width * originalHeight) / originalWidth;

        targetBitmapRect.set(left, top, width + left, height + top);
        bitmapRect.set(0, 0, image.getWidth(), image.getHeight());

        canvas.drawBitmap(image, bitmapRect, targetBitmapRect, textPaint);
    }

    public double getTotalSelectedUnits() {
        double units = 0;

        for (ListOption item : items) {
            units += item.units;
        }

        return units;
    }

    /**
     * The footer sits at the bottom of the current height, so it moves when updateLayout changes
     * the height.
     */
    private void drawFooter(Canvas canvas) {
        double selectedUnits = getTotalSelectedUnits();

        int baseTop = height - FOOTER_HEIGHT + ScreenHelper.scale(5);

        canvas.drawLine(ScreenHelper.scale(30), baseTop, ScreenHelper.screenWidth - ScreenHelper.scale(30), baseTop, linePaint);

        textPaint.setTextSize(ScreenHelper.scale(35));

        // Draw units text label

        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(MsgCloud.getMessage("UnitsToServe"), ScreenHelper.scale(30), baseTop + ScreenHelper.scale(50), textPaint);

        textPaint.setTextSize(ScreenHelper.scale(40));

        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.RIGHT);

        // With the #.## format, 2.5 of 10 shows as "2.5 / 10".
        canvas.drawText(decimalFormat.format(selectedUnits) + " / " + decimalFormat.format(maxTotalUnits),
                ScreenHelper.screenWidth - ScreenHelper.scale(30), baseTop + ScreenHelper.scale(50), textPaint);
    }

    /**
     * Clears only the pressed flag, and only if the pressed item is still in the list; the
     * pressedItem reference itself is left as is.
     */
    private void clearPressedItem() {
        if (pressedItem != null) {
            for (ListOption item : items) {
                if (pressedItem == item) {
                    item.isPressed = false;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Multi-touch gestures are not handled and are reported as unconsumed.
        if (event.getPointerCount() > 1) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastScrollY = y;
                lastX = x;
                lastY = y;
                isScrollingY = false;

                clearPressedItem();
                // Hit testing happens at touch-down; the press highlight is shown until release or
                // until a scroll starts.
                pressedItem = getPressedItem(y);

                if (pressedItem != null) {
                    pressedItem.isPressed = true;
                }

                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:

                int x1 = (int) event.getX();
                int y1 = (int) event.getY();
                int deltaX = Math.abs(x1 - lastX);
                int deltaY = Math.abs(y1 - lastY);
                int diffY = y1 - lastScrollY;

                // Scrolling starts only when the list overflows and the finger has moved at least
                // 6 scaled pixels from the down point, more vertically than horizontally; the
                // press is then cancelled so release does not select.
                if (!isScrollingY && maxScroll > 0 &&
                        deltaY > deltaX && Math.abs(y1 - lastY) >= ScreenHelper.scale(6)) {
                    isScrollingY = true;

                    if (pressedItem != null) {
                        pressedItem.isPressed = false;
                        pressedItem = null;
                    }
                }

                // diffY is measured from the last scroll step and clamped to the range -maxScroll
                // to 0. Example: scrollY -100 and a 50 upward drag give -150, and further drags
                // stop at -240 when maxScroll is 240.
                if (isScrollingY && maxScroll > 0) {
                    if (diffY < 0) {
                        scrollY = (int) Math.max(scrollY + diffY, maxScroll * -1);
                    } else {
                        scrollY = Math.min(scrollY + diffY, 0);
                    }
                    lastScrollY = y1;
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Releases after a scroll do nothing but end the scroll.
                if (!isScrollingY) {
                    if (addButtonBounds.contains(x, y) && isButtonVisible) {
                        handleAddButtonPressed();
                    } else {
                        if (pressedItem != null) {
                            // Select current item
                            selectItem(pressedItem);
                            pressedItem.isPressed = false;
                            pressedItem = null;

                            // Check if delete button is pressed
                            if (x > selectedItem.bounds.right - ScreenHelper.scale(60)) {
                                deleteItem(selectedItem);
                                selectedItem.isSelected = false;
                                selectedItem = null;
                            }
                        }
                    }
                }

                isScrollingY = false;
                invalidate();
                break;
        }

        return true;
    }

    /**
     * Reselecting the current item does nothing; otherwise the old selection is cleared and its
     * units are loaded into the keypad.
     */
    private void selectItem(ListOption item) {
        if (item != selectedItem) {

            if (selectedItem != null) {
                selectedItem.isSelected = false;
            }

            item.isSelected = true;
            selectedItem = item;

            if (numericKeyPad != null)
                numericKeyPad.setCurrentValue(selectedItem.units);
        }
    }

    private void handleAddButtonPressed() {
        if (listener != null) {
            // Sends command code 10 without payload.
            listener.onCommand(10, null);
        }

    }

    /**
     * Names already listed are ignored; a new serial number always counts as 1 unit.
     */
    public void addSerialNumberItem(ProductSerialNumber item) {

        for (ListOption subitem : items) {
            if (subitem.caption.equals(item.getName())) {
                return;
            }
        }

        ListOption option = new ListOption(item.getName(), item);
        option.setUnits(1.0);
        items.add(option);

        calculateDimensionsSelectedOptions();

        invalidate();
    }

    /**
     * Matching is by name; stock is captured only when the option is created, and the given units
     * replace rather than add to the current value.
     */
    public void addBatchItem(ProductBatch batch, double units) {

        ListOption option = null;

        // Check existing option

        for (ListOption subitem : items) {
            if (subitem.caption.equals(batch.getName())) {
                option = subitem;
                break;
            }
        }

        if (option == null) {
            option = new ListOption(batch.getName(), batch);
            option.stock = batch.currentStock;

            items.add(option);
        }

        option.setUnits(units);

        calculateDimensionsSelectedOptions();

        invalidate();
    }

    /**
     * Looks the batch up by name and returns 0 when it is not listed.
     */
    public double getBatchSelectedUnits(ProductBatch batch) {
        for (ListOption item : items) {
            if (item.caption.equals(batch.getName())) {
                return item.units;
            }
        }

        return 0.0;
    }

    /**
     * Before command 11 is sent, the batch receives the units being removed. The item is removed
     * even without a listener, and the relayout scrolls back to the top.
     */
    public void deleteItem(ListOption item) {
        if (listener != null) {

            if (item.dataContext instanceof ProductBatch) {
                ProductBatch batch = (ProductBatch) item.dataContext;
                batch.selectedUnits = item.units;
            }

            listener.onCommand(11, item.dataContext);
        }

        items.remove(item);
        calculateDimensionsSelectedOptions();
        invalidate();
    }

    /**
     * Can become negative when the listed units already exceed the maximum.
     */
    private void calculateRemainingUnits() {
        remainingUnits = maxTotalUnits;

        for (ListOption item : items) {
            remainingUnits -= item.units;
        }
    }

    /**
     * Moves the pressed and selected flags to the item after pressedItem. At the last item, or
     * when pressedItem is not listed, nothing changes. selectedItem, the keypad and the display
     * are not updated here.
     */
    public void nextItem() {
        ListOption nextItem = null;

        if (pressedItem != null && items.size() > 0) {

            int index = 0;

            while (index < items.size() && items.get(index) != pressedItem) {
                index++;
            }

            index++;

            if (index < items.size()) {
                nextItem = items.get(index);
            }
        }

        if (nextItem != null) {
            pressedItem.isSelected = false;
            pressedItem = nextItem;
            nextItem.isSelected = true;
        }

    }

    /**
     * Does nothing unless the list scrolls. It returns when the item already lies inside a window
     * that keeps 210 scaled pixels free at the bottom. Only an item below that window scrolls the
     * list so its bottom lands at that limit. Example: listBoxHeight 560 gives 350; a bottom of
     * 930 gives scrollY max(-580, -maxScroll).
     */
    private void scrollToItemVisibility(ListOption item) {
        if (maxScroll > 0) {
            if (item.bounds.bottom - itemHeight > Math.abs(scrollY) && item.bounds.top + itemHeight < listBoxHeight - ScreenHelper.scale(210) - scrollY) {
                return;
            }

            if (item.bounds.top + itemHeight > listBoxHeight - ScreenHelper.scale(210) - scrollY) {
                int sy = listBoxHeight - ScreenHelper.scale(210);
                scrollY = (int) Math.max(sy - item.bounds.bottom, maxScroll * -1);
            }

            invalidate();
        }
    }

    /**
     * Only touches inside the list box count; bounds are compared after shifting by scrollY, and
     * on a shared edge the upper item wins.
     */
    private ListOption getPressedItem(int y) {
        if (y > listBoxTop && y < listBoxTop + listBoxHeight) {
            for (ListOption item : items) {
                if (y >= item.bounds.top + scrollY && y <= item.bounds.top + itemHeight + scrollY) {
                    return item;
                }
            }
        }

        return null;
    }

    @Override
    public void onKeyboardValueChanged(String content, double value) {
        if (selectedItem != null) {

            // Values above 9999 are capped and pushed back so the keypad display matches.
            if (value > 9999) {
                value = 9999;
                numericKeyPad.setCurrentValue(value);
            }

            // Update the selected item value
            selectedItem.setUnits(value);

            if (listener != null) {
                // Command 12 carries the ListOption, not its data object.
                listener.onCommand(12, selectedItem);
            }
        }

        invalidate();
    }

    /**
     * Wraps a serial number or batch for display; its bounds are in unscrolled view coordinates.
     */
    public static class ListOption {
        public boolean isPressed = false;
        public boolean isSelected = false;
        public String caption;
        public Object dataContext;
        public Rect bounds = new Rect();
        /**
         * Private but read directly by the enclosing view; writes go through setUnits so batches
         * stay in sync.
         */
        private double units = 0.0;
        public double stock = 0.0;

        public ListOption(String caption, Object dataContext) {
            this.caption = caption;
            this.dataContext = dataContext;
        }

        public ListOption(String caption, Object dataContext, double units) {
            this.caption = caption;
            this.dataContext = dataContext;
            setUnits(units);
        }

        /**
         * For batch items, the unit count is mirrored into the batch's selectedUnits on every
         * change.
         */
        public void setUnits(double units) {
            this.units = units;

            if (dataContext != null && dataContext instanceof ProductBatch) {
                ProductBatch batch = (ProductBatch) dataContext;
                batch.selectedUnits = units;
            }
        }

    }

    /**
     * Keypad events other than value changes are ignored by this view.
     */
    @Override
    public void onKeypadValueEntered(int keyCode, double keypad_value, boolean isNegative) {

    }

    @Override
    public void onKeypadDisplayVisibilityChanged(boolean isVisible, boolean isKeypadVisible) {

    }

    @Override
    public void onKeyBoardAlphanumeric() {
    }
}
