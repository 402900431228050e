/*
 * setData stores the summary, the currency and the country flags, and setObservations stores the
 * free text; the two may be called in either order. draw paints the summary block when a summary
 * is set, then the observations block when there is text. Each block is closed by endSection, so
 * either one can appear without the other.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSalesSummary;
import icg.tpv.entities.currency.Currency;

/**
 * Sales summary: produced amount, discounts (document and line), charges and returns, then the
 * total sales amount. US reports add the charges and discounts of the payment means. The count's
 * observations, when there are any, follow under their own title.
 */
public class CCGeneratorSalesSummary extends CCGeneratorBase implements CCGeneratorPart {
	private ZSalesSummary data;
	private Currency currency;
	/**
	 * Only changes the labels, through getLabel.
	 */
	private boolean isHonduras;
	/**
	 * Adds the two payment mean rows between the charges and the returns.
	 */
	private boolean isUsa;
	private String observations;

	public void setData(ZSalesSummary data, Currency currency, boolean showCurrencySymbol, boolean isHonduras, boolean isUsa) {
		this.data = data;
		this.currency = currency;
		this.showCurrencySymbol = showCurrencySymbol;
		this.isHonduras = isHonduras;
		this.isUsa = isUsa;
	}

	public void setObservations(String observations) {
		this.observations = observations;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));

		if (data != null) {
			y = drawTitle(canvas, MsgCloud.getMessage("SalesSummary"), y) - LINE_HEIGHT;
			y = drawAmountRow(canvas, getLabel("SalesAmount"), data.getProducedAmount(), currency, y, false);
			// Document discounts and line discounts are printed together as one row.
			y = drawAmountRow(canvas, getLabel("DiscountAmount"), data.getDiscountAmount().add(data.getLineDiscountAmount()), currency, y, false);
			y = drawAmountRow(canvas, getLabel("ChargeAmount"), data.getChargeAmount(), currency, y, false);
			if (isUsa) {
				y = drawAmountRow(canvas, MsgCloud.getMessage("PaymentMeanDiscount"), data.getPaymentMeanDiscountAmount(), currency, y, false);
				y = drawAmountRow(canvas, MsgCloud.getMessage("PaymentMeanCharge"), data.getPaymentMeanChargeAmount(), currency, y, false);
			}
			y = drawAmountRow(canvas, getLabel("ReturnedAmount"), data.getReturnAmount(), currency, y, false);
			y += CCGeneratorHelper.getScaled(12);
			// This rule starts at COLS_AREA - VAL_COL, unlike the rules in the column sections,
			// which start at NAME_COL.
			drawColumnsRule(canvas, COLS_AREA - VAL_COL, y);
			y = drawAmountRow(canvas, MsgCloud.getMessage("Total").toUpperCase(), data.getSalesAmount(), currency, y, true);
			y = endSection(y);
		}

		if (observations != null && !observations.isEmpty()) {
			y = drawTitle(canvas, MsgCloud.getMessage("Observations"), y) - LINE_HEIGHT;
			regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.RIGHT : Paint.Align.LEFT);
			StringBuilder line = new StringBuilder();
			int maxWidth = canvas.getWidth() - MARGIN * 2;
			// Splitting on runs of whitespace turns spaces and line breaks into single gaps.
			// Leading whitespace gives an empty first word, and the line is then still empty when
			// the next word arrives.
			for (String word : observations.split("\\s+")) {
				String candidate = line.length() == 0 ? word : line + " " + word;
				// A line is drawn only when it already holds text and adding the next word would
				// pass maxWidth. For example, with words of 200 and 300 dots and a maxWidth of
				// 400, the first word is drawn and the second starts the next line; a single word
				// wider than maxWidth stays whole on its own line.
				if (line.length() > 0 && regularTextPaint.measureText(candidate) > maxWidth) {
					y += LINE_HEIGHT;
					canvas.drawText(line.toString(), getNameX(canvas), y, regularTextPaint);
					line.setLength(0);
					line.append(word);
				} else {
					line.setLength(0);
					line.append(candidate);
				}
			}
			if (line.length() > 0) {
				y += LINE_HEIGHT;
				// Only this last line goes through cutText. Earlier lines are drawn as built, so
				// an over-wide word is cut only when it ends the text.
				canvas.drawText(cutText(line.toString(), maxWidth, regularTextPaint), getNameX(canvas), y, regularTextPaint);
			}
			y = endSection(y);
		}
		return y;
	}

	/** Honduran reports drop the first "de " of these labels. */
	private String getLabel(String key) {
		String label = MsgCloud.getMessage(key);
		// replaceFirst reads "de " as a regular expression, which here matches that literal text.
		// A label without it comes back unchanged.
		return isHonduras ? label.replaceFirst("de ", "") : label;
	}
}
