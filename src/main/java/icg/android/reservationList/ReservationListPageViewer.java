/*
 * Draws each reservation in a paged list as one card on a canvas, with a state-coloured left strip
 * showing a time and a label, a white panel with the customer's name, phone, party size,
 * table-state and state icons, and a "Table" button. The constructor loads and resizes the icons
 * once. The base viewer calls drawItem for each item, using the layout returned by getItemWidth,
 * getItemHeight and getMargin. setItemWidth registers three click areas (FILE_AREA, SELECT_AREA,
 * STATE_AREA). Their rectangles use the same item-relative constants that drawItem offsets by each
 * item's position, so taps line up with what is drawn.
 */
package icg.android.reservationList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;
import java.util.List;

public class ReservationListPageViewer extends CachedPageViewer {

    public static final int FILE_AREA = 100;
    public static final int SELECT_AREA = 200;
    public static final int STATE_AREA = 300;

    /**
     * Text paints are shared by every item and restyled before each text draw, so each block in
     * drawItem sets colour, size and alignment itself rather than trusting what the previous block
     * left.
     */
    private final TextPaint droidPaint;
    private final TextPaint segoePaint;
    private final Paint backPaint;
    private final Paint customerTypeColorPaint;
    private final Paint bitmapPaint;

    private final NinePatchDrawable whiteBackground;
    /**
     * Width of the coloured left strip. The white panel starts 2 scaled pixels before its right
     * edge, so the two backgrounds overlap slightly.
     */
    private final int leftItemWidth = ScreenHelper.getScaled(120);

    private Bitmap commentBitmap;
    private Bitmap paxBitmap;
    private Bitmap onHoldBitmap;
    private Bitmap notifiedBitmap;
    private Bitmap cancelledBitmap;
    private Bitmap occupiedBitmap;
    private Bitmap subtotalizedBitmap;

    private final NinePatchDrawable flatButtonBitmap;
    private final NinePatchDrawable selectedButtonBitmap;

    private final Rect tableButtonBounds;

