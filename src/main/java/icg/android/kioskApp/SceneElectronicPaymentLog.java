/*
 * Draws a status mark above a centred text for an electronic payment. setStateWithMessage stores
 * the message and state and redraws. While the control is visible and the state is InProgress, the
 * scene's animation hooks call updateAnimation to advance arcStart, which makes the arc turn. draw
 * picks the mark from the state and writes the message below it in every state.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;

/**
 * The last message of the card terminal during a card payment, with a mark of how it goes: a
 * turning arc while in progress, a green tick when finished, a red cross on an error, nothing
 * otherwise.
 */
public class SceneElectronicPaymentLog extends SceneControl {

    public enum State { WithoutState, InProgress, Finished, Error }

    private final SceneTemplate drawHelper = new SceneTemplate();
    private final SceneTextFont font = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(26), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String message = "";
    private State state = State.WithoutState;
    /**
     * Start angle of the turning arc, in degrees, kept within 0 to 359.
     */
    private int arcStart = 0;

    public SceneElectronicPaymentLog(Context context) {
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(ScreenHelper.getScaled(6));
        markPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setStateWithMessage(String message, State state) {
        // A null message becomes empty text so that draw always has a string.
        this.message = message == null ? "" : message;
        this.state = state;
        invalidate();
    }

    @Override
    protected boolean isInAnimation() {
        // Only a visible control in progress animates; the other states draw a still mark.
        return isVisible() && state == State.InProgress;
    }

    @Override
    protected android.graphics.Rect updateAnimation() {
        // Turns 12 degrees per frame and wraps around, so 348 becomes 0. The whole control is
        // returned as the area to redraw.
        arcStart = (arcStart + 12) % 360;
        return getBounds();
    }

    @Override
    protected void draw(Canvas canvas) {
        int markSize = ScreenHelper.getScaled(60);
        float cx = getLeft() + getWidth() / 2f, top = getTop() + ScreenHelper.getScaled(10);
        switch (state) {
            case InProgress:
                markPaint.setColor(0xFF7FA047);
                // Sweeps 270 degrees, so a quarter of the circle stays open as the gap that turns.
                // The circle fits a markSize square centred horizontally.
                canvas.drawArc(cx - markSize / 2f, top, cx + markSize / 2f, top + markSize, arcStart, 270, false, markPaint);
                break;
            case Finished:
                markPaint.setColor(0xFF1E561F);
                // The tick runs down from the middle of the left edge to a point 3/8 of the way
                // across the bottom, then up to the top-right corner. With markSize 60 that point
                // is 7.5 left of the centre.
                canvas.drawLine(cx - markSize / 2f, top + markSize / 2f, cx - markSize / 8f, top + markSize, markPaint);
                canvas.drawLine(cx - markSize / 8f, top + markSize, cx + markSize / 2f, top, markPaint);
                break;
            case Error:
                markPaint.setColor(0xFFB54C4B);
                canvas.drawLine(cx - markSize / 2f, top, cx + markSize / 2f, top + markSize, markPaint);
                canvas.drawLine(cx + markSize / 2f, top, cx - markSize / 2f, top + markSize, markPaint);
                break;
            default:
                break;
        }
        // The mark occupies scaled 10 to 10 + markSize below the top, so the text starts 15 scaled
        // units under it and keeps 30 scaled units of margin on each side.
        int textTop = getTop() + markSize + ScreenHelper.getScaled(25);
        drawHelper.drawText(canvas, message, getLeft() + ScreenHelper.getScaled(30), textTop, getWidth() - ScreenHelper.getScaled(60), getBottom() - textTop, font);
    }
}
