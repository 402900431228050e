/*
 * Day frame over a Calendar that starts at the moment it is created and moves in whole days. load
 * reads the day's figures and finds its registered count by the day's id.
 */
package icg.android.dailyCashCount;

import android.content.Context;
import android.util.AttributeSet;

import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.webservice.central.client.facades.CashCountsRemote;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The cash count of a day; it starts at today. */
public class DailyCashCountFrame extends CashCountPeriodFrame {

	private final Calendar day = Calendar.getInstance();

	public DailyCashCountFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	String getPeriodCaption() {
		return new SimpleDateFormat("EEE dd/MM/yyyy", Locale.getDefault()).format(day.getTime());
	}

	@Override
	void movePeriod(int delta) {
		// Calendar.add carries over month and year ends, so one step from a month's last day lands
		// on the next month's first.
		day.add(Calendar.DAY_OF_MONTH, delta);
	}

	@Override
	PeriodData load(CashCountsRemote remote, int shopId) throws Exception {
		PeriodData period = new PeriodData();
		period.data = remote.getDailyCashCountInfo(shopId, day.getTime());
		// the periods are the day as yyyyMMdd
		String periodId = new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
		// The last matching count wins. A null signature becomes empty so the day still shows as
		// registered.
		for (DailyCashCount count : remote.loadDailyCashCounts(shopId, 0, 400))
			if (periodId.equals(count.periodId))
				period.signature = count.signature == null ? "" : count.signature;
		return period;
	}
}
