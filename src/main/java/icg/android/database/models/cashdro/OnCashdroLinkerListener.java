package icg.android.database.models.cashdro;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.cloud.CashdroDevice;

import java.util.List;

/**
 * Answers of the CashdroLinker, given on a worker thread; failures arrive through onException.
 */
public interface OnCashdroLinkerListener extends OnExceptionListener {

    /** The cash machines of the shop the terminal does not use yet. */
    void onAvailableCashDrosLoaded(List<CashdroDevice> availableDevices);

    /** The cash machines of the terminal were saved. */
    void onPosCashDrosSaved();
}
