package icg.android.database.services.sync;

import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;

import javax.inject.Inject;

/**
 * Access to the synchronization state kept by this terminal: the version (anchor) each
 * synchronized group or set of data was brought up to, in Synchronization (SynchId, Version).
 */
public class DaoSync extends DaoBase {

    @Inject
    public DaoSync() {
    }

    /**
     * The version the data was synchronized up to; 0 when it never was.
     */
    public long getVersion(int synchId) throws ConnectionException {
        return getConnection().getNumber("SELECT Version FROM Synchronization WHERE SynchId = ?", 0)
                .withParameters(synchId).go().longValue();
    }

    public void setVersion(int synchId, long version) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("Version", version);
        if (getConnection().update("Synchronization", values, "SynchId = ?", synchId) == 0) {
            values.put("SynchId", synchId);
            getConnection().insert("Synchronization", values);
        }
    }
}
