package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * A text box showing a date, with arrows at its sides. A tap on the left arrow asks for the day
 * before, on the right one for the day after, and on the date itself for another date.
 */
public class CustomDateTextBox extends CustomTextBox {

	/**
	 * Told when a date is asked for; curDay is the day of the month shown (0 when none).
	 */
	public interface DateSelectionListener {
		void onDateSelection(int curDay, boolean isBackwardSelected, boolean isForwardSelected);
	}

	private DateSelectionListener dateSelectionListener;
	private final Paint arrowPaint;
	private final Path arrow = new Path();

	public CustomDateTextBox(Context context) {
		super(context);
		arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowPaint.setStyle(Paint.Style.FILL);
		arrowPaint.setColor(0xFF777777);
	}

	public CustomDateTextBox setDateSelectionListener(DateSelectionListener listener) {
		this.dateSelectionListener = listener;
		return this;
	}

	private int getArrowZone() {
		return getSize().getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float zone = getArrowZone();
		float size = zone * 0.25f;
		float centerY = getSize().getHeight() / 2f;

		arrow.reset();
		arrow.moveTo(zone / 2 - size / 2, centerY);
		arrow.lineTo(zone / 2 + size / 2, centerY - size);
		arrow.lineTo(zone / 2 + size / 2, centerY + size);
		arrow.close();
		float right = getSize().getWidth() - zone / 2;
		arrow.moveTo(right + size / 2, centerY);
		arrow.lineTo(right - size / 2, centerY - size);
		arrow.lineTo(right - size / 2, centerY + size);
		arrow.close();
		canvas.drawPath(arrow, arrowPaint);
	}

	@Override
	protected void onTap(boolean onClearMark) {
		if (dateSelectionListener == null) {
			super.onTap(onClearMark);
			return;
		}
		float x = lastTouchX;
		boolean backward = x < getArrowZone();
		boolean forward = x > getSize().getWidth() - getArrowZone();
		dateSelectionListener.onDateSelection(getShownDay(), backward, forward);
	}

	private float lastTouchX;

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		lastTouchX = event.getX();
		return super.onTouchEvent(event);
	}

	private int getShownDay() {
		try {
			Date date = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(getText());
			if (date == null)
				return 0;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			return 0;
		}
	}
}
