/*
 * Renders HTML text inside a rounded, bordered box that the user can scroll vertically by dragging
 * or tap to send a command. setText parses the HTML into a Spanned. calculateMaxScroll then wraps
 * it into a StaticLayout at the padded width and works out how far the content can scroll. onDraw
 * clips to the padded area and draws the layout shifted by scrollOffsetY, while onTouchEvent
 * shares scrollOffsetY, isPressed and isScrolling with it and decides for each gesture whether it
 * was a drag or a tap. The layout is sized from getSize(), so text set before the view has a
 * usable width draws nothing until setText, setPadding or setTextSize runs again.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.utils.AppUtils;

public class CustomHtmlTextBox extends CustomView {
    public final int RADIUS = ScreenHelper.scale(4);

    /**
     * Wrapped layout of spannedText at the padded width; clear sets it to null, and
     * calculateMaxScroll rebuilds it only when that width is positive.
     */
    private StaticLayout staticLayout;
    private final TextPaint textPaint;
    private Spanned spannedText;
    private final Paint backPaint, linePaint;
    private boolean isPressed;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    public int commandId;
    private CommandListener listener;

    private boolean isScrolling = false;
    private float startX;
    private float startY;
    private float lastScrollY;

    /**
     * How far the content is shifted up; onTouchEvent keeps it within 0 to maxScrollY.
     */
    private float scrollOffsetY = 0;
    /**
     * Layout height minus the padded view height, or 0 when the text fits; at 0 a drag never
     * starts scrolling.
     */
    private float maxScrollY = 0;
    private static final float MINIMUM_SWIPE = 10;  // min per considerar que ha fet un swipe, no un toc únic de zona

    public CustomHtmlTextBox (Context context) {
        super(context);

        this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
        this.textPaint.setTextSize(ScreenHelper.scale(18));
        this.textPaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
        this.textPaint.setColor(0xFF000000);

        spannedText = Html.fromHtml("");

        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The same padding goes on all four sides, and the layout is rebuilt because both the wrap
     * width and the visible height depend on it.
     */
    public CustomHtmlTextBox setPadding(int pixels) {
        this.paddingLeft = pixels;
        this.paddingTop = pixels;
        this.paddingRight = pixels;
        this.paddingBottom = pixels;
        this.calculateMaxScroll();
        this.invalidate();
        return this;
    }

    public CustomHtmlTextBox setCommandId(int commandId) {
        this.commandId = commandId;
        return this;
    }

    public CustomHtmlTextBox setListener(CommandListener listener) {
        this.listener = listener;
        return this;
    }

    public CustomHtmlTextBox setTextSize(int newSize) {
        this.textPaint.setTextSize(newSize);
        this.calculateMaxScroll();
        this.invalidate();
        return this;
    }

    public CustomHtmlTextBox setTextColor(int color) {
        this.textPaint.setColor(color);
        this.invalidate();
        return this;
    }

    /**
     * Resets the scroll position together with the text so new content starts at the top.
     */
    private void clear() {
        spannedText = Html.fromHtml("");

        scrollOffsetY = 0;
        maxScrollY = 0;
        staticLayout = null;
    }

    public void setText(String text) {
        clear();

        if (text != null) {
            // The two-argument Html.fromHtml exists from API 24; older versions use the
            // single-argument form.
            if (AppUtils.isAndroidGreaterOrEqual(24))
                spannedText = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            else
                spannedText = Html.fromHtml(text);
        }
        else
            spannedText = Html.fromHtml("");

        this.calculateMaxScroll();
        this.invalidate();
    }

    /**
     * Rebuilds staticLayout and maxScrollY. For example, a layout 500 px tall in a 300 px view
     * with 10 px padding leaves 280 px visible, so maxScrollY is 220. A width of zero or less
     * after padding sets maxScrollY to 0 and leaves staticLayout as it was.
     */
    private void calculateMaxScroll() {
        int width = Math.max(getSize().getWidth() - paddingLeft - paddingRight, 0);
        if (spannedText != null && width > 0) {
            staticLayout = new StaticLayout(spannedText, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);

            maxScrollY = Math.max(0, staticLayout.getHeight() - (getSize().getHeight() - paddingTop - paddingBottom));
        }
        else
            maxScrollY = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.linePaint.setStrokeWidth(2);
        this.linePaint.setColor(0xFF999999);

        this.backPaint.setColor(isPressed ? 0xFFEEEEEE : 0xFFFFFFFF);
        canvas.drawRoundRect(0, 0, getSize().getWidth(), getSize().getHeight(), RADIUS, RADIUS, backPaint);
        canvas.drawRoundRect(0, 0, getSize().getWidth(), getSize().getHeight(), RADIUS, RADIUS, linePaint);

        if (staticLayout != null) {
            canvas.save();

            // The clip hides lines scrolled above or below the padded area, and translating by
            // -scrollOffsetY moves the layout up as the offset grows.
            canvas.clipRect(paddingLeft, paddingTop, getSize().getWidth() - paddingRight, getSize().getHeight() - paddingBottom);
            canvas.translate(paddingLeft, paddingTop - scrollOffsetY);
            staticLayout.draw(canvas);

            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startX = event.getX();
                this.startY = event.getY();
                // lastScrollY is the reference for each scroll step and advances only while
                // scrolling, so the first step after a swipe is recognised applies the whole
                // vertical drag since the press.
                this.lastScrollY = this.startY;

                this.isScrolling = false;
                this.isPressed = true;
                this.invalidate();

                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                float xDistance = Math.abs(x - this.startX);
                float yDistance = Math.abs(y - this.startY);

                // scroll
                float deltaY = y - this.lastScrollY;
                // Scrolling starts only when there is something to scroll and the drag is mostly
                // vertical and at least MINIMUM_SWIPE long. Clearing isPressed at that point
                // removes the pressed background.
                if (!this.isScrolling && maxScrollY > 0 && yDistance > xDistance && yDistance >= MINIMUM_SWIPE) {
                    this.isScrolling = true;
                    this.isPressed = false;
                }

                if (this.isScrolling && maxScrollY > 0) {
                    // Moving the finger up gives a negative deltaY, which raises the offset: going
                    // from y 200 to 170 adds 30, and the result is then clamped to 0..maxScrollY.
                    scrollOffsetY -= deltaY;
                    if (scrollOffsetY < 0)
                        scrollOffsetY = 0;
                    if (scrollOffsetY > maxScrollY)
                        scrollOffsetY = maxScrollY;

                    this.lastScrollY = y;
                    invalidate();
                }
            }
            return true;
            case MotionEvent.ACTION_UP:
                // A gesture counts as a tap only if it never became a scroll; the command is sent
                // with a null source.
                if (!this.isScrolling && listener != null)
                    listener.onCommand(commandId, null);

                this.isScrolling = false;
                this.isPressed = false;
                this.invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                this.isScrolling = false;
                this.isPressed = false;
                this.invalidate();
                return true;
        }

        return super.onTouchEvent(event);
    }
}
