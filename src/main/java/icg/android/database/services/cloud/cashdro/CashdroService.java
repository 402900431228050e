/*
 * Wraps a CashdroRemote client for one cash-handling device. Each blocking remote call runs on a
 * new background thread, and its outcome goes to a replaceable OnCashdroServiceListener. The
 * constructor builds one shared remote from the device's address, port, SSL flag and webservice
 * name. Most operations use that shared remote, while the WithCredentials variants build a
 * temporary remote for other credentials but borrow the shared remote's currencies. Failures
 * usually pass through handleCommonException, but a few methods report a plain success flag
 * instead, and the two Sync methods answer directly on the caller's thread.
 */
package icg.android.database.services.cloud.cashdro;

import icg.android.database.services.cloud.cashdro.events.OnCashdroServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.EDetailedMsg;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.currency.Currency;
import icg.webservice.external.client.facades.CashdroRemote;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.Map;

@SuppressWarnings("unused")
public class CashdroService {
    /**
     * Kept after construction so the credential variants can rebuild the same root URI and
     * getPiecesCurrency can report the device id.
     */
    private final CashdroDevice params;
    /**
     * Left null when the constructor's setup throws. Each asynchronous method then hits a
     * NullPointerException inside its try, which handleCommonException reports through onError
     * with the exception's message.
     */
    private CashdroRemote cashdroRemote;
    /**
     * Starts as a no-op listener, so results that arrive before setOnCashdroServiceListener is
     * called are dropped instead of failing.
     */
    private OnCashdroServiceListener listener = new OnCashdroServiceListener() {
    };

    public CashdroService(CashdroDevice params, Currency mainCurrency, Map<String, Currency> currencies) {
        this.params = params;
        try {
            var rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
            cashdroRemote = new CashdroRemote(rootURI, params.getUser(), params.getPassword(), mainCurrency, currencies);
        } catch (Exception ex) {
            // The remote stays unset; later calls report the failure through the listener
        }
    }

