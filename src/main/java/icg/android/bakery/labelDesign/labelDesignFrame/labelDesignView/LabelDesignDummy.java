/*
 * Stands in for a label field in the grid editor. It copies the field's id, type and grid position
 * from a LabelField and its description from metadata. It then draws itself as a pale filled box
 * with a dashed gray border and the description centered on it. The owning view fills in its
 * bounds after construction.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.label.field.LabelField;

public class LabelDesignDummy extends LabelDesignField{

    public String description;
    private final Paint discontinuedPaint;
    private final Paint fillPaint;
    private final TextPaint textPaint;

    /**
     * Unlike setProperties, this leaves attributeId and both alignments at their defaults;
     * fieldMetadata must be non-null because its description is read here.
     */
    public LabelDesignDummy(LabelField labelField, LabelMetadata fieldMetadata) {
        discontinuedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        discontinuedPaint.setStyle(Paint.Style.STROKE);
        discontinuedPaint.setStrokeWidth(2.5f);
        discontinuedPaint.setColor(0xFF222222);
        // Dashes of 3 pixels on and 3 off, starting at phase 0.
        discontinuedPaint.setPathEffect(new DashPathEffect(new float[] {3, 3}, 0));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenHelper.scale(18));
        textPaint.setColor(Color.BLACK);

        description = fieldMetadata.getDescription();

        id = labelField.labelDesignFieldId;
        fieldType  = labelField.labelFieldType;
        columnIndex = labelField.x;
        columnSpan = labelField.getColumnSpan();
        rowIndex = labelField.y;
        rowSpan = labelField.getRowSpan();

    }

    public void draw(Canvas canvas) {
        // The box is inset by 8 scaled pixels on every side, so boxes in neighbouring cells do not
        // touch.
        int padding = ScreenHelper.scale(8);

        // discontinued rectangle
        drawDiscontinuedRectangle(canvas, this.bounds, padding);
    }

    private void drawDiscontinuedRectangle(Canvas canvas, Rect bounds, int padding) {
        fillPaint.setColor(0x90FFFFE7);
        canvas.drawRect(bounds.left + padding, bounds.top + padding,
                bounds.right - padding, bounds.bottom - padding, fillPaint);

        // Replaces the constructor's color on every draw; the fill goes first so the dashed
        // outline stays visible on top.
        discontinuedPaint.setColor(Color.GRAY);
        canvas.drawRect(bounds.left + padding, bounds.top + padding,
                bounds.right - padding, bounds.bottom - padding, discontinuedPaint);

        if (description != null && !description.isEmpty())
            drawCenteredText(canvas, bounds, description, textPaint);
    }

    /**
     * Text is clipped to the full field bounds, not the inset box, and restoring in finally keeps
     * the clip from reaching later drawing.
     */
    private void drawCenteredText(Canvas canvas, Rect clipBounds, String text, TextPaint paint) {
        canvas.save();
        try {
            canvas.clipRect(clipBounds);

            float x = clipBounds.centerX();
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative, so this moves the baseline down to center the glyphs; e.g.
            // ascent -20 and descent 5 give centerY + 7.5.
            float y = clipBounds.centerY() - (fm.ascent + fm.descent) / 2f;

            canvas.drawText(text, x, y, paint);
        } finally {
            canvas.restore();
        }
    }
}
