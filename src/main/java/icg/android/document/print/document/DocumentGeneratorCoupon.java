/*
 * Prints a coupon: the second observation text wrapped into centered title lines, the third
 * wrapped into body lines, then the EAN code image if there is one. draw picks left or right body
 * alignment from the language direction. Each layout advances y by the measured text heights and
 * returns it.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.utilities.StringUtils;

public class DocumentGeneratorCoupon extends DocumentGeneratorBase {

	private DocumentCoupon coupon;
	
	public void setData(DocumentCoupon coupon){
		this.coupon = coupon;
	}
	
	public int draw(Canvas canvas, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawCouponRightToLeft(canvas, y);
		else
			return drawCouponLeftToRight(canvas, y);
	}
	
	private int drawCouponLeftToRight(Canvas canvas, int y){
		titleTextPaint.setTextAlign(Paint.Align.CENTER);
		// Fake bold is cleared so the coupon body is not bold, whatever state the paint was left
		// in.
		condensedTextPaint.setFakeBoldText(false);
		condensedTextPaint.setTextAlign(Paint.Align.LEFT);
		
		y += LINE_HEIGHT + LINE_MARGIN;
		
		// Titles wrap at 32 characters and body lines at 48. Each line adds its own measured
		// bounds height plus LINE_MARGIN before it is drawn, so the baseline sits below the text.
		for (String line : StringUtils.splitByLengthAndWords(coupon.getObservations2(), 32)){
			titleTextPaint.getTextBounds(line, 0, line.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;
			canvas.drawText(line, canvas.getWidth() / 2f, y, titleTextPaint);
		}

		// This gap reuses the shared textBounds, so it equals the height of the previous block's
		// last line. If that block produced no lines, it uses whatever textBounds last held.
		y += textBounds.height() + LINE_MARGIN;
		canvas.drawText("", MARGIN, y, condensedTextPaint);
		
		for (String line : StringUtils.splitByLengthAndWords(coupon.getObservations3(), 48)){
			condensedTextPaint.getTextBounds(line, 0, line.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;
			canvas.drawText(line, MARGIN, y, condensedTextPaint);
		}

		y += textBounds.height() + LINE_MARGIN;
		canvas.drawText("", MARGIN, y, condensedTextPaint);

		// The image is drawn only when a code exists, and the height it returns is added to y.
		if (coupon.getEanCode() != null) {
			y += drawCenteredImage(canvas, y, coupon.getEanCode());
		}		
		
		return y;
	}

	private int drawCouponRightToLeft(Canvas canvas, int y){
		titleTextPaint.setTextAlign(Paint.Align.CENTER);
		condensedTextPaint.setFakeBoldText(false);
		condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
		
		y += LINE_HEIGHT + LINE_MARGIN;
		
		for (String line : StringUtils.splitByLengthAndWords(coupon.getObservations2(), 32)){
			titleTextPaint.getTextBounds(line, 0, line.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;
			canvas.drawText(line, canvas.getWidth() / 2f, y, titleTextPaint);
		}

		y += textBounds.height() + LINE_MARGIN;
		// Body text here is anchored MARGIN in from the right edge instead of MARGIN in from the
		// left.
		canvas.drawText("", canvas.getWidth() - MARGIN, y, condensedTextPaint);
		
		for (String line : StringUtils.splitByLengthAndWords(coupon.getObservations3(), 48)){
			condensedTextPaint.getTextBounds(line, 0, line.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;
			canvas.drawText(line, canvas.getWidth() - MARGIN, y, condensedTextPaint);
		}

		y += textBounds.height() + LINE_MARGIN;
		canvas.drawText("", canvas.getWidth() - MARGIN, y, condensedTextPaint);

		if (coupon.getEanCode() != null) {
			y += drawCenteredImage(canvas, y, coupon.getEanCode());
		}		
		
		return y;
	}	
}
