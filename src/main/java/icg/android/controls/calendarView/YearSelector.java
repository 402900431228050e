/*
 * Shows a year between two chevrons and steps it by one when an arrow is tapped. onTouchEvent
 * records which arrow was pressed and onDraw highlights it in green. The year changes, and the
 * change is reported, only when the release lands on that same arrow.
 */
package icg.android.controls.calendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.util.Calendar;

/**
 * The year with an arrow at each side: touching an arrow shows the previous or the next year and
 * reports the change to the OnDateChangedListener.
 */
public class YearSelector extends View {

	private int year = Calendar.getInstance().get(Calendar.YEAR);
	private int pressedArrow = 0;
	private OnDateChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

	public YearSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(30));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xFF333333);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(3)));
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnDateChangedListener(OnDateChangedListener listener) {
		this.listener = listener;
	}

	public void setYear(int year) {
		this.year = year;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		canvas.drawText(String.valueOf(year), w / 2f, h / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		// Each chevron sits in a square as tall as the view at either end. Its half-height is a
		// third of the view height, capped at 40 scaled units.
		float arrow = Math.min(h, ScreenHelper.getScaled(40)) / 3f;
		float cx = h / 2f, cy = h / 2f;
		paint.setColor(pressedArrow == -1 ? 0xFF70A965 : 0xFF777777);
		canvas.drawLine(cx + arrow / 2, cy - arrow, cx - arrow / 2, cy, paint);
		canvas.drawLine(cx - arrow / 2, cy, cx + arrow / 2, cy + arrow, paint);
		cx = w - h / 2f;
		paint.setColor(pressedArrow == 1 ? 0xFF70A965 : 0xFF777777);
		canvas.drawLine(cx - arrow / 2, cy - arrow, cx + arrow / 2, cy, paint);
		canvas.drawLine(cx + arrow / 2, cy, cx - arrow / 2, cy + arrow, paint);
	}

	/**
	 * The hit zones are squares of the view height at each end. With width 300 and height 60, x
	 * below 60 gives -1, x above 240 gives 1, and anything between gives 0.
	 */
	private int getArrowAt(float x) {
		if (x < getHeight())
			return -1;
		if (x > getWidth() - getHeight())
			return 1;
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressedArrow = getArrowAt(event.getX());
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				if (pressedArrow != 0 && pressedArrow == getArrowAt(event.getX())) {
					int oldYear = year;
					// pressedArrow is -1 or 1 here, so the year moves back or forward by one
					// before the listener is told.
					year += pressedArrow;
					if (listener != null)
						listener.onYearChanged(oldYear, year);
				}
				pressedArrow = 0;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				pressedArrow = 0;
				invalidate();
				return true;
			// Moves are not tracked, so the pressed arrow stays highlighted until release or
			// cancel.
			default:
				return true;
		}
	}
}
