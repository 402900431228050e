/*
 * Draws a held list of reservations as rows of equal height, shifted up by a scroll offset in
 * pixels, and only the rows that cross the visible area are drawn. A GestureDetector turns drags
 * into scrollBy and taps or long presses into onTap. onTap turns y into a row index and x into one
 * of three zones counted from the right: options, table, and the rest of the row. Long presses
 * reach only onAssignTables, with true. All rows share the same paints; a row that changes a text
 * alignment or a colour puts it back before the next row.
 */
package icg.android.reservationNew.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.reservationNew.models.ReservationTimeGenerator;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of reservations of the reservation screen, scrolled by dragging. Each row shows the
 * colour of the reservation's state, its time, name, covers and origin, its table (or a mark to
 * choose one) and a mark for its options; a reservation the portal brought in that was not looked
 * at yet is marked as new. Touching the row shows its information, the table mark chooses its
 * table (a long press, several tables), the options mark opens its options.
 */
public class ReservationSelector extends View {

    /**
     * Filled by copying in setDataSource, so later changes to the caller's list are not seen until
     * it is set again.
     */
    private final List<Reservation> dataSource = new ArrayList<>();
    private ReservationSelectorListener listener;

    /**
     * Both the index arithmetic in onTap and the range of rows drawn in onDraw rely on every row
     * having this height.
     */
    private final int rowHeight = ScreenHelper.isHorizontal ? ScreenHelper.scale(70, 60) : ScreenHelper.scale(120, 60);
    private final int margin = ScreenHelper.scale(10);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final TextPaint detailPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final RectF rect = new RectF();
    private final GestureDetector gestureDetector;
    /**
     * Pixels scrolled from the top, kept by scrollBy between 0 and the list height minus the view
     * height.
     */
    private int scrollOffset = 0;

