/*
 * Draws a rounded button in the theme's primary colour, darkened while pressed and faded to alpha
 * 0x66 when disabled, with its caption in the theme's on-primary colour; darken is also used by
 * the other button templates.
 */
package icg.android.surfaceControls.templates;

import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.styles.ShopTheme;
import icg.android.surfaceControls.base.ISceneButtonTemplate;
import icg.android.surfaceControls.base.SceneButton;

/** A button in the shop's primary colour (darker while pressed) with its caption in the colour for text on it. */
public class PrimaryColorButtonTemplate implements ISceneButtonTemplate {

	@Override
	public void draw(Canvas canvas, SceneButton button) {
		int primary = ShopTheme.getTheme().getPrimary() != 0 ? ShopTheme.getTheme().getPrimary() : button.getBackgroundColor();
		int color = button.isPressed() ? darken(primary) : primary;
		if (!button.isEnabled())
			color = (color & 0x00FFFFFF) | 0x66000000;
		button.getDrawHelper().drawRoundRect(canvas, button.getLeft(), button.getTop(), button.getRight(), button.getBottom(), 0, color, ScreenHelper.getScaled(8));
		button.drawCaption(canvas, ShopTheme.getTheme().getOnPrimary() != 0 ? ShopTheme.getTheme().getOnPrimary() : button.getTextColor());
	}

	/**
	 * Each RGB channel is scaled by 0.8 and truncated, and alpha is kept; 0xFF6496C8 becomes
	 * 0xFF5078A0 (100→80, 150→120, 200→160).
	 */
	static int darken(int color) {
		int r = (int) (((color >> 16) & 0xFF) * 0.8f);
		int g = (int) (((color >> 8) & 0xFF) * 0.8f);
		int b = (int) ((color & 0xFF) * 0.8f);
		return (color & 0xFF000000) | (r << 16) | (g << 8) | b;
	}
}
