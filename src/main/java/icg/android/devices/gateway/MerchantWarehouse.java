/*
 * Connects the point-of-sale electronic payment plugin interface to a remote card payment web
 * service, reached through a facade, and to a payment device addressed by IP. setConfiguration
 * stores four credentials and builds the facade, and initialize only checks them. Sale and
 * preauthorization first stage a transaction on the service to get a transport key, then run it on
 * the device and compare the device's validation key with the staged one. Refund,
 * post-authorization and tip adjustment call the service directly with a stored token. Most
 * operations wrap their calls between startCheckStatus and endCheckStatus, and the class forwards
 * the facade's status callbacks to the registered gateway listener.
 */
package icg.android.devices.gateway;

import icg.android.devices.gateway.webservice.facades.MerchantWarehouseFacade;
import icg.android.devices.gateway.webservice.facades.MerchantWarehouseFacadeListener;
import icg.android.devices.gateway.webservice.http.HttpException;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.CEDInitiateTransaction;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.CreditResponse4;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.Message;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.TransactionResult;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.TransactionTypeCreditEP;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.TransportRequest;
import icg.android.devices.gateway.webservice.merchant.warehouse.entities.TransportResponse;
import icg.android.devices.gateway.webservice.soap.SoapException;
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

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Holds one configuration and one facade per instance. Every transaction method reads the same
 * credential fields, so a complete configuration must be applied before any of them is called.
 */
public class MerchantWarehouse implements IElectronicPaymentGateway, MerchantWarehouseFacadeListener {

    /**
     * Passed as the retry count to both runSale calls, in sale and preauthorization.
     */
    private static final int NUM_RETRIES = 5;

    /**
     * Device address, used both to start status checking and to run staged transactions on the
     * device.
     */
    private String cedIP;
    /**
     * Taken from configuration.commerceName. Like the next two fields, it stays null until
     * setConfiguration accepts a complete configuration.
     */
    private String merchantName;
    /**
     * Taken from configuration.sourceKey and sent with every service call.
     */
    private String merchantKey;
    /**
     * Taken from configuration.commerceCode.
     */
    private String merchantSiteId;

