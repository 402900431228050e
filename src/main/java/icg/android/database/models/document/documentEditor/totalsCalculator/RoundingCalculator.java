package icg.android.database.models.document.documentEditor.totalsCalculator;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.RoundTotalOption;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.inject.Inject;

/**
 * Rounds the cash given back as change with the total rounding of the terminal type (to 0.05,
 * to units ...), in the decimals of its currency. Change given with another payment mean is only
 * rounded to the currency's decimals.
 */
public class RoundingCalculator {

    private static final int CASH = 1;

    private final IConfiguration configuration;

    @Inject
    public RoundingCalculator(IConfiguration configuration, DaoPaymentMean daoPaymentMean) {
        this.configuration = configuration;
    }

    public BigDecimal getRoundedChange(BigDecimal change, int paymentMeanId, Currency currency) {
        int decimals = currency != null ? currency.decimalCount : 2;
        if (paymentMeanId == CASH)
            return RoundTotalOption.getRoundedAmount(change, decimals, configuration.getPosTypeConfiguration().roundTotal);
        return change.setScale(decimals, RoundingMode.HALF_UP);
    }
}
