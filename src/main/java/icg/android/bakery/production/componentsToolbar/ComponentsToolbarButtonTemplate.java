/*
 * Paints each toolbar button as a rounded rectangle with a border and a centred block made of
 * image plus caption. The colours depend on the pressed and enabled state, which is read from the
 * button at draw time.
 */
package icg.android.bakery.production.componentsToolbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomButtonTemplate;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * Light rounded button of the detail toolbars: grey border, dark caption, image on the left of the
 * caption. A disabled button is drawn faded.
 */
public class ComponentsToolbarButtonTemplate extends CustomButtonTemplate {

	private final int RADIUS = ScreenHelper.scale(7);

	public ComponentsToolbarButtonTemplate() {
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(ScreenHelper.scale(16));
		textPaint.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
	}

	@Override
	public void draw(Canvas canvas, Rect rect, CustomButton button) {
		boolean enabled = button.isEnabled();
		backPaint.setColor(button.isPressed ? 0xFFDDDDDD : 0xFFF7F7F7);
		linePaint.setColor(0xFFC8C8C8);
		canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, RADIUS, RADIUS, backPaint);
		canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, RADIUS, RADIUS, linePaint);

		String text = button.getText() == null ? "" : button.getText();
		int imageWidth = button.getImage() != null ? button.getImageWidth() : 0;
		int separation = imageWidth > 0 && !text.isEmpty() ? ScreenHelper.scale(8) : 0;
		float textWidth = textPaint.measureText(text);
		// Centres image, gap and text as one block, never closer than a scaled 5 to the left edge;
		// e.g. width 130, image 22, gap 8 and text 60 give a block of 90 that starts 20 in.
		float blockLeft = rect.left + Math.max(ScreenHelper.scale(5), (rect.width() - (imageWidth + separation + textWidth)) / 2f);
		int alpha = enabled ? 255 : 90;

		canvas.save();
		try {
			// Clipping cuts off a caption too wide for the button instead of letting it spill past
			// the border.
			canvas.clipRect(rect);
			if (button.getImage() != null && button.getImage().getWidth() > 0) {
				// Keeps the bitmap's aspect ratio using integer math: a 48 by 32 image drawn at
				// width 22 comes out 14 high.
				int imageHeight = imageWidth * button.getImage().getHeight() / button.getImage().getWidth();
				drawScaledImage(canvas, button.getImage(), (int) blockLeft, rect.top + (rect.height() - imageHeight) / 2, imageWidth, alpha);
			}
			if (!text.isEmpty()) {
				textPaint.setColor(enabled ? 0xFF333333 : 0xFFAAAAAA);
				Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
				// Subtracting half of ascent plus descent puts the text's visual middle on the
				// middle of the rect.
				float textY = rect.top + rect.height() / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2;
				canvas.drawText(text, blockLeft + imageWidth + separation, textY, textPaint);
			}
		} finally {
			canvas.restore();
		}
	}
}
