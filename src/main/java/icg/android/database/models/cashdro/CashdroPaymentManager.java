/*
 * Runs payment, cash-in and cash-out operations on a cash-handling device and turns its answers
 * into events for one registered listener. A start method checks configuration and amount, sets
 * the per-operation flags and calls a service that is created on first use. The service then calls
 * back here in order: onOperationStarted acknowledges, onOperationAcknowledged stores the id and
 * schedules a poll on the timer, and onOperationAnswer handles each poll result and schedules the
 * next one until the operation ends. When it ends, change is worked out, rounding and change not
 * returned are saved as cash transactions, and the result goes to the listener. cancel and
 * closeAndContinue record what was asked in paymentState, and onOperationFinished resolves it, so
 * the flags are shared by callers, service callbacks and the timer thread.
 */
package icg.android.database.models.cashdro;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.cashTransaction.defaultValuesLoader.ICashTransactionDefaultValuesLoader;
import icg.android.database.models.configuration.ConfigurationException;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.cloud.cashdro.CashdroService;
import icg.android.database.services.cloud.cashdro.events.OnCashdroServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.seller.DaoSeller;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashTransactionDefaultValues;
import icg.tpv.entities.cashdro.CashDroAlert;
import icg.tpv.entities.cashdro.CashDroAlertWarnings;
import icg.tpv.entities.cashdro.CashdroOperationDevice;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cashdro.ECashdroDevice;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Handles the communication with Cashdro for a payment operation.
 * Listens to the Cashdro service results and sends data to whoever is listening to this class.
 */

public class CashdroPaymentManager implements OnCashdroServiceListener {

    /**
     * Selects the alias and document kind in newCashTransaction: AMOUNT_NOT_RETURNED and
     * CASH_IN_ROUNDING give kind 6, CASH_OUT_ROUNDING gives kind 7.
     */
    public enum CashTransactionType {AMOUNT_NOT_RETURNED, CASH_IN_ROUNDING, CASH_OUT_ROUNDING}
    /**
     * The value is set by every start method except startPayment, which uses PAYMENT. Only CASH_IN
     * is read back, in closeAndContinue, where it allows a continue even when canCancel is false.
     */
    private enum CashDroOperation {NONE, CASH_IN, CASH_OUT, PAYMENT, CASH_IN_BY_AMOUNT}

    /**
     * Read by getService when the service is first created, and for deviceId in newCashTransaction
     * and the open-operation records. The service keeps the device it was built with, so changing
     * this after the first getService call does not move it to another device.
     */
    private CashdroDevice cashdro;
    /**
     * Expected total of the operation, signed: positive for payments, negative for cash-outs
     * (startCashOut stores the negated value). It feeds the change calculation in
     * onOperationAnswer and is reported with every state update.
     */
    private BigDecimal amount = BigDecimal.ZERO;

    /**
     * Passed to the listener with each state update. cancel() checks it before sending a cancel,
     * and closeAndContinue() checks it before sending a continue.
     */
    private volatile boolean canCancel = true;
    private volatile boolean canContinue = true;

    /**
     * Set by onOperationAcknowledged or continueOldOperation and read by the polling task when it
     * runs. While it is 0, cancel() refuses, because there is no operation.
     */
    private long operationId;
    private OnCashdroPaymentManagerEventListener listener;

    /**
     * True from startPayment until onOperationStarted arrives. If a cancel is accepted while it is
     * still true, onOperationFinished reports the cancellation itself.
     */
    private volatile boolean isOperationOnQueue = false;
    /**
     * Becomes true once a cancel or continue is accepted. After that, NOT_FOUND and ENQUEUED
     * answers are reported as cancellations, and further cancels and the overpayment auto-finalize
     * are blocked.
     */
    private boolean isFinished = false;
    /**
     * Tells an accepted continue apart from an accepted cancel, so payments that arrive after a
     * continue are not audited as unexpected.
     */
    private boolean isFinisheBecauseContinue = false;
    /**
     * Set when onOperationAnswer finalizes an overpaid payment itself. Once set, cancel() refuses
     * to send anything for that operation.
     */
    private boolean operationAutoFinalized = false;

    private enum PaymentState {NONE, PAY, CANCEL, CONTINUE}
    /**
     * Holds the finish request that is waiting for an answer. cancel and closeAndContinue set
     * CANCEL or CONTINUE, and onOperationFinished reads it and puts it back to NONE.
     */
    private PaymentState paymentState = PaymentState.NONE;

    private CashDroOperation currentOperation = CashDroOperation.NONE;
    /**
     * When true, a payment in which more cash was inserted than the total is finalized locally
     * once the devices stop accepting cash, without waiting for the device to finalize.
     */
    public boolean finishOperationWhenOverpayment = true;
    /**
     * Once true, onOperationStarted stops acknowledging operations. Only onOperationAcknowledged
     * sets it here; it is public, so callers can clear it.
     */
    public boolean operationHasStarted = false;

