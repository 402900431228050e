/*
 * Supplies a new cash transaction's starting values; either exception lets the caller stop before
 * building the document.
 */
package icg.android.database.models.cashTransaction.defaultValuesLoader;

import icg.android.database.models.configuration.ConfigurationException;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashTransactionDefaultValues;

public interface ICashTransactionDefaultValuesLoader {
    CashTransactionDefaultValues getDefaultValues() throws ConnectionException, ConfigurationException;
}
