package icg.android.database.services.cashdrawer;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

import java.sql.Timestamp;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Records each opening of the cash drawer (CashdrawerControl): terminal, seller, time, Z it
 * falls in and why it was opened (1 sale, 2 opening balance, 3 cash count, 7 return, 8 from the
 * hardware setup ...). The records are sent to the cloud by the synchronization.
 */
public class DaoCashdrawerControl extends DaoBase {

    @Inject
    public DaoCashdrawerControl() {
    }

    public void registerCashdrawerOpening(int posId, int sellerId, boolean isOpening, int z, int reason) throws ConnectionException {
        getConnection().execute("INSERT INTO CashdrawerControl (CashdrawerControlId, PosId, SellerId, Date, IsOpening, Z, Reason, IsSynchronized) VALUES (?,?,?,?,?,?,?,?)")
                .withParameters(UUID.randomUUID().toString(), posId, sellerId, new Timestamp(System.currentTimeMillis()), isOpening, z, reason, false).go();
    }
}
