/*
 * Draws the seller's name centred on screen. setData gives a height of 40 scaled units only when
 * the name is neither null nor blank, and onDraw checks the same condition, so a blank name leaves
 * the view empty and zero high.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;

/** The name of the seller who made the count, centred under the shop header. */
public class CCViewerSellerHeader extends CCViewerBasePart {

	private String sellerName;

	public CCViewerSellerHeader(Context context) {
		super(context);
	}

	public void setData(String sellerName) {
		this.sellerName = sellerName;
		setHeight(sellerName != null && !sellerName.trim().isEmpty() ? ScreenHelper.getScaled(40) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (sellerName != null && !sellerName.trim().isEmpty()) {
			regularTextPaint.setTextAlign(Paint.Align.CENTER);
			regularTextPaint.setTextSize(ScreenHelper.getScaled(21));
			canvas.drawText(sellerName, getCenterX(), ScreenHelper.getScaled(25), regularTextPaint);
		}
	}
}
