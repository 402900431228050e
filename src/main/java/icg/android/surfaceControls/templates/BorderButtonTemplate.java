/*
 * Draws a rounded button filled with its background colour, or its selected colours while pressed,
 * with a border darkened by PrimaryColorButtonTemplate.darken and faded to alpha 0x66 when
 * disabled.
 */
package icg.android.surfaceControls.templates;

import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.surfaceControls.base.ISceneButtonTemplate;
import icg.android.surfaceControls.base.SceneButton;

/** A button in its background colour with a darker border; pressed it takes its selected colours. */
public class BorderButtonTemplate implements ISceneButtonTemplate {

	@Override
	public void draw(Canvas canvas, SceneButton button) {
		boolean pressed = button.isPressed();
		int fill = pressed ? button.getSelectedBackgroundColor() : button.getBackgroundColor();
		// A disabled button keeps its RGB and takes alpha 0x66, so the darkened border fades with
		// it.
		if (!button.isEnabled())
			fill = (fill & 0x00FFFFFF) | 0x66000000;
		button.getDrawHelper().drawRoundRect(canvas, button.getLeft(), button.getTop(), button.getRight(), button.getBottom(),
				PrimaryColorButtonTemplate.darken(fill), fill, ScreenHelper.getScaled(6));
		button.drawCaption(canvas, pressed ? button.getSelectedTextColor() : button.getTextColor());
	}
}
