/*
 * Paints any ICustomControl as a rounded rectangle with its caption centred and ellipsized. For a
 * FormTemplateButton, colours and font size come from the button's public fields; any other
 * control gets defaults equal to that class's initial values. The paints and rect are reused
 * across draws, and the pushed and enabled states pick the colours and alpha.
 */
package icg.android.controls.form;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.fonts.CustomTypeFace;

/**
 * Draws a FormTemplateButton as a filled rounded rectangle with its caption centred, in the
 * button's colours (the selected ones while it is pushed).
 */
public class TextButtonTemplate implements ICustomControlTemplate {
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF rect = new RectF();

	public TextButtonTemplate() {
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void draw(Canvas canvas, ICustomControl control) {
		// Defaults used for controls that are not a FormTemplateButton.
		int background = 0xFF70A965, backgroundSelected = 0xFF5A8A50;
		int fontColor = 0xFFFFFFFF, fontSelectedColor = 0xFFFFFFFF;
		int fontSize = 20;
		if (control instanceof FormTemplateButton) {
			FormTemplateButton button = (FormTemplateButton) control;
			background = button.backgroundColor;
			backgroundSelected = button.backgroundSelectedColor;
			fontColor = button.fontColor;
			fontSelectedColor = button.fontSelectedColor;
			fontSize = button.fontSize;
		}

		Rect bounds = control.getBounds();
		rect.set(bounds);
		backgroundPaint.setColor(control.isTouched() ? backgroundSelected : background);
		// Alpha is set after setColor, which replaces it; a disabled control draws at 100 out of
		// 255.
		backgroundPaint.setAlpha(control.isEnabled() ? 255 : 100);
		// The corner radius is an eighth of the height, so 80 px gives 10 px; it also serves as
		// the side margin for the text.
		float radius = bounds.height() / 8f;
		canvas.drawRoundRect(rect, radius, radius, backgroundPaint);

		textPaint.setTextSize(fontSize);
		textPaint.setColor(control.isTouched() ? fontSelectedColor : fontColor);
		String caption = control.getCaption() == null ? "" : control.getCaption();
		// The caption is cut with an ellipsis to the width minus two radii: 200 px wide with
		// radius 10 leaves 180 px.
		CharSequence text = TextUtils.ellipsize(caption, textPaint, bounds.width() - 2 * radius, TextUtils.TruncateAt.END);
		// Shifting by half of ascent plus descent centres the glyphs vertically on the rectangle's
		// middle.
		float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, 0, text.length(), rect.centerX(), baseline, textPaint);
	}
}
