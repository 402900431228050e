/*
 * A cached page viewer draws each Receivable as a row. The sale's serie-number and due date sit at
 * the left, the pending amount and the amount to pay are right-aligned, and a check box is ticked
 * when the two are equal. Three hot areas split each row by x so a tap maps to the sale, the
 * amount or the check. Decimals come from the configuration's default currency, or 2 when none is
 * set. The highlighted row is the one whose object is identical to setCurrentRecord's argument.
 */
package icg.android.pendingPayments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Receivable;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * Pages of the customer's pending sales: the sale (tap for its information, area 1), its due
 * date, the amount pending and the amount to pay now (tap to type it, area 2), and the check that
 * pays it all (area 3), under the frame's column labels. The record whose amount is being typed is
 * highlighted.
 */
public class PendingPaymentsPageViewer extends CachedPageViewer {

	public static final int SALE_AREA = 1;
	public static final int AMOUNT_AREA = 2;
	public static final int CHECK_AREA = 3;

	/**
	 * A single paint serves every text; drawItem changes its size, colour and alignment step by
	 * step, so the order of those calls decides how each text looks.
	 */
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint backPaint = new Paint();
	private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private IConfiguration configuration;
	/**
	 * Compared by reference, so it must be the very object held by the page, not an equal copy.
	 */
	private Receivable currentRecord;

	public PendingPaymentsPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The first argument is 6 in landscape and 8 in portrait.
		setPageSize(ScreenHelper.isHorizontal ? 6 : 8, 10);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		checkPaint.setStyle(Paint.Style.STROKE);
		checkPaint.setStrokeWidth(ScreenHelper.getScaled(2));
		checkPaint.setColor(0xFF777777);
		// Called here so the hot areas exist before any row is laid out.
		setItemWidth(getItemWidth());
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setCurrentRecord(Receivable receivable) {
		currentRecord = receivable;
		invalidate();
	}

	@Override
	public void setItemWidth(int width) {
		super.setItemWidth(width);
		// Cleared first so repeated width changes replace the areas instead of stacking them.
		getHotAreas().clear();
		int height = getItemHeight();
		// Example: with a width of 530 px and getScaled(70) equal to 70, the sale area is 0–265,
		// the amount area 265–460, and the check area 460–530.
		addHotArea(SALE_AREA, new Rect(0, 0, width / 2, height));
		addHotArea(AMOUNT_AREA, new Rect(width / 2, 0, width - ScreenHelper.getScaled(70), height));
		addHotArea(CHECK_AREA, new Rect(width - ScreenHelper.getScaled(70), 0, width, height));
	}

	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {
		// Rows without data are skipped entirely, background included.
		Receivable receivable = (Receivable) item.getDataContext();
		Rect bounds = item.getBounds();
		if (receivable == null)
			return;

		boolean current = receivable == currentRecord;
		backPaint.setColor(current ? 0xFFE3F0DC : Color.WHITE);
		canvas.drawRect(bounds, backPaint);
		backPaint.setColor(0xFFDDDDDD);
		// Drawn at bottom - 1 so the separator stays inside the row's bounds.
		canvas.drawLine(bounds.left, bounds.bottom - 1, bounds.right, bounds.bottom - 1, backPaint);

		Currency currency = configuration != null ? configuration.getDefaultCurrency() : null;
		int decimals = currency != null ? currency.decimalCount : 2;
		int margin = ScreenHelper.getScaled(10);
		// Baselines sit at 42% and 80% of the row height; for a 70 px row at top 0 they fall at
		// 29.4 and 56.
		float line1 = bounds.top + bounds.height() * 0.42f;
		float line2 = bounds.top + bounds.height() * 0.80f;

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(ScreenHelper.getScaled(22));
		textPaint.setColor(0xFF333333);
		// Java string concatenation prints "null" for a null serie or number.
		canvas.drawText(receivable.saleSerie + "-" + receivable.saleNumber, bounds.left + margin, line1, textPaint);
		textPaint.setTextSize(ScreenHelper.getScaled(18));
		textPaint.setColor(0xFF777777);
		// The second line stays empty when there is no due date.
		if (receivable.getDueDate() != null)
			canvas.drawText(DateUtils.getDateAsString(receivable.getDueDate()), bounds.left + margin, line2, textPaint);

		// the pending amount under the frame's "Pending" label, the amount to pay under "To settle"
		textPaint.setTextAlign(Paint.Align.RIGHT);
		// Still at the 18-size grey style set for the date. Its right edge is a fixed offset from
		// the row's left (360 scaled in landscape, 515 in portrait), under the frame's label.
		canvas.drawText(DecimalUtils.getAmountAsString(receivable.getAmount(), decimals), bounds.left + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 360 : 515), line1, textPaint);
		textPaint.setTextSize(ScreenHelper.getScaled(22));
		textPaint.setColor(0xFF222222);
		// Ends 80 scaled pixels from the right, just left of the check box.
		canvas.drawText(DecimalUtils.getAmountAsString(receivable.getAmountToPay(), decimals), bounds.right - ScreenHelper.getScaled(80), line1, textPaint);

		// The box is 30 scaled pixels square, starts 55 from the right edge and so ends 25 from
		// it. It lies inside the check area, which starts 70 from the right.
		int size = ScreenHelper.getScaled(30);
		int checkLeft = bounds.right - ScreenHelper.getScaled(55);
		int checkTop = bounds.centerY() - size / 2;
		canvas.drawRect(checkLeft, checkTop, checkLeft + size, checkTop + size, checkPaint);
		// compareTo ignores scale, so 10.0 and 10.00 count as fully paid. A null amount never
		// shows the tick.
		if (receivable.getAmount() != null && receivable.getAmountToPay() != null && receivable.getAmountToPay().compareTo(receivable.getAmount()) == 0) {
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setColor(0xFF70A965);
			// Uses the 22 size set for the amount to pay, with the baseline at 80% of the box.
			canvas.drawText("\u2713", checkLeft + size / 2f, checkTop + size * 0.8f, textPaint);
		}
	}

	@Override
	protected int getItemWidth() {
		// Fixed at 530 scaled pixels in landscape; in portrait it is the screen width minus 20
		// scaled pixels.
		return ScreenHelper.isHorizontal ? ScreenHelper.getScaled(530) : ScreenHelper.screenWidth - ScreenHelper.getScaled(20);
	}

	@Override
	protected int getItemHeight() {
		return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 90);
	}

	@Override
	protected int getMargin() {
		return ScreenHelper.getScaled(1);
	}
}
