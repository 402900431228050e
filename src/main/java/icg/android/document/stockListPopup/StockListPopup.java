/*
 * Draws a rounded popup that lists stock items, each with a description, current units and
 * required units, in a scrollable band between a title zone and a footer that holds two buttons.
 * show() adds a row rectangle per item, stacked below the title, and makes the view visible.
 * onDraw paints the title, the rows shifted by scrollY, and the buttons. onTouchEvent tracks
 * presses and vertical drags; releasing inside the pressed button sends CONTINUE or MODIFY to the
 * listener, then hide() clears the rows and the scroll state. One Paint and one TextPaint are
 * shared and restyled by getters, so each getter must be called right before the draw that uses
 * it.
 */
package icg.android.document.stockListPopup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.database.models.document.stockchecker.StockListItem;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;

import java.util.Objects;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import static icg.android.controls.ScreenHelper.isHorizontal;
import static icg.android.controls.ScreenHelper.scale;
import static icg.android.controls.ScreenHelper.screenHeight;
import static icg.android.controls.ScreenHelper.screenWidth;

public class StockListPopup extends View {

    /**
     * This popup view is used to display a confirmation message to continue operation or
     * modification of available stock items.
     */

    public StockListPopup(Context context, AttributeSet atributeSet) {
        // Field initializers run right after super(), so the scaled constants are ready before the
        // layout below. The size is then fixed from the screen: portrait is 0.87 × width by 0.64 ×
        // height, landscape 0.45 × width by 0.75 × height. For example, a 1000-pixel-wide portrait
        // screen gives a width of 870.
        super(context, atributeSet);

        //Calculate popup dimensions based on current device configuration
        setSize((int)((!isHorizontal? 0.87f : 0.45) * screenWidth)
                , (int)((!isHorizontal? 0.64f : 0.75f) * screenHeight));

        itemList = new ArrayList<>();
        textPaint = new TextPaint(TextPaint.SUBPIXEL_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);

        Paint TEST = new Paint(Paint.ANTI_ALIAS_FLAG);
        TEST.setColor(Color.RED);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);

        backGroundBounds = new RectF();
        backGroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backGroundPaint.setColor(Color.WHITE);
        clipRect = new Rect();

        //create 2 buttons:
        // One for continue checker task -> CONTINUE
        // and other to remove not available products -> MODIFY
        int confirmButtonWidth = (width - (LATERAL_MARGIN * 2) - scale(15, 15)) / 2;
        // Each button is 45% of the footer height. Its width is half the inner width, less a
        // scaled gap that separates the two buttons.
        int confirmButtonHeight = (int) (FOOTER_ZONE * .45f);
        // Centres the buttons vertically in the footer. With height 600, footer 150 and button
        // height 67, top = 600 - 75 - 33 = 492.
        int confirmButtonTop = height - (FOOTER_ZONE) / 2 - (confirmButtonHeight) / 2;
        continueButtonBounds = new RectF(LATERAL_MARGIN, confirmButtonTop,
                                         (LATERAL_MARGIN) + confirmButtonWidth, confirmButtonTop + confirmButtonHeight);

        // The modify button is right-aligned against the right margin, mirroring the continue
        // button on the left.
        modifyButtonBounds = new RectF(width - LATERAL_MARGIN - confirmButtonWidth, confirmButtonTop,
                                       width - LATERAL_MARGIN, confirmButtonTop + confirmButtonHeight);