    public ReservationSelector(Context context) {
        super(context);
        timePaint.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
        timePaint.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.scale(18, 15) : ScreenHelper.scale(30, 15));
        timePaint.setColor(0xFF585858);
        namePaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        namePaint.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.scale(17, 14) : ScreenHelper.scale(28, 14));
        namePaint.setColor(0xFF585858);
        detailPaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
        detailPaint.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.scale(14, 12) : ScreenHelper.scale(22, 12));
        detailPaint.setColor(0xFF888888);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what lets the detector deliver the later scroll,
                // tap and long-press events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so dragging upward gives a
                // positive value and moves the content up.
                scrollBy((int) distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY(), false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onTap(e.getX(), e.getY(), true);
            }
        });
    }

    public void setReservationSelectorListener(ReservationSelectorListener listener) {
        this.listener = listener;
    }

    public void setDataSource(List<Reservation> reservations) {
        dataSource.clear();
        if (reservations != null)
            dataSource.addAll(reservations);
        // scrollBy(0) clamps the old offset to the new length; for example, offset 500 with 3 rows
        // of 70 in a 300-pixel view becomes 0.
        scrollBy(0);
        invalidate();
    }

    private void scrollBy(int distance) {
        // For example, 10 rows of 70 in a view 300 high give a maximum scroll of 700 - 300 = 400.
        // Before layout the height is 0, so the whole list height is allowed.
        int maxScroll = Math.max(0, dataSource.size() * rowHeight - getHeight());
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset + distance));
        invalidate();
    }

    private int getTableAreaLeft() {
        // With width 600, rowHeight 70 and margin 10, the table zone spans 450 to 530 and the
        // options zone 530 to 600; the drawn table box ends one margin before the options zone.
        return getWidth() - rowHeight * 2 - margin;
    }

    private int getOptionsAreaLeft() {
        return getWidth() - rowHeight;
    }

    private void onTap(float x, float y, boolean isLongPress) {
        // y plus the offset gives content coordinates; for example, y 100 with offset 50 and
        // rowHeight 70 gives row 150 / 70 = 2. Taps below the last row fall out of range and are
        // ignored.
        int index = (int) ((y + scrollOffset) / rowHeight);
        if (listener == null || index < 0 || index >= dataSource.size())
            return;
        Reservation reservation = dataSource.get(index);
        if (x >= getOptionsAreaLeft()) {
            // A long press on the options mark, or on the rest of the row, does nothing.
            if (!isLongPress)
                listener.onShowOptionsReservation(reservation);
        } else if (x >= getTableAreaLeft()) {
            listener.onAssignTables(reservation, isLongPress);
        } else if (!isLongPress) {
            listener.onShowInformationReservation(reservation);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector returns true from onDown, so it normally consumes the gesture itself.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (dataSource.isEmpty()) {
            detailPaint.setTextAlign(Paint.Align.CENTER);
            // The empty message is centred in the first row's place, and the alignment goes back
            // to LEFT so later rows draw as expected.
            canvas.drawText(MsgCloud.getMessage("NoReservations"), getWidth() / 2f, rowHeight / 2f, detailPaint);
            detailPaint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        String timeMask = DateUtils.isFormat12h() ? "hh:mm a" : "HH:mm";
        // With offset 150, height 300 and rowHeight 70, rows 2 to min(size - 1, 450 / 70 = 6) are
        // drawn.
        int first = Math.max(0, scrollOffset / rowHeight);
        int last = Math.min(dataSource.size() - 1, (scrollOffset + getHeight()) / rowHeight);
        for (int i = first; i <= last; i++) {
            Reservation reservation = dataSource.get(i);
            // The top is in view coordinates and is negative for a row partly scrolled off the
            // top.
            float top = i * rowHeight - scrollOffset;
            float bottom = top + rowHeight;

            // state bar
            paint.setColor(ReservationTimeGenerator.getStateColor(reservation.getState()));
            canvas.drawRect(0, top + margin / 2f, margin / 2f, bottom - margin / 2f, paint);

            // time and covers
            float textLeft = margin * 2;
            float firstLine = top + rowHeight * 0.42f;
            float secondLine = top + rowHeight * 0.78f;
            String time = reservation.reservationTime == null ? "" : DateUtils.getTimeAsString(reservation.reservationTime, timeMask);
            canvas.drawText(time, textLeft, firstLine, timePaint);
            canvas.drawText(reservation.pax + " " + MsgCloud.getMessage("Covers"), textLeft, secondLine, detailPaint);

            // name and origin
            float nameLeft = textLeft + timePaint.measureText("00:00 AM") + margin;
            float nameWidth = Math.max(0, getTableAreaLeft() - nameLeft - margin);
            canvas.drawText(TextUtils.ellipsize(reservation.getName(), namePaint, nameWidth, TextUtils.TruncateAt.END).toString(), nameLeft, firstLine, namePaint);
            String detail = reservation.channel != null && reservation.channel.name != null ? reservation.channel.name : "";
            // Reservations that are new get a prefix before their origin, and the detail colour is
            // changed for them, then set back after drawing.
            if (reservation.isNewReservation())
                detail = MsgCloud.getMessage("New") + (detail.isEmpty() ? "" : " · " + detail);
            detailPaint.setColor(reservation.isNewReservation() ? 0xFF9ABF58 : 0xFF888888);
            canvas.drawText(TextUtils.ellipsize(detail, detailPaint, nameWidth, TextUtils.TruncateAt.END).toString(), nameLeft, secondLine, detailPaint);
            detailPaint.setColor(0xFF888888);

            // table or the mark to choose one
            float tableLeft = getTableAreaLeft();
            rect.set(tableLeft, top + margin, getOptionsAreaLeft() - margin, bottom - margin);
            // With no room, the "+" mark is drawn on a different colour instead of a table name.
            paint.setColor(reservation.roomId == null ? 0xFFF0A030 : 0xFFF2F2F2);
            canvas.drawRoundRect(rect, margin, margin, paint);
            String table = reservation.roomId == null ? "+" : reservation.getTableName();
            namePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(TextUtils.ellipsize(table == null ? "" : table, namePaint, rect.width() - margin, TextUtils.TruncateAt.END).toString(),
                    rect.centerX(), rect.centerY() - (namePaint.descent() + namePaint.ascent()) / 2f, namePaint);

            // options mark
            float dotsX = getOptionsAreaLeft() + rowHeight / 2f;
            canvas.drawText("...", dotsX, rect.centerY() - (namePaint.descent() + namePaint.ascent()) / 2f, namePaint);
            namePaint.setTextAlign(Paint.Align.LEFT);

            paint.setColor(0xFFE5E5E5);
            // A one-pixel separator along the row's bottom edge, inset by a margin on each side.
            canvas.drawRect(margin, bottom - 1, getWidth() - margin, bottom, paint);
        }
    }
}
