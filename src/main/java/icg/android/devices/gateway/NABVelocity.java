/*
 * Connects the point-of-sale payment plugin interface to a card gateway reached through a REST
 * facade. setConfiguration builds the facade and picks its environment, initialize signs on and
 * caches the service information, and sale, refund, adjustTips and batchClose then build request
 * entities, call the facade and map the reply into a TransactionResponse. Each operation rejects
 * any reply whose status is not Successful by throwing ElectronicPaymentException and reports
 * progress to an optional listener. The facade, listener and cached service information are shared
 * across calls, so setConfiguration must run before initialize, and initialize before batchClose.
 */
package icg.android.devices.gateway;

import icg.android.devices.gateway.webservice.facades.NABVelocityFacade;
import icg.android.devices.gateway.webservice.nabvelocity.entities.AuthorizeTransaction;
import icg.android.devices.gateway.webservice.nabvelocity.entities.BankcardTenderData;
import icg.android.devices.gateway.webservice.nabvelocity.entities.BankcardTransaction;
import icg.android.devices.gateway.webservice.nabvelocity.entities.BankcardTransactionData;
import icg.android.devices.gateway.webservice.nabvelocity.entities.BankcardTransactionResponsePro;
import icg.android.devices.gateway.webservice.nabvelocity.entities.CVDataProvided;
import icg.android.devices.gateway.webservice.nabvelocity.entities.CaptureState;
import icg.android.devices.gateway.webservice.nabvelocity.entities.CardData;
import icg.android.devices.gateway.webservice.nabvelocity.entities.CardSecurityData;
import icg.android.devices.gateway.webservice.nabvelocity.entities.CustomerPresent;
import icg.android.devices.gateway.webservice.nabvelocity.entities.EntryMode;
import icg.android.devices.gateway.webservice.nabvelocity.entities.ReturnUnlinked;
import icg.android.devices.gateway.webservice.nabvelocity.entities.ServiceInformation;
import icg.android.devices.gateway.webservice.nabvelocity.entities.Status;
import icg.android.devices.gateway.webservice.nabvelocity.entities.TransactionDetail;
import icg.android.devices.gateway.webservice.nabvelocity.entities.TypeCardType;
import icg.android.devices.gateway.webservice.rest.RestException;
import icg.android.plugin.PluginType;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.PaymentMethodsByCurrency;
import icg.gateway.entities.CreditCardType;
import icg.gateway.entities.Currency;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Only sale, refund, adjustTips and batchClose carry out transactions; preAuthorization, void,
 * reversion, search, cash tax free and both transparent login calls throw a not-supported
 * exception, and postAuthorization returns null.
 */
public class NABVelocity implements IElectronicPaymentGateway 
{
	/**
	 * These texts serve both as listener notifications and as prefixes of exception messages, so
	 * changing one changes what the caller sees in either place.
	 */
	private static final String STARTING_SALE = "Starting sale";
	private static final String END_SALE = "Sale finished";
	private static final String SALE_TRANSACTION_FAILURE = "Sale transaction has failed";
	private static final String STARTING_BATCH_CLOSE = "Starting batch close";
	private static final String BATCH_CLOSE_ERROR = "Error closing batch";
	private static final String BATCH_CLOSED = "Batch closed";
	private static final String STARTING_RETURN = "Starting refund";
	private static final String END_RETURN = "Return finished";
	private static final String RETURN_TRANSACTION_FAILURE = "Refund transaction has failed";
	private static final String CAPTURE_TRANSACTION_FAILURE = "Capture transaction has failed";
	private static final String CONNECTING_TO_SERVER = "Trying to login with the server";
	private static final String CONNECTION_TO_SERVER_FAILED = "Login with server has failed";
	private static final String START_ADJUSTING = "Start adjusting";
	private static final String END_ADJUSTING = "Adjust finished";
	private static final String ADJUST_TRANSACTION_FAILURE = "Adjust transaction has failed";
	private static final String NOT_SUPPORTED_OPERATION = "Method not supported";
	private static final String TRANSACTION_OK = "Transaction executed successfully";
	private static final String UNKNOWN_ERROR = "Unknown error";

