/*
 * Draws a scrollable list of LastSaleInfo rows on one custom-drawn child view and keeps the index
 * of the current row. setLastSales replaces the rows, makes the first one current and scrolls to
 * the top. Touching a row moves the selection and sends LINE_SELECTED with that row's object.
 * setCurrentLineUnits then writes units into that object and marks the sheet modified.
 * getLastSales returns the live list, so the caller reads the ordered units straight from it.
 */
package icg.android.sale.controls.lastSalesControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.distribution.dockLayout.IDockable;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.lastSale.LastSaleInfo;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The order sheet of the distribution sale: a row for each product offered (the customer's last
 * purchases or the price list), with the units and date of its last sale and its price, and the
 * units ordered now. Touching a row makes it the current one (LINE_SELECTED goes to the listener
 * with it) and the units typed go to that row.
 */
public class LastSalesControl extends ScrollView implements IDockable {

	/** Command sent with the row touched. */
	public static final int LINE_SELECTED = 245;

	/**
	 * The scroll view's only child. Its measured height grows with the row count, which is what
	 * gives the ScrollView something to scroll.
	 */
	private final Rows rows;
	/**
	 * The caller's list is copied into this one, but the row objects are shared, so units written
	 * here land in the caller's objects.
	 */
	private final List<LastSaleInfo> lastSales = new ArrayList<>();
	private Currency currency;
	private CommandListener listener;
	/**
	 * -1 when there are no rows, otherwise an index into lastSales.
	 */
	private int currentIndex = -1;
	private boolean isModified = false;
	private boolean isVisible = true;

	public LastSalesControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		rows = new Rows(context);
		addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setListener(CommandListener listener) {
		this.listener = listener;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
		// A redraw is enough, since the currency changes the price text but not the row sizes.
		rows.invalidate();
	}

	public void setLastSales(List<LastSaleInfo> sales) {
		lastSales.clear();
		if (sales != null)
			lastSales.addAll(sales);
		// The first row becomes current, so typed units go there until another row is touched.
		currentIndex = lastSales.isEmpty() ? -1 : 0;
		isModified = false;
		// requestLayout is needed because the row count changes the measured height. invalidate
		// alone would only repaint at the old size.
		rows.requestLayout();
		rows.invalidate();
		scrollTo(0, 0);
	}

	/** Every row, with the units ordered now (0 for those not ordered). */
	public List<LastSaleInfo> getLastSales() {
		return lastSales;
	}

	/** The units ordered of the current row. */
	public void setCurrentLineUnits(BigDecimal units) {
		// Ignored when no row is current, as after an empty or null list.
		if (currentIndex < 0 || currentIndex >= lastSales.size())
			return;
		lastSales.get(currentIndex).units = units;
		isModified = true;
		rows.invalidate();
	}

	/** Some row was given units since the rows were set. */
	public boolean isModified() {
		return isModified;
	}

	@Override
	public int getDockHeight() {
		return ScreenHelper.screenHeight / 2;
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
		setVisibility(isVisible ? VISIBLE : GONE);
	}

	private class Rows extends View {

		private final int rowHeight = ScreenHelper.scale(80, 90);
		private final int margin = ScreenHelper.scale(20, 20);
		private final TextPaint namePaint = newPaint(AppFont.PRegular25, 0xFF333333, Paint.Align.LEFT);
		private final TextPaint infoPaint = newPaint(AppFont.PLight20, 0xFF777777, Paint.Align.LEFT);
		private final TextPaint unitsPaint = newPaint(AppFont.PMedium29, 0xFF333333, Paint.Align.RIGHT);
		private final Paint currentPaint = new Paint();
		private final Paint linePaint = new Paint();
		private final RectF rowBounds = new RectF();

		Rows(Context context) {
			super(context);
			currentPaint.setColor(0xFFE5EFD6);
			linePaint.setColor(0xFFD8D9D5);
		}

		private TextPaint newPaint(AppFont font, int color, Paint.Align align) {
			TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
			paint.setTypeface(font.typeface);
			paint.setTextSize(font.size);
			paint.setColor(color);
			paint.setTextAlign(align);
			return paint;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Rows times row height, but never less than one row. For example, 5 rows of 80 pixels
			// measure 400, and an empty list still measures 80.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.max(rowHeight, rowHeight * lastSales.size()));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int width = getWidth();
			for (int i = 0; i < lastSales.size(); i++) {
				LastSaleInfo sale = lastSales.get(i);
				int top = i * rowHeight;
				rowBounds.set(0, top, width, top + rowHeight);
				if (i == currentIndex)
					canvas.drawRect(rowBounds, currentPaint);
				// Zero or null units draw nothing. Other values are shown with three decimals.
				String units = sale.units == null || sale.units.signum() == 0 ? "" : DecimalUtils.getAmountAsString(sale.units, 3);
				// Right-aligned at the margin, with the baseline at the row's middle plus a third
				// of the text size, which roughly centres the digits vertically.
				canvas.drawText(units, width - margin, top + rowHeight / 2f + unitsPaint.getTextSize() / 3, unitsPaint);
				String name = sale.productName + (sale.sizeName == null || sale.sizeName.isEmpty() ? "" : " " + sale.sizeName);
				// The name and size are cut with an ellipsis at 70% of the width, so they stay
				// clear of the units column on the right.
				canvas.drawText(TextUtils.ellipsize(name, namePaint, width * 0.7f, TextUtils.TruncateAt.END).toString(), margin, top + rowHeight * 0.45f, namePaint);
				StringBuilder info = new StringBuilder();
				if (sale.lastUnits != null && sale.lastUnits.signum() != 0)
					info.append(DecimalUtils.getAmountAsString(sale.lastUnits, 3)).append(" x ");
				if (sale.price != null)
					info.append(currency != null ? DecimalUtils.getAmountAsString(sale.price, currency) : DecimalUtils.getAmountAsString(sale.price, 2));
				if (sale.lastSaleDate != null)
					info.append("   ").append(DateUtils.getDateAsString(sale.lastSaleDate, "dd/MM/yyyy"));
				canvas.drawText(info.toString(), margin, top + rowHeight * 0.82f, infoPaint);
				// The separator is drawn on the row's last pixel line.
				canvas.drawLine(margin, top + rowHeight - 1, width - margin, top + rowHeight - 1, linePaint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Row index from the touch y, in the Rows view's own coordinates, so scrolling
				// needs no adjustment. For example, y = 250 with 80-pixel rows gives row 3.
				int index = (int) (event.getY() / rowHeight);
				if (index >= 0 && index < lastSales.size()) {
					currentIndex = index;
					invalidate();
					if (listener != null)
						listener.onCommand(LINE_SELECTED, lastSales.get(index));
				}
			}
			// Consuming every event, including ACTION_DOWN, is what lets the later ACTION_UP reach
			// this view.
			return true;
		}
	}
}