    /**
     * May be null. Every use checks for null first, so notifications are simply dropped when no
     * listener is set.
     */
    private IElectronicPaymentGatewayListener listener;
    /**
     * Created only in setConfiguration, and only when all four values are present. The transaction
     * methods dereference it without checking.
     */
    private MerchantWarehouseFacade serviceFacade;
    /**
     * US symbols force a dot decimal separator whatever the device locale, and the pattern always
     * gives two decimals: 12.5 becomes "12.50" and 3.456 becomes "3.46".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    @Override
    public String getPluginName() {
        return Gateway.MerchantWarehouse.getName();
    }

    @Override
    public PluginType getPluginType() {
        return PluginType.ELECTRONIC_PAYMENT;
    }

    @Override
    public void setOnElectronicPaymentGatewayListener(IElectronicPaymentGatewayListener listener) {
        // Replaces any earlier listener. Passing null turns off forwarding of status and batch
        // notifications.
        this.listener = listener;
    }

    @Override
    public void setConfiguration(ElectronicPaymentConfiguration configuration) {
        // All or nothing: if any of the four values is null or empty, no field changes, and no
        // error is raised here. A rejected configuration leaves earlier values and the earlier
        // facade in place, and initialize reports the problem.
        boolean existUserName = configuration.commerceName != null && !configuration.commerceName.isEmpty();
        boolean existSiteId = configuration.commerceCode != null && !configuration.commerceCode.isEmpty();
        boolean existLoginKey = configuration.sourceKey != null && !configuration.sourceKey.isEmpty();
        boolean existCedIP = configuration.pinPadIP != null && !configuration.pinPadIP.isEmpty();

        if (existUserName && existSiteId && existLoginKey && existCedIP) {
            merchantName = configuration.commerceName;
            merchantSiteId = configuration.commerceCode;
            merchantKey = configuration.sourceKey;
            cedIP  = configuration.pinPadIP;
            // A new facade is built for each accepted configuration. Registering this object as
            // its listener lets onStatusChange receive the facade's status messages.
            serviceFacade = new MerchantWarehouseFacade();
            serviceFacade.setOnMerchantWarehouseFacadeListener(this);
        }
    }

    @Override
    public void initialize() throws ElectronicPaymentException {
        // Checks the stored fields, not a configuration object, so the check fails whenever
        // setConfiguration never accepted a complete set of values.
        boolean existUserName = merchantName != null && !merchantName.isEmpty();
        boolean existSiteId = merchantSiteId != null && !merchantSiteId.isEmpty();
        boolean existLoginKey = merchantKey != null && !merchantKey.isEmpty();
        boolean existCedIP = cedIP != null && !cedIP.isEmpty();

        if (!existUserName || !existSiteId || !existLoginKey || !existCedIP)
            throw new ElectronicPaymentException("Configuration error");
    }

    /**
     * Runs a full sale: stage it on the service, run it on the device at cedIP, check the
     * validation key, then map the device result into a TransactionResponse. It returns a response
     * or throws; it never returns null on the normal path.
     */
    @Override
    public TransactionResponse sale(TransactionRequest request) throws ElectronicPaymentException {
        TransactionResponse paymentResponse = null;
        try {
            // Status checking starts before any network work. The finally block ends it on every
            // exit path, including validation failures.
            serviceFacade.startCheckStatus(cedIP);

            TransportRequest transportRequest = new TransportRequest();
            // BigDecimal.valueOf goes through the double's decimal string, so the rounding below
            // works on the digits as written. For example, 10.005 rounds half-up to 10.01, tip 1.5
            // becomes 1.50, and 11.51 is sent.
            BigDecimal amount = BigDecimal.valueOf(request.getTotalAmount());
            BigDecimal tip = BigDecimal.valueOf(request.getTipAmount());

            amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
            tip = tip.setScale(2, BigDecimal.ROUND_HALF_UP);

            transportRequest.setTransactionType(TransactionTypeCreditEP.SALE.name());
            transportRequest.setAmount(amount.add(tip).doubleValue());
            // The e-payment number serves as both transaction id and order number. The same id is
            // copied back into the response further down.
            transportRequest.setTransactionId(request.getEPaymentNumber());
            transportRequest.setOrderNumber(request.getEPaymentNumber());
            transportRequest.setClerkId(request.getPosID());
            transportRequest.setDba(request.getShopName());
            transportRequest.setSoftwareName(request.getSoftwareName());
            transportRequest.setSoftwareVersion(request.getSoftwareVersion());

            // Staging returns a ticket whose transport key identifies the transaction for the
            // device and whose validation key is checked after the device finishes.
            TransportResponse saleTicket = serviceFacade.stageTransaction(merchantName, merchantSiteId, merchantKey, transportRequest);

            // An empty transport key means staging was rejected. The exception text is
            // "Transaction failed" followed by one "field : information" line per returned
            // message.
            if (saleTicket.getTransportKey().isEmpty()) {
                StringBuilder content = new StringBuilder();
                content.append("Transaction failed" + "\n");
                for (Message message : saleTicket.getMessages()) {
                    content.append(message.getField() + " : " + message.getInformation());
                    content.append("\n");
                }
                throw new ElectronicPaymentException(content.toString());
            }

            String transportKey = saleTicket.getTransportKey();
            String localValidationKey = saleTicket.getValidationKey();

            // The device runs the staged transaction identified by the transport key, using up to
            // NUM_RETRIES as its retry count.
            CEDInitiateTransaction response = serviceFacade.runSale(cedIP, transportKey, NUM_RETRIES);

            // The device must echo the validation key issued at staging. A mismatch means the
            // result cannot be tied to this staged transaction, so it is rejected before any
            // response is built.
            if (!response.getValidationKey().equals(localValidationKey)) {
                throw new ElectronicPaymentException(VALIDATION_KEY_ERROR);
            }

            paymentResponse = new TransactionResponse();
            paymentResponse.setTransactionType(getTransactionType(request.getTransactionType()));
            // The total is the request total without tip, formatted to two decimals. The approved
            // amount comes from the device and can differ from the total.
            paymentResponse.setTotalAmount(decimalFormat.format(request.getTotalAmount()));
            paymentResponse.setApprovedAmount(decimalFormat.format(response.getAmountApproved()));
            paymentResponse.setAuthorizationId(response.getAuthorizationCode());
            paymentResponse.setTransactionToken(response.getToken());
            paymentResponse.setTransactionId(transportRequest.getTransactionId());
            paymentResponse.setCardBrand(response.getPaymentType());
            paymentResponse.setCardHolder(response.getCardHolder());
            paymentResponse.setCardNumber(response.getAccountNumber());
            paymentResponse.setEntryMode(response.getEntryMode());
            paymentResponse.setTimeStamp(response.getTransactionDate());
            // Counts as signed on the pin pad when the device returned any signature data.
            paymentResponse.setSignedInPinpad(!response.getAdditionalParameters().getSignatureData().isEmpty());

        } catch (SoapException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } catch (HttpException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } catch (SocketTimeoutException ex) {
            // Only sale passes code 2 with a socket timeout, which separates timeouts from SOAP
            // and HTTP failures; those use the message-only constructor.
            throw new ElectronicPaymentException(ex.getMessage(), 2);
        } finally {
            serviceFacade.endCheckStatus();
        }

        return paymentResponse;
    }

