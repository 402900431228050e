/*
 * Draws a bitmap button with optional selected and pressed looks and reports a tap through a
 * CommandListener. onDraw paints nothing at all while image is null. Otherwise it paints the state
 * background, works out the image box from padding or imageWidth, and drawScaledImage fits the
 * bitmap to that box's width while keeping its aspect ratio. onTouchEvent toggles isPressed, which
 * onDraw reads, and on a single-finger release sends commandId with the button itself as source.
 * Some setters, such as setBackColor, setImage and setImageWidth, do not call invalidate, so their
 * change appears on the next redraw.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;

public class CustomImageButton extends CustomView {
    private CommandListener listener;
    private final Rect targetBitmapRect = new Rect();
    private final Rect bitmapRect = new Rect();
    private final Paint opacityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedBackgroundColor = 0xFFDFEAC9; // light green. Used to show selection in combination to the line color.
    private int selectedLineColor = 0xFF585858; // dark grey. Used to show selection or pressed state in combination to the background color.
    /**
     * Corner radius shared by the selected background, its border and the pressed overlay.
     */
    private int buttonradius = ScreenHelper.scale(7);
    public Bitmap image;
    public boolean isSelected = false;
    public boolean isPressed;
    public boolean isSelectable = false;
    public int commandId;
    private int backgroundColor = 0;
    private int padding = 0;
    private final Paint linePaint, backPaint;
    /**
     * Side of the image box in pixels; 0 means the box comes from the bounds width and padding.
     */
    private int imageWidth = 0;

    public CustomImageButton(Context context) {
        super(context);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);
    }

    public CustomImageButton setCommandId(int commandId) {
        this.commandId = commandId;
        return this;
    }

    public CustomImageButton setListener(CommandListener listener) {
        this.listener = listener;
        return this;
    }

    public CustomImageButton setBackColor(int backColor) {
        this.backgroundColor = backColor;
        return this;
    }

    public void setSelectedBackgroundColor(int selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    public void setSelectedLineColor(int selectedLineColor) { this.selectedLineColor = selectedLineColor; }

    public CustomImageButton setPadding(int pixels) {
        this.padding = pixels;
        this.invalidate();
        return this;
    }

    public CustomImageButton setImageWidth(int width) {
        this.imageWidth = width;
        return this;
    }

    public CustomImageButton setSelectable(boolean selectable) {
        this.isSelectable = selectable;
        return this;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int imageX = 0, imageY = 0, adjustedWidth = 0, adjustedHeight = 0;

        if (image != null) {

            // Selected draws a filled rounded background with a border, and pressed adds a
            // translucent dark overlay on top, so a selected button being pressed shows both. A
            // pressed button that is not selected gets only the overlay.
            if (isPressed || isSelected) {
                this.linePaint.setStrokeWidth(1.2f);
                this.linePaint.setColor(this.selectedLineColor);
                if (isSelected) {
                    this.backPaint.setColor(this.selectedBackgroundColor);
                    canvas.drawRoundRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, buttonradius, buttonradius, backPaint);
                    canvas.drawRoundRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, buttonradius, buttonradius, linePaint);
                }
                if (isPressed) {
                    this.backPaint.setColor(0x20000000);
                    canvas.drawRoundRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, buttonradius, buttonradius, backPaint);
                }


            } else {
                // The idle state fills the plain bounds with backgroundColor, which defaults to 0,
                // fully transparent.
                this.backPaint.setColor(backgroundColor);
                canvas.drawRect(getBounds(), backPaint);
            }

            // With no fixed width the box is the bounds width minus padding on each side: a width
            // of 100 with padding 10 gives an 80 px box placed at left+10, top+10.
            if (imageWidth == 0) {
                imageX = getBounds().left + padding;
                imageY = getBounds().top + padding;
                int adjustedSize = getBounds().width() - (2 * padding);
                adjustedWidth = adjustedSize;
                adjustedHeight = adjustedSize;
            }
            else {
                adjustedWidth = imageWidth;
                adjustedHeight = imageWidth;
                // A fixed width is centred using the bounds width and height.
                imageX = (getBounds().width() - adjustedWidth) / 2;
                imageY = (getBounds().height() - adjustedHeight) / 2;
            }

            drawScaledImage(canvas, image,  imageX, imageY, adjustedWidth);
        }
    }

    public CustomImageButton setImage(Bitmap image) {
        this.image =  image;
        return this;
    }

    private void drawScaledImage(Canvas canvas, Bitmap bitmap, int left, int top, int targetWidth) {
        // Height follows the bitmap's aspect ratio using integer division: a 40x20 bitmap at width
        // 80 gets height 80*20/40 = 40. The box height worked out in onDraw is not passed in.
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
        // A second finger drops the pressed state and declines the event, so multi-touch never
        // sends a command.
        if (event.getPointerCount() > 1) {
            if (isPressed) {
                isPressed = false;
                this.invalidate();
            }
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                this.invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Only a release that follows a press on this button sends the command, and
                // clearing isPressed afterwards prevents a repeat.
                if (isPressed) {
                    if (listener != null)
                        listener.onCommand(commandId, this);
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
        // Returning true for single-pointer events keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