        // The popup starts invisible, with no rows and zero scroll.
        hide();
    }

    /**
     * The pushed variants are the colours drawn while a finger is down on that button.
     */
    private final int CONFIRM_COLOR = 0xFF9ABF58;
    private final int CONFIRM_PUSHED_COLOR = 0xFF7FA047;
    private final int MODIFY_COLOR = 0xFFEEEBEC;
    private final int MODIFY_PUSHED_COLOR = 0xFFC7C7C7;
    /**
     * The row and title heights vary with orientation through the second scale argument.
     */
    private final int TITLE_HEIGHT_ZONE = scale(110, isHorizontal ? 80 : 90);
    private final int FOOTER_ZONE = scale(150, 150);
    private final int ITEM_HEIGHT = scale(110, isHorizontal ? 80 : 100);
    private final int LATERAL_MARGIN = scale(30, 30);
    private final int MINIUM_SWIPE = scale(12, 12);
    private final int RADIUS = scale(30, 30);
    /**
     * These command ids reach listener.onCommand with null data.
     */
    public static final int CONTINUE = 1000; //continue the stock checker routine
    public static final int MODIFY = 2000; //start modify mode
    /**
     * Shows at most one decimal and drops a trailing zero, so 3.0 prints "3" and 2.5 prints "2.5".
     */
    private final DecimalFormat format = new DecimalFormat("0.#");

    /*Data*/
    private String title;

    /* Listeners */
    private CommandListener listener = (commandId, data) -> { };

    public void setListener(CommandListener listener) {
        // A null argument falls back to a no-op lambda, so sentCommand never has to check for
        // null.
        this.listener = Objects.requireNonNullElse(listener, (commandId, data) -> { });
    }

    /*Drawing elements*/
    private final Paint paint;
    private TextPaint textPaint;

    private final RectF backGroundBounds;
    private final Paint backGroundPaint;
    private final Rect clipRect;

    private final RectF continueButtonBounds;
    /**
     * Returns the shared paint, so the colour holds only until the next getter call.
     */
    private final Paint getConfirmButtonPaint(boolean isPressed) {
        paint.setColor(!isPressed? CONFIRM_COLOR : CONFIRM_PUSHED_COLOR);
        return paint;
    }

    private final RectF modifyButtonBounds;
    private final Paint getModifyButtonPaint(boolean isPressed) {
        paint.setColor(!isPressed? MODIFY_COLOR : MODIFY_PUSHED_COLOR);
        return paint;
    }

    private final Paint getLinePaint() {
        paint.setColor(Color.DKGRAY);
        return paint;
    }

    private final TextPaint getTitleTextPaint() {
        textPaint.setColor(0xFF585858);
        textPaint.setTextSize((!isHorizontal ? AppFont.PMedium29.size : scale(26)));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(AppFont.PMedium29.typeface);
        return textPaint;
    }
    private final TextPaint getProductTextPaint() {
        textPaint.setColor(0xFF585858);
        textPaint.setTextSize((scale(28, 24)));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(AppFont.PMedium28.typeface);
        return textPaint;
    }

    private TextPaint getUnitsTextPaint() {
        textPaint.setColor(0xFF585858);
        textPaint.setTextSize((scale(28, 24)));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(AppFont.PLight28.typeface);
        return textPaint;
    }

    /**
     * Starts from the units style, then right-aligns it in red. textPaint is the same object, so
     * the reassignment changes nothing else.
     */
    private final TextPaint getRequiredUnitsTextPaint() {
        textPaint = getUnitsTextPaint();
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(0xFFDC2727);
        return textPaint;
    }

    private TextPaint getConfirmButtonTextPaint() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(AppFont.PMedium25.size);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(AppFont.PMedium25.typeface);
        return textPaint;
    }

    /**
     * Reuses the confirm button text style and only changes the colour.
     */
    private final TextPaint getModifyButtonTextPaint() {
        textPaint = getConfirmButtonTextPaint();
        textPaint.setColor(Color.DKGRAY);
        return textPaint;
    }

    /*Dimensions */
    private int width, height;

    /**
     * setMeasuredDimension records the fixed size for measuring; the fields drive all internal
     * layout.
     */
    private void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        setMeasuredDimension(this.width, this.height);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Total height of all rows, including rows that are not drawn because they have no
     * description.
     */
    private int getElementsHeight() {
        return itemList.size() * ITEM_HEIGHT;
    }

    /**
     * Clearing the list and the scroll values lets the next show() start fresh, because
     * initializePopup only appends.
     */
    public void hide() {
        itemList.clear();
        scrollY = 0f;
        maxScroll = 0f;
        setVisibility(View.INVISIBLE);
    }

    /**
     * Row n starts at TITLE_HEIGHT_ZONE + n × ITEM_HEIGHT. With both at 110, the third row (size
     * 2) starts at 330.
     */
    private int calculateNextItemPy() {
        return TITLE_HEIGHT_ZONE + (itemList.size() * ITEM_HEIGHT);
    }

    /**
     * Expects RelativeLayout params, and centres the popup through left and top margins. A
     * 1000-wide screen and an 870-wide popup give a left margin of 65.
     */
    public void centerInScreen() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        params.setMargins(screenWidth / 2 - width / 2, screenHeight / 2 - height / 2, 0, 0);
    }

    /*Available items*/
    private final List<Item> itemList;
    public void addItem(StockListItem item) {
        int itemPy = calculateNextItemPy();
        // The row spans the inner width between the lateral margins, in unscrolled coordinates.
        itemList.add(new Item(item, new RectF(LATERAL_MARGIN, itemPy, LATERAL_MARGIN + (width - (LATERAL_MARGIN * 2)), itemPy + ITEM_HEIGHT)));
        // maxScroll is how far the rows overflow the visible band. With height 600, title 110 and
        // footer 150, the band is 340; four rows of 110 give 440, so maxScroll is 100.
        maxScroll = (height - TITLE_HEIGHT_ZONE - FOOTER_ZONE) >= getElementsHeight() ?
                0f : getElementsHeight() - (height - TITLE_HEIGHT_ZONE - FOOTER_ZONE);
    }

    /*Scroll functioning*/
    public float maxScroll;
    /**
     * Set once a drag is recognised as a list scroll; while true, releasing does not trigger a
     * button.
     */
    private boolean isItemsScroll;
    /**
     * The Y position of the last applied scroll step, so each move adds only the new distance.
     */
    private float lastItemsScroll = 0f;
    /**
     * Stays between -maxScroll and 0, and is added to each row's Y when drawing.
     */
    private float scrollY;
    private float startX, startY;

    /**
     * Set on ACTION_DOWN. They pick the pushed colours and gate the command on release.
     */
    boolean isContinueButtonPushed = false;
    boolean isModifyButtonPusehd = false;

    /**
     * Edges are inclusive, so a touch exactly on a border counts as inside.
     */
    private boolean isInBounds(float px, float py, RectF bounds) {
        return (px >= bounds.left) && (px <= (bounds.left + bounds.width()))
                && (py >= bounds.top) && (py <= (bounds.top + bounds.height()));
    }

    /**
     * Items are appended to whatever rows already exist; only hide() empties the list.
     */
    private void initializePopup(List<StockListItem> list) {
        setTitle(MsgCloud.getMessage("ProductsNotAvailable"));
        if (list != null) {
            for (StockListItem item : list) {
                addItem(item);
            }
        }
    }

    /**
     * bringToFront places the popup above its sibling views before it becomes visible.
     */
    public void show(List<StockListItem> list) {
        initializePopup(list);
        bringToFront();
        setVisibility(View.VISIBLE);
    }

    /**
     * Pairs the data with its row rectangle, fixed at insertion time.
     */
    public static class Item {
        public Item(StockListItem stockListItem, RectF bounds)
        {
            this.stockListItem = stockListItem;
            this.bounds = bounds;
        }

        public StockListItem stockListItem;
        public RectF bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        backGroundBounds.set(0, 0, width, height);
        canvas.drawRoundRect(backGroundBounds, RADIUS, RADIUS, backGroundPaint);;

        /*Draw texts*/
        int px = LATERAL_MARGIN;
        float py = scale(80, isHorizontal?60:80);

        //Dibuja el título
        float measuredWidth = width - px - LATERAL_MARGIN;
        // Cuts the title with an ellipsis to fit between the margins. It is stored back, so later
        // draws measure the shortened text.
        String titleEllipsized = TextUtils.ellipsize(title, getTitleTextPaint(), measuredWidth, TextUtils.TruncateAt.END).toString();
        title = titleEllipsized;
        canvas.drawText(title, px, py, getTitleTextPaint());

        /*draw a line*/
        py = TITLE_HEIGHT_ZONE;
        canvas.drawLine(LATERAL_MARGIN, py, width - LATERAL_MARGIN, py, getLinePaint());

        // Saving and restoring the canvas keeps the clip on the rows only, so the buttons drawn
        // after restore are not cut off.
        canvas.save();
        /*Define drawn region*/
        clipRect.left = 0;
        clipRect.top = TITLE_HEIGHT_ZONE;
        clipRect.right = width;
        clipRect.bottom = height - FOOTER_ZONE;
        // Clipping to the band between the title line and the footer hides rows scrolled out of
        // view.
        canvas.clipRect(clipRect);

        for (Item item : itemList) {
            /*Only items with a description are drawn*/
            if (item.stockListItem.getDescription() != null && !(item.stockListItem.getDescription().isEmpty())) {
                float widthText = item.bounds.width();
                py = item.bounds.top + scale(45, isHorizontal ? 35 : 40); //get the correct height text
                String elementDescription = TextUtils.ellipsize(item.stockListItem.getDescription(), getProductTextPaint(), widthText, TextUtils.TruncateAt.END).toString();
                canvas.drawText(elementDescription, item.bounds.left, py + scrollY, getProductTextPaint());
                py = item.bounds.top + scale(85, isHorizontal ? 65 : 85); //get the correct height text
                String qStock = MsgCloud.getMessage("Stock") + ": " + format.format(item.stockListItem.getUnits());
                canvas.drawText(qStock, item.bounds.left, py + scrollY, getUnitsTextPaint());
                String qReqStock = String.valueOf(format.format(item.stockListItem.getRequiredUnits()));
                // The required units are right-aligned at two margins in from the right edge.
                canvas.drawText(qReqStock, width - (LATERAL_MARGIN * 2), py + scrollY, getRequiredUnitsTextPaint());
                canvas.drawLine(LATERAL_MARGIN, item.bounds.bottom + scrollY, width - LATERAL_MARGIN, item.bounds.bottom + scrollY, getLinePaint());
            }
        }
        canvas.restore();

        /*Draw buttons*/
        paint.setColor(CONFIRM_COLOR);
        // Drawn with the pushed colour while the button is held.
        canvas.drawRoundRect(continueButtonBounds, scale(10, 10), scale(10, 10), getConfirmButtonPaint(isContinueButtonPushed));
        // The label baseline sits a fixed scaled 42 below the button top.
        canvas.drawText(MsgCloud.getMessage("ToConfirm"), continueButtonBounds.centerX(), continueButtonBounds.top + scale(42, 42), getConfirmButtonTextPaint());
        canvas.drawRoundRect(modifyButtonBounds, scale(10, 10), scale(10, 10), getModifyButtonPaint(isModifyButtonPusehd));
        canvas.drawText(MsgCloud.getMessage("RemoveNotAvailable"), modifyButtonBounds.centerX(), modifyButtonBounds.top + scale(42, 42), getModifyButtonTextPaint());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            // A command is sent only if no scroll occurred, a button was pressed on down, and the
            // release falls inside that same button. Every path then clears all flags and redraws.
            case MotionEvent.ACTION_UP:
                if (!isItemsScroll) {
                    if (isContinueButtonPushed) {

                        if (isInBounds((int) event.getX(), (int) event.getY(), continueButtonBounds)) {
                            sentCommand(CONTINUE);
                        }
                    }else {
                        if (isModifyButtonPusehd) {
                            if (isInBounds((int) event.getX(), (int) event.getY(), modifyButtonBounds)) {
                                sentCommand(MODIFY);
                            }
                        }
                    }
                    isItemsScroll = false;
                    isContinueButtonPushed = false;
                    isModifyButtonPusehd = false;
                    invalidate();
                }else {
                    isItemsScroll = false;
                    isContinueButtonPushed = false;
                    isModifyButtonPusehd = false;
                    invalidate();
                }
                return true;

            // Records the start point for swipe detection and the scroll baseline, and marks a
            // button pressed if the touch began on it.
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                lastItemsScroll = startY = event.getY();
                isItemsScroll = false;

                isContinueButtonPushed = isInBounds((int) event.getX(), (int) event.getY(), continueButtonBounds);
                isModifyButtonPusehd = isInBounds((int) event.getX(), (int) event.getY(), modifyButtonBounds);
                if (isContinueButtonPushed || isModifyButtonPusehd) {
                    invalidate();
                }
                return true;

            case MotionEvent.ACTION_MOVE:

                float currentX = event.getX();
                float currentY = event.getY();

                float differenceX = Math.abs(currentX - startX);
                float differenceY = Math.abs(currentY - startY);

                // Distance moved since the last applied scroll step, not since the touch went
                // down.
                float scrolled = currentY - lastItemsScroll;

                // Scrolling starts only when the list overflows, the vertical move exceeds the
                // horizontal one, and it reaches MINIUM_SWIPE. For example, dx 5 and dy 14 with a
                // threshold of 12 start a scroll. lastItemsScroll is not advanced on this move, so
                // the next step includes the distance travelled so far.
                if (!isItemsScroll && maxScroll > 0f) {
                    if (differenceY > differenceX && Math.abs(currentY - startY) >= MINIUM_SWIPE)
                        isItemsScroll = true;
                } else {
                    if (isItemsScroll && maxScroll > 0f) {

                        // Scrolling cancels any button press, so lifting over a button afterwards
                        // does nothing.
                        if (isContinueButtonPushed || isModifyButtonPusehd) {
                            isContinueButtonPushed = false;
                            isModifyButtonPusehd = false;
                        }

                        // An upward drag lowers scrollY but not below -maxScroll. A downward drag
                        // raises it but stops at 0, so -30 plus 50 becomes 0.
                        if (scrolled < 0)
                            scrollY = Math.max(scrollY + scrolled, maxScroll * -1f);
                        else
                        if (scrollY + scrolled < 0)
                            scrollY = scrollY + scrolled;
                        else
                            scrollY = 0f;
                        lastItemsScroll = currentY;
                        invalidate();
                    }
                }
                return true;

            default:
                // Any other action, such as cancel, goes to the default View handling.
                return super.onTouchEvent(event);
        }
    }

    private void sentCommand(int commandId) {
        // The listener runs before hide(), so the rows are still populated while the command is
        // handled.
        listener.onCommand(commandId, null);
        this.hide();
    }
}
