/*
 * Draws one HistoryProduct per PageViewer slot. The base lays out items from itemWidth and
 * itemHeight with no margin and calls drawItem. drawItem paints the row background, a bottom
 * divider, the name and, for discontinued products, a label at the right. updateHotAreas clears
 * and disables the base's hot areas.
 */
package icg.android.document.productSelector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.schedule.HistoryProduct;

/**
 * The products and services the customer bought before, one row each; touching a row sells it
 * again. Products no longer sold are drawn grey and marked.
 */
public class HistoryViewer extends PageViewer {

	/** Decimals the amounts of the history are shown with. */
	public int decimalCount = 2;

	private Currency currency;
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect textBounds = new Rect();

	public HistoryViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
		// A null currency keeps the previous decimal count.
		if (currency != null)
			decimalCount = currency.decimalCount;
	}

	/** The rows have no areas of their own: a touch anywhere on a row chooses it. */
	public void updateHotAreas() {
		getHotAreas().clear();
		setHotAreasEnabled(false);
	}

	@Override
	protected int getItemWidth() {
		return itemWidth;
	}

	@Override
	protected int getItemHeight() {
		return itemHeight;
	}

	@Override
	protected int getMargin() {
		return 0;
	}

	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {
		// Empty slots are left undrawn.
		if (item == null || !item.hasDataContex())
			return;
		HistoryProduct product = (HistoryProduct) item.getDataContext();
		Rect bounds = item.getBounds();
		int padding = ScreenHelper.getScaled(15);
		backPaint.setStyle(Paint.Style.FILL);
		backPaint.setColor(item.isPressed ? 0xFFD7E9D3 : 0xFFFFFFFF);
		canvas.drawRect(bounds, backPaint);
		backPaint.setColor(0xFFDDDDDD);
		// A divider at least one dot high along the bottom edge; with no margin between rows, it
		// separates neighbouring rows.
		canvas.drawRect(bounds.left, bounds.bottom - Math.max(1, ScreenHelper.getScaled(1)), bounds.right, bounds.bottom, backPaint);

		textPaint.setTextSize(ScreenHelper.getScaled(24));
		textPaint.setColor(product.isDiscontinued ? 0xFFAAAAAA : 0xFF444444);
		// The name stops 170 scaled dots short of the right edge, leaving room for the
		// discontinued label, which spans from 160 dots in up to the padding.
		textBounds.set(bounds.left + padding, bounds.top, bounds.right - ScreenHelper.getScaled(170), bounds.bottom);
		drawText(canvas, product.name, textPaint, textBounds, Layout.Alignment.ALIGN_NORMAL);
		if (product.isDiscontinued) {
			textPaint.setTextSize(ScreenHelper.getScaled(18));
			textPaint.setColor(0xFFB54B4B);
			textBounds.set(bounds.right - ScreenHelper.getScaled(160), bounds.top, bounds.right - padding, bounds.bottom);
			// ALIGN_OPPOSITE puts the label against the right edge of its box.
			drawText(canvas, MsgCloud.getMessage("Discontinued"), textPaint, textBounds, Layout.Alignment.ALIGN_OPPOSITE);
		}
	}
}
