/*
 * Holds one element of a room layout and paints it on a canvas. The element's data covers
 * identity, model-space position and size, orientation and type, plus live service state:
 * occupancy, dish state, order number, reservations, waiter calls and kitchen state. Every drawing
 * method turns model coordinates into screen coordinates with roomMap.getWithZoom and then adds
 * the map's scroll offsets. The hit tests apply the zoom but not the scroll. draw paints its
 * layers in a fixed order: sprite, status icon, tooltip or number label, order badge, elapsed or
 * end times, then reservation pills. The Rect, RectF and paint fields are reused on every draw
 * rather than allocated, so colors and alignment set in one step carry into later steps unless
 * they are set again.
 */
package icg.android.roomEditor.roomSurface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.kitchenScreen.KitchenOrderState;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.room.DefaultRoomProduct;

import java.util.ArrayList;
import java.util.List;

public class RoomItem implements IRoomItem {
    private int id;
    private String name;
    private int masterTableId;
    private String masterTableName;
    private int itemType;
    private int positionX;
    private int positionY;
    private int width;
    private int height;
    private int orientation;
    /**
     * isNew is only stored and returned here. isModified becomes true through setName,
     * setItemType, setPosition and setOrientation, and nothing in this class sets it back to
     * false.
     */
    private boolean isNew = false;
    private boolean isModified = false;
    /**
     * Passed to getSpriteBitmap to pick the sprite variant. A value of 1 also lets the total
     * elapsed time be drawn when the map's showTotalTime is on.
     */
    private int occupiedState = 0;
    /**
     * The values -100 and -101 replace the number label with a colored tooltip. -101 also enables
     * the note elapsed time and moves the end time further right.
     */
    private int dishesState = 0;
    private boolean isBill = false;
    /**
     * 0 means no reservation. 1 and 2 get their own badge and pill colors and the "R" text, and
     * any other non-zero value is only drawn with default colors.
     */
    private int reservationTypeId = 0;
    private boolean isInterchange = false;
    private int defaultPriceListId;
    private int defaultNumberOfCovers;
    private List<DefaultRoomProduct> defaultProducts;
    private boolean defaultProductsModified = false;
    private boolean isWaiterRequested = false;
    private boolean isHioPayLocked = false;
    /**
     * Compared with KitchenOrderState.STOPPED.value in draw to decide whether the stop icon is
     * shown.
     */
    private int KDSOrderStateId = 0;
    /**
     * The default of -1, like any value up to 0, hides the order number. Only a positive order is
     * printed in the badge.
     */
    private int order = -1;
    private boolean isOrderPrepared = false;
    private String saleExpectedEndTime;
    /**
     * Read without a null check by isInBoundsWithPadding, so setPadding must be called before that
     * hit test is used.
     */
    private Rect padding;
    private boolean isDragging = false;
    private boolean isSelected = false;
    /**
     * bitmapRect and targetBitmapRect are refilled on every zoomed drawBitmap call.
     */
    private final Rect bitmapRect = new Rect();
    private final Rect targetBitmapRect = new Rect();
    private final Rect tooltipBounds = new Rect();
    /**
     * Shared by the note background box and every reservation pill. Each of those steps sets the
     * color it needs before drawing.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    /**
     * Created on first use and then shared by the end time, note time and total time. Its color
     * and size carry over from one draw to the next.
     */
    private TextPaint timeText;
    private final RectF reserveStatus = new RectF();
    /**
     * Grows with each setReservationTime call until clearReservationTime is called. Duplicates and
     * null entries are kept.
     */
    private final List<ReservationTime> reservationTimeList = new ArrayList<>();
    /**
     * false draws reservations as the square badge beside the order number. true draws them as
     * rounded pills below the table instead.
     */
    private boolean newStyleReservation = false;
    private final RectF progressRect = new RectF();
    private String noteElapsedTime;
    private String totalElapsedTime;
    private final Bitmap waiterRequestBitmap;
    private final Bitmap tableStoppedBitmap;

