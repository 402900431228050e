package icg.android.database.models.paymentMean;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.gateway.loader.PaymentGatewayLoader;
import icg.android.database.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.gateway.entities.TenderType;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The payment means a return can be paid back with, whatever the sale was paid with: the payment
 * means the shop shows, but the credit ones (a return goes back on account only to the account
 * the sale was charged to), and the ones of a card gateway only when the gateway takes negative
 * sales (a refund without the original transaction) with their tender type. The cash machine is
 * offered whenever it is active.
 */
public class PaymentMeanLoader {

    private static final int CASHDRO = 1000000;

    private final IConfiguration configuration;
    private final DaoPaymentMean daoPaymentMean;
    private final IPaymentGatewayUtils paymentGatewayUtils;
    private final PaymentGatewayLoader paymentGatewayLoader;

    @Inject
    public PaymentMeanLoader(IConfiguration configuration, DaoPaymentMean daoPaymentMean, IPaymentGatewayUtils paymentGatewayUtils,
                             PaymentGatewayLoader paymentGatewayLoader) {
        this.configuration = configuration;
        this.daoPaymentMean = daoPaymentMean;
        this.paymentGatewayUtils = paymentGatewayUtils;
        this.paymentGatewayLoader = paymentGatewayLoader;
    }

    /**
     * validTenderTypes: the tender types each embedded gateway (by model) takes;
     * negativeSalesPaymentMeans: the gateway payment means whose gateway takes negative sales.
     */
    public List<ReturnPaymentMean> getReturnPaymentMeans(Map<String, List<TenderType>> validTenderTypes, List<PaymentMean> negativeSalesPaymentMeans) {
        List<ReturnPaymentMean> result = new ArrayList<>();
        boolean hasCashdro = false;
        for (PaymentMean paymentMean : paymentGatewayLoader.getShopVisiblePaymentMeans()) {
            if (paymentMean.isCredit)
                continue;
            boolean supportsNegativeSales = false;
            if (paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) {
                if (!contains(negativeSalesPaymentMeans, paymentMean.paymentMeanId) || !takesTenderType(paymentMean, validTenderTypes))
                    continue;
                supportsNegativeSales = true;
            }
            if (paymentMean.paymentMeanId == CASHDRO)
                hasCashdro = true;
            result.add(newReturnPaymentMean(paymentMean, supportsNegativeSales));
        }

        if (!hasCashdro && configuration.getCashdroConfiguration().isActive()) {
            try {
                PaymentMean cashdro = daoPaymentMean.getCashDroPaymentMean();
                if (cashdro != null)
                    result.add(newReturnPaymentMean(cashdro, false));
            } catch (Exception ignored) {
                // the return is offered without the cash machine
            }
        }
        return result;
    }

    private static ReturnPaymentMean newReturnPaymentMean(PaymentMean paymentMean, boolean supportsNegativeSales) {
        ReturnPaymentMean returnPaymentMean = new ReturnPaymentMean();
        returnPaymentMean.assign(paymentMean);
        returnPaymentMean.image = paymentMean.image;
        returnPaymentMean.supportsNegativeSales = supportsNegativeSales;
        returnPaymentMean.isOriginalPaymentMean = false;
        return returnPaymentMean;
    }

    private static boolean contains(List<PaymentMean> paymentMeans, int paymentMeanId) {
        if (paymentMeans == null)
            return false;
        for (PaymentMean paymentMean : paymentMeans)
            if (paymentMean.paymentMeanId == paymentMeanId)
                return true;
        return false;
    }

    /**
     * An embedded gateway must take the tender type of the payment mean; the map not knowing the
     * gateway, or an external gateway, lets it through.
     */
    private boolean takesTenderType(PaymentMean paymentMean, Map<String, List<TenderType>> validTenderTypes) {
        if (validTenderTypes == null || paymentMean.tenderType == null || !paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean))
            return true;
        GatewayDevice gateway = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);
        if (gateway == null)
            return true;
        List<TenderType> tenderTypes = validTenderTypes.get(gateway.getModel());
        return tenderTypes == null || tenderTypes.contains(paymentMean.tenderType);
    }
}
