/*
 * Draws one 300 by 45 unit list row for a TopProduct: the background turns pale green when pressed
 * or selected, with a grey bottom rule, the sale count right-aligned in green and the name
 * left-aligned with an ellipsis. Any other item draws nothing.
 */
package icg.android.document.productSelector;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.product.TopProduct;

/**
 * A row of the customer's most bought products: the product and how many times it was sold.
 */
public class TopProductTemplate extends ListBoxItemTemplate {

	/**
	 * Both paints are created once and reused for every row; colour, size and alignment are set
	 * again on each draw.
	 */
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TopProductTemplate() {
		textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
	}

	@Override
	public int getWidth() {
		return ScreenHelper.getScaled(300);
	}

	@Override
	public int getHeight() {
		return ScreenHelper.getScaled(45);
	}

	@Override
	public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
		if (!(item instanceof TopProduct))
			return;
		TopProduct product = (TopProduct) item;
		// Uses the canvas's clip width when it has one, so the row fills the list's real width;
		// otherwise it uses the template's own 300 units.
		int width = canvas.getClipBounds().width() > 0 ? canvas.getClipBounds().width() : getWidth();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed || selected ? 0xFFD7E9D3 : 0xFFFFFFFF);
		canvas.drawRect(0, 0, width, getHeight(), paint);
		paint.setColor(0xFFE2E2E2);
		// The bottom rule is at least one pixel high, even where scaling would round it to zero.
		canvas.drawRect(0, getHeight() - Math.max(1, ScreenHelper.getScaled(1)), width, getHeight(), paint);

		int padding = ScreenHelper.getScaled(10);
		float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		textPaint.setTextSize(ScreenHelper.getScaled(20));
		textPaint.setColor(0xFF70A965);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		String count = String.valueOf(product.saleCount);
		canvas.drawText(count, width - padding, baseline, textPaint);

		textPaint.setColor(0xFF444444);
		textPaint.setTextAlign(Paint.Align.LEFT);
		CharSequence name = product.getName() == null ? "" : product.getName();
		// The name gets the row width less three paddings (left edge, right edge and the gap
		// before the count) and less the count's width, never below zero. For example, a 300 px
		// row with 10 px padding and a 24 px count leaves 246 px.
		CharSequence shown = TextUtils.ellipsize(name, textPaint, Math.max(0, width - 3 * padding - textPaint.measureText(count)), TextUtils.TruncateAt.END);
		canvas.drawText(shown, 0, shown.length(), padding, baseline, textPaint);
	}
}
