package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.tpv.entities.shop.Shop;

/**
 * Shop name, bold and large, and its fiscal id, centred at the top of the report. Without a shop
 * nothing is drawn.
 */
public class CCGeneratorShopHeader extends CCGeneratorBase implements CCGeneratorPart {
	private Shop shop;

	public void setData(Shop shop) {
		this.shop = shop;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		if (shop == null)
			return y;

		int centerX = canvas.getWidth() / 2;
		titleTextPaint.setTextAlign(Paint.Align.CENTER);
		titleTextPaint.setTextSize(CCGeneratorHelper.getScaled(34));
		y += CCGeneratorHelper.getScaled(40);
		canvas.drawText(cutText(shop.getName(), canvas.getWidth() - MARGIN * 2, titleTextPaint), centerX, y, titleTextPaint);
		titleTextPaint.setTextSize(CCGeneratorHelper.getScaled(26));

		if (shop.getFiscalId() != null && !shop.getFiscalId().isEmpty()) {
			regularTextPaint.setTextAlign(Paint.Align.CENTER);
			y += CCGeneratorHelper.getScaled(32);
			canvas.drawText(shop.getFiscalId(), centerX, y, regularTextPaint);
		}
		return y + CCGeneratorHelper.getScaled(30);
	}
}
