/*
 * Draws a title and a ranking of named percentages, one row each: the name, a bar whose length
 * follows the percentage clamped to 0–100, and the percentage itself at the right edge. The view
 * takes the size held in its width and height fields, set through setSize, whatever its parent
 * asks for. Touches are handled only when a listener is set: a press shows the pressed background
 * and lifting the finger reports a button click. Subclasses reuse drawTitle, the paints, the size
 * fields and the pressed state to draw their own rows.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.OnButtonClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The first values of a ranking (sellers, families, products) with the share of each one as a
 * bar. Touching the chart reports it as a button click (to open the full report).
 */
public class TopValuesChart extends View {

	/**
	 * setColor maps each choice to a bar colour; BLUE falls to the default branch.
	 */
	public enum ChartColor { BLUE, GREEN, ORANGE }

	/**
	 * One ranked row; the name is turned into an empty string when null.
	 */
	protected static class TopValue {
		final String name;
		final double percentage;

		TopValue(String name, double percentage) {
			this.name = name == null ? "" : name;
			this.percentage = percentage;
		}
	}

	protected final List<TopValue> values = new ArrayList<>();
	protected String title = "";
	/**
	 * The view's own size in pixels, scaled 200 by 200 until setSize changes it; onMeasure reports
	 * these values.
	 */
	protected int width, height;
	protected int barColor = 0xFF44A7E4;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; onDraw fills the background while it
	 * is set.
	 */
	protected boolean isPressed = false;

	/**
	 * These paints are shared by every row and by subclasses, so each drawing step sets size,
	 * colour and alignment again instead of relying on what the previous row left.
	 */
	protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final RectF rect = new RectF();
	private OnButtonClickListener listener;

	public TopValuesChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		width = ScreenHelper.getScaled(200);
		height = ScreenHelper.getScaled(200);
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		invalidate();
	}

	public void setColor(ChartColor color) {
		switch (color) {
			case GREEN: barColor = 0xFF8AB781; break;
			case ORANGE: barColor = 0xFFE6A11B; break;
			default: barColor = 0xFF44A7E4; break;
		}
		invalidate();
	}

	/**
	 * Updates both the fields that onMeasure reads and any layout params, then requests a layout;
	 * without the field update the next measure would keep the old size.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
		}
		requestLayout();
	}

	/**
	 * Margins only apply under a RelativeLayout; with any other layout params nothing changes.
	 */
	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

	public void clear() {
		values.clear();
		invalidate();
	}

	/**
	 * Does not call invalidate, so the row shows at the next redraw.
	 */
	public void addValue(String name, double percentage) {
		values.add(new TopValue(name, percentage));
	}

	/**
	 * The measure specs are ignored; the size always comes from the width and height fields.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	/**
	 * Draws the title with its baseline at scaled 22, ellipsized to the full width, and returns
	 * scaled 22 + 12 as the y where rows may start.
	 */
	protected float drawTitle(Canvas canvas) {
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(ScreenHelper.getScaled(20));
		textPaint.setColor(0xFF555555);
		float y = ScreenHelper.getScaled(22);
		canvas.drawText(TextUtils.ellipsize(title, textPaint, width, TextUtils.TruncateAt.END).toString(), 0, y, textPaint);
		return y + ScreenHelper.getScaled(12);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isPressed)
			canvas.drawColor(0x2070A965);
		float y = drawTitle(canvas);
		if (values.isEmpty())
			return;

		// A row is scaled 32 high, or less when all rows must fit in the height left under the
		// title; the cast truncates.
		int rowHeight = (int) Math.min(ScreenHelper.getScaled(32), (height - y) / Math.max(1, values.size()));
		float barMaxWidth = width * 0.45f;
		DecimalFormat format = new DecimalFormat("0.#");
		for (TopValue value : values) {
			textPaint.setTextSize(rowHeight * 0.55f);
			textPaint.setColor(0xFF555555);
			textPaint.setTextAlign(Paint.Align.LEFT);
			float baseline = y + rowHeight * 0.7f;
			// The name gets the width left of the bar area minus a scaled 8 gap.
			CharSequence name = TextUtils.ellipsize(value.name, textPaint, width - barMaxWidth - ScreenHelper.getScaled(8), TextUtils.TruncateAt.END);
			canvas.drawText(name, 0, name.length(), 0, baseline, textPaint);

			// Bars start at 55% of the width; 150 fills the whole 45% bar area and -10 draws a
			// zero-width bar, while the text below still shows the real number.
			float left = width - barMaxWidth;
			float barWidth = (float) (barMaxWidth * Math.max(0, Math.min(100, value.percentage)) / 100);
			barPaint.setColor(barColor);
			rect.set(left, y + rowHeight * 0.2f, left + barWidth, y + rowHeight * 0.8f);
			canvas.drawRect(rect, barPaint);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			textPaint.setColor(0xFF777777);
			// Right-aligned at the right edge, over the bar area; "0.#" turns 37.26 into "37.3"
			// and 40 into "40".
			canvas.drawText(format.format(value.percentage) + "%", width, baseline, textPaint);
			y += rowHeight;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener the event is not consumed, and the view never shows as pressed.
		if (listener == null)
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				invalidate();
				// The click is reported on ACTION_UP, after the pressed look is cleared.
				listener.onButtonClick(this);
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		// Consuming the gesture from ACTION_DOWN on is what lets the later UP and CANCEL events
		// reach this view.
		return true;
	}
}
