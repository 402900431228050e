/*
 * Gathers the values a new cash transaction starts with: shop, terminal id and number, Z number,
 * business date and default currency. It reads these from the configuration and from the cash type
 * DAO, and fails before building anything when the shop or terminal is missing.
 */
package icg.android.database.models.cashTransaction.defaultValuesLoader;

import icg.android.database.models.configuration.ConfigurationException;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cashCount.DaoCashType;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashTransactionDefaultValues;

import java.util.Date;

import javax.inject.Inject;

/**
 * A cash transaction belongs to the shop and terminal configured, to the Z they are in (the next
 * Z number to close) and to the current date as the shop's rupture time counts it.
 */
public class CashTransactionDefaultValuesLoader implements ICashTransactionDefaultValuesLoader {

    private final IConfiguration configuration;
    private final DaoCashType daoCashType;

    @Inject
    public CashTransactionDefaultValuesLoader(IConfiguration configuration, DaoCashType daoCashType) {
        this.configuration = configuration;
        this.daoCashType = daoCashType;
    }

    @Override
    public CashTransactionDefaultValues getDefaultValues() throws ConnectionException, ConfigurationException {
        // Checked first so that the reads below of shopId, posId and posNumber never hit a null
        // shop or terminal.
        if (configuration.getShop() == null || configuration.getPos() == null)
            throw new ConfigurationException("The shop or the terminal is not configured");

        CashTransactionDefaultValues values = new CashTransactionDefaultValues();
        values.shopId = configuration.getShop().shopId;
        values.posId = configuration.getPos().posId;
        values.posNumber = configuration.getPos().posNumber;
        // The Z comes from the DAO's next number for this terminal, so movements join the Z still
        // open.
        values.z = daoCashType.getNextNumber(6, values.posId);
        // Without a shop configuration the device clock's date is used, with no rupture time
        // applied.
        values.date = configuration.getShopConfiguration() == null ? new Date() : configuration.getShopConfiguration().getCurrentDateUsingRuptureTime();
        values.currency = configuration.getDefaultCurrency();
        return values;
    }
}
