package icg.android.kiosk.controller;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashdro.CashdroPaymentManager;
import icg.android.database.models.cashdro.OnCashdroPaymentManagerEventListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.kioskApp.KioskCashdroImporter;
import icg.android.kioskApp.OnKioskCashdroImporterListener;
import icg.android.print.PrintManagement;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashdro.CashDroAlertWarnings;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.document.Document;
import icg.devices.printersabstractionlayer.PrintResult;

import java.math.BigDecimal;
import java.util.List;

/**
 * The cash machine of a self-service kiosk: it runs the payments (and the card loads) of the
 * KioskSaleController on the CashdroPaymentManager, tells the kiosk screen how they go
 * (OnSelfKioskCashdroEvents) and hands the result to the controller. It also runs the importer of
 * the operations made on the machine on its own.
 */
public class KioskCashdroHelper implements OnCashdroPaymentManagerEventListener, OnKioskCashdroImporterListener {

    /** What the kiosk screen shows of a cash machine operation. */
    public interface OnSelfKioskCashdroEvents {

        /**
         * How the operation goes: the amount asked, what was paid, what the machine must still give
         * back, and the machine's previous and current state; restartInactivity when the customer
         * is putting money in.
         */
        void onCashdroPaymentState(ECashdroOperationState operationState, BigDecimal amount, BigDecimal paid, BigDecimal toReturn,
                                   ECashdroDeviceState previousState, ECashdroDeviceState currentState, boolean restartInactivity);

        void onCashdroConnectionLost(String message);

        void onCashdroBusy();

        void onCashdroPaymentOk();

        void onCashdroPaymentCancel();

        /** The receipt of the change the machine could not give was not printed; it may be retried. */
        void onPrintCashdroError(String message);

        /** The machine took the operation and waits for the money. */
        default void onPaymentStarted(long operationId) {
        }
    }

    private final KioskSaleController controller;
    private final CashdroPaymentManager paymentManager;
    private final KioskCashdroImporter importer;
    private final CashdroDevice cashdro;
    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;

    private OnSelfKioskCashdroEvents eventsListener;
    private boolean isUsingFiscalPrinter = false;
    private boolean isCashInOperation = false;
    private BigDecimal currentAmount = BigDecimal.ZERO;
    private BigDecimal lastTotalIn = BigDecimal.ZERO;
    private ECashdroDeviceState lastDeviceState = ECashdroDeviceState.IDLE;
    private Document returnChangeDocument;

    public KioskCashdroHelper(KioskSaleController controller, CashdroPaymentManager paymentManager, KioskCashdroImporter importer, CashdroDevice cashdro,
                              IConfiguration configuration, GlobalAuditManager globalAuditManager) {
        this.controller = controller;
        this.paymentManager = paymentManager;
        this.importer = importer;
        this.cashdro = cashdro;
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;

        this.paymentManager.setCashdro(cashdro);
        this.paymentManager.setOnCashdroPaymentManagerListener(this);
        this.importer.setOnKioskCashdroManagerListener(this);
    }

    public void setCashdroEventsListener(OnSelfKioskCashdroEvents listener) {
        this.eventsListener = listener;
    }

    public void setUsingFiscalPrinter(boolean usingFiscalPrinter) {
        this.isUsingFiscalPrinter = usingFiscalPrinter;
        importer.isUsingFiscalPrinter = usingFiscalPrinter;
    }

    /** The next payment loads a loyalty card instead of paying the sale. */
    public void setCashInOperation(boolean isCashInOperation) {
        this.isCashInOperation = isCashInOperation;
    }

    public boolean operationHasStarted() {
        return paymentManager.operationHasStarted;
    }

    // ------------------------------------------------------------------ payment

    public void startPayment(BigDecimal amount) {
        currentAmount = amount;
        lastTotalIn = BigDecimal.ZERO;
        lastDeviceState = ECashdroDeviceState.IDLE;
        returnChangeDocument = null;
        paymentManager.startPayment(amount);
    }

    public void cancelPayment() {
        if (!paymentManager.cancel())
            globalAuditManager.audit("CASHDRO - CANCEL NOT SENT", "Amount: " + currentAmount);
    }

    /**
     * After a lost connection: the last operation goes on when the machine still has it, otherwise
     * the payment starts again.
     */
    public void retryOldOperation() {
        long operationId = paymentManager.getLastOperationId();
        if (operationId > 0 && paymentManager.checkOldOperation(operationId))
            paymentManager.continueOldOperation(currentAmount, operationId);
        else
            startPayment(currentAmount);
    }

    /** The cash in left for the change the machine could not give, null when there is none. */
    public Document getReturnChangeDocument() {
        return returnChangeDocument;
    }

    /** Prints the receipt of the change the machine could not give. */
    public void printCashdroNotAvailableChange(Document document) {
        if (document == null)
            return;
        new Thread(() -> {
            PrintResult result = PrintManagement.printDocument(controller, document, configuration, false);
            if (!result.isPrintJobOK() && eventsListener != null)
                eventsListener.onPrintCashdroError(MsgCloud.getMessage("ReceiptCantBePrinted") + "\n" + result.getErrorMessage());
        }).start();
    }

    // ------------------------------------------------------------------ importer

    public void startImporter() {
        importer.start();
    }

    public void stopImporter() {
        importer.stop();
    }

