package icg.android.devices.gateway;
import es.lorlavan.paysys.Operative.Managers.RedCLSAlipayData;
import es.lorlavan.paysys.Operative.Managers.RedCLSAlipayManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardData;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSPinPadManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTransactionData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.gateway.entities.servired.taxFree.TaxFreeProduct;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway{


	/**
	 * These texts are resolved once, when the class is loaded, so later changes to what MsgCloud
	 * returns are not picked up.
	 */
	private static String TRANSACTION_FAILED = MsgCloud.getMessage("TransactionHasFailed");
	private static String START_SESSION_FAILED = MsgCloud.getMessage("SessionExpired")+"."+MsgCloud.getMessage("TryAgain");
	private static String LIBRARY_EXCEPTION = MsgCloud.getMessage("LibraryFail");
	private static String QUERY_OK_TRANSACTION_OK = MsgCloud.getMessage("QueryFinishedAndResultOK").toUpperCase();
	private static String UNKNOWN_ERROR = MsgCloud.getMessage("UnknownError")+": ";
	private static String RETRY_TRANSACTION = MsgCloud.getMessage("TryAgainOperation");
	private static String STARTING_TRANSACTION = MsgCloud.getMessage("StartingTransaction").toUpperCase();
	private static String SALE_REQUEST = MsgCloud.getMessage("SaleRequest").toUpperCase()+": ";
	private static String SALE_RESPONSE = MsgCloud.getMessage("SaleResponse").toUpperCase()+": ";
	private static String STATE_RESPONSE = MsgCloud.getMessage("ResponseState").toUpperCase()+": ";
	private static String OPERATION_STATE = MsgCloud.getMessage("OperationState").toUpperCase()+": ";
	private static String OPERATION_RESULT = MsgCloud.getMessage("OperationResult").toUpperCase()+": ";
	private static String TRANSACTION_NOT_FOUND = MsgCloud.getMessage("TransactionNotFound").toUpperCase();
	private static String SALE_OK = MsgCloud.getMessage("SaleRealizedCorrectly").toUpperCase();
	private static String TAX_FREE_FAILED = MsgCloud.getMessage("TaxFreeOperativeFailed").toUpperCase();
	private static String END_SALE_TRANSACTION = MsgCloud.getMessage("EndOfSale").toUpperCase();
	private static String UNKNOWN_TAX = MsgCloud.getMessage("UnkownTax").toUpperCase();
	private static String NO_TAX_FREE_PRODUCTS = MsgCloud.getMessage("NotAllTransactionProductsHaveTaxFreeCategory").toUpperCase();
	private static String SALE_REFUND = MsgCloud.getMessage("SaleRefunded");
	private static String DENIED_TRANSACTION = MsgCloud.getMessage("OperationDenied");
	private static String PROCESSING_TAX_FREE = MsgCloud.getMessage("RealizingTaxfreeOperative");
	private static String FOLLOW_PINPAD_INSTRUCTIONS = MsgCloud.getMessage("FollowPinpadInstructions");
	private static String STARTING_ALIPAY_TRANSACTION = MsgCloud.getMessage("StartingAlipayTransaction");

	private ElectronicPaymentConfiguration configuration;
	private boolean hasConnectionProblem;
	private ElectronicPaymentException initPinpadException;
	private volatile boolean initPinpadFail;
	private IElectronicPaymentGatewayListener listener;
	private RedCLSPinPadManager pinpad;
	private CallbackResponse qrScanResponse;
	private int retries;
	private RedCLSTerminalData terminalData;
	/**
	 * Pattern "0.00" always gives two decimals, e.g. 12.5 becomes "12.50". The separator follows
	 * the default locale, so it may be a comma.
	 */
	private final DecimalFormat amountsFormatter = new DecimalFormat("0.00");

	



	@Override
	public TransactionResponse sale(TransactionRequest request) throws ElectronicPaymentException { 
		// A missing pinpad also drops the cached terminal data, so the login below starts from a
		// clean state.
		if(pinpad == null) {
			terminalData = null;
		}

		// Clear the previous failure so that only a failure from this attempt is rethrown below.
		initPinpadFail = false;
		initPinpadException = null;
		loginToGateway();


		// The Alipay path never uses the pinpad. The QR code is whatever the listener writes into
		// qrScanResponse.
		if(isAlipayInstance()){
			qrScanResponse = new CallbackResponse();
			if(listener != null){
				listener.onEventNotified("", NotificationType.MESSAGE_NOTIFICATION);
				listener.onUserResponse(TransactionType.SCAN_QR_CODE, qrScanResponse);
			}
			return performeAlipaySale(request);
		}

		System.out.println("Servired -> hasConnectionProblem = "+hasConnectionProblem);
		retries = 0;
		// Reconnect if there is no pinpad, if it is disconnected, or if an earlier response set
		// hasConnectionProblem (status 521, 1013 or 1009).
		if(pinpad == null || !pinpad.isPinPadConnected() || hasConnectionProblem) {
			hasConnectionProblem = false;
			startPinpadConnection(true);
		}

		if(initPinpadFail) {
			throw initPinpadException;
		}

		// With negative sales allowed, a negative total or the negative flag goes to the
		// refund-style path even when the amount is positive. A zero total is a normal sale.
		if((configuration.allowNegativeSales) && (request.getTotalAmount()<0 || request.isNegativeSale())) {
			return performNegativeSale(request,0);
		} else {
			if(request.getTotalAmount()>=0) {
				return performSale(request);
			} else {
				throw new ElectronicPaymentException(MsgCloud.getMessage("NegativeSalesNotSupported"));
			}
		}
	}




	private TransactionResponse performSale(TransactionRequest request) throws ElectronicPaymentException {
		System.out.println("Servired -> performSale");

		if(listener != null) {
			listener.onEventNotified(STARTING_TRANSACTION, NotificationType.LOG_MESSAGE);
			listener.onEventNotified(FOLLOW_PINPAD_INSTRUCTIONS, NotificationType.MESSAGE_NOTIFICATION);
		}

		int res = -1;

		try {
			// The tip is charged together with the total, e.g. 20.00 + 2.50 = 22.50.
			double totalAmount = request.getTotalAmount() + request.getTipAmount();

			if (listener != null)
				listener.onEventNotified("Amount before Lorlavan: " + totalAmount, NotificationType.LOG_MESSAGE);

			RedCLSOperativeWithCardData payData = new RedCLSOperativeWithCardData(totalAmount, request.getEPaymentNumber());

			// If the library's data object holds a different amount than requested, it is forced
			// back to the requested one.
			if (payData.getAmount() != totalAmount) {
				if (listener != null)
					listener.onEventNotified("LORLAVAN CHANGED THE REQUESTED AMOUNT!!!", NotificationType.LOG_MESSAGE);
				payData.setAmount(totalAmount);
			}

			if (listener != null) {
				listener.onEventNotified(SALE_REQUEST + parseRequest(payData), NotificationType.LOG_MESSAGE);
			}

			// res stays -1 if this call throws before returning a response.
			RedCLSOperativeWithCardResponse response = pinpad.operativaConTarjeta(payData);
			res = response.getStatus();
			return handleSaleResponse(request, response);

		} catch (ElectronicPaymentException m){
			throw m;

		} catch (TimeoutException e) {
			// With no status, the message uses code 1010. Status 1009 (pinpad communication lost)
			// maps to error type 6 and every other case to type 2.
			throw new ElectronicPaymentException(RETRY_TRANSACTION+"\n"+getErrorMessage(res!= -1? res:1010), res==1009? 6 : 2);

		} catch (Exception e) {

			// The library failed in an unknown state. Look up the transaction by payment number
			// and amount to learn whether the card was actually charged.
			double saleAmount = request.getTotalAmount() + request.getTipAmount();
			RedCLSTransactionData lastTran = searchSaleTransaction(request.getEPaymentNumber(), saleAmount);

			String causa = "";
			StackTraceElement[] array = e.getStackTrace();

			if ((lastTran != null) && validateTransaction(lastTran.getState(), lastTran.getResult())) {
				if (array != null && array.length > 0) {
					causa = array[0].toString();
				}
				//other exceptions are handled as performed transactions
				if (listener != null)
					listener.onEventNotified(LIBRARY_EXCEPTION + " : " + causa + "> " + e.getClass()+": " + e.getMessage() + ". " + QUERY_OK_TRANSACTION_OK, NotificationType.LOG_MESSAGE);

				return parseSaleResponse(request, null, lastTran, true);

			} else if(lastTran == null){
				// No trace of the transaction, so it is reported as unknown with error type 3.
				throw parseOriginalCrashSaleException(e, array);

			} else { //transaction return not allowed
				int errorCode = -1;

				try {
					// If the response code is not numeric, errorCode stays -1. The message then
					// uses the raw result and code with type 1, not a refusal text with type 4.
					errorCode = Integer.parseInt(lastTran.getResponseCode());
				} catch (NumberFormatException ex) { }

				ElectronicPaymentException ex = new ElectronicPaymentException(
						errorCode!= -1? DENIED_TRANSACTION+". "+getRefusalLiteral(errorCode) :  lastTran.getResult()+ " "+lastTran.getResponseCode(),
								errorCode!= -1? 4 : 1);

				throw ex;
			}

		}finally {
			// END_SALE_TRANSACTION is logged on every path, including thrown errors.
			if(listener != null) {
				listener.onEventNotified(END_SALE_TRANSACTION, NotificationType.LOG_MESSAGE);
			}
		}
	}
	
	
	private TransactionResponse performeAlipaySale(TransactionRequest req) throws ElectronicPaymentException {
		int res = -1;
		

		try {
			String qrCode = qrScanResponse.getResponse();
			// "CANCEL" is the value the QR scan callback returns when the user aborts.
			if(qrCode.equals("CANCEL")){
				throw new ElectronicPaymentException(MsgCloud.getMessage("Cancelled"));
			}
			if(listener != null) {
				listener.onEventNotified(STARTING_ALIPAY_TRANSACTION, NotificationType.WAIT_NOTIFICATION);
			}

			RedCLSAlipayData payData = new RedCLSAlipayData(terminalData, req.getTotalAmount(), qrCode, req.getEPaymentNumber());

			RedCLSAlipayManager manager = new RedCLSAlipayManager(getContext(), payData);
			RedCLSOperativeWithCardResponse response = manager.peticionAlipay();
			res = response.getStatus();
			return handleSaleResponse(req, response);

		} catch (ElectronicPaymentException m){
			throw m;

		} catch (TimeoutException e) {
			throw new ElectronicPaymentException(RETRY_TRANSACTION+"\n"+getErrorMessage(res== -1? 1010:res), 2);
		
		} catch (Exception e) {
			// Unlike the card path, no transaction lookup is made here. Any other failure only
			// carries the exception class and message.
			throw new ElectronicPaymentException(e.getClass() + " " + e.getMessage());
		}
		
	}


	private TransactionResponse handleSaleResponse(TransactionRequest request, RedCLSOperativeWithCardResponse response) throws Exception{
		if(listener != null) listener.onEventNotified(SALE_RESPONSE + parseResponse(response.getResponse()), NotificationType.LOG_XML_RESPONSE);


		int status = response.getStatus();
		if(listener != null) {
			listener.onEventNotified(STATE_RESPONSE + status, NotificationType.LOG_MESSAGE);
		}

		// parseResponseNotOkResult never returns normally. It throws either an
		// ElectronicPaymentException or a TimeoutException for the caller's catch blocks.
		if (!isResponseOk(response.getStatus())) {
			throw parseResponseNotOkResult(response);
		}

		ResponseHandler responseHandler = parseXMLResponse(response.getResponse());

		RedCLSTransactionData lastTran = response.getTransactionData();

		if(listener != null)listener.onEventNotified(OPERATION_STATE +lastTran.getState()+", "+OPERATION_RESULT+lastTran.getResult(), NotificationType.LOG_MESSAGE);

		if(validateTransaction(lastTran.getState(), lastTran.getResult())) {

			double totalDocument = request.getTotalDocumentAmount();
			double totalCard = request.getTotalAmount();

			// Tax free only runs when the card pays the whole document, so a split payment skips
			// it.
			if(isComerciaGlobalPaymentsInstance() && lastTran.isTaxfree() && totalDocument == totalCard && !request.getTaxFreeProducts().isEmpty()){
				return executeTaxFree(request, lastTran, responseHandler);
			}else{

				if(listener != null) {
					listener.onEventNotified(SALE_OK, NotificationType.LOG_MESSAGE);
				}

				return parseSaleResponse(request, responseHandler, lastTran, false);
			} 

		} else { 
			//transaction return not allowed
			String errorDesc = getRefusalLiteral(responseHandler.getCodigoRespuestaValue());
			throw new ElectronicPaymentException(DENIED_TRANSACTION+". "+errorDesc, 4);
		}
	}




	private TransactionResponse executeTaxFree(TransactionRequest request, RedCLSTransactionData lastTran, ResponseHandler responseHandler) throws Exception{
		String failureReason = "";

		if (!request.getTaxFreeProducts().isEmpty()) {
			if(listener != null) {
				listener.onEventNotified(PROCESSING_TAX_FREE, NotificationType.WAIT_NOTIFICATION);
			}

			boolean someProductMissingId = false;
			List<RedCLSTaxfreeProduct> taxFreeProducts = new ArrayList<RedCLSTaxfreeProduct>();
			for(TaxFreeProduct tfp : request.getTaxFreeProducts()){
				// A tax free ID of 0 marks a product without a tax free category. One such product
				// cancels the whole tax free request.
				if(tfp.productCategory.getTax().getTaxFreeID() == 0){
					someProductMissingId = true;
				}else{
					taxFreeProducts.add(new RedCLSTaxfreeProduct(
							tfp.productCategory.getCategoryName(), 
							String.valueOf(tfp.units).replaceAll("\\..*$", ""), 
							String.valueOf(tfp.productCategory.getTax().getTaxFreeID()), 
							amountsFormatter.format(tfp.totalAmount)));
				}
			}

			if(!someProductMissingId){
				CallbackResponse customerDisclaimerResponse = new CallbackResponse();
				// The disclaimer is whatever the listener writes into the callback response.
				// Without a listener it keeps the default response.
				if(listener != null){ 
					listener.onUserResponse(TransactionType.TAX_FREE, customerDisclaimerResponse);
				}

				String disclaimer = customerDisclaimerResponse.getResponse();
				String rts = lastTran != null? lastTran.getIdentifierRTS() : "";
				String merchant = terminalData.getFuc();
				String terminal = terminalData.getTerminal();
				String amount = amountsFormatter.format(request.getTotalAmount());
				// A negative currency from the terminal falls back to "978".
				String currency = terminalData.getCurrency() > -1? String.valueOf(terminalData.getCurrency()) : "978";

				RedCLSTaxfreeData tfData = new RedCLSTaxfreeData(taxFreeProducts, disclaimer, rts, merchant, terminal, amount, currency);

				try{

					RedCLSTaxfreeResponse tfResponse = RedCLSTaxfreeManager.peticionTaxfree(tfData);
					// Only status 45 counts as a tax free failure. Any other status is parsed as a
					// successful tax free response.
					if ( tfResponse.getStatus() != 45) {
						return parseTaxFreeResponse(tfResponse);
					}else{
						failureReason = tfResponse.getMsgKO();
					}

				} catch (Exception e) {
					failureReason = e.getClass() + " " + e.getMessage();
				}

			} else {
				failureReason = UNKNOWN_TAX;
			}

		} else {
			failureReason = NO_TAX_FREE_PRODUCTS;
		}

		// Without the original transaction there is nothing to refund, so only the tax free
		// failure is reported.
		if(lastTran == null){ //TaxFree has failed and no following refund... throw TaxFree fail exception
			throw new ElectronicPaymentException(TAX_FREE_FAILED+": "+failureReason);
		} else {

			try {
				//try to refund the sale automatically in case of a taxfree failure
				request.setTransactionId(lastTran.getOrder()); //request paymentId
				request.setAuthorizationId(lastTran.getIdentifierRTS()); //request authorization number
				refund(request);
				// The sale is refunded, yet this is still thrown so the caller learns tax free
				// failed. The catch below rethrows it unchanged.
				throw new ElectronicPaymentException(TAX_FREE_FAILED+": "+failureReason+". "+SALE_REFUND);

			}catch (Exception e) {
				//refund has failed... return original Transaction Response
				if(e instanceof ElectronicPaymentException){
					// Any ElectronicPaymentException, including one thrown by refund, propagates.
					// Only other failures fall back to returning the original sale.
					throw e;
				}else{
					return parseSaleResponse(request, responseHandler, lastTran, false);
				}
			}

		}
	}



	private Exception parseResponseNotOkResult(RedCLSOperativeWithCardResponse response) throws ElectronicPaymentException, TimeoutException{
		ElectronicPaymentException error;
		System.out.println("Servired -> error = "+response.getStatus());
		// Statuses 521, 1013 and 1009 set hasConnectionProblem so the next sale reconnects. 1009
		// also drops the pinpad and terminal data, forcing a full reconnect.
		switch(response.getStatus()){
		case 521:
			System.out.println("Servired -> hasConnectionProblem PAY022");
			hasConnectionProblem = true;
			terminalData = null;
			error = new ElectronicPaymentException(START_SESSION_FAILED);
			break;

		case 117:
		case 1006:
			error = new ElectronicPaymentException(DENIED_TRANSACTION+". "+getErrorMessage(response.getStatus()), 4);
			break;

		case 1013:
			System.out.println("Servired -> hasConnectionProblem unInitializedPinpad");
			hasConnectionProblem = true;
			error = new ElectronicPaymentException(DENIED_TRANSACTION+". "+getErrorMessage(response.getStatus()), 4);
			break;

		case 1008:
		case 1010:
			// 1008 and 1010 surface as timeouts, which performSale turns into a retry message.
			throw new TimeoutException("Status response "+response.getStatus());

		case 1009:
			System.out.println("Servired -> hasConnectionProblem communicationWithPinPadFailed");
			terminalData = null;
			pinpad = null;
			hasConnectionProblem = true;
			throw new TimeoutException("Status response "+response.getStatus());

		case 1005:
			error = new ElectronicPaymentException(TRANSACTION_FAILED, 5);
			break;

		default:
			String errorResponse = getErrorMessage(response.getStatus());
			// Fall back to the library's KO text when no local message exists for the status.
			if(errorResponse.isEmpty()){
				errorResponse = response.getMsgKO();
			}
			error = new ElectronicPaymentException(errorResponse);
			break;
		}
		throw error;
	}
	
	
	/**
	 * This returns the exception instead of throwing it, so the caller can throw it.
	 */
	private ElectronicPaymentException parseOriginalCrashSaleException(Exception e, StackTraceElement[] array){

		if(listener != null)listener.onEventNotified(TRANSACTION_NOT_FOUND, NotificationType.LOG_MESSAGE);

		if(listener != null)listener.onEventNotified(prepareStackTraceMessage(e), NotificationType.STACKTRACE);

		String causa = "";
		if (array != null && array.length > 0) {
			causa = array[0].toString();
		}

		String errorDesc = UNKNOWN_ERROR + "\n" + RETRY_TRANSACTION+ "\n"+
				causa + " > " + e.getClass()+": " + e.getMessage();

		return new ElectronicPaymentException(errorDesc, 3);

	}


	
	/**
	 * Maps the tax free receipt fields onto the response and marks it as tax free.
	 */
	private TransactionResponse parseTaxFreeResponse(RedCLSTaxfreeResponse tfResponse){
		TransactionResponse response = new TransactionResponse();

		response.setTaxFree(true);
		response.setCommerceName(tfResponse.getNombre_comercio());
		response.setCommerceCode(tfResponse.getComercio());
		response.setTerminalNumber(tfResponse.getTerminal());
		response.setStreet(tfResponse.getDireccion());
		response.setCity(tfResponse.getLocalidad());
		response.setProvince(tfResponse.getProvincia());
		response.setZipCode(tfResponse.getCodPostal());
		response.setCommerceFiscalId(tfResponse.getCif());

		response.setInvoiceNumber(tfResponse.getFactura());
		response.setAuthorizationId(tfResponse.getIdentificadorRTS());
		response.setTransactionDate(tfResponse.getFechaOperacion());
		response.setTransactionTime(tfResponse.getHoraOperacion());
		response.setSubtotal(tfResponse.getBaseImponible());
		response.setTotalAmount(tfResponse.getImporte());
		response.setTax(tfResponse.getCuota());
		response.setCommission(tfResponse.getComisionIva());
		response.setCashback(tfResponse.getImporteDevolver());
		response.setCustomerCountry(tfResponse.getPaisTitular());


		response.setTaxFreeProducts(getTaxFreeProducts(tfResponse.getProducts()));

		return response;
	}

}
