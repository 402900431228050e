package icg.android.controls.calendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One month of the year calendar: the month and year, the initials of the week days and the
 * days in a grid of seven columns and six rows. Today is circled, the selected day filled and the
 * days of the selected range shaded. The sizes are static and shared by every month of the
 * calendar, which sets them before building them. The YearCalendar moves the months by their top
 * margin while it scrolls.
 */
public class MonthCalendarView extends View {

	public static int WIDTH = ScreenHelper.getScaled(280);
	public static int HEIGHT = ScreenHelper.getScaled(310);
	/** Top of the first row of days. */
	public static int CELLS_TOP = ScreenHelper.getScaled(75);
	public static int CELL_WIDTH = ScreenHelper.getScaled(38);
	public static int CELL_HEIGHT = ScreenHelper.getScaled(37);
	public static int MONTH_TEXT_SIZE = ScreenHelper.getScaled(27);
	public static int YEAR_TEXT_SIZE = ScreenHelper.getScaled(22);
	public static int DAYS_TEXT_SIZE = ScreenHelper.getScaled(17);

	private static final int SELECTED_COLOR = 0xFF70A965;
	private static final int RANGE_COLOR = 0xFFD7E9D3;

	private int year, month;
	private int firstDayOfWeek = Calendar.MONDAY;
	/** Column of the first day of the month. */
	private int firstColumn;
	private int daysInMonth;
	private int today = 0;
	private int selectedDay = 0;
	private int rangeFirstDay = 0, rangeLastDay = 0;
	private int anchorY = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF cell = new RectF();

	public MonthCalendarView(Context context) {
		super(context);
		Calendar now = Calendar.getInstance();
		initialize(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.getFirstDayOfWeek());
	}

	/** Shows the month (1 to 12) of the year, weeks starting on firstDayOfWeek (Calendar.SUNDAY...). */
	public void initialize(int year, int month, int firstDayOfWeek) {
		this.year = year;
		this.month = month;
		this.firstDayOfWeek = firstDayOfWeek;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		firstColumn = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
		today = 0;
		selectedDay = 0;
		rangeFirstDay = 0;
		rangeLastDay = 0;
		invalidate();
	}

	/** Marks the day of this month that is today. */
	public void setToday(int day) {
		this.today = day;
		invalidate();
	}

	public void selectDay(int day) {
		this.selectedDay = day;
		invalidate();
	}

	public int getSelectedDay() {
		return selectedDay;
	}

