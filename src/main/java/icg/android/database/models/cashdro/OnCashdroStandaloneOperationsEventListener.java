package icg.android.database.models.cashdro;

import java.math.BigDecimal;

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
}
