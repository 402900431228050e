package icg.android.loyalty;

import android.util.Log;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.utils.SQLContentValues;
import icg.cloud.messages.MsgCloud;

import javax.inject.Inject;

/**
 * What the loyalty module needs in the local database before a card is used: the loyalty card
 * payment mean (id 1000001), offered by this shop, and at least one discount reason for the card
 * discounts. A missing payment mean is added locally; missing discount reasons come only with the
 * cloud synchronization, so their absence is logged.
 */
public class LoyaltyPrerequisites {

	private static final String TAG = "LoyaltyPrerequisites";

	private static final int LOYALTY_CARD_PAYMENT_MEAN_ID = 1000001;

	private final IConfiguration configuration;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoDiscountReasons daoDiscountReasons;

	@Inject
	public LoyaltyPrerequisites(IConfiguration configuration, DaoPaymentMean daoPaymentMean, DaoDiscountReasons daoDiscountReasons) {
		this.configuration = configuration;
		this.daoPaymentMean = daoPaymentMean;
		this.daoDiscountReasons = daoDiscountReasons;
	}

	/**
	 * Errors leave things as they were and are logged; the next check tries again.
	 */
	public void checkForPrerequisites() {
		try {
			if (daoPaymentMean.getLoyaltyCardPaymentMean() == null) {
				SQLContentValues paymentMean = new SQLContentValues();
				paymentMean.put("PaymentMeanId", LOYALTY_CARD_PAYMENT_MEAN_ID);
				paymentMean.put("Name", MsgCloud.getMessage("LoyaltyCard"));
				paymentMean.put("IsCredit", false);
				paymentMean.put("IsCash", false);
				paymentMean.put("IsVisible", false);
				paymentMean.put("MustRecalculatePromotions", false);
				paymentMean.put("CurrencyId", configuration.getDefaultCurrency().currencyId);
				daoPaymentMean.getConnection().insert("PaymentMean", paymentMean);
			}

			int shopId = configuration.getShop().shopId;
			Number linked = daoPaymentMean.getConnection()
					.getNumber("SELECT COUNT(*) FROM ShopPaymentMean WHERE PaymentMeanId = ? AND ShopId = ?", 0)
					.withParameters(LOYALTY_CARD_PAYMENT_MEAN_ID, shopId).go();
			if (linked == null || linked.intValue() == 0) {
				SQLContentValues shopPaymentMean = new SQLContentValues();
				shopPaymentMean.put("PaymentMeanId", LOYALTY_CARD_PAYMENT_MEAN_ID);
				shopPaymentMean.put("ShopId", shopId);
				daoPaymentMean.getConnection().insert("ShopPaymentMean", shopPaymentMean);
			}

			if (daoDiscountReasons.getDiscountReasons().isEmpty())
				Log.w(TAG, "No discount reasons: loyalty card discounts cannot be recorded until the next synchronization brings them.");
		} catch (Exception e) {
			Log.e(TAG, "Loyalty prerequisites not checked", e);
		}
	}
}
