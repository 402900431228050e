/*
 * Draws the header of a cash-count view with the shop's name and fiscal id centered one above the
 * other, plus a warning badge in the top-left corner when a discrepancy is flagged. setData stores
 * the shop and the flag, sizes the view and requests a redraw, and onDraw paints only while a shop
 * is set.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;

public class CCViewerShopHeader extends CCViewerBasePart{

	private Shop data;
	private boolean hasDiscrepancy = false;
	private final Paint warningPaint;
	
	public CCViewerShopHeader(Context context) {
		super(context);
		
		warningPaint = new Paint();
		warningPaint.setColor(0xffb54b4b);
		warningPaint.setStyle(Paint.Style.FILL);
	}

	public void setData(Shop data, boolean hasDiscrepancy){
		this.data = data;
		this.hasDiscrepancy = hasDiscrepancy;
		
		// The layout params must already exist when this is called. A null shop collapses the
		// header to zero height, so the empty view takes no space.
		getLayoutParams().height = data != null ? ScreenHelper.getScaled(85) : 0;
		invalidate();
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		
		if (data != null){
			int y;
			
			//header
			titleTextPaint.setTextAlign(Paint.Align.CENTER);
			titleTextPaint.setTextSize(ScreenHelper.getScaled(25));
			titleTextPaint.setColor(Color.DKGRAY);
			
			regularTextPaint.setTextAlign(Paint.Align.CENTER);
			regularTextPaint.setTextSize(ScreenHelper.getScaled(21));
			// The color is set again on every draw because the badge below turns this shared paint
			// white.
			regularTextPaint.setColor(0xff777777);

			y = ScreenHelper.getScaled(30);

			canvas.drawText(data.getName(), getCenterX(), y, titleTextPaint);
			y += ScreenHelper.getScaled(30);
			
			canvas.drawText(data.getFiscalId(), getCenterX(), y, regularTextPaint);
			
			if (hasDiscrepancy) {
				canvas.drawRect(ScreenHelper.getScaled(2), ScreenHelper.getScaled(1), ScreenHelper.getScaled(112), ScreenHelper.getScaled(32), warningPaint);

				regularTextPaint.setColor(0xffffffff);
				regularTextPaint.setTextAlign(Paint.Align.CENTER);
				regularTextPaint.setTextSize(ScreenHelper.getScaled(17));
				// The x of 57 is the midpoint of the badge rectangle from 2 to 112, and the text
				// is centered there. The baseline at 23 falls inside the rectangle's span from 1
				// to 32.
				canvas.drawText(MsgCloud.getMessage("Discrepancy").toUpperCase(), ScreenHelper.getScaled(57), ScreenHelper.getScaled(23), regularTextPaint);
			}
		}
	}	
}