    @Override
    public void cancel() throws ElectronicPaymentException {
        // Always throws. supportsCancel reports false to match.
        throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
    }

    @Override
    public TransactionResponse refund(TransactionRequest request) throws ElectronicPaymentException {
        TransactionResponse paymentResponse = null;

        try {
            serviceFacade.startCheckStatus(cedIP);

            // Amount and tip are rounded half-up to cents and summed exactly as in sale, so a full
            // refund sends the same total the sale charged.
            BigDecimal amount = BigDecimal.valueOf(request.getTotalAmount());
            BigDecimal tip = BigDecimal.valueOf(request.getTipAmount());

            amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
            tip = tip.setScale(2, BigDecimal.ROUND_HALF_UP);

            // The refund is addressed by the original transaction id and token, for total plus
            // tip as the sale charged. The e-payment number is passed in both of the last two
            // positions.
            CreditResponse4 creditResponse4 = serviceFacade.refundTransaction(merchantName, merchantSiteId,
                    merchantKey, request.getTransactionId(), request.getToken(),
                    amount.add(tip).doubleValue(), request.getEPaymentNumber(),
                    request.getEPaymentNumber());

            // Approval is a case-insensitive comparison with the APPROVED constant's name. Any
            // other status goes to the failure branch.
            boolean isApproved = creditResponse4.getApprovalStatus().equalsIgnoreCase(CreditResponse4.ApprovalStatus.APPROVED.name());

            if (isApproved) {
                paymentResponse = new TransactionResponse();
                paymentResponse.setTransactionType(getTransactionType(request.getTransactionType()));
                // String.valueOf is used here instead of decimalFormat, so an amount of 5.5 comes
                // back as "5.5", not "5.50".
                paymentResponse.setTotalAmount(String.valueOf(creditResponse4.getAmount()));
                paymentResponse.setAuthorizationId(creditResponse4.getAuthorizationCode());
                paymentResponse.setTransactionId(creditResponse4.getInvoiceNumber());
                paymentResponse.setTransactionToken(creditResponse4.getToken());
                // The numeric card type is used as an ordinal into
                // CEDInitiateTransaction.CardType. For example, card type 2 yields the name of the
                // third constant.
                paymentResponse.setCardBrand(CEDInitiateTransaction.CardType.values()[creditResponse4.getCardType()].name());
                paymentResponse.setCardNumber(creditResponse4.getCardNumber());
                paymentResponse.setCardHolder(creditResponse4.getCardHolder());
                paymentResponse.setTimeStamp(creditResponse4.getTransactionDate());
            } else {

                // A non-empty error message becomes the exception text. Otherwise the
                // authorization code is used as the text.
                if (!creditResponse4.getErrorMessage().isEmpty()) {
                    throw new ElectronicPaymentException(creditResponse4.getErrorMessage());
                } else {
                    throw new ElectronicPaymentException(creditResponse4.getAuthorizationCode());
                }
            }
        } catch (SoapException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } catch (HttpException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } catch (SocketTimeoutException ex) {
            // Unlike sale, a timeout here carries no code, so callers cannot tell it apart from
            // other failures.
            throw new ElectronicPaymentException(ex.getMessage());
        } finally {
            serviceFacade.endCheckStatus();
        }

        return paymentResponse;
    }

    /**
     * Looks up transaction details by the request's token, inside the same start and end
     * status-check bracket as the other service calls.
     */
    @Override
    public TransactionResponse searchTransaction(TransactionRequest request) throws ElectronicPaymentException {
        TransactionResponse paymentResponse = null;
        try {
            serviceFacade.startCheckStatus(cedIP);
            TransactionResult result = serviceFacade.retrieveTransactionDetails(merchantName, merchantSiteId,
                    merchantKey, request.getToken());

            System.out.println("TRANS DETAILS > " + result);
        } catch (SoapException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } catch (HttpException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } catch (SocketTimeoutException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } finally {
            serviceFacade.endCheckStatus();
        }
        return paymentResponse;
    }

