/*
 * Draws each cached page item as a cash count card: a background, a bottom separator, a heading
 * line and a detail line. The paints are reused across items, so each draw sets color, size and
 * alignment before using them.
 */
package icg.android.cashCountList;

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
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.utilities.DateUtils;

/** Pages of cash counts: Z or X with its number, the pos, and the date and time it was made. */
public class CashCountHeaderPageViewer extends CachedPageViewer {

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint backPaint = new Paint();

	public CashCountHeaderPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageSize(ScreenHelper.isHorizontal ? 8 : 7, 10);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
	}

	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {
		CashCount cashCount = (CashCount) item.getDataContext();
		Rect bounds = item.getBounds();
		// An item without a cash count draws nothing, not even its background.
		if (cashCount == null)
			return;

		backPaint.setColor(item.isSelected ? 0xFF70A965 : Color.WHITE);
		canvas.drawRect(bounds, backPaint);
		backPaint.setColor(0xFFDDDDDD);
		// The separator sits one pixel above the bottom edge so it stays inside the bounds.
		canvas.drawLine(bounds.left, bounds.bottom - 1, bounds.right, bounds.bottom - 1, backPaint);

		int margin = ScreenHelper.getScaled(12);
		// Alignment is reset to left because the date of the previous item left it at right.
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(ScreenHelper.getScaled(22));
		textPaint.setColor(item.isSelected ? Color.WHITE : 0xFF333333);
		// cashType 6 picks the Z caption; any other value picks X.
		String kind = MsgCloud.getMessage(cashCount.cashType == 6 ? "CashCountZ" : "CashCountX");
		// Baselines sit at 42% and 82% of the item height; for a 75 px item that is 31.5 and 61.5
		// px below the top.
		canvas.drawText(kind + "  " + cashCount.number, bounds.left + margin, bounds.top + bounds.height() * 0.42f, textPaint);

		textPaint.setTextSize(ScreenHelper.getScaled(18));
		textPaint.setColor(item.isSelected ? Color.WHITE : 0xFF777777);
		canvas.drawText(MsgCloud.getMessage("Pos") + " " + cashCount.posNumber, bounds.left + margin, bounds.top + bounds.height() * 0.82f, textPaint);
		// The date and time are drawn right-aligned on the detail line, and only when the count
		// has a date.
		if (cashCount.getDate() != null) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(DateUtils.getDateAsString(cashCount.getDate()) + " " + DateUtils.getTimeAsString(cashCount.getDate()),
					bounds.right - margin, bounds.top + bounds.height() * 0.82f, textPaint);
		}
	}

	@Override
	protected int getItemWidth() {
		// Horizontal items are a fixed 360 scaled units wide; vertical ones span the screen minus
		// 20 scaled units.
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
