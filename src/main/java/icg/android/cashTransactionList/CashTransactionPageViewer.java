/*
 * Each cell shows one cash movement taken from the item's data context: a background with a bottom
 * separator, two lines of text at the left and the amount at the right. The page size is set once
 * in the constructor from the screen orientation. Both Paint objects are shared by every drawItem
 * call, so each call sets colour, size and alignment again before it draws.
 */
package icg.android.cashTransactionList;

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
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * Pages of cash movements: kind (cash in or out) and number, date and time, description and
 * amount; cash ins in green, cash outs in red.
 */
public class CashTransactionPageViewer extends CachedPageViewer {

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint backPaint = new Paint();

	public CashTransactionPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The orientation is read only here, so a viewer that already exists keeps this page size
		// even if ScreenHelper.isHorizontal changes later.
		setPageSize(ScreenHelper.isHorizontal ? 8 : 7, 10);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
	}

	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {
		Document document = (Document) item.getDataContext();
		Rect bounds = item.getBounds();
		// An item with no document draws nothing at all, not even its background or separator.
		if (document == null)
			return;

		backPaint.setColor(item.isSelected ? 0xFF70A965 : Color.WHITE);
		canvas.drawRect(bounds, backPaint);
		backPaint.setColor(0xFFDDDDDD);
		// The separator is drawn one pixel above bounds.bottom so that it stays inside the cell's
		// own rectangle.
		canvas.drawLine(bounds.left, bounds.bottom - 1, bounds.right, bounds.bottom - 1, backPaint);

		// Only kind 6 counts as a cash in; every other kind gets the cash out label and the red
		// amount colour.
		boolean isCashIn = document.getDocumentKind() == 6;
		int margin = ScreenHelper.getScaled(12);
		// The two baselines sit at 42% and 82% of the cell height; for example, a 95-pixel cell
		// with its top at 0 puts them at 39.9 and 77.9.
		float line1 = bounds.top + bounds.height() * 0.42f;
		float line2 = bounds.top + bounds.height() * 0.82f;

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(ScreenHelper.getScaled(21));
		textPaint.setColor(item.isSelected ? Color.WHITE : 0xFF333333);
		canvas.drawText(MsgCloud.getMessage(isCashIn ? "CashIn" : "CashOut") + "  " + document.getHeader().getSerieAndNumber(), bounds.left + margin, line1, textPaint);
		textPaint.setTextSize(ScreenHelper.getScaled(18));
		textPaint.setColor(item.isSelected ? Color.WHITE : 0xFF777777);
		// A null alias gives an empty description, so the date line never shows the text null.
		String description = document.getHeader().alias == null ? "" : document.getHeader().alias;
		canvas.drawText(document.getHeader().getDateAsString() + " " + document.getHeader().getTimeAsString() + "  " + description, bounds.left + margin, line2, textPaint);

		Currency currency = document.getHeader().getCurrency();
		// With no currency, the net amount is formatted with 2 decimals and no currency initials.
		String amount = currency != null ? DecimalUtils.getAmountAsString(document.getHeader().getNetAmount(), currency.decimalCount, currency.getInitials(), currency.initialsBefore)
				: DecimalUtils.getAmountAsString(document.getHeader().getNetAmount(), 2);
		// With right alignment x marks where the text ends, so the amount finishes a margin short
		// of the right edge, on the same baseline as the kind and number.
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setTextSize(ScreenHelper.getScaled(22));
		textPaint.setColor(item.isSelected ? Color.WHITE : (isCashIn ? 0xFF5C9A3A : 0xFFB54B4B));
		canvas.drawText(amount, bounds.right - margin, line1, textPaint);
	}

	@Override
	protected int getItemWidth() {
		// In landscape a cell is 360 scaled units wide, 10 less than the LIST_WIDTH of the list
		// column in ListLayoutHelper; in portrait it is the screen width minus 20 scaled units.
		return ScreenHelper.isHorizontal ? ScreenHelper.getScaled(360) : ScreenHelper.screenWidth - ScreenHelper.getScaled(20);
	}

	@Override
	protected int getItemHeight() {
		return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 75 : 95);
	}

	@Override
	protected int getMargin() {
		return ScreenHelper.getScaled(2);
	}
}
