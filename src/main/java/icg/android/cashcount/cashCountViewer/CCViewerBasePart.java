package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSummary;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Base view of the cash count viewer's sections: shared paints, the three amount columns (right
 * aligned at COL_2, COL_1 and COL_0, from left to right), drawing helpers and tap detection. A
 * section sets its own height from its data, 0 when it has nothing to show, so the viewer's
 * vertical layout closes up around it.
 */
public class CCViewerBasePart extends View {
	protected static final int ROW_HEIGHT = 28;

	protected Paint linePaint;
	protected TextPaint titleTextPaint, regularTextPaint;
	/** Amounts carry the currency symbol only while this is true; the viewer clears it for too large amounts. */
	protected boolean showCurrencySymbol = true;
	protected int RIGHT_MARGIN;
	protected final int COL_0, COL_1, COL_2;

	private OnDocumentViewerListener listener;
	private boolean isHitted = false;
	private float hitX, hitY;
	private final DecimalFormat countFormat = new DecimalFormat("#.##");

	public CCViewerBasePart(Context context) {
		super(context);

		RIGHT_MARGIN = ScreenHelper.getScaled(30);
		COL_2 = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 240 : 225);
		COL_1 = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 350 : 335);
		COL_0 = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 465 : 450);

		linePaint = new Paint();
		linePaint.setColor(Color.BLACK);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));

		titleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		titleTextPaint.setTextSize(ScreenHelper.getScaled(22));
		titleTextPaint.setColor(0xff555555);

		regularTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		regularTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		regularTextPaint.setTextSize(ScreenHelper.getScaled(21));
		regularTextPaint.setColor(0xff777777);
	}

	public void setListener(OnDocumentViewerListener listener) {
		this.listener = listener;
	}

	protected int getCenterX() {
		return getWidth() / 2;
	}

	/** Sets the section's height; the layout params must exist, that is, the view was added to the viewer. */
	protected void setHeight(int height) {
		getLayoutParams().height = height;
		requestLayout();
		invalidate();
	}

	/** A tap is a DOWN followed by an UP with no move of more than 20 scaled pixels. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hitX = event.getX();
				hitY = event.getY();
				isHitted = true;
				return true;
			case MotionEvent.ACTION_UP:
				if (isHitted && listener != null)
					listener.onClick(this);
				isHitted = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(hitX - event.getX()) > ScreenHelper.getScaled(20) || Math.abs(hitY - event.getY()) > ScreenHelper.getScaled(20))
					isHitted = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				isHitted = false;
				break;
		}
		return false;
	}

	protected String formatAmount(BigDecimal amount, Currency currency, boolean withSymbol) {
		if (amount == null)
			amount = BigDecimal.ZERO;
		if (currency == null)
			return DecimalUtils.getAmountAsString(amount, 2);
		if (showCurrencySymbol && withSymbol)
			return DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		return DecimalUtils.getAmountAsString(amount, currency.decimalCount);
	}

	/** Draws an amount right aligned at x; totals are drawn bold and darker. */
	protected void drawAmount(Canvas canvas, int x, int y, BigDecimal amount, Currency currency, boolean isBold, boolean withSymbol) {
		regularTextPaint.setTextAlign(Paint.Align.RIGHT);
		regularTextPaint.setFakeBoldText(isBold);
		regularTextPaint.setColor(isBold ? 0xff444444 : 0xff777777);
		canvas.drawText(formatAmount(amount, currency, withSymbol), x, y, regularTextPaint);
		regularTextPaint.setFakeBoldText(false);
		regularTextPaint.setColor(0xff777777);
	}

	/** Draws a count (units, sales) right aligned at x, with at most two decimals. */
	protected void drawCount(Canvas canvas, int x, int y, BigDecimal count, boolean isBold) {
		regularTextPaint.setTextAlign(Paint.Align.RIGHT);
		regularTextPaint.setFakeBoldText(isBold);
		canvas.drawText(countFormat.format(count == null ? BigDecimal.ZERO : count), x, y, regularTextPaint);
		regularTextPaint.setFakeBoldText(false);
	}

	/** Draws a text right aligned at x: column headers and plain values. */
	protected void drawRightText(Canvas canvas, String text, int x, int y) {
		regularTextPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(text == null ? "" : text, x, y, regularTextPaint);
	}

	/** Draws a name at the left margin, cut to maxWidth. */
	protected void drawName(Canvas canvas, String name, int y, int maxWidth) {
		regularTextPaint.setTextAlign(Paint.Align.LEFT);
		if (name == null)
			name = "";
		int count = regularTextPaint.breakText(name, true, Math.max(maxWidth, 0), null);
		canvas.drawText(count >= name.length() ? name : name.substring(0, count), ScreenHelper.getScaled(10), y, regularTextPaint);
	}

	/** Draws the section title with its rule at the top and returns the y under the rule. */
	protected int drawTitle(Canvas canvas, String title) {
		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		int y = ScreenHelper.getScaled(25);
		canvas.drawText(title.toUpperCase(), ScreenHelper.getScaled(10), y, titleTextPaint);
		y += ScreenHelper.getScaled(10);
		canvas.drawLine(ScreenHelper.getScaled(10), y, getWidth() - RIGHT_MARGIN, y, linePaint);
		return y;
	}

	/** Draws the rule under the column headers or above a total, from x to the right margin. */
	protected void drawColumnsRule(Canvas canvas, int x, int y) {
		canvas.drawLine(x, y, getWidth() - RIGHT_MARGIN, y, linePaint);
	}

	/** One row with a name and an amount in the last column; returns the row's baseline. */
	protected int drawAmountRow(Canvas canvas, String name, BigDecimal amount, Currency currency, int y, boolean isBold) {
		y += ScreenHelper.getScaled(ROW_HEIGHT);
		drawName(canvas, name, y, COL_1 - ScreenHelper.getScaled(10));
		drawAmount(canvas, COL_0, y, amount, currency, isBold, true);
		return y;
	}

	/** One row with a name and a plain value in the last column; returns the row's baseline. */
	protected int drawValueRow(Canvas canvas, String name, String value, int y) {
		y += ScreenHelper.getScaled(ROW_HEIGHT);
		drawName(canvas, name, y, COL_1 - ScreenHelper.getScaled(10));
		drawRightText(canvas, value, COL_0, y);
		return y;
	}

	/** Height of a title followed by the given rows: title 35, rows 28 each, bottom gap 25 (scaled). */
	protected int getRowsHeight(int rows) {
		return ScreenHelper.getScaled(35 + rows * ROW_HEIGHT + 25);
	}

	/**
	 * Draws a titled summary table: name, count and amount per row, then the total. Returns are
	 * stored positive and drawn negated.
	 */
	protected void drawZSummary(Canvas canvas, String title, String countHeader, ZSummaryList data, Currency currency, boolean negate) {
		int y = drawTitle(canvas, title);
		y += ScreenHelper.getScaled(35);
		drawRightText(canvas, countHeader, COL_2, y);
		drawRightText(canvas, MsgCloud.getMessage("Amount"), COL_0, y);
		y += ScreenHelper.getScaled(7);
		drawColumnsRule(canvas, ScreenHelper.getScaled(135), y);

		for (ZSummary summary : data) {
			y += ScreenHelper.getScaled(ROW_HEIGHT);
			drawName(canvas, summary.getName(), y, COL_2 - ScreenHelper.getScaled(70));
			drawCount(canvas, COL_2, y, summary.getCount(), false);
			drawAmount(canvas, COL_0, y, negate ? summary.getAmount().negate() : summary.getAmount(), currency, false, true);
		}

		y += ScreenHelper.getScaled(12);
		drawColumnsRule(canvas, ScreenHelper.getScaled(135), y);
		y += ScreenHelper.getScaled(ROW_HEIGHT);
		drawName(canvas, MsgCloud.getMessage("Total").toUpperCase(), y, COL_2 - ScreenHelper.getScaled(70));
		drawCount(canvas, COL_2, y, data.getTotalCount(), true);
		drawAmount(canvas, COL_0, y, negate ? data.getTotalAmount().negate() : data.getTotalAmount(), currency, true, true);
	}

	/** Height drawZSummary needs for the given number of rows, 0 for none. */
	protected int getZSummaryHeight(int rows) {
		if (rows <= 0)
			return 0;
		return ScreenHelper.getScaled(130 + rows * ROW_HEIGHT);
	}
}
