/*
 * Draws one straight line across the full height or width of the view, placed at an edge or in the
 * middle. For VERTICAL lines alignment picks the x position, and for HORIZONTAL lines vAlignment
 * picks the y position; the other setting is ignored. The setters change state or the paint
 * without calling invalidate, so the result shows on the next redraw.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;

public class CustomLine extends CustomView {
    private LineType lineType = LineType.HORIZONTAL;
    private Alignment alignment = Alignment.CENTER;
    private VAlignment vAlignment = VAlignment.CENTER;
    private final Paint linePaint;

    public enum LineType {
        HORIZONTAL,
        VERTICAL
    }

    public CustomLine(Context context) {
        super(context);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        // The default is a dark grey stroke 1.2 px wide, centred on the line's coordinate.
        linePaint.setStrokeWidth(1.2f);
        linePaint.setColor(0xFF585858);
    }


    public CustomLine setAlignment(Alignment alignment){
        this.alignment = alignment;
        return this;
    }

    public CustomLine setVAlignment(VAlignment vAlignment){
        this.vAlignment = vAlignment;
        return this;
    }


    public CustomLine setStrokeWidth(float width){
        linePaint.setStrokeWidth(width);
        return this;
    }

    public CustomLine setLineType(LineType lineType) {
        this.lineType = lineType;
        return this;
    }

    public CustomLine setLineColor(int color) {
        this.linePaint.setColor(color);
        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (lineType == LineType.VERTICAL) {
            float center = getSize().getWidth() / 2;
            switch (alignment) {
                case LEFT:
                    // At the LEFT and RIGHT positions the stroke is centred on the view's edge, so
                    // part of its width lies outside the view.
                    canvas.drawLine(0, 0, 0, getSize().getHeight(), linePaint);
                    break;
                case CENTER:
                    canvas.drawLine(center, 0, center, getSize().getHeight(), linePaint);
                    break;
                case RIGHT:
                    canvas.drawLine(getSize().getWidth(), 0, getSize().getWidth(), getSize().getHeight(), linePaint);
                    break;
            }
        }
        else { // HORIZONTAL
            float center = getSize().getHeight() / 2;
            switch (vAlignment) {
                case TOP:
                    // TOP and BOTTOM likewise centre the stroke on the top or bottom edge of the
                    // view.
                    canvas.drawLine(0, 0, getSize().getWidth(), 0, linePaint);
                    break;
                case CENTER:
                    canvas.drawLine(0, center, getSize().getWidth(), center, linePaint);
                    break;
                case BOTTOM:
                    canvas.drawLine(0, getSize().getHeight(), getSize().getWidth(), getSize().getHeight(), linePaint);
                    break;
            }
        }
    }
}