    /**
     * Follows the same stage, run on device and validate steps as sale, but with the PREAUTH
     * transaction type. It sets no timestamp on the response, and a timeout here carries no code.
     */
    @Override
    public TransactionResponse preAuthorization(TransactionRequest request) throws ElectronicPaymentException {
        TransactionResponse paymentResponse = null;

        try {
            serviceFacade.startCheckStatus(cedIP);

            TransportRequest transportRequest = new TransportRequest();
            BigDecimal amount = BigDecimal.valueOf(request.getTotalAmount());
            BigDecimal tip = BigDecimal.valueOf(request.getTipAmount());

            // Rounded half-up to cents before summing, so the staged amount matches what a later
            // postAuthorization sends for the same values.
            amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
            tip = tip.setScale(2, BigDecimal.ROUND_HALF_UP);

            transportRequest.setTransactionType(TransactionTypeCreditEP.PREAUTH.name());
            transportRequest.setAmount(amount.add(tip).doubleValue());
            transportRequest.setTransactionId(request.getEPaymentNumber());
            transportRequest.setOrderNumber(request.getEPaymentNumber());
            transportRequest.setClerkId(request.getPosID());
            transportRequest.setDba(request.getShopName());
            transportRequest.setSoftwareName(request.getSoftwareName());
            transportRequest.setSoftwareVersion(request.getSoftwareVersion());

            TransportResponse saleTicket = serviceFacade.stageTransaction(merchantName, merchantSiteId, merchantKey, transportRequest);

            if (saleTicket.getTransportKey().isEmpty()) {
                StringBuilder content = new StringBuilder();
                content.append("Transaction failed" + "\n");
                for (Message message : saleTicket.getMessages()) {
                    content.append(message.getField() + " : " + message.getInformation());
                    content.append("\n");
                }
                throw new ElectronicPaymentException(content.toString());
            }

            String transportKey = saleTicket.getTransportKey();
            String localValidationKey = saleTicket.getValidationKey();

            CEDInitiateTransaction response = serviceFacade.runSale(cedIP, transportKey, NUM_RETRIES);

            // The device result is accepted only when its validation key matches the one issued
            // when this preauthorization was staged.
            if (!response.getValidationKey().equals(localValidationKey)) {
                throw new ElectronicPaymentException(VALIDATION_KEY_ERROR);
            }

            paymentResponse = new TransactionResponse();
            paymentResponse.setTransactionType(getTransactionType(request.getTransactionType()));
            paymentResponse.setTotalAmount(decimalFormat.format(request.getTotalAmount()));
            paymentResponse.setApprovedAmount(decimalFormat.format(response.getAmountApproved()));
            paymentResponse.setAuthorizationId(response.getAuthorizationCode());
            paymentResponse.setTransactionToken(response.getToken());
            paymentResponse.setTransactionId(transportRequest.getTransactionId());
            paymentResponse.setCardBrand(response.getPaymentType());
            paymentResponse.setCardHolder(response.getCardHolder());
            paymentResponse.setCardNumber(response.getAccountNumber());
            paymentResponse.setEntryMode(response.getEntryMode());
            paymentResponse.setSignedInPinpad(!response.getAdditionalParameters().getSignatureData().isEmpty());

        } catch (SoapException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } catch (HttpException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } catch (SocketTimeoutException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } finally {
            serviceFacade.endCheckStatus();
        }
        return paymentResponse;
    }

