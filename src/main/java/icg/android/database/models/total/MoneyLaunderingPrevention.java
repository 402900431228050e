package icg.android.database.models.total;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.shop.ShopConfiguration;

import java.math.BigDecimal;

/**
 * The limits the shop sets to the cash a customer may pay in one operation, against money
 * laundering: one for residents, one for non-residents and one for companies. A sale without
 * customer is taken as a resident's.
 */
public final class MoneyLaunderingPrevention {

    private MoneyLaunderingPrevention() {
    }

    /**
     * Checks the cash (and CashDro) paid in the document, plus the cash already paid in advance
     * for the same operation (otherAdvancedPaymentsCash). The operation is the document, or the
     * order it settles when that is larger (sourceDocPositiveAmount); an operation within the
     * limit passes whatever the cash.
     */
    public static CheckResult checkCashLimits(IConfiguration configuration, Document document, BigDecimal sourceDocPositiveAmount,
                                              BigDecimal otherAdvancedPaymentsCash) {
        CheckResult result = new CheckResult();
        ShopConfiguration shopConfiguration = configuration.getShopConfiguration();
        if (shopConfiguration == null || document == null)
            return result;

        BigDecimal cash = document.getPaymentMeans().getCashAndCashDroAmount();
        if (otherAdvancedPaymentsCash != null)
            cash = cash.add(otherAdvancedPaymentsCash);
        if (cash.compareTo(BigDecimal.ZERO) <= 0)
            return result;

        BigDecimal operation = document.getHeader().getNetAmount() == null ? BigDecimal.ZERO : document.getHeader().getNetAmount().abs();
        if (sourceDocPositiveAmount != null && sourceDocPositiveAmount.compareTo(operation) > 0)
            operation = sourceDocPositiveAmount;

        Customer customer = document.getHeader().getCustomer();
        boolean isResident = customer == null || customer.isResident(configuration.getShop().getCountryIsoCode());

        boolean exceeded;
        if (customer != null && customer.isJuridicPerson())
            exceeded = shopConfiguration.exceedMaxCashAmountForJuridicPersons(operation) && shopConfiguration.exceedMaxCashAmountForJuridicPersons(cash);
        else if (isResident)
            exceeded = shopConfiguration.exceedMaxCashAmountResidents(operation) && shopConfiguration.exceedMaxCashAmountResidents(cash);
        else
            exceeded = shopConfiguration.exceedMaxCashAmountNonResidents(operation) && shopConfiguration.exceedMaxCashAmountNonResidents(cash);

        if (exceeded) {
            result.isOk = false;
            result.errorMessage = MsgCloud.getMessage("MaxCashAmountExceed");
        }
        return result;
    }
}
