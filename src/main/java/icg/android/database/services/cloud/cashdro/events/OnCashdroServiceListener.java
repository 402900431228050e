/*
 * Callback contract for CashdroService. Every method has a default body, including those inherited
 * from OnServiceErrorListener, since the service instantiates it as an empty anonymous class.
 * Implementers override only the events they need. Results whose failure is not routed through the
 * error callbacks carry a boolean success flag instead.
 */
package icg.android.database.services.cloud.cashdro.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.cashdro.CashDroAlert;
import icg.tpv.entities.cashdro.CashdroCurrency;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cashdro.CashdroReport;

import java.math.BigDecimal;
import java.util.List;

@SuppressWarnings("unused")
public interface OnCashdroServiceListener extends OnServiceErrorListener {
    default void onLoginOk() {
    }

    default void onCurrenciesLoaded(List<CashdroCurrency> currencies) {}
    /**
     * The first argument is a single amount for the main currency; it is null whenever success is
     * false, and deviceId identifies which device answered.
     */
    default void onPiecesCurrencyLoaded(BigDecimal totalAmount, int deviceId, boolean success) {}
    default void onOperationStarted(long operationId) {}
    default void onOperationAcknowledged(long operationId) {}
    default void onOperationAnswer(CashdroOperationResponse operationResponse) {}

    default void onAlertsLoaded(List<CashDroAlert> alertList) {}
    /**
     * successful is the remote's own result; exceptions arrive through the error callbacks
     * instead.
     */
    default void onOperationFinished(long operationId, boolean successful) {}
    default void onPosOperationsFinished(String POSId) {}
    /**
     * Receives the detailed message of a UserNotHavePermissions error.
     */
    default void onNoPermissionsException(String message) {}
    /**
     * Fired for an OperationNotEnqueued error and carries no detail.
     */
    default void onCashdroBusy() {}

    //------------------------------------------------------
    // Standalone operations
    //------------------------------------------------------
    default void onPendingOperationsLoaded(List<CashdroOperationResponse> operationList) {}
    /**
     * successful is false for any exception, with no error callback fired.
     */
    default void onOperationMarkedAsImported(long operationId, boolean successful) {}

    //------------------------------------------------------
    // Print reports
    //------------------------------------------------------
    default void onPendingPrintReportsLoaded(List<CashdroReport> reportList) {}
    /**
     * As with imports, any failure arrives only as a false flag.
     */
    default void onReportMarkedAsPrinted(long reportId, boolean successful) {}

}