    /** The cash transaction imported last was fiscalized. */
    public void continueFiscalizeOpteration() {
        importer.continueWithFiscalizedOperation();
    }

    /**
     * A cash entry (cash type 2) or exit (3) imported from the machine goes to the fiscal printer;
     * the controller continues the import once the printer answered. What the printer cannot
     * register is skipped.
     */
    @Override
    public void onCashTransactionImportedFromCashdro(Document document) {
        FiscalPrinter fiscalPrinter = controller.getFiscalPrinter();
        if (fiscalPrinter != null && controller.getContext() instanceof GuiceActivity) {
            GuiceActivity activity = (GuiceActivity) controller.getContext();
            int cashType = document.getHeader().cashType;
            if ((cashType == 2 && fiscalPrinter.behavior.canRegisterCashIn) || (cashType == 3 && fiscalPrinter.behavior.canRegisterCashOut)) {
                controller.setCashTransactionType(KioskSaleController.CashTransactionType.CASHDRO_IMPORT);
                globalAuditManager.audit(cashType == 2 ? "FISCAL MODULE - CASHIN" : "FISCAL MODULE - CASHOUT", "Imported from cashdro: ", document.getHeader());
                if (cashType == 2)
                    fiscalPrinter.cashIn(activity, document);
                else
                    fiscalPrinter.cashOut(activity, document);
                return;
            }
        }
        importer.continueWithFiscalizedOperation();
    }

    // ------------------------------------------------------------------ OnCashdroPaymentManagerEventListener

    @Override
    public void onPaymentStarted(long operationId) {
        globalAuditManager.audit("CASHDRO - OPERATION STARTED", "OperationId: " + operationId + " Amount: " + currentAmount);
        if (eventsListener != null)
            eventsListener.onPaymentStarted(operationId);
    }

    @Override
    public void onPaymentCurrentState(ECashdroOperationState state, BigDecimal amount, BigDecimal totalIn, BigDecimal totalOut,
                                      ECashdroDeviceState coinBoxState, ECashdroDeviceState billBoxState, boolean canCancel, boolean canContinue) {
        ECashdroDeviceState currentState = isWorking(billBoxState) || !isWorking(coinBoxState) ? billBoxState : coinBoxState;
        BigDecimal paid = totalIn == null ? BigDecimal.ZERO : totalIn;
        BigDecimal toReturn = totalOut == null ? BigDecimal.ZERO : totalOut.abs();
        boolean moneyEntered = paid.compareTo(lastTotalIn) != 0;

        ECashdroDeviceState previousState = lastDeviceState;
        lastDeviceState = currentState;
        lastTotalIn = paid;

        if (eventsListener != null)
            eventsListener.onCashdroPaymentState(state, amount != null ? amount : currentAmount, paid, toReturn, previousState, currentState, moneyEntered);
    }

    private static boolean isWorking(ECashdroDeviceState state) {
        return state == ECashdroDeviceState.ACCEPTING || state == ECashdroDeviceState.PAYING;
    }

    @Override
    public void onPaymentCancelled(long operationId, String reason) {
        globalAuditManager.audit("CASHDRO - OPERATION CANCELED", "OperationId: " + operationId + " " + reason);
        isCashInOperation = false;
        if (eventsListener != null)
            eventsListener.onCashdroPaymentCancel();
    }

    @Override
    public void onPaymentFinalized(long operationId, BigDecimal changeAmount, List<CashdroPaymentSummary> paymentMeans, Document document) {
        if (document != null)
            returnChangeDocument = document;

        CashdroPaymentResponse response = new CashdroPaymentResponse();
        response.cashdroId = cashdro != null ? cashdro.deviceId : 0;
        response.setPaymentSummaryList(paymentMeans);

        boolean isTicketBalancePayment = isCashInOperation;
        isCashInOperation = false;
        controller.finalizeCashdroPayment(response, document, isTicketBalancePayment);
    }

    @Override
    public void onMustPrintNotAvailableChange(Document document) {
        returnChangeDocument = document;
        printCashdroNotAvailableChange(document);
    }

    @Override
    public void onCashdroOutOfService() {
        globalAuditManager.audit("CASHDRO - OUT OF SERVICE", "");
        if (eventsListener != null)
            eventsListener.onCashdroConnectionLost(MsgCloud.getMessage("CashdroOutOfService"));
    }

    @Override
    public void onCashdroConnectionLost(String message) {
        if (eventsListener != null)
            eventsListener.onCashdroConnectionLost(message);
    }

    @Override
    public void onCashdroBusy() {
        if (eventsListener != null)
            eventsListener.onCashdroBusy();
    }

    @Override
    public void onAlertsLoaded(CashDroAlertWarnings warnings) {
        // The kiosk shows no cash machine alerts; they are left for the cash machine screens.
        globalAuditManager.audit("CASHDRO - ALERTS", warnings == null ? "" : warnings.toString());
    }

    @Override
    public void onPosOperationsFinished() {
        globalAuditManager.audit("CASHDRO - POS OPERATIONS FINISHED", "");
    }

    @Override
    public void onNoPermissionsException(String errorCode) {
        if (eventsListener != null)
            eventsListener.onCashdroConnectionLost(MsgCloud.getMessage("NoHavePermission") + " " + errorCode);
    }

    @Override
    public void onException(Exception exception) {
        controller.onException(exception);
    }
}
