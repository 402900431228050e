package icg.android.database.services.cancellationReasons;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the reasons a sale or a line is cancelled (CancellationReason).
 */
public class DaoCancellationReasons extends DaoBase {

    @Inject
    public DaoCancellationReasons() {
    }
}
