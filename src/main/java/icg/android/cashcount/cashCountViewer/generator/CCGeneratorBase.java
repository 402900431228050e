package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSummary;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shared paints, columns and drawing helpers of the printed cash count sections. Columns are
 * anchored at the right edge of the paper: the last amount column ends at width - MARGIN and each
 * column to its left VAL_COL earlier; names use the space up to NAME_COL. In right-to-left
 * languages the sections mirror these positions and the amounts are drawn left aligned.
 * <p>
 * The paints are shared by every draw of a section, so each draw sets the alignment it needs.
 */
public abstract class CCGeneratorBase {
	protected TextPaint titleTextPaint;
	protected TextPaint regularTextPaint;
	protected TextPaint lightTextPaint;
	protected Paint linePaint;

	/** Amounts carry the currency symbol only while this is true; callers clear it for too large amounts. */
	protected boolean showCurrencySymbol = true;
	protected boolean isRTLLanguage;

	protected int MARGIN;
	/** Width of one amount column. */
	protected int VAL_COL;
	/** End of the name column and start of the three amount columns. */
	protected int NAME_COL;
	/** Right end of the amount columns. */
	protected int COLS_AREA;
	protected int LINE_HEIGHT;

	/** Counts print with at most two decimals and no trailing zeros: 3, 2.5, 1.26. */
	private final DecimalFormat countFormat = new DecimalFormat("#.##");

	public CCGeneratorBase() {
		isRTLLanguage = LanguageUtils.isRightToLeftLanguage();

		MARGIN = CCGeneratorHelper.getScaled(10);
		VAL_COL = CCGeneratorHelper.getScaled(120);
		NAME_COL = CCGeneratorHelper.getScaled(142);
		COLS_AREA = CCGeneratorHelper.getScaled(502);
		LINE_HEIGHT = CCGeneratorHelper.getScaled(28);

		titleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		titleTextPaint.setTextSize(CCGeneratorHelper.getScaled(26));
		titleTextPaint.setColor(Color.BLACK);
		titleTextPaint.setFakeBoldText(true);
		titleTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());

		regularTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		regularTextPaint.setTextAlign(Paint.Align.LEFT);
		regularTextPaint.setTextSize(CCGeneratorHelper.getScaled(24));
		regularTextPaint.setColor(Color.BLACK);
		regularTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());

		lightTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		lightTextPaint.setTextAlign(Paint.Align.RIGHT);
		lightTextPaint.setTextSize(CCGeneratorHelper.getScaled(24));
		lightTextPaint.setColor(Color.BLACK);
		lightTextPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());

		linePaint = new Paint();
		linePaint.setColor(Color.BLACK);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
		linePaint.setStrokeWidth(CCGeneratorHelper.getScaled(2));
	}

	/** Papers narrower than 400 dots (58 mm) count as small; their text is drawn bold to stay readable. */
	protected boolean isSmallCanvas(Canvas canvas) {
		return canvas.getWidth() < 400;
	}

	/** Cuts the text so it fits maxWidth pixels with the paint's size; null gives an empty text. */
	protected String cutText(String text, int maxWidth, Paint paint) {
		if (text == null)
			return "";
		if (maxWidth <= 0)
			return "";
		int count = paint.breakText(text, true, maxWidth, null);
		return count >= text.length() ? text : text.substring(0, count);
	}

	/** The amount as printed: decimals of the currency, with its symbol while showCurrencySymbol and withSymbol are set. */
	protected String formatAmount(BigDecimal amount, Currency currency, boolean withSymbol) {
		if (amount == null)
			amount = BigDecimal.ZERO;
		if (currency == null)
			return DecimalUtils.getAmountAsString(amount, 2);
		if (showCurrencySymbol && withSymbol)
			return DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		return DecimalUtils.getAmountAsString(amount, currency.decimalCount);
	}

	/**
	 * The largest text size, up to the light paint's own, at which every amount fits the width.
	 * The amounts of one row share this size so they line up.
	 */
	protected float getTextSizeForWidth(ArrayList<BigDecimal> amounts, int width, Currency currency, Paint paint) {
		float textSize = paint.getTextSize();
		float original = textSize;
		float minSize = CCGeneratorHelper.getScaled(12);
		for (BigDecimal amount : amounts) {
			String text = formatAmount(amount, currency, false);
			paint.setTextSize(textSize);
			while (textSize > minSize && paint.measureText(text) > width) {
				textSize -= 1;
				paint.setTextSize(textSize);
			}
		}
		paint.setTextSize(original);
		return textSize;
	}

	/** Draws an amount ending at x (starting at x in right-to-left languages). */
	protected void drawAmount(Canvas canvas, int x, int y, BigDecimal amount, Currency currency, boolean isBold, boolean withSymbol) {
		Paint.Align align = regularTextPaint.getTextAlign();
		boolean fakeBold = regularTextPaint.isFakeBoldText();
		regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.LEFT : Paint.Align.RIGHT);
		regularTextPaint.setFakeBoldText(isBold || fakeBold);
		canvas.drawText(formatAmount(amount, currency, withSymbol), x, y, regularTextPaint);
		regularTextPaint.setFakeBoldText(fakeBold);
		regularTextPaint.setTextAlign(align);
	}

	/**
	 * Same, at the given text size; with useLightPaint the light paint draws it, so amounts that
	 * had to shrink stay legible.
	 */
	protected void drawAmount(Canvas canvas, int x, int y, BigDecimal amount, Currency currency, boolean isBold, boolean withSymbol, float textSize, boolean useLightPaint) {
		TextPaint paint = useLightPaint ? lightTextPaint : regularTextPaint;
		Paint.Align align = paint.getTextAlign();
		float size = paint.getTextSize();
		boolean fakeBold = paint.isFakeBoldText();
		paint.setTextAlign(isRTLLanguage ? Paint.Align.LEFT : Paint.Align.RIGHT);
		paint.setTextSize(textSize);
		paint.setFakeBoldText(isBold || regularTextPaint.isFakeBoldText());
		canvas.drawText(formatAmount(amount, currency, withSymbol), x, y, paint);
		paint.setFakeBoldText(fakeBold);
		paint.setTextSize(size);
		paint.setTextAlign(align);
	}

	/** Draws a count (units, sales) ending at x, with at most two decimals. */
	protected void drawAmount(Canvas canvas, int x, int y, BigDecimal count, boolean isBold) {
		Paint.Align align = regularTextPaint.getTextAlign();
		boolean fakeBold = regularTextPaint.isFakeBoldText();
		regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.LEFT : Paint.Align.RIGHT);
		regularTextPaint.setFakeBoldText(isBold || fakeBold);
		canvas.drawText(countFormat.format(count == null ? BigDecimal.ZERO : count), x, y, regularTextPaint);
		regularTextPaint.setFakeBoldText(fakeBold);
		regularTextPaint.setTextAlign(align);
	}

	/** x where names start: the margin, or the right edge in right-to-left languages. */
	protected int getNameX(Canvas canvas) {
		return isRTLLanguage ? canvas.getWidth() - MARGIN : MARGIN;
	}

	/** x where the amount column counted from the right (0 the last one) ends. */
	protected int getColumnX(Canvas canvas, int columnFromRight) {
		int marginX = getNameX(canvas);
		return canvas.getWidth() - marginX - (VAL_COL * columnFromRight * (isRTLLanguage ? -1 : 1));
	}

	/**
	 * Draws a section title with the rule under it and returns the y of the first row's baseline
	 * area, 35 below the rule.
	 */
	protected int drawTitle(Canvas canvas, String title, int y) {
		titleTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.RIGHT : Paint.Align.LEFT);
		canvas.drawText(title.toUpperCase(), getNameX(canvas), y, titleTextPaint);
		y += MARGIN;
		canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);
		return y + CCGeneratorHelper.getScaled(35);
	}

	/** Draws a name at the row's start, cut to the name column, and leaves the text aligned for names. */
	protected void drawName(Canvas canvas, String name, int y, int maxWidth) {
		regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.RIGHT : Paint.Align.LEFT);
		canvas.drawText(cutText(name, maxWidth, regularTextPaint), getNameX(canvas), y, regularTextPaint);
	}

	/** Draws a column header ending at x. */
	protected void drawHeader(Canvas canvas, String header, int x, int y) {
		regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.LEFT : Paint.Align.RIGHT);
		canvas.drawText(cutText(header, VAL_COL, regularTextPaint), x, y, regularTextPaint);
	}

	/** Draws the rule under the column headers or above a total, from fromX to the right margin. */
	protected void drawColumnsRule(Canvas canvas, int fromX, int y) {
		if (isRTLLanguage)
			canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);
		else
			canvas.drawLine(fromX, y, canvas.getWidth() - MARGIN, y, linePaint);
	}

	/** One row with a name and an amount in the last column; returns the row's baseline. */
	protected int drawAmountRow(Canvas canvas, String name, BigDecimal amount, Currency currency, int y, boolean isBold) {
		y += LINE_HEIGHT;
		drawName(canvas, name, y, COLS_AREA - VAL_COL * 2);
		drawAmount(canvas, getColumnX(canvas, 0), y, amount, currency, isBold, true);
		return y;
	}

	/** One row with a name and a plain value (a count, a number) in the last column; returns the row's baseline. */
	protected int drawValueRow(Canvas canvas, String name, String value, int y) {
		y += LINE_HEIGHT;
		drawName(canvas, name, y, COLS_AREA - VAL_COL * 2);
		regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.LEFT : Paint.Align.RIGHT);
		canvas.drawText(value == null ? "" : value, getColumnX(canvas, 0), y, regularTextPaint);
		return y;
	}

	/**
	 * Draws a titled table of summaries: name, count and amount per row, then the total row.
	 * Returns are stored positive and drawn negated. Nothing is drawn for a null or empty list.
	 */
	protected int drawZSummary(Canvas canvas, int y, String title, String countHeader, ZSummaryList summaries, Currency currency, boolean negate) {
		if (summaries == null || summaries.isEmpty())
			return y;

		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		y = drawTitle(canvas, title, y);
		drawHeader(canvas, countHeader, getColumnX(canvas, 2), y);
		drawHeader(canvas, MsgCloud.getMessage("Amount"), getColumnX(canvas, 0), y);
		y += CCGeneratorHelper.getScaled(7);
		drawColumnsRule(canvas, NAME_COL, y);

		for (ZSummary summary : summaries) {
			y += LINE_HEIGHT;
			drawName(canvas, summary.getName(), y, NAME_COL);
			drawAmount(canvas, getColumnX(canvas, 2), y, summary.getCount(), false);
			drawAmount(canvas, getColumnX(canvas, 0), y, negate ? summary.getAmount().negate() : summary.getAmount(), currency, false, true);
		}

		y += CCGeneratorHelper.getScaled(12);
		drawColumnsRule(canvas, NAME_COL, y);
		y += LINE_HEIGHT;
		drawName(canvas, MsgCloud.getMessage("Total"), y, NAME_COL);
		drawAmount(canvas, getColumnX(canvas, 2), y, summaries.getTotalCount(), true);
		drawAmount(canvas, getColumnX(canvas, 0), y, negate ? summaries.getTotalAmount().negate() : summaries.getTotalAmount(), currency, true, true);
		return endSection(y);
	}

	/** Gap a section leaves under its last row. */
	protected int endSection(int y) {
		return y + CCGeneratorHelper.getScaled(74);
	}
}
