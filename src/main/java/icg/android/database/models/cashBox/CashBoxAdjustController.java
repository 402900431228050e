package icg.android.database.models.cashBox;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.currency.DaoCurrency;

import javax.inject.Inject;

/**
 * Adjusts the cash box: the cash of each currency in the drawer against the cash expected, as
 * the user in session.
 */
public class CashBoxAdjustController {

    private final IConfiguration configuration;
    private final DaoCurrency daoCurrency;
    private final User user;

    @Inject
    public CashBoxAdjustController(IConfiguration configuration, DaoCurrency daoCurrency, User user) {
        this.configuration = configuration;
        this.daoCurrency = daoCurrency;
        this.user = user;
    }
}