    /**
     * Completes an earlier authorization, addressed by its transaction id and token, for total
     * plus tip rounded as in sale. The e-payment number is passed in both of the last two
     * positions, as in refund.
     */
    @Override
    public TransactionResponse postAuthorization(TransactionRequest request) throws ElectronicPaymentException {
        TransactionResponse paymentResponse = null;

        try {
            serviceFacade.startCheckStatus(cedIP);

            BigDecimal amount = BigDecimal.valueOf(request.getTotalAmount());
            BigDecimal tip = BigDecimal.valueOf(request.getTipAmount());

            amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
            tip = tip.setScale(2, BigDecimal.ROUND_HALF_UP);

            CreditResponse4 creditResponse4 = serviceFacade.postAuthorization(merchantName, merchantSiteId,
                    merchantKey, request.getTransactionId(), request.getToken(),
                    amount.add(tip).doubleValue(), request.getEPaymentNumber(),
                    request.getEPaymentNumber());

            boolean isApproved = creditResponse4.getApprovalStatus().equalsIgnoreCase(CreditResponse4.ApprovalStatus.APPROVED.name());

            if (isApproved) {
                paymentResponse = new TransactionResponse();
                paymentResponse.setTransactionType(getTransactionType(request.getTransactionType()));
                // The response echoes the request's tip, formatted to two decimals, rather than an
                // amount from the service.
                paymentResponse.setTip(decimalFormat.format(request.getTipAmount()));
                paymentResponse.setAuthorizationId(creditResponse4.getAuthorizationCode());
                paymentResponse.setTransactionToken(creditResponse4.getToken());
                paymentResponse.setCardBrand(CEDInitiateTransaction.CardType.values()[creditResponse4.getCardType()].name());
                paymentResponse.setCardNumber(creditResponse4.getCardNumber());
                paymentResponse.setCardHolder(creditResponse4.getCardHolder());
            } else {
                // Failure text is chosen in order: the service error message, then the approval
                // status text, then the literal "Error".
                if (!creditResponse4.getErrorMessage().isEmpty()) {
                    throw new ElectronicPaymentException(creditResponse4.getErrorMessage());
                } else if (!creditResponse4.getApprovalStatus().isEmpty()) {
                    throw new ElectronicPaymentException(creditResponse4.getApprovalStatus());
                } else {
                    throw new ElectronicPaymentException("Error");
                }
            }
        } catch (SoapException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } catch (HttpException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } catch (SocketTimeoutException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } finally {
            serviceFacade.endCheckStatus();
        }

        return paymentResponse;
    }

    /**
     * Closes the current batch on the service with the stored credentials. This is the only
     * service call here made without the start and end status-check bracket.
     */
    @Override
    public TransactionResponse batchClose(TransactionRequest request) throws ElectronicPaymentException {
        try {

            TransactionResponse paymentResponse = null;

            // A false result from closeBatch raises a generic "Error" with no further detail.
            boolean success = serviceFacade.closeBatch(merchantName, merchantSiteId, merchantKey);
            if (success) {

                if (listener != null) {
                    // The wait notification is sent only after the service has confirmed the
                    // close.
                    listener.onEventNotified(CLOSING_BATCH, NotificationType.WAIT_NOTIFICATION);
                }

                paymentResponse = new TransactionResponse();

                GatewayBatchCloseResponse batchCloseResponse = new GatewayBatchCloseResponse();
                // A single result entry, marked as closable, stands for the whole batch.
                batchCloseResponse.canBeClosed = true;
                paymentResponse.getBatchCloseResults().add(batchCloseResponse);

                return paymentResponse;
            } else {
                throw new ElectronicPaymentException("Error");
            }
        } catch (SoapException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } catch (SocketTimeoutException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        }
    }

    /**
     * Applies a tip to the transaction identified by the request token. The tip amount is passed
     * as given, without the cent rounding used by the other methods.
     */
    @Override
    public TransactionResponse adjustTips(TransactionRequest request) throws ElectronicPaymentException {
        TransactionResponse paymentResponse = null;

        try {
            serviceFacade.startCheckStatus(cedIP);

            CreditResponse4 creditResponse4 = serviceFacade.applyTip(merchantName, merchantSiteId, merchantKey, request.getToken(), request.getTipAmount());

            // Approval is tested the same case-insensitive way as in refund.
            boolean isApproved = creditResponse4.getApprovalStatus().equalsIgnoreCase(CreditResponse4.ApprovalStatus.APPROVED.name());

            if (isApproved) {
                paymentResponse = new TransactionResponse();
                paymentResponse.setTransactionType(getTransactionType(request.getTransactionType()));
                paymentResponse.setTip(decimalFormat.format(request.getTipAmount()));
                paymentResponse.setAuthorizationId(creditResponse4.getAuthorizationCode());
                paymentResponse.setTransactionToken(creditResponse4.getToken());
                paymentResponse.setCardBrand(CEDInitiateTransaction.CardType.values()[creditResponse4.getCardType()].name());
                paymentResponse.setCardNumber(creditResponse4.getCardNumber());
                paymentResponse.setCardHolder(creditResponse4.getCardHolder());
            } else {
                // Uses the same failure-text order as postAuthorization: error message, then
                // approval status, then "Error".
                if (!creditResponse4.getErrorMessage().isEmpty()) {
                    throw new ElectronicPaymentException(creditResponse4.getErrorMessage());
                } else if (!creditResponse4.getApprovalStatus().isEmpty()) {
                    throw new ElectronicPaymentException(creditResponse4.getApprovalStatus());
                } else {
                    throw new ElectronicPaymentException("Error");
                }
            }
        } catch (SoapException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } catch (HttpException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } catch (SocketTimeoutException ex) {
            throw new ElectronicPaymentException(ex.getMessage());
        } finally {
            serviceFacade.endCheckStatus();
        }

        return paymentResponse;
    }