    /**
     * Maps an exception onto exactly one listener callback. A WsConnectionException becomes a
     * localized network-unreachable error of type cashdroConnection. An EDetailedMsg with message
     * id OperationNotEnqueued (case ignored) becomes onCashdroBusy. One with
     * UserNotHavePermissions becomes onNoPermissionsException with the detailed text, and any
     * other id becomes an undefined error with that text. Anything else, including a
     * NullPointerException, becomes an undefined error carrying the raw exception message.
     */
    private void handleCommonException(Exception ex, OnCashdroServiceListener listener) {
        if (ex instanceof WsConnectionException) {
            listener.onError("CashDro: " + MsgCloud.getMessage("NetworkUnreachable"), ex.getStackTrace(), ServiceErrorType.cashdroConnection, "");
        } else if (ex instanceof EDetailedMsg) {
            var eDetailedMsg = (EDetailedMsg) ex;
            if (eDetailedMsg.getMessageId().equalsIgnoreCase("OperationNotEnqueued")) {
                listener.onCashdroBusy();
            } else if (eDetailedMsg.getMessageId().equalsIgnoreCase("UserNotHavePermissions")) {
                listener.onNoPermissionsException(eDetailedMsg.getDetailedMessage());
            } else {
                listener.onError(eDetailedMsg.getDetailedMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
            }
        } else {
            listener.onError(ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, "");
        }
    }

    public void login() {
        // Each call gets its own thread, so callbacks run off the caller's thread and concurrent
        // calls finish in no set order. The listener field is read when the callback fires, so a
        // listener set in the meantime receives it.
        new Thread(() -> {
            try {
                cashdroRemote.login();
                // Reached only if login returned without throwing.
                listener.onLoginOk();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadCurrencies() {
        new Thread(() -> {
            try {
                var pieceCurrencies = cashdroRemote.loadCurrencies();
                listener.onCurrenciesLoaded(pieceCurrencies);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void startPayment(BigDecimal amount, String reference, String username) {
        new Thread(() -> {
            try {
                var pendingOperationId = cashdroRemote.startPayment(amount, reference, username);
                // The id returned by the remote is passed on unchanged; the same long id type is
                // what acknowledgeOperation, askOperation and finishOperation accept.
                listener.onOperationStarted(pendingOperationId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void startCashIn(String reference, String userName) {
        new Thread(() -> {
            try {
                var pendingOperationId = cashdroRemote.startCashIn(reference, userName);
                listener.onOperationStarted(pendingOperationId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Runs a cash-in under different device credentials. A one-off remote is built for the same
     * device with the given user and password, and it reuses the shared remote's main currency and
     * currency map. If the shared remote is null, the resulting NullPointerException is reported
     * as an error. The one-off remote is never stored, so later calls go back to the shared
     * remote.
     */
    public void startCashInWithCredentials(String reference, String posName, String cashdroUser, String cashdroPassword) {
        new Thread(() -> {
            try {
                var rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                var cashdroRemote1 = new CashdroRemote(rootURI, cashdroUser, cashdroPassword, cashdroRemote.getMainCurrency(), cashdroRemote.getMapCurrencies()  );
                var pendingOperationId = cashdroRemote1.startCashIn(reference, posName);
                listener.onOperationStarted(pendingOperationId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void startCashInByAmount(BigDecimal amount, String reference, String posName) {
        new Thread(() -> {
            try {
                var pendingOperationId = cashdroRemote.startCashInByAmount(amount, reference, posName);
                listener.onOperationStarted(pendingOperationId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
    /**
     * Same one-off remote pattern as startCashInWithCredentials, here for a cash-in of a given
     * amount.
     */
    public void startCashInByAmountWithCredentials(BigDecimal amount, String reference, String posName, String cashdroUser, String cashdroPassword) {
        new Thread(() -> {
            try {
                var rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                var cashdroRemote1 = new CashdroRemote(rootURI, cashdroUser, cashdroPassword, cashdroRemote.getMainCurrency(), cashdroRemote.getMapCurrencies());
                var pendingOperationId = cashdroRemote1.startCashInByAmount(amount,reference, posName);
                listener.onOperationStarted(pendingOperationId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Same one-off remote pattern for paying out the given amount; it still depends on the shared
     * remote for currencies.
     */
    public void startCashOutWithCredentials(BigDecimal amount, String reference, String posName, String cashdroUser, String cashdroPassword) {
        new Thread(() -> {
            try {
                
                var rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                var cashdroRemote1 = new CashdroRemote(rootURI, cashdroUser, cashdroPassword, cashdroRemote.getMainCurrency(), cashdroRemote.getMapCurrencies());
                var pendingOperationId = cashdroRemote1.startCashOut(amount, reference, posName);
                listener.onOperationStarted(pendingOperationId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void startCashOut(BigDecimal amount, String reference, String posName) {
        new Thread(() -> {
            try {
                var pendingOperationId = cashdroRemote.startCashOut(amount, reference, posName);
                listener.onOperationStarted(pendingOperationId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }






    /**
     * onOperationAcknowledged echoes the requested id, since the remote call returns nothing to
     * report.
     */
    public void acknowledgeOperation(long operationId) {
        new Thread(() -> {
            try {
                cashdroRemote.acknowledgeOperation(operationId);
                listener.onOperationAcknowledged(operationId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void askOperation(long operationId) {
        new Thread(() -> {
            try {
                var answer = cashdroRemote.askOperation(operationId);
                listener.onOperationAnswer(answer);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Blocks the calling thread and bypasses the listener. Any failure, including a null remote,
     * returns null, so null stands for every kind of failure.
     */
    public CashdroOperationResponse askOperationSync(long operationId) {
        try {
            return cashdroRemote.askOperation(operationId);
        } catch (Exception ex) {
            return null;
        }
    }

    public void getAlerts() {
        new Thread(() -> {
            try {
                var alerts = cashdroRemote.getAlerts();
                listener.onAlertsLoaded(alerts);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void finishOperation(long operationId, boolean forceFinish) {
        new Thread(() -> {
            try {
                // forceFinish is passed through unchanged. The remote's boolean result becomes the
                // success flag, while an exception goes to handleCommonException instead of
                // producing a false flag.
                var success = cashdroRemote.finishOperation(operationId, forceFinish);
                listener.onOperationFinished(operationId, success);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void finishPosOperations(String posId) {
        new Thread(() -> {
            try {
                cashdroRemote.finishPosOperations(posId);
                // The callback echoes the posId it was given, as the remote call returns nothing.
                listener.onPosOperationsFinished(posId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void finishRunningBatch() {
        new Thread(() -> {
            try {
                cashdroRemote.finishRunningBatch();
            } catch (Exception ex) {
                // Errors are ignored here
            }
        }).start();
    }

    //------------------------------------------------------
    // Standalone operations
    //------------------------------------------------------

    public void loadPendingOperations(String posName, boolean runConsumeOnly) {
        // runConsumeOnly is forwarded straight to the remote query, and the resulting list goes
        // unchanged to onPendingOperationsLoaded.
        new Thread(() -> {
            try {
                var operations = cashdroRemote.getStandaloneOperations(posName, runConsumeOnly);
                listener.onPendingOperationsLoaded(operations);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Failures here are not classified. Any exception, including a null remote or main currency,
     * yields onPiecesCurrencyLoaded with a null amount and success false. Both outcomes carry
     * params.deviceId.
     */
    public void getPiecesCurrency() {
        new Thread(() -> {
            try {
                // Queries only the main currency, identified by its ISO code.
                var pieces = cashdroRemote.getPiecesOfEachCurrency(cashdroRemote.getMainCurrency().getIsoCode());
                listener.onPiecesCurrencyLoaded(pieces, params.deviceId, true);
            } catch (Exception ex) {
                listener.onPiecesCurrencyLoaded(null, params.deviceId, false);
            }
        }).start();
    }

    /**
     * Reports a flag instead of calling handleCommonException, so connection, permission and other
     * errors all arrive as false.
     */
    public void markOperationAsImported(long operationId) {
        new Thread(() -> {
            try {
                cashdroRemote.markStandaloneOperationAsImported(operationId);
                listener.onOperationMarkedAsImported(operationId, true);
            } catch (Exception ex) {
                listener.onOperationMarkedAsImported(operationId, false);
            }
        }).start();
    }
    /**
     * Synchronous counterpart of markOperationAsImported that returns the same flag on the
     * caller's thread.
     */
    public boolean markOperationAsImportedSync(long operationId) {
        try {
            cashdroRemote.markStandaloneOperationAsImported(operationId);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    public void loadPendingPrintReports(String posId, boolean runPrintOnly) {
        new Thread(() -> {
            try {
                // runPrintOnly is forwarded to the remote as is.
                var reports = cashdroRemote.getPendingPrintReports(posId, runPrintOnly);
                listener.onPendingPrintReportsLoaded(reports);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Like markOperationAsImported, any failure becomes a false flag.
     */
    public void markReportAsPrinted(long reportId) {
        new Thread(() -> {
            try {
                cashdroRemote.markReportAsPrinted(reportId);
                listener.onReportMarkedAsPrinted(reportId, true);
            } catch (Exception ex) {
                listener.onReportMarkedAsPrinted(reportId, false);
            }
        }).start();
    }

    //------------------------------------------------------
    // Events and listeners
    //------------------------------------------------------
    public void setOnCashdroServiceListener(OnCashdroServiceListener listener) {
        // A null argument is replaced by a fresh no-op listener, so the field is never null and no
        // callback site needs a null check.
        this.listener = Objects.requireNonNullElse(listener, new OnCashdroServiceListener() {
        });
    }
}
