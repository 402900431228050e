/*
 * Connects the point-of-sale electronic payment plugin interface to a SOAP payment web service
 * reached through USAEPayFacade. setConfiguration must run first. It builds the shared amount
 * formatter, the facade for the configured environment, and one security token whose MD5 PIN hash
 * is computed at that moment and reused by every later call. Sale, refund, tip adjustment, void,
 * batch close and invoice search each turn request data into service objects, call the facade, and
 * map the reply back into a plugin TransactionResponse. Declines, errors, SOAP faults and socket
 * timeouts become ElectronicPaymentException. Progress goes to the listener, which must be
 * registered before any operation that notifies it; pre-authorization, post-authorization,
 * reversion, transparent login, cash tax-free and cancel always throw.
 */
package icg.android.devices.gateway;

import icg.android.devices.gateway.webservice.facades.USAEPayFacade;
import icg.android.devices.gateway.webservice.soap.SoapException;
import icg.android.devices.gateway.webservice.usaepayment.entities.CreditCardData;
import icg.android.devices.gateway.webservice.usaepayment.entities.SearchParam;
import icg.android.devices.gateway.webservice.usaepayment.entities.SearchParamArray;
import icg.android.devices.gateway.webservice.usaepayment.entities.TransactionDetail;
import icg.android.devices.gateway.webservice.usaepayment.entities.TransactionObject;
import icg.android.devices.gateway.webservice.usaepayment.entities.TransactionRequestObject;
import icg.android.devices.gateway.webservice.usaepayment.entities.UeHash;
import icg.android.devices.gateway.webservice.usaepayment.entities.UeSecurityToken;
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

