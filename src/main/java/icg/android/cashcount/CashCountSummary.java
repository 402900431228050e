/*
 * A custom view that draws two lines of text at scaled offsets from the top left: a large title
 * and a smaller grey subtitle. setCashCount builds both strings and setTitle replaces only the
 * title. Each call invalidates the view, so the next onDraw shows the change.
 */
package icg.android.cashcount;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCount;

/**
 * Heading of the cash count screens: the kind of count (Z for cash type 6, X otherwise) with its
 * number, and the pos and seller it belongs to.
 */
public class CashCountSummary extends View {

	private final TextPaint titlePaint;
	private final TextPaint textPaint;
	private String title = "";
	private String subtitle = "";

	public CashCountSummary(Context context, AttributeSet attrs) {
		super(context, attrs);
		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		titlePaint.setColor(0xFF444444);
		titlePaint.setTextSize(ScreenHelper.getScaled(34));
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(ScreenHelper.getScaled(20));
	}

	public void setCashCount(CashCount cashCount, String sellerName) {
		if (cashCount == null) {
			title = "";
			subtitle = "";
		} else {
			// A number of zero or below leaves only the label; a Z count numbered 12 gives the Z
			// label, two spaces and 12.
			title = (cashCount.cashType == 6 ? MsgCloud.getMessage("CashCountZ") : MsgCloud.getMessage("CashCountX")) + (cashCount.number > 0 ? "  " + cashCount.number : "");
			// The spaced dash and the seller name appear only when the seller name is non-empty.
			subtitle = MsgCloud.getMessage("Pos") + " " + cashCount.posNumber + (sellerName != null && !sellerName.isEmpty() ? "  -  " + sellerName : "");
		}
		invalidate();
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		invalidate();
	}

	public void setSize(int width, int height) {
		// A view that has no layout params ignores the call.
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
			requestLayout();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int x = ScreenHelper.getScaled(20);
		// The baselines are at 45 and 75 scaled units, so the view must be at least that tall for
		// the subtitle to show.
		canvas.drawText(title, x, ScreenHelper.getScaled(45), titlePaint);
		canvas.drawText(subtitle, x, ScreenHelper.getScaled(75), textPaint);
	}
}
