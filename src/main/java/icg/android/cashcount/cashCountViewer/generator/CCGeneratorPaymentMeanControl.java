package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZCurrencySummary;
import icg.tpv.entities.cashCount.ZCurrencySummaryList;

import java.util.List;

/**
 * One block per payment mean of every currency, as Honduran reports show them instead of the
 * currency summary: the calculated amount, and on a Z count also the posted amount and the
 * discrepancy.
 */
public class CCGeneratorPaymentMeanControl extends CCGeneratorBase implements CCGeneratorPart {
	private List<ZCurrencySummaryList> data;
	private boolean isCashCountZ;

	public void setData(List<ZCurrencySummaryList> data, boolean isCashCountZ) {
		this.data = data;
		this.isCashCountZ = isCashCountZ;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		if (data == null || data.isEmpty())
			return y;

		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		for (ZCurrencySummaryList currencySummaryList : data) {
			for (ZCurrencySummary summary : currencySummaryList) {
				String title = summary.getPaymentMeanName() + (currencySummaryList.currency != null ? " (" + currencySummaryList.currency.getName() + ")" : "");
				y = drawTitle(canvas, title, y) - LINE_HEIGHT;
				y = drawAmountRow(canvas, MsgCloud.getMessage("Calculated"), summary.getCalculatedAmount(), currencySummaryList.currency, y, false);
				if (isCashCountZ) {
					y = drawAmountRow(canvas, MsgCloud.getMessage("Posted"), summary.getDeclaredAmount(), currencySummaryList.currency, y, false);
					y = drawAmountRow(canvas, MsgCloud.getMessage("Discrepancy"), summary.getSpareAmount(), currencySummaryList.currency, y, true);
				}
				y = endSection(y);
			}
		}
		return y;
	}
}
