/*
 * Draws each cell of a paged list of document headers onto a canvas, reading the DocumentHeader
 * attached to each item. drawItem paints the background, then a top row with serie and number at
 * the left and date and time at the right, then a lower row with the customer text at the left and
 * the net amount at the right. One TextPaint serves every text of every item, so each draw sets
 * its own alignment, size and color before use. The country, table-info and vertical-layout
 * setters change what later draws and measures produce.
 */
package icg.android.saleList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * Pages of document headers (sales, orders, queued orders): serie and number, date and time, the
 * customer, and the total, with the room and table when the pos shows them. In portrait the list
 * may be laid out in one column given by setVerticalLayout.
 */
public class SaleHeaderPageViewer extends CachedPageViewer {

	/**
	 * Reused for every non-amount text of every item; its size, color, alignment and bold flag
	 * stay as the last draw left them.
	 */
	private final TextPaint textPaint;
	private final TextPaint amountPaint;
	private final Paint framePaint;
	private final NinePatchDrawable background;
	private final NinePatchDrawable selectedBackground;
	/**
	 * Kept non-null by setCountryCode, so mustShowFiscalId can call equals on it directly.
	 */
	private String countryCode = "";
	private boolean allowToShowTableAndTimeInfo = false;
	/**
	 * Zero means no vertical layout has been set, and getItemWidth falls back to the fixed
	 * orientation widths.
	 */
	private int verticalItemWidth = 0;

	public SaleHeaderPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageSize(ScreenHelper.isHorizontal ? 8 : 7, 10);
		setFontSize(20);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		amountPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		amountPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		amountPaint.setTextAlign(Paint.Align.RIGHT);
		framePaint = new Paint();
		framePaint.setColor(0xFFDDDDDD);
		framePaint.setStyle(Paint.Style.STROKE);

		background = ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.list_white_right);
		selectedBackground = ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.list_green2_left);
	}

	/** ISO alpha-3 code of the shop's country; some countries show the customer's fiscal id. */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode == null ? "" : countryCode;
	}

	public void setAllowToShowTableAndTimeInfo(boolean allow) {
		this.allowToShowTableAndTimeInfo = allow;
	}

	/** One column of items laid over the given cell, used in portrait. */
	public void setVerticalLayout(Rect bounds) {
		verticalItemWidth = bounds.width();
		setMargins(bounds.left, bounds.top);
		setSize(bounds.width(), bounds.height());
		setItemWidth(verticalItemWidth);
	}

	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {
		Rect bounds = item.getBounds();
		DocumentHeader header = (DocumentHeader) item.getDataContext();
		if (header == null) {
			// A cell without data gets only an outline inset by 3 scaled pixels on each side, with
			// no background and no text.
			canvas.drawRect(bounds.left + ScreenHelper.getScaled(3), bounds.top + ScreenHelper.getScaled(3),
					bounds.right - ScreenHelper.getScaled(3), bounds.bottom - ScreenHelper.getScaled(3), framePaint);
			return;
		}

		NinePatchDrawable back = item.isSelected ? selectedBackground : background;
		back.setBounds(bounds);
		back.draw(canvas);

		int left = bounds.left + ScreenHelper.getScaled(15);
		int right = bounds.right - ScreenHelper.getScaled(15);
		// Rows are placed by thirds of the cell: at scale 1 with an 80-pixel cell lineHeight is
		// 26, so the top baseline is at 26 and the lower one at 52 plus 8, that is 60.
		int lineHeight = bounds.height() / 3;
		int textColor = item.isSelected ? Color.WHITE : 0xFF444444;
		// setFontSize has scaled it already.
		int scaledFont = fontSize;

		textPaint.setTextSize(scaledFont);
		textPaint.setColor(textColor);
		textPaint.setFakeBoldText(true);
		// The paint may still be right-aligned from the previous item's date, so alignment is
		// reset before drawing left-hand text.
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(header.getSerieAndNumber(), left, bounds.top + lineHeight, textPaint);
		textPaint.setFakeBoldText(false);

		String dateText = header.getDateAsString() + "  " + header.getTimeAsString();
		textPaint.setTextAlign(Paint.Align.RIGHT);
		// The date is drawn 3 scaled pixels smaller, and this size stays in force for the customer
		// row and for the measuring in cut.
		textPaint.setTextSize(scaledFont - ScreenHelper.getScaled(3));
		canvas.drawText(dateText, right, bounds.top + lineHeight, textPaint);

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(item.isSelected ? Color.WHITE : 0xFF777777);
		String customer = "";
		if (header.getCustomer() != null && header.getCustomer().getName() != null) {
			customer = header.getCustomer().getName();
			// The fiscal id is appended in parentheses only for the countries mustShowFiscalId
			// accepts, and only when the customer has both a name and a non-empty id.
			if (mustShowFiscalId() && header.getCustomer().getFiscalId() != null && !header.getCustomer().getFiscalId().isEmpty())
				customer += " (" + header.getCustomer().getFiscalId() + ")";
		}
		if (allowToShowTableAndTimeInfo && header.getRoomAndTable() != null && !header.getRoomAndTable().isEmpty())
			customer = header.getRoomAndTable() + (customer.isEmpty() ? "" : "  " + customer);
		int amountWidth = ScreenHelper.getScaled(130);
		// The customer text is cut to the cell width minus 170 scaled pixels, leaving room for the
		// right-aligned amount; at scale 1 a 340-pixel cell leaves 170 pixels.
		canvas.drawText(cut(customer, bounds.width() - amountWidth - ScreenHelper.getScaled(40)), left, bounds.top + lineHeight * 2 + ScreenHelper.getScaled(8), textPaint);

		amountPaint.setTextSize(scaledFont + ScreenHelper.getScaled(2));
		amountPaint.setColor(textColor);
		Currency currency = header.getCurrency();
		// Without a currency the amount is formatted with 2 decimals and no currency initials.
		String amount = currency != null
				? DecimalUtils.getAmountAsString(header.getNetAmount(), currency.decimalCount, currency.getInitials(), currency.initialsBefore)
				: DecimalUtils.getAmountAsString(header.getNetAmount(), 2);
		canvas.drawText(amount, right, bounds.top + lineHeight * 2 + ScreenHelper.getScaled(8), amountPaint);
	}

	private boolean mustShowFiscalId() {
		return countryCode.equals(Country.Portugal.getISOCodeAlpha3()) || countryCode.equals(Country.Mexico.getISOCodeAlpha3());
	}

	private String cut(String text, int width) {
		// breakText counts the leading characters that fit in the width with the paint's current
		// size; a negative width is clamped to 0, which gives an empty prefix.
		int count = textPaint.breakText(text, true, Math.max(width, 0), null);
		return count >= text.length() ? text : text.substring(0, count);
	}

	@Override
	protected int getItemWidth() {
		// A width set through setVerticalLayout takes precedence over the orientation default.
		if (verticalItemWidth > 0)
			return verticalItemWidth;
		return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 340 : 650);
	}

	@Override
	protected int getItemHeight() {
		return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 80 : 100);
	}

	@Override
	protected int getMargin() {
		return ScreenHelper.getScaled(2);
	}
}
