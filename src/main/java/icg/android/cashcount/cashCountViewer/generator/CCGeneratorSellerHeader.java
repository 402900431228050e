package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The name of the seller who made the cash count, centred under the shop. Nothing is drawn
 * without a name.
 */
public class CCGeneratorSellerHeader extends CCGeneratorBase implements CCGeneratorPart {
	private String sellerName;

	public void setData(String sellerName) {
		this.sellerName = sellerName;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		if (sellerName == null || sellerName.trim().isEmpty())
			return y;

		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		regularTextPaint.setTextAlign(Paint.Align.CENTER);
		y += CCGeneratorHelper.getScaled(30);
		canvas.drawText(cutText(sellerName, canvas.getWidth() - MARGIN * 2, regularTextPaint), canvas.getWidth() / 2, y, regularTextPaint);
		return y + CCGeneratorHelper.getScaled(20);
	}
}
