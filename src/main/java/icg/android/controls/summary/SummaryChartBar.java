/*
 * Draws one row of a bar chart summary: the upper half holds a check image, the caption and the
 * count aligned to the right, and the lower part holds a coloured bar and the percentage as text.
 * Count and percentage come from the setters and are only read when the row is drawn. All geometry
 * comes from the bounds set by setBounds, so draw gives a usable picture only after the layout has
 * placed the row. The checked state switches the bar between its palette colour and grey.
 */
package icg.android.controls.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

import java.text.DecimalFormat;

/**
 * A filter row with a bar: a check box, the caption, the count and a bar with the percentage the
 * count is of the whole (maxCount gives the scale of that percentage to the caller). The colour
 * comes from its index.
 */
public class SummaryChartBar extends SummaryControl {
	/**
	 * A fixed palette of six ARGB colours; the constructor picks one from the row's index.
	 */
	private static final int[] COLORS = {0xFF70A965, 0xFF44A7E4, 0xFFE6A11B, 0xFFB54B4B, 0xFF8D2EBB, 0xFF876D63};

	private final String summary;
	private final int color;
	private int count = 0;
	private double percentage;
	/**
	 * Rows start checked, so a new bar is drawn in its palette colour rather than grey.
	 */
	private boolean isChecked = true;
	private final Bitmap checkedImage, uncheckedImage;
	private final Rect box = new Rect();
	private final RectF bar = new RectF();

	public SummaryChartBar(Context context, int id, int index, String summary, int maxCount, double percentage) {
		super(id, rowHeight(60, 85));
		this.summary = summary == null ? "" : summary;
		// The index wraps around the palette: index 7 gives 7 % 6 = 1, the second colour, and
		// index -7 gives the same colour through Math.abs.
		this.color = COLORS[Math.abs(index) % COLORS.length];
		this.percentage = percentage;
		checkedImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.check_selected_black);
		uncheckedImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.check_black);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean checked) {
		this.isChecked = checked;
	}

	public void changeIsChecked() {
		isChecked = !isChecked;
	}

	@Override
	public void draw(Canvas canvas) {
		// The box side is half the row height, capped at the scaled 30 or 42 so it fits the upper
		// half. For example, with height 80 and a cap of 42 the side is 40, and boxTop is top +
		// (40 - 40) / 2, which is top itself.
		int size = Math.min(height / 2, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 42));
		int boxTop = top + (height / 2 - size) / 2;
		box.set(left, boxTop, left + size, boxTop + size);
		Bitmap image = isChecked ? checkedImage : uncheckedImage;
		if (image != null)
			canvas.drawBitmap(image, null, box, null);

		int textLeft = box.right + ScreenHelper.getScaled(10);
		textPaint.setColor(0xFF555555);
		textPaint.setTextAlign(Paint.Align.LEFT);
		// The caption may use the width right of the box minus a scaled 60 kept free for the
		// count. Math.max stops a narrow row from passing a negative width.
		CharSequence shown = TextUtils.ellipsize(summary, textPaint, Math.max(0, left + width - textLeft - ScreenHelper.getScaled(60)), TextUtils.TruncateAt.END);
		// Caption and count are both centred on the upper half of the row, because the height
		// passed to centerBaseline is halved.
		canvas.drawText(shown, 0, shown.length(), textLeft, centerBaseline(top, height / 2f), textPaint);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.valueOf(count), left + width, centerBaseline(top, height / 2f), textPaint);

		// The bar runs from 60% down to 85% of the row height, under the texts.
		float barTop = top + height * 0.6f;
		// The full bar length is the row width minus the caption's indent and the scaled 60. The
		// percentage is clamped to 0..100, so with 400 px available, 25 gives 100 px and 130 gives
		// the full 400 px.
		float barWidth = (float) ((width - (textLeft - left) - ScreenHelper.getScaled(60)) * Math.max(0, Math.min(100, percentage)) / 100);
		bar.set(textLeft, barTop, textLeft + barWidth, barTop + height * 0.25f);
		paint.setColor(isChecked ? color : 0xFFCCCCCC);
		canvas.drawRect(bar, paint);
		// The shared text paint was set to right alignment for the count, so it is put back to
		// left before the percentage is drawn.
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(0xFF999999);
		// The "0.#" pattern shows at most one decimal: 12.34 becomes "12.3" and 50.0 becomes "50".
		// The printed value is the raw percentage, not the clamped one, and it sits just right of
		// the bar's end on the bar's bottom line.
		canvas.drawText(new DecimalFormat("0.#").format(percentage) + "%", bar.right + ScreenHelper.getScaled(6), bar.bottom, textPaint);
	}
}
