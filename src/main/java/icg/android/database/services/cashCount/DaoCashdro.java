package icg.android.database.services.cashCount;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

import javax.inject.Inject;

/**
 * The operations started on the cash machines (CashdroOperation) that the machines still hold:
 * they are kept until the machine confirms they were taken in, so none is lost if the terminal
 * stops halfway.
 */
public class DaoCashdro extends DaoBase {

    @Inject
    public DaoCashdro() {
    }

    /**
     * True when the operation of that machine is not stored yet.
     */
    public boolean getOpenOperationNotExists(int deviceId, long operationId) throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM CashdroOperation WHERE DeviceId = ? AND OperationId = ?", 0)
                .withParameters(deviceId, operationId).go();
        return count == null || count.intValue() == 0;
    }

    public void insertOpenOperation(int deviceId, long operationId) throws ConnectionException {
        getConnection().execute("INSERT INTO CashdroOperation (DeviceId, OperationId, IsImported) VALUES (?,?,?)").withParameters(deviceId, operationId, false).go();
    }

    /**
     * Marks that the machine has not yet confirmed the operation as taken in.
     */
    public void markCashDroOperationAsNotImported(long operationId) throws ConnectionException {
        getConnection().execute("UPDATE CashdroOperation SET IsImported = ? WHERE OperationId = ?").withParameters(false, operationId).go();
    }

    public void deleteCashDroOperation(long operationId) throws ConnectionException {
        getConnection().execute("DELETE FROM CashdroOperation WHERE OperationId = ?").withParameters(operationId).go();
    }
}
