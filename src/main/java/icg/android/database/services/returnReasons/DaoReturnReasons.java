/*
 * Reads return reasons from the ReturnReason table through the connection DaoBase supplies, either
 * one by id or all of them. Both queries build each ReturnReason from the same two columns in the
 * same way.
 */
package icg.android.database.services.returnReasons;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.returnReason.ReturnReason;

import java.util.List;

import javax.inject.Inject;

/**
 * Reads the reasons a sale can be returned for (ReturnReason).
 */
public class DaoReturnReasons extends DaoBase {

    @Inject
    public DaoReturnReasons() {
    }

    /**
     * The return reason, or null.
     */
    public ReturnReason getReturnReason(int returnReasonId) throws ConnectionException {
        // getEntity maps only the row matching the bound id. The id goes in as a parameter rather
        // than being concatenated into the SQL.
        return getConnection().getEntity("SELECT ReturnReasonId, Name FROM ReturnReason WHERE ReturnReasonId = ?", rs -> {
            ReturnReason reason = new ReturnReason();
            reason.returnReasonId = rs.getInt("ReturnReasonId");
            reason.setName(rs.getString("Name"));
            return reason;
        }).withParameters(returnReasonId).go();
    }

    /**
     * Every return reason, in the order of their names.
     */
    public List<ReturnReason> getReturnReasons() throws ConnectionException {
        // This mapper repeats the one in getReturnReason. A column added to one select and mapper
        // must be added to the other too, or the two methods return differently filled reasons.
        return getConnection().<ReturnReason>query("SELECT ReturnReasonId, Name FROM ReturnReason ORDER BY Name", rs -> {
            ReturnReason reason = new ReturnReason();
            reason.returnReasonId = rs.getInt("ReturnReasonId");
            reason.setName(rs.getString("Name"));
            return reason;
        }).go();
    }
}
