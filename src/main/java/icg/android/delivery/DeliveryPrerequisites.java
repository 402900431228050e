package icg.android.delivery;

import android.util.Log;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.utils.SQLContentValues;

import javax.inject.Inject;

/**
 * What home delivery needs in the local database before an order is taken: the driver collects
 * the orders left pending at the customer's door, mostly in cash, so the cash payment mean
 * (id 1) must be offered by this shop; a missing link is added locally. Without any credit
 * payment mean the orders cannot be left pending, which only the cloud synchronization can bring,
 * so its absence is logged.
 */
public class DeliveryPrerequisites {

	private static final String TAG = "DeliveryPrerequisites";

	private static final int CASH_PAYMENT_MEAN_ID = 1;

	private final IConfiguration configuration;
	private final DaoPaymentMean daoPaymentMean;

	@Inject
	public DeliveryPrerequisites(IConfiguration configuration, DaoPaymentMean daoPaymentMean) {
		this.configuration = configuration;
		this.daoPaymentMean = daoPaymentMean;
	}

	/**
	 * Errors leave things as they were and are logged; the next check tries again.
	 */
	public void checkForPrerequisites() {
		try {
			int shopId = configuration.getShop().shopId;
			if (daoPaymentMean.getCashPaymentMean() != null) {
				Number linked = daoPaymentMean.getConnection()
						.getNumber("SELECT COUNT(*) FROM ShopPaymentMean WHERE PaymentMeanId = ? AND ShopId = ?", 0)
						.withParameters(CASH_PAYMENT_MEAN_ID, shopId).go();
				if (linked == null || linked.intValue() == 0) {
					SQLContentValues shopPaymentMean = new SQLContentValues();
					shopPaymentMean.put("PaymentMeanId", CASH_PAYMENT_MEAN_ID);
					shopPaymentMean.put("ShopId", shopId);
					daoPaymentMean.getConnection().insert("ShopPaymentMean", shopPaymentMean);
				}
			} else {
				Log.w(TAG, "No cash payment mean: delivery orders cannot be collected in cash until the next synchronization brings it.");
			}

			if (daoPaymentMean.getFirstCreditPaymentMean() == null)
				Log.w(TAG, "No credit payment mean: delivery orders cannot be left pending until the next synchronization brings one.");
		} catch (Exception e) {
			Log.e(TAG, "Delivery prerequisites not checked", e);
		}
	}
}
