/*
 * Shows a bitmap centred in a white box with a grey border, scaled up or down to fit while keeping
 * its proportions, and reports taps through a CommandListener. onDraw computes a single scale
 * factor from the view size, centres the scaled size and passes the width to drawScaledImage,
 * which derives the height from the bitmap's aspect ratio. onTouchEvent keeps isPressed across a
 * single-finger gesture and sends commandId with a null source on release.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import icg.android.distribution.command.CommandListener;

public class CustomImageView extends CustomView {
    private final Rect targetBitmapRect = new Rect();
    private final Rect bitmapRect = new Rect();
    private final Paint opacityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap image;
    public boolean isPressed;
    private CommandListener listener;
    public int commandId;
    private final Paint linePaint, backPaint;
    private final int backgroundColor = Color.WHITE;
    private final int borderColor = 0xFF999999;

    public CustomImageView(Context context) {
        super(context);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);
    }

    public CustomImageView setCommandId(int commandId) {
        this.commandId = commandId;
        return this;
    }

    // to allow change layout
    @Override
    public void setLayout(Rect bounds) {
        super.setLayout(bounds);
    }

    /**
     * Takes edges rather than a size: left and top are stored directly, and the size becomes
     * right-left by bottom-top.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.setSize(right - left, bottom - top);
    }

    public CustomImageView setListener(CommandListener listener) {
        this.listener = listener;
        return this;
    }

    public CustomImageView setImage(Bitmap image) {
        this.image =  image;
        return this;
    }

    public Bitmap getImage(){
        return image;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.backPaint.setColor(backgroundColor);
        // The background and border are drawn even when there is no image.
        canvas.drawRect(getBounds(), backPaint);

        this.linePaint.setColor(borderColor);
        canvas.drawRect(getBounds(), linePaint);

        if (image != null) {
            double scaleX = (double) getSize().getWidth() / image.getWidth();
            double scaleY = (double) getSize().getHeight() / image.getHeight();
            // Example: a 400x100 image in a 200x100 view gives scaleX 0.5 and scaleY 1.0. The
            // smaller value, 0.5, yields 200x50, centred at x 0, y 25.
            double scale = Math.min(scaleX, scaleY); // Mantiene proporciones

            int newWidth = (int) (image.getWidth() * scale);
            int newHeight = (int) (image.getHeight() * scale);

            int centeredX = (getSize().getWidth() - newWidth) / 2;
            int centeredY = (getSize().getHeight() - newHeight) / 2;

            drawScaledImage(canvas, image, centeredX, centeredY, newWidth);
        }
    }

    private void drawScaledImage(Canvas canvas, Bitmap bitmap, int left, int top, int targetWidth) {
        // The height is recomputed here with integer division, so it may differ by a pixel from
        // newHeight in onDraw.
        int targetHeight = targetWidth * bitmap.getHeight() / bitmap.getWidth();

        // Configure rectangles
        targetBitmapRect.set(left, top, left + targetWidth, top + targetHeight);
        bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Draw bitmap
        opacityPaint.setAlpha(255);
        canvas.drawBitmap(bitmap, bitmapRect, targetBitmapRect, opacityPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch events are refused without changing isPressed.
        if (event.getPointerCount() > 1)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                this.invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // A release reports only if the press started on this view, and the listener
                // receives a null source.
                if (isPressed) {
                    if (listener != null)
                        listener.onCommand(commandId, null);
                    isPressed = false;
                    this.invalidate();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (isPressed) {
                    isPressed = false;
                    this.invalidate();
                }
                break;
        }

        return true;
    }
}
