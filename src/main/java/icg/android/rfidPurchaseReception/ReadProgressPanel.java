package icg.android.rfidPurchaseReception;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;

/**
 * A rounded panel showing how many tags the reader has read so far, at the top right of its frame.
 */
public class ReadProgressPanel extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int value;

    public ReadProgressPanel(Context context) {
        super(context);
        backgroundPaint.setColor(0xFF404040);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        // in a frame, at its top right corner, clear of what the frame lays out from its left
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout.LayoutParams) params).setMargins(0, ScreenHelper.getScaled(20), ScreenHelper.getScaled(20), 0);
        }
        setLayoutParams(params);
    }

    /**
     * May be called off the UI thread.
     */
    public void setValue(int value) {
        this.value = value;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        textPaint.setTextSize(getHeight() / 2.5f);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(value), getWidth() / 2f, y, textPaint);
    }
}
