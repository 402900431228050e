/*
 * Adapts a PAX payment terminal, driven through the PosLink library over TCP, to the
 * IElectronicPaymentGateway plugin interface. setConfiguration stores the storage path and pinpad
 * address, and initialize builds the CommSetting and the PosLink object that every transaction
 * method then reuses. Each transaction clears PosLink's request and response slots, fills one
 * request, calls ProcessTrans, logs the result to the listener as XML, and turns the response into
 * a TransactionResponse through processTransactionResponse. While a card transaction runs, a
 * TransMonitorObject thread polls the terminal status and passes changes to the listener; it
 * shares the PAX instance lock with the transaction methods, which stop it while holding that
 * lock. ExtDataHandler parses the terminal's ExtData XML into extra response fields.
 */
package icg.android.devices.gateway;

import com.pax.poslink.BatchRequest;
import com.pax.poslink.BatchResponse;
import com.pax.poslink.CommSetting;
import com.pax.poslink.PaymentRequest;
import com.pax.poslink.PaymentResponse;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.ReportRequest;
import com.pax.poslink.ReportResponse;
import com.pax.poslink.SettingINI;

import icg.android.plugin.PluginType;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.PaymentMethodsByCurrency;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.GatewayBatchCloseResponse;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.tpv.entities.utilities.ParseUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PAX implements IElectronicPaymentGateway {

    /**
     * Timeout in milliseconds (120 seconds), passed to CommSetting in string form during
     * initialize.
     */
    private final static int TIMEOUT = 120000;
    private final static String SALE_FINISHED = "Sale finished";
    private final static String START_SALE = "Starting sale";
    private final static String STARTING_CREDIT = "Starting credit";
    private final static String CREDIT_FINISHED = "Credit finished";
    private final static String ENTRY_MODE_MANUAL = "Manual";
    private final static String ENTRY_MODE_SWIPE = "Swipe";
    private final static String ENTRY_MODE_CONTACTLESS = "Contactless";
    private final static String ENTRY_MODE_SCANNER = "Scanner";
    private final static String ERROR = "Error";
    private final static String RESPONSE = "Response";
    private final static String CONFIGURATION_ERROR = "Configuration error";
    private final static String START_QUERY = "Starting query";
    private final static String END_QUERY = "Query finished";
    private final static String START_REFUND = "Starting refund";
    private final static String REFUND_FINISHED = "Refund finished";
    /**
     * Terminal status values compared against PosLink.GetReportedStatus;
     * TransMonitorObject.notifyStatus turns them into listener messages, and any value not listed
     * produces no message.
     */
    private final static int CARD_INPUT = 0;
    private final static int PIN_ENTRY = 1;
    private final static int READY_SIGNATURE = 2;
    private final static int READY_CARD_REPLC = 4;
    private final static int ONLINE_PROCESS = 3;
    private final static String START_BATCH_CLOSE = "Starting batch close";
    private final static String END_BATCH_CLOSE = "Batch close finised";
    private final static String START_ADJUST = "Starting adjust";
    private final static String END_ADJUST = "Adjust finished";
    private final static String CLOSING_BATCH = "Closing batch...";
    private final static String BATCH_CLOSED = "Batch closed";
    private final static String OPERATION_NOT_SUPPORTED = "Operation not supported";

    /**
     * Receives log, wait and pinpad prompt notifications; every call made from the outer class
     * checks it for null first, so a gateway with no listener still runs.
     */
    private IElectronicPaymentGatewayListener listener;
    /**
     * Starts as a thread that is never started, so stopScanning in close and in the finally blocks
     * has a target before any transaction; scanStatus replaces it with a fresh thread for each
     * transaction, because a Thread can be started only once.
     */
    private TransMonitorObject monitorThread = new TransMonitorObject();
    /**
     * When true, scanStatus starts a status monitor before each card transaction's ProcessTrans
     * call.
     */
    private boolean scan = true;
    private String internalStoragePath;
    /**
     * Created by initialize and reused for every operation; it holds one request slot and one
     * response slot per operation kind, so two operations overlapping on one instance would
     * overwrite each other's request and response.
     */
    private PosLink posLink;
    /**
     * US-locale formatter with pattern "0.00", set in initialize; it turns doubles into
     * two-decimal strings for parseCorrectlyFloat and formats the approved tip and total, so
     * amount handling needs initialize to have run.
     */
    private DecimalFormat df;
    private String pinpadIP;
    private String pinpadPort;
    /**
     * Set only when initialize has created posLink.
     */
    private boolean isInitialized = false;

    /**
     * Scratch buffer shared by prepareXMLResponse and prepareStackTraceMessage; each clears it
     * first and returns a new String, so a returned message does not change when the buffer is
     * reused.
     */
    private final StringBuilder messageBuilder = new StringBuilder();

    @Override
    public String getPluginName() {
        return Gateway.PAX.getName();
    }

    @Override
    public PluginType getPluginType() {
        return PluginType.ELECTRONIC_PAYMENT;
    }

    /**
     * Null is accepted; the transaction methods check the listener before each notification.
     */
    @Override
    public void setOnElectronicPaymentGatewayListener(IElectronicPaymentGatewayListener iElectronicPaymentGatewayListener) {
        this.listener = iElectronicPaymentGatewayListener;
    }

    /**
     * Only stores the values; they take effect at the next initialize, which reads all three.
     */
    @Override
    public void setConfiguration(final ElectronicPaymentConfiguration eRecordConf) {
        internalStoragePath = eRecordConf.internalStoragePath;
        pinpadIP = eRecordConf.pinPadIP;
        pinpadPort = eRecordConf.pinPadPort;
    }

    /**
     * Must follow setConfiguration; it builds the amount formatter and the PosLink connection, and
     * throws a configuration error when the ini file cannot be saved.
     */
    @Override
    public void initialize() throws ElectronicPaymentException {

        df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        // The pattern has no grouping separator and always two decimals, so 1234.5 formats as
        // "1234.50", the shape parseCorrectlyFloat searches for.
        df.applyPattern("0.00");

        // The filename is built even without a storage path, but then it is never read or written.
        String filename = internalStoragePath + "/setting.ini";
        CommSetting commSetting = null;

        if (internalStoragePath != null && !internalStoragePath.isEmpty())
            // Read from ini file
            commSetting = SettingINI.getCommSettingFromFile(filename);
        else // App work individually
            commSetting = new CommSetting();

        // The configured pinpad address, the timeout and the TCP type overwrite whatever the ini
        // file held, so the file saved below carries the current configuration.
        commSetting.setDestIP(pinpadIP);
        commSetting.setDestPort(pinpadPort);
        commSetting.setTimeOut(String.valueOf(TIMEOUT));
        commSetting.setType("TCP");

        // Standalone nothing is saved. With a storage path posLink is created only if the settings
        // were saved; otherwise it stays null and isInitialized stays false.
        if (internalStoragePath == null || internalStoragePath.isEmpty() || SettingINI.saveCommSettingToFile(filename, commSetting)) {
            // Communication Setting
            posLink = new PosLink();
            // The data folder is the same storage path, which is null or empty in standalone mode.
            posLink.appDataFolder = internalStoragePath;
            posLink.SetCommSetting(commSetting);

            this.isInitialized = true;
        } else {
            throw new ElectronicPaymentException(CONFIGURATION_ERROR);
        }
    }

    @Override
    public void cancel() {
        // Does nothing before initialize, since posLink is still null then.
        if (posLink != null)
            posLink.CancelTrans();
    }

    /**
     * Runs a sale, or for a negative sale a credit sent with the Return transaction type; it asks
     * the terminal for signature capture as the request says plus status reporting, and marks the
     * response as a partial payment when the approved amount differs from total plus tip.
     */
    @Override
    public TransactionResponse sale(TransactionRequest request) throws ElectronicPaymentException {

        // Negative sales are handled here, not by refund; the flag also picks the start and finish
        // log messages and the response type passed to processTransactionResponse.
        boolean isVoid = request.isNegativeSale();

        try {
            if (listener != null)
                listener.onEventNotified(isVoid ? STARTING_CREDIT : START_SALE, NotificationType.LOG_MESSAGE);

            // Must come before the new request is set, so the XML log and response parsing never
            // see slots left by a previous operation.
            this.clearPosLink();

            PaymentRequest payRequest = new PaymentRequest();
            if (isVoid) {
                // This changes the caller's request object; setTransType then sends the Return
                // code, and getTransactionType labels the response "Refund".
                request.setTransactionType(TransactionType.Return);
            }

            // Any ExtData copied from the request here is replaced by the ExtData assigned below.
            this.fillTransactionRequestObject(request, payRequest);
            StringBuilder extData = new StringBuilder();
            // ExtData is a run of sibling XML elements with no root element; the same ReportStatus
            // element is added by every payment operation in this class.
            extData.append("<SignatureCapture>").append(request.isSignatureCapture() ? "1" : "0").append("</SignatureCapture>");
            extData.append("<ReportStatus>" + 1 + "</ReportStatus>");

            payRequest.ExtData = extData.toString();

            posLink.PaymentRequest = payRequest;

            // The monitor starts just before ProcessTrans so it can report terminal prompts while
            // the call waits for its result.
            this.scanStatus();
            ProcessTransResult ret = posLink.ProcessTrans();

            if (listener != null)
                listener.onEventNotified(RESPONSE + ": " + this.prepareXMLResponse(ret), NotificationType.LOG_XML_RESPONSE);

            // The monitor holds this same lock around each poll, so once stopScanning runs in here
            // no further status notification can be sent while the response is built and returned.
            synchronized (this) {

                monitorThread.stopScanning();

                TransactionType type = TransactionType.Sale;
                if (isVoid)
                    type = TransactionType.NegativeSale;

                TransactionResponse transResponse = this.processTransactionResponse(type, request, ret);
                transResponse.setApprovedAmountValue(getGateway());

                String approvedAmount = Double.toString(Math.abs(transResponse.getApprovedAmountValue()));
                // The approved amount's own decimal count sets the rounding scale for the
                // requested total. Example: approved 10.25 gives "10.25", point at index 2, length
                // 5, so 2 places; a requested 10.00 plus 0.25 tip rounds to 10.25 and matches, so
                // no partial flag. Approved 8.0 gives 1 place; 10.25 rounds to 10.3, differs, so
                // the payment is marked partial.
                int integerPlaces = approvedAmount.indexOf('.');
                int decimalPlaces = approvedAmount.length() - integerPlaces - 1;

                final double totalAmount = BigDecimal.valueOf(request.getTotalAmount() + request.getTipAmount()).setScale(decimalPlaces, RoundingMode.HALF_UP).doubleValue();
                final double approvedAmountValue = transResponse.getApprovedAmountValue();

                // A difference in either direction marks the payment partial.
                if (totalAmount != approvedAmountValue) {
                    transResponse.setPartialPayment(true);
                }

                return transResponse;
            }
        } catch (Exception ex) {
            // ElectronicPaymentException from processTransactionResponse passes through with its
            // own message; other exceptions are reported to the listener with their stack trace
            // and rewrapped keeping only their message.
            if (ex instanceof ElectronicPaymentException) {
                throw (ElectronicPaymentException) ex;
            } else {
                if (listener != null)
                    listener.onEventNotified(this.prepareStackTraceMessage(ex), NotificationType.STACKTRACE);
                throw new ElectronicPaymentException(ex.getMessage());
            }
        } finally {
            // Stops the monitor on every exit path, including exceptions thrown before the
            // synchronized block; stopping twice only sets the flag again.
            monitorThread.stopScanning();
            if (listener != null)
                listener.onEventNotified(isVoid ? CREDIT_FINISHED : SALE_FINISHED, NotificationType.LOG_MESSAGE);
        }
    }

    /**
     * Runs a report query with no status monitor; fillReportRequest sets fixed codes and takes
     * nothing from the request, and the response carries only the auth code, reference number and
     * approved amount from the ReportResponse.
     */
    @Override
    public TransactionResponse searchTransaction(TransactionRequest request) throws ElectronicPaymentException {
        try {
            if (listener != null)
                listener.onEventNotified(START_QUERY, NotificationType.LOG_MESSAGE);

            this.clearPosLink();

            ReportRequest payRequest = new ReportRequest();
            this.fillReportRequest(request, payRequest);

            posLink.ReportRequest = payRequest;

            ProcessTransResult ret = posLink.ProcessTrans();

            if (listener != null)
                listener.onEventNotified(RESPONSE + ": " + this.prepareXMLResponse(ret), NotificationType.LOG_XML_RESPONSE);

            // Search makes processTransactionResponse read the report slot instead of the payment
            // slot.
            return this.processTransactionResponse(TransactionType.Search, request, ret);
        } catch (Exception ex) {
            if (ex instanceof ElectronicPaymentException) {
                throw (ElectronicPaymentException) ex;
            } else {
                if (listener != null)
                    listener.onEventNotified(this.prepareStackTraceMessage(ex), NotificationType.STACKTRACE);
                throw new ElectronicPaymentException(ex.getMessage());
            }
        } finally {
            if (listener != null)
                listener.onEventNotified(END_QUERY, NotificationType.LOG_MESSAGE);
        }
    }

    /**
     * Sends a post-authorization with status monitoring; the terminal code comes from the
     * request's own type through setTransType, and the run is logged under the query start and end
     * messages.
     */
    @Override
    public TransactionResponse postAuthorization(TransactionRequest request) throws ElectronicPaymentException {

        try {
            if (listener != null)
                listener.onEventNotified(START_QUERY, NotificationType.LOG_MESSAGE);

            this.clearPosLink();

            PaymentRequest payRequest = new PaymentRequest();
            this.fillTransactionRequestObject(request, payRequest);
            StringBuilder extData = new StringBuilder();
            extData.append("<ReportStatus>" + 1 + "</ReportStatus>");
            payRequest.ExtData = extData.toString();

            posLink.PaymentRequest = payRequest;

            this.scanStatus();
            ProcessTransResult ret = posLink.ProcessTrans();

            if (listener != null)
                listener.onEventNotified(this.prepareXMLResponse(ret), NotificationType.LOG_XML_RESPONSE);

            synchronized (this) {
                monitorThread.stopScanning();
                return this.processTransactionResponse(TransactionType.PostAuthorization, request, ret);
            }
        } catch (Exception ex) {
            // Every exception, including ElectronicPaymentException, is rewrapped keeping only its
            // message, and no stack trace is sent to the listener.
            throw new ElectronicPaymentException(ex.getMessage());
        } finally {
            monitorThread.stopScanning();
            if (listener != null)
                listener.onEventNotified(END_QUERY, NotificationType.LOG_MESSAGE);
        }
    }

    /**
     * Follows the sale flow with signature capture and status reporting, but sends no listener
     * notifications and has no finally block.
     */
    @Override
    public TransactionResponse preAuthorization(TransactionRequest request) throws ElectronicPaymentException {

        try {
            this.clearPosLink();

            PaymentRequest payRequest = new PaymentRequest();
            this.fillTransactionRequestObject(request, payRequest);

            StringBuilder extData = new StringBuilder();
            extData.append("<SignatureCapture>").append(request.isSignatureCapture() ? "1" : "0").append("</SignatureCapture>");
            extData.append("<ReportStatus>" + 1 + "</ReportStatus>");

            payRequest.ExtData = extData.toString();
            posLink.PaymentRequest = payRequest;

            this.scanStatus();
            ProcessTransResult ret = posLink.ProcessTrans();

            synchronized (this) {
                monitorThread.stopScanning();
                return this.processTransactionResponse(TransactionType.PreAuthorization, request, ret);
            }
        } catch (Exception ex) {
            // With no finally block, the catch has to stop the monitor itself.
            monitorThread.stopScanning();
            throw new ElectronicPaymentException(ex.getMessage());
        }
    }

    /**
     * Sends a tip adjustment: fillTransactionRequestObject4AdjustTips puts the tip into Amount and
     * leaves total and tax out, while the transaction id, auth code and e-payment number, when
     * present, point the terminal at the original transaction.
     */
    @Override
    public TransactionResponse adjustTips(TransactionRequest request) throws ElectronicPaymentException {
        try {
            if (listener != null)
                listener.onEventNotified(START_ADJUST, NotificationType.LOG_MESSAGE);

            this.clearPosLink();

            PaymentRequest payRequest = new PaymentRequest();
            // Uses the adjust-specific filler so the tip travels in Amount rather than TipAmt.
            this.fillTransactionRequestObject4AdjustTips(request, payRequest);
            StringBuilder extData = new StringBuilder();
            extData.append("<ReportStatus>" + 1 + "</ReportStatus>");
            payRequest.ExtData = extData.toString();

            posLink.PaymentRequest = payRequest;

            this.scanStatus();
            ProcessTransResult ret = posLink.ProcessTrans();

            if (listener != null)
                listener.onEventNotified(RESPONSE + ": " + this.prepareXMLResponse(ret), NotificationType.LOG_XML_RESPONSE);

            synchronized (this) {
                monitorThread.stopScanning();
                return this.processTransactionResponse(TransactionType.AdjustTips, request, ret);
            }
        } catch (Exception ex) {
            if (ex instanceof ElectronicPaymentException) {
                throw (ElectronicPaymentException) ex;
            } else {
                if (listener != null)
                    listener.onEventNotified(this.prepareStackTraceMessage(ex), NotificationType.STACKTRACE);
                throw new ElectronicPaymentException(ex.getMessage());
            }
        } finally {
            monitorThread.stopScanning();
            if (listener != null)
                listener.onEventNotified(END_ADJUST, NotificationType.LOG_MESSAGE);
        }
    }

    /**
     * Sends a refund with the terminal code chosen from the request's type, then processes the
     * result as a Return, so the response gets the payment fields and the request's label.
     */
    @Override
    public TransactionResponse refund(TransactionRequest request) throws ElectronicPaymentException {

        try {
            if (listener != null)
                listener.onEventNotified(START_REFUND, NotificationType.LOG_MESSAGE);

            this.clearPosLink();

            PaymentRequest payRequest = new PaymentRequest();
            this.fillTransactionRequestObject(request, payRequest);

            StringBuilder extData = new StringBuilder();
            extData.append("<ReportStatus>" + 1 + "</ReportStatus>");
            payRequest.ExtData = extData.toString();

            posLink.PaymentRequest = payRequest;

            this.scanStatus();
            ProcessTransResult ret = posLink.ProcessTrans();

            if (listener != null)
                listener.onEventNotified(RESPONSE + ": " + this.prepareXMLResponse(ret), NotificationType.LOG_XML_RESPONSE);

            synchronized (this) {
                monitorThread.stopScanning();
                return this.processTransactionResponse(TransactionType.Return, request, ret);
            }
        } catch (Exception ex) {
            if (ex instanceof ElectronicPaymentException) {
                throw (ElectronicPaymentException) ex;
            } else {
                if (listener != null)
                    listener.onEventNotified(this.prepareStackTraceMessage(ex), NotificationType.STACKTRACE);
                throw new ElectronicPaymentException(ex.getMessage());
            }
        } finally {
            monitorThread.stopScanning();
            if (listener != null)
                listener.onEventNotified(REFUND_FINISHED, NotificationType.LOG_MESSAGE);
        }
    }

    /**
     * Voids through the same payment path with no listener notifications; the request's type
     * chooses the terminal code, so a request typed Void sends 4.
     */
    @Override
    public TransactionResponse perfomVoid(TransactionRequest request) throws ElectronicPaymentException {

        try {
            this.clearPosLink();

            PaymentRequest payRequest = new PaymentRequest();
            this.fillTransactionRequestObject(request, payRequest);

            StringBuilder extData = new StringBuilder();
            extData.append("<ReportStatus>" + 1 + "</ReportStatus>");
            payRequest.ExtData = extData.toString();

            posLink.PaymentRequest = payRequest;

            this.scanStatus();
            ProcessTransResult ret = posLink.ProcessTrans();

            synchronized (this) {
                monitorThread.stopScanning();
                return this.processTransactionResponse(TransactionType.Void, request, ret);
            }
        } catch (Exception ex) {
            // As in preAuthorization, the catch stops the monitor because there is no finally
            // block.
            monitorThread.stopScanning();
            throw new ElectronicPaymentException(ex.getMessage());
        }
    }

    /**
     * Closes the terminal batch with fixed BatchRequest codes, a wait notification for the UI and
     * no status monitor; on success the response holds the batch auth code and one closable
     * GatewayBatchCloseResponse.
     */
    @Override
    public TransactionResponse batchClose(TransactionRequest request) throws ElectronicPaymentException {

        try {
            if (listener != null) {
                listener.onEventNotified(START_BATCH_CLOSE, NotificationType.LOG_MESSAGE);
                listener.onEventNotified(CLOSING_BATCH, NotificationType.WAIT_NOTIFICATION);
            }

            this.clearPosLink();

            BatchRequest batchRequest = new BatchRequest();
            // Fixed codes, not taken from the request; the request is only passed on to
            // processTransactionResponse.
            batchRequest.TransType = 1;
            batchRequest.EDCType = 0;
            posLink.BatchRequest = batchRequest;

            ProcessTransResult ret = posLink.ProcessTrans();

            if (listener != null)
                listener.onEventNotified(RESPONSE + ": " + this.prepareXMLResponse(ret), NotificationType.LOG_XML_RESPONSE);

            return this.processTransactionResponse(TransactionType.BatchClose, request, ret);
        } catch (Exception ex) {
            if (ex instanceof ElectronicPaymentException) {
                throw (ElectronicPaymentException) ex;
            } else {
                if (listener != null)
                    listener.onEventNotified(this.prepareStackTraceMessage(ex), NotificationType.STACKTRACE);
                throw new ElectronicPaymentException(ex.getMessage());
            }
        } finally {
            if (listener != null)
                listener.onEventNotified(END_BATCH_CLOSE, NotificationType.LOG_MESSAGE);
        }
    }

    @Override
    public List<TenderType> getSupportedTenderType() {

        List<TenderType> result = new ArrayList<TenderType>();
        result.add(TenderType.CREDIT);
        result.add(TenderType.DEBIT);
        result.add(TenderType.EBT_FOODSTAMP);
        return result;
    }

    @Override
    public Gateway getGateway() {
        return Gateway.PAX;
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public void close() {
        monitorThread.stopScanning();
    }

    /**
     * Turns a ProcessTrans result into a TransactionResponse: any code other than OK throws with
     * the result message, and an OK result still throws unless the matching response slot's
     * ResultCode is "000000". Search and BatchClose read the report or batch slot; every other
     * type reads the payment slot and fills payment details.
     */
    private TransactionResponse processTransactionResponse(TransactionType type, TransactionRequest request,
                                                           ProcessTransResult res) throws ElectronicPaymentException {

        TransactionResponse response = new TransactionResponse();

        switch (res.Code) {

            case OK:
                if (type == TransactionType.Search || type == TransactionType.BatchClose) {
                    if (type == TransactionType.Search) {

                        // The slot read here must match the request slot the caller set; a Search
                        // caller sets only ReportRequest.
                        ReportResponse reportRes = posLink.ReportResponse;
                        if (this.isResultCodeOk(reportRes.ResultCode)) {
                            this.fillAttributes(response, reportRes);
                        } else
                            throw new ElectronicPaymentException(reportRes.ResultTxt);
                    } else if (type == TransactionType.BatchClose) {

                        BatchResponse batchRes = posLink.BatchResponse;
                        if (this.isResultCodeOk(batchRes.ResultCode)) {
                            this.fillAttributes(response, batchRes);

                            // Batch close success is recorded as one entry marked closable with
                            // the fixed closed message.
                            final GatewayBatchCloseResponse batchCloseResponse = new GatewayBatchCloseResponse();
                            batchCloseResponse.canBeClosed = true;
                            batchCloseResponse.message = BATCH_CLOSED;

                            response.getBatchCloseResults().add(batchCloseResponse);
                        } else
                            throw new ElectronicPaymentException(batchRes.ResultTxt);
                    } else { //Unreachable code
                        throw new ElectronicPaymentException(ERROR);
                    }
                } else {
                    PaymentResponse payRes = posLink.PaymentResponse;
                    if (this.isResultCodeOk(payRes.ResultCode)) {
                        // The label follows the request's current type, which sale may have
                        // switched to Return.
                        response.setTransactionType(this.getTransactionType(request));
                        this.fillAttributes(request, response, payRes);

                        // ApprovedTipAmount and ApprovedAmount arrive with no decimal point;
                        // parseAmount treats the last two digits as decimals ("1250" becomes
                        // "12.50") and df prints the result. These values overwrite any tip set
                        // from ExtData inside fillAttributes, with zero passed as the fallback
                        // value.
                        BigDecimal tip = ParseUtils.stringToBigDecimal(this.parseAmount(payRes.ApprovedTipAmount), BigDecimal.ZERO);
                        BigDecimal totalAmount = ParseUtils.stringToBigDecimal(this.parseAmount(payRes.ApprovedAmount), BigDecimal.ZERO);

                        response.setTip(this.df.format(tip));
                        response.setTotalAmount(this.df.format(totalAmount));

                        if (payRes != null && payRes.CardInfo != null && payRes.CardInfo.CardBin != null)
                            response.setCardBin(payRes.CardInfo.CardBin);
                    } else
                        throw new ElectronicPaymentException(payRes.ResultTxt);
                }
                break;
            default:
                // Any result code other than OK throws here with res.Msg, before any response slot
                // is read.
                throw new ElectronicPaymentException(res.Msg);
        }

        return response;
    }

    /**
     * Starts a new monitor thread; the previous one was told to stop at the end of the last
     * operation.
     */
    private void scanStatus() {
        if (scan) {
            monitorThread = new TransMonitorObject();
            monitorThread.start();
        }
    }

    /**
     * Inserts a decimal point before the last two digits, left-padding short input: "1250" gives
     * "12.50", "50" gives "0.50", and "5" gives "0.05".
     */
    private String parseAmount(String amount) {
        StringBuilder builder = new StringBuilder();

        if (amount.length() <= 2) {
            int length = amount.length();
            // For "5" the loop runs with length 1 and 2: first "0.", then "0", and the digit
            // follows, giving "0.05"; for two digits it runs once and only "0." is added.
            for (; length < 3; length++) {
                if (builder.length() == 0)
                    builder.append("0.");
                else
                    builder.append("0");
            }
            builder.append(amount);
        } else {
            builder.append(amount.substring(0, amount.length() - 2));
            builder.append(".");
            builder.append(amount.substring(amount.length() - 2, amount.length()));
        }
        return builder.toString();
    }

    /**
     * Rearranges a 14-character string as characters 4-5, 6-7 and 0-3 joined by slashes, a space,
     * then 8-9, 10-11 and 12-13 joined by colons; any other length yields an empty string.
     */
    private String parseTimeStamp(String timestamp) {
        StringBuilder builder = new StringBuilder();

        if (timestamp.length() == 14) {

            builder.append(timestamp.substring(4, 6));
            builder.append("/");
            builder.append(timestamp.substring(6, 8));
            builder.append("/");
            builder.append(timestamp.substring(0, 4));
            builder.append(" ");
            //time
            builder.append(timestamp.subSequence(8, 10));
            builder.append(":");
            builder.append(timestamp.subSequence(10, 12));
            builder.append(":");
            builder.append(timestamp.subSequence(12, 14));
        }

        return builder.toString();
    }

    /**
     * Gives the display label for the response; only Sale, AdjustTips and Return are named, and
     * every other type gets an empty label.
     */
    private String getTransactionType(TransactionRequest request) {
        switch (request.getTransactionType()) {
            case Sale:
                if (request.isNegativeSale()) {
                    return "Credit";
                }
                return "Sale";
            case AdjustTips:
                return "Adjust tips";
            case Return:
                return "Refund";
            default:
                return "";
        }
    }

    /**
     * Copies the payment response fields, takes the invoice number from the request rather than
     * from the terminal, pads the masked account number to 16 characters, and applies ExtData last
     * so its values can set tip, tax, entry mode, card holder, expiry and zip.
     */
    private void fillAttributes(TransactionRequest request, TransactionResponse trResponse, PaymentResponse pr) {

        trResponse.setTimeStamp(this.parseTimeStamp(pr.Timestamp));
        trResponse.setAuthorizationId(pr.AuthCode);
        trResponse.setTransactionId(pr.RefNum);
        trResponse.setInvoiceNumber(request.getEPaymentNumber());
        trResponse.setHostRefNum(pr.HostCode);
        trResponse.setApprovedAmount(pr.ApprovedAmount);
        trResponse.setResultTxt(pr.ResultTxt);
        trResponse.setMessage(pr.Message);
        trResponse.setCardBrand(pr.CardType);
        trResponse.setCardNumber(this.generateCorrectCreditCard(pr.BogusAccountNum));

        this.parseExtData(trResponse, pr.ExtData);
    }

    /**
     * Only the auth code is taken from a batch response.
     */
    private void fillAttributes(TransactionResponse trResponse, BatchResponse br) {
        trResponse.setAuthorizationId(br.AuthCode);
    }

    /**
     * Only auth code, reference number and approved amount are taken; ApprovedAmount is stored
     * unconverted, with no decimal point inserted.
     */
    private void fillAttributes(TransactionResponse trResponse, ReportResponse rr) {
        trResponse.setAuthorizationId(rr.AuthCode);
        trResponse.setTransactionId(rr.RefNum);
        trResponse.setApprovedAmount(rr.ApprovedAmount);
    }

    /**
     * Wraps ExtData in a body element because it is a run of sibling elements and an XML document
     * needs one root; a null ExtData becomes the plain text "null", which sets nothing. Parse or
     * configuration failures end parsing quietly, and fields the handler already set stay on the
     * response.
     */
    private void parseExtData(TransactionResponse trResponse, String extData) {

        try {
            extData = "<body>" + extData + "</body>";
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser;
            saxParser = factory.newSAXParser();
            ExtDataHandler handler = new ExtDataHandler();
            handler.setTransactionResponse(trResponse);
            InputStream input = new ByteArrayInputStream(extData.getBytes("UTF-8"));

            saxParser.parse(input, handler);

        } catch (ParserConfigurationException | SAXException | IOException e) {
            return;
        }
    }

    /**
     * Turns a formatted amount into a digit string with no separator for PosLink; the result has
     * at least one digit.
     */
    private String parseCorrectlyFloat(String str) {
        str = str.trim();
        // Takes the first run of one to six digits, a dot or comma, then two digits; a leading
        // minus is outside the match, so -12.5 formatted as "-12.50" also yields "1250".
        Pattern p = Pattern.compile("\\d{1,6}[\\.,]\\d{2}");
        Matcher m = p.matcher(str);

        if (m.find()) {
            // Removing the separator gives the digits only: "12.50" becomes "1250".
            str = m.group().replaceAll("[-\\.,]", "");
            // Leading zeros are removed only when a nonzero digit follows: "0.05" becomes "005"
            // and then "5", while "0.00" stays "000".
            str = str.replaceAll("^0*(?=[1-9]+)", "");

        } else {
            // Input with no two-decimal number becomes "0".
            str = "0";
        }

        return str;
    }

    /**
     * Left-pads with asterisks to 16 characters: the four characters "1234" gain twelve asterisks,
     * and 16 or more characters are returned unchanged.
     */
    private String generateCorrectCreditCard(String cc) {
        if (cc.length() >= 16) {
            return cc;
        }
        int diff = 16 - cc.length();

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < diff; i++)
            builder.append("*");

        builder.append(cc);
        return builder.toString();
    }

    /**
     * Only the exact string "000000" counts as success; any other code sends
     * processTransactionResponse to its throw branch.
     */
    private boolean isResultCodeOk(String resCode) {
        if (resCode.equals("000000")) {
            return true;
        }
        return false;
    }

    /**
     * Copies the request into a PaymentRequest; zero amounts and null strings are skipped so those
     * PosLink fields keep their defaults, and tax is sent only for credit tenders.
     */
    private void fillTransactionRequestObject(TransactionRequest request, PaymentRequest payRequest) {

        this.setTenderType(request, payRequest);
        this.setTransType(request, payRequest);

        if (request.getTotalAmount() != 0) {
            // Amounts are sent as digit strings with no separator, for example 12.5 becomes
            // "12.50" and then "1250".
            payRequest.Amount = this.parseCorrectlyFloat(this.df.format(request.getTotalAmount()));
        }

        if (request.getTipAmount() != 0) {
            payRequest.TipAmt = this.parseCorrectlyFloat(this.df.format(request.getTipAmount()));
        }

        if (request.getTaxAmount() != 0 && request.getTenderType() != null && request.getTenderType().equals(TenderType.CREDIT)) {
            payRequest.TaxAmt = this.parseCorrectlyFloat(this.df.format(request.getTaxAmount()));
        }

        if (request.getEmployeeId() != null) {
            payRequest.ClerkID = request.getEmployeeId();
        }

        if (request.getZipCode() != null) {
            payRequest.Zip = request.getZipCode();
        }

        if (request.getStreet() != null) {
            payRequest.Street = request.getStreet();
        }

        if (request.getTransactionId() != null) {
            payRequest.OrigRefNum = request.getTransactionId();
        }

        if (request.getEPaymentNumber() != null) {
            // Both invoice and ECR reference get the last six characters of the e-payment number.
            payRequest.InvNum = this.getSixDigitEPaymentNumber(request.getEPaymentNumber());
            payRequest.ECRRefNum = this.getSixDigitEPaymentNumber(request.getEPaymentNumber());
        }

        if (request.getAuthorizationId() != null) {
            payRequest.AuthCode = request.getAuthorizationId();
        }

        // Every payment method in this class assigns its own ExtData after this returns, so this
        // value is always replaced before ProcessTrans.
        if (request.getExtData() != null) {
            payRequest.ExtData = request.getExtData();
        }
    }

    /**
     * Fixed report codes; nothing from the request is used.
     */
    private void fillReportRequest(TransactionRequest request, ReportRequest payRequest) {
        payRequest.TransType = 4;
        payRequest.EDCType = 0;
    }

    /**
     * Same as fillTransactionRequestObject except that the tip is sent as Amount and total and tax
     * are never sent.
     */
    private void fillTransactionRequestObject4AdjustTips(TransactionRequest request, PaymentRequest payRequest) {

        this.setTenderType(request, payRequest);
        this.setTransType(request, payRequest);

        if (request.getTipAmount() != 0) {
            payRequest.Amount = this.parseCorrectlyFloat(this.df.format(request.getTipAmount()));
        }

        if (request.getEmployeeId() != null) {
            payRequest.ClerkID = request.getEmployeeId();
        }

        if (request.getZipCode() != null) {
            payRequest.Zip = request.getZipCode();
        }

        if (request.getStreet() != null) {
            payRequest.Street = request.getStreet();
        }

        if (request.getTransactionId() != null) {
            payRequest.OrigRefNum = request.getTransactionId();
        }

        if (request.getEPaymentNumber() != null) {
            payRequest.InvNum = this.getSixDigitEPaymentNumber(request.getEPaymentNumber());
            payRequest.ECRRefNum = this.getSixDigitEPaymentNumber(request.getEPaymentNumber());
        }

        if (request.getAuthorizationId() != null) {
            payRequest.AuthCode = request.getAuthorizationId();
        }

        if (request.getExtData() != null) {
            payRequest.ExtData = request.getExtData();
        }
    }

    /**
     * Maps the request's tender to PosLink's numeric tender code using the same values as
     * getTenderType; a null tender or one not listed leaves the field unchanged.
     */
    private void setTenderType(TransactionRequest request, PaymentRequest item) {
        if (request.getTenderType() != null) {
            switch (request.getTenderType()) {
                case CREDIT:
                    item.TenderType = 1;
                    break;
                case DEBIT:
                    item.TenderType = 2;
                    break;
                case EBT:
                    item.TenderType = 9;
                    break;
                case CHECK:
                    item.TenderType = 3;
                    break;
                case CASH:
                    item.TenderType = 8;
                    break;
                case EBT_CASHBENEFIT:
                    item.TenderType = 5;
                    break;
                case EBT_FOODSTAMP:
                    item.TenderType = 4;
                    break;
                case GIFT:
                    item.TenderType = 6;
                    break;
                case LOYALITY:
                    item.TenderType = 7;
                    break;
            }
        }
    }

    /**
     * Public form of the same tender mapping, returning -1 for tenders it does not list; a null
     * argument throws NullPointerException from the switch.
     */
    public int getTenderType(TenderType tType) {
        switch (tType) {
            case CREDIT:
                return 1;
            case DEBIT:
                return 2;
            case EBT:
                return 9;
            case CHECK:
                return 3;
            case CASH:
                return 8;
            case EBT_CASHBENEFIT:
                return 5;
            case EBT_FOODSTAMP:
                return 4;
            case GIFT:
                return 6;
            case LOYALITY:
                return 7;
            default:
                return -1;
        }
    }

    /**
     * Maps the request's type to PosLink's transaction code; types not listed, such as Search,
     * BatchClose or NegativeSale, leave the field unchanged.
     */
    private void setTransType(TransactionRequest request, PaymentRequest item) {
        if (request.getTransactionType() != null) {
            switch (request.getTransactionType()) {
                case Sale:
                    item.TransType = 2;
                    break;
                case AdjustTips:
                    item.TransType = 10;
                    break;
                case Return:
                    item.TransType = 3;
                    break;
                case Cancellation:
                    item.TransType = 15;
                    break;
                case PostAuthorization:
                    item.TransType = 5;
                    break;
                case PreAuthorization:
                    item.TransType = 1;
                    break;
                case Void:
                    item.TransType = 4;
                    break;
            }
        }
    }

    /**
     * Resets the request slots and the Batch, Manage, Payment and Report response slots left by an
     * earlier operation.
     */
    private void clearPosLink() {
        // Without this, prepareXMLResponse, which logs the first non-null response slot, could log
        // a payment response left by an earlier sale during a later report or batch close.
        posLink.BatchRequest = null;
        posLink.PaymentResponse = null;
        posLink.BatchResponse = null;
        posLink.ManageRequest = null;
        posLink.ManageResponse = null;
        posLink.PaymentRequest = null;
        posLink.ReportRequest = null;
        posLink.ReportResponse = null;
    }

    /**
     * Maps the ExtData entry-mode strings "0" to "3" to display names; any other value gives an
     * empty string.
     */
    private String getCardEntryMode(String value) {
        if (value.equals("0")) {
            return ENTRY_MODE_MANUAL;
        } else if (value.equals("1")) {
            return ENTRY_MODE_SWIPE;
        } else if (value.equals("2")) {
            return ENTRY_MODE_CONTACTLESS;
        } else if (value.equals("3")) {
            return ENTRY_MODE_SCANNER;
        }
        return "";
    }


    /**
     * Builds an XML snapshot for the log with the result code and message plus the first non-null
     * response slot, checked in payment, report, batch order; values are joined as they are, and
     * any exception stops the building and returns what was appended so far.
     */
    private String prepareXMLResponse(ProcessTransResult ret) {
        messageBuilder.delete(0, messageBuilder.length());
        try {
            messageBuilder.append("<ProcessTransResult><Code>" + ret.Code + "</Code><Msg>" + ret.Msg + "</Msg></ProcessTransResult>");
            if (posLink.PaymentResponse != null) {
                PaymentResponse pr = posLink.PaymentResponse;
                messageBuilder.append("<PaymentResponse>");
                messageBuilder.append("<ApprovedAmount>" + pr.ApprovedAmount + "</ApprovedAmount>");
                messageBuilder.append("<AuthCode>" + pr.AuthCode + "</AuthCode>");
                messageBuilder.append("<AvsResponse>" + pr.AvsResponse + "</AvsResponse>");
                messageBuilder.append("<BogusAccountNumber>" + pr.BogusAccountNum + "</BogusAccountNumber>");
                messageBuilder.append("<CardType>" + pr.CardType + "</CardType>");
                messageBuilder.append("<CvResponse>" + pr.CvResponse + "</CvResponse>");
                messageBuilder.append("<ExtData>" + pr.ExtData + "</ExtData>");
                messageBuilder.append("<ExtraBalance>" + pr.ExtraBalance + "</ExtraBalance>");
                messageBuilder.append("<HostCode>" + pr.HostCode + "</HostCode>");
                messageBuilder.append("<HostResponse>" + pr.HostResponse + "</HostResponse>");
                messageBuilder.append("<Message>" + pr.Message + "</Message>");
                messageBuilder.append("<RawResponse>" + pr.RawResponse + "</RawResponse>");
                messageBuilder.append("<RefNum>" + pr.RefNum + "</RefNum>");
                messageBuilder.append("<RemainingBalance>" + pr.RemainingBalance + "</RemainingBalance>");
                messageBuilder.append("<RequestedAmount>" + pr.RequestedAmount + "</RequestedAmount>");
                messageBuilder.append("<ResultCode>" + pr.ResultCode + "</ResultCode>");
                messageBuilder.append("<ResultText>" + pr.ResultTxt + "</ResultText>");
                messageBuilder.append("</PaymentResponse>");
            } else if (posLink.ReportResponse != null) {
                ReportResponse rep = posLink.ReportResponse;
                messageBuilder.append("<ReportResponse>");
                messageBuilder.append("<ApprovedAmount>" + rep.ApprovedAmount + "</ApprovedAmount>");
                messageBuilder.append("<AuthCode>" + rep.AuthCode + "</AuthCode>");
                messageBuilder.append("<BatchNumber>" + rep.BatchNum + "</BatchNumber>");
                messageBuilder.append("<BogusAccountNum>" + rep.BogusAccountNum + "</BogusAccountNum>");
                messageBuilder.append("<CardType>" + rep.CardType + "</CardType>");
                messageBuilder.append("<CashAmount>" + rep.CashAmount + "</CashAmount>");
                messageBuilder.append("<CashCount>" + rep.CashCount + "</CashCount>");
                messageBuilder.append("<CHECKAmount>" + rep.CHECKAmount + "</CHECKAmount>");
                messageBuilder.append("<CHECKCount>" + rep.CHECKCount + "</CHECKCount>");
                messageBuilder.append("<ClerkId>" + rep.ClerkID + "</ClerkId>");
                messageBuilder.append("<CreditAmount>" + rep.CreditAmount + "</CreditAmount>");
                messageBuilder.append("<CreditCount>" + rep.CreditCount + "</CreditCount>");
                messageBuilder.append("<CvResponse>" + rep.CvResponse + "</CvResponse>");
                messageBuilder.append("<DebitAmount>" + rep.DebitAmount + "</DebitAmount>");
                messageBuilder.append("<DebitCount>" + rep.DebitCount + "</DebitCount>");
                messageBuilder.append("<EBTAmount>" + rep.EBTAmount + "</EBTAmount>");
                messageBuilder.append("<EBTCount>" + rep.EBTCount + "</EBTCount>");
                messageBuilder.append("<ECRRefNum>" + rep.ECRRefNum + "</ECRRefNum>");
                messageBuilder.append("<EDCType>" + rep.EDCType + "</EDCType>");
                messageBuilder.append("<ExtData>" + rep.ExtData + "</ExtData>");
                messageBuilder.append("<ExtraBalance>" + rep.ExtraBalance + "</ExtraBalance>");
                messageBuilder.append("<GiftAmount>" + rep.GiftAmount + "</GiftAmount>");
                messageBuilder.append("<GiftCount>" + rep.GiftCount + "</GiftCount>");
                messageBuilder.append("<HostCode>" + rep.HostCode + "</HostCode>");
                messageBuilder.append("<HostResponse>" + rep.HostResponse + "</HostResponse>");
                messageBuilder.append("<HostTraceNum>" + rep.HostTraceNum + "</HostTraceNum>");
                messageBuilder.append("<LoyalityAmount>" + rep.LoyaltyAmount + "</LoyalityAmount>");
                messageBuilder.append("<LoyalityCount>" + rep.LoyaltyCount + "</LoyalityCount>");
                messageBuilder.append("<Message>" + rep.Message + "</Message>");
                messageBuilder.append("<OrigPaymentType>" + rep.OrigPaymentType + "</OrigPaymentType>");
                messageBuilder.append("<PaymentType>" + rep.PaymentType + "</PaymentType>");
                messageBuilder.append("<RecordNumber>" + rep.RecordNumber + "</RecordNumber>");
                messageBuilder.append("<RefNum>" + rep.RefNum + "</RefNum>");
                messageBuilder.append("<RemainingBalance>" + rep.RemainingBalance + "</RemainingBalance>");
                messageBuilder.append("<ReportType>" + rep.ReportType + "</ReportType>");
                messageBuilder.append("<ResultCode>" + rep.ResultCode + "</ResultCode>");
                messageBuilder.append("<ResultTxt>" + rep.ResultTxt + "</ResultTxt>");
                messageBuilder.append("<ShiftID>" + rep.ShiftID + "</ShiftID>");
                messageBuilder.append("<Timestamp>" + rep.Timestamp + "</Timestamp>");
                messageBuilder.append("<TotalRecord>" + rep.TotalRecord + "</TotalRecord>");
                messageBuilder.append("<TransTotal>" + rep.TransTotal + "</TransTotal>");
                messageBuilder.append("</ReportResponse>");
            } else if (posLink.BatchResponse != null) {
                BatchResponse br = posLink.BatchResponse;
                messageBuilder.append("<BatchResponse>");
                messageBuilder.append("<AuthCode>" + br.AuthCode + "</AuthCode>");
                messageBuilder.append("<BatchNum>" + br.BatchNum + "</BatchNum>");
                messageBuilder.append("<CashAmount>" + br.CashAmount + "</CashAmount>");
                messageBuilder.append("<CashCount>" + br.CashCount + "</CashCount>");
                messageBuilder.append("<CHECKAmount>" + br.CHECKAmount + "</CHECKAmount>");
                messageBuilder.append("<CHECKCount>" + br.CHECKCount + "</CHECKCount>");
                messageBuilder.append("<CreditAmount>" + br.CreditAmount + "</CreditAmount>");
                messageBuilder.append("<CreditCount>" + br.CreditCount + "</CreditCount>");
                messageBuilder.append("<DebitAmount>" + br.DebitAmount + "</DebitAmount>");
                messageBuilder.append("<DebitCount>" + br.DebitCount + "</DebitCount>");
                messageBuilder.append("<EBTAmount>" + br.EBTAmount + "</EBTAmount>");
                messageBuilder.append("<EBTCount>" + br.EBTCount + "</EBTCount>");
                messageBuilder.append("<ExtData>" + br.ExtData + "</ExtData>");
                messageBuilder.append("<GiftAmount>" + br.GiftAmount + "</GiftAmount>");
                messageBuilder.append("<GiftCount>" + br.GiftCount + "</GiftCount>");
                messageBuilder.append("<HostCode>" + br.HostCode + "</HostCode>");
                messageBuilder.append("<HostResponse>" + br.HostResponse + "</HostResponse>");
                messageBuilder.append("<HostTraceNumber>" + br.HostTraceNum + "</HostTraceNumber>");
                messageBuilder.append("<LoyalityAmount>" + br.LoyaltyAmount + "</LoyalityAmount>");
                messageBuilder.append("<LoyalityCount>" + br.LoyaltyCount + "</LoyalityCount>");
                messageBuilder.append("<Message>" + br.Message + "</Message>");
                messageBuilder.append("<MID>" + br.MID + "</MID>");
                messageBuilder.append("<ResultCode>" + br.ResultCode + "</ResultCode>");
                messageBuilder.append("<ResultTxt>" + br.ResultTxt + "</ResultTxt>");
                messageBuilder.append("<TID>" + br.TID + "</TID>");
                messageBuilder.append("<Timestamp>" + br.Timestamp + "</Timestamp>");
                messageBuilder.append("</BatchResponse>");
            }
        } catch (Exception ex) {
        }
        return messageBuilder.toString();
    }

    /**
     * Formats the exception class and message, then one stack frame per line, each ended by a
     * newline.
     */
    private String prepareStackTraceMessage(Throwable e) {
        messageBuilder.delete(0, messageBuilder.length());

        StackTraceElement[] trace = e.getStackTrace();

        messageBuilder.append(e.getClass() + ":" + e.getMessage() + "\n");
        for (StackTraceElement elem : trace) {
            messageBuilder.append(elem.toString() + "\n");
        }

        return messageBuilder.toString();
    }

    //region ScanStatus
    //Timer ThreadStatus
    private class TransMonitorObject extends Thread {

        /**
         * Volatile so a stop set by the transaction thread is seen by the monitor; the monitor
         * also reads it while holding the PAX lock.
         */
        private volatile boolean isRunning = true;
        /**
         * Starts at -1 so the first polled status is reported unless it is -1 itself.
         */
        private int lastScannedStatus = -1;

        /**
         * Polls the terminal status every half second under the PAX lock and notifies only on a
         * change; the loop ends only when it finds isRunning false at the top of a pass, and any
         * exception, including an interrupt during sleep, is caught and polling goes on.
         */
        public void run() {
            while (true) {
                try {
                    synchronized (PAX.this) {
                        if (!isRunning) {
                            break;
                        }

                        int iStatus = posLink.GetReportedStatus();
                        if (iStatus != lastScannedStatus) {
                            this.notifyStatus(iStatus);
                            lastScannedStatus = iStatus;
                        }
                    }
                    // Sleeping outside the lock lets the transaction methods take it between
                    // polls.
                    Thread.sleep(500);
                } catch (Exception e) {
                }
            }

        }

        /**
         * CARD_INPUT and READY_CARD_REPLC share the card prompt; only the pinpad prompt uses the
         * interaction notification type, and statuses not listed send nothing.
         */
        private void notifyStatus(int iStatus) {

            switch (iStatus) {
                case CARD_INPUT:
                case READY_CARD_REPLC:
                    listener.onEventNotified("Insert / Tap / Swipe Your Card / Device", NotificationType.INTERACT_WITH_PINPAD);
                    break;
                case ONLINE_PROCESS:
                    listener.onEventNotified("Processing transaction", NotificationType.WAIT_NOTIFICATION);
                    break;
                case PIN_ENTRY:
                    listener.onEventNotified("Please enter pin", NotificationType.MESSAGE_NOTIFICATION);
                    break;
                case READY_SIGNATURE:
                    listener.onEventNotified("Please enter signature", NotificationType.MESSAGE_NOTIFICATION);
                    break;
            }
        }

        /**
         * Takes effect at the monitor's next loop check, so it may finish one more sleep before
         * exiting; the thread is not interrupted.
         */
        public void stopScanning() {
            this.isRunning = false;
        }

    }

    //endregion

    private class ExtDataHandler extends DefaultHandler {

        /**
         * Response that receives the parsed values; setTransactionResponse must be called before
         * parsing starts.
         */
        private TransactionResponse trResponse;
        /**
         * Flags marking which element is open; startElement raises one, endElement lowers it, and
         * characters writes text to the field of the first raised flag in its own order.
         */
        private boolean isTip = false;
        private boolean isTax = false;
        private boolean isCardEntryMode = false;
        private boolean isCardNum = false;
        private boolean isOwnersName = false;
        private boolean isZipCode = false;
        private boolean isExpDate = false;

        private static final String TIP_AMOUNT = "TipAmount";
        private static final String TAX_AMOUNT = "TaxAmount";
        private static final String CARD_NUM = "";
        private static final String OWNERS_NAME = "PLNameOnCard";
        private static final String CARD_ENTRY_MODE = "PLEntryMode";
        private static final String EXP_DATE = "ExpDate";
        private static final String ZIP_CODE = "PLZip";

        public void setTransactionResponse(TransactionResponse trResponse) {
            this.trResponse = trResponse;
        }

        // External entities are never loaded
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName,
                                 String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            // Element names are matched against the qualified name, exactly and case-sensitively.
            if (qName.equals(OWNERS_NAME)) {
                isOwnersName = true;
            } else if (qName.equals(TIP_AMOUNT)) {
                isTip = true;
            } else if (qName.equals(TAX_AMOUNT)) {
                isTax = true;
            } else if (qName.equals(CARD_ENTRY_MODE)) {
                isCardEntryMode = true;
            } else if (qName.equals(CARD_NUM)) {
                isCardNum = true;
            } else if (qName.equals(EXP_DATE)) {
                isExpDate = true;
            } else if (qName.equals(ZIP_CODE)) {
                isZipCode = true;
            }
        }

        @Override
        public void characters(char ch[], int start, int length)
                throws SAXException {
            super.characters(ch, start, length);
            // Text is trimmed; whitespace between elements also arrives here but sets nothing
            // while no flag is raised.
            String value = new String(ch, start, length).trim();

            if (isOwnersName) {
                this.trResponse.setCardHolder(value);
            } else if (isTip) {
                // Tip and tax in ExtData use the same form with no decimal point, converted by
                // parseAmount, for example "250" to "2.50".
                this.trResponse.setTip(parseAmount(value));
            } else if (isTax) {
                this.trResponse.setTax(parseAmount(value));
            } else if (isCardEntryMode) {
                // "2" maps to Contactless, which also sets the contactless flag through the
                // case-insensitive check below.
                this.trResponse.setEntryMode(getCardEntryMode(value));
                if (this.trResponse.getEntryMode().equalsIgnoreCase(ENTRY_MODE_CONTACTLESS)) {
                    this.trResponse.setContactless(true);
                }
            } else if (isCardNum) {
                this.trResponse.setCardNumber(value);
            } else if (isExpDate) {
                // Inserts a slash after the first two of four characters.
                this.trResponse.setExpDate(value.substring(0, 2) + "/" + value.substring(2, 4));
            } else if (isZipCode) {
                this.trResponse.setZipCode(value);
            }
        }

        @Override
        public void endElement(String uri, String localName,
                               String qName) throws SAXException {
            super.endElement(uri, localName,
                    qName);
            if (qName.equals(OWNERS_NAME)) {
                isOwnersName = false;
            } else if (qName.equals(TIP_AMOUNT)) {
                isTip = false;
            } else if (qName.equals(TAX_AMOUNT)) {
                isTax = false;
            } else if (qName.equals(CARD_ENTRY_MODE)) {
                isCardEntryMode = false;
            } else if (qName.equals(CARD_NUM)) {
                isCardNum = false;
            } else if (qName.equals(EXP_DATE)) {
                isExpDate = false;
            } else if (qName.equals(ZIP_CODE)) {
                isZipCode = false;
            }
        }
    }

    /**
     * Keeps the last six characters: "12345678" gives "345678"; shorter strings are returned
     * whole.
     */
    public String getSixDigitEPaymentNumber(String ePaymentNumber) {
        return (ePaymentNumber.length() >= 6) ? ePaymentNumber.substring(ePaymentNumber.length() - 6, ePaymentNumber.length()) : ePaymentNumber;
    }

    /**
     * Card reading is left to the terminal, so this does nothing.
     */
    @Override
    public void startCardReading() {
        /* Not Implemented */
    }

    /**
     * Does nothing, matching startCardReading.
     */
    @Override
    public void stopCardReading() {
        /* Not Implemented */
    }

    /**
     * Reversion is not offered, matching supportsReversion returning false.
     */
    @Override
    public TransactionResponse performReversion(TransactionRequest request) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
    }

    /**
     * Transparent login is not offered by this gateway; the call always throws.
     */
    @Override
    public void disableTransparentLogin(ElectronicPaymentConfiguration eRecordConf) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
    }

    /**
     * Always throws, like disableTransparentLogin.
     */
    @Override
    public void requestTransparentLoginAccess(ElectronicPaymentConfiguration eRecordConf) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
    }

    /**
     * Returns null, consistent with needSpecialPaymentMethodsSelection returning false.
     */
    @Override
    public PaymentMethodsByCurrency getSpecialPaymentMethods() {
        return null;
    }

    @Override
    public boolean needSpecialPaymentMethodsSelection() {
        return false;
    }

    /**
     * Cash tax-free is not offered, matching managesCashTaxFree returning false.
     */
    @Override
    public TransactionResponse performCashTaxFree(TransactionRequest request) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
    }

    /**
     * Card data is read by the terminal during ProcessTrans, so no card input is asked of the
     * caller.
     */
    @Override
    public boolean needExternalCardInput() {
        return false;
    }

    @Override
    public boolean managesCardInput() {
        return false;
    }

    @Override
    public boolean managesCashTaxFree() {
        return false;
    }

    @Override
    public boolean supportsManualCardInput() {
        return false;
    }

    /**
     * refund sends whatever total the request carries through fillTransactionRequestObject.
     */
    @Override
    public boolean supportsPartialRefund() {
        return true;
    }

    /**
     * Cancellation goes through cancel, which calls PosLink.CancelTrans.
     */
    @Override
    public boolean supportsCancel() {
        return true;
    }

    /**
     * Tip adjustment goes through adjustTips.
     */
    @Override
    public boolean supportsTipAdjustment() {
        return true;
    }

    /**
     * Negative sales go through sale and are sent as a Return-typed credit.
     */
    @Override
    public boolean supportsNegativeSales() {
        return true;
    }

    /**
     * performReversion always throws, so this reports false.
     */
    @Override
    public boolean supportsReversion() {
        return false;
    }

    /**
     * Reports false; searchTransaction still runs if it is called.
     */
    @Override
    public boolean supportsSearchTransaction() {
        return false;
    }

    /**
     * Batch close goes through batchClose with fixed batch codes.
     */
    @Override
    public boolean supportsBatchClose() {
        return true;
    }
}
