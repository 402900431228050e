/*
 * Fills the button with the theme's primary colour, falling back to the button's background when
 * the theme gives 0, darkened while pressed and faded when disabled. It then splits the width in
 * two halves: the caption goes in the left half and the document's net amount, formatted with the
 * button's currency, right-aligned in the right half. Both texts use the theme's on-primary
 * colour, or the button's text colour as fallback.
 */
package icg.android.surfaceControls.templates;

import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.styles.ShopTheme;
import icg.android.surfaceControls.base.ISceneButtonTemplate;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The total button of the retail kiosk: the caption at the left and the total of the button's
 * document, with the button's currency, at the right, on the shop's primary colour.
 */
public class RKioskTotalButton implements ISceneButtonTemplate {

	/**
	 * The two fonts' colours are reset on each draw from the theme, so they are not fixed at
	 * white.
	 */
	private final SceneTextFont amountFont = new SceneTextFont(CustomTypeFace.getPoppinsBoldTypeFace(), ScreenHelper.getScaled(28), 0xFFFFFFFF, Layout.Alignment.ALIGN_OPPOSITE, false);
	private final SceneTextFont captionFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(24), 0xFFFFFFFF, Layout.Alignment.ALIGN_NORMAL, false);

	@Override
	public void draw(Canvas canvas, SceneButton button) {
		int primary = ShopTheme.getTheme().getPrimary() != 0 ? ShopTheme.getTheme().getPrimary() : button.getBackgroundColor();
		int color = button.isPressed() ? PrimaryColorButtonTemplate.darken(primary) : primary;
		if (!button.isEnabled())
			color = (color & 0x00FFFFFF) | 0x66000000;
		button.getDrawHelper().drawRoundRect(canvas, button.getLeft(), button.getTop(), button.getRight(), button.getBottom(), 0, color, ScreenHelper.getScaled(8));

		int textColor = ShopTheme.getTheme().getOnPrimary() != 0 ? ShopTheme.getTheme().getOnPrimary() : button.getTextColor();
		int padding = ScreenHelper.getScaled(20);
		// Each half loses padding on its outer side only, so caption and amount meet at the middle
		// with no gap.
		int half = button.getWidth() / 2;
		captionFont.setTextColor(textColor);
		amountFont.setTextColor(textColor);
		// Each text is centred by its own line height; a button 80 high with a 24 font gives (80 -
		// 31) / 2 = 24, and the max keeps the offset at zero when the button is shorter than the
		// line.
		int captionTop = button.getTop() + Math.max(0, (button.getHeight() - (int) (captionFont.getTextSize() * 1.3f)) / 2);
		int amountTop = button.getTop() + Math.max(0, (button.getHeight() - (int) (amountFont.getTextSize() * 1.3f)) / 2);
		// The height passed runs from the text top to the button bottom, not just one line.
		button.getDrawHelper().drawText(canvas, button.getCaption(), button.getLeft() + padding, captionTop, half - padding, button.getBottom() - captionTop, captionFont);

		Document document = button.getDataSource();
		// A missing document, header or net amount shows as zero instead of failing.
		BigDecimal total = document != null && document.getHeader() != null && document.getHeader().getNetAmount() != null
				? document.getHeader().getNetAmount() : BigDecimal.ZERO;
		String amount = DecimalUtils.getAmountAsString(total, button.getCurrency());
		button.getDrawHelper().drawText(canvas, amount, button.getLeft() + half, amountTop, half - padding, button.getBottom() - amountTop, amountFont);
	}
}