	/** The date of the selected day; null when none is selected. */
	public Date getSelectedDate() {
		if (selectedDay <= 0)
			return null;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, selectedDay);
		return calendar.getTime();
	}

	/** Shades the days of this month between the dates (in any order), both included. */
	public void selectRange(Date startDate, Date endDate) {
		if (startDate == null || endDate == null) {
			clearRange();
			return;
		}
		if (endDate.before(startDate)) {
			Date swap = startDate;
			startDate = endDate;
			endDate = swap;
		}
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month - 1, 1);
		Calendar last = Calendar.getInstance();
		last.clear();
		last.set(year, month - 1, daysInMonth, 23, 59, 59);
		if (endDate.before(first.getTime()) || startDate.after(last.getTime())) {
			rangeFirstDay = 0;
			rangeLastDay = 0;
		} else {
			rangeFirstDay = startDate.before(first.getTime()) ? 1 : dayOf(startDate);
			rangeLastDay = endDate.after(last.getTime()) ? daysInMonth : dayOf(endDate);
		}
		invalidate();
	}

	private static int dayOf(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** Clears the range and the selected day. */
	public void clearRange() {
		rangeFirstDay = 0;
		rangeLastDay = 0;
		selectedDay = 0;
		invalidate();
	}

	/** Selects the day at the point (pixels of this view); false when there is no day there. */
	public boolean testHit(int x, int y) {
		if (y < CELLS_TOP || x < 0 || x >= CELL_WIDTH * 7)
			return false;
		int column = x / Math.max(1, CELL_WIDTH);
		int row = (y - CELLS_TOP) / Math.max(1, CELL_HEIGHT);
		int day = row * 7 + column - firstColumn + 1;
		if (row > 5 || day < 1 || day > daysInMonth)
			return false;
		selectedDay = day;
		return true;
	}

	/** The left and top margins of the month in the calendar. */
	public Point getMargin() {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			return new Point(params.leftMargin, params.topMargin);
		}
		return new Point(getLeft(), getTop());
	}

	/** Remembers the current top margin as the place the month is moved from. */
	public void setCurrentAnchorY() {
		anchorY = getMargin().y;
	}

	/** Places the month at the remembered top margin plus offset pixels. */
	public void changeMarginY(int offset) {
		setTopMargin(anchorY + offset);
	}

	/** Puts the month back at the remembered top margin. */
	public void revertMarginY() {
		setTopMargin(anchorY);
	}

	private void setTopMargin(int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.topMargin = top;
			setLayoutParams(params);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(WIDTH, HEIGHT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.getDefault());
		String monthName = symbols.getMonths()[month - 1];
		if (!monthName.isEmpty())
			monthName = monthName.substring(0, 1).toUpperCase() + monthName.substring(1);

		int gridWidth = CELL_WIDTH * 7;
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		textPaint.setTextSize(MONTH_TEXT_SIZE);
		textPaint.setColor(0xFF333333);
		float headerBaseline = CELLS_TOP * 0.45f;
		canvas.drawText(monthName, ScreenHelper.getScaled(6), headerBaseline, textPaint);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setTextSize(YEAR_TEXT_SIZE);
		textPaint.setColor(0xFF999999);
		canvas.drawText(String.valueOf(year), gridWidth - ScreenHelper.getScaled(6), headerBaseline, textPaint);

		// initials of the week days, starting on the first day of the week
		String[] weekDays = symbols.getShortWeekdays();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(DAYS_TEXT_SIZE * 0.8f);
		textPaint.setColor(0xFF999999);
		float weekBaseline = CELLS_TOP - ScreenHelper.getScaled(8);
		for (int i = 0; i < 7; i++) {
			int dayOfWeek = (firstDayOfWeek - 1 + i) % 7 + 1;
			String name = weekDays[dayOfWeek];
			String initial = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
			canvas.drawText(initial, i * CELL_WIDTH + CELL_WIDTH / 2f, weekBaseline, textPaint);
		}

		textPaint.setTextSize(DAYS_TEXT_SIZE);
		float radius = Math.min(CELL_WIDTH, CELL_HEIGHT) * 0.42f;
		for (int day = 1; day <= daysInMonth; day++) {
			int position = firstColumn + day - 1;
			int column = position % 7, row = position / 7;
			float left = column * CELL_WIDTH, top = CELLS_TOP + row * CELL_HEIGHT;
			cell.set(left, top, left + CELL_WIDTH, top + CELL_HEIGHT);
			boolean inRange = rangeFirstDay > 0 && day >= rangeFirstDay && day <= rangeLastDay;
			boolean selected = day == selectedDay || (inRange && (day == rangeFirstDay || day == rangeLastDay));
			paint.setStyle(Paint.Style.FILL);
			if (inRange) {
				paint.setColor(RANGE_COLOR);
				canvas.drawRect(cell.left, cell.centerY() - radius, cell.right, cell.centerY() + radius, paint);
			}
			if (selected) {
				paint.setColor(SELECTED_COLOR);
				canvas.drawCircle(cell.centerX(), cell.centerY(), radius, paint);
			}
			if (day == today) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(2)));
				paint.setColor(selected ? Color.WHITE : SELECTED_COLOR);
				canvas.drawCircle(cell.centerX(), cell.centerY(), radius - paint.getStrokeWidth(), paint);
			}
			boolean weekend = isWeekend(column);
			textPaint.setColor(selected ? Color.WHITE : (weekend ? 0xFFB0B0B0 : 0xFF444444));
			textPaint.setFakeBoldText(day == today);
			canvas.drawText(String.valueOf(day), cell.centerX(), cell.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
			textPaint.setFakeBoldText(false);
		}
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	private boolean isWeekend(int column) {
		int dayOfWeek = (firstDayOfWeek - 1 + column) % 7 + 1;
		return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
	}
}
