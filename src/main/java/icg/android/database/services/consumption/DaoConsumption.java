/*
 * Keeps each consumption as serialized Data text in one Consumption row keyed by its id, with a
 * State number for its stage. Storing replaces any earlier row, the state changes go by id alone,
 * and loading deserializes the text only while the row is outstanding.
 */
package icg.android.database.services.consumption;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.consumption.Consumption;

import org.simpleframework.xml.core.Persister;

import java.util.UUID;

import javax.inject.Inject;

/**
 * The consumptions the hub keeps for the terminals of the shop (Consumption), stored as the
 * terminals send them. A consumption is outstanding (0) while a terminal may still take it,
 * saved (1) once one has, and closed (2) when it is done with.
 */
public class DaoConsumption extends DaoBase {

    private static final int OUTSTANDING = 0;
    private static final int SAVED = 1;
    private static final int CLOSED = 2;

    @Inject
    public DaoConsumption() {
    }

    public void insertOutstandingConsumption(Consumption consumption) throws ConnectionException {
        store(consumption, OUTSTANDING);
    }

    /**
     * Writes the row as saved whatever state it had before, closed included.
     */
    public void saveConsumption(Consumption consumption) throws ConnectionException {
        store(consumption, SAVED);
    }

    /**
     * The consumption while it is outstanding, or null.
     */
    public Consumption loadOutstandingConsumption(UUID consumptionId) throws ConnectionException {
        // Only an outstanding row matches, so a saved or closed row, or an unknown id, gives null
        // data and a null result.
        String data = getConnection().getString("SELECT Data FROM Consumption WHERE ConsumptionId = ? AND State = ?")
                .withParameters(consumptionId.toString(), OUTSTANDING).go();
        if (data == null || data.isEmpty())
            return null;
        try {
            // The false argument makes the read non-strict, so elements in the text that
            // Consumption does not map are ignored instead of failing the read.
            return new Persister().read(Consumption.class, data, false);
        } catch (Exception e) {
            // Parse failures are rethrown as ConnectionException, so callers deal with a single
            // exception type.
            throw new ConnectionException(e);
        }
    }

    /**
     * No state check: any row with this id, a closed one too, becomes outstanding again; an
     * unknown id changes nothing.
     */
    public void returnConsumptionToOutstanding(UUID consumptionId) throws ConnectionException {
        getConnection().execute("UPDATE Consumption SET State = ? WHERE ConsumptionId = ?").withParameters(OUTSTANDING, consumptionId.toString()).go();
    }

    public void closeConsumption(UUID consumptionId) throws ConnectionException {
        getConnection().execute("UPDATE Consumption SET State = ? WHERE ConsumptionId = ?").withParameters(CLOSED, consumptionId.toString()).go();
    }

    private void store(Consumption consumption, int state) throws ConnectionException {
        String data;
        try {
            // Serializing comes before the delete, so a serialization failure leaves the existing
            // row untouched.
            data = consumption.serialize();
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
        // Delete then insert acts as an upsert: storing the same id twice leaves one row holding
        // the newer state and data.
        getConnection().execute("DELETE FROM Consumption WHERE ConsumptionId = ?").withParameters(consumption.consumptionId.toString()).go();
        // Each store resets IsSynchronized to false.
        getConnection().execute("INSERT INTO Consumption (ConsumptionId, State, Data, IsSynchronized) VALUES (?,?,?,?)")
                .withParameters(consumption.consumptionId.toString(), state, data, false).go();
    }
}
