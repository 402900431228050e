/*
 * Draws the band with the document's unit count on the left and its net total on the right.
 * setDocument and setReturnMode only store their value and redraw, and onDraw reads both. With no
 * document only the grey background is drawn.
 */
package icg.android.document.totalAmountPanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The band over the document grid with the total of the document and how many units it has. A
 * return shows its total in red.
 */
public class TotalAmountPanel extends View {

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint paint = new Paint();
	private Document document;
	private boolean isReturnMode = false;

	public TotalAmountPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		paint.setColor(0xFFF4F4F4);
	}

	/** Position and size in pixels inside a RelativeLayout parent. */
	public void setDimensions(int left, int top, int width, int height) {
		// Position and size change only under a RelativeLayout parent.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	public void setDocument(Document document) {
		this.document = document;
		invalidate();
	}

	public void setReturnMode(boolean isReturnMode) {
		this.isReturnMode = isReturnMode;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is drawn before the document check, so an empty panel still shows its
		// grey band.
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		if (document == null)
			return;
		int padding = ScreenHelper.getScaled(15);
		float middle = getHeight() / 2f;

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(ScreenHelper.getScaled(20));
		textPaint.setColor(0xFF777777);
		// The unit count is shown with no decimals, followed by the units caption in lower case.
		String units = DecimalUtils.getAmountAsString(BigDecimal.valueOf(document.getUnitsCount()), 0) + " " + MsgCloud.getMessage("Units").toLowerCase();
		// Moving the baseline by half of ascent plus descent centres the text: with ascent −30 and
		// descent 8, the baseline is 11 pixels below the middle.
		canvas.drawText(units, padding, middle - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);

		textPaint.setTextAlign(Paint.Align.RIGHT);
		// The total takes 60% of the band height, capped at 44 units: a 60-pixel band gives 36.
		textPaint.setTextSize(Math.min(getHeight() * 0.6f, ScreenHelper.getScaled(44)));
		// Return mode turns the total red; the unit count keeps its grey.
		textPaint.setColor(isReturnMode ? 0xFFD25046 : 0xFF444444);
		canvas.drawText(document.getHeader().getNetAsString(true), getWidth() - padding, middle - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
