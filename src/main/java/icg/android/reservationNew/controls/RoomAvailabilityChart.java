/*
 * setAvailability stores six counts and asks for a redraw. onDraw paints a white rounded card with
 * a horizontal bar in its upper half and a legend row near the bottom in four equal columns. The
 * bar's parts are each sized by dividing by totalTables, not by the sum of the three counts, so
 * the bar fills its width only when those counts add up to the total. The counts are drawn as
 * given.
 */
package icg.android.reservationNew.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * The availability of the room shown: a bar split into its occupied, reserved and free tables,
 * with their counts, and the covers the reservations to come take of the room's covers.
 */
public class RoomAvailabilityChart extends View {

    private static final int OCCUPIED_COLOR = 0xFFC84B4B;
    private static final int RESERVED_COLOR = 0xFFF0A030;
    private static final int FREE_COLOR = 0xFF9ABF58;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final RectF rect = new RectF();

    /**
     * All six are 0 until setAvailability is first called.
     */
    private int totalTables, occupiedTables, reservedTables, freeTables, reservedCovers, totalCovers;

    public RoomAvailabilityChart(Context context) {
        super(context);
        textPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        textPaint.setTextSize(ScreenHelper.scale(14));
        textPaint.setColor(0xFF585858);
    }

    public void setAvailability(int totalTables, int occupiedTables, int reservedTables, int freeTables, int reservedCovers, int totalCovers) {
        this.totalTables = totalTables;
        this.occupiedTables = occupiedTables;
        this.reservedTables = reservedTables;
        this.freeTables = freeTables;
        this.reservedCovers = reservedCovers;
        this.totalCovers = totalCovers;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int margin = ScreenHelper.scale(8);
        paint.setColor(Color.WHITE);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, margin, margin, paint);

        float barTop = margin;
        float barBottom = getHeight() / 2f - margin / 2f;
        float barWidth = getWidth() - margin * 2;
        float left = margin;
        // With no tables, the bar is drawn as one plain part across the whole width instead of
        // being divided.
        if (totalTables > 0) {
            // For example, a bar width of 300 with 10 tables, split into 3 occupied, 2 reserved
            // and 5 free, gives parts of 90, 60 and 150, each starting where the one before it
            // ended.
            left = drawPart(canvas, left, barTop, barBottom, barWidth * occupiedTables / totalTables, OCCUPIED_COLOR);
            left = drawPart(canvas, left, barTop, barBottom, barWidth * reservedTables / totalTables, RESERVED_COLOR);
            drawPart(canvas, left, barTop, barBottom, barWidth * freeTables / totalTables, FREE_COLOR);
        } else {
            drawPart(canvas, left, barTop, barBottom, barWidth, 0xFFE5E5E5);
        }

        float textY = getHeight() - margin * 1.5f;
        // Splits the inner width into four columns; the covers text in the fourth column has no
        // colour swatch.
        float column = (getWidth() - margin * 2) / 4f;
        drawLegend(canvas, margin, textY, OCCUPIED_COLOR, MsgCloud.getMessage("Occupied") + " " + occupiedTables);
        drawLegend(canvas, margin + column, textY, RESERVED_COLOR, MsgCloud.getMessage("Reserved") + " " + reservedTables);
        drawLegend(canvas, margin + column * 2, textY, FREE_COLOR, MsgCloud.getMessage("Free") + " " + freeTables);
        canvas.drawText(MsgCloud.getMessage("Covers") + " " + reservedCovers + "/" + totalCovers, margin + column * 3, textY, textPaint);
    }

    private float drawPart(Canvas canvas, float left, float top, float bottom, float width, int color) {
        // Empty or negative parts draw nothing and do not move the next part's start.
        if (width <= 0)
            return left;
        paint.setColor(color);
        canvas.drawRect(left, top, left + width, bottom, paint);
        return left + width;
    }

    private void drawLegend(Canvas canvas, float x, float y, int color, String text) {
        // The swatch is 70% of the text size, with its bottom on the text baseline; the text
        // starts half a swatch after the swatch's right edge.
        float size = textPaint.getTextSize() * 0.7f;
        paint.setColor(color);
        canvas.drawRect(x, y - size, x + size, y, paint);
        canvas.drawText(text, x + size * 1.5f, y, textPaint);
    }
}
