/*
 * Base class for the design-view popups. It holds the bounds and size that subclasses fill in,
 * declares abstract touch and draw methods, and offers drawing helpers. The helpers reuse
 * preallocated Paint and Rect objects, so each helper sets colour, size and alignment on the
 * shared paint before drawing rather than relying on earlier state.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.popups;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

public abstract class FormulaPopup {

    private NinePatchDrawable background;

    /**
     * Popup area in unscrolled document coordinates; callers add the scroll offset when drawing or
     * hit-testing.
     */
    public Rect bounds;
    public int width;
    public int height;
    public int popupId;

    private final Paint backPaint;
    private final Paint linePaint;
    private Rect targetBitmapRect;
    private Rect bitmapRect;
    private final TextPaint textPaint;
    private final RectF rectBounds;
    private Paint opacityPaint;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    FormulaPopup(){

        this.bounds = new Rect();
        this.rectBounds = new RectF();
        this.targetBitmapRect = new Rect();
        this.bitmapRect = new Rect();
        this.opacityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.backPaint = new Paint();
        this.backPaint.setStyle(Paint.Style.FILL);

        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(1);

        // Create a new text paint
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.textPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
    }

    public abstract boolean handleTouchDown(int touchX, int touchY, int documentLeft, int documentTop);

    public abstract boolean handleTouchUp(int touchX, int touchY, int documentLeft, int documentTop);

    /**
     * Stretches the shared nine-patch to fill r; it draws nothing until FormulaDesignViewResources
     * has been constructed.
     */
    public void drawBackground(Canvas canvas, Rect r){

        if (FormulaDesignViewResources.popupBackground != null) {
            final NinePatchDrawable patch = FormulaDesignViewResources.popupBackground;

            patch.setBounds(r);
            patch.draw(canvas);
        }
    }

    public void drawCircle(Canvas g, int centerX, int centerY, int radius, int color){

        this.backPaint.setColor(color);
        g.drawCircle(centerX, centerY, radius,  backPaint);
    }

    public abstract void draw(Canvas canvas, int left, int top);

    /**
     * Returns early on null or empty text. Otherwise it clips to r so long captions are cut off at
     * the rectangle, and the finally block always pairs restore with the save.
     */
    public void drawText(Canvas canvas, String text, Rect r, Layout.Alignment alignment, int color, int textSize, boolean bold){

        if (text == null || text.isEmpty())
            return;

        try{

            canvas.save();
            canvas.clipRect(r);

            int x = 0;

            // Select the horizontal alignment
            switch (alignment) {
                case ALIGN_OPPOSITE:
                    x = r.right;
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    break;
                case ALIGN_CENTER:
                    x = r.centerX();
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case ALIGN_NORMAL:
                    x = r.left;
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    break;
            }

            textPaint.setColor(color);
            textPaint.setTextSize(textSize);
            textPaint.setFakeBoldText(bold);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

            // Center vertically
            float y = (r.top + r.bottom) / 2 - (fontMetrics.bottom + fontMetrics.top) / 2.0f;
            // Small downward nudge applied after centring.
            y += ScreenHelper.scale(2);

            canvas.drawText(text, x, y, textPaint);
        }
        finally{
            canvas.restore();
        }
    }

    public void drawRectangle(Canvas canvas, Rect r, int color){

        // Corner radius is 4 pixels before scaling.
        int curvature = ScreenHelper.scale(4);

        rectBounds.set(r);

        this.backPaint.setColor(color);
        canvas.drawRoundRect(rectBounds, curvature, curvature, backPaint);
    }

    /**
     * Height keeps the bitmap's aspect ratio using integer division. Example: a 40x60 image at
     * width 15 gives 900/40 = 22. The whole bitmap is the source, drawn at alpha 155 of 255, so it
     * is partly transparent.
     */
    void drawScaledImage(Canvas canvas, Bitmap image, int left, int top, int scaledWidth) {

        int scaledHeight = (image.getHeight() * scaledWidth) / image.getWidth();

        this.targetBitmapRect.set(left, top, left + scaledWidth, top + scaledHeight);
        this.bitmapRect.set(0, 0, image.getWidth(), image.getHeight());

        this.opacityPaint.setAlpha(155);

        canvas.drawBitmap(image, this.bitmapRect, this.targetBitmapRect, this.opacityPaint);
    }
}
