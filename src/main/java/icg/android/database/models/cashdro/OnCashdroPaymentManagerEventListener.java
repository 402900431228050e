package icg.android.database.models.cashdro;

import icg.tpv.entities.cashdro.CashDroAlertWarnings;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.document.Document;

import java.math.BigDecimal;
import java.util.List;

/**
 * Events of the CashdroPaymentManager while a payment (or a cash-out) runs on a cash machine. They
 * arrive on the manager's threads.
 */
public interface OnCashdroPaymentManagerEventListener {

    void onPaymentStarted(long operationId);

    /**
     * How the operation goes: what the machine was asked for, what it took in and gave out, its
     * coin and bill modules, and whether it may still be cancelled or continued.
     */
    void onPaymentCurrentState(ECashdroOperationState state, BigDecimal amount, BigDecimal totalIn, BigDecimal totalOut,
                               ECashdroDeviceState coinBoxState, ECashdroDeviceState billBoxState, boolean canCancel, boolean canContinue);

    void onPaymentCancelled(long operationId, String reason);

    /**
     * The operation ended: the change given, what was paid with which payment mean, and the cash
     * transaction it left (null when none).
     */
    void onPaymentFinalized(long operationId, BigDecimal changeAmount, List<CashdroPaymentSummary> paymentMeans, Document document);

    /**
     * The machine could not give the whole change; the cash-in left for it may be printed.
     */
    void onMustPrintNotAvailableChange(Document document);

    void onCashdroOutOfService();

    void onCashdroConnectionLost(String message);

    void onCashdroBusy();

    void onAlertsLoaded(CashDroAlertWarnings warnings);

    void onPosOperationsFinished();

    void onNoPermissionsException(String errorCode);

    void onException(Exception exception);
}
