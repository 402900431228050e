/*
 * Drives card payments through a local payment device, reached by plain HTTP on port 8080, and
 * through several remote SOAP endpoints. runSale asks the device to start a sale for a transport
 * key. A CheckStatusMonitor on its own thread polls the same device and turns its current screen
 * into a text and NotificationType for the listener. Each SOAP method builds a fresh launcher
 * through getSoapLauncher, registers element-to-class mappings and named properties, and runs it.
 * It returns the expected entity, or throws SoapException when the launcher yields a String or
 * anything else. The only state kept between calls is the listener and the current monitor.
 */
package icg.android.devices.gateway.webservice.facades;

import icg.android.devices.gateway.webservice.http.HttpException;
import icg.android.devices.gateway.webservice.http.HttpGetURLTagValue;
import icg.android.devices.gateway.webservice.http.HttpUtils;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.AdditRespParams;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.AmountDetail;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.AmountDetails;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.ApplyTipResponse;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.ArrayOfMessage;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.BatchResponse4;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.CEDCheckStatus;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.CEDInitiateTransaction;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.CreateTransactionResponse;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.CreditResponse4;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.DetailsByTransportKeyResponse;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.GiftDetail;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.LoyaltyDetail;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.Message;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.PaymentDetail;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.PaymentDetails;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.PostAuthorizationResponse;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.RefundResponse;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.SettleBatchResponse;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.SignatureDetail;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.TransactionResult;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.TransportRequest;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.TransportResponse;
import icg.android.devices.gateway.webservice.soap.SoapException;
import icg.android.devices.gateway.webservice.soap.SoapLauncher;
import icg.android.devices.gateway.webservice.soap.marshal.EntryModeCreditEPMarshaling;
import icg.android.devices.gateway.webservice.soap.marshal.EntryModeReportingEPMarshaling;
import icg.android.devices.gateway.webservice.soap.marshal.PaymentTypeMarshaling;
import icg.android.devices.gateway.webservice.soap.marshal.ResponseTypeMarshaling;
import icg.android.devices.gateway.webservice.soap.marshal.SignatureTypeMarshaling;
import icg.android.devices.gateway.webservice.soap.marshal.StatusTypeMarshaling;
import icg.android.devices.gateway.webservice.soap.marshal.TransactionTypeCreditEPMarshaling;
import icg.android.devices.gateway.webservice.soap.marshal.TransactionTypeReportingEPMarshaling;
import icg.gateway.entities.NotificationType;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Keeps no per-call data between SOAP calls. Each call builds its own launcher, so the calls do
 * not depend on each other's order. Only startCheckStatus and endCheckStatus share state, through
 * checkStatusAction.
 */
public class MerchantWarehouseFacade {
    /**
     * These constants are the texts the monitor passes to the listener. Several device screens can
     * share one text, as the cashback, tip and donation pairs do.
     */
    private static final String SELECT_CASHBACK = "Select cashback";
    private static final String SKU_DISPLAY = "SKU display";
    private static final String ERROR = "Error";
    private static final String MAIN_PAYMENT_COLLECTION = "Select payment mean";
    private static final String CUSTOM_PAYMENT_COLLECTION = "Follow payment instructions";
    private static final String CONFIRM_ACTION = "Confirm action";
    private static final String SELECT_TIP = "Select tip";
    private static final String SELECT_DONATION = "Select donation";
    private static final String VALIDATING_TRANSPORT_KEY = "Validating transport key";
    private static final String CONFIRM_CANCELLATION = "Confirm cancellation";
    private static final String CONFIRM_RUN_AS_CREDIT = "Confirm run as credit";
    private static final String CONFIRM_SKU_AMOUNT = "Confirm SKU amount";
    private static final String WAITING_FOR_AMOUNT_CONFIRMATION = "Waiting for amount confirmation";
    private static final String PLEASE_ENTER_PIN = "Please enter pin";
    private static final String PROCESSING_PAYMENT = "Processing payment";
    private static final String WAITING_FOR_SIGNATURE = "Waiting for signature";
    private static final String LOOKING_IP_CARD_BIN = "Looking for ip card bin";
    private static final String PROCESSING_SIGNATURE_RESPONSE = "Processing signature response";
    /**
     * This regex matches the literal "[CED-IP-Address]" placeholder. The brackets are escaped
     * because unescaped they would form a character class. runSale and the monitor both use it to
     * put the device IP into their URLs.
     */
    private final String cedIpAddressCapturePattern = "\\[CED-IP-Address\\]";
    /**
     * These four credit fields describe the one endpoint shared by refundTransaction, applyTip,
     * postAuthorization and closeBatch. Only the operation name differs between those calls.
     */
    private final String creditNamespace = "http://schemas.merchantwarehouse.com/merchantware/40/Credit/";
    private final String creditHost = "https://ps1.merchantware.net";
    private final int creditPort = 443;
    private final String creditFile = "Merchantware/ws/RetailTransaction/v4/Credit.asmx";
    /**
     * This holds the monitor started most recently. startCheckStatus replaces it each time, and it
     * is null until the first start.
     */
    private CheckStatusMonitor checkStatusAction;
    /**
     * The listener gets status updates from the monitor thread, not from the thread that called
     * startCheckStatus.
     */
    private MerchantWarehouseFacadeListener listener;

