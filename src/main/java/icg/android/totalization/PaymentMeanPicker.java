package icg.android.totalization;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.PaymentMeanList;
import icg.tpv.entities.paymentMean.PosTypePaymentMean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Picks the payment means a screen may offer: the visible ones of the shop, in the order and
 * subset of the terminal type when it has one, with the loyalty card and the cash machine only
 * where they may be used. Gateway payment means can be shown with their gateway's name.
 */
public class PaymentMeanPicker {

	private final IConfiguration configuration;
	private final DaoPaymentMean daoPaymentMean;
	private final PaymentGatewayUtils paymentGatewayUtils;

	@Inject
	public PaymentMeanPicker(IConfiguration configuration, DaoPaymentMean daoPaymentMean, PaymentGatewayUtils paymentGatewayUtils) {
		this.configuration = configuration;
		this.daoPaymentMean = daoPaymentMean;
		this.paymentGatewayUtils = paymentGatewayUtils;
	}

	/**
	 * canUseLoyaltyCard: the loyalty card payment mean is offered; canUseCashdro: the cash machine
	 * payment mean is offered when the machine is active; excludeCredit: no credit payment means;
	 * onlyCash: only cash payment means. An empty list when the means can't be read.
	 */
	public List<PaymentMean> getPaymentMeans(boolean canUseLoyaltyCard, boolean canUseCashdro, boolean excludeCredit, boolean onlyCash) {
		List<PaymentMean> paymentMeans = new ArrayList<>();
		try {
			paymentMeans = daoPaymentMean.getVisiblePaymentMeanList();
			List<PosTypePaymentMean> posTypePaymentMeans = daoPaymentMean.getPaymentMeansByPosType(configuration.getPosType().id);
			if (posTypePaymentMeans != null && !posTypePaymentMeans.isEmpty())
				paymentMeans = new PaymentMeanList(paymentMeans).mergePaymentMeans(posTypePaymentMeans);

			PaymentMean loyaltyCard = daoPaymentMean.getLoyaltyCardPaymentMean();
			PaymentMean cashdro = daoPaymentMean.getCashDroPaymentMean();
			boolean cashdroActive = canUseCashdro && configuration.getCashdroConfiguration().isActive();
			removeById(paymentMeans, loyaltyCard);
			removeById(paymentMeans, cashdro);
			if (cashdroActive && cashdro != null)
				paymentMeans.add(0, cashdro);
			if (canUseLoyaltyCard && loyaltyCard != null && !onlyCash)
				paymentMeans.add(loyaltyCard);

			Iterator<PaymentMean> iterator = paymentMeans.iterator();
			while (iterator.hasNext()) {
				PaymentMean paymentMean = iterator.next();
				boolean isCashdro = cashdro != null && paymentMean.paymentMeanId == cashdro.paymentMeanId;
				if ((excludeCredit && paymentMean.isCredit) || (onlyCash && !paymentMean.isCash && !isCashdro))
					iterator.remove();
			}
		} catch (Exception e) {
			paymentMeans.clear();
		}
		return paymentMeans;
	}

	private void removeById(List<PaymentMean> paymentMeans, PaymentMean toRemove) {
		if (toRemove == null)
			return;
		Iterator<PaymentMean> iterator = paymentMeans.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().paymentMeanId == toRemove.paymentMeanId)
				iterator.remove();
		}
	}

	/**
	 * Takes cash out of the list when the terminal type hides it or the shop doesn't offer it.
	 */
	public void hideCashPaymentMeanIfNecessary(List<PaymentMean> paymentMeans) {
		boolean hideCash = configuration.getPosTypeConfiguration().hideCash;
		if (!hideCash) {
			try {
				hideCash = !daoPaymentMean.isCashVisibleInShop();
			} catch (Exception e) {
				hideCash = false;
			}
		}
		if (!hideCash)
			return;
		Iterator<PaymentMean> iterator = paymentMeans.iterator();
		while (iterator.hasNext()) {
			PaymentMean paymentMean = iterator.next();
			if (paymentMean.isCash && paymentMean.paymentMeanId == 1)
				iterator.remove();
		}
	}

	/**
	 * The payment means that go through an embedded gateway take the name given to the gateway,
	 * when it has one.
	 */
	public void changeGatewayPaymentMeanNames(List<PaymentMean> paymentMeans) {
		for (PaymentMean paymentMean : paymentMeans) {
			if (!paymentGatewayUtils.canExecutePaymentGateway(paymentMean))
				continue;
			GatewayDevice gateway = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);
			if (gateway != null && !gateway.getName().isEmpty())
				paymentMean.setName(gateway.getName());
		}
	}
}
