/*
 * Draws the start/finish button as a rounded rectangle in a settable solid colour, darkened by a
 * translucent black layer while pressed. The image and caption are laid out side by side as one
 * block centred horizontally. The text paint is configured once in the constructor, while draw
 * reads the button's image, image width, text and pressed state on every call.
 */
package icg.android.bakery.controls.template;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomButtonTemplate;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * The big start / finish production button: a rounded block in a solid colour with the image and
 * the caption centred together in white. The colour can change while the template is in use.
 */
public class StartButtonTemplate extends CustomButtonTemplate {

	private final int RADIUS = ScreenHelper.scale(10);
	/**
	 * Default fill until setBackgroundColor is called; read on each draw, so a new colour appears
	 * on the next redraw.
	 */
	private int backgroundColor = 0xFF9ABF58;

	public StartButtonTemplate() {
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(ScreenHelper.scale(22));
		textPaint.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
		textPaint.setColor(0xFFFFFFFF);
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	@Override
	public void draw(Canvas canvas, Rect rect, CustomButton button) {
		backPaint.setColor(backgroundColor);
		canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, RADIUS, RADIUS, backPaint);
		if (button.isPressed) {
			// A 0x30-alpha black layer over the fill darkens it for the pressed state without
			// touching backgroundColor.
			backPaint.setColor(0x30000000);
			canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, RADIUS, RADIUS, backPaint);
		}

		String text = button.getText() == null ? "" : button.getText();
		// The gap is only added when both an image and text are present, so a lone image or lone
		// caption is centred exactly.
		int separation = button.getImage() != null && !text.isEmpty() ? ScreenHelper.scale(12) : 0;
		int imageWidth = button.getImage() != null ? button.getImageWidth() : 0;
		float textWidth = textPaint.measureText(text);
		// Centres the whole block: rect width 400 at left 0, image 20, gap 12 and text 128 give
		// blockLeft = (400 - 160) / 2 = 120.
		float blockLeft = rect.left + (rect.width() - (imageWidth + separation + textWidth)) / 2f;

		// Save and restore around the clip, in a finally, keep the clip from affecting later
		// drawing on this canvas even if drawing throws.
		canvas.save();
		try {
			canvas.clipRect(rect);
			// The width check keeps the height calculation below from dividing by zero.
			if (button.getImage() != null && button.getImage().getWidth() > 0) {
				// Height keeps the image's aspect ratio: a 40 by 20 bitmap drawn 20 wide is 10
				// high.
				int imageHeight = imageWidth * button.getImage().getHeight() / button.getImage().getWidth();
				drawScaledImage(canvas, button.getImage(), (int) blockLeft, rect.top + (rect.height() - imageHeight) / 2, imageWidth);
			}
			if (!text.isEmpty()) {
				Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
				// Ascent is negative, so subtracting half of ascent plus descent puts the glyphs'
				// middle on the rect's vertical centre.
				float textY = rect.top + rect.height() / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2;
				canvas.drawText(text, blockLeft + imageWidth + separation, textY, textPaint);
			}
		} finally {
			canvas.restore();
		}
	}
}
