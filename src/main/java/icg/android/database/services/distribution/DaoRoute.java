package icg.android.database.services.distribution;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.distribution.RouteHistoricalRecord;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Keeps the records of the distribution routes made (RouteHistorical), as the cloud and this
 * terminal exchange them; the ones not synchronized yet are sent with the next synchronization.
 */
public class DaoRoute extends DaoBase {

    @Inject
    public DaoRoute() {
    }

    public void insertHistoricalRecord(RouteHistoricalRecord record, boolean isSynchronized) throws ConnectionException {
        String data;
        try {
            data = record.serialize();
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
        getConnection().execute("INSERT INTO RouteHistorical (RecordId, Data, IsSynchronized) VALUES (?,?,?)")
                .withParameters(UUID.randomUUID().toString(), data, isSynchronized).go();
    }
}
