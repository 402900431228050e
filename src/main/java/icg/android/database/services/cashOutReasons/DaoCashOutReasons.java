package icg.android.database.services.cashOutReasons;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashOutReason.CashOutReason;

import java.util.List;

import javax.inject.Inject;

/**
 * Access to the reasons money is taken out of a cash box (CashOutReason), with their names in
 * each language (CashOutReasonTranslation).
 */
public class DaoCashOutReasons extends DaoBase {

    @Inject
    public DaoCashOutReasons() {
    }

    /**
     * Every reason, named in the language when it has a name in it, in the order of their names.
     */
    public List<CashOutReason> getCashOutReasons(int languageId) throws ConnectionException {
        return getConnection().<CashOutReason>query("SELECT C.CashOutReasonId, COALESCE(NULLIF(T.Name, ''), C.Name) AS Name FROM CashOutReason C \n" +
                " LEFT JOIN CashOutReasonTranslation T ON (T.CashOutReasonId = C.CashOutReasonId AND T.LanguageId = ?) \n" +
                " ORDER BY 2", rs -> {
            CashOutReason reason = new CashOutReason();
            reason.cashOutReasonId = rs.getInt("CashOutReasonId");
            reason.setName(rs.getString("Name"));
            reason.setNew(false);
            reason.setModified(false);
            return reason;
        }).withParameters(languageId).go();
    }
}
