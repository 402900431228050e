package icg.android.database.models.cashdro;

import icg.tpv.entities.cashdro.CashdroReport;

import java.math.BigDecimal;
import java.util.List;

public interface OnCashdroStandaloneOperationsEventListener {
    /**
     * The operations made on the cash machines outside the program are kept as cash entries and
     * exits.
     */
    void onCashdroStandaloneOperationsImportFinished();

    void onCashdroException(Exception ex);

    /**
     * The cash a machine holds, counted by its pieces; isSelectedCashdro for the first machine
     * configured. isOk false when the machine could not count.
     */
    default void onCashdroPiecesCounted(BigDecimal total, int cashdroId, boolean isSelectedCashdro, boolean isOk) {
    }

    /**
     * The reports of the cash machines still to be printed.
     */
    default void onCashdroPendingPrintReportsLoaded(List<CashdroReport> reports) {
    }

    default void onCashdroReportsMarkedAsPrinted() {
    }
}