import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class USAEPayment implements IElectronicPaymentGateway 
{
	private static final String BATCH_CLOSED = "Batch closed";
	private static final String ERROR_CLOSING_BATCH = "Error while closing batch";
	private static final String OPERATION_NOT_SUPPORTED = "Operation not supported";
	private static final String ERROR_VOIDING_TRANSACTION = "Error while voiding transaction";	
	private static final String TRANSACTION_VOIDED = "Transaction voided";
	private static final String CLOSING_BATCH = "Closing batch";
	private static final String VOIDING_TRANSACTION = "Voiding transaction";
	private static final String TRANSACTION_SUCCESSFULLY = "Transaction completed successfully";

    /**
     * Created by setConfiguration for the configured environment; every network operation goes
     * through it, so any transaction attempted before configuration fails with a
     * NullPointerException.
     */
    private USAEPayFacade ePaymentFacade;
    /**
     * Built once per setConfiguration and passed to every facade call, so the same seed and PIN
     * hash are sent with each request until the configuration is applied again.
     */
    private UeSecurityToken token;
    /**
     * Receives progress and result messages; sale, refund, adjustTips, batchClose and perfomVoid
     * call it without a null check, so it must be registered before those run.
     */
    private IElectronicPaymentGatewayListener listener;
    /**
     * US-locale two-decimal formatter shared by all response builders and by the amount comparison
     * in searchTransaction; the US locale keeps the decimal separator a period whatever the device
     * locale.
     */
    private DecimalFormat df;
    /**
     * Only initialize sets this; the transaction methods do not consult it.
     */
    private boolean isInitialized = false;
    
    @Override
    public String getPluginName() 
    {
        return Gateway.USAEPayment.getName();
    }

    @Override
    public PluginType getPluginType() 
    {
        return PluginType.ELECTRONIC_PAYMENT;
    }

    /**
     * Together with managesCardInput returning false, this means card number, expiry and holder
     * arrive already filled in the TransactionRequest, and the request builders read them
     * directly.
     */
    @Override
    public boolean needExternalCardInput() 
    {
        return true;
    }

    @Override
    public void setConfiguration(ElectronicPaymentConfiguration config) 
    {
        // Pattern 0.00 forces exactly two decimals and no grouping separator, so 1234.5 formats as
        // "1234.50"; extra digits are rounded with DecimalFormat's default half-even mode.
        df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        df.applyPattern("0.00");

        ePaymentFacade = new USAEPayFacade(config.environment);
        token = this.generateSecurityToken(config);
    }

    @Override
    public boolean supportsSearchTransaction() 
    {
        return true;
    }

    @Override
    public boolean supportsReversion() 
    {
        return false;
    }

    @Override
    public boolean supportsManualCardInput() 
    {
        return true;
    }

    @Override
    public boolean managesCardInput() 
    {
        return false;
    }

    @Override
    public boolean supportsTipAdjustment() 
    {
        return true;
    }

    @Override
    public boolean supportsPartialRefund() 
    {
        return true;
    }

    @Override
    public boolean supportsBatchClose() 
    {
        return true;
    }

    @Override
    public boolean needSpecialPaymentMethodsSelection() 
    {
        return false;
    }

    @Override
    public PaymentMethodsByCurrency getSpecialPaymentMethods() 
    {
        return null;
    }

    @Override
    public boolean managesCashTaxFree() 
    {
        return false;
    }

    @Override
    public boolean supportsCancel() 
    {
        return false;
    }

    /**
     * Negative sales are accepted because sale routes them through the credit builder and
     * runCredit instead of a sale.
     */
    @Override
    public boolean supportsNegativeSales() 
    {
        return true;
    }

    @Override
    public void setOnElectronicPaymentGatewayListener(IElectronicPaymentGatewayListener listener) 
    {
        this.listener = listener;
    }

    /**
     * Nothing is contacted here; the facade and token already exist after setConfiguration, so
     * initialization only records the flag.
     */
    @Override
    public void initialize() throws ElectronicPaymentException 
    {				
		this.isInitialized = true;
    }

    @Override
    public boolean isInitialized() 
    {
        return this.isInitialized;
    }

    @Override
    public void close() 
    {
    }

    /**
     * No-op, as are stopCardReading and close: card data is supplied in the request, and no
     * connection or reader is held open between calls.
     */
    @Override
    public void startCardReading() 
    {
    }

    @Override
    public void stopCardReading() 
    {
    }

    @Override
    public Gateway getGateway() 
    {
        return Gateway.USAEPayment;
    }

    @Override
    public List<TenderType> getSupportedTenderType() 
    {
        // A new list is built on each call, so a caller may modify it without affecting later
        // results.
        List<TenderType> tenderTypes = new ArrayList<TenderType>();
        tenderTypes.add(TenderType.CREDIT);
        tenderTypes.add(TenderType.DEBIT);
        tenderTypes.add(TenderType.EBT_FOODSTAMP);

        return tenderTypes;
    }

    @Override
    public TransactionResponse sale(TransactionRequest request) throws ElectronicPaymentException 
    {
        // This flag picks the request builder, the facade call (runSale or runCredit) and the
        // response builder on approval, so all three branches must stay in step.
        boolean isNegativeSale = request.isNegativeSale();
        TransactionRequestObject transactionRequest;

        if (!isNegativeSale) {
            transactionRequest = generateTransactionRequestObject4Sale(request);
        } else {
            transactionRequest = generateTransactionRequestObject4Credit(request);
        }

        icg.android.devices.gateway.webservice.usaepayment.entities.TransactionResponse transactionResponse;

        try {
            if (!isNegativeSale) {
                transactionResponse = ePaymentFacade.runSale(token, transactionRequest);
            } else {
                transactionResponse = ePaymentFacade.runCredit(token, transactionRequest);
            }

            // Only "A" produces a response. "D" reports the result and error text joined by a
            // colon, "E" reports the error text alone, and any other code gives a generic "Error".
            String resultCode = transactionResponse.getResultCode();

            if (resultCode.equals("A")) {
                listener.onEventNotified("Transaction executed successfully", NotificationType.MESSAGE_NOTIFICATION);

                if (!isNegativeSale) {
                    return fillPaymentResponse(request, transactionResponse);
                } else {
                    return fillCreditResponse(request, transactionResponse);
                }

            } else if (resultCode.equals("D")) {
                String errorMessage = transactionResponse.getResult() + ": " + transactionResponse.getError();

                throw new ElectronicPaymentException(errorMessage);

            } else if (resultCode.equals("E")) {
                throw new ElectronicPaymentException(transactionResponse.getError());

            } else {
                throw new ElectronicPaymentException("Error");
            }

        } catch (SoapException e) {
            throw new ElectronicPaymentException(e.getMessage());
        } catch (SocketTimeoutException e) {
            // Timeouts carry code 2 here and in searchTransaction, unlike the other operations, so
            // callers can tell a timeout from other failures for these two calls.
            throw new ElectronicPaymentException(e.getMessage(), 2);
        }
    }

    @Override
    public TransactionResponse refund(TransactionRequest request) throws ElectronicPaymentException 
    {		
    	icg.android.devices.gateway.webservice.usaepayment.entities.TransactionResponse transactionResponse;
    	
		try 
		{
			// The original transaction id is parsed as an integer reference number, so a
			// non-numeric id throws NumberFormatException, which this method does not catch. Only
			// the total amount is passed to the refund; the request's tip is not sent.
			transactionResponse = ePaymentFacade.runRefund(token, Integer.valueOf(request.getTransactionId()), request.getTotalAmount());
			
			String resultCode = transactionResponse.getResultCode();
			
			if (resultCode.equals("A"))
			{		
				listener.onEventNotified("Transaction executed successfully", NotificationType.MESSAGE_NOTIFICATION);
				// A second call fetches the original transaction, because fillReturnResponse takes
				// the masked card number, holder and card type from the stored transaction rather
				// than from the refund reply.
				TransactionObject transaction = ePaymentFacade.getTransaction(token, Integer.valueOf(request.getTransactionId()));
				return fillReturnResponse(request, transactionResponse, transaction);
			} 
			else if (resultCode.equals("D")) 
			{
				String errorMessage = transactionResponse.getResult() + ": " + transactionResponse.getError();
				throw new ElectronicPaymentException(errorMessage);

			} else if (resultCode.equals("E")) {
				throw new ElectronicPaymentException(transactionResponse.getError());

			} else {
				throw new ElectronicPaymentException("Error");
			}
			
		} catch (SoapException e) {
			throw new ElectronicPaymentException(e.getMessage());
		} catch (SocketTimeoutException e) {
			throw new ElectronicPaymentException(e.getMessage());
		}
    }

    /**
     * Authorization flows are not offered here; callers get an exception rather than a null
     * response, as with the other unsupported operations below.
     */
    @Override
    public TransactionResponse preAuthorization(TransactionRequest request) throws ElectronicPaymentException 
    {
        throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
    }

    @Override
    public TransactionResponse postAuthorization(TransactionRequest request) throws ElectronicPaymentException 
    {
        throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
    }

    @Override
    public TransactionResponse batchClose(TransactionRequest request) throws ElectronicPaymentException 
    {
        try 
        {
        	listener.onEventNotified(CLOSING_BATCH, NotificationType.WAIT_NOTIFICATION);
        	// The facade's boolean becomes the single batch result. False still returns a normal
        	// response, marked as not closable with the error message, rather than throwing.
        	boolean closeBatch = ePaymentFacade.closeBatch(token, 0);
        	GatewayBatchCloseResponse batchCloseResponse = null;
            TransactionResponse response = new TransactionResponse();
            batchCloseResponse = new GatewayBatchCloseResponse();
            batchCloseResponse.canBeClosed = closeBatch;
            batchCloseResponse.message = closeBatch? BATCH_CLOSED: ERROR_CLOSING_BATCH;
            response.getBatchCloseResults().add(batchCloseResponse);
            return response;
            
		} catch (SoapException e) {
			// A SOAP fault whose message contains 40027 is reported as nothing to close; every
			// other fault keeps its own message behind a prefix.
			if(e.getMessage().contains("40027"))
				throw new ElectronicPaymentException("No batch to close.");
			else
				throw new ElectronicPaymentException("At closing batch: " + e.getMessage());
		} catch (SocketTimeoutException e) {
			throw new ElectronicPaymentException(e.getMessage());
		} 
    }

    @Override
    public TransactionResponse searchTransaction(TransactionRequest request) throws ElectronicPaymentException 
    {
    	try 
		{
        	// The service is asked for transactions whose Invoice field equals the e-payment
        	// number; the loop below filters the returned list again by invoice and amount.
        	SearchParamArray paramArray = new SearchParamArray();
    		
			SearchParam param = new SearchParam();
			param.setField("Invoice");
			param.setType("eq");
			param.setValue(request.getEPaymentNumber());
			paramArray.add(param);
			
			TransactionResponse transactionResponse = null;
			
			double searchedTransactionAmount = 0;
			
			//Any date and status.
			for (TransactionObject transactionObject : ePaymentFacade.searchTransactions(token, paramArray, true, 0, 20, "").getTransactions())
			{
				searchedTransactionAmount = request.getTotalAmount() + request.getTipAmount();
				
				// A match needs the same invoice and the same amount to the cent as total plus
				// tip. For example, 20.00 + 3.00 must equal the stored 23.00.
				if (request.getEPaymentNumber().equals(transactionObject.getDetails().getInvoice()) &&
						df.format(searchedTransactionAmount).equals(df.format(transactionObject.getDetails().getAmount())))
				{
					// Transaction id, auth code, approved amount and brand come from the matched
					// transaction's stored response, while card number, holder and amounts come
					// from the request; the type is always Sale.
					transactionResponse = fillPaymentResponse(request, transactionObject.getResponse());
					break;
				}
			}
			// This stays null when nothing matches, so a not-found search returns null instead of
			// throwing.
			return transactionResponse;
			
		} catch (SoapException e) {
			throw new ElectronicPaymentException(e.getMessage());
		} catch (SocketTimeoutException e) {
			throw new ElectronicPaymentException(e.getMessage(), 2);
		} 
    }

    @Override
    public TransactionResponse adjustTips(TransactionRequest request) throws ElectronicPaymentException 
    {	
    	// The request carries the original reference number, the new total and the tip; see the
    	// builder for the amounts.
    	TransactionRequestObject transactionRequest = generateTransactionRequestObject4AdjustTips(request);
		icg.android.devices.gateway.webservice.usaepayment.entities.TransactionResponse transactionResponse;
		
		try 
		{
			transactionResponse = ePaymentFacade.adjustTips(token, transactionRequest);
			String resultCode = transactionResponse.getResultCode();
			
			if (resultCode.equals("A"))
			{		
				listener.onEventNotified(TRANSACTION_SUCCESSFULLY, NotificationType.MESSAGE_NOTIFICATION);
				// The stored transaction is fetched after the adjustment so that
				// fillAdjustTipsResponse takes the approved amount from the gateway rather than
				// from the request. This parse also requires a numeric transaction id.
				TransactionObject transaction = ePaymentFacade.getTransaction(token, Integer.valueOf(request.getTransactionId()));
				return fillAdjustTipsResponse(request, transactionResponse, transaction);
			} 
			else if (resultCode.equals("D")) 
			{
				String errorMessage = transactionResponse.getResult() + ": " + transactionResponse.getError();
				throw new ElectronicPaymentException(errorMessage);

			} else if (resultCode.equals("E")) {
				throw new ElectronicPaymentException(transactionResponse.getError());

			} else {
				throw new ElectronicPaymentException("Error");
			}
			
		} catch (SoapException e) {
			throw new ElectronicPaymentException(e.getMessage());
		} catch (SocketTimeoutException e) {
			throw new ElectronicPaymentException(e.getMessage());
		}
    }

    @Override
	public TransactionResponse perfomVoid(TransactionRequest request) throws ElectronicPaymentException 
	{
		try 
		{
			boolean transactionResult;
			
			// The wait notification is sent before the call, and the finish notification only
			// after a true result; a false result throws, so the listener never receives a finish
			// message in that case.
			listener.onEventNotified(VOIDING_TRANSACTION, NotificationType.WAIT_NOTIFICATION);
			transactionResult = ePaymentFacade.voidTransaction(token, Integer.valueOf(request.getTransactionId()));
			
			if (!transactionResult) {
				throw new ElectronicPaymentException(ERROR_VOIDING_TRANSACTION);
			}
			
			listener.onEventNotified(TRANSACTION_VOIDED, NotificationType.FINISH_NOTIFICATION);
			
			// The void response carries only the voided flag; no id, amounts or card details are
			// set.
			TransactionResponse response = new TransactionResponse();
			response.setTransactionVoided(true);
			return response;
		} catch (SoapException e) {
			throw new ElectronicPaymentException(e.getMessage());
		} catch (NumberFormatException e) {
			throw new ElectronicPaymentException(e.getMessage());
		} catch (SocketTimeoutException e) {
			throw new ElectronicPaymentException(e.getMessage());
		}
	}

    @Override
    public TransactionResponse performReversion(TransactionRequest request) throws ElectronicPaymentException 
    {
        throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
    }

    @Override
    public void requestTransparentLoginAccess(ElectronicPaymentConfiguration config) throws ElectronicPaymentException 
    {
        throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
    }

    @Override
    public void disableTransparentLogin(ElectronicPaymentConfiguration config) throws ElectronicPaymentException 
    {
        throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
    }

    @Override
    public TransactionResponse performCashTaxFree(TransactionRequest request) throws ElectronicPaymentException 
    {
    	throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);
    }

    @Override
    public void cancel() throws ElectronicPaymentException 
    {
    	throw new ElectronicPaymentException(OPERATION_NOT_SUPPORTED);	
    }
    
    /**
     * Builds the token sent with every facade call: client IP and source key from the
     * configuration plus an optional PIN hash.
     */
    private UeSecurityToken generateSecurityToken(ElectronicPaymentConfiguration config)
	{
		UeSecurityToken securityToken = new UeSecurityToken();
		UeHash pinHash;
		securityToken.setClientIp(config.clientIP);
		securityToken.setSourceKey(config.sourceKey);
		
		pinHash = generateUeHash(config.sourceKey, config.pin);
		
		// If MD5 is unavailable the hash is null, and the token is used without a PIN hash rather
		// than failing configuration.
		if (pinHash != null)
			securityToken.setPinHash(pinHash);
		
		return securityToken;
	}
	
	/**
	 * Hashes the source key, seed and PIN, concatenated in that order, with MD5 and stores the
	 * seed beside the digest. getBytes uses the platform default charset.
	 */
	private UeHash generateUeHash(String sourceKey, String pin)
	{
		// The current time in milliseconds is the seed, so tokens built at different moments get
		// different hashes even for the same key and PIN.
		String seed = String.valueOf(System.currentTimeMillis());
		MessageDigest md;
		
		UeHash hashObject = new UeHash();
		hashObject.setType("md5");
		hashObject.setSeed(seed);
		
		try
		{
			md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((sourceKey + seed + pin).getBytes());
			
			StringBuffer hexString = new StringBuffer();
			
			for (int i=0; i < digest.length; i++)
			{
				// The mask 0xFF undoes sign extension, and | 0x100 forces a third hex digit that
				// substring drops, which keeps leading zeros: byte 0x0A gives 0x10A, then "10a",
				// then "0a", and byte -1 gives 0x1FF, then "ff". The 16 digest bytes yield 32
				// lowercase hex characters.
				hexString.append(Integer.toHexString(0xFF & digest[i] | 0x100).substring(1,3));
			}
			
			hashObject.setHashValue(hexString.toString());
			return hashObject;
		}
		catch (NoSuchAlgorithmException e)
		{
		}
		
		return null;
	}
    
    /**
     * Total plus tip is sent as the amount, with subtotal and tip given separately. For example,
     * total 20.00 and tip 3.00 send amount 23.00, subtotal 20.00 and tip 3.00. The invoice is the
     * e-payment number that searchTransaction later matches on.
     */
    private TransactionRequestObject generateTransactionRequestObject4Sale(TransactionRequest request)
	{
		TransactionRequestObject transactionRequest = new TransactionRequestObject();
		transactionRequest.setCommand("sale");
		transactionRequest.setAccountHolder(request.getCardHolder());
		
		CreditCardData creditCardData = new CreditCardData();
		creditCardData.setCardNumber(request.getCardNumber());
		creditCardData.setCardExpiration(request.getExpirationMonth() + request.getExpirationYear());
		// A non-empty cardholder name marks the card as present and an empty name marks it not
		// present; a null name throws NullPointerException.
		creditCardData.setCardPresent(request.getCardHolder().isEmpty() == false);		
		
		transactionRequest.setCreditCardData(creditCardData);
		
		TransactionDetail transactionDetail = new TransactionDetail();
		transactionDetail.setInvoice(request.getEPaymentNumber());
		transactionDetail.setAmount(request.getTotalAmount() + request.getTipAmount());
		transactionDetail.setSubtotal(request.getTotalAmount());
		transactionDetail.setTip(request.getTipAmount());
		
		transactionRequest.setDetails(transactionDetail);
		return transactionRequest;
	}
    
    /**
     * Fills the same card, invoice and amount details as the sale builder; sale sends this object
     * through runCredit for negative sales.
     */
    private TransactionRequestObject generateTransactionRequestObject4Credit(TransactionRequest request)
	{
		TransactionRequestObject transactionRequest = new TransactionRequestObject();
		transactionRequest.setAccountHolder(request.getCardHolder());
		
		CreditCardData creditCardData = new CreditCardData();
		creditCardData.setCardNumber(request.getCardNumber());
		creditCardData.setCardExpiration(request.getExpirationMonth() + request.getExpirationYear());
		creditCardData.setCardPresent(request.getCardHolder().isEmpty() == false);
		
		transactionRequest.setCreditCardData(creditCardData);
		
		TransactionDetail transactionDetail = new TransactionDetail();
		transactionDetail.setInvoice(request.getEPaymentNumber());
		transactionDetail.setAmount(request.getTotalAmount() + request.getTipAmount());
		transactionDetail.setSubtotal(request.getTotalAmount());
		transactionDetail.setTip(request.getTipAmount());
		
		transactionRequest.setDetails(transactionDetail);
		return transactionRequest;
	}
    
    /**
     * Points at the original transaction through refNum with the cc:adjust command and carries no
     * card data. The amount is the new total including tip, so total 20.00 with a new tip of 4.00
     * sends 24.00.
     */
    private TransactionRequestObject generateTransactionRequestObject4AdjustTips(TransactionRequest request)
	{
		TransactionRequestObject transactionRequest = new TransactionRequestObject();
		transactionRequest.setCommand("cc:adjust");
		transactionRequest.setRefNum(request.getTransactionId());
		
		TransactionDetail transactionDetail = new TransactionDetail();
		transactionDetail.setInvoice(request.getEPaymentNumber());
		transactionDetail.setAmount((request.getTotalAmount() + request.getTipAmount()));
		transactionDetail.setTip(request.getTipAmount());					
		
		transactionRequest.setDetails(transactionDetail);
		return transactionRequest;
	}
    
    /**
     * Id, auth code, approved amount and card brand come from the gateway reply; order number,
     * totals, tip, card number and holder come from the request.
     */
    private TransactionResponse fillPaymentResponse(TransactionRequest request, icg.android.devices.gateway.webservice.usaepayment.entities.TransactionResponse transactionResponse)
    {
    	TransactionResponse response = new TransactionResponse();
    	response.setTransactionType(TransactionType.Sale.name());
    	response.setTransactionId(String.valueOf(transactionResponse.getRefNum()));
    	response.setAuthorizationId(transactionResponse.getAuthCode());
    	response.setOrderNumber(request.getEPaymentNumber());
    	// The approved amount is the gateway's authorized amount, formatted separately from the
    	// requested total plus tip on the next line.
    	response.setApprovedAmount(df.format(transactionResponse.getAuthAmount()));
    	response.setTotalAmount(df.format(request.getTotalAmount() + request.getTipAmount()));
    	response.setTip(df.format(request.getTipAmount()));
    	// Only a leading run of 12 digits is replaced, so "1234567890123456" becomes
    	// "************3456"; a number with fewer leading digits is returned unchanged.
    	response.setCardNumber(request.getCardNumber().replaceAll("^\\d{12}", "************"));
    	response.setCardHolder(request.getCardHolder());
    	response.setCardBrand(transactionResponse.getCardLevelResult());
    	
    	return response;
    }
    
    /**
     * Builds the same fields from the same sources as fillPaymentResponse; only the transaction
     * type differs, being Credit.
     */
    private TransactionResponse fillCreditResponse(TransactionRequest request, icg.android.devices.gateway.webservice.usaepayment.entities.TransactionResponse transactionResponse)
    {
    	TransactionResponse response = new TransactionResponse();
    	response.setTransactionType(TransactionType.Credit.name());
    	response.setTransactionId(String.valueOf(transactionResponse.getRefNum()));
    	response.setAuthorizationId(transactionResponse.getAuthCode());
    	response.setOrderNumber(request.getEPaymentNumber());
    	response.setApprovedAmount(df.format(transactionResponse.getAuthAmount()));
    	response.setTotalAmount(df.format(request.getTotalAmount() + request.getTipAmount()));
    	response.setTip(df.format(request.getTipAmount()));
    	response.setCardNumber(request.getCardNumber().replaceAll("^\\d{12}", "************"));
    	response.setCardHolder(request.getCardHolder());
    	response.setCardBrand(transactionResponse.getCardLevelResult());
    	
    	return response;
    }	
    
	/**
	 * Total and approved amount are both the requested refund amount. Card details come from the
	 * stored original transaction, whose card number has each x or X replaced by *, so
	 * "XXXXXXXXXXXX1234" becomes "************1234".
	 */
	private TransactionResponse fillReturnResponse(TransactionRequest request, icg.android.devices.gateway.webservice.usaepayment.entities.TransactionResponse transactionResponse, TransactionObject transactionObject)
    {
    	TransactionResponse response = new TransactionResponse();
    	response.setTransactionType(TransactionType.Return.name());
		response.setTransactionId(String.valueOf(transactionResponse.getRefNum()));
		response.setAuthorizationId(transactionResponse.getAuthCode());
		response.setOrderNumber(request.getEPaymentNumber());
		response.setTotalAmount(df.format(request.getTotalAmount()));
		response.setApprovedAmount(df.format(request.getTotalAmount()));		
	    response.setCardNumber(transactionObject.getCreditCardData().getCardNumber().replaceAll("[xX]", "*"));
	    response.setCardHolder(transactionObject.getAccountHolder());
	    response.setCardBrand(transactionObject.getCreditCardData().getCardType());
    	
    	return response;
    }
    
    /**
     * The total is the request total without the tip, while the approved amount is the stored
     * transaction amount. For example, total 20.00, tip 4.00 and a stored amount of 24.00 give
     * total "20.00", tip "4.00" and approved "24.00". The type is a literal string, not a
     * TransactionType name.
     */
    private TransactionResponse fillAdjustTipsResponse(TransactionRequest request, icg.android.devices.gateway.webservice.usaepayment.entities.TransactionResponse transactionResponse, TransactionObject transactionObject)
    {
    	TransactionResponse response = new TransactionResponse();
    	response.setTransactionType("Adjust tips");
		response.setTransactionId(String.valueOf(transactionResponse.getRefNum()));
		response.setAuthorizationId(transactionResponse.getAuthCode());
		response.setTip(df.format(request.getTipAmount()));
		response.setApprovedAmount(df.format(transactionObject.getDetails().getAmount()));
		response.setTotalAmount(df.format(request.getTotalAmount()));
    	
    	return response;
    }
}
