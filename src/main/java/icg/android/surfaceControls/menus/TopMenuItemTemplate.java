/*
 * Draws one top-menu entry: a fill when it is touched or selected, then either the image with the
 * caption in a strip along the bottom, or the caption alone centred vertically. Disabled entries
 * draw image and text at alpha 80, and every entry has a fixed scaled size of 90 by 52.
 */
package icg.android.surfaceControls.menus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;

/** The entries of a top menu: the image over the caption, lit while touched or selected, faded when disabled. */
public class TopMenuItemTemplate implements IMenuItemTemplate {

	private final SceneTemplate drawHelper = new SceneTemplate();
	private final SceneTextFont font = new SceneTextFont(CustomTypeFace.getSegoeCondensedTypeface(), ScreenHelper.getScaled(16), 0xFFEFEFEF, Layout.Alignment.ALIGN_CENTER, false);
	private final Paint highlightPaint = new Paint();

	public TopMenuItemTemplate() {
		highlightPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas, int scrollX, int scrollY, SceneMenuItem item, boolean isRightAligned) {
		Rect bounds = item.getDrawBounds(scrollX, scrollY);
		// Touched takes precedence over selected when both are set.
		if (item.isTouched || item.isSelected) {
			highlightPaint.setColor(item.isTouched ? 0xFF70A965 : 0xFF555555);
			canvas.drawRect(bounds, highlightPaint);
		}
		int alpha = item.isEnabled ? 255 : 80;
		int textHeight = (int) (font.getTextSize() * 1.3f);
		if (item.getImage() != null) {
			// The image square fits the width and the height left above the caption, less a scaled
			// 6, clamped at zero; at scale 1, a 90x52 entry with textHeight 20 gives min(90, 32) -
			// 6 = 26.
			int imageSize = Math.max(0, Math.min(bounds.width(), bounds.height() - textHeight) - ScreenHelper.getScaled(6));
			int x = bounds.centerX() - imageSize / 2;
			drawHelper.drawScaledImage(canvas, x, bounds.top + ScreenHelper.getScaled(3), imageSize, imageSize, item.getImage(), alpha);
			font.setTextColor((alpha << 24) | 0x00EFEFEF);
			drawHelper.drawText(canvas, item.getCaption(), bounds.left, bounds.bottom - textHeight, bounds.width(), textHeight, font);
		} else {
			font.setTextColor((alpha << 24) | 0x00EFEFEF);
			drawHelper.drawText(canvas, item.getCaption(), bounds.left, bounds.centerY() - textHeight / 2, bounds.width(), textHeight, font);
		}
	}

	@Override
	public int getItemHeight(SceneMenuItem item) {
		return ScreenHelper.getScaled(52);
	}

	@Override
	public int getItemWidth() {
		return ScreenHelper.getScaled(90);
	}
}