    /**
     * The context is only used to load the two status icons once. They are later drawn at the same
     * anchor point.
     */
    public RoomItem(Context context) {
        waiterRequestBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.button_bell_small);

        tableStoppedBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.icono_stop);
    }

    @Override
    public void setId(int value) {
        this.id = value;
    }

    @Override
    public void setMasterTableId(int value, String name) {
        this.masterTableId = value;
        this.masterTableName = name;
    }

    /**
     * The prefix branch depends on itemType, so setItemType(51) has to come first. With type 51,
     * an input of "kitchen_A1" loses its prefix and gets it back as "kitchen_A1", and "A1" becomes
     * "kitchen_A1". Any other type stores the value unchanged.
     */
    @Override
    public void setName(String value) {
        // kitchen screen items keep the "kitchen_" prefix exactly once
        if (this.itemType == 51) {
            this.name = String.format("kitchen_%s", value.replaceFirst("kitchen_", ""));
        } else {
            this.name = value;
        }
        this.isModified = true;
    }

    @Override
    public void setItemType(int value) {
        this.itemType = value;
        this.isModified = true;
    }

    @Override
    public void setPosition(int positionX, int positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.isModified = true;
    }

    @Override
    public void setOrientation(int value) {
        this.orientation = value;
        this.isModified = true;
    }

    /**
     * Unlike the position and orientation setters, changing the size does not set isModified.
     */
    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The Rect is stored as passed and is read again on each padded hit test.
     */
    @Override
    public void setPadding(Rect padding) {
        this.padding = padding;
    }

    @Override
    public void setOccupiedState(int value) {
        this.occupiedState = value;
    }

    @Override
    public int getOccupiedState() {
        return occupiedState;
    }

    @Override
    public void setReservationTypeId(int value) {
        this.reservationTypeId = value;
    }

    @Override
    public int getReservationTypeId() {
        return reservationTypeId;
    }

    @Override
    public void setDishesState(int value) {
        this.dishesState = value;
    }

    @Override
    public int getDishesState() {
        return this.dishesState;
    }

    @Override
    public void setBill(boolean value) {
        this.isBill = value;
    }

    @Override
    public void setSelected(boolean value) {
        this.isSelected = value;
    }

    @Override
    public void setNew(boolean value) {
        this.isNew = value;
    }

    @Override
    public int getId() {
        return this.id;
    }

    /**
     * Returns "" instead of null, so callers such as the label code in draw can call replaceFirst
     * on the result.
     */
    @Override
    public String getName() {
        return (this.name == null) ? "" : this.name;
    }

    @Override
    public int getMasterTableId() {
        return this.masterTableId;
    }

    /**
     * Unlike getName, this may return null. The drawing code checks it before using the master
     * name.
     */
    @Override
    public String getMasterTableName() {
        return this.masterTableName;

    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    @Override
    public int getPositionX() {
        return this.positionX;
    }

    @Override
    public int getPositionY() {
        return this.positionY;
    }

    @Override
    public int getOrientation() {
        return this.orientation;
    }

    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public boolean isNew() {
        return this.isNew;
    }

    @Override
    public boolean isModified() {
        return this.isModified;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int getOrder() {
        return this.order;
    }

    @Override
    public void setOrderPrepared(boolean value) {
        this.isOrderPrepared = value;
    }

    @Override
    public boolean isOrderPrepared() {
        return isOrderPrepared;
    }

    @Override
    public int getDefaultPriceListId() {
        return this.defaultPriceListId;
    }

    @Override
    public void setDefaultPriceListId(int value) {
        this.defaultPriceListId = value;
    }

    @Override
    public int getDefaultNumberOfCovers() {
        return this.defaultNumberOfCovers;
    }

    @Override
    public void setDefaultNumberOfCovers(int value) {
        this.defaultNumberOfCovers = value;
    }

    /**
     * Returns the stored list reference, which stays null until setDefaultProducts is called.
     */
    @Override
    public List<DefaultRoomProduct> getDefaultProducts() {
        return this.defaultProducts;
    }

    /**
     * Does not touch defaultProductsModified. That flag changes only through
     * setDefaultProductsModified.
     */
    @Override
    public void setDefaultProducts(List<DefaultRoomProduct> value) {
        this.defaultProducts = value;
    }

    @Override
    public void setSaleExpectedEndTime(String saleExpectedEndTime) {
        this.saleExpectedEndTime = saleExpectedEndTime;
    }

    @Override
    public String getSaleExpectedEndTime() {
        return (this.saleExpectedEndTime == null) ? "" : this.saleExpectedEndTime;
    }

    @Override
    public boolean isWaiterRequested() {
        return this.isWaiterRequested;
    }

    @Override
    public void setWaiterRequested(boolean value) {
        this.isWaiterRequested = value;
    }

    @Override
    public int getKDSOrderStateId() {
        return this.KDSOrderStateId;
    }

    @Override
    public void setKDSOrderStateId(int value) {
        this.KDSOrderStateId = value;
    }

    @Override
    public boolean isHioPayLocked() {
        return this.isHioPayLocked;
    }

    @Override
    public void setHioPayLocked(boolean value) {
        this.isHioPayLocked = value;
    }

    @Override
    public void setNoteElapsedTime(String noteElapsedTime) {
        this.noteElapsedTime = noteElapsedTime;
    }

    @Override
    public void setTotalElapsedTime(String totalElapsedTime) {
        this.totalElapsedTime = totalElapsedTime;
    }

    /**
     * draw reads the field directly. This getter gives callers "" instead of null.
     */
    public String getNoteElapsedTime() {
        return (this.noteElapsedTime == null) ? "" : this.noteElapsedTime;
    }

    public String getTotalElapsedTime() {
        return (this.totalElapsedTime == null) ? "" : this.totalElapsedTime;
    }

    @Override
    public boolean isDefaultProductsModified() {
        return this.defaultProductsModified;
    }

    @Override
    public void setDefaultProductsModified(boolean value) {
        this.defaultProductsModified = value;
    }

    /**
     * Same test as isInBounds, but each side is moved inward by the padding and the edges are
     * inclusive. If getWithZoom leaves values unchanged, positionX 100, width 80 and left and
     * right padding 10 accept x from 110 to 170. No scroll offset is added, so x and y must not
     * include scrolling.
     */
    @Override
    public boolean isInBoundsWithPadding(RoomMap roomMap, int x, int y) {
        return x >= roomMap.getWithZoom(positionX + padding.left)
                && x <= roomMap.getWithZoom(positionX + width - padding.right)
                && y >= roomMap.getWithZoom(positionY + padding.top)
                && y <= roomMap.getWithZoom(positionY + height - padding.bottom);
    }

    /**
     * Covers the full rectangle with inclusive edges, in zoomed coordinates without scroll
     * offsets.
     */
    @Override
    public boolean isInBounds(RoomMap roomMap, int x, int y) {
        return x >= roomMap.getWithZoom(positionX)
                && x <= roomMap.getWithZoom(positionX + width)
                && y >= roomMap.getWithZoom(positionY)
                && y <= roomMap.getWithZoom(positionY + height);
    }

    /**
     * Returns a new Rect in unzoomed model coordinates on every call.
     */
    @Override
    public Rect getBounds() {
        return new Rect(positionX, positionY, positionX + width, positionY + height);
    }

    /**
     * Draws nothing unless the item is selected. The selection sprite depends only on itemType,
     * and a null paint draws it with default settings.
     */
    @Override
    public void drawSelection(RoomMap roomMap, Canvas canvas, RoomResources resources) {
        int tableX = roomMap.getWithZoom(positionX) + roomMap.getScrollX();
        int tableY = roomMap.getWithZoom(positionY) + roomMap.getScrollY();

        if (this.isSelected()) {
            Bitmap bitmap = resources.getSpriteSelectionBitmap(this.itemType);
            if (bitmap != null)
                this.drawBitmap(canvas, roomMap, bitmap, tableX, tableY, null);
        }
    }

    /**
     * The anchor is the number position moved 7 right and 20 down. progressRect is a square 30
     * scaled units wide, centered on that x and lying between 33 and 3 scaled units above that y.
     * The arc starts at 0 degrees, and the caller's sweepAngle sets its length, so 180 draws a
     * half ring. useCenter is false, so only the curve is drawn.
     */
    @Override
    public void drawProgressBar(RoomMap roomMap, Canvas canvas, RoomResources resources, int sweepAngle, Paint arcPaint) {
        int tableX = roomMap.getWithZoom(positionX) + roomMap.getScrollX();
        int tableY = roomMap.getWithZoom(positionY) + roomMap.getScrollY();

        Point numberPosition = resources.getNumberPosition(itemType, orientation);
        tableX += roomMap.getWithZoom(numberPosition.x + 7);
        tableY += roomMap.getWithZoom(numberPosition.y + 20);
        progressRect.set(tableX - roomMap.getWithZoom(ScreenHelper.getScaled(15)),
                tableY - roomMap.getWithZoom(ScreenHelper.getScaled(33)),
                tableX + roomMap.getWithZoom(ScreenHelper.getScaled(15)),
                tableY - roomMap.getWithZoom(ScreenHelper.getScaled(3)));
        canvas.drawArc(progressRect, 0, sweepAngle, false, arcPaint);
    }

    @Override
    public void draw(RoomMap roomMap, Canvas canvas, RoomResources resources) {
        int tableX = roomMap.getWithZoom(positionX) + roomMap.getScrollX();
        int tableY = roomMap.getWithZoom(positionY) + roomMap.getScrollY();
        // One full-opacity paint is used for the sprite and both status icons.
        Paint opacityPaint = resources.getOpacityMask(255);
        Bitmap bitmap = resources.getSpriteBitmap(itemType, orientation, occupiedState);
        if (bitmap != null) {
            this.drawBitmap(canvas, roomMap, bitmap, tableX, tableY, opacityPaint);
        }

        int bitmapX;
        int bitmapY;
        Point bitmapPosition;
        // Both icons share the bitmap position. If a waiter is requested and the kitchen state is
        // stopped, only the bell is drawn.
        if (this.isWaiterRequested || this.KDSOrderStateId == KitchenOrderState.STOPPED.value) {
            bitmapPosition = resources.getBitmapPosition(itemType, orientation);
            bitmapX = tableX + roomMap.getWithZoom(bitmapPosition.x);
            bitmapY = tableY + roomMap.getWithZoom(bitmapPosition.y);

            if (this.isWaiterRequested)
                drawBitmap(canvas, roomMap, waiterRequestBitmap, bitmapX, bitmapY, opacityPaint);
            else
                drawBitmap(canvas, roomMap, tableStoppedBitmap, bitmapX, bitmapY, opacityPaint);
        }

        // -100 is the subtotal state and -101 the notes state
        if (dishesState == -100 || dishesState == -101) {
            // Item type 6 puts the tooltip 288 scaled units right and 15 down from the table
            // origin. Other types place it 45 right, raised 37 for notes and 17 for subtotal from
            // the number position. With a number y of 50, that gives 13 and 33 below the table
            // top.
            if (itemType == 6)
                drawToolTip(canvas, roomMap, tableX + roomMap.getWithZoom(ScreenHelper.getScaled(288)), tableY + roomMap.getWithZoom(15), resources, dishesState);
            else {
                bitmapPosition = resources.getNumberPosition(itemType, orientation);
                bitmapY = tableY + roomMap.getWithZoom(bitmapPosition.y - (dishesState == -101 ? 37 : 17));
                drawToolTip(canvas, roomMap,
                        tableX + roomMap.getWithZoom(45),
                        bitmapY,
                        resources, dishesState);
            }
        } else {
            // The master table name, when the master id is positive and the name is not empty,
            // replaces the item's own name. The own name has its kitchen prefix removed for
            // display.
            if (resources.isNumberVisible(itemType)) {
                TextPaint textPaint = resources.getNumberTextPaint();
                // The text size follows the zoom, for example 30 at a zoom of 1.5. Alignment is
                // set here because drawToolTip leaves this shared paint left-aligned.
                textPaint.setTextSize((float) (20 * roomMap.getZoom()));
                textPaint.setTextAlign(Paint.Align.CENTER);

                Point numberPosition = resources.getNumberPosition(itemType, orientation);
                if (masterTableId > 0 && this.masterTableName != null && !this.masterTableName.isEmpty())
                    canvas.drawText(masterTableName, tableX + roomMap.getWithZoom(numberPosition.x), tableY + roomMap.getWithZoom(numberPosition.y + 10), textPaint);
                else
                    canvas.drawText(getName().replaceFirst("kitchen_", ""), tableX + roomMap.getWithZoom(numberPosition.x), tableY + roomMap.getWithZoom(numberPosition.y + 10), textPaint);
            }
        }

        // The order anchor is computed in every case, because the badge, the times and the note
        // box are all placed relative to orderX and orderY.
        Point numberPosition = resources.getNumberPosition(itemType, orientation);
        int orderX, orderY;
        if (itemType == 6) {
            orderX = tableX + roomMap.getWithZoom(width / 2);
            orderY = tableY + roomMap.getWithZoom(15);
        } else {
            orderX = tableX - roomMap.getWithZoom(32);
            orderY = tableY + roomMap.getWithZoom(numberPosition.y - 37);
        }
        // The badge is drawn for a positive order, or for a non-zero reservation in the old style.
        // The fill starts yellow and turns green when the order is prepared or the reservation
        // type is 1, or red for type 2. A positive order prints its number, types 1 and 2 print
        // "R", and any other reservation type gets an empty box.
        if (order > 0 || (reservationTypeId != 0 && !newStyleReservation)) {
            Paint rectPaint = resources.getFillPaint(0xFFE6E600);
            if (isOrderPrepared || reservationTypeId == 1)
                rectPaint.setColor(0xFF009900);
            else if (reservationTypeId == 2)
                rectPaint.setColor(0xFF990000);

            canvas.drawRect(orderX + roomMap.getWithZoom(120), orderY + roomMap.getWithZoom(6), orderX + roomMap.getWithZoom(150), orderY + roomMap.getWithZoom(27), rectPaint);

            TextPaint orderPaint = resources.getOrderFont();
            orderPaint.setTextSize((float) (20 * roomMap.getZoom()));

            if (order > 0)
                canvas.drawText(String.valueOf(order), orderX + roomMap.getWithZoom(134), orderY + roomMap.getWithZoom(23), orderPaint);
            else if (reservationTypeId == 1 || reservationTypeId == 2)
                canvas.drawText("R", orderX + roomMap.getWithZoom(134), orderY + roomMap.getWithZoom(23), orderPaint);
        }

        // Old-style only. The end time sits at offset 200 when a badge is shown, at 175 next to a
        // notes tooltip, and at 135 otherwise.
        if (saleExpectedEndTime != null && !saleExpectedEndTime.isEmpty() && !newStyleReservation) {
            if (timeText == null) {
                // getTextPaint also assigns timeText itself, so the paint is created only once and
                // reused afterwards.
                timeText = getTextPaint(roomMap, resources, 0xFF990000);
            }
            timeText.setTextSize((float) (18 * roomMap.getZoom()));
            // Type 1 draws the end time in green and any other type in red. The color is set on
            // every draw because timeText is reused.
            if (reservationTypeId == 1)
                timeText.setColor(0xFF009900);
            else
                timeText.setColor(0xFF990000);

            if (order > 0 || reservationTypeId == 1 || reservationTypeId == 2)
                canvas.drawText(saleExpectedEndTime, orderX + roomMap.getWithZoom(200), orderY + roomMap.getWithZoom(22), timeText);
            else {
                if (dishesState == -101)
                    canvas.drawText(saleExpectedEndTime, orderX + roomMap.getWithZoom(175), orderY + roomMap.getWithZoom(22), timeText);
                else
                    canvas.drawText(saleExpectedEndTime, orderX + roomMap.getWithZoom(135), orderY + roomMap.getWithZoom(22), timeText);
            }
        }

        // Shown only in the notes state, over a white box from offset 123 to 193 with the text
        // centered at 156. The text color is set only when timeText is created here, so otherwise
        // it keeps the last color assigned to it. Alignment goes back to LEFT so later uses of
        // timeText draw left-aligned.
        if (noteElapsedTime != null && !noteElapsedTime.isEmpty() && dishesState == -101) {
            if (timeText == null) {
                timeText = new TextPaint(resources.getOrderFont());
                timeText = getTextPaint(roomMap, resources, 0xFF009900);
            }
            timeText.setTextSize((float) (18 * roomMap.getZoom()));
            paint.setColor(Color.WHITE);

            float left = orderX + roomMap.getWithZoom(123);
            canvas.drawRect(left, orderY + roomMap.getWithZoom(5), left + roomMap.getWithZoom(70), orderY + roomMap.getWithZoom(27), paint);
            timeText.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noteElapsedTime, orderX + roomMap.getWithZoom(156), orderY + roomMap.getWithZoom(22), timeText);
            timeText.setTextAlign(Paint.Align.LEFT);
        } else {
            // The total time is drawn only when the note time is not, the map's showTotalTime is
            // on, and occupiedState is exactly 1.
            if (roomMap.showTotalTime && 1 == occupiedState) {
                if (totalElapsedTime != null && !totalElapsedTime.isEmpty()) {
                    if (timeText == null) {
                        timeText = new TextPaint(resources.getOrderFont());
                        timeText = getTextPaint(roomMap, resources, 0xFF009900);
                    }
                    timeText.setTextSize((float) (18 * roomMap.getZoom()));
                    canvas.drawText(totalElapsedTime, orderX + roomMap.getWithZoom(200), orderY + roomMap.getWithZoom(22), timeText);
                }
            }
        }

        // Here x is converted with the map zoom, but y is only scaled by ScreenHelper, so zooming
        // moves the pills horizontally and not vertically.
        Point rectPosition = resources.getRectPosition(itemType, orientation);

        int reservationX = tableX - roomMap.getWithZoom(rectPosition.x);
        int reservationY = tableY + ScreenHelper.scale(rectPosition.y);

        //create a reservation rectangle
        if (newStyleReservation && reservationTypeId != 0) {
            if (reservationTypeId == 1) {
                paint.setColor(0xB37FA047);
            } else if (reservationTypeId == 2) {
                if (isInterchange)
                    paint.setColor(0xFF008500);
                else
                    paint.setColor(0xB3990000);
            }
            if (saleExpectedEndTime != null && !saleExpectedEndTime.isEmpty()) {
                reserveStatus.set((float) (reservationX + (45 * roomMap.getZoom())),
                        reservationY + (float) (60 * roomMap.getZoom()),
                        reservationX + (float) (175 * roomMap.getZoom()),
                        reservationY + (float) (90 * roomMap.getZoom()));
            } else {
                reserveStatus.set((float) (reservationX + (90 * roomMap.getZoom())),
                        reservationY + (float) (60 * roomMap.getZoom()),
                        reservationX + (float) (125 * roomMap.getZoom()),
                        reservationY + (float) (90 * roomMap.getZoom()));
            }
            canvas.drawRoundRect(reserveStatus, ScreenHelper.scale(8), ScreenHelper.scale(8), paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize((float) (18 * roomMap.getZoom()));
            paint.setTypeface(AppFont.PRegular13.typeface);
            paint.setTextAlign(Paint.Align.CENTER);

            if (saleExpectedEndTime != null && !saleExpectedEndTime.isEmpty()) {
                canvas.drawText(saleExpectedEndTime, reserveStatus.left + (float) (65 * roomMap.getZoom()), reserveStatus.top + (float) (23 * roomMap.getZoom()), paint);
            } else {
                canvas.drawText("R", reserveStatus.left + (float) (17 * roomMap.getZoom()), reserveStatus.top + (float) (23 * roomMap.getZoom()), paint);
            }
        }

        // The list is drawn in the new style whatever reservationTypeId is. With several entries
        // the first pill starts 18 scaled units higher, and each next pill is 26 lower. For three
        // entries that gives offsets of -18, +8 and +34.
        if (newStyleReservation) {
            //verify if there is more than one reservation
            if (reservationTimeList.size() > 1) {
                reservationY = reservationY - ScreenHelper.scale(18);
            }

            for (ReservationTime reservation : reservationTimeList) {
                if (reservation != null) {
                    //a zero color keeps the current paint color
                    if (reservation.color != 0)
                        paint.setColor(reservation.color);

                    if (reservation.time != null) {
                        reserveStatus.set((float) (reservationX + (45 * roomMap.getZoom())),
                                reservationY + (float) (60 * roomMap.getZoom()),
                                reservationX + (float) (175 * roomMap.getZoom()),
                                reservationY + (float) (90 * roomMap.getZoom()));
                    } else {
                        reserveStatus.set((float) (reservationX + (90 * roomMap.getZoom())),
                                reservationY + (float) (60 * roomMap.getZoom()),
                                reservationX + (float) (125 * roomMap.getZoom()),
                                reservationY + (float) (90 * roomMap.getZoom()));

                    }

                    canvas.drawRoundRect(reserveStatus, ScreenHelper.scale(8), ScreenHelper.scale(8), paint);

                    paint.setTextSize((float) (18 * roomMap.getZoom()));

                    // light backgrounds get black text
                    if (reservation.color != 0xFFFBFF62 &&
                            reservation.color != 0xFFE3E3E3 &&
                            reservation.color != 0xFFDCE9FF)
                        paint.setColor(Color.WHITE);
                    else
                        paint.setColor(Color.BLACK);
                    paint.setTypeface(AppFont.PRegular13.typeface);
                    paint.setTextAlign(Paint.Align.CENTER);

                    if (reservation.time != null) {
                        canvas.drawText(reservation.time, reserveStatus.left + (float) (65 * roomMap.getZoom()), reserveStatus.top + (float) (23 * roomMap.getZoom()), paint);
                    } else {
                        canvas.drawText("R", reserveStatus.left + (float) (17 * roomMap.getZoom()), reserveStatus.top + (float) (23 * roomMap.getZoom()), paint);
                    }
                    reservationY = reservationY + ScreenHelper.scale(26);
                }
            }

        }
    }

    /**
     * Appends without checking for duplicates, so callers refreshing reservations need
     * clearReservationTime first. Null entries are accepted and skipped in draw.
     */
    @Override
    public void setReservationTime(ReservationTime reservationTime) {
        reservationTimeList.add(reservationTime);
    }

    @Override
    public void setInterchange(boolean status) {
        isInterchange = status;
    }

    /**
     * Returns the live list, so changes made through it affect the next draw.
     */
    @Override
    public List<ReservationTime> getReservationTime() {
        return reservationTimeList;
    }

    @Override
    public void clearReservationTime() {
        reservationTimeList.clear();
    }

    @Override
    public void setNewStyleReservation(boolean status) {
        this.newStyleReservation = status;
    }

    /**
     * Builds a new paint from the order font with the given color and zoomed size of 18. It stores
     * the paint in timeText as well as returning it.
     */
    private TextPaint getTextPaint(RoomMap roomMap, RoomResources resources, int color) {
        timeText = new TextPaint(resources.getOrderFont());
        timeText.setColor(color);
        timeText.setTextSize((float) (18 * roomMap.getZoom()));
        return timeText;
    }

    /**
     * The colored box spans offsets 5 to 40 horizontally and 5 to 27 vertically, with the label
     * centered at 23. Unlike the number label, the name keeps its kitchen prefix. Afterwards the
     * shared number paint goes back to left alignment and gray, because the label code in draw
     * sets alignment but not color.
     */
    private void drawToolTip(Canvas canvas, RoomMap roomMap, int left, int top, RoomResources resources, int menuType) {
        TextPaint textPaint = resources.getNumberTextPaint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize((float) (18 * roomMap.getZoom()));

        canvas.drawRect(left + roomMap.getWithZoom(5), top + roomMap.getWithZoom(5), left + roomMap.getWithZoom(40), top + roomMap.getWithZoom(27), resources.getFillPaint(getToolTipColor(menuType)));

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        if (masterTableId > 0 && this.masterTableName != null && !this.masterTableName.isEmpty())
            canvas.drawText(masterTableName, left + roomMap.getWithZoom(23), top + roomMap.getWithZoom(23), textPaint);
        else
            canvas.drawText(getName(), left + roomMap.getWithZoom(23), top + roomMap.getWithZoom(23), textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(0xFF6E6E6E);
    }

    /**
     * -101 gives green. -100 gives light green when the item is a bill and red otherwise, and
     * every other value gives red.
     */
    private int getToolTipColor(int menuType) {
        int color;
        switch (menuType) {
            case -101:
                color = 0xFF22B14C; //green
                break;
            case -100:
                if (isBill)
                    color = 0xFF70A965; //light green
                else
                    color = 0xFFB54B4B; //red
                break;
            default:
                color = 0xFFB54B4B; //red
        }
        return color;
    }

    private String getToolTipMessage(int menuType) {
        String message;

        switch (menuType) {
            case -101:
                message = MsgCloud.getMessage("Note");
                break;
            case -100:
                if (isBill)
                    message = MsgCloud.getMessage("Bill");
                else
                    message = MsgCloud.getMessage("Subtotal");
                break;
            default:
                message = MsgCloud.getMessage("Subtotal");
        }
        return message;
    }

    /**
     * A null bitmap is ignored. At a zoom of exactly 1.0 the bitmap is drawn at natural size.
     * Otherwise the target rectangle is the bitmap's size times the zoom, cut down to whole
     * pixels, so a 40x30 bitmap at 1.5 becomes 60x45.
     */
    public void drawBitmap(Canvas canvas, RoomMap roomMap, Bitmap bitmap, int left, int top, Paint paint) {
        if (bitmap != null) {
            if (roomMap.getZoom() != 1.0f) {
                bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                targetBitmapRect.set(left, top, left + (int) (bitmap.getWidth() * roomMap.getZoom()), top + (int) (bitmap.getHeight() * roomMap.getZoom()));
                canvas.drawBitmap(bitmap, bitmapRect, targetBitmapRect, paint);
            } else
                canvas.drawBitmap(bitmap, left, top, paint);
        }
    }

    /**
     * The dragging flag is only stored here. Nothing in the drawing code reads it.
     */
    @Override
    public void setDragging(boolean isDragging) {
        this.isDragging = isDragging;
    }

    @Override
    public boolean isDragging() {
        return this.isDragging;
    }
}
