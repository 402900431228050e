/*
 * Draws the header band of the register grid as a custom View. It shows a title with the optional
 * document alias, the seller name, a centered current time, and two rows giving when the first and
 * last document lines were created and how long ago. Digits and separators are drawn glyph by
 * glyph with different paints. Several paints are shared by the draw helpers, so each helper
 * resets the text alignment it needs. onTimeTick only invalidates the view, so the elapsed times
 * are worked out again each time it is drawn.
 */
package icg.android.saleRegister.registerGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class RegisterGridHeader extends View implements TimeUpdatable {

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private final Paint backgroundPaint = new Paint();
    private final Rect backgroundRect;

    private final Paint headerLinePaint;

    private final TextPaint titleTextPaint;
    private final TextPaint infoTextPaint;
    private final TextPaint bigTextPaint;
    private final TextPaint extraBigTextPaint;
    private final TextPaint labelTextPaint;

    private Document document;
    private String sellerName;
    private RegisterGrid grid;

    public RegisterGridHeader(Context context) {
        super(context);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(-1052689);
        backgroundRect = new Rect();

        headerLinePaint = new Paint();
        headerLinePaint.setStyle(Paint.Style.STROKE);
        headerLinePaint.setStrokeWidth(3);

        titleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        titleTextPaint.setTypeface(CustomTypeFace.getBebasTypeface());
        titleTextPaint.setTextSize(ScreenHelper.getScaled(35));

        infoTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        infoTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        infoTextPaint.setTextAlign(Paint.Align.LEFT);
        infoTextPaint.setTextSize(ScreenHelper.getScaled(22));
        infoTextPaint.setFakeBoldText(false);
        infoTextPaint.setColor(-8947849);
        infoTextPaint.setTextSkewX(0.0f);

        bigTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        bigTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        bigTextPaint.setTextAlign(Paint.Align.LEFT);
        bigTextPaint.setTextSize(ScreenHelper.getScaled(22));
        bigTextPaint.setFakeBoldText(true);
        bigTextPaint.setColor(-15658735);
        bigTextPaint.setTextSkewX(0.0f);

        extraBigTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        extraBigTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        extraBigTextPaint.setTextAlign(Paint.Align.LEFT);
        extraBigTextPaint.setTextSize(ScreenHelper.getScaled(24));
        extraBigTextPaint.setFakeBoldText(true);
        extraBigTextPaint.setColor(-15658735);
        extraBigTextPaint.setTextSkewX(0.0f);

        labelTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        labelTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        labelTextPaint.setTextAlign(Paint.Align.LEFT);
        labelTextPaint.setTextSize(ScreenHelper.getScaled(18));
        labelTextPaint.setFakeBoldText(false);
        labelTextPaint.setColor(-8947849);
        labelTextPaint.setTextSkewX(0.0f);

    }

    /**
     * Must be called before the first draw that has a document, because onDraw reads the grid's
     * color.
     */
    public void setRegisterGrid(RegisterGrid grid) {
        this.grid = grid;
    }

    public void setDocument(Document document) {
        this.document = document;
        invalidate();
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // With no document, nothing is drawn, not even the background.
        if(this.document == null) {
            return;
        }

        this.headerLinePaint.setColor(grid.color);
        this.titleTextPaint.setColor(grid.color);

        // --- Background and header line --
            int m = ScreenHelper.getScaled(3);
            // Inset by 3 scaled pixels on every side; the two lines below sit on the top and
            // bottom edges of that inset rectangle.
            backgroundRect.set(m, m, getWidth() - m, getHeight() - m);
            canvas.drawRect(backgroundRect, backgroundPaint);
            canvas.drawLine(m, m, getWidth() - m, m, headerLinePaint);
            canvas.drawLine(m, getHeight() - m, getWidth() - m, getHeight() - m, headerLinePaint);

        int xText = ScreenHelper.getScaled(30);
        int yText = ScreenHelper.getScaled(41);

        String pluralText = MsgCloud.getMessage("CheckSaleRegister");

        // The title is the localized label, followed by the alias after a space when the document
        // has one.
        if (this.document.hasAlias()) {
            pluralText += " " + this.document.getHeader().alias;
        }

        canvas.drawText(pluralText, xText, yText, titleTextPaint);

        if (sellerName != null && !sellerName.isEmpty()) {
            // Alignment and bold are set again each time in case another draw has changed this
            // paint.
            infoTextPaint.setTextAlign(Paint.Align.LEFT);
            infoTextPaint.setFakeBoldText(false);
            xText = ScreenHelper.getScaled(30);
            yText = ScreenHelper.getScaled(65);
            canvas.drawText(sellerName, xText, yText, infoTextPaint);
        }

        drawCurrentTime(canvas);
        drawOpenSince(canvas);
        drawNoActivitySince(canvas);
    }

    private void drawCurrentTime(Canvas canvas) {

        String timeStr = DateUtils.getCurrentTimeAsString();
        // Measures the time as the part before index 2, a colon in the label paint, and the part
        // after index 3, so "14:05" becomes "14" + ":" + "05". This assumes the separator is at
        // index 2.
        int fullTimeTextWidth = (int) (extraBigTextPaint.measureText(timeStr.substring(0, 2)) +
                labelTextPaint.measureText(":") +
                extraBigTextPaint.measureText(timeStr.substring(3)));

        // Centers the time in the view: a width of 800 and a text width of 70 give x = 365.
        int xText = (getWidth() - fullTimeTextWidth) / 2;
        int yText = ScreenHelper.getScaled(41);

        // In portrait the time moves 70 scaled pixels to the left.
        if (!ScreenHelper.isHorizontal) {
            xText = xText - ScreenHelper.getScaled(70);
        }

        drawTime(canvas, timeStr, xText, yText);
    }

    private void drawOpenSince(Canvas canvas) {
        // With no line creation time, for example on a document with no lines, this row is left
        // out.
        Timestamp openSince = document.getLines().getFirstCreationTime();
        if(openSince == null) {
            return;
        }

        // The label is right-aligned so that it ends at x, and the clock time is centered on its
        // own x. These paint settings carry over to later draws, which is why drawTime sets them
        // back to LEFT.
        labelTextPaint.setTextAlign(Paint.Align.RIGHT);
        bigTextPaint.setTextAlign(Paint.Align.CENTER);

        // Positions are taken from ScreenHelper.screenWidth, not from the view's width, so they
        // assume the header spans the screen.
        int xText = ScreenHelper.screenWidth - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 340 : 280);
        int yText = ScreenHelper.getScaled(35);
        canvas.drawText(MsgCloud.getMessage("OpenSince"), xText, yText, labelTextPaint);

        xText = ScreenHelper.screenWidth - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 250 : 210);
        canvas.drawText(DateUtils.getTimeAsString(openSince), xText, yText, bigTextPaint);

        // drawTime
        xText = ScreenHelper.screenWidth - ScreenHelper.getScaled(150);
        drawTime(canvas,
                DateUtils.getFormattedTimeBetweenDates(openSince, DateUtils.getCurrentDateTime()),
                xText,
                yText);
    }

    private void drawNoActivitySince(Canvas canvas) {

        Timestamp lastActivity = document.getLines().getLastCreationTime();
        if(lastActivity == null) {
            return;
        }

        labelTextPaint.setTextAlign(Paint.Align.RIGHT);
        bigTextPaint.setTextAlign(Paint.Align.CENTER);

        int xText = ScreenHelper.screenWidth - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 340 : 280);
        // Same layout as drawOpenSince, one row lower, at a y of 65 instead of 35.
        int yText = ScreenHelper.getScaled(65);
        canvas.drawText(MsgCloud.getMessage("NoActivitySince"), xText, yText, labelTextPaint);

        xText = ScreenHelper.screenWidth - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 250 : 210);
        canvas.drawText(DateUtils.getTimeAsString(lastActivity), xText, yText, bigTextPaint);

        // drawTime
        xText = ScreenHelper.screenWidth - ScreenHelper.getScaled(150);
        drawTime(canvas,
                DateUtils.getFormattedTimeBetweenDates(lastActivity, DateUtils.getCurrentDateTime()),
                xText,
                yText);
    }

    private void drawTime(Canvas canvas, String text, int x, int y) {
        // Resets to LEFT because the open-since and no-activity rows leave these shared paints
        // right- or center-aligned, and this loop moves x forward from a left edge.
        extraBigTextPaint.setTextAlign(Paint.Align.LEFT);
        labelTextPaint.setTextAlign(Paint.Align.LEFT);

        // Starts as true, so a leading separator also gets the gap. For "12:30", the digits 1 and
        // 2 are drawn large and 1 scaled pixel lower, then ":" gets a 3-pixel gap and is drawn in
        // the label paint, then 3 and 0 are drawn large.
        boolean isNumber = true;
        for (char c : text.toCharArray()) {
            String s = String.valueOf(c);
            if (Character.isDigit(c)) {
                canvas.drawText(s, x, y + ScreenHelper.getScaled(1), extraBigTextPaint);
                x += (int) extraBigTextPaint.measureText(s);
                isNumber = true;
            } else {
                if (isNumber) x += ScreenHelper.getScaled(3);
                canvas.drawText(s, x, y, labelTextPaint);
                x += (int) labelTextPaint.measureText(s);
                isNumber = false;
            }
        }
    }

    @Override
    public void onTimeTick() {
        // Redraws the whole header, which gets the current time and the elapsed durations again.
        this.invalidate();
    }
}
