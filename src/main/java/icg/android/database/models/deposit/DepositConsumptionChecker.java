package icg.android.database.models.deposit;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.consumption.DaoConsumption;

import javax.inject.Inject;

/**
 * Checks the consumptions that the deposits (returnable containers) sold generate, against the
 * ones kept by the hub, when a deposit is given back.
 */
public class DepositConsumptionChecker {

    private final IConfiguration configuration;
    private final DaoConsumption daoConsumption;

    @Inject
    public DepositConsumptionChecker(IConfiguration configuration, DaoConsumption daoConsumption) {
        this.configuration = configuration;
        this.daoConsumption = daoConsumption;
    }
}
