package icg.android.database.services.cancellationReasons;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cancellationReason.CancellationReason;

import java.util.List;

import javax.inject.Inject;

/**
 * Access to the reasons a sale or a line is cancelled (CancellationReason).
 */
public class DaoCancellationReasons extends DaoBase {

    @Inject
    public DaoCancellationReasons() {
    }

    /**
     * The reasons of this terminal's shop (the only ones the synchronization brings), by name.
     */
    public List<CancellationReason> getCancellationReasons() throws ConnectionException {
        return getConnection().query("SELECT CancellationReasonId, Name FROM CancellationReason ORDER BY Name", rs -> {
            CancellationReason reason = new CancellationReason();
            reason.cancellationReasonId = rs.getInt("CancellationReasonId");
            reason.setName(rs.getString("Name"));
            return reason;
        }).go();
    }
}