    @Override
    public TransactionResponse performReversion(TransactionRequest request) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
    }

    @Override
    public TransactionResponse performCashTaxFree(TransactionRequest request) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
    }

    @Override
    public List<TenderType> getSupportedTenderType() {
        // Builds a new list on each call, containing only CREDIT, so callers may change it freely.
        List<TenderType> result = new ArrayList<TenderType>();
        Collections.addAll(result, TenderType.CREDIT);
        return result;
    }

    @Override
    public Gateway getGateway() {
        return Gateway.MerchantWarehouse;
    }

    /**
     * Cancel, reversion and cash tax free report false here, and their methods throw
     * NOT_SUPPORTED_OPERATION.
     */
    @Override
    public boolean supportsSearchTransaction() {
        return false;
    }

    @Override
    public boolean supportsCancel() {
        return false;
    }

    @Override
    public boolean managesCashTaxFree() {
        return false;
    }

    @Override
    public boolean supportsReversion() {
        return false;
    }

    @Override
    public boolean supportsTipAdjustment() {
        return false;
    }

    @Override
    public boolean supportsNegativeSales() {
        return false;
    }

    @Override
    public boolean supportsManualCardInput() {
        return true;
    }

    @Override
    public TransactionResponse perfomVoid(TransactionRequest request) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
    }

    /**
     * Reports true whatever the configuration; only initialize checks the stored credentials.
     */
    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void requestTransparentLoginAccess(ElectronicPaymentConfiguration configuration) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
    }

    @Override
    public void disableTransparentLogin(ElectronicPaymentConfiguration configuration) throws ElectronicPaymentException {
        throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
    }

    @Override
    public boolean supportsPartialRefund() {
        // Refund sends the amount given in the request, not a stored original amount, so a smaller
        // amount makes a partial refund.
        return true;
    }

    @Override
    public boolean needExternalCardInput() {
        return false;
    }

    @Override
    public boolean managesCardInput() {
        return false;
    }

    /**
     * Does nothing, in line with managesCardInput returning false.
     */
    @Override
    public void startCardReading() {
    }

    @Override
    public void stopCardReading() {
    }

    @Override
    public boolean supportsBatchClose() {
        return true;
    }

    @Override
    public boolean needSpecialPaymentMethodsSelection() {
        return false;
    }

    @Override
    public PaymentMethodsByCurrency getSpecialPaymentMethods() {
        // Returns null, in line with needSpecialPaymentMethodsSelection returning false.
        return null;
    }

    /**
     * Facade callback registered in setConfiguration. It passes each status message and its type
     * straight to the gateway listener when one is set.
     */
    @Override
    public void onStatusChange(String statusMessage, NotificationType type) {
        if (listener != null) {
            listener.onEventNotified(statusMessage, type);
        }
    }

    /**
     * Maps only AdjustTips, Return and Sale, each to its own enum name (for example Sale becomes
     * "Sale"). Any other type, including preauthorization types, yields an empty string.
     */
    private String getTransactionType(TransactionType transactionType) {
        switch (transactionType) {
            case AdjustTips:
                return TransactionType.AdjustTips.name();
            case Return:
                return TransactionType.Return.name();
            case Sale:
                return TransactionType.Sale.name();
        }
        return "";
    }

    /**
     * Does nothing; the facade and stored credentials are kept.
     */
    @Override
    public void close() {
    }

    /**
     * Exception text for every operation this gateway rejects outright.
     */
    private static final String NOT_SUPPORTED_OPERATION = "Not supported operation";
    /**
     * Raised when the device's validation key differs from the one issued at staging.
     */
    private static final String VALIDATION_KEY_ERROR = "Error on validation key";
    private static final String TRANSACTION_FAILED = "Transaction failed";
    /**
     * Wait notification text sent to the listener after a successful batch close.
     */
    private static final String CLOSING_BATCH = "Closing batch";
}
