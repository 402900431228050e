/*
 * Draws a popup panel for building an ordered list of price lists, each shown as a row with a
 * delete zone, beside a preview of the selected row's image and an Accept button, and turns
 * touches into selection, scrolling, deletion, reordering and listener callbacks. show or
 * addOptions fills the rows from PriceList objects, and addOption appends one more. setSize must
 * run before the first draw or touch, because it creates the shared hit rectangles that onDraw and
 * onTouchEvent read. Rows keep unscrolled bounds, and scrollY, kept between -maxScroll and 0, is
 * added whenever they are drawn or hit-tested. Accept hides the view and hands the rows' price
 * lists, in their current order, to the listener.
 */
package icg.android.posList.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.PriceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KioskPriceListPopup extends View {
    /**
     * Minimum vertical travel, in scaled pixels, before a drag becomes a list scroll; shorter
     * drags still count as taps.
     */
    private final int MINIUM_SWIPE = ScreenHelper.getScaled(6);
    /**
     * Shared by every non-text paint getter; each getter restyles it in place, so its result must
     * be used before the next getter is called.
     */
    private final Paint paint;
    private final Bitmap closeImage;
    private final Bitmap addImage;
    private final Bitmap deleteItemImage;

    private final Bitmap moveUpImage;
    private final Bitmap moveDownImage;
    private final int MARGIN_TEXT_LEFT = ScreenHelper.getScaled(40);
    private final int MARGIN_TITLE_LEFT = ScreenHelper.getScaled(40);
    private final int IMAGE_SIDE_LENGHT = ScreenHelper.getScaled(250);
    /**
     * Top of the list viewport: rows start here, and touches above it never pick a row.
     */
    private final int MARGIN_TOP = ScreenHelper.getScaled(75);
    /**
     * Width of the delete zone at each row's right edge; a row spans width/2 plus this value, so
     * the zone starts at width/2.
     */
    private final int DELETE_BUTTON_WIDTH = ScreenHelper.getScaled(70);
    /**
     * Space kept below the list viewport; the viewport ends at height minus this value.
     */
    private final int MARGIN_BOTTOM = ScreenHelper.getScaled(30);
    private final int OPTION_HEIGHT = ScreenHelper.getScaled(60);

    /**
     * Scratch rectangles for drawScaledImage; being static, every instance and every call reuses
     * the same two objects, which each constructor creates anew.
     */
    private static Rect bitmapRect;
    private static Rect targetBitmapRect;

    private String title;

    private float height;
    public float width;
    private float startX;
    private float startY;
    /**
     * Y of the last move event that was applied to scrolling; each scroll step is measured from
     * it, not from the touch start.
     */
    private float lastItemsScroll = 0;
    private final List<Option> optionList = new ArrayList<>();
    protected Option currentOption;
    /**
     * List offset, 0 or negative: 0 shows the first row at MARGIN_TOP, and -maxScroll shows the
     * end of the list.
     */
    protected float scrollY;
    public int totalItemsHeight;
    /**
     * How far totalItemsHeight exceeds the viewport height, or 0 when all rows fit.
     */
    public float maxScroll;

    /**
     * Hit and draw rectangles for the header icons, built by setSize and shared across instances
     * through these static fields.
     */
    private static Rect closeBarBounds;
    private static Rect addButtonBounds;
    private static Rect moveUpItemBounds;
    private static Rect moveDownItemBounds;

    //Check if an action is made
    private boolean isItemsScroll;
    /**
     * Each flag records which control the current gesture started on; ACTION_DOWN recomputes the
     * hit flags and ACTION_UP acts on them.
     */
    private boolean isEditImageAction;
    private boolean isCloseAction;
    private boolean isAddingAction;
    private boolean isMoveUpAction;
    private boolean isMoveDownAction;
    private boolean isAcceptButtonAction;

    private static RectF acceptButtonBounds;
    private static RectF editImageBounds;
    private RectF backGroundRectF;

    /**
     * Single text paint that the title, option and accept getters each reconfigure in place.
     */
    protected TextPaint textPaint;
    protected Paint optionRectPaint;

    private KioskPriceListPopupListener listener;

    /**
     * Starts with half the screen height, and the full screen width in portrait or a third of it
     * in landscape; setSize later replaces both and lays out the controls.
     */
    public KioskPriceListPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        height = ScreenHelper.screenHeight / 2;
        width = (!ScreenHelper.isHorizontal) ? ScreenHelper.screenWidth : ScreenHelper.screenWidth / 3;

        optionRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        optionRectPaint.setColor(0xffe6e6e6);

        Paint selectedOptionRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedOptionRectPaint.setColor(0xffe6e6e6);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        closeImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_close_white);
        addImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_add_white);
        deleteItemImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_delete_gray2);
        moveUpImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_arrop_up_white);
        moveDownImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_arrop_down_white);

        bitmapRect = new Rect();
        targetBitmapRect = new Rect();
        backGroundRectF = new RectF();

    }


    private TextPaint getTitlePaint() {

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenHelper.getScaled(30));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(AppFont.PMedium30.typeface);
        return textPaint;
    }


    /**
     * Selected or pushed rows draw black text on their white fill; other rows draw white text on
     * the dark background.
     */
    private TextPaint getOptionTextPaint(Option option) {
        textPaint.setTextSize(ScreenHelper.getScaled(24));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(AppFont.PRegular28.typeface);

        if (option.isSelected || option.isPushed) {
            textPaint.setColor(Color.BLACK);

        } else {
            textPaint.setColor(Color.WHITE);

        }

        return textPaint;
    }

    private Paint getLinePaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(ScreenHelper.getScaled(1));
        return paint;
    }


    private Paint getImagePaint() {
        return paint;
    }

    private TextPaint getAcceptTextPaint() {
        textPaint.setTextSize(AppFont.PLight32.size);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(AppFont.PLight32.typeface);
        return textPaint;
    }

    private Paint getOptionRectPaintBorder() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenHelper.getScaled(1));
        return paint;
    }

    /**
     * Selected or pushed rows get a solid white fill; others get a black outline, which the white
     * border drawn next covers.
     */
    private Paint getOptionRectPaintFill(Option option) {

        if (option.isSelected || option.isPushed) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);


        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
        }
        paint.setStrokeWidth(ScreenHelper.getScaled(1));
        return paint;
    }

    private Paint getImageEditPaint() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        return paint;
    }

    private Paint getBackGroundPaint() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff333333);
        return paint;
    }

    private Paint getAcceptButtonPaint() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff4d4b4c);
        return paint;
    }

    public void setListener(KioskPriceListPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the new image on the selected row, as a bitmap for drawing and as bytes on its
     * PriceList so Accept passes it on; it is ignored when no row is selected, and no redraw is
     * requested.
     */
    public void setImage(Bitmap image, byte[] imageBytesArray) {
        if (currentOption != null) {
            currentOption.image = image;
            currentOption.priceList.image = imageBytesArray;
        }

    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    /**
     * Replaces the rows with the given lists, where a null or empty list keeps the current rows,
     * then raises the view above its siblings and shows it.
     */
    public void show(List<PriceList> priceListsSelected) {
        addOptions(priceListsSelected);
        bringToFront();
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * INVISIBLE keeps the view's layout space and leaves its rows in place for the next show.
     */
    public void hide() {
        this.setVisibility(INVISIBLE);
    }

    /**
     * Resets rows, scroll state and selection without redrawing; addOptions calls it before
     * rebuilding.
     */
    public void clear() {
        optionList.clear();
        scrollY = 0;
        maxScroll = 0;
        totalItemsHeight = 0;
        currentOption = null;

    }

    /**
     * Returns the row under a touch and marks it pushed, or returns currentOption unchanged when
     * the touch is outside the list viewport or between rows. Delete zones are checked in a first
     * pass, so a touch there marks the row for deletion instead of plain selection. Row tops are
     * shifted by scrollY to match what is drawn; at scrollY -60, a row with top 195 answers
     * touches from y 135 to 195.
     */
    protected Option getPushedButton(float x, float y) {
        if (y < MARGIN_TOP || y > (height - MARGIN_BOTTOM))
            return currentOption;
        for (Option option : optionList) {
            if (x >= (option.bounds.right - DELETE_BUTTON_WIDTH) && x <= option.bounds.right && y >= (option.bounds.top + scrollY) && y <= (option.bounds.top + OPTION_HEIGHT + scrollY)) {
                option.isPushed = true;
                option.isInDeletion = true;
                return option;
            }
        }

        for (Option option : optionList) {
            if (x >= option.bounds.left && x <= option.bounds.right && y >= (option.bounds.top + scrollY) && y <= (option.bounds.top + OPTION_HEIGHT + scrollY)) {
                option.isPushed = true;
                return option;
            }
        }
        return currentOption;
    }

    private boolean isInBounds(float x, float y, Rect bounds) {
        return (x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= bounds.bottom);
    }

    private boolean isInBounds(float x, float y, RectF bounds) {
        return (x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= bounds.bottom);
    }

    /**
     * Paints in layers: background, title, divider, header icons, the rows clipped to the
     * viewport, the image box and the Accept button. The icon, image and button rectangles are
     * null until setSize has run.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRoundRect(backGroundRectF, ScreenHelper.getScaled(15), ScreenHelper.getScaled(15), getBackGroundPaint());

        if (title != null) {
            canvas.drawText(title.toUpperCase(), MARGIN_TITLE_LEFT, ScreenHelper.getScaled(50), getTitlePaint());


        }
        // Divider at y 65, between the title baseline at 50 and the list top at MARGIN_TOP.
        canvas.drawLine(ScreenHelper.getScaled(10), ScreenHelper.getScaled(65), width - ScreenHelper.getScaled(10), ScreenHelper.getScaled(65), getLinePaint());

        // Each icon is drawn 15 scaled pixels below its box's top and 15 narrower than the box,
        // while touches use the whole box.
        drawScaledImage(canvas, closeImage, closeBarBounds.left, closeBarBounds.top + ScreenHelper.getScaled(15), (closeBarBounds.width() - ScreenHelper.getScaled(15)), null);
        drawScaledImage(canvas, addImage, addButtonBounds.left, addButtonBounds.top + ScreenHelper.getScaled(15), (addButtonBounds.width() - ScreenHelper.getScaled(15)), null);

        drawScaledImage(canvas, moveDownImage, moveDownItemBounds.left, moveDownItemBounds.top + ScreenHelper.getScaled(15), (moveDownItemBounds.width() - ScreenHelper.getScaled(15)), null);
        drawScaledImage(canvas, moveUpImage, moveUpItemBounds.left, moveUpItemBounds.top + ScreenHelper.getScaled(15), (moveUpItemBounds.width() - ScreenHelper.getScaled(15)), null);

        canvas.save();
        // Clipping to the viewport keeps rows scrolled above MARGIN_TOP or below the bottom margin
        // from drawing over the header or the Accept area; restore removes the clip.
        canvas.clipRect(new Rect(0, MARGIN_TOP, (int) width, (int) (height - MARGIN_BOTTOM)));

        for (Option option : optionList) {
            drawOption(canvas, option);
        }
        canvas.restore();

        canvas.drawRoundRect(editImageBounds, ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), getImageEditPaint());
        // The white box is always drawn; it shows the selected row's image only when that row has
        // one.
        if (currentOption != null && currentOption.image != null) {
            ImageUtil.drawScaledImage(canvas, currentOption.image, (int) editImageBounds.left, (int) editImageBounds.top, (int) editImageBounds.width(), getImagePaint());
        }

        canvas.drawRoundRect(acceptButtonBounds, ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), getAcceptButtonPaint());
        // The label is measured and drawn with the same text paint, ellipsized to the button
        // width, with its baseline 10 scaled pixels below the button's centre line.
        canvas.drawText(TextUtils.ellipsize(MsgCloud.getMessage("Accept"), getAcceptTextPaint(), acceptButtonBounds.width(), TextUtils.TruncateAt.END).toString(), acceptButtonBounds.centerX(), acceptButtonBounds.centerY() + ScreenHelper.getScaled(10), getAcceptTextPaint());

    }

    /**
     * Draws a row as a rounded pill inset 7 scaled pixels at the top and bottom of its slot,
     * running from MARGIN_TEXT_LEFT to width/2, with the name inside and the delete icon in the
     * zone to its right; every y adds scrollY.
     */
    protected void drawOption(Canvas canvas, Option option) {

        int heightMargin = ScreenHelper.getScaled(7);
        // The name is cut to the pill's inner width: width/2 minus the left margin and 10 scaled
        // pixels of padding.
        String shortName = TextUtils.ellipsize(option.priceList.getName(), getOptionTextPaint(option), (width / 2) - MARGIN_TEXT_LEFT - ScreenHelper.getScaled(10), TextUtils.TruncateAt.END).toString();
        // A fill pass and then a white border pass over the same rectangle, since the shared paint
        // holds one style at a time.
        canvas.drawRoundRect(MARGIN_TEXT_LEFT, option.bounds.top + heightMargin + scrollY, option.bounds.right - DELETE_BUTTON_WIDTH, option.bounds.bottom - heightMargin + scrollY, ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), getOptionRectPaintFill(option));
        canvas.drawRoundRect(MARGIN_TEXT_LEFT, option.bounds.top + heightMargin + scrollY, option.bounds.right - DELETE_BUTTON_WIDTH, option.bounds.bottom - heightMargin + scrollY, ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), getOptionRectPaintBorder());

        canvas.drawText(shortName, MARGIN_TEXT_LEFT + ScreenHelper.getScaled(10), option.bounds.top + ScreenHelper.getScaled(39) + scrollY, getOptionTextPaint(option));

        int deleteButtonLengh = ScreenHelper.getScaled(30);
        // The delete icon sits 5 scaled pixels into the delete zone, 30 scaled pixels wide and
        // centred on the row's scrolled middle.
        KioskPriceListPopup.drawScaledImage(canvas, deleteItemImage, (int) (width / 2) + ScreenHelper.getScaled(5), (int) (option.bounds.centerY() + (scrollY)) - (deleteButtonLengh / 2), ScreenHelper.getScaled(30), null);

    }

    /**
     * Draws the bitmap with its top-left at (x0, y0), scaled to targetWidth and to the height that
     * keeps its aspect ratio, using integer division; a 100 by 50 bitmap at width 40 becomes 40 by
     * 20.
     */
    public static void drawScaledImage(Canvas canvas, Bitmap bitmap, int x0, int y0, int targetWidth, Paint paint) {
        int targetHeight = bitmap.getHeight() * targetWidth / bitmap.getWidth();

        targetBitmapRect.set(x0, y0, x0 + targetWidth, y0 + targetHeight);
        bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, bitmapRect, targetBitmapRect, paint);
    }

    /**
     * Applies a new size and derives every control rectangle from it. The move-up, move-down and
     * add icons sit side by side, ending at the horizontal centre. The image box starts
     * DELETE_BUTTON_WIDTH right of centre and is vertically centred, and Accept is right-aligned
     * under it, above the bottom margin.
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;

        // Layout params are updated only when they already exist; setMeasuredDimension sets the
        // measured size directly.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (params != null) {
            params.width = w;
            params.height = h;
        }
        setMeasuredDimension(w, h);

        int bmpWidth = ScreenHelper.getScaled(50);
        closeBarBounds = new Rect(w - bmpWidth, 0, w, bmpWidth);

        // Centres the 50-pixel icon band in the header: with MARGIN_TOP 75 and a scale of 1, top
        // is 37 - 25 = 12.
        int top = (MARGIN_TOP) / 2 - bmpWidth / 2;
        int iconSize = ScreenHelper.getScaled(40);

        // With a scale of 1 and w 900, the three icons start at x 320, 360 and 410, each 40 wide,
        // so the add icon ends at the centre, 450.
        int moveUpLeft = (w / 2) - iconSize * 3 - ScreenHelper.getScaled(10);
        moveUpItemBounds = new Rect(moveUpLeft, top, moveUpLeft + iconSize, top + iconSize);

        int moveDownLeft = (w / 2) - iconSize * 2 - ScreenHelper.getScaled(10);
        moveDownItemBounds = new Rect(moveDownLeft, top, moveDownLeft + iconSize, top + iconSize);

        int pausaLeft = (w / 2) - iconSize;
        addButtonBounds = new Rect(pausaLeft, top, pausaLeft + iconSize, top + iconSize);

        int imageEditLeft = (w / 2) + DELETE_BUTTON_WIDTH;
        int pTop = h / 2 - IMAGE_SIDE_LENGHT / 2;
        editImageBounds = new RectF(imageEditLeft, pTop, imageEditLeft + IMAGE_SIDE_LENGHT, pTop + IMAGE_SIDE_LENGHT);
        int acceptWidth = ScreenHelper.getScaled(160);
        int acceptHeight = ScreenHelper.getScaled(45);
        // The right edge matches the image box; with w 900, h 800 and a scale of 1, the button
        // spans x 610 to 770 and y 725 to 770.
        int left = imageEditLeft + IMAGE_SIDE_LENGHT - acceptWidth;
        int top1 = h - MARGIN_BOTTOM - acceptHeight;
        acceptButtonBounds = new RectF(left, top1, left + acceptWidth, top1 + acceptHeight);

        backGroundRectF = new RectF(0, 0, (float) w, (float) h);

    }

    /**
     * Copies the current layout params into new RelativeLayout params so width and height carry
     * over, then applies the four margins.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getLayoutParams());

        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;

        setLayoutParams(layoutParams);
    }

    private void clearSelections() {
        for (Option option : optionList) {
            option.isSelected = false;
            option.isPushed = false;
        }
    }

    /**
     * Like the overload above, but leaves the given row untouched, so a tapped row keeps its state
     * while the others are cleared.
     */
    private void clearSelections(Option optionSelected) {
        for (Option option : optionList) {
            if (option != optionSelected) {
                option.isSelected = false;
                option.isPushed = false;
            }
        }
    }

    /**
     * Handles one gesture at a time: DOWN decides what the gesture started on, MOVE may turn it
     * into a list scroll, and UP performs the single action that applies. Returning true on DOWN
     * makes the view receive the later MOVE and UP events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                this.startX = ev.getX();
                this.startY = ev.getY();
                this.lastItemsScroll = ev.getY();
                this.isItemsScroll = false;
                this.isAcceptButtonAction = isInBounds(startX, startY, acceptButtonBounds);
                this.isMoveDownAction = isInBounds(startX, startY, moveDownItemBounds);
                this.isMoveUpAction = isInBounds(startX, startY, moveUpItemBounds);
                this.isEditImageAction = isInBounds(startX, startY, editImageBounds);
                this.isCloseAction = isInBounds(this.startX, this.startY, closeBarBounds);
                this.isAddingAction = isInBounds(this.startX, this.startY, addButtonBounds);
                // Rows are hit-tested only when the touch misses every header, image and button
                // control, so pressing a move icon keeps the selected row as the one to move.
                if (!this.isEditImageAction && !this.isCloseAction && !this.isAddingAction && !this.isMoveUpAction && !this.isMoveDownAction && !this.isAcceptButtonAction) {
                    currentOption = getPushedButton((int) ev.getX(), (int) ev.getY());
                }
                if (currentOption != null)
                    invalidate();

                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float px = ev.getX();
                float py = ev.getY();
                float dx = Math.abs(px - this.startX);
                float dy = Math.abs(py - this.startY);
                float incY = py - lastItemsScroll;
                // Scroll mode starts once the drag is more vertical than horizontal and has
                // covered MINIUM_SWIPE, and it stays on until the finger lifts. A vertical drag on
                // a list that fits still sets it, so that lift is not treated as a tap.
                if (!isItemsScroll && dy > dx && (Math.abs(py - startY) >= MINIUM_SWIPE)) {
                    isItemsScroll = true;
                }

                // Scrolling drops the pushed or selected row, so a drag that began on a row or its
                // delete zone neither selects nor deletes it.
                if (isItemsScroll && maxScroll > 0) {
                    //We hide the current button pushed only if we are in scrolling mode
                    if (currentOption != null) {
                        currentOption.isPushed = false;
                        currentOption.isSelected = false;
                        currentOption.isInDeletion = false;
                    }
                    clearSelections(currentOption);
                    currentOption = null;

                    //increasing the scroll
                    if (incY < 0) {
                        // Clamps scrollY to the range from -maxScroll to 0: with maxScroll 105 and
                        // scrollY -100, a step of -20 stops at -105, and from -10 a step of +30
                        // stops at 0.
                        scrollY = (Math.max(scrollY + incY, (maxScroll * -1f)));
                    } else {
                        if (scrollY + incY < 0) {
                            scrollY = scrollY + incY;
                        } else {
                            //holds the view to move down.
                            scrollY = 0;
                        }
                    }
                    // lastItemsScroll advances only while scrolling, so each move applies just the
                    // distance since the previous applied one.
                    this.lastItemsScroll = py;
                    invalidate();
                }
                return true;

            }

            // Actions are tried in priority order: image edit (only with a selected row), close,
            // add, accept, then a plain tap on a row, which deletes the row when the press began
            // in its delete zone.
            case MotionEvent.ACTION_UP: {
                if (this.isEditImageAction && currentOption != null) {
                    editImage();
                } else if (this.isCloseAction) {
                    this.hide();
                } else if (this.isAddingAction) {
                    priceListSelection();
                } else if (this.isAcceptButtonAction) {
                    acceptSelection();
                } else if (!this.isItemsScroll && currentOption != null) {
                    clearSelections(currentOption);
                    if (currentOption.isInDeletion) {
                        deleteOption(currentOption);
                        currentOption = null;
                    }
                }
                // A row that survives becomes the selection unless the gesture scrolled, and its
                // pushed and deletion marks end with the gesture.
                if (currentOption != null) {

                    if (!isItemsScroll)
                        currentOption.isSelected = true;
                    currentOption.isPushed = false;
                    currentOption.isInDeletion = false;
                }
                // Moves run after the selection step, on the row that was selected when the
                // gesture began.
                if (this.isMoveUpAction) {
                    moveItem(true);
                } else if (this.isMoveDownAction) {
                    moveItem(false);
                }

                //clean touch flags
                this.isItemsScroll = false;
                // The edit, close and add flags are left as they are, since the next ACTION_DOWN
                // recomputes them.
                this.isMoveUpAction = false;
                this.isMoveDownAction = false;
                this.isAcceptButtonAction = false;
                invalidate();
                return true;
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Hides the popup first, then passes the listener the rows' price lists in display order,
     * which reflects any moves; with no listener, nothing is reported.
     */
    private void acceptSelection() {
        this.hide();
        List<PriceList> priceLists = new ArrayList<>();
        for (Option option : optionList) {
            priceLists.add(option.priceList);
        }
        if (listener != null) {
            listener.onaAcceptPriceLists(priceLists);
        }
    }

    /**
     * Swaps the selected row with its neighbour above (top is true) or below, and swaps their
     * vertical slots to match. The index is clamped, so moving the first row up or the last row
     * down swaps it with itself and changes nothing but the scroll.
     */
    private void moveItem(boolean top) {
        if (currentOption != null && (optionList != null && optionList.isEmpty() == false)) {
            int currentIndex = optionList.indexOf(currentOption);

            float oldTop = currentOption.bounds.top;
            float oldBottom = currentOption.bounds.bottom;
            int swapIndex;

            if (top)
                swapIndex = currentIndex - 1;
            else
                swapIndex = currentIndex + 1;


            if (swapIndex > (optionList.size() - 1)) {
                swapIndex = optionList.size() - 1;
            } else if (swapIndex < 0) {
                swapIndex = 0;
            }

            Collections.swap(optionList, currentIndex, swapIndex);

            // After the swap, current is the neighbour now at the old index and swap is the
            // selected row at its new index; the selected row takes the neighbour's slot, and the
            // neighbour takes the saved old one.
            Option current = optionList.get(currentIndex);
            Option swap = optionList.get(swapIndex);

            swap.bounds.top = current.bounds.top;
            swap.bounds.bottom = current.bounds.bottom;

            current.bounds.top = oldTop;
            current.bounds.bottom = oldBottom;

            if (top) {
                // Moving up past the viewport top or down past the bottom shifts the list just
                // enough. For example, height 600 and MARGIN_BOTTOM 30 give a limit of 570, and a
                // bottom of 615 at scrollY 0 gives scrollY -45.
                if (swap.bounds.top + scrollY < MARGIN_TOP) {
                    // Example for moving up: a row now at top 135 with scrollY -90 sits at 45,
                    // above MARGIN_TOP 75, so scrollY becomes -60 and the row shows at 75.
                    scrollY = MARGIN_TOP - swap.bounds.top;
                }
            } else {
                if (swap.bounds.bottom + scrollY > (height - MARGIN_BOTTOM)) {
                    scrollY = scrollY + (height - MARGIN_BOTTOM - (swap.bounds.bottom + scrollY));
                }
            }

            invalidate();


        }
    }

    /**
     * The listener must be set before this runs; it is reached only when a row is selected.
     */
    private void editImage() {
        listener.onImageEdit();
    }

    /**
     * Rows below the removed one each move up a slot, and the scroll resets to the top.
     */
    private void deleteOption(Option option) {
        this.optionList.remove(option);
        recalculateOptionsBounds();
        invalidate();
    }

    /**
     * Lays rows out again from MARGIN_TOP in list order and recomputes totalItemsHeight and
     * maxScroll; with a viewport of 600 - 75 - 30 = 495 and rows 60 high, ten rows give a
     * maxScroll of 105.
     */
    private void recalculateOptionsBounds() {
        int top = MARGIN_TOP;
        totalItemsHeight = 0;

        for (Option option : optionList) {
            option.bounds.top = top;
            option.bounds.bottom = top + OPTION_HEIGHT;
            top += OPTION_HEIGHT;
            totalItemsHeight += OPTION_HEIGHT;
        }

        float viewPortHeight = height - MARGIN_TOP - MARGIN_BOTTOM;

        maxScroll = (float) totalItemsHeight - viewPortHeight > 0 ? (float) totalItemsHeight - viewPortHeight : 0;

        scrollY = 0;
    }

    protected void priceListSelection() {
        if (listener != null) {
            listener.onOpenPriceListSelectionNeeded();
        }
    }

    /**
     * Top of the last row, or 0 for an empty list, which addOption takes to mean the new row
     * starts at MARGIN_TOP.
     */
    private float getLastOptionPy() {
        if (optionList.isEmpty())
            return 0;

        return optionList.get(optionList.size() - 1).bounds.top;
    }

    /**
     * Compares by priceListId, so two PriceList objects with the same id count as one.
     */
    public boolean isAlreadySelected(int id) {
        for (Option option : optionList) {
            if (option.priceList.priceListId == id)
                return true;
        }
        return false;
    }

    /**
     * Appends a row, directly under the last one, for a price list not already present, and makes
     * it the only selected row. The row has no image, and the scroll position is left where it is,
     * so the new row may sit below the viewport.
     */
    public void addOption(PriceList priceList) {
        if (!isAlreadySelected(priceList.priceListId)) {
            clearSelections();

            float viewPortHeight;
            float py;

            if (getLastOptionPy() == 0) {
                py = MARGIN_TOP;
            } else {
                py = getLastOptionPy() + (OPTION_HEIGHT);
            }


            // Rows span from x 0 to width/2 plus the delete zone, which is the area
            // getPushedButton accepts.
            Option option = new Option(priceList, null, true, new RectF(0, py, (int) (width / 2) + DELETE_BUTTON_WIDTH, py + OPTION_HEIGHT));
            optionList.add(option);
            currentOption = option;

            viewPortHeight = height - MARGIN_TOP - MARGIN_BOTTOM;
            totalItemsHeight += OPTION_HEIGHT;
            maxScroll = (float) totalItemsHeight - viewPortHeight > 0 ? (float) totalItemsHeight - viewPortHeight : 0;

            invalidate();
        }
    }

    /**
     * Rebuilds the rows from priceLists in order, decoding each stored image into a bitmap, then
     * selects the first row. A null or empty list returns before clear, leaving the existing rows.
     */
    public void addOptions(List<PriceList> priceLists) {

        if (priceLists == null || priceLists.isEmpty())
            return;

        this.clear();
        int top = MARGIN_TOP;
        for (PriceList priceList : priceLists) {
            Bitmap priceListImage = null;
            if (priceList.image != null) {
                priceListImage = BitmapFactory.decodeByteArray(priceList.image, 0, priceList.image.length);
            }
            optionList.add(new Option(priceList, priceListImage, false, new RectF(0, top, (int) (width / 2) + DELETE_BUTTON_WIDTH, top + OPTION_HEIGHT)));
            top += OPTION_HEIGHT;
            totalItemsHeight += OPTION_HEIGHT;

        }
        float viewPortHeight = height - MARGIN_TOP - MARGIN_BOTTOM;
        maxScroll = (float) totalItemsHeight - viewPortHeight > 0 ? (float) totalItemsHeight - viewPortHeight : 0;
        setFirstOptionSelected();
        invalidate();

    }

    private void setFirstOptionSelected() {
        if (optionList != null && optionList.isEmpty() == false) {
            optionList.get(0).isSelected = true;
            currentOption = optionList.get(0);
        }
    }

    /**
     * One row: the price list it shows, its decoded image, its touch and selection state, and its
     * bounds in unscrolled list coordinates; scrollY is added when it is drawn or hit-tested.
     */
    public static class Option {
        public PriceList priceList;
        public boolean isSelected;
        public Bitmap image;
        public boolean isPushed;
        /**
         * Set when the press landed in the delete zone; the row is removed on lift unless the
         * gesture scrolled.
         */
        public boolean isInDeletion;

        public RectF bounds;

        public Option(PriceList priceList, Bitmap image, boolean isSelected, RectF bounds) {
            this.priceList = priceList;
            this.isSelected = isSelected;
            this.image = image;
            this.isPushed = false;
            this.bounds = bounds;
        }
    }
}