	/**
	 * The pattern has no zone or offset, so timestamps are in the device's default time zone;
	 * SimpleDateFormat keeps internal state, so this shared instance must not be used from several
	 * threads at once.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * Null until setConfiguration runs; every transaction method and both request builders
	 * dereference it.
	 */
	private NABVelocityFacade facade;
	/**
	 * Optional; every notification is guarded by a null check, so operations also work with no
	 * listener set.
	 */
	private IElectronicPaymentGatewayListener listener;
	/**
	 * Filled by initialize; batchClose reads it without a null check, so initialize must have
	 * succeeded before a batch close.
	 */
	private ServiceInformation serviceInformation;

	@Override
	public PluginType getPluginType()
	{
		return PluginType.ELECTRONIC_PAYMENT;
	}

	@Override
	public String getPluginName()
	{
		return Gateway.NABVelocity.getName();
	}

	@Override
	public void setOnElectronicPaymentGatewayListener(IElectronicPaymentGatewayListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void setConfiguration(ElectronicPaymentConfiguration configuration)
	{
		// Each call builds a new facade, so credentials and environment from an earlier
		// configuration are not carried over.
		facade = new NABVelocityFacade();
		facade.applicationProfileID = configuration.applicationProfileId;
		facade.merchantProfileID = configuration.merchantProfileId;
		facade.serviceKey = configuration.serviceKey;
		facade.serviceId = configuration.serviceId;
		facade.merchantId = configuration.merchantId;
		facade.agentBank = configuration.agentBank;
		facade.identityToken = configuration.identityToken;

		// Environment values 1, 2 and 3 all select development; any other value, including 0 or
		// negative numbers, selects the real environment.
		switch (configuration.environment)
		{
		case 1:
		case 2:
		case 3: facade.selectEnvironment(NABVelocityFacade.Environment.DEVELOPMENT);
				break;
		default: //PRODUCTION Mode
				facade.selectEnvironment(NABVelocityFacade.Environment.REAL);
		}
	}

	@Override
	public void initialize() throws ElectronicPaymentException
	{
		try
		{
			if (listener != null)
				listener.onEventNotified(CONNECTING_TO_SERVER, NotificationType.WAIT_NOTIFICATION);

			// getServiceInformation runs only if signOn did not throw; if either call throws
			// RestException, serviceInformation keeps whatever value it had before.
			facade.signOn();
			serviceInformation = facade.getServiceInformation();
		}
		catch (RestException e)
		{
			// Only RestException is wrapped with the login-failure prefix; other runtime
			// exceptions propagate unchanged.
			throw new ElectronicPaymentException(CONNECTION_TO_SERVER_FAILED + ": " + e.getMessage());
		}
	}

	@Override
	public TransactionResponse sale(TransactionRequest request) throws ElectronicPaymentException 
	{
		try {
			// The flag picks the path: a regular sale is sent as an authorization, while a
			// negative sale is sent as an unlinked return with its amount made positive.
			boolean isNegativeSale = request.isNegativeSale();

			if (listener != null)
			{
				listener.onEventNotified(STARTING_SALE,  NotificationType.LOG_MESSAGE);
				listener.onEventNotified(STARTING_SALE,  NotificationType.WAIT_NOTIFICATION);
			}


			if (!isNegativeSale) {
				//Perform regular sale
				AuthorizeTransaction authorizeRequest = prepareAuthorizeRequest(request);

				BankcardTransactionResponsePro resp = facade.authorizeTransaction(authorizeRequest);

				// A non-successful status becomes an exception carrying the gateway's status
				// message; the finally block still logs the end of the sale.
				if (!resp.status.equals(Status.Successful))
					throw new ElectronicPaymentException(SALE_TRANSACTION_FAILURE + ": " + resp.statusMessage);
				else{
					if(listener != null) 
					{
						listener.onEventNotified(TRANSACTION_OK + ": " + resp.status.name() + ", " + resp.statusMessage,  NotificationType.LOG_MESSAGE);
						listener.onEventNotified(TRANSACTION_OK,  NotificationType.MESSAGE_NOTIFICATION);
					}
				}

				return fillAuthorizeTransactionResponse(request, resp);
			}
			else
			{
				//Use ReturnUnlinked for negative sale
				ReturnUnlinked unlinkedRequest = prepareReturnUnlinkedRequest(request);

				// The unlinked return is not tied to any earlier transaction id, so the card data
				// in the request is all the gateway gets.
				BankcardTransactionResponsePro resp = facade.returnUnlinkedTransaction(unlinkedRequest);

				if (!resp.status.equals(Status.Successful))
					throw new ElectronicPaymentException(SALE_TRANSACTION_FAILURE + ": " + resp.statusMessage);
				else
				{
					if(listener != null) 
					{
						listener.onEventNotified(TRANSACTION_OK + ": " + resp.status.name() + ", " + resp.statusMessage,  NotificationType.LOG_MESSAGE);
						listener.onEventNotified(TRANSACTION_OK,  NotificationType.MESSAGE_NOTIFICATION);
					}
				}

				// Both branches share one mapper, which reports the type as Credit for a negative
				// sale and Sale otherwise.
				return fillAuthorizeTransactionResponse(request, resp);
			}
		} catch (RestException e) {
			// Transport failures use a newline instead of a colon between prefix and detail.
			throw new ElectronicPaymentException(SALE_TRANSACTION_FAILURE + "\n" + e.getMessage());
		} finally {
			// Runs on success, on a failed status and on any exception, so the end message is
			// always logged once per call.
			if (listener != null)
				listener.onEventNotified(END_SALE, NotificationType.LOG_MESSAGE);
		} 		
	}

	@Override
	public TransactionResponse refund(TransactionRequest request) throws ElectronicPaymentException 
	{
		try {

			if (listener != null)
			{
				listener.onEventNotified(STARTING_RETURN,  NotificationType.LOG_MESSAGE);
				listener.onEventNotified(STARTING_RETURN,  NotificationType.WAIT_NOTIFICATION);
			}

			// Only a null last transaction id counts as no partial return; an empty string still
			// selects it and its detail is looked up, unlike adjustTips, which also treats empty
			// as absent.
			boolean isPartialReturn = request.getLastTransactionId()!= null;
			String returnTransactionId = isPartialReturn ? request.getLastTransactionId() : request.getTransactionId();

			// The detail is fetched to learn the capture state and the gateway's own transaction
			// id before any money moves.
			TransactionDetail tranDetail = facade.getTransactionDetail(returnTransactionId);


			BankcardTransactionResponsePro resp = null;

			// A transaction still ReadyForCapture is first captured for its full original amount,
			// then returned; capture failure stops the refund before any return is sent.
			if (tranDetail != null && tranDetail.captureState.equals(CaptureState.ReadyForCapture.name())) {
				BankcardTransactionResponsePro capturePro = facade.captureTransaction(tranDetail.amount, tranDetail.transactionId);
				if (!capturePro.status.equals(Status.Successful)) {
					throw new ElectronicPaymentException(CAPTURE_TRANSACTION_FAILURE + ": " + capturePro.statusMessage);
				}

				// The return uses the requested total, not the original amount, so a partial
				// refund is possible: an original of 50.00 is captured for 50.00 and a request
				// total of 20.00 returns 20.00.
				resp = facade.returnTransaction(request.getTotalAmount(), tranDetail.transactionId, getCurrentFormattedDateTime());
			}
			else if (tranDetail != null) {
				// Any other capture state skips capture and goes straight to the return.
				resp = facade.returnTransaction(request.getTotalAmount(), tranDetail.transactionId, getCurrentFormattedDateTime());
			}

			// If no detail was found, resp stays null and the failure message falls back to the
			// unknown-error text.
			if (resp != null && resp.status.equals(Status.Successful))
			{
				if(listener != null) 
				{
					listener.onEventNotified(TRANSACTION_OK + ": " + resp.status.name() + ", " + resp.statusMessage,  NotificationType.LOG_MESSAGE);
					listener.onEventNotified(TRANSACTION_OK,  NotificationType.MESSAGE_NOTIFICATION);
				}
			}
			else
				throw new ElectronicPaymentException(RETURN_TRANSACTION_FAILURE + ": " + (resp != null && resp.statusMessage != null ? resp.statusMessage : UNKNOWN_ERROR ));

			// Reached only with a non-null, successful response, so the mapper can dereference
			// resp freely.
			return fillReturnResponse(request, resp);
		} catch (RestException e) {
			throw new ElectronicPaymentException(RETURN_TRANSACTION_FAILURE + "\n" + e.getMessage());
		} finally{
			if (listener != null)
				listener.onEventNotified(END_RETURN,  NotificationType.LOG_MESSAGE);
		}
	}

	@Override
	public TransactionResponse batchClose(TransactionRequest request) throws ElectronicPaymentException 
	{
		try {
			/*
			 * Check whether the batch will be closed automatically
			 */
			TransactionResponse result = new TransactionResponse();

			//Batch is not set to auto close
			if (serviceInformation.bankcardServices != null && !serviceInformation.bankcardServices.isEmpty() && !serviceInformation.bankcardServices.get(0).autoBatch)
			{

				if (listener != null)
				{
					listener.onEventNotified(STARTING_BATCH_CLOSE,  NotificationType.LOG_MESSAGE);
					listener.onEventNotified(STARTING_BATCH_CLOSE,  NotificationType.WAIT_NOTIFICATION);
				}

				//Capture all transactions
				BankcardTransactionResponsePro resp = facade.captureAllTransactions();
				// Capturing all pending transactions is what closes the batch when the gateway
				// does not batch automatically; a non-successful status aborts with the gateway
				// message.
				if (!resp.status.equals(Status.Successful))
					throw new ElectronicPaymentException(BATCH_CLOSE_ERROR +  ": " + resp.statusMessage);

			}

			// When auto-batch is on or no bankcard service is listed, no gateway call is made, yet
			// the same closed result is returned.
			GatewayBatchCloseResponse batchResult = new GatewayBatchCloseResponse();
			batchResult.canBeClosed = true;
			batchResult.message =  BATCH_CLOSED;
			result.getBatchCloseResults().add(batchResult);

			return result;
		} catch (RestException e) {
			// Unlike the other operations, a transport failure here carries only the exception
			// message with no prefix.
			throw new ElectronicPaymentException(e.getMessage());
		} finally {
			// Logged from finally, so the batch-closed message is also logged when the close
			// failed.
			if (listener != null)
				listener.onEventNotified(BATCH_CLOSED,  NotificationType.LOG_MESSAGE);
		}
	}

	@Override
	public TransactionResponse adjustTips(TransactionRequest request)
			throws ElectronicPaymentException 
	{
		try {
			if (listener != null)
			{
				listener.onEventNotified(START_ADJUSTING,  NotificationType.LOG_MESSAGE);
				listener.onEventNotified(START_ADJUSTING,  NotificationType.WAIT_NOTIFICATION);
			}

			// A partial return needs a last transaction id that is both non-null and non-empty.
			boolean isPartialReturn = (request.getLastTransactionId() != null && !request.getLastTransactionId().isEmpty());			

			// The original transaction's detail is always fetched, even when only the last one is
			// adjusted.
			TransactionDetail tranDetail = facade.getTransactionDetail(request.getTransactionId());
			TransactionDetail tranLastDetail = null;

			double originalDifference = 0.0;

			if (isPartialReturn) {
				tranLastDetail = facade.getTransactionDetail(request.getLastTransactionId());

				// The difference is last amount minus original amount: original 40.00 and last
				// 30.00 give -10.00, and with a 5.00 tip the second argument below becomes 5.00 -
				// (-10.00) = 15.00.
				originalDifference = tranLastDetail.amount - tranDetail.amount;
			}

			// Without a partial return the difference stays 0.0, so the second argument equals the
			// tip, and the original transaction id is adjusted.
			BankcardTransactionResponsePro resp = facade.adjustTransaction(isPartialReturn ? request.getLastTransactionId() :  request.getTransactionId(), request.getTipAmount()-originalDifference , request.getTipAmount());

			if (resp.status.equals(Status.Successful))
			{
				if(listener != null) 
				{
					// On success only the message notification is sent; unlike sale and refund,
					// nothing goes to the log.
					listener.onEventNotified(TRANSACTION_OK,  NotificationType.MESSAGE_NOTIFICATION);
				}
			}
			else
				throw new ElectronicPaymentException(ADJUST_TRANSACTION_FAILURE + ": " + resp.statusMessage);

			return fillAdjustTipsResponse(request, resp);
		} catch (RestException e) {
			throw new ElectronicPaymentException(ADJUST_TRANSACTION_FAILURE + "\n" + e.getMessage());
		} finally {
			if(listener != null) 
				listener.onEventNotified(END_ADJUSTING,  NotificationType.LOG_MESSAGE);
		}
	}

	@Override
	public TransactionResponse performReversion(TransactionRequest request)
			throws ElectronicPaymentException {
		// Matches supportsReversion returning false.
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
	}

	@Override
	public List<TenderType> getSupportedTenderType() 
	{
		// Credit is the only tender offered, so callers never route debit or other tenders here.
		List<TenderType> tenderTypes = new ArrayList<TenderType>();

		tenderTypes.add(TenderType.CREDIT);
		return tenderTypes;
	}

	@Override
	public Gateway getGateway() {
		return Gateway.NABVelocity;
	}

	private AuthorizeTransaction prepareAuthorizeRequest(TransactionRequest request)
	{	
		// Profile ids are taken from the facade, so setConfiguration must have run first.
		AuthorizeTransaction authorizeRequest = new AuthorizeTransaction();
		authorizeRequest.applicationProfileId = facade.applicationProfileID;
		authorizeRequest.merchantProfileId = facade.merchantProfileID;

		authorizeRequest.transaction = new BankcardTransaction();

		BankcardTransaction transaction = authorizeRequest.transaction;

		transaction.bankcardTenderData = new BankcardTenderData();
		transaction.bankcardTenderData.cardData = new CardData();

		CardData cardData = transaction.bankcardTenderData.cardData;
		cardData.cardholderName = request.getCardHolder();
		cardData.cardType = parseCardType(request.getCardType());
		cardData.pan = request.getCardNumber();
		// Expiry is built by joining month and year in that order.
		cardData.expire = request.getExpirationMonth() + request.getExpirationYear();

		// For swiped cards only track 1 is sent; the first '%' and first '?' are stripped, which
		// removes the ISO track 1 start and end sentinels, e.g. "%B...^...?" becomes "B...^...".
		if (request.getCardInputMethod().equals(TransactionRequest.CardInputMethod.Swiped)){
			cardData.track1Data = request.getTrack1() != null ? request.getTrack1().replaceFirst("%", "").replaceFirst("\\?", "") : request.getTrack1();
		}else{
			// For keyed or other entry, security data is attached only when a CVV is present; an
			// empty CVV leaves cardSecurityData unset.
			if (!request.getCVV().isEmpty()) {
				transaction.bankcardTenderData.cardSecurityData = new CardSecurityData();
				CardSecurityData securityData = transaction.bankcardTenderData.cardSecurityData;
				securityData.cvDataProvided = CVDataProvided.Provided.name();
				securityData.cvData = String.valueOf(request.getCVV());
			}
		}

		transaction.bankcardTransactionData = new BankcardTransactionData();

		BankcardTransactionData transactionData = transaction.bankcardTransactionData;
		// The authorized amount includes the tip: total 20.00 and tip 3.00 send amount 23.00 with
		// tipAmount 3.00.
		transactionData.amount = request.getTotalAmount() + request.getTipAmount();
		transactionData.tipAmount = request.getTipAmount();
		// Currency is fixed to USD regardless of the request.
		transactionData.currencyCode = Currency.USD.name();
		transactionData.transactionDateTime = getCurrentFormattedDateTime();
		transactionData.customerPresent = CustomerPresent.Present.name();
		transactionData.employeeId = request.getEmployeeId();
		transactionData.entryMode = parseEntryMode(request.getCardInputMethod());

		// The request's transaction id becomes the invoice number and the e-payment number becomes
		// the order number.
		transactionData.invoiceNumber = request.getTransactionId();
		transactionData.orderNumber = request.getEPaymentNumber();

		transactionData.signatureCaptured = request.isSignatureCapture();

		return authorizeRequest;
	}

	private ReturnUnlinked prepareReturnUnlinkedRequest(TransactionRequest request)
	{
		ReturnUnlinked returnRequest = new ReturnUnlinked();
		returnRequest.applicationProfileId = facade.applicationProfileID;
		returnRequest.merchantProfileId = facade.merchantProfileID;

		returnRequest.transaction = new BankcardTransaction();
		BankcardTransaction transaction = returnRequest.transaction;
		transaction.bankcardTransactionData = new BankcardTransactionData();

		BankcardTransactionData transactionData = transaction.bankcardTransactionData;
		transactionData.orderNumber = request.getEPaymentNumber();
		transactionData.employeeId = request.getEmployeeId();
		// A negative sale arrives with a negative total, so it is made positive: -15.00 is sent as
		// 15.00; any tip is not included.
		transactionData.amount = Math.abs(request.getTotalAmount());
		transactionData.transactionDateTime = getCurrentFormattedDateTime();
		transactionData.currencyCode = Currency.USD.name();
		transactionData.customerPresent = CustomerPresent.Present.name();
		transactionData.entryMode = parseEntryMode(request.getCardInputMethod());

		transaction.bankcardTenderData = new BankcardTenderData();
		BankcardTenderData tenderData = transaction.bankcardTenderData;
		tenderData.cardData = new CardData();
		tenderData.cardData.pan = request.getCardNumber();
		tenderData.cardData.expire = request.getExpirationMonth() + request.getExpirationYear();
		tenderData.cardData.cardType = parseCardType(request.getCardType());


		// Unlike the authorization path, track 1 is passed with its sentinels intact and no CVV is
		// ever attached.
		if (request.getCardInputMethod().equals(TransactionRequest.CardInputMethod.Swiped))
			tenderData.cardData.track1Data = request.getTrack1();


		return returnRequest;
	}

	private TransactionResponse fillAuthorizeTransactionResponse(TransactionRequest request,BankcardTransactionResponsePro resp)
	{
		TransactionType type = !request.isNegativeSale() ? TransactionType.Sale : TransactionType.Credit;

		TransactionResponse response = new TransactionResponse();
		response.setTransactionType(type.name());
		response.setMessage(resp.status.name());
		response.setTransactionId(resp.transactionId);
		response.setAuthorizationId(resp.approvalCode);
		response.setOrderNumber(resp.orderId);
		response.setInvoiceNumber(request.getEPaymentNumber());
		response.setHostRefNum(resp.reference);
		// US symbols force a period decimal separator whatever the device locale, and "0.00"
		// always gives two decimals: 12.5 becomes "12.50".
		DecimalFormat df = new DecimalFormat("0.00");
		df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		response.setApprovedAmount(df.format(Math.abs(resp.amount)));
		// Total is the absolute value of total plus tip, so a negative sale of -15.00 with no tip
		// reports "15.00"; the tip itself is not made positive.
		response.setTotalAmount(df.format(Math.abs(request.getTotalAmount() + request.getTipAmount())));
		response.setTip(df.format(request.getTipAmount()));

		response.setCardNumber(resp.maskedPAN);
		response.setCardHolder(request.getCardHolder());
		// The brand comes from the gateway's card type, whereas the return mapper uses the card
		// level field.
		response.setCardBrand(resp.cardType);

		return response;
	}

	public TransactionResponse fillReturnResponse(TransactionRequest request,BankcardTransactionResponsePro resp)
	{
		TransactionResponse response = new TransactionResponse();
		response.setTransactionType(TransactionType.Return.name());
		response.setMessage(resp.status.name());
		response.setTransactionId(resp.transactionId);
		response.setAuthorizationId(resp.approvalCode);
		response.setOrderNumber(resp.orderId);
		response.setInvoiceNumber(request.getEPaymentNumber());
		response.setHostRefNum(resp.reference);
		DecimalFormat df = new DecimalFormat("0.00");
		df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		// The total is made positive but the approved amount is reported with the sign the gateway
		// returned.
		response.setTotalAmount(df.format(Math.abs(request.getTotalAmount())));
		response.setApprovedAmount(df.format(resp.amount));

		response.setCardNumber(resp.maskedPAN);
		response.setCardHolder(request.getCardHolder());
		// Card brand here comes from cardLevel, not cardType as in the sale mapper.
		response.setCardBrand(resp.cardLevel);

		return response;
	}

	private TransactionResponse fillAdjustTipsResponse(TransactionRequest request,BankcardTransactionResponsePro resp)
	{
		TransactionResponse response = new TransactionResponse();
		response.setTransactionType("Adjust tips");
		response.setTransactionId(resp.transactionId);
		response.setAuthorizationId(resp.approvalCode);
		DecimalFormat df = new DecimalFormat("0.00");
		df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		// Both total and approved amount come from the gateway's reply, and no status message is
		// set on this response.
		response.setTotalAmount(df.format(resp.amount));
		response.setApprovedAmount(df.format(resp.amount));
		response.setTip(df.format(request.getTipAmount()));

		return response;
	}	

	/**
	 * Supplies the timestamp for every request sent, using the shared formatter.
	 */
	private String getCurrentFormattedDateTime()
	{
		Date date = new Date(System.currentTimeMillis());
		return dateFormatter.format(date);
	}

	/**
	 * Maps the plugin's card names to the gateway's; Mastercard becomes MasterCard and AMEX
	 * becomes AmericanExpress, and null or any unlisted name becomes NotSet.
	 */
	private String parseCardType(String cardType)
	{
		if (cardType != null)
		{
			if (cardType.equals(CreditCardType.Visa.name())) return TypeCardType.Visa.name();
			else if (cardType.equals(CreditCardType.Mastercard.name())) return TypeCardType.MasterCard.name();
			else if (cardType.equals(CreditCardType.DinersClub.name())) return TypeCardType.DinersClub.name();
			else if (cardType.equals(CreditCardType.Discover.name())) return TypeCardType.Discover.name();
			else if (cardType.equals(CreditCardType.AMEX.name())) return TypeCardType.AmericanExpress.name();
			else if (cardType.equals(CreditCardType.JCB.name())) return TypeCardType.JCB.name();
			return TypeCardType.NotSet.name();
		}
		else
			return TypeCardType.NotSet.name();
	}

	/**
	 * Only Swiped maps to magnetic-stripe track data; every other input method is reported as
	 * keyed. A null method makes the switch throw NullPointerException.
	 */
	private String parseEntryMode(TransactionRequest.CardInputMethod cardInputMethod)
	{
		switch (cardInputMethod)
		{
		case Swiped:
			return EntryMode.TrackDataFromMSR.name();
		default:
			return EntryMode.Keyed.name();
		}
	}

	/**
	 * Left empty, consistent with supportsCancel returning false.
	 */
	@Override
	public void cancel() {
		//Not implemented
	}

	@Override
	public void close() {
		//Not implemented
	}

	@Override
	public void disableTransparentLogin(
			ElectronicPaymentConfiguration configuration)
					throws ElectronicPaymentException 
					{
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
					}

	@Override
	public PaymentMethodsByCurrency getSpecialPaymentMethods() 
	{
		// No special payment methods are offered, matching needSpecialPaymentMethodsSelection
		// returning false.
		return null;
	}

	@Override
	public boolean isInitialized() 
	{
		// Returns true whether or not initialize has run or succeeded.
		return true;
	}

	@Override
	public boolean managesCardInput() 
	{
		// The plugin reads no cards itself; card number, expiry and tracks must come in the
		// TransactionRequest, which is why needExternalCardInput is true.
		return false;
	}

	@Override
	public boolean managesCashTaxFree() 
	{
		return false;
	}

	@Override
	public boolean needExternalCardInput() 
	{
		return true;
	}

	@Override
	public boolean needSpecialPaymentMethodsSelection() 
	{
		return false;
	}

	@Override
	public TransactionResponse perfomVoid(TransactionRequest request)
			throws ElectronicPaymentException 
			{
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
			}

	@Override
	public TransactionResponse performCashTaxFree(TransactionRequest request)
			throws ElectronicPaymentException 
			{
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
			}

	@Override
	public TransactionResponse postAuthorization(TransactionRequest request)
			throws ElectronicPaymentException 
			{
		// Returns null without contacting the gateway or throwing, unlike the other unsupported
		// operations.
		return null;
			}

	@Override
	public TransactionResponse preAuthorization(TransactionRequest request)
			throws ElectronicPaymentException 
			{
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
			}

	@Override
	public void requestTransparentLoginAccess(
			ElectronicPaymentConfiguration configuration)
					throws ElectronicPaymentException 
					{
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
					}

	@Override
	public TransactionResponse searchTransaction(TransactionRequest request)
			throws ElectronicPaymentException 
			{
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
			}

	/**
	 * Card reading is left to the caller, so starting and stopping are no-ops.
	 */
	@Override
	public void startCardReading() 
	{
	}

	@Override
	public void stopCardReading() {
	}

	@Override
	public boolean supportsBatchClose() 
	{
		// These flags advertise what the methods above implement: batch close, manual entry,
		// negative sales, partial refunds and tip adjustment are handled, while cancel, reversion
		// and search are not.
		return true;
	}

	@Override
	public boolean supportsCancel() 
	{
		return false;
	}

	@Override
	public boolean supportsManualCardInput() 
	{
		return true;
	}

	@Override
	public boolean supportsNegativeSales() 
	{
		return true;
	}

	@Override
	public boolean supportsPartialRefund() {
		return true;
	}

	@Override
	public boolean supportsReversion() 
	{
		return false;
	}

	@Override
	public boolean supportsSearchTransaction() {
		return false;
	}

	@Override
	public boolean supportsTipAdjustment()
	{
		return true;
	}
}
