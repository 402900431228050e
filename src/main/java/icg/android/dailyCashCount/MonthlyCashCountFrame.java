/*
 * Month frame over a Calendar that starts at the current month and moves in whole months. load
 * reads the month's figures and finds its registered count among the monthly counts of all shops.
 */
package icg.android.dailyCashCount;

import android.content.Context;
import android.util.AttributeSet;

import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.webservice.central.client.facades.CashCountsRemote;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The cash count of a month; it starts at the current month. */
public class MonthlyCashCountFrame extends CashCountPeriodFrame {

	private final Calendar month = Calendar.getInstance();

	public MonthlyCashCountFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	String getPeriodCaption() {
		return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime());
	}

	@Override
	void movePeriod(int delta) {
		month.add(Calendar.MONTH, delta);
	}

	@Override
	PeriodData load(CashCountsRemote remote, int shopId) throws Exception {
		PeriodData period = new PeriodData();
		// Calendar.MONTH counts from 0, so the +1 sends months as 1 to 12.
		period.data = remote.getMonthlyCashCountInfo(shopId, month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
		// the periods are the month as yyyyMM
		String periodId = new SimpleDateFormat("yyyyMM", Locale.US).format(month.getTime());
		// This list is not requested per shop, so counts are matched on shop as well as period.
		// The last match wins, and a null signature becomes empty so the month still shows as
		// registered.
		for (MonthlyCashCount count : remote.loadMonthlyCashCounts(0, 400))
			if (count.shopId == shopId && periodId.equals(count.periodId))
				period.signature = count.signature == null ? "" : count.signature;
		return period;
	}
}
