/*
 * Draws every caption on one baseline straight onto the canvas. Captions are placed by the same
 * MenuGridColumn widths the grid rows use, so both line up while those widths are the same.
 * setConfiguration picks the name caption by license and redraws.
 */
package icg.android.menu.menuGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The captions of the columns of the menu grid: dishes (restaurant) or products, the price
 * increment and the days of the week.
 */
public class MenuGridHeader extends View {

	/**
	 * Calendar numbers the days from Sunday = 1 to Saturday = 7. This table reorders them so that
	 * column 0 is Monday and column 6 is Sunday.
	 */
	private static final int[] WEEK_DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
			Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	/**
	 * Short day names for the default locale, indexed by the Calendar day constants; index 0 is
	 * not used here.
	 */
	private final String[] dayNames = DateFormatSymbols.getInstance().getShortWeekdays();
	private String nameCaption = MsgCloud.getMessage("Products");

	public MenuGridHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setColor(Color.GRAY);
	}

	public void setConfiguration(IConfiguration configuration) {
		nameCaption = MsgCloud.getMessage(configuration.isRestaurantLicense() ? "Dishes" : "Products");
		invalidate();
	}

	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		textPaint.setTextSize(ScreenHelper.getScaled(20));
		// The baseline sits 7 scaled pixels below the vertical middle, which lowers the size-20
		// text toward the center of the row.
		float y = getHeight() / 2f + ScreenHelper.getScaled(7);
		int margin = ScreenHelper.getScaled(10);

		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(nameCaption, margin, y, textPaint);

		textPaint.setTextAlign(Paint.Align.RIGHT);
		// Right-aligned at the end of the price column, matching the right-aligned prices in the
		// rows.
		canvas.drawText(MsgCloud.getMessage("Increment"), MenuGridColumn.NAME_WIDTH + MenuGridColumn.PRICE_WIDTH - margin, y, textPaint);

		textPaint.setTextAlign(Paint.Align.CENTER);
		for (int day = 0; day < MenuGridColumn.DAYS_OF_WEEK; day++) {
			String dayName = dayNames[WEEK_DAYS[day]];
			// Draws only the upper-cased first letter of each short name, centered in its column.
			// For example, day 2 is centered at NAME_WIDTH + PRICE_WIDTH + 2.5 * DAY_WIDTH.
			canvas.drawText(dayName.isEmpty() ? "" : dayName.substring(0, 1).toUpperCase(), MenuGridColumn.getDayLeft(day) + MenuGridColumn.DAY_WIDTH / 2f, y, textPaint);
		}
	}
}
