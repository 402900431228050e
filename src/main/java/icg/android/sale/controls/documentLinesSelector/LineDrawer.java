/*
 * Recolours the shared paints for each line from its selected, pressed and sign state, then places
 * rows downward from bounds.top, each baseline one rowHeight below the last. Amounts use the
 * currency of the document header when set, else the configuration's default currency, else two
 * decimals. Rows are placed without checking the bounds height, so the caller must size bounds for
 * the main row plus one row per visible modifier and per charge or discount.
 */
package icg.android.sale.controls.documentLinesSelector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * Draws a line of the market receipt in its bounds: units and product name with the amount on
 * the right, then its visible modifiers and its charges or discounts, one row each, indented.
 * Pressed and selected lines have a colored background.
 */
public class LineDrawer {

	private static final int SELECTED_BACKGROUND = 0xFF9ABF58;
	private static final int PRESSED_BACKGROUND = 0xFFE5EFD6;

	/** Font of the main row; its size gives the height of the other rows. */
	public final TextPaint regular;
	/** The sale whose lines are drawn (its currency formats the amounts). */
	public Document document;

	private final TextPaint small;
	private final TextPaint amount;
	private final Paint background;
	private final Paint separator;
	/**
	 * Margin used at both sides and between the name and the amount.
	 */
	private final int margin = ScreenHelper.scale(20, 20);
	/**
	 * Left offset of the modifier and charge rows.
	 */
	private final int indent = ScreenHelper.scale(40, 40);
	private IConfiguration configuration;

	public LineDrawer(Context context) {
		regular = newPaint(AppFont.PRegular25, Paint.Align.LEFT, 0xFF333333);
		small = newPaint(AppFont.PRegular20, Paint.Align.LEFT, 0xFF777777);
		amount = newPaint(AppFont.PMedium26, Paint.Align.RIGHT, 0xFF333333);
		background = new Paint(Paint.ANTI_ALIAS_FLAG);
		separator = new Paint(Paint.ANTI_ALIAS_FLAG);
		separator.setColor(0xFFD8D9D5);
		separator.setStrokeWidth(ScreenHelper.getScaled(1));
	}

	private static TextPaint newPaint(AppFont font, Paint.Align align, int color) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		paint.setTypeface(font.typeface);
		paint.setTextSize(font.size);
		paint.setTextAlign(align);
		paint.setColor(color);
		return paint;
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public void drawDocumentLine(Canvas canvas, Rect bounds, DocumentLine line, boolean isPressed, boolean isSelected) {
		if (isSelected || isPressed) {
			background.setColor(isSelected ? SELECTED_BACKGROUND : PRESSED_BACKGROUND);
			canvas.drawRect(bounds, background);
		}
		// Selected lines are white on the green background; unselected lines that are not positive
		// turn red.
		int textColor = isSelected ? 0xFFFFFFFF : line.isPositive() ? 0xFF333333 : 0xFFC03030;
		regular.setColor(textColor);
		amount.setColor(textColor);
		small.setColor(isSelected ? 0xFFFFFFFF : 0xFF777777);

		// Main font size plus scaled spacing; top holds a baseline, so the first row's baseline is
		// one rowHeight below bounds.top.
		int rowHeight = (int) regular.getTextSize() + ScreenHelper.scale(15, 15);
		int top = bounds.top + rowHeight;
		// The amount is measured before the name so its width can limit the name.
		String amountText = formatAmount(line.getNetAmount());
		float amountWidth = amount.measureText(amountText);
		canvas.drawText(amountText, bounds.right - margin, top, amount);
		// Units with three decimals, two spaces, then the product size name.
		String name = DecimalUtils.getAmountAsString(BigDecimal.valueOf(line.getUnits()), 3) + "  " + line.getProductSizeName();
		// Room for the name after a margin at the left, the right and between name and amount; for
		// example, a 600-wide line with margin 20 and a 90-wide amount leaves 600 - 60 - 90 = 450.
		float available = bounds.width() - margin * 3 - amountWidth;
		canvas.drawText(TextUtils.ellipsize(name, regular, available, TextUtils.TruncateAt.END).toString(), bounds.left + margin, top, regular);

		// Hidden modifiers take no row; the rest each add one below the previous.
		for (DocumentLine modifier : line.getModifiers()) {
			if (modifier.isHidden)
				continue;
			top += rowHeight;
			drawSmallRow(canvas, bounds, top, modifier.getUnits() + " x " + modifier.getProductSizeName(), modifier.getNetAmount());
		}
		for (DocumentLine charge : line.getChargesDiscounts()) {
			top += rowHeight;
			drawSmallRow(canvas, bounds, top, charge.getProductSizeName(), charge.getNetAmount());
		}
		// Drawn one pixel above bounds.bottom so the separator stays inside the line's bounds.
		canvas.drawLine(bounds.left + margin, bounds.bottom - 1, bounds.right - margin, bounds.bottom - 1, separator);
	}

	private void drawSmallRow(Canvas canvas, Rect bounds, int top, String text, BigDecimal value) {
		// The label is ellipsized to half the line width, leaving the right side for the amount.
		canvas.drawText(TextUtils.ellipsize(text, small, bounds.width() / 2f, TextUtils.TruncateAt.END).toString(), bounds.left + indent, top, small);
		// A null or zero value shows no amount; the alignment of the shared small paint is
		// switched to right for it and set back to left, which the labels need.
		if (value != null && value.signum() != 0) {
			small.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(formatAmount(value), bounds.right - margin, top, small);
			small.setTextAlign(Paint.Align.LEFT);
		}
	}

	private String formatAmount(BigDecimal value) {
		// The currency of the document header wins; the configuration's default currency is the
		// fallback, and with neither the amount gets two decimals.
		Currency currency = document != null && document.getHeader().getCurrency() != null ? document.getHeader().getCurrency()
				: configuration != null ? configuration.getDefaultCurrency() : null;
		if (value == null)
			value = BigDecimal.ZERO;
		return currency != null ? DecimalUtils.getAmountAsString(value, currency) : DecimalUtils.getAmountAsString(value, 2);
	}
}
