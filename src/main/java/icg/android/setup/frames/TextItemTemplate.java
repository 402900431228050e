/*
 * Draws one list row on the given canvas. Sizes are scaled with ScreenHelper on every getWidth,
 * getHeight and draw call, so the row follows the current scale. The caller's function turns an
 * item into its text, and a null text is drawn as empty.
 */
package icg.android.setup.frames;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.fonts.CustomTypeFace;

import java.util.function.Function;

/**
 * A row of the setup lists: the text of the item, centred or at the left, blue while selected,
 * over a thin line. Sizes are unscaled.
 */
public class TextItemTemplate extends ListBoxItemTemplate {

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint linePaint = new Paint();
	private final int width;
	private final int height;
	private final int textSize;
	private final boolean centered;
	private final Function<Object, String> textOfItem;

	public TextItemTemplate(int width, int height, int textSize, boolean centered, Function<Object, String> textOfItem) {
		this.width = width;
		this.height = height;
		this.textSize = textSize;
		this.centered = centered;
		this.textOfItem = textOfItem;
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		// The alignment comes from the same flag that draw uses to choose x: the row's centre, or
		// the left margin.
		textPaint.setTextAlign(centered ? Paint.Align.CENTER : Paint.Align.LEFT);
		linePaint.setColor(0xffdddddd);
	}

	@Override
	public int getWidth() {
		return ScreenHelper.getScaled(width);
	}

	@Override
	public int getHeight() {
		return ScreenHelper.getScaled(height);
	}

	@Override
	public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
		if (selected || pressed)
			canvas.drawColor(0xff2b8fd1);
		textPaint.setColor(selected || pressed ? Color.WHITE : 0xff555555);
		textPaint.setTextSize(ScreenHelper.getScaled(textSize));

		int margin = ScreenHelper.getScaled(15);
		String text = textOfItem.apply(item);
		// The text is cut with an ellipsis to fit the row width minus a scaled margin of 15 on
		// each side. For example, at scale 1 a 400-wide row leaves 370 pixels for the text.
		CharSequence shown = TextUtils.ellipsize(text == null ? "" : text, textPaint, getWidth() - 2 * margin, TextUtils.TruncateAt.END);
		float x = centered ? getWidth() / 2f : margin;
		// The baseline is half the row height plus a third of the text size, which brings the
		// glyphs near the middle. A 60-high row with size-26 text gives y = 30 + 8.67 ≈ 38.67.
		canvas.drawText(shown, 0, shown.length(), x, getHeight() / 2f + ScreenHelper.getScaled(textSize) / 3f, textPaint);
		// The line is drawn one pixel above the bottom edge so it stays inside the row's height.
		canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, linePaint);
	}
}
