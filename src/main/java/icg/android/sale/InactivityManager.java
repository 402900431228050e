package icg.android.sale;

import icg.android.sale.process.workflow.FinishSaleProcess;
import icg.tpv.entities.document.Document;

/**
 * The inactivity timeout of the sale screen. Restaurant licenses leave a table sale after 30
 * seconds (or the configured minutes); with the inactivity timeout of the POS type the seller is
 * logged out after the configured minutes. A sale with lines is put on hold first; an empty one is
 * just left.
 */
public class InactivityManager {

	private static final long RESTAURANT_DEFAULT_LIMIT = 30000;

	public static void start(SaleActivity activity) {
		if (getLimit(activity) > 0)
			activity.startInactivityTimer();
	}

	public static void stop(SaleActivity activity) {
		activity.stopInactivityTimer();
	}

	/** Runs on the timer thread every few seconds with the time passed since the last touch. */
	public static void handleInactivityTimer(SaleActivity activity, long elapsedMillis) {
		long limit = getLimit(activity);
		if (limit <= 0 || elapsedMillis < limit)
			return;
		activity.runOnUiThread(() -> {
			activity.stopInactivityTimer();
			Document document = activity.controller.getCurrentDocument();
			boolean busy = activity.controller.isSettingOnHold || activity.controller.isFastTotalizing || activity.controller.isSubTotalizing;
			if (document == null || busy || !activity.isInForeground) {
				activity.startInactivityTimer();
				return;
			}
			activity.globalAuditManager.audit("SALE - INACTIVITY TIMEOUT", "TimeOut " + (limit / 1000) + " seg.", document);
			if (!document.isEmpty() && !document.getHeader().isClosed)
				FinishSaleProcess.setOnHoldAndFinish(activity, true);
			else
				FinishSaleProcess.finishSale(activity, FinishSaleProcess.SourceProcess.TIMEOUT);
		});
	}

	private static long getLimit(SaleActivity activity) {
		int minutes = activity.configuration.getPosTypeConfiguration().inactivityDuration;
		boolean useTimeOut = activity.configuration.getPosTypeConfiguration().useInactivityTimeOut && minutes > 0;
		if ((activity.configuration.isRestaurantLicense() || activity.configuration.isHiOrderLicense()) && !activity.isMainScreen())
			return useTimeOut ? minutes * 60000L : RESTAURANT_DEFAULT_LIMIT;
		if (useTimeOut)
			return minutes * 60000L;
		return 0;
	}
}