    private final IConfiguration configuration;
    private final DaoCurrency daoCurrency;
    private final ICashTransactionDefaultValuesLoader defaultValuesLoader;
    private final DaoSeller daoSeller;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCashTransaction daoCashTransaction;
    private final DaoCashdro daoCashdro;
    private final User user;
    private final GlobalAuditManager globalAuditManager;
    private final CashCountBuilder cashCountBuilder;

    private final String posId;
    /**
     * Built lazily by getService; null until the first call that needs the device.
     */
    private CashdroService service;
    /**
     * Daemon timer, so pending polls do not keep the process alive. One thread runs every
     * AskOperationTimerTask, one after another.
     */
    private final Timer timer;

    @Inject
    public CashdroPaymentManager(IConfiguration configuration, DaoCurrency daoCurrency,
                                 ICashTransactionDefaultValuesLoader defaultValuesLoader,
                                 User user,
                                 DaoSeller daoSeller,
                                 DaoPaymentMean daoPaymentMean,
                                 DaoCashTransaction daoCashTransaction,
                                 DaoCashdro daoCashdro,
                                 GlobalAuditManager globalAuditManager, CashCountBuilder cashCountBuilder) {
        this.configuration = configuration;
        this.daoCurrency = daoCurrency;
        this.defaultValuesLoader = defaultValuesLoader;
        this.daoSeller = daoSeller;
        this.daoPaymentMean = daoPaymentMean;
        this.daoCashTransaction = daoCashTransaction;
        this.daoCashdro = daoCashdro;
        this.user = user;
        this.globalAuditManager = globalAuditManager;
        this.cashCountBuilder = cashCountBuilder;
        // The POS number is turned into text once here and sent with every start request.
        this.posId = Integer.toString(configuration.getPos().posNumber);

        service = null;

        timer = new Timer(true);
    }

    //region Service instance management

    public long getLastOperationId(){
        // The id stays set after the operation ends, until a new acknowledgement or
        // continueOldOperation replaces it.
        return operationId;
    }

    /**
     * The service is built from the cashdro field as set by setCashdro, not from the fallback in
     * getCashdro(). It gets the default currency and the currency map keyed by ISO code.
     * Registering this object as the service's listener is what routes all the on* callbacks below
     * back here.
     */
    private CashdroService getService() throws ConnectionException {
        if (service == null) {
            service = new CashdroService(cashdro, configuration.getDefaultCurrency(),
                    daoCurrency.getCurrenciesMapByIsoCode());
            service.setOnCashdroServiceListener(this);
        }

        return service;
    }

