package icg.android.document.totalToolbar;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * How many labels each product prints: a fixed amount or as many as its stock. Touching it asks
 * for the amount (BUTTON_AMOUNT).
 */
public class TTAmountRegion extends TTRegion {

	private int amount = 1;
	private boolean byStock = false;

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setByStock(boolean byStock) {
		this.byStock = byStock;
	}

	@Override
	protected void onRegionClick() {
		if (parent != null)
			parent.sendToolbarCommand(TotalToolbar.BUTTON_AMOUNT);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(ScreenHelper.getScaled(byStock ? 24 : 40));
		textPaint.setColor(0xFF444444);
		String text = byStock ? MsgCloud.getMessage("ByStock") : String.valueOf(amount);
		canvas.drawText(text, bounds.centerX(), bounds.top + titleHeight + (bounds.height() - titleHeight) / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