    /**
     * Added to text sizes before scaling, so portrait text is larger; for example 27 becomes
     * getScaled(37) in portrait and getScaled(27) in landscape.
     */
    private final int extraTextSize = ScreenHelper.isHorizontal ? 0 : 10;
    private final int FILE_AREA_TOP = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 75);
    /**
     * In landscape the button is anchored to the item's right edge (item width minus 360 scaled);
     * in portrait it uses a fixed offset. getItemWidth reads only ScreenHelper values, so it can
     * be called while fields are initialised.
     */
    private final int FILE_AREA_LEFT = ScreenHelper.isHorizontal ?  getItemWidth() - ScreenHelper.getScaled(360) : ScreenHelper.getScaled(310);
    private final int FILE_AREA_RIGHT =ScreenHelper.isHorizontal ?  getItemWidth() - ScreenHelper.getScaled(220) : ScreenHelper.getScaled(480);
    private final int FILE_AREA_BOTTOM = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 95 : 140);

    private final int SELECT_AREA_LEFT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 40);
    private final int SELECT_AREA_BOTTOM = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 65);

    private final int STATE_AREA_TOP = ScreenHelper.getScaled(10);
    /**
     * In landscape the state area is a fraction of the whole screen width, not of the item width;
     * for example a 2000 px wide screen gives left 980 and right 1300.
     */
    private final int STATE_AREA_LEFT = ScreenHelper.isHorizontal ? (int)(ScreenHelper.screenWidth * 0.49f) : ScreenHelper.getScaled(525);
    private final int STATE_AREA_RIGHT = ScreenHelper.isHorizontal ? (int)(ScreenHelper.screenWidth * 0.65f) : ScreenHelper.getScaled(850);
    private final int STATE_AREA_BOTTOM = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 100 : 200);

    /**
     * Landscape returns the bitmap unchanged. Portrait enlarges it by 1.1 times the screen scale;
     * for example a 40 px icon with scale 1.5 becomes 66 px. The constructor scales the result
     * again.
     */
    private Bitmap getImage(Bitmap bitmap){
        if (ScreenHelper.isHorizontal)
            return bitmap;
        return  Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * 1.1f * ScreenHelper.getScale()), (int)(bitmap.getHeight() * 1.1f * ScreenHelper.getScale()), true);
    }

    public ReservationListPageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPageSize(5, 300);

        droidPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        segoePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
        segoePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());

        backPaint = new Paint();
        backPaint.setColor(0xFFDDDDDD);
        backPaint.setStyle(Paint.Style.STROKE);

        customerTypeColorPaint = new Paint();
        customerTypeColorPaint.setStyle(Paint.Style.FILL);
        customerTypeColorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        whiteBackground = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.list_white_right);
        
        // Each icon is decoded once, passed through getImage, and then resized again below with
        // icon-specific factors.
        commentBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.comment);
        commentBitmap = getImage(commentBitmap);
        
        paxBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pax);
        paxBitmap = getImage(paxBitmap);
        
        onHoldBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.onhold);
        onHoldBitmap = getImage(onHoldBitmap);
        
        notifiedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notified);
        notifiedBitmap = getImage(notifiedBitmap);
        
        cancelledBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cancelled);
        cancelledBitmap = getImage(cancelledBitmap);
        
        // Uses the same resource as the pax icon, but it is resized differently below, so the two
        // bitmaps end up with different sizes.
        occupiedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pax);
        occupiedBitmap = getImage(occupiedBitmap);
        
        subtotalizedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.table_subtotalized);
        subtotalizedBitmap = getImage(subtotalizedBitmap);
        
        // Portrait only: the comment icon gets a further 1.5 factor on top of getImage's 1.1 times
        // scale.
        if (!ScreenHelper.isHorizontal) {
            commentBitmap = Bitmap.createScaledBitmap(commentBitmap, (int)(commentBitmap.getWidth() * 1.5), (int)(commentBitmap.getHeight() * 1.5), true);
        }
        
        // Halved without getScaled, unlike the state and table icons below.
        paxBitmap = Bitmap.createScaledBitmap(paxBitmap, paxBitmap.getWidth() / 2, paxBitmap.getHeight() / 2, true);

        // Division happens before getScaled and the int cast truncates; for example a 61 px width
        // becomes 40 and then getScaled(40).
        onHoldBitmap = Bitmap.createScaledBitmap(onHoldBitmap, ScreenHelper.getScaled((int)(onHoldBitmap.getWidth() / 1.5)), ScreenHelper.getScaled((int)(onHoldBitmap.getHeight() / 1.5)), true);
        notifiedBitmap = Bitmap.createScaledBitmap(notifiedBitmap, ScreenHelper.getScaled((int)(notifiedBitmap.getWidth() / 1.5)), ScreenHelper.getScaled((int)(notifiedBitmap.getHeight() / 1.5)), true);
        cancelledBitmap = Bitmap.createScaledBitmap(cancelledBitmap, ScreenHelper.getScaled((int)(cancelledBitmap.getWidth() / 1.6)), ScreenHelper.getScaled((int)(cancelledBitmap.getHeight() / 1.6)), true);
        occupiedBitmap = Bitmap.createScaledBitmap(occupiedBitmap, ScreenHelper.getScaled(occupiedBitmap.getWidth() / 2), ScreenHelper.getScaled(occupiedBitmap.getHeight() / 2), true);
        subtotalizedBitmap = Bitmap.createScaledBitmap(subtotalizedBitmap, ScreenHelper.getScaled(subtotalizedBitmap.getWidth() / 2), ScreenHelper.getScaled(subtotalizedBitmap.getHeight() / 2), true);

        flatButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_flat_brown_9);
        selectedButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_flat_green);

        // Reused by drawItem for every button so that no Rect is allocated per draw.
        tableButtonBounds = new Rect();
    }

    /**
     * Picks the left-strip drawable from the reservation state. Notified reservations shift colour
     * with the time since notification: under 180000 ms stays green, 180000 ms or more is orange,
     * 240000 ms or more is brown, and 300000 ms or more is red; for example 200000 ms gives
     * orange. Cancelled reservations are always red, and every other state is green. Both variants
     * are fetched on every call, and the selected flag picks the second one.
     */
    private NinePatchDrawable getBackground(boolean selected, Reservation reservation){
        NinePatchDrawable background = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.list_green_left); // green
        NinePatchDrawable selBackground = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.list_green2_left); // green selected

        if (reservation.getState() == ReservationState.notified.ordinal()) {
            // Measured against the current clock, so the colour changes only when the item is
            // drawn again.
            long elapsedTime = new Date().getTime() - reservation.getNotificationDateTime().getTime();
            if (elapsedTime >= 300000) { // 5 minutes => red
                background = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.list_red_left);
                selBackground = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.list_red2_left);
            }
            else if (elapsedTime >= 240000) { // 4 minutes => brown
                background = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.list_brown_left);
                selBackground = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.list_brown2_left);
            }
            else if (elapsedTime >= 180000) { // 3 minutes => orange
                background = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.list_orange_left);
                selBackground = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.list_orange_2_left);
            }
        }
        else if (reservation.getState() == ReservationState.cancelled.ordinal()) {
            background = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.list_red_left);
            selBackground = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.list_red2_left);
        }

        if (selected)
            return selBackground;
        else
            return background;
    }

    /**
     * Called by the base viewer for each visible item. The item's data context must be a
     * Reservation or null. Coordinates are the item position plus scaled offsets.
     */
    protected void drawItem(Canvas canvas, PVPItem item) {

        Reservation reservation = (Reservation)item.getDataContext();
        String str;

        // An item with no reservation is drawn only as a thin grey outline inset 3 scaled pixels
        // from its bounds.
        if (reservation==null ) {
            canvas.drawRect(item.getBounds().left + ScreenHelper.getScaled(3),
                    item.getBounds().top + ScreenHelper.getScaled(3),
                    item.getBounds().right - ScreenHelper.getScaled(3),
                    item.getBounds().bottom - ScreenHelper.getScaled(3), backPaint);
        } else {
            // Despite its name, this is added to x: it is the horizontal centre of the time text
            // and label inside the left strip.
            int verticalMargin = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(60) : (int)ScreenHelper.getScaled(60.5f);

            int x = item.getPosition().x;
            int y = item.getPosition().y;
            Rect bounds = item.getBounds();

            //background
            NinePatchDrawable background = getBackground(item.isSelected, reservation);
            background.setBounds(bounds.left, bounds.top, bounds.left + leftItemWidth, bounds.bottom);
            background.draw(canvas);

            whiteBackground.setBounds(bounds.left + leftItemWidth - ScreenHelper.getScaled(2), bounds.top, bounds.right, bounds.bottom);
            whiteBackground.draw(canvas);

            droidPaint.setColor(Color.WHITE);
            droidPaint.setTextSize(ScreenHelper.getScaled(27 + extraTextSize));
            droidPaint.setTextAlign(Paint.Align.CENTER);

            int yTimeText;
            // When the reservation has comments, the time is pushed lower to leave room for the
            // comment icon drawn at the top of the strip; for example portrait goes from 70 to 105
            // before scaling.
            if (ScreenHelper.isHorizontal)
                yTimeText = reservation.getComments().isEmpty() ? 60 : 70;
            else
                yTimeText = reservation.getComments().isEmpty() ? 70 : 105;
            yTimeText = ScreenHelper.getScaled(yTimeText);
            
            // Walk-in ("sitting") reservations show the notification time, the cancellation time
            // or the minutes since creation, depending on state. Any other source shows the booked
            // reservation time with the "CheckIn" label.
            if (reservation.source == ReservationSource.sitting.ordinal()) {

                if (reservation.getState() == ReservationState.notified.ordinal()) {
                	str = DateUtils.getTimeAsString(reservation.getNotificationDateTime(), "HH:mm");
                    canvas.drawText(str, x + verticalMargin, y + yTimeText, droidPaint);
         
                    segoePaint.setColor(0xFFEEEEEE);
                    segoePaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
                    segoePaint.setTextAlign(Paint.Align.CENTER);

                    // The nested conditionals choose the label baseline: landscape 90 or 95,
                    // portrait 100 or 135, the larger value when comments exist. The same choice
                    // is repeated in the three branches below.
                    int str2Height = ScreenHelper.getScaled(ScreenHelper.isHorizontal? reservation.getComments().isEmpty() ? 90 : 95 : reservation.getComments().isEmpty() ? 100 : 135);    
                    canvas.drawText(MsgCloud.getMessage("CheckIn"), x + verticalMargin, y + str2Height, segoePaint);
                } 
                else if (reservation.getState() == ReservationState.cancelled.ordinal()) {
                	str = DateUtils.getTimeAsString(reservation.getCancellationDateTime(), "HH:mm");
                    canvas.drawText(str, x + verticalMargin, y + yTimeText, droidPaint);

                    segoePaint.setColor(0xFFEEEEEE);
                    segoePaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
                    segoePaint.setTextAlign(Paint.Align.CENTER);
                    
                    int str2Height = ScreenHelper.getScaled(ScreenHelper.isHorizontal? reservation.getComments().isEmpty() ? 90 : 95 : reservation.getComments().isEmpty() ? 100 : 135);    
                    canvas.drawText(MsgCloud.getMessage("Cancelled"), x + verticalMargin, y + str2Height, segoePaint);
                } 
                else {
                	// Shows the number returned by getElapsedTimeSinceCreation; the label drawn
                	// under it is "Minutes".
                	str = String.valueOf(reservation.getElapsedTimeSinceCreation());
                    canvas.drawText(str, x + verticalMargin, y + yTimeText, droidPaint);

                    segoePaint.setColor(0xFFEEEEEE);
                    segoePaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
                    segoePaint.setTextAlign(Paint.Align.CENTER);

                    int str2Height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? reservation.getComments().isEmpty() ? 90 : 95 : reservation.getComments().isEmpty() ? 100 : 135);
                    canvas.drawText(MsgCloud.getMessage("Minutes"), x + verticalMargin, y + str2Height, segoePaint);
                }
            }
            else {
                str = DateUtils.getTimeAsString(reservation.getReservationDateTime(), "HH:mm");
                canvas.drawText(str, x + verticalMargin, y + yTimeText, droidPaint);

                segoePaint.setColor(0xFFEEEEEE);
                segoePaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
                segoePaint.setTextAlign(Paint.Align.CENTER);

                int str2Height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? reservation.getComments().isEmpty() ? 90 : 95 : reservation.getComments().isEmpty() ? 100 : 135);
                canvas.drawText(MsgCloud.getMessage("CheckIn"), x + verticalMargin, y + str2Height, segoePaint);
            }

            // Restores the viewer's base font size after the smaller label size, because the name
            // below is drawn with it.
            segoePaint.setTextSize(fontSize);

            //comments icon
            if (!reservation.getComments().isEmpty())
                canvas.drawBitmap(commentBitmap, x + SELECT_AREA_LEFT, y + ScreenHelper.getScaled(10), null);

            // Default name offset; it moves to 160 scaled when the customer-type circle is drawn,
            // so the name clears the circle.
            int customerNameLeftMargin = ScreenHelper.getScaled(133);

            //customer type circle area
            int circleCenterX = ScreenHelper.getScaled(140);
            int circleCenterY = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 35 : 55);

            if (reservation.customerType != null && !reservation.customerType.getColor().isEmpty()) {

                // Only the first 7 characters are kept, so "#FF8800AA" becomes "#FF8800". The
                // regex then accepts only "#" plus six hex digits, so Color.parseColor never
                // receives a string it would reject with an exception. Colours that fail the check
                // draw no circle and leave the name offset unchanged.
                str = reservation.customerType.getColor();
                if (str.length() > 7)
                    str = reservation.customerType.getColor().substring(0, 7);

                if (str.matches("^#[a-fA-F0-9]{6}$")) {
                    customerTypeColorPaint.setColor(Color.parseColor(str));
                    canvas.drawCircle(x + circleCenterX, y + circleCenterY, ScreenHelper.getScaled(10), customerTypeColorPaint);

                    customerNameLeftMargin = ScreenHelper.getScaled(160);
                }
            }

            //name and phone

            segoePaint.setColor(Color.BLACK);
            segoePaint.setTextAlign(Paint.Align.LEFT);

            str = reservation.getName();
            // Portrait only: names longer than 17 characters are cut to 14 characters plus "...",
            // so a 20-character name is shown as 17 characters.
            if (!ScreenHelper.isHorizontal) {
                if (reservation.getName().length() > 17)
                    str = str.substring(0, 14) + "...";
            }

            canvas.drawText(str, x + customerNameLeftMargin, y + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 65), segoePaint);

            // Phone text is 6 units smaller and grey; the size is restored right after so that
            // later text uses the base size.
            segoePaint.setTextSize(fontSize - 6);
            segoePaint.setColor(0xFF777777);
            segoePaint.setTextAlign(Paint.Align.LEFT);
            
            int phoneYPos =  ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 80 : 110);
            str = reservation.getPhone();
            // The phone keeps the 133 offset even when the name moved right for the colour circle.
            canvas.drawText(str, x + ScreenHelper.getScaled(133), y + phoneYPos, segoePaint);
            segoePaint.setTextSize(fontSize);
            
            int pxYPos =  ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 40 : 50);
            int yIconTablePos =  ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 4 : 10);
            int yIconStatePos =  ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 10 : 20);
            int yTextStatePos =  ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 90 : 115);
            
            //occupied / subtotalized
            switch (reservation.getReservationCurrentTableState()){
                case 1: // occupied
                    canvas.drawBitmap(occupiedBitmap, x + getItemWidth() - ScreenHelper.getScaled(275), y + yIconTablePos, bitmapPaint);
                    break;
                case 2: // subtotalized
                    canvas.drawBitmap(subtotalizedBitmap, x + getItemWidth() - ScreenHelper.getScaled(275), y + yIconTablePos, bitmapPaint);
                    break;
            }

            //number of guests
            segoePaint.setColor(Color.BLACK);
            segoePaint.setTextAlign(Paint.Align.CENTER);
            
            
            str = MsgCloud.getMessage("Pax").toUpperCase() + " " + reservation.pax;
            // The text's centre is shifted right by half the pax icon width, measured from a point
            // 345 scaled pixels left of the item's right edge.
            canvas.drawText(str, x + getItemWidth() - ScreenHelper.getScaled(345) + (int) (paxBitmap.getWidth() / 2.0), y + pxYPos, segoePaint);

            //state text and icon
            if (reservation.getState() == ReservationState.onHold.ordinal() || reservation.getState() == ReservationState.waitingListNotClaimed.ordinal()) {
                // States onHold and waitingListNotClaimed share the same icon and the
                // "WaitingList" text.
                canvas.drawBitmap(onHoldBitmap, x + getItemWidth() - ScreenHelper.getScaled(120), y + yIconStatePos, null);

                segoePaint.setColor(0xFFB54B4B);
                segoePaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(MsgCloud.getMessage("WaitingList"), x + getItemWidth() - ScreenHelper.getScaled(120) + (int) (onHoldBitmap.getWidth() / 2.0), y + yTextStatePos, segoePaint);
            } 
            else if (reservation.getState() == ReservationState.notified.ordinal()) {          
                canvas.drawBitmap(notifiedBitmap, x + getItemWidth() - ScreenHelper.getScaled(110), y + yIconStatePos, null);

                String elapsedTime = reservation.getElapsedTimeStringSinceNotification();
                // Positioned with the on-hold icon's width and a 120 offset, although the notified
                // icon sits at 110. No colour is set here, so it draws in black, left from the pax
                // text.
                canvas.drawText(elapsedTime, x + getItemWidth() - ScreenHelper.getScaled(120) + (int) (onHoldBitmap.getWidth() / 2.0), y + yTextStatePos, segoePaint);
            } 
            else if (reservation.getState() == ReservationState.cancelled.ordinal()) {
                // Cancelled shows only an icon, pushed further down by 15 or 25 scaled pixels; no
                // text is drawn.
                canvas.drawBitmap(cancelledBitmap, x + getItemWidth() - ScreenHelper.getScaled(150), y + yIconStatePos + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 15 : 25), null);
            }

            //table button
            if (reservation.getState() != ReservationState.cancelled.ordinal()) {
                tableButtonBounds.set(x + FILE_AREA_LEFT, y + FILE_AREA_TOP, x + FILE_AREA_RIGHT, y + FILE_AREA_BOTTOM);

                segoePaint.setTextAlign(Paint.Align.CENTER);

                //button
                if (item.isSelected && item.areaClickId == FILE_AREA) {
                    selectedButtonBitmap.setBounds(tableButtonBounds);
                    selectedButtonBitmap.draw(canvas);

                    segoePaint.setColor(Color.WHITE);
                } else {
                    flatButtonBitmap.setBounds(tableButtonBounds);
                    flatButtonBitmap.draw(canvas);

                    segoePaint.setColor(0xFF777777);
                }

                // Offsets the baseline below the button's centre so that the text looks vertically
                // centred inside it.
                int buttonTextOffset = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 8 : 10);
                canvas.drawText(MsgCloud.getMessage("Table") + " " + reservation.getRoomTableName(), tableButtonBounds.centerX(), tableButtonBounds.centerY() + buttonTextOffset, segoePaint);
            }
        }
    }

    /**
     * The base setup runs first; then any previous click areas are cleared and three are re-added.
     * Calling this again therefore does not produce duplicates. The rectangles come from fields
     * computed at construction, not from the width argument.
     */
    @Override
    public void setItemWidth(int width) {
        super.setItemWidth(width);

        getHotAreas().clear();

        addHotArea(FILE_AREA, new Rect (FILE_AREA_LEFT, FILE_AREA_TOP, FILE_AREA_RIGHT, FILE_AREA_BOTTOM));
        // SELECT_AREA covers the left strip from its left offset to 135 scaled, from 10 scaled
        // down to SELECT_AREA_BOTTOM.
        addHotArea(SELECT_AREA, new Rect (SELECT_AREA_LEFT, ScreenHelper.getScaled(10), ScreenHelper.getScaled(135), SELECT_AREA_BOTTOM));
        addHotArea(STATE_AREA, new Rect (STATE_AREA_LEFT, STATE_AREA_TOP, STATE_AREA_RIGHT, STATE_AREA_BOTTOM));
    }

    @Override
    protected int getItemWidth() {
        // Landscape uses 64% of the screen width, truncated; for example 1920 gives 1228. Portrait
        // leaves 80 scaled pixels of the screen width.
        if (ScreenHelper.isHorizontal)
            return (int)(ScreenHelper.screenWidth * 0.64f);
        else
            return ScreenHelper.screenWidth - ScreenHelper.getScaled(80);
    }

    @Override
    protected int getItemHeight() {
        return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 110 : 150);
    }

    @Override
    protected int getMargin() {
        return ScreenHelper.getScaled(1);
    }

    /**
     * Drops the current items first, then loads the whole list as one range starting at index 0.
     * An empty list therefore gives an empty viewer.
     */
    public void refreshDataSource(List<Reservation> reservations) {
        this.clear();
        this.setDataSource(0, reservations.size(), reservations);
    }
}
