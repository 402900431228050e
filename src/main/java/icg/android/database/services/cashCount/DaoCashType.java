package icg.android.database.services.cashCount;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

import javax.inject.Inject;

/**
 * The cash counters of each terminal: one row per PosId and CashType holding the number of the
 * last cash count of that type (6 for the Z counts). The next number is that one plus one.
 */
public class DaoCashType extends DaoBase {

    @Inject
    public DaoCashType() {
    }

    /**
     * The number the next cash count of this type on this terminal takes; 1 when none was made.
     */
    public int getNextNumber(int cashType, int posId) throws ConnectionException {
        Number number = getConnection().getNumber("SELECT Number FROM CashCounters WHERE PosId = ? AND CashType = ?", 0)
                .withParameters(posId, cashType).go();
        return (number == null ? 0 : number.intValue()) + 1;
    }

    /**
     * Stores number as the last cash count of this type on this terminal.
     */
    public void updateInsertCashCounters(int cashType, int posId, int number) throws ConnectionException {
        updateInsertCashCounters(getConnection(), cashType, posId, number);
    }

    /**
     * As above, on the given connection, so the change joins the transaction open on it.
     */
    public void updateInsertCashCounters(DatabaseConnection connection, int cashType, int posId, int number) throws ConnectionException {
        Number count = connection.getNumber("SELECT COUNT(*) FROM CashCounters WHERE PosId = ? AND CashType = ?", 0)
                .withParameters(posId, cashType).go();

        if (count != null && count.intValue() > 0)
            connection.execute("UPDATE CashCounters SET Number = ? WHERE PosId = ? AND CashType = ?").withParameters(number, posId, cashType).go();
        else
            connection.execute("INSERT INTO CashCounters (PosId, CashType, Number) VALUES (?, ?, ?)").withParameters(posId, cashType, number).go();
    }
}
