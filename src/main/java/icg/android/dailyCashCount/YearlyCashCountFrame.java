/*
 * Year frame kept as a plain year number that moves in whole steps. load reads the year's figures
 * and looks for that year's registered count among the shop's yearly counts.
 */
package icg.android.dailyCashCount;

import android.content.Context;
import android.util.AttributeSet;

import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.webservice.central.client.facades.CashCountsRemote;

import java.util.Calendar;

/** The cash count of a year; it starts at the current year. */
public class YearlyCashCountFrame extends CashCountPeriodFrame {

	private int year = Calendar.getInstance().get(Calendar.YEAR);

	public YearlyCashCountFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	String getPeriodCaption() {
		return String.valueOf(year);
	}

	@Override
	void movePeriod(int delta) {
		year += delta;
	}

	@Override
	PeriodData load(CashCountsRemote remote, int shopId) throws Exception {
		PeriodData period = new PeriodData();
		period.data = remote.getYearlyCashCountInfo(shopId, year);
		// the periods are the year as yyyy
		String periodId = String.valueOf(year);
		// As in the other frames, the last matching count wins and a null signature becomes empty,
		// so the year still shows as registered.
		for (YearlyCashCount count : remote.loadYearlyCashCounts(shopId))
			if (periodId.equals(count.periodId))
				period.signature = count.signature == null ? "" : count.signature;
		return period;
	}
}