    public void setOnMerchantWarehouseFacadeListener(MerchantWarehouseFacadeListener listener) {
        this.listener = listener;
    }

    /**
     * Up to retries + 1 requests are made. For example, retries = 2 allows three attempts before
     * the last IOException becomes an HttpException. Only I/O failures are retried. A bad URL, a
     * parser setup error or malformed XML fails at once, and so does a status that is not
     * Approved.
     */
    public CEDInitiateTransaction runSale(String cedIp, String transportKey, int retries) throws HttpException {
        String url = "http://[CED-IP-Address]:8080/v1/pos?TransportKey=[TRANSPORT-KEY]&Format=XML";
        HttpGetURLTagValue cedIpTagValue = new HttpGetURLTagValue(cedIpAddressCapturePattern, cedIp);
        HttpGetURLTagValue transportKeyTagValue =
            new HttpGetURLTagValue("\\[TRANSPORT-KEY\\]", transportKey);

        // Both placeholders in the template are handed to HttpUtils with their values to build the
        // final request URL.
        url = HttpUtils.prepareHttpGetURL(url, cedIpTagValue, transportKeyTagValue);

        HttpURLConnection urlConnection = null;

        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            // getInputStream sends the request. HttpURLConnection throws IOException here both for
            // network failures and for HTTP error statuses, so both reach the retry branch.
            BufferedInputStream bis = new BufferedInputStream(urlConnection.getInputStream());
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();

            CEDInitiateTransaction innerObject = new CEDInitiateTransaction();
            // The CEDInitiateTransaction object is the SAX handler itself. It fills its own fields
            // while the response is parsed, and the method then reads them back.
            parser.parse(bis, innerObject);

            // The device status is compared case-insensitively with the name of the Approved
            // constant, so any casing of that word passes.
            String successCode = CEDInitiateTransaction.StatusCodes.Approved.name();

            if (!innerObject.getStatus().equalsIgnoreCase(successCode)) {
                // A rejected start is reported as the status, then a colon, then the device's
                // error message. For example, status "X" with message "Y" gives "X:Y".
                throw new HttpException(innerObject.getStatus() + ":" +
                    innerObject.getErrorMessage());
            }

            return innerObject;
        } catch (MalformedURLException | ParserConfigurationException | SAXException e) {
            throw new HttpException(e.getMessage());
        } catch (IOException ex) {
            // Retry on I/O failures while attempts remain
            if (retries > 0) {
                // The retry is a recursive call with one fewer retry. This attempt's finally still
                // runs after the nested call returns, so each attempt disconnects its own
                // connection.
                return runSale(cedIp, transportKey, --retries);
            } else {
                throw new HttpException(ex.getMessage());
            }
        } finally {
            // The connection is released on success, on every thrown exception and after a retry
            // returns.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }

    /**
     * Sends the credentials and a TransportRequest to the CreateTransaction operation of the
     * transport service. It returns the TransportResponse or throws SoapException. A
     * SocketTimeoutException from the launcher passes straight through to the caller.
     */
    public TransportResponse stageTransaction(String merchantName, String merchantSiteId, String merchantKey, TransportRequest request) throws SoapException, SocketTimeoutException {
        String namespace = "http://transport.merchantware.net/v4/";
        String host = "https://transport.merchantware.net";
        int port = 443;
        String file = "v4/transportService.asmx";
        String method = "CreateTransaction";

        SoapLauncher launcher = getSoapLauncher(namespace, host, port, file, method);

        // These mappings tell the launcher which entity class stands for each element name in this
        // namespace, including the nested Messages list and its Message items.
        launcher.addMapping("http://transport.merchantware.net/v4/", "TransportRequest", TransportRequest.class);
        launcher.addMapping("http://transport.merchantware.net/v4/", "CreateTransactionResponse", CreateTransactionResponse.class);
        launcher.addMapping("http://transport.merchantware.net/v4/", "CreateTransactionResult", TransportResponse.class);
        launcher.addMapping("http://transport.merchantware.net/v4/", "Messages", ArrayOfMessage.class);
        launcher.addMapping("http://transport.merchantware.net/v4/", "Message", Message.class);

        // Property names must match the operation's parameter names exactly. The request object is
        // added whole, as one property.
        launcher.addProperty("merchantName", merchantName);
        launcher.addProperty("merchantSiteId", merchantSiteId);
        launcher.addProperty("merchantKey", merchantKey);
        launcher.addProperty("request", request);

        Object o = launcher.executeMethod();

        // The type of the launcher result decides the outcome. A String is taken as an error text
        // and rethrown as SoapException. Any other unexpected type gives the fixed message
        // "Error".
        if (o instanceof TransportResponse) {
            return (TransportResponse) o;
        } else if (o instanceof String) {
            throw new SoapException((String) o);
        } else {
            throw new SoapException("Error");
        }
    }

    /**
     * Refunds through the credit endpoint's Refund operation. The amount is sent as a boxed Double
     * under the name overrideAmount, and the result is the CreditResponse4 inside the mapped
     * RefundResponse.
     */
    public CreditResponse4 refundTransaction(String merchantName, String merchantSiteId, String merchantKey, String invoiceNumber, String token, double amount, String registerNumber, String merchantTransactionId) throws SoapException, SocketTimeoutException {
        String method = "Refund";

        SoapLauncher launcher = getSoapLauncher(creditNamespace, creditHost, creditPort, creditFile, method);

        launcher.addMapping(creditNamespace, "RefundResponse", RefundResponse.class);
        launcher.addMapping(creditNamespace, "CreditResponse4", CreditResponse4.class);

        launcher.addProperty("merchantName", merchantName);
        launcher.addProperty("merchantSiteId", merchantSiteId);
        launcher.addProperty("merchantKey", merchantKey);
        launcher.addProperty("invoiceNumber", invoiceNumber);
        launcher.addProperty("token", token);
        // Unlike applyTip, the amount goes in as a Double rather than as text.
        launcher.addProperty("overrideAmount", Double.valueOf(amount));
        launcher.addProperty("registerNumber", registerNumber);
        launcher.addProperty("merchantTransactionId", merchantTransactionId);

        Object o = launcher.executeMethod();

        if (o instanceof CreditResponse4) {
            return (CreditResponse4) o;
        } else if (o instanceof String) {
            throw new SoapException((String) o);
        } else {
            throw new SoapException("Error");
        }
    }


    /**
     * Adds a tip to an earlier transaction, identified by its token, through the ApplyTip
     * operation. Errors are handled the same way as in refundTransaction.
     */
    public CreditResponse4 applyTip(String merchantName, String merchantSiteId, String merchantKey, String token, double tipAmount) throws SoapException, SocketTimeoutException {
        String method = "ApplyTip";

        SoapLauncher launcher = getSoapLauncher(creditNamespace, creditHost, creditPort, creditFile, method);

        launcher.addMapping(creditNamespace, "ApplyTipResponse", ApplyTipResponse.class);
        launcher.addMapping(creditNamespace, "CreditResponse4", CreditResponse4.class);

        launcher.addProperty("merchantName", merchantName);
        launcher.addProperty("merchantSiteId", merchantSiteId);
        launcher.addProperty("merchantKey", merchantKey);
        launcher.addProperty("token", token);
        // The tip is sent as text made by String.valueOf. For example, 2.5 becomes "2.5" and 10
        // becomes "10.0".
        launcher.addProperty("tipAmount", String.valueOf(tipAmount));

        Object o = launcher.executeMethod();

        if (o instanceof CreditResponse4) {
            return (CreditResponse4) o;
        } else if (o instanceof String) {
            throw new SoapException((String) o);
        } else {
            throw new SoapException("Error");
        }
    }

    /**
     * Takes the same arguments as refundTransaction and sends them the same way, but calls
     * PostAuthorization and maps PostAuthorizationResponse.
     */
    public CreditResponse4 postAuthorization(String merchantName, String merchantSiteId, String merchantKey, String invoiceNumber, String token, double amount, String registerNumber, String merchantTransactionId) throws SoapException, SocketTimeoutException {
        String method = "PostAuthorization";

        SoapLauncher launcher = getSoapLauncher(creditNamespace, creditHost, creditPort, creditFile, method);

        launcher.addMapping(creditNamespace, "PostAuthorizationResponse", PostAuthorizationResponse.class);
        launcher.addMapping(creditNamespace, "CreditResponse4", CreditResponse4.class);

        launcher.addProperty("merchantName", merchantName);
        launcher.addProperty("merchantSiteId", merchantSiteId);
        launcher.addProperty("merchantKey", merchantKey);
        launcher.addProperty("invoiceNumber", invoiceNumber);
        launcher.addProperty("token", token);
        launcher.addProperty("overrideAmount", Double.valueOf(amount));
        launcher.addProperty("registerNumber", registerNumber);
        launcher.addProperty("merchantTransactionId", merchantTransactionId);

        Object o = launcher.executeMethod();

        if (o instanceof CreditResponse4) {
            return (CreditResponse4) o;
        } else if (o instanceof String) {
            throw new SoapException((String) o);
        } else {
            throw new SoapException("Error");
        }
    }

    /**
     * Settles the open batch through SettleBatch. It returns true or throws, and never returns
     * false.
     */
    public boolean closeBatch(String merchantName, String merchantSiteId, String merchantKey) throws SoapException, SocketTimeoutException {
        String method = "SettleBatch";

        SoapLauncher launcher = getSoapLauncher(creditNamespace, creditHost, creditPort, creditFile, method);

        launcher.addMapping(creditNamespace, "SettleBatchResponse", SettleBatchResponse.class);
        launcher.addMapping(creditNamespace, "BatchResponse4", BatchResponse4.class);

        launcher.addProperty("merchantName", merchantName);
        launcher.addProperty("merchantSiteId", merchantSiteId);
        launcher.addProperty("merchantKey", merchantKey);

        Object o = launcher.executeMethod();

        if (o instanceof BatchResponse4) {
            BatchResponse4 batchResponse = (BatchResponse4) o;
            String status = batchResponse.getBatchStatus();
            int transactionCount = batchResponse.getTransactionCount();

            // An empty batch counts as settled even if the status is not SUCCESS
            if (status.equalsIgnoreCase(BatchResponse4.Status.SUCCESS.name())
                || transactionCount == 0)
            {
                return true;
            } else {
                // The exception text is the batch status, then a period and a line break, then the
                // error message the service returned.
                String errorMessage =
                    batchResponse.getBatchStatus() + ".\n" +
                        batchResponse.getErrorMessage();

                throw new SoapException(errorMessage);
            }
        } else if (o instanceof String) {
            throw new SoapException((String) o);
        } else {
            throw new SoapException("Error");
        }
    }

    /**
     * Looks up a transaction by its transport key on the reporting endpoint. This endpoint uses
     * its own namespace, host and file, and its own parameter names.
     */
    public TransactionResult retrieveTransactionDetails(String merchantName, String merchantSiteId, String merchantKey, String transportKey) throws SoapException, SocketTimeoutException {
        String namespace = "http://schemas.merchantwarehouse.com/genius/10/Reporting";
        String host = "https://genius.merchantware.net";
        int port = 443;
        String file = "v1/Reporting.asmx";
        // The namespace above has no trailing slash, so getSoapLauncher inserts one between it and
        // this operation name to build the SOAP action.
        String method = "DetailsByTransportKey";

        SoapLauncher launcher = getSoapLauncher(namespace, host, port, file, method);

        // The extra mappings cover the nested payment, amount, signature, gift, loyalty and
        // additional-parameter elements of a TransactionResult, so all of them are registered
        // before the call.
        launcher.addMapping(namespace, "DetailsByTransportKeyResponse", DetailsByTransportKeyResponse.class);
        launcher.addMapping(namespace, "TransactionResult", TransactionResult.class);
        launcher.addMapping(namespace, "PaymentDetails", PaymentDetails.class);
        launcher.addMapping(namespace, "PaymentDetail", PaymentDetail.class);
        launcher.addMapping(namespace, "AmountDetail", AmountDetail.class);
        launcher.addMapping(namespace, "SignatureDetail", SignatureDetail.class);
        launcher.addMapping(namespace, "GiftDetail", GiftDetail.class);
        launcher.addMapping(namespace, "LoyaltyDetail", LoyaltyDetail.class);
        launcher.addMapping(namespace, "AdditionalResponseParameters", AdditRespParams.class);
        launcher.addMapping(namespace, "AmountDetails", AmountDetails.class);

        // This endpoint expects Name, SiteID and Key, not the merchantName, merchantSiteId and
        // merchantKey used by the credit and transport calls.
        launcher.addProperty("Name", merchantName);
        launcher.addProperty("SiteID", merchantSiteId);
        launcher.addProperty("Key", merchantKey);
        launcher.addProperty("TransportKey", transportKey);

        Object o = launcher.executeMethod();

        if (o instanceof TransactionResult) {
            return (TransactionResult) o;
        } else if (o instanceof String) {
            throw new SoapException((String) o);
        } else {
            throw new SoapException("Error");
        }
    }

    /**
     * Stops any earlier monitor before starting a new one. The old thread ends only when it next
     * checks its flag, so it may finish a request in progress and send one more update.
     */
    public void startCheckStatus(String cedIp) throws HttpException {
        endCheckStatus();
        checkStatusAction = new CheckStatusMonitor();
        checkStatusAction.setCEDIP(cedIp);
        // The thread is not kept. The monitor object is the only handle, and stopping goes through
        // its flag.
        new Thread(checkStatusAction).start();
    }

    /**
     * This does nothing if no monitor was ever started. It only clears the flag and does not
     * interrupt the thread, so polling ends after at most one more loop pass.
     */
    public void endCheckStatus() {
        if (checkStatusAction != null)
            checkStatusAction.stop();
    }

    /**
     * For the SOAP action, a namespace ending in "/" is joined directly to the method name, and
     * other namespaces get a "/" in between. For example, "a/" and "M" give "a/M", and "a" and "M"
     * also give "a/M".
     */
    private SoapLauncher getSoapLauncher(String namespace, String server, int port, String file, String method) {
        String soapAction = namespace.endsWith("/") ? namespace + method : namespace + "/" + method;
        int timeout = 110;

        SoapLauncher launcher = new SoapLauncher(
            namespace, server, port, file, method,
            soapAction, timeout, "TLSv1.2", true, false
        );

        // Every launcher gets the same eight marshals whatever the endpoint, so a marshal added
        // here applies to every SOAP call in this class.
        launcher.addMarshal(new EntryModeCreditEPMarshaling());
        launcher.addMarshal(new EntryModeReportingEPMarshaling());
        launcher.addMarshal(new StatusTypeMarshaling());
        launcher.addMarshal(new ResponseTypeMarshaling());
        launcher.addMarshal(new PaymentTypeMarshaling());
        launcher.addMarshal(new TransactionTypeCreditEPMarshaling());
        launcher.addMarshal(new TransactionTypeReportingEPMarshaling());
        launcher.addMarshal(new SignatureTypeMarshaling());

        return launcher;
    }

    /**
     * This is an inner class, so it reads the outer listener and the IP pattern directly. Once
     * stopped it cannot restart, because nothing sets running back to true.
     */
    private class CheckStatusMonitor implements Runnable {
        private String cedIP;
        /**
         * running is volatile so that stop(), called from another thread, is seen by the polling
         * loop.
         */
        private volatile boolean running = true;

        public void setCEDIP(String cedIP) {
            this.cedIP = cedIP;
        }

        /**
         * A null IP is replaced by an empty string, so the URL template is always filled with some
         * value.
         */
        public String getCEDIP() {
            return cedIP == null ? "" : cedIP;
        }

        public void stop() {
            running = false;
        }

        @Override
        public void run() {
            // The status URL is built once, before the loop, because the IP does not change while
            // polling runs.
            String url = "http://[CED-IP-Address]:8080/v1/pos?Action=Status&Format=XML";
            HttpGetURLTagValue cedIpTagValue = new HttpGetURLTagValue(cedIpAddressCapturePattern, getCEDIP());
            url = HttpUtils.prepareHttpGetURL(url, cedIpTagValue);
            HttpURLConnection urlConnection = null;

            // Poll the device status until stopped
            while (running) {
                try {
                    urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    BufferedInputStream bis = new BufferedInputStream(urlConnection.getInputStream());
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    CEDCheckStatus innerObject = new CEDCheckStatus();
                    parser.parse(bis, innerObject);

                    String status = innerObject.getStatus();

                    // Online is matched case-sensitively here, while runSale compares its status
                    // without regard to case.
                    if (status.equals(CEDCheckStatus.Status.Online.name())) {
                        if (listener != null) {
                            // The numeric screen code is compared with each CurrentScreen
                            // constant's order. A code that matches none of them sends no update
                            // for that poll.
                            int statusCode = innerObject.getOrder();

                            if (statusCode == CEDCheckStatus.CurrentScreen.validatingTransportKey.getOrder()) {
                                listener.onStatusChange(VALIDATING_TRANSPORT_KEY, NotificationType.WAIT_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.mainPaymentCollection.getOrder()) {
                                listener.onStatusChange(MAIN_PAYMENT_COLLECTION, NotificationType.MESSAGE_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.customPaymentCollection.getOrder()) {
                                listener.onStatusChange(CUSTOM_PAYMENT_COLLECTION, NotificationType.MESSAGE_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.lookingIpCardBIN.getOrder()) {
                                listener.onStatusChange(LOOKING_IP_CARD_BIN, NotificationType.WAIT_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.waitingForAmountConfirmation.getOrder()) {
                                listener.onStatusChange(WAITING_FOR_AMOUNT_CONFIRMATION, NotificationType.WAIT_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.waitingForPINEntry.getOrder()) {
                                listener.onStatusChange(PLEASE_ENTER_PIN, NotificationType.MESSAGE_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.processingPayment.getOrder()) {
                                listener.onStatusChange(PROCESSING_PAYMENT, NotificationType.WAIT_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.waitingForSignature.getOrder()) {
                                listener.onStatusChange(WAITING_FOR_SIGNATURE, NotificationType.MESSAGE_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.processingSignatureCapture.getOrder()) {
                                listener.onStatusChange(PROCESSING_SIGNATURE_RESPONSE, NotificationType.WAIT_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.cancelConfirmation.getOrder()) {
                                listener.onStatusChange(CONFIRM_CANCELLATION, NotificationType.MESSAGE_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.runAsCreditConfirmation.getOrder()) {
                                listener.onStatusChange(CONFIRM_RUN_AS_CREDIT, NotificationType.MESSAGE_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.SKUDisplay.getOrder()) {
                                listener.onStatusChange(SKU_DISPLAY, NotificationType.MESSAGE_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.cashbackSelectionScreen.getOrder() ||
                                statusCode == CEDCheckStatus.CurrentScreen.cashbackCustomScreen.getOrder()) {
                                listener.onStatusChange(SELECT_CASHBACK, NotificationType.MESSAGE_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.tipSelectionScreen.getOrder() ||
                                statusCode == CEDCheckStatus.CurrentScreen.tipCustomScreen.getOrder()) {
                                listener.onStatusChange(SELECT_TIP, NotificationType.MESSAGE_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.donationSelectionScreen.getOrder() ||
                                statusCode == CEDCheckStatus.CurrentScreen.donationCustomScreen.getOrder()) {
                                listener.onStatusChange(SELECT_DONATION, NotificationType.MESSAGE_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.confirmationScreen.getOrder()) {
                                listener.onStatusChange(CONFIRM_ACTION, NotificationType.MESSAGE_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.errorScreen.getOrder()) {
                                // The error screen is reported as a FINISH notification, but
                                // polling goes on until endCheckStatus or another startCheckStatus
                                // stops it.
                                listener.onStatusChange(ERROR, NotificationType.FINISH_NOTIFICATION);
                            } else if (statusCode == CEDCheckStatus.CurrentScreen.skuAmountConfirmationScreen.getOrder()) {
                                listener.onStatusChange(CONFIRM_SKU_AMOUNT, NotificationType.MESSAGE_NOTIFICATION);
                            }
                        }
                    } else {
                        if (listener != null) {
                            // Any status other than Online is reported as "Error: " followed by
                            // that status, with FINISH. The loop keeps running afterwards.
                            listener.onStatusChange("Error: " + status, NotificationType.FINISH_NOTIFICATION);
                        }
                    }

                    // The 50 ms pause between polls caps the rate at about 20 status requests per
                    // second, not counting request time.
                    Thread.sleep(50);
                }
                catch (InterruptedException ex) {
                    // An interrupt during the pause does not end the loop. Only the running flag
                    // does.
                    continue;
                } catch (ParserConfigurationException | SAXException | IOException e) {
                    // Network, parser and XML failures are never passed to the listener. The loop
                    // waits the same 50 ms and tries again.
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ie) {
                        // keep polling until stopped
                    }
                    continue;
                } finally {
                    // This finally also runs on continue, so each pass's connection is closed
                    // before the next one is opened.
                    if (urlConnection != null)
                        urlConnection.disconnect();
                }
            }
        }
    }
}
