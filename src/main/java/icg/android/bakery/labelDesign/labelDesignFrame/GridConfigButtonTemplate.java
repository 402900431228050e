/*
 * Paints the rounded, image-plus-caption buttons used by the grid configuration panel. draw fills
 * a rounded rectangle (light grey when pressed, white with a grey outline otherwise). Then, only
 * when the button has both an image and text, it places the image at a fixed left inset,
 * vertically centred, with the caption just to its right, and dims both when the button is
 * disabled. The paints are inherited from CustomButtonTemplate and are recoloured on every draw
 * call.
 */
package icg.android.bakery.labelDesign.labelDesignFrame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomButtonTemplate;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

public class GridConfigButtonTemplate extends CustomButtonTemplate{
    /**
     * The fill and the outline use the same corner radius so that the two shapes line up exactly.
     */
    private final int RADIUS = ScreenHelper.scale(10);
    private final int pressedBackColor = 0xFFDDDDDD;
    private final int backColor = 0xFFFFFFFF;
    private final int textColor = 0xFF555555;
    private final int pressedTextColor = 0xFF000000;
    private final int textSize;

    public GridConfigButtonTemplate()
    {
        this.textSize = ScreenHelper.scale(16);

        this.textPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTextSize(textSize);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds, CustomButton button) {
        if (button.isPressed)
        {
            backPaint.setColor(pressedBackColor);
            canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, RADIUS, RADIUS, backPaint);
        }
        else
        {
            backPaint.setColor(backColor);
            canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, RADIUS, RADIUS, backPaint);

            linePaint.setColor(Color.GRAY);
            canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, RADIUS, RADIUS, linePaint);
        }

        if (button.getImage() != null && button.getText() != null)
        {
            float imgMiddle = bounds.top + bounds.height() / 2f;
            // The height keeps the bitmap's aspect ratio at the requested width: a 36x24 bitmap
            // drawn 18 wide gets a height of 18*24/36 = 12.
            float imgHeight = button.getImageWidth() * button.getImage().getHeight() / button.getImage().getWidth();
            float imgY = imgMiddle - imgHeight / 2f;
            float imgX = bounds.left + ScreenHelper.scale(25);

            float textWidth = textPaint.measureText(button.getText());
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            // Ascent is negative and descent positive, so this puts the glyphs' vertical centre on
            // imgMiddle; with ascent -15 and descent 4, the baseline sits 5.5 below the middle.
            float textBaseLine = imgMiddle - (fontMetrics.ascent + fontMetrics.descent) / 2;
            float textLeft = imgX + button.getImageWidth() + ScreenHelper.scale(10);

            // The save/restore pair in try/finally stops the clip from carrying over to whatever
            // the canvas draws after this button, even if drawing throws.
            canvas.save(); // Save canvas state before clipping

            try {
                canvas.clipRect(bounds); // Ensure everything draws within bounds

                // A disabled button draws its image at alpha 80 of 255 and its text in light grey,
                // whatever its pressed state.
                int alpha = button.isEnabled() ? 255 : 80;
                drawScaledImage(canvas, button.getImage(), (int) imgX, (int) imgY, button.getImageWidth(), alpha);

                if (!button.isEnabled()) {
                    textPaint.setColor(0xFFBBBBBB);
                } else {
                    textPaint.setColor(button.isPressed ? pressedTextColor : textColor);
                }

                if (button.getText() != null && !button.getText().isEmpty()) {
                    canvas.drawText(button.getText(), textLeft, textBaseLine, textPaint);
                }
            } finally {
                canvas.restore(); // Restore canvas state
            }
        }
    }
}
