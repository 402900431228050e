package icg.android.devices.gateway;

import android.app.Activity;
import es.lorlavan.paysys.Operative.Managers.RedCLSDateQueryResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardData;
import es.lorlavan.paysys.Operative.Managers.RedCLSPinPadManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSQueryData;
import es.lorlavan.paysys.Operative.Managers.RedCLSQueryManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTransactionData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.SAXException;

/**
 * Card gateway over the RedCLS pinpad library. getGateway reports which of three Gateway values
 * this instance stands for.
 */
public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway
{
	private Activity activity;
	private RedCLSTerminalData terminalData;
	private RedCLSPinPadManager pinpad;
	private IElectronicPaymentGatewayListener listener;
	private ElectronicPaymentConfiguration configuration;

	// MESSAGES
	private static String LIBRARY_EXCEPTION = MsgCloud.getMessage("LibraryFail");
	private static String TRANSACTION_FAILED = MsgCloud.getMessage("TransactionHasFailed");
	private static String NOT_SUPPORTED_OPERATION = MsgCloud.getMessage("OperationNotSupported");
	private static String TRANSACTION_SUCCESSFULLY = MsgCloud.getMessage("TransactionSuccessfully");
	private static String STARTING_SALE_TRANSACTION_QUERY = MsgCloud.getMessage("StartingSaleQuery").toUpperCase();
	private static String STARTING_TRANSACTION = MsgCloud.getMessage("StartingTransaction").toUpperCase();
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
	private static String CLOSING_PINPAD_CONNECTION_ERROR = MsgCloud.getMessage("ErrorClosingPinpadConnection");

	//TAX_FREE
	private static String TAX_FREE_FAILED = MsgCloud.getMessage("TaxFreeOperativeFailed").toUpperCase();
	private static String TAX_FREE_NO_TOTAL_DOCUMENT_AMOUNT = MsgCloud.getMessage("TaxFreeOperativeCantBeDoneTotalDocumentDontMatch");
	private static String NO_TAX_FREE_PRODUCTS = MsgCloud.getMessage("NotAllTransactionProductsHaveTaxFreeCategory").toUpperCase();

	private static String END_SALE_TRANSACTION = MsgCloud.getMessage("EndOfSale").toUpperCase();

	//NEGATIVE SALES
	private static String SALE_REQUEST = MsgCloud.getMessage("SaleRequest").toUpperCase() + ": ";
	private static String QUERY_FAILED = MsgCloud.getMessage("QuerySaleFail").toUpperCase();
	private static String QUERY_OK_TRANSACTION_OK = MsgCloud.getMessage("QueryFinishedAndResultOK").toUpperCase();

	// SEARCH TRANSACTION
	private static String SALE_FOUND = MsgCloud.getMessage("SaleFound").toUpperCase();
	private static String SALE_NOT_FOUND = MsgCloud.getMessage("SaleNotFound").toUpperCase();
	private static String END_TRANSACTION_QUERY = MsgCloud.getMessage("EndOfSaleQuery").toUpperCase();
	private static String DENIED_TRANSACTION = MsgCloud.getMessage("OperationDenied");

	private static String FOLLOW_PINPAD_INSTRUCTIONS = MsgCloud.getMessage("FollowPinpadInstructions");

	private CallbackResponse qrScanResponse;

	/**
	 * Shared by prepareStackTraceMessage and cleared at the start of each call.
	 */
	private final StringBuilder messageBuilder = new StringBuilder();

	/**
	 * Sends a refund without an original sale, for total plus tip. An ElectronicPaymentException
	 * passes through unchanged. Any other exception triggers a search for a matching sale in a
	 * ten-minute window around now.
	 */
	private TransactionResponse performNegativeSale(TransactionRequest request, int attemps) throws ElectronicPaymentException {
		System.out.println("Servired -> performNegativeSale");

		if (listener != null) {
			listener.onEventNotified(STARTING_TRANSACTION, NotificationType.LOG_MESSAGE);
			listener.onEventNotified(FOLLOW_PINPAD_INSTRUCTIONS, NotificationType.MESSAGE_NOTIFICATION);
		}

		TransactionResponse response = null;

		try
		{
			String message;
			double totalAmount = request.getTotalAmount();
			totalAmount += request.getTipAmount();

			RedCLSOperativeWithCardData redCLSOperativeWithCardData = new RedCLSOperativeWithCardData(totalAmount,request.getEPaymentNumber());
			if (listener != null)
				listener.onEventNotified(SALE_REQUEST + parseRequest(redCLSOperativeWithCardData), NotificationType.LOG_MESSAGE);

			// The pinpad always gets the unsigned total plus tip, while the request logged above
			// keeps the sign. For example, a total of -12.50 with no tip sends 12.50.
			RedCLSRefundResponse refundPinpadResponse = pinpad.devolucionSinOriginal(Math.abs(totalAmount),request.getEPaymentNumber());

			if (!isResponseOk(refundPinpadResponse.getStatus())) {
				// Status 1021 carries its error text inside the response XML rather than in a
				// local literal.
				if (refundPinpadResponse.getStatus() != 1021) {
					message = getErrorMessage(refundPinpadResponse.getStatus());

					if (message.isEmpty())
						message = refundPinpadResponse.getMsgKO();

					throw new ElectronicPaymentException(message);
				} else {
					// CON ESTADO 1021, DEBEMOS EXTRAER EL MENSAJE DEL XML QUE NOS DA
					String information = refundPinpadResponse.getResponse();
					if (information != null && !information.isEmpty() && information.contains("<mensaje>")) {
						// The offset 9 is the length of "<mensaje>", so the text starts just after
						// the opening tag. For example, "<mensaje>X</mensaje>" yields "X".
						message = information.substring(information.indexOf("<mensaje>") + 9, information.indexOf("</mensaje>"));

						if (message.isEmpty())
							message = getErrorMessage(refundPinpadResponse.getStatus()); // SI NO VIENE DATA/MESSAGE/RESPONSE, USAMOS LITERALES NUESTROS

						throw new ElectronicPaymentException(message);
					}else{ // NULL, EMPTY O SIN <mensaje>
						throw new ElectronicPaymentException(MsgCloud.getMessage("OperationCantBeDonePossiblyAmountExceedsTransactionTotal"));
					}
				}
			}

			// This never throws on malformed XML; fields the parser had not reached stay unset. A
			// null response makes getBytes throw, which lands in the fallback search below.
			ResponseHandler transactionLessResponse = parseXMLResponse(refundPinpadResponse.getResponse());

			if(validateTransaction(refundPinpadResponse.getState(), refundPinpadResponse.getResult()))
			{
				listener.onEventNotified(TRANSACTION_SUCCESSFULLY, NotificationType.LOG_MESSAGE);
				listener.onEventNotified(TRANSACTION_SUCCESSFULLY, NotificationType.MESSAGE_NOTIFICATION);
				return parseRefundResponse(request, refundPinpadResponse, transactionLessResponse);
			}
			else // for these statuses the refund is attempted once more
			{
				// Only these three statuses are retried, and only once. Starting from attemps 0,
				// this gives at most two pinpad calls. Each nested call also runs the finally
				// below, so the end-of-sale log appears once per call.
				if(refundPinpadResponse.getStatus() == 521 ||
						refundPinpadResponse.getStatus() == 1009 ||
						refundPinpadResponse.getStatus() == 1013)
				{
					if(attemps >= 1){
						message = refundPinpadResponse.getResult() + "\n" + getRefusalLiteral(transactionLessResponse.getCodigoRespuestaValue());
						throw new ElectronicPaymentException(message, 4);
					}else
						return performNegativeSale(request, attemps + 1);
				}
				else
				{
					message = refundPinpadResponse.getResult() + "\n" + getRefusalLiteral(transactionLessResponse.getCodigoRespuestaValue());
					throw new ElectronicPaymentException(message, 4);
				}
			}
		}
		catch (ElectronicPaymentException electronicPaymentException)
		{
			throw electronicPaymentException;
		}
		catch (Exception e)
		{
			// Same total plus tip as was sent, because the search matches amounts by exact double
			// equality.
			double totalAmount = request.getTotalAmount();
			totalAmount += request.getTipAmount();

			RedCLSTransactionData redCLSTransactionData = searchSaleTransaction(request.getEPaymentNumber(),totalAmount);
			StackTraceElement[] stackTraceElements = e.getStackTrace();

			// The exception may have come after the pinpad had already authorised the refund. A
			// validated sale with the same invoice and amount turns the failure into a success.
			if(redCLSTransactionData != null && validateTransaction(redCLSTransactionData.getState(), redCLSTransactionData.getResult()))
			{
				String lastCallElement = stackTraceElements != null && stackTraceElements.length > 0 ? stackTraceElements[0].toString() : "";

				if (listener != null)
					listener.onEventNotified(LIBRARY_EXCEPTION + " : " + lastCallElement + "> " + e.getClass() + ": " + e.getMessage() + ". " + QUERY_OK_TRANSACTION_OK, NotificationType.LOG_MESSAGE);

				response = parseSaleResponse(request, null, redCLSTransactionData, true);

				return response;
			}
			else
			{
				if(redCLSTransactionData == null)
					throw parseOriginalCrashSaleException(e, stackTraceElements);
				else
				{
					int errorCode;

					try
					{
						// A response code that is not numeric becomes -1. That selects the raw
						// result and code text, and exception code 1 instead of 4.
						errorCode = Integer.parseInt(redCLSTransactionData.getResponseCode());
					}
					catch (NumberFormatException nfe)
					{
						errorCode = -1;
					}

					String literal = errorCode != -1 ? DENIED_TRANSACTION + ". " + getRefusalLiteral(errorCode) : redCLSTransactionData.getResult() + " " + redCLSTransactionData.getResponseCode();

					throw new ElectronicPaymentException(literal, errorCode == -1 ? 1 : 4);
				}
			}
		}
		finally
		{
			if(listener != null)
				listener.onEventNotified(END_SALE_TRANSACTION, NotificationType.LOG_MESSAGE);
		}
	}

	/**
	 * Logs in, then looks for a validated sale matching the invoice and total plus tip. Anything
	 * else is reported as TRANSACTION_FAILED. Other exceptions keep only their message.
	 */
	@Override
	public TransactionResponse searchTransaction(TransactionRequest request) throws ElectronicPaymentException
	{
		try
		{
			loginToGateway();

			double totalAmount = request.getTotalAmount();
			totalAmount += request.getTipAmount();

			RedCLSTransactionData redCLSTransactionData = searchSaleTransaction(request.getEPaymentNumber(), totalAmount);

			if (redCLSTransactionData != null && validateTransaction(redCLSTransactionData.getState(), redCLSTransactionData.getResult()))
			{
				TransactionResponse transactionResponse = parseSaleResponse(request, null, redCLSTransactionData, true);

				return transactionResponse;
			}else
				throw new ElectronicPaymentException(TRANSACTION_FAILED);
		}
		catch (Exception e)
		{
			if(e instanceof ElectronicPaymentException)
				throw (ElectronicPaymentException) e;
			else
				throw new ElectronicPaymentException(e.getMessage());
		}
	}

	private TransactionResponse parseRefundResponse(TransactionRequest request, RedCLSRefundResponse redCLSRefundResponse, ResponseHandler payResponse)
	{
		TransactionResponse transactionResponse = new TransactionResponse();

		transactionResponse.setTransactionId(redCLSRefundResponse.getOrder());
		transactionResponse.setAuthorizationId(redCLSRefundResponse.getIdentifierRTS());
		String city = terminalData.getCity();
		// The terminal can report the city as the literal text "null", which is shown as empty.
		// terminalData must be non-null here.
		city = city.equals("null") ? "" : city;
		transactionResponse.setTransactionCity(city);
		transactionResponse.setTransactionType(getTransactionTypeLiteral(request.getTransactionType()));
		transactionResponse.setCommerceName(terminalData.getMerchantName());
		transactionResponse.setCommerceCode(terminalData.getFuc());
		transactionResponse.setTerminalNumber(terminalData.getTerminal());
		transactionResponse.setOrderNumber(redCLSRefundResponse.getOrder());
		transactionResponse.setInvoiceNumber(redCLSRefundResponse.getInvoice());
		transactionResponse.setTimeStamp(getTimeStamp(redCLSRefundResponse.getOperationDate()));

		// Hard-coded to true whatever the pinpad response holds.
		transactionResponse.setIsPinAuthenticated(true);

		transactionResponse.setTotalAmount(redCLSRefundResponse.getAmount());
		transactionResponse.setTransactionCurrencyISO(payResponse.getCurrencyISO());
		transactionResponse.setCardBrand(redCLSRefundResponse.getCardType());

		return transactionResponse;
	}

	private ResponseHandler parseXMLResponse(String xml)
	{
		ResponseHandler payResponse = new ResponseHandler();

		try
		{
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			// Keep external entities in the response from being resolved
			try
			{
				saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException | ParserConfigurationException ignored){}
			SAXParser saxParser = saxParserFactory.newSAXParser();
			saxParser.parse(new ByteArrayInputStream(xml.getBytes()), payResponse);
		}
		catch (SAXException | ParserConfigurationException | IOException e){}

		return payResponse;
	}

	/**
	 * Returns the first transaction on any page whose amount equals amount and whose invoice
	 * equals eTicket. Returns null when nothing matches, when the query fails, or on any
	 * exception.
	 */
	private RedCLSTransactionData searchSaleTransaction(String eTicket, double amount)
	{
		try
		{
			if (listener != null)
				listener.onEventNotified(STARTING_SALE_TRANSACTION_QUERY, NotificationType.LOG_MESSAGE);

			RedCLSQueryData redCLSQueryData = new RedCLSQueryData(terminalData);
			// Set the start date 5 minutes before
			long time = System.currentTimeMillis();
			// 1000 * 60 * 5 = 300000 ms, i.e. five minutes, which fits in an int.
			Date start = new Date(time - (1000 * 60 * 5));
			// Set the end date 5 minutes after
			Date end = new Date(time + (1000 * 60 * 5));

			redCLSQueryData.setStartDate(start);
			redCLSQueryData.setEndDate(end);

			//consulta de ventas a integrar entre Start y End Date
			RedCLSDateQueryResponse response = RedCLSQueryManager.peticionConsultaFecha(activity, redCLSQueryData);
			final int OPERATION_SUCCESSFULL = 0;

			// We have found transactions, look up if some of them corresponds to the declined sale
			if (response != null && response.getStatus() == OPERATION_SUCCESSFULL)
			{
				int totalPages;
				int currentNumberPages;

				while (true)
				{
					totalPages = response.getTotalPages();
					currentNumberPages = response.getPage();

					for (RedCLSTransactionData data: response.getTransactionDataList()) // Search sale in transactions
					{
						// Amounts are compared exactly. A non-numeric amount or a null invoice
						// throws, and the catch below turns that into a null result.
						if (Double.parseDouble(data.getAmount()) == amount && data.getInvoice().equals(eTicket))
						{
							if (listener != null)
								listener.onEventNotified(SALE_FOUND, NotificationType.LOG_MESSAGE);

							return data;
						}
					}

					// Pages are zero-based, so the last index is totalPages - 1. For example, with
					// totalPages 3, pages 0, 1 and 2 are read. A totalPages of 0 stops after the
					// first page.
					if (totalPages != 0 && currentNumberPages != totalPages - 1)
					{
						redCLSQueryData.setPage(currentNumberPages + 1);

						//pedir consulta en siguiente pagina
						response = RedCLSQueryManager.peticionConsultaFecha(activity, redCLSQueryData);

						if (currentNumberPages != totalPages)
							continue;
					}

					break;
				}

				if(listener != null)
					listener.onEventNotified(SALE_NOT_FOUND, NotificationType.LOG_MESSAGE);
			}
			else
			{
				if (listener != null)
					listener.onEventNotified(QUERY_FAILED, NotificationType.LOG_MESSAGE);
			}
		}
		catch (Exception e){}
		finally
		{
			if (listener != null)
				listener.onEventNotified(END_TRANSACTION_QUERY, NotificationType.LOG_MESSAGE);
		}

		return null;
	}

	/**
	 * Reuses the single messageBuilder, cleared first, so each call overwrites the previous text.
	 * The output is "COD. COMERCIO: <fuc>, FECHA: <date>", then the exception class and message,
	 * then one stack frame per line.
	 */
	private String prepareStackTraceMessage(Throwable e)
	{
		messageBuilder.delete(0, messageBuilder.length());
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		// terminalData is null after close(), so an empty merchant code is written instead.
		String fuc = terminalData != null && terminalData.getFuc() != null ? terminalData.getFuc() : "";
		messageBuilder.append("COD. COMERCIO: ").append(fuc).append(", FECHA: ").append(getCurrentDate()).append("\n");

		messageBuilder.append(e.getClass()).append(":").append(e.getMessage()).append("\n");

		for (StackTraceElement stackTraceElement : stackTraceElements)
			messageBuilder.append(stackTraceElement.toString()).append("\n");

		return messageBuilder.toString();
	}

	private String getCurrentDate()
	{
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	@Override
	public TransactionResponse performCashTaxFree(TransactionRequest request) throws ElectronicPaymentException
	{
		try
		{
			double totalDocumetAmount = request.getTotalDocumentAmount();

			// Tax free requires the charged total to equal the whole document exactly.
			if(request.getTotalAmount() != totalDocumetAmount)
				throw new ElectronicPaymentException(TAX_FREE_NO_TOTAL_DOCUMENT_AMOUNT);

			// Both checks run before login and the pinpad connection, so a rejected request opens
			// nothing.
			if(request.getTaxFreeProducts().isEmpty())
				throw new ElectronicPaymentException(TAX_FREE_FAILED + ": " + NO_TAX_FREE_PRODUCTS);

			loginToGateway();
			startPinpadConnection(true);

			return executeTaxFree(request, null, null);
		}
		catch (ElectronicPaymentException paymentException)
		{
			throw paymentException;
		}
		catch (Exception e)
		{
			throw new ElectronicPaymentException(e.getClass() + " " + e.getMessage());
		}
	}

	/**
	 * Only Alipay instances support cancel. It cancels a pending QR scan, and does nothing when no
	 * scan is pending.
	 */
	@Override
	public void cancel() throws ElectronicPaymentException {
		if (!isAlipayInstance())
			throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);

		if (qrScanResponse != null)
			qrScanResponse.cancelResponse();
	}

	//UNSUPPORTED OPERATIONS IN LORLAVAN
	@Override
	public TransactionResponse perfomVoid(TransactionRequest request) throws ElectronicPaymentException
	{
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
	}

	@Override
	public TransactionResponse postAuthorization(TransactionRequest request) throws ElectronicPaymentException
	{
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
	}

	@Override
	public TransactionResponse preAuthorization(TransactionRequest request) throws ElectronicPaymentException
	{
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
	}

	@Override
	public TransactionResponse adjustTips(TransactionRequest adjustTipsRequest) throws ElectronicPaymentException
	{
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
	}

	@Override
	public TransactionResponse batchClose(TransactionRequest request) throws ElectronicPaymentException
	{
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
	}

	@Override
	public TransactionResponse performReversion(TransactionRequest request) throws ElectronicPaymentException
	{
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
	}

	@Override
	public boolean isInitialized()
	{
		// Reports false after close(), since close() clears the pinpad.
		return pinpad != null ? pinpad.isPinPadConnected() : false;
	}

	@Override
	public List<TenderType> getSupportedTenderType()
	{
		// A new empty list on every call.
		List<TenderType> supportedTenderType = new ArrayList<>();

		return supportedTenderType;
	}

	@Override
	public boolean supportsNegativeSales()
	{
		// configuration must be set before this is called.
		return configuration.allowNegativeSales;
	}

	@Override
	public boolean supportsCancel()
	{
		return isAlipayInstance();
	}

	@Override
	public boolean managesCashTaxFree()
	{
		return isComerciaGlobalPaymentsInstance();
	}

	@Override
	public Gateway getGateway() {
		// Alipay is checked first, so it wins if both checks hold.
		if (isAlipayInstance())
			return Gateway.LorlavanAlipay;

		if (isComerciaGlobalPaymentsInstance())
			return Gateway.Servired;

		return Gateway.Lorlavan;
	}

	/**
	 * Pinpad and terminal data are always cleared, even when closing fails. The failure is
	 * reported only when a listener is set; otherwise it is dropped.
	 */
	@Override
	public void close() throws ElectronicPaymentException
	{
		try
		{
			if (pinpad != null)
				pinpad.cerrarConexiones();
		}
		catch (Exception e)
		{
			if (listener != null)
				throw new ElectronicPaymentException(CLOSING_PINPAD_CONNECTION_ERROR);
		}
		finally
		{
			pinpad = null;
			terminalData = null;
		}
	}

	/**
	 * Accepted only when state starts with "F" and result starts with "A", ignoring case; a null
	 * in either gives false. Locale.US keeps uppercasing independent of the device locale.
	 */
	private boolean validateTransaction(String state, String result)
	{
		if(state != null && result != null)
			return (state.toUpperCase(Locale.US).startsWith("F") || state.toUpperCase(Locale.US).equals("FINALIZADA")) && (result.toUpperCase(Locale.US).startsWith("A") || result.toUpperCase(Locale.US).equals("AUTORIZADA"));
		else
			return false;
	}

	/**
	 * Only Return and Sale have a literal; other types give "". A null type throws in the switch.
	 */
	private String getTransactionTypeLiteral(TransactionType transactionType)
	{
		String literal = "";

		switch(transactionType)
		{
			case Return:
				literal = "Abono";
				break;
			case Sale:
				literal = "Venta";
				break;
		}

		return literal;
	}

	/**
	 * A null Boolean counts as false.
	 */
	private boolean parseBoolean(Boolean bool)
	{
		return bool != null ? bool.booleanValue() : false;
	}
}