    /**
     * Sets an event listener to receive all the events sent by the Cashdro manager events.
     *
     * @param listener An OnCashdroPaymentManagerEventListener based class.
     */
    public void setOnCashdroPaymentManagerListener(OnCashdroPaymentManagerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Set a Cashdro model in order to be used within a payment operation.
     * @param cashdro The Cashdro with a configured IP to be used for the payments.
     */
    public void setCashdro(CashdroDevice cashdro){
        this.cashdro = cashdro;
    }

    /**
     * Gets the actual CashdroDevice to be used in the operations.
     * If none was set, the first configured device is returned.
     * @return A CashdroDevice instance. Null if there is no actual cashdro
     */
    public CashdroDevice getCashdro(){
        // An explicitly set device always takes priority over the configured list.
        if (cashdro != null) return cashdro;

        // Falls back to the first configured entry, looked up again by its deviceId; an empty list
        // gives null. The result is not stored in the cashdro field.
        if (!configuration.getCashdroConfiguration().getList().isEmpty()){
            int deviceId = configuration.getCashdroConfiguration().getList().get(0).deviceId;
            return configuration.getCashdroConfiguration().getCashdro(deviceId);
        }else{
            return null;
        }
    }
    //endregion

    //region Actions to start, continue and cancel Cashdro operations

    /**
     * Starts a new Cashdro payment operation. This method starts asynchronously but the caller
     * can keep tracking what's going on by registering the event listener.
     *
     * @param amount   The amount to be paid. If the amount is negative the payment will be a CASHOUT
     */
    public void startPayment(BigDecimal amount){
        // A disabled configuration, or a null or zero amount, is reported through sendException,
        // and the method returns before any operation state changes. The sign selects the request:
        // 12.50 calls startPayment(12.50), while -5 calls startCashOut(5) and this.amount stays
        // -5.
        try {
            //We have to set this variable each time a new operation is sent.
            isFinished = false;
            operationAutoFinalized = false;
            if (!configuration.getCashdroConfiguration().isActive()) {
                sendException(new Exception(MsgCloud.getMessage("CashdroNotConfigured")));
                return;
            }
            if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0) {
                sendException(new Exception(MsgCloud.getMessage("IncorrectAmount")));
                return;
            }
            // Marks the request as waiting in the device queue; onOperationStarted clears it.
            isOperationOnQueue = true;
            currentOperation = CashDroOperation.PAYMENT;

            this.amount = amount;

            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                getService().startPayment(amount, posId, user.getSellerName());
            } else {
                getService().startCashOut(amount.negate(), posId, user.getSellerName());
            }
        }catch (Exception e){
            sendException(e);
        }

    }

    /**
     * Each new cash-in or cash-out starts with nothing finished from the operation before.
     */
    private void resetFinishedFlags() {
        isFinished = false;
        isFinisheBecauseContinue = false;
        operationAutoFinalized = false;
    }

    /**
     * Start a new operation of CashIn.
     *
     * @param canCancel true if the menu allow to show the cancel button.
     */
    public void startCashIn(boolean canCancel) {
        // Also sets canContinue back to true, which is reported with each state update.
        try {
            resetFinishedFlags();
            if (!configuration.getCashdroConfiguration().isActive()) {
                sendException(new Exception(MsgCloud.getMessage("CashdroNotConfigured")));
                return;
            }
            this.canCancel = canCancel;
            canContinue = true;

            currentOperation = CashDroOperation.CASH_IN;
            getService().startCashIn(posId, user.getSellerName());
        }catch (Exception e){
            sendException(e);
        }
    }

    /**
     * The parameter user shadows the field. The seller name comes from this.user, and user and
     * password are the credentials passed on to the service.
     */
    public void startCashInWithCredentials(boolean canCancel, String user, String password) {
        try {
            if (!configuration.getCashdroConfiguration().isActive()) {
                sendException(new Exception(MsgCloud.getMessage("CashdroNotConfigured")));
                return;
            }
            this.canCancel = canCancel;
            canContinue = true;

            resetFinishedFlags();
            currentOperation = CashDroOperation.CASH_IN;
            getService().startCashInWithCredentials(posId, this.user.getSellerName(), user, password);
        }catch (Exception e){
            sendException(e);
        }
    }

    /**
     * The amount is passed straight to the service. It is neither checked nor stored in
     * this.amount.
     */
    public void startCashInByAmount(boolean canCancel, BigDecimal amount) {
        try {
            if (!configuration.getCashdroConfiguration().isActive()) {
                sendException(new Exception(MsgCloud.getMessage("CashdroNotConfigured")));
                return;
            }
            resetFinishedFlags();
            currentOperation = CashDroOperation.CASH_IN_BY_AMOUNT;
            this.canCancel = canCancel;
            canContinue = true;
            getService().startCashInByAmount(amount, posId, user.getSellerName());
        }catch (Exception e){
            sendException(e);
        }
    }

    /**
     * Same as startCashInByAmount, but the credentials are forwarded. The seller name comes from
     * the user field, because the parameter named user shadows it.
     */
    public void startCashInByAmountWithCredentials(boolean canCancel, BigDecimal amount, String user, String password) {
        try {
            if (!configuration.getCashdroConfiguration().isActive()) {
                sendException(new Exception(MsgCloud.getMessage("CashdroNotConfigured")));
                return;
            }
            resetFinishedFlags();
            currentOperation = CashDroOperation.CASH_IN_BY_AMOUNT;
            this.canCancel = canCancel;
            canContinue = true;
            getService().startCashInByAmountWithCredentials(amount, posId, this.user.getSellerName(), user, password);
        }catch (Exception e){
            sendException(e);
        }
    }

    /**
     * Start a new operation of CashOut.
     *
     * @param amount Amount in positive value to make a cashOut (in local Currency)
     */
    public void startCashOut(BigDecimal amount) {
        // Takes a positive amount. It stores the negated value, so 20 is sent to the device as 20
        // and kept here as -20 for the change calculation.
        try {
            if (!configuration.getCashdroConfiguration().isActive()) {
                sendException(new Exception(MsgCloud.getMessage("CashdroNotConfigured")));
                return;
            }
            if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0) {
                sendException(new Exception(MsgCloud.getMessage("IncorrectAmount")));
                return;
            }
            resetFinishedFlags();
            currentOperation = CashDroOperation.CASH_OUT;
            this.amount = amount.negate();
            getService().startCashOut(amount, posId, user.getSellerName());
        }catch (Exception e){
            sendException(e);
        }
    }

    /**
     * Same checks and state as startCashOut, with credentials added. The parameter user shadows
     * the field, so the seller name is read from this.user.
     */
    public void startCashOutWithCredentials(BigDecimal amount, String user, String password) {
        try {
            if (!configuration.getCashdroConfiguration().isActive()) {
                sendException(new Exception(MsgCloud.getMessage("CashdroNotConfigured")));
                return;
            }
            if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0) {
                sendException(new Exception(MsgCloud.getMessage("IncorrectAmount")));
                return;
            }
            resetFinishedFlags();
            currentOperation = CashDroOperation.CASH_OUT;
            this.amount = amount.negate();

            getService().startCashOutWithCredentials(amount, posId, this.user.getSellerName(), user, password);
        }catch (Exception e){
            sendException(e);
        }
    }

    /**
     * This method is intended to be called when the device restarts and we have an operation in
     * the Cashdro which is not finished.
     * @param operationId Operation id to be control.
     */
    public boolean checkOldOperation(long operationId){
        // Queries the device synchronously and returns true only when the operation must be
        // resumed. For example, totalIn 10 with totalOut -3 sums to 7, so the result is true.
        // totalIn 10 with totalOut -10 sums to 0, so it is audited as cancelled and the result is
        // false. totalIn 5 with changeNotReturned 5 also gives false.
        try {
            CashdroOperationResponse response = getService().askOperationSync(operationId);

            // No response, or an error response, is treated as the device being out of service.
            if (response == null || response.withError) {
                if (listener != null) listener.onCashdroOutOfService();
                return false;
            }

            switch (response.state) {
                case NOT_FOUND:
                    globalAuditManager.audit("CASHDRO - OPERATION QUERY", "Operation not found " + operationId);
                    return false;
                case ENQUEUED:
                    globalAuditManager.audit("CASHDRO - OPERATION QUERY", "Operation enqueued " + operationId);
                    return false;
                case EXECUTING:
                    globalAuditManager.audit("CASHDRO - OPERATION QUERY", "Operation executing " + operationId);
                    // A running operation is reported to the listener immediately, so it can show
                    // the current totals.
                    sendCurrentState(response);
                    return true;
                case FINALIZED:
                    if ( response.getTotalIn().compareTo(BigDecimal.ZERO) > 0) {
                        // totalOut is negative, so in and out cancel each other out when the
                        // operation returned everything. The 0.0001 tolerance absorbs double
                        // precision error.
                        double inOut = + response.getTotalIn().add(response.getTotalOut()).doubleValue();
                        if ( (response.getChangeNotReturned().compareTo(BigDecimal.ZERO) > 0) && response.getTotalIn().equals( response.getChangeNotReturned())){
                            globalAuditManager.audit("CASHDRO - OPERATION QUERY", "Operation canceled and finalized (Change not returned)  id:" + operationId);
                            return false;

                        } else if ( Math.abs(inOut) > 0.0001d){
                            globalAuditManager.audit("CASHDRO - OPERATION QUERY", "Operation finalized (IN <> OUT) " + operationId);
                            sendCurrentState(response);
                            return true;

                        }else{
                            globalAuditManager.audit("CASHDRO - OPERATION QUERY","Operation Canceled (IN = OUT) " + operationId);
                        }
                    }else{
                        globalAuditManager.audit("CASHDRO - OPERATION QUERY","Operation Canceled (IN = 0) " + operationId);
                    }
                    return false;

                default: return false;
            }
        }catch (Exception e) {
            // Query failures are audited and sent to the listener, and the method falls through to
            // return false.
            globalAuditManager.audit("CASHDRO - OPERATION QUERY","Exception during ask operation:  " + e.getMessage());
            sendException(e);
        }

        return false;
    }

    /**
     * This method is intended to be called when the device restarts and we have an operation in
     * the Cashdro which is not finished. Sets the operation id and totals and asks for the actual
     * state of the operation asynchronously.
     *
     * @param amount Amount to check against the final value
     * @param operationId Operation id to be continued with
     */
    public void continueOldOperation(BigDecimal amount, long operationId){
        // Unlike a new operation, this skips the acknowledge step. The answer arrives in
        // onOperationAnswer, which keeps polling from there.
        try {
            this.amount = amount;
            this.operationId = operationId;
            getService().askOperation(operationId);
        }catch (Exception e){
            sendException(e);
        }
    }

    //endregion

    //region OnCashdroServiceListener implementation

    @Override
    public void onOperationStarted(long operationId) {
        try {
            // Clearing the queue flag here means an accepted cancel is reported by the polling
            // path instead of by onOperationFinished.
            isOperationOnQueue = false;
            if (!operationHasStarted){
                getService().acknowledgeOperation(operationId);
            }
        }catch (Exception e){
            sendException(e);
        }
    }

    @Override
    public void onOperationAcknowledged(long operationId) {
        // The stored id is the one later polls, cancels and imports use. The first poll waits 500
        // ms, and each answer schedules the next one.
        operationHasStarted = true;
        this.operationId = operationId;
        //Asking for the first time may have to wait a little bit
        timer.schedule(new AskOperationTimerTask(), 500);
        sendPaymentStarted(operationId);
    }

    @Override
    public void onNoPermissionsException( String errorCode) {
        sendNoPermissionsException(errorCode);
    }

    @Override
    public void onOperationAnswer(CashdroOperationResponse response) {
        // Each answer takes exactly one branch. Polling continues only in the default branch and
        // in the overpayment branch when bills are not yet accepted. A device error, FINALIZED,
        // NOT_FOUND, or ENQUEUED after a finish stops polling until continueAskOperation is
        // called. The current state is sent to the listener after every branch.
        try {
            Document doc;
            if (response.withError){
                globalAuditManager.audit("CASHDRO - OUT OF SERVICE", "");
                if (listener != null) listener.onCashdroOutOfService();

            }else if (response.state == ECashdroOperationState.FINALIZED){


                // Change is amount + rounding - (totalIn + totalOut). For example, amount 7.30,
                // totalIn 10 and totalOut -2.70 give 0. If only 2 was returned, totalOut is -2 and
                // the result is -0.70, money kept beyond the amount.
                BigDecimal changeAmount = amount.add(response.getRounding()).subtract(response.getTotalIn().add(response.getTotalOut()));

                // Reduces to: totalIn equals changeNotReturned and they are not both zero, meaning
                // every coin taken in was held back as missing change. compareTo ignores scale,
                // so 5.0 and 5.00 match here.
                boolean cancelledWitoutPayment =
                        !((response.getTotalIn().compareTo(BigDecimal.ZERO) == 0 && (response.getChangeNotReturned().compareTo(BigDecimal.ZERO) == 0) || response.getTotalIn().compareTo(response.getChangeNotReturned()) != 0));

                globalAuditManager.audit("CASHDRO - OPERATION FINALIZED","Total IN : " +  DecimalUtils.getAmountAsString(response.getTotalIn(), 2) +
                        " Total OUT: " +  DecimalUtils.getAmountAsString(response.getTotalOut(), 2) +
                        " Change not returned: " +  DecimalUtils.getAmountAsString(response.getChangeNotReturned(), 2));

                // The helper converts the response into summaries; the first entry is the one that
                // rounding and missing change adjust below.
                List<CashdroPaymentSummary> resultPayments = CashdroHelper.getPaymentMeans(response, configuration.getDefaultCurrency());

                // A non-zero rounding changes the first summary's amount and saves a rounding cash
                // transaction before the result is sent.
                if (response.getRounding().compareTo(BigDecimal.ZERO) != 0){
                    handleCashdroRounding(resultPayments, response);
                }

                // Missing change is taken off the first summary's change, and changeAmount is set
                // to zero. The same amount is saved as a flagged cash-in, the cash count is
                // rebuilt, and the listener gets the document so it can be printed.
                if (response.getChangeNotReturned().compareTo(BigDecimal.ZERO) != 0) {
                    String msgPayment = " Total IN: " + DecimalUtils.getAmountAsString(response.getTotalIn(), 2);
                    String msgChange = " Missing change: " + DecimalUtils.getAmountAsString(response.getChangeNotReturned(), 2);
                    globalAuditManager.audit("CASHDRO - CHANGE NOT AVAILABLE", msgPayment + msgChange + " Creating CASH IN...");

                    CashdroPaymentSummary payment = resultPayments.get(0);
                    payment.setChange(payment.getChange().subtract(response.getChangeNotReturned()));
                    changeAmount = BigDecimal.ZERO;

                    doc = newCashTransaction(response.getChangeNotReturned(), CashTransactionType.AMOUNT_NOT_RETURNED);
                    doc.isCashdroNotAvailableChange = true;
                    daoCashTransaction.saveNewCashIn(doc, 2, configuration.getPos().cashBoxId);
                    cashCountBuilder.execute();

                    if (listener != null) listener.onMustPrintNotAvailableChange(doc);
                }else{
                    doc = null;
                }

                // The operation is marked locally first, then on the device.
                // onOperationMarkedAsImported deletes the local record when the device asks for
                // that.
                daoCashdro.markCashDroOperationAsNotImported(operationId);
                getService().markOperationAsImported(operationId);

                // When every coin taken in was held back, the listener receives an empty payment
                // list and zero change.
                if (cancelledWitoutPayment) {
                    //Cancel sent but cash was not returned. Show a message informing the situation
                    globalAuditManager.audit("CASHDRO - PROBLEM", "Operation is canceled and cash is not returned");
                    resultPayments.clear();
                    sendPaymentFinalized(operationId, BigDecimal.ZERO, resultPayments, doc);
                }else{
                    // This only adds an audit entry; the payments are still passed on below.
                    if (isFinished && !resultPayments.isEmpty() && !isFinisheBecauseContinue) {
                        //Cashdro sends the payments although we sent a cancel.
                        globalAuditManager.audit("CASHDRO - NOT EXPECTED", "Operation should be canceled, but cashdro sent payment event");
                    }
                    //Send the payment maintaining the over payment
                    sendPaymentFinalized(
                            operationId, changeAmount.setScale(configuration.getDefaultCurrency().decimalCount, RoundingMode.HALF_UP),
                            resultPayments, doc);
                }

            }else if (response.state == ECashdroOperationState.NOT_FOUND){
                // NOT_FOUND after an accepted finish means the operation is over; before that, it
                // is an error shown with the state's message.
                if (isFinished) sendPaymentCancelled(response.operationId, "Not found. " + response.state.getMessage());
                else sendException(new Exception(MsgCloud.getMessage(response.state.getMessage())));

            }else if(finishOperationWhenOverpayment && !response.areDevicesAcceptingCash() && response.type == TYPE_PAYMENT &&
                                    response.getTotalIn().compareTo(response.getTotal()) > 0 && !isFinished && paymentState != PaymentState.CANCEL) {

                // Reached only for a payment when auto-finalize is on, no cancel is pending,
                // nothing is finished, the devices have stopped accepting cash, and totalIn
                // exceeds the total. For example, total 15 and totalIn 20 give one summary with
                // amount 20 and change -5, and 0 is sent as changeAmount.
                if (response.areBillsAccepted)
                {
                    // Set before the result is sent, so a cancel clicked in reaction to it is
                    // refused.
                    operationAutoFinalized = true;

                    globalAuditManager.audit("CASHDRO - AMOUNT EXCEEDED", "Operation finalize. Amount exceeded." +
                            " Not canceled. Not accepting more cash");

                    List<CashdroPaymentSummary> resultPayments =  new ArrayList<>() ;
                    CashdroPaymentSummary payment = new CashdroPaymentSummary();
                    payment.currencyId = configuration.getDefaultCurrency().currencyId;
                    payment.setExchangeRate(BigDecimal.ONE);
                    payment.setAmount(response.getTotalIn());
                    payment.setChange(response.getTotal().subtract(response.getTotalIn()));
                    resultPayments.add(payment);
                    daoCashdro.markCashDroOperationAsNotImported(operationId);

                    // The operation is recorded as open for this device only if no record for that
                    // id exists yet.
                    if(daoCashdro.getOpenOperationNotExists(cashdro.deviceId, operationId)) {
                        daoCashdro.insertOpenOperation(cashdro.deviceId, operationId);
                    }
                    sendPaymentFinalized(
                            operationId, BigDecimal.ZERO, resultPayments, null);
                }else{
                    // Keeps polling until the device reports that bills are accepted.
                    timer.schedule(new AskOperationTimerTask(), 500);
                }

            }else if (isFinished && response.state == ECashdroOperationState.ENQUEUED){
                sendPaymentCancelled(response.operationId, "Operation enqueued and finished");
            }
            else {
                // Any other state means the operation is still running, so the next poll is
                // scheduled.
                timer.schedule(new AskOperationTimerTask(), 500);
            }

            //Send current state of the cashdro
            sendCurrentState(response);

        }catch (Exception e){
            sendException(e);
        }
    }

    /*
    * This solves the problem of rounding amounts when cashdro operation is finalized.
    * */
    private void handleCashdroRounding(List<CashdroPaymentSummary> resultPayments, CashdroOperationResponse response){
        // A positive rounding is subtracted from the first summary and saved as a cash-in. For
        // example, rounding 0.02 turns 10.00 into 9.98 and saves a 0.02 cash-in. A negative one is
        // added back and saved as a cash-out of its absolute value. With no summaries, a new one
        // is created holding -rounding. Errors go to the listener without stopping the
        // finalization.
        try{
            if(resultPayments.isEmpty()) {
                CashdroPaymentSummary payment = new CashdroPaymentSummary();
                payment.setExchangeRate(BigDecimal.ONE);
                payment.setAmount(response.getRounding().negate());
                payment.currencyId = configuration.getDefaultCurrency().currencyId;
                resultPayments.add(payment);
            }else{
                CashdroPaymentSummary payment = resultPayments.get(0);
                payment.setAmount(payment.getAmount().subtract(response.getRounding()));
            }

            Document doc;
            if (response.getRounding().compareTo(BigDecimal.ZERO) > 0) {
                doc = newCashTransaction(response.getRounding(), CashTransactionType.CASH_IN_ROUNDING);
                daoCashTransaction.saveNewCashIn(doc, 9, configuration.getPos().cashBoxId);
            }else{
                doc = newCashTransaction(response.getRounding().negate(), CashTransactionType.CASH_OUT_ROUNDING);
                daoCashTransaction.saveNewCashOut(doc, 10, configuration.getPos().cashBoxId);
            }
            cashCountBuilder.execute();
        }catch (Exception e){
            sendException(e);
        }
    }

    /**
     * Restarts polling after onOperationAnswer stopped it, with the same 500 ms delay.
     */
    public void continueAskOperation() {
        timer.schedule(new AskOperationTimerTask(), 500);
    }

    /**
     * Builds an unsaved document with one cash payment line for the given amount in the default
     * currency at exchange rate 1; the caller saves it. The device's deviceId is read from the
     * cashdro field.
     */
    public Document newCashTransaction(BigDecimal change, CashTransactionType type) throws ConnectionException, ConfigurationException {
        CashTransactionDefaultValues defaultValues = defaultValuesLoader.getDefaultValues();

        Document document = new Document();
        document.setNew(true);
        // Each transaction gets a new random id.
        document.getHeader().setDocumentId(UUID.randomUUID());

        // Without default values, the shop, POS, z and date are left as the new Document sets
        // them.
        if (defaultValues != null) {
            document.getHeader().shopId = defaultValues.shopId;
            document.getHeader().posId = defaultValues.posId;
            document.getHeader().posNumber = defaultValues.posNumber;
            document.getHeader().z = defaultValues.z;
            document.getHeader().setStartDate(defaultValues.date);
        }

        document.getHeader().setCurrency(configuration.getDefaultCurrency());
        if (type == CashTransactionType.AMOUNT_NOT_RETURNED) {
            document.getHeader().alias = "CashDro-" + MsgCloud.getMessage("ChangeNotReturned");
        }else{
            document.getHeader().alias = MsgCloud.getMessage("CashdroRounding");
        }

        document.getHeader().cashierId =  user.getSellerId();
        // The seller is looked up by the cashier id taken from the current user.
        document.getHeader().seller = daoSeller.getSellerById(document.getHeader().cashierId);
        document.getHeader().isSynchronized = false;

        // Document kind 7 for cash out rounding, 6 for cash in
        if (type == CashTransactionType.CASH_OUT_ROUNDING) {
            document.setDocumentKind(7);

        }else{
            document.setDocumentKind(6);
        }

        PaymentMean paymentMean = daoPaymentMean.getCashDroPaymentMean();

        DocumentPaymentMean documentPaymentMean = document.getPaymentMeans().addNewLine(0);
        documentPaymentMean.setModified(true);
        documentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
        documentPaymentMean.cashdroId = cashdro.deviceId;
        documentPaymentMean.setPaymentMeanName(paymentMean.getName());
        documentPaymentMean.isOverPaymentSupported = paymentMean.supportOverPayment;
        documentPaymentMean.overPaymentType = paymentMean.overPaymentType;
        documentPaymentMean.type = 0;
        documentPaymentMean.setCurrency(document.getHeader().getCurrency());
        documentPaymentMean.exchangeRate = 1;

        documentPaymentMean.setNetAmount(change);
        documentPaymentMean.setAmount(change);

        // Makes the new line the document's current payment mean.
        document.getPaymentMeans().changeCurrentPaymentMean(documentPaymentMean);

        return document;
    }

    @Override
    public void onOperationMarkedAsImported(long operationId, boolean deleteFromServer) {
        // Only removes the local record when the device reports it should; a failure goes to the
        // listener.
        if (deleteFromServer) {
            try {
                daoCashdro.deleteCashDroOperation(operationId);
            } catch (ConnectionException e) {
                sendException(e);
            }
        }
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String errorDetail) {
        // Lost connections get their own event with a localized message; every other error type
        // becomes a plain exception carrying the message only.
        if (errorType == ServiceErrorType.cashdroConnection){
            if (listener != null) listener.onCashdroConnectionLost(MsgCloud.getMessage("DeviceConnectionLost"));
        }else{
            sendException(new Exception(message));
        }
    }

    @Override
    public void onCashdroBusy() {
        if (listener != null) listener.onCashdroBusy();
    }
    //endregion

    @Override
    public void onOperationFinished(long operationId, boolean isAccepted) {
        // The request type is read and cleared before anything else. A rejected cancel therefore
        // leaves paymentState at NONE, and cancel() can send it again.
        boolean isContinue = (paymentState == PaymentState.CONTINUE);
        paymentState = PaymentState.NONE;

        if (isAccepted){
            isFinished = true;
            if (isContinue) {
                isFinisheBecauseContinue = true;
                globalAuditManager.audit("CASHDRO - CONFIRMED CONTINUE", "OperationId: " + operationId);
            }else{
                globalAuditManager.audit("CASHDRO - CONFIRMED CANCEL", "OperationId: " + operationId);
            }

            // While still queued, the operation has not reported onOperationStarted, so the
            // cancellation is reported here directly.
            if(isOperationOnQueue){
                isOperationOnQueue = false;
                sendPaymentCancelled(operationId, "Operation on queue cancelled");
            }
        }else{
            // A rejected request leaves isFinished unchanged, so the operation keeps being treated
            // as running.
            globalAuditManager.audit("CASHDRO - CANCEL NOT ACCEPTED","OperationId: " + operationId);
        }
    }

    //region Alerts Stuff

    /**
     * This method get the alerts from Cashdro and fires event onAlertsLoaded when finish.
     */
    public void loadAlerts(){
        // The alerts arrive later through onAlertsLoaded.
        try {
            if (!configuration.getCashdroConfiguration().isActive()) {
                sendException(new Exception(MsgCloud.getMessage("CashdroNotConfigured")));
                return;
            }
            getService().getAlerts();
        }catch (Exception e){
            sendException(e);
        }

    }

    @Override
    public void onAlertsLoaded(List<CashDroAlert> alerts) {
        // Null or empty alert lists produce no event. Otherwise every alert is collected with the
        // default currency's initials.
        if (alerts != null && !alerts.isEmpty()) {
            CashDroAlertWarnings warnings = new CashDroAlertWarnings();
            warnings.setCurrencyInitials(configuration.getDefaultCurrency().getInitials());

            for (CashDroAlert alert : alerts) {
                warnings.addAlert(alert);
            }

            if (listener != null) listener.onAlertsLoaded(warnings);
        }
    }
    //endregion

    //region Final counts stuff
    /**
     * @param endDate date to be used to close cashdro simulated POS
     */
    public void finishPosOperations(String endDate) {
        // The result comes back through onPosOperationsFinished.
        try {
            getService().finishPosOperations(endDate);
        } catch (ConnectionException e) {
            sendException(e);
        }
    }

    @Override
    public void onPosOperationsFinished(String finalCounts) {
        try {
            // The finalCounts argument is not used. The listener is notified whether or not the
            // batch call could be made.
            getService().finishRunningBatch();
        } catch (ConnectionException e) {
        }

        if (listener != null) listener.onPosOperationsFinished();
    }
    //endregion

    private static final int TYPE_PAYMENT = 4;

    /**
     * Cancels an ongoing operation. Using the flag canCancel gives the possibility to not to send
     * orders when a clear is being launched.
     *
     * @return true if a cancel operation was launched
     */
    public boolean cancel(){
        try {
            // Every condition must hold: cancelling is allowed, the operation was not finalized by
            // overpayment, an id exists, it is not finished, and no cancel is pending. Otherwise,
            // the first matching reason below is audited.
            if (canCancel && !operationAutoFinalized && operationId > 0 && !isFinished && paymentState !=  PaymentState.CANCEL) {
                globalAuditManager.audit("CASHDRO - CANCEL REQUEST", "Menu click.  OperationId = " + operationId);
                paymentState = PaymentState.CANCEL;
                // true asks for a cancel, and closeAndContinue sends false. The answer arrives in
                // onOperationFinished.
                getService().finishOperation(operationId, true);
                return true;
            }else{
                if (operationId == 0)
                    globalAuditManager.audit("CASHDRO - CANCEL DISCARDED", "Menu Click. No operation to cancel. OperationId = 0 ");
                else if ((paymentState == PaymentState.CANCEL || paymentState == PaymentState.CONTINUE))
                    globalAuditManager.audit("CASHDRO - CANCEL DISCARDED", "Cancel operation is in curse OperationId: " + operationId);
                else if (isFinished)
                    globalAuditManager.audit("CASHDRO - CANCEL DISCARDED", "Operation is already canceled OperationId: " + operationId);
                else
                    globalAuditManager.audit("CASHDRO - CANCEL DISCARDED", "Can't cancel this operation : " + operationId);
            }
        }catch (Exception e){
            globalAuditManager.audit("CASHDRO - EXCEPTION", "Exception canceling operation. OperationId= " + operationId +  " Error: " + e.getMessage());
            sendException(e);
        }

        return false;
    }

    /**
     * Closes an ongoing payment operation and tries to continue with it. Only sent when the
     * operation can be cancelled or is a cash in.
     */
    public void closeAndContinue() {
        try {
            // Unlike cancel(), this does not check the id or the finish flags. A cash-in can
            // always be continued, even when cancelling is not allowed.
            if (canCancel || currentOperation == CashDroOperation.CASH_IN) {
                globalAuditManager.audit("CASHDRO - CONTINUE REQUEST", "Menu click.  OperationId = " + operationId);
                paymentState = PaymentState.CONTINUE;
                getService().finishOperation(operationId, false);
            }
        }catch (Exception e){
            globalAuditManager.audit("CASHDRO - EXCEPTION", "Exception with (Continue) operation. OperationId = " + operationId +  " Error: " + e.getMessage());
            sendException(e);
        }
    }

    /**
     * Each send method below does nothing while no listener is registered.
     */
    public void sendException(Exception e){
        if (listener != null) listener.onException(e);
    }

    private void sendNoPermissionsException(String errorCode){
        if (listener != null) listener.onNoPermissionsException(errorCode);
    }

    private void sendPaymentStarted(long operationId){
        if (listener != null) listener.onPaymentStarted(operationId);
    }

    private void sendPaymentCancelled(long operationId, String reason){
        if (listener != null) listener.onPaymentCancelled(operationId, reason);
    }

    private void sendPaymentFinalized(long operationId, BigDecimal changeAmount, List<CashdroPaymentSummary> paymentMeans, Document document){
        if (listener != null) listener.onPaymentFinalized(operationId, changeAmount, paymentMeans, document);
    }

    /**
     * If several devices share a type, the last one wins. A type that is not reported stays null.
     * totalOut is negated so the listener receives it as a positive amount.
     */
    private void sendCurrentState(CashdroOperationResponse response){
        ECashdroDeviceState coinBoxState = null;
        ECashdroDeviceState billBoxState = null;
        for (CashdroOperationDevice state : response.getDevices()){
            if (state.type == ECashdroDevice.COIN_BOX){
                coinBoxState = state.state;
            }else if (state.type == ECashdroDevice.BILL_BOX){
                billBoxState = state.state;
            }
        }

        if (listener != null)
            listener.onPaymentCurrentState(response.state, amount, response.getTotalIn(),
                response.getTotalOut().negate(), coinBoxState, billBoxState, canCancel, canContinue);
    }

    /**
     * Asks Cashdro for the state of the current operation.
     */
    private class AskOperationTimerTask extends TimerTask {

        /**
         * Runs on the timer thread and reads operationId when it runs, not when it was scheduled.
         */
        @Override
        public void run() {
            try {
                getService().askOperation(operationId);
            }catch (Exception e){
                sendException(e);
            }
        }
    }
}
