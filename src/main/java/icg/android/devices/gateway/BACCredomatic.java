/*
 * Connects the point-of-sale payment plugin interface to a BAC Credomatic SOAP web service in two
 * modes chosen by the configured gateway name. Honduras mode uses one configured terminal ID,
 * while Costa Rica mode takes a terminal ID per special payment method and currency. Sale, refund,
 * tip adjustment, batch close and reversion each build an authentication header and a request
 * object, send them through a new facade, accept codes "00" and "08", and map the reply into a
 * TransactionResponse with formatted amounts, dates and times. A failed sale records its terminal
 * in shared state that performReversion later reads and clears under the object's monitor. Card
 * data comes from a static audio reader: startCardReading blocks until a swipe or stopCardReading,
 * then parses the raw buffer into hex track data and KSN for the listener.
 */
package icg.android.devices.gateway;

import android.app.Activity;

import com.mirivo.audioreader.AudioReader;
import com.mirivo.audioreader.AudioReaderException;
import com.mirivo.audioreader.AudioReaderManager;

import icg.android.devices.gateway.webservice.baccredomatic.entities.CLSAutenticationHeader;
import icg.android.devices.gateway.webservice.baccredomatic.entities.CLSWSRequestData;
import icg.android.devices.gateway.webservice.baccredomatic.entities.CLSWSResponseData;
import icg.android.devices.gateway.webservice.baccredomatic.entities.EntryMode;
import icg.android.devices.gateway.webservice.baccredomatic.entities.TransactionTypes;
import icg.android.devices.gateway.webservice.base.encoders.Base16;
import icg.android.devices.gateway.webservice.facades.BACCredomaticFacade;
import icg.android.devices.gateway.webservice.soap.SoapException;
import icg.android.devices.gateway.webservice.utils.StringUtils;
import icg.android.plugin.PluginType;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.PaymentMethodsByCurrency;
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

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Every request reads the credentials, gateway name and terminal IDs copied in setConfiguration;
 * before that call only gatewayName has a value, set to the Honduras name by the constructor.
 */
public class BACCredomatic implements IElectronicPaymentGateway {

	private static final String REVERSION_FAILED_RETRY_IT = "Hay una reversión pendiente. Vuleva a intentar la transacción.";
	private static final String REVERSION_COMPLETED = "Venta revertida con éxtito";
	private static final String REVERSING_LAST_OPERATION = "Revirtiendo la última operación realizada";
	private static final String BAD_SALE_RESPONSE_REVERSING_IT = "Respuesta de última venta fallida. Intentando reversión.";
	private static final String END_CLOSE_BATCH = "Cierre de batch finalizado";
	private static final String CLOSING_BATCH = "Cerrando el batch";
	private static final String STARTING_CLOSE_BATCH = "Empezando cierre de batch";
	private static final String END_REFUND = "Anulación finalizada";
	private static final String STARTING_REFUND = "Empezando anulación";
	private static final String UNKNOWN_ERROR = "Error desconocido";
	private static final String WEBSERVICE_COMMUNICATION_ERROR = "Error de comunicación con el webservice";
	private static final String CREDIT_CARD = "Tarjeta crédito";
	private static final String NO_COMMISSION_3_MONTHS = "Tasa cero 3 meses";
	private static final String NO_COMMISSION_6_MONTHS = "Tasa cero 6 meses";
	private static final String NO_COMMISSION_10_MONTHS = "Tasa cero 10 meses";
	private static final String NO_COMMISSION_12_MONTHS = "Tasa cero 12 meses";
	private static final String WITH_COMMISSION_12_MONTHS = "Minicuotas 12 meses";
	private static final String WITH_COMMISSION_18_MONTHS = "Minicuotas 18 meses";
	private static final String WITH_COMMISSION_24_MONTHS = "Minicuotas 24 meses";
	private static final String WITH_COMMISSION_36_MONTHS = "Minicuotas 36 meses";
	private static final String WIN_PRIZES = "Gane premios";
	private static final String ELECTRONIC_PAYMENT_ERROR = "Error del cobro electrónico";
	private static final String END_ADJUST = "Ajuste de propinas finalizado";
	private static final String STARTING_ADJUST = "Empezando ajuste de propinas";
	private static final String PROCESSING_CARD_ERROR = "Error en la lectura de la tarjeta";
	private static final String PROCESSING_CARD = "Procesando tarjeta";
	private static final String NOT_SUPPORTED_OPERATION = "Operación no soportada";
	private static final String CARD_READER_NOT_CONNECTED = "El lector de tarjetas no está conectado";
	private static final String EPAYMENT_INIT_ERROR = "Error de inicialización del cobro electrónico";
	private static final String STARTING_SALE = "Empezando venta";
	private static final String END_SALE = "Venta finalizada";
	private static final String RESPONSE_CODE = "Código de respuesta";
	private static final String BATCH_CLOSED = "Batch cerrado";
	private static final String WITHOUT_TRANSACTIONS = "Sin transacciones";
	/**
	 * Shared by all instances; the pattern always prints two decimals and at least one integer
	 * digit, so 7.5 becomes "7.50" and 0.456 becomes "0.46".
	 */
	private static final DecimalFormat amountFormatter = new DecimalFormat("0.00");
	private static final String REVERSE_FINISHED = "Reversión finalizada";
	
	/**
	 * userName and password go into every request header; terminalId is used only in Honduras
	 * mode. The remaining fields are Costa Rica terminal IDs per special payment method, one set
	 * for colones and one for dollars; a null or blank value hides that method in
	 * getSpecialPaymentMethods and keeps it out of batch close.
	 */
	private String userName, password, terminalId, bacColonesCreditCard, bacColonesGanePremios, bacColonesMinicuotaDieciochoMeses, bacColonesMinicuotaDoceMeses;
	private String bacColonesMinicuotaTreintaiseisMeses, bacColonesMinicuotaVeinticuatroMeses, bacColonesTasaCeroDiezMeses, bacColonesTasaCeroDoceMeses;
	private String bacColonesTasaCeroSeisMeses, bacColonesTasaCeroTresMeses, bacDollarsCreditCard;
	private String bacDollarsGanePremios, bacDollarsMinicuotaDieciochoMeses, bacDollarsMinicuotaDoceMeses;
	private String bacDollarsMinicuotaTreintaiseisMeses, bacDollarsMinicuotaVeinticuatroMeses, bacDollarsTasaCeroDiezMeses, bacDollarsTasaCeroDoceMeses;
	private String bacDollarsTasaCeroSeisMeses, bacDollarsTasaCeroTresMeses;
	
	/**
	 * Terminal of the last sale that ended in a timeout, SOAP or unexpected error. Every write and
	 * read happens under this object's monitor; in Costa Rica mode null means no reversion is
	 * pending.
	 */
	private String lastPaymentTerminalId;
	public String gatewayName;
	private boolean canAdjustTips;
	private boolean supportsManualCardInput;
	/**
	 * Static, so every instance shares it; it is non-null from the acquisition in startCardReading
	 * until that method's finally block clears it, which is what isInitialized reports.
	 */
	private static AudioReader audioReader = null;
	/**
	 * Cleared when a reading starts and set by stopCardReading; the wait loop checks it before
	 * each wait.
	 */
	private volatile boolean stopCardReading;
	private Activity context;
	private IElectronicPaymentGatewayListener listener;
	
	/**
	 * Sets US symbols on the shared formatter so amounts use a dot as decimal separator whatever
	 * the device locale, and starts in Honduras mode until setConfiguration replaces the gateway
	 * name.
	 */
	public BACCredomatic(){
		amountFormatter.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		gatewayName = Gateway.BACCredomatic.getName();
	}

	@Override
	public String getPluginName() {
        // Any gateway name other than the Honduras one, not only the Costa Rica name, yields the
        // CR label.
        if (gatewayName.equals(Gateway.BACCredomatic.getName()))
			return "BAC Credomatic";
		else
			return "BAC Credomatic CR";
	}
	
	@Override 
	public PluginType getPluginType() {
		return PluginType.ELECTRONIC_PAYMENT;
	}

	
	@Override
	public void setOnElectronicPaymentGatewayListener(IElectronicPaymentGatewayListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Copies values without validation; initialize performs the required-field check. The activity
	 * is kept so startCardReading can obtain the audio reader from it.
	 */
	@Override
	public void setConfiguration(ElectronicPaymentConfiguration electronicPaymentConfiguration){
		this.context = electronicPaymentConfiguration.activity;
		this.userName = electronicPaymentConfiguration.gatewayUser;
		this.password = electronicPaymentConfiguration.gatewayPassword;
		this.terminalId = electronicPaymentConfiguration.terminal;
		this.gatewayName = electronicPaymentConfiguration.gatewayName;
		this.canAdjustTips = electronicPaymentConfiguration.canAdjustTips;
		this.supportsManualCardInput = electronicPaymentConfiguration.supportsManualCardInput;
		this.bacColonesCreditCard = electronicPaymentConfiguration.bacColonesCreditCard;
		this.bacColonesTasaCeroTresMeses = electronicPaymentConfiguration.bacColonesTasaCeroTresMeses;
		this.bacColonesTasaCeroSeisMeses = electronicPaymentConfiguration.bacColonesTasaCeroSeisMeses;
		this.bacColonesTasaCeroDiezMeses = electronicPaymentConfiguration.bacColonesTasaCeroDiezMeses;
		this.bacColonesTasaCeroDoceMeses = electronicPaymentConfiguration.bacColonesTasaCeroDoceMeses;
		this.bacColonesMinicuotaDoceMeses = electronicPaymentConfiguration.bacColonesMinicuotaDoceMeses;
		this.bacColonesMinicuotaDieciochoMeses = electronicPaymentConfiguration.bacColonesMinicuotaDieciochoMeses;
		this.bacColonesMinicuotaVeinticuatroMeses = electronicPaymentConfiguration.bacColonesMinicuotaVeinticuatroMeses;
		this.bacColonesMinicuotaTreintaiseisMeses = electronicPaymentConfiguration.bacColonesTreintaiseisMeses;
		this.bacColonesGanePremios = electronicPaymentConfiguration.bacColonesGanePremios;
		this.bacDollarsCreditCard = electronicPaymentConfiguration.bacDollarsCreditCard;
		this.bacDollarsTasaCeroTresMeses = electronicPaymentConfiguration.bacDollarsTasaCeroTresMeses;
		this.bacDollarsTasaCeroSeisMeses = electronicPaymentConfiguration.bacDollarsTasaCeroSeisMeses;
		this.bacDollarsTasaCeroDiezMeses = electronicPaymentConfiguration.bacDollarsTasaCeroDiezMeses;
		this.bacDollarsTasaCeroDoceMeses = electronicPaymentConfiguration.bacDollarsTasaCeroDoceMeses;
		this.bacDollarsMinicuotaDoceMeses = electronicPaymentConfiguration.bacDollarsMinicuotaDoceMeses;
		this.bacDollarsMinicuotaDieciochoMeses = electronicPaymentConfiguration.bacDollarsMinicuotaDieciochoMeses;
		this.bacDollarsMinicuotaVeinticuatroMeses = electronicPaymentConfiguration.bacDollarsMinicuotaVeinticuatroMeses;
		this.bacDollarsMinicuotaTreintaiseisMeses = electronicPaymentConfiguration.bacDollarsMinicuotaTreintaiseisMeses;
		this.bacDollarsGanePremios = electronicPaymentConfiguration.bacDollarsGanePremios;
	}
	
	@Override
	public void initialize() throws ElectronicPaymentException{
		// Terminal ID is mandatory only in Honduras mode, because Costa Rica takes its terminal
		// IDs from the special payment methods; credentials are required in every mode. Nothing is
		// contacted here, so success only means the fields are present.
		if(userName == null || password == null || (isHonduras() && terminalId == null)){
			throw new ElectronicPaymentException(EPAYMENT_INIT_ERROR);
		}
	}
	
	/**
	 * Sends a SALE request and returns the mapped response when the code is accepted. Every
	 * failure leaves as ElectronicPaymentException: rejections get the payment error prefix, while
	 * timeouts, SOAP failures and other exceptions first record the terminal for a later reversion
	 * and pass a second argument of 2 or 3.
	 */
	@Override
	public TransactionResponse sale(TransactionRequest transactionRequest) throws ElectronicPaymentException {
		
		try {
			if (listener != null)
				listener.onEventNotified(STARTING_SALE, NotificationType.LOG_MESSAGE);
			
	    	CLSAutenticationHeader autenticationHeader = new CLSAutenticationHeader();
	    	autenticationHeader.userName = userName;
	    	autenticationHeader.password = password;
	    	
			CLSWSRequestData wsRequestData = new CLSWSRequestData();
			
	    	// Non-blank encrypted data from the reader means a swiped card, sent as MSE with track
	    	// data and KSN; otherwise the card goes as manually keyed (MNL) with account number
	    	// and expiry.
	    	if (!transactionRequest.getCardEncryptedData().trim().isEmpty()){
	    		wsRequestData.entryMode = EntryMode.MSE.name();
	    		wsRequestData.trackData = transactionRequest.getCardEncryptedData();
	    		wsRequestData.ksn = transactionRequest.getKsn();
	    	}
	    	else {
	    		wsRequestData.entryMode = EntryMode.MNL.name();
	    		wsRequestData.accountNumber = transactionRequest.getCardNumber();
	    		wsRequestData.expirationDate = transactionRequest.getExpirationYear() + transactionRequest.getExpirationMonth();
	    	}
			
			wsRequestData.transactionType = TransactionTypes.SALE.name();
	        // Honduras uses the single configured terminal; other modes use the chosen special
	        // payment method, whose value is a terminal ID taken from getSpecialPaymentMethods.
	        if (isHonduras())
	            wsRequestData.terminalId = terminalId;
	        else
	            wsRequestData.terminalId = transactionRequest.getSpecialPaymentMethod();
			wsRequestData.invoice = transactionRequest.getEPaymentNumber();
			double totalAmount = transactionRequest.getTotalAmount();
			double tipAmount = transactionRequest.getTipAmount();
			double taxAmount = transactionRequest.getTaxAmount();
			// The gateway total includes the tip: a total of 100.00 and a tip of 10.00 send
			// totalAmount 110.00 and tipAmount 10.00.
			wsRequestData.totalAmount = totalAmount + tipAmount;
			wsRequestData.tipAmount = tipAmount;
			//Costa Rica no envía el taxAmount
			if(!isCostaRica())
				wsRequestData.taxAmount = taxAmount;
			//No enviamos taxDiscount
			
			if (listener != null)
				listener.onEventNotified(STARTING_SALE, NotificationType.WAIT_NOTIFICATION);
			
			// A fresh facade is built for every operation from the current gateway name; nothing
			// is cached between calls.
			BACCredomaticFacade facade = new BACCredomaticFacade(gatewayName);
			CLSWSResponseData wsResponseData = facade.executeTransaction(autenticationHeader, wsRequestData);
			
			if (listener != null)
				listener.onEventNotified(RESPONSE_CODE + ": " + wsResponseData.responseCode, NotificationType.LOG_MESSAGE);

			// The exception thrown on rejection is caught by the ElectronicPaymentException
			// handler below and rewrapped, so the caller sees the payment error prefix followed by
			// "<code>-<description>".
			if (validateTransaction(wsResponseData.responseCode)){
				return fillSaleTransactionResponse(transactionRequest, wsResponseData);
			}
			else {
				throw new ElectronicPaymentException(wsResponseData.responseCode + "-" + wsResponseData.responseCodeDescription);
			}
		}
		catch (SocketTimeoutException e){

			// Recorded under the monitor because performReversion reads and clears this field
			// while holding it. The value is the chosen special payment method even in Honduras
			// mode, where reversion ignores it and uses terminalId.
			synchronized (this) {
				lastPaymentTerminalId = transactionRequest.getSpecialPaymentMethod();
			}
			
			throw new ElectronicPaymentException(WEBSERVICE_COMMUNICATION_ERROR + ": " + e.getMessage(), 2);		
		}
		catch (ElectronicPaymentException e){
			throw new ElectronicPaymentException(ELECTRONIC_PAYMENT_ERROR + ": " + e.getMessage());
		}	
		catch (SoapException e) {
			
			synchronized (this) {
				lastPaymentTerminalId = transactionRequest.getSpecialPaymentMethod();
			}			
			
			throw new ElectronicPaymentException(WEBSERVICE_COMMUNICATION_ERROR + ": " + e.getMessage(), 3);
		}
		catch(Exception e){
			
			synchronized (this) {
				lastPaymentTerminalId = transactionRequest.getSpecialPaymentMethod();
			}
			
			throw new ElectronicPaymentException(UNKNOWN_ERROR + String.valueOf(e.getClass()) + ": " + e.getMessage(), 3);
		}
		finally{
			if (listener != null)
				listener.onEventNotified(END_SALE, NotificationType.LOG_MESSAGE);
		}
	}	

	/**
	 * Voids an earlier sale by its authorization, reference and trace numbers; no amount is sent.
	 * Unlike sale, failures here record no terminal for reversion and the exceptions carry no
	 * second argument.
	 */
	@Override
	public TransactionResponse refund(TransactionRequest transactionRequest) throws ElectronicPaymentException {
		
		try {
			if (listener != null)
				listener.onEventNotified(STARTING_REFUND, NotificationType.LOG_MESSAGE);
			
	    	CLSAutenticationHeader autenticationHeader = new CLSAutenticationHeader();
	    	autenticationHeader.userName = userName;
	    	autenticationHeader.password = password;
	    	
			CLSWSRequestData wsRequestData = new CLSWSRequestData();
			wsRequestData.transactionType = TransactionTypes.VOID.name();
	        if (isHonduras())
	            wsRequestData.terminalId = terminalId;
	        else
	            wsRequestData.terminalId = transactionRequest.getSpecialPaymentMethod();
			wsRequestData.authorizationNumber = transactionRequest.getAuthorizationId(); // # de autorizacion
			wsRequestData.referenceNumber = transactionRequest.getTransactionId(); // Transaction ID (Referencia)
			wsRequestData.systemTraceNumber = transactionRequest.getSystemTraceNumber(); // Trace Number 
			
			if (listener != null)
				listener.onEventNotified(STARTING_REFUND, NotificationType.WAIT_NOTIFICATION);

			BACCredomaticFacade facade = new BACCredomaticFacade(gatewayName);
			CLSWSResponseData wsResponseData = facade.executeTransaction(autenticationHeader, wsRequestData);

			if (listener != null)
				listener.onEventNotified(RESPONSE_CODE + ": " + wsResponseData.responseCode, NotificationType.LOG_MESSAGE);

			if (validateTransaction(wsResponseData.responseCode)){				
				return fillRefundTransactionResponse(transactionRequest, wsResponseData);
			}
			else {
				throw new ElectronicPaymentException(wsResponseData.responseCode + "-" + wsResponseData.responseCodeDescription);
			}
		}
		catch(ElectronicPaymentException e){
			throw new ElectronicPaymentException(ELECTRONIC_PAYMENT_ERROR + ": " + e.getMessage());
		}
		catch (SocketTimeoutException e){
			throw new ElectronicPaymentException(WEBSERVICE_COMMUNICATION_ERROR + ": " + e.getMessage());		
		}
		catch (SoapException e) {
			throw new ElectronicPaymentException(WEBSERVICE_COMMUNICATION_ERROR + ": " + e.getMessage());
		}
		catch(Exception e){
			throw new ElectronicPaymentException(UNKNOWN_ERROR + String.valueOf(e.getClass()) + ": " + e.getMessage());
		}
		finally{
			if (listener != null)
				listener.onEventNotified(END_REFUND, NotificationType.LOG_MESSAGE);
		}		
	}		
	
	/**
	 * Sends ADJUST against the original sale's identifiers with the new amounts, computed as in
	 * sale: total plus tip, the tip separately, and tax only outside Costa Rica mode.
	 */
	@Override
	public TransactionResponse adjustTips(TransactionRequest transactionRequest) throws ElectronicPaymentException {
		
		try {
			if (listener != null)
				listener.onEventNotified(STARTING_ADJUST, NotificationType.LOG_MESSAGE);

			CLSAutenticationHeader autenticationHeader = new CLSAutenticationHeader();
			autenticationHeader.userName = userName;
			autenticationHeader.password = password;

			CLSWSRequestData wsRequestData = new CLSWSRequestData();
			wsRequestData.transactionType = TransactionTypes.ADJUST.name();
	        if (isHonduras())
	            wsRequestData.terminalId = terminalId;
	        else
	            wsRequestData.terminalId = transactionRequest.getSpecialPaymentMethod();
			wsRequestData.authorizationNumber = transactionRequest.getAuthorizationId(); // # de autorizacion
			wsRequestData.referenceNumber = transactionRequest.getTransactionId(); // Transaction ID (Referencia)
			wsRequestData.systemTraceNumber = transactionRequest.getSystemTraceNumber(); // Trace Number

			double totalAmount = transactionRequest.getTotalAmount();
			double tipAmount = transactionRequest.getTipAmount();
			double taxAmount = transactionRequest.getTaxAmount();
			wsRequestData.totalAmount = totalAmount + tipAmount;
			wsRequestData.tipAmount = tipAmount;
			//Costa Rica no envía el taxAmount
			if(!isCostaRica())
				wsRequestData.taxAmount = taxAmount;
			//No enivamos taxDiscount
			
			if (listener != null)
				listener.onEventNotified(STARTING_ADJUST, NotificationType.WAIT_NOTIFICATION);

			BACCredomaticFacade facade = new BACCredomaticFacade(gatewayName);
			CLSWSResponseData wsResponseData = facade.executeTransaction(autenticationHeader, wsRequestData);

			if (listener != null)
				listener.onEventNotified(RESPONSE_CODE + ": " + wsResponseData.responseCode, NotificationType.LOG_MESSAGE);

			if (validateTransaction(wsResponseData.responseCode)){
				return fillAdjustTransactionResponse(transactionRequest, wsResponseData);
			}				
			else {
				throw new ElectronicPaymentException(wsResponseData.responseCode + "-" + wsResponseData.responseCodeDescription);
			}
		}
		catch(ElectronicPaymentException e){
			throw new ElectronicPaymentException(ELECTRONIC_PAYMENT_ERROR + ": " + e.getMessage());
		}
		catch (SocketTimeoutException e){
			throw new ElectronicPaymentException(WEBSERVICE_COMMUNICATION_ERROR + ": " + e.getMessage());		
		}
		catch (SoapException e) {
			throw new ElectronicPaymentException(WEBSERVICE_COMMUNICATION_ERROR + ": " + e.getMessage());
		}
		catch(Exception e){
			throw new ElectronicPaymentException(UNKNOWN_ERROR + String.valueOf(e.getClass()) + ": " + e.getMessage());
		}
		finally{
			if (listener != null)
				listener.onEventNotified(END_ADJUST, NotificationType.LOG_MESSAGE);
		}		
	}
	
	/**
	 * Closes one batch in Honduras mode and one per configured special-method terminal otherwise,
	 * collecting a GatewayBatchCloseResponse for each. A reply code other than "00", "08" or "21"
	 * throws from performBatchCloseForTerminal and ends the loop, so later terminals are not
	 * closed and earlier results are not returned.
	 */
	@Override
	public TransactionResponse batchClose(TransactionRequest transactionRequest) throws ElectronicPaymentException {

		try {
			
			if (listener != null)
				listener.onEventNotified(STARTING_CLOSE_BATCH, NotificationType.LOG_MESSAGE);
			
			TransactionResponse transactionResponse;
			
			if (isHonduras()) {

				transactionResponse = new TransactionResponse();
				
				GatewayBatchCloseResponse batchCloseResponse = performBatchCloseForTerminal(terminalId);
				transactionResponse.getBatchCloseResults().add(batchCloseResponse);
			}
			else {
				
				//Costa Rica
				transactionResponse = new TransactionResponse();
				
				//We iterate all the special payment methods, and perform the batch for each of them.
				PaymentMethodsByCurrency paymentMethodsByCurrency = getSpecialPaymentMethods();
				// Nested walk over every currency and then every label within it; a terminal ID
				// configured under several labels or currencies is closed once per occurrence.
				Iterator<Currency> currencyIterator = paymentMethodsByCurrency.keySet().iterator();
				
				while (currencyIterator.hasNext()) {
					
					Currency currency = currencyIterator.next();
					PaymentMethodsByCurrency.PaymentMethods paymentMethods = paymentMethodsByCurrency.get(currency);
					
					Iterator<String> specialNameIterator = paymentMethods.keySet().iterator();
					
					while (specialNameIterator.hasNext()) {
						
						String specialName = specialNameIterator.next();
						String specialPaymentMethod = paymentMethods.get(specialName);
						
						//If the special method has no terminal ID, we don't consider it.
						if (specialPaymentMethod != null && specialPaymentMethod.trim().length() > 0) {
							
							GatewayBatchCloseResponse batchCloseResponse = performBatchCloseForTerminal(specialPaymentMethod);
							transactionResponse.getBatchCloseResults().add(batchCloseResponse);
						}
					}
				}
			}
			
			return transactionResponse;
		}
		catch (SocketTimeoutException e){
			throw new ElectronicPaymentException(WEBSERVICE_COMMUNICATION_ERROR + ": " + e.getMessage());		
		}
		catch(ElectronicPaymentException e){
			throw new ElectronicPaymentException(ELECTRONIC_PAYMENT_ERROR + ": " + e.getMessage());
		}
		catch (SoapException e) {
			throw new ElectronicPaymentException(WEBSERVICE_COMMUNICATION_ERROR + ": " + e.getMessage());
		}
		catch(Exception e){
			throw new ElectronicPaymentException(UNKNOWN_ERROR + String.valueOf(e.getClass()) + ": " + e.getMessage());
		}
		finally{
			if (listener != null)
				listener.onEventNotified(END_CLOSE_BATCH, NotificationType.LOG_MESSAGE);			
		}	
	}

	/**
	 * Sends BATCH_SETTLEMENT for one terminal. Accepted codes give a closed result with the
	 * reply's authorization number as batch reference; code "21" gives canBeClosed false with a
	 * message naming the terminal; any other code throws.
	 */
	private GatewayBatchCloseResponse performBatchCloseForTerminal(String terminalId) throws Exception
	{
    	CLSAutenticationHeader autenticationHeader = new CLSAutenticationHeader();
    	autenticationHeader.userName = userName;
    	autenticationHeader.password = password;
		
		CLSWSRequestData wsRequestData = new CLSWSRequestData();
		wsRequestData.transactionType = TransactionTypes.BATCH_SETTLEMENT.name();
		// The parameter shadows the terminalId field, so this is the terminal passed in by
		// batchClose, not necessarily the configured one.
		wsRequestData.terminalId = terminalId;
		
		if (listener != null)
			listener.onEventNotified(CLOSING_BATCH, NotificationType.WAIT_NOTIFICATION);
		
		BACCredomaticFacade facade = new BACCredomaticFacade(gatewayName);
		CLSWSResponseData wsResponseData = facade.executeTransaction(autenticationHeader, wsRequestData);
		
		if (listener != null)
			listener.onEventNotified(RESPONSE_CODE + ": " + wsResponseData.responseCode, NotificationType.LOG_MESSAGE);
		
		GatewayBatchCloseResponse batchCloseResponse = new GatewayBatchCloseResponse();
		
		if (validateTransaction(wsResponseData.responseCode)){
			
			if (listener != null)
				listener.onEventNotified(BATCH_CLOSED, NotificationType.LOG_MESSAGE);
			
			batchCloseResponse.canBeClosed = true;
			batchCloseResponse.message = BATCH_CLOSED;
			batchCloseResponse.terminalId = terminalId;
			batchCloseResponse.batchReferenceNumber = wsResponseData.authorizationNumber;
			// salesAmount is an integer in cents, so 152375 becomes 1523.75.
			batchCloseResponse.batchTotalAmount = getResponseFormattedAmount(wsResponseData.salesAmount);
			
		}
        //Si responseCode == 21 el batch no se puede cerrar
        else if (wsResponseData.responseCode.equals("21")) {
        	
        	batchCloseResponse.canBeClosed = false;
        	// The message names the terminal because one batchClose call may return results for
        	// several terminals.
        	batchCloseResponse.message = MsgCloud.getMessage("Terminal") + ": " + terminalId + ". " + wsResponseData.responseCodeDescription;
        }
		else
			throw new ElectronicPaymentException(wsResponseData.responseCode + "-" + wsResponseData.responseCodeDescription);
		
		return batchCloseResponse;
	}
	
	/**
	 * Gateway failures never escape: timeouts, SOAP errors and other exceptions become a response
	 * with transactionReversed false and the retry message, so the outcome is read from the
	 * response. Honduras mode always sends a REVERSE for the configured terminal, using the
	 * request's last transaction ID as invoice.
	 */
	@Override
	public TransactionResponse performReversion(TransactionRequest transactionRequest) throws ElectronicPaymentException {
        
        TransactionResponse transactionResponse;
		
		try {
			if (listener != null) {
                listener.onEventNotified(BAD_SALE_RESPONSE_REVERSING_IT, NotificationType.WAIT_NOTIFICATION);
                listener.onEventNotified(REVERSING_LAST_OPERATION, NotificationType.LOG_MESSAGE);
            }

            if (isHonduras()) {
                transactionResponse = performReversionForTerminal(terminalId, transactionRequest.getLastTransactionId());
            }
            else {
                
        	    // The monitor is held across the network call, so a concurrently failing sale
        	    // cannot record a new terminal until this reversion has cleared or kept the old
        	    // one; the synchronized block in performReversionForTerminal re-enters the same
        	    // monitor.
        	    synchronized (this) {
                    String lastPaymentTerminalId = this.lastPaymentTerminalId;
                    if (lastPaymentTerminalId != null) {
                        // Solo se revierte si un cobro anterior falló.
                        transactionResponse = performReversionForTerminal(lastPaymentTerminalId, transactionRequest.getLastTransactionId());
                    }
                    else {
                        // Sin cobro fallido previo, la reversión se da por realizada.
                        transactionResponse = new TransactionResponse();
                        transactionResponse.setTransactionReversed(true);
                        transactionResponse.setTransactionReversedMessage(REVERSION_COMPLETED);
                    }
        	    }
            }
		}
		catch (SocketTimeoutException e){
			// A timed-out reversion leaves lastPaymentTerminalId as it was, so the next call tries
			// the same terminal again.
			transactionResponse = new TransactionResponse();
			transactionResponse.setTransactionType(TransactionType.Reverse.name());
			transactionResponse.setTransactionReversed(false);
			transactionResponse.setTransactionReversedMessage(REVERSION_FAILED_RETRY_IT);
		}	
		catch (SoapException e) {
			transactionResponse = new TransactionResponse();
			transactionResponse.setTransactionType(TransactionType.Reverse.name());
			transactionResponse.setTransactionReversed(false);
			transactionResponse.setTransactionReversedMessage(REVERSION_FAILED_RETRY_IT);
		}
		catch(Exception e){
			transactionResponse = new TransactionResponse();
			transactionResponse.setTransactionType(TransactionType.Reverse.name());
			transactionResponse.setTransactionReversed(false);
			transactionResponse.setTransactionReversedMessage(REVERSION_FAILED_RETRY_IT);
		}
		finally{
			if (listener != null)
				listener.onEventNotified(REVERSE_FINISHED, NotificationType.LOG_MESSAGE);			
		}
		
		return transactionResponse;
	}	
    
    /**
     * The invoice sent is the last transaction ID supplied by the caller. Only an accepted code
     * clears the pending terminal; a rejected one keeps it so a later call retries against the
     * same terminal. Exceptions propagate to performReversion, which turns them into a
     * not-reversed response.
     */
    private TransactionResponse performReversionForTerminal(String terminalId, String invoice) throws Exception
    {
    	CLSAutenticationHeader autenticationHeader = new CLSAutenticationHeader();
    	autenticationHeader.userName = userName;
    	autenticationHeader.password = password;
    	
	    CLSWSRequestData wsRequestData = new CLSWSRequestData();
	    wsRequestData.transactionType = TransactionTypes.REVERSE.name();
	    wsRequestData.terminalId = terminalId;
	    wsRequestData.invoice = invoice;

		BACCredomaticFacade facade = new BACCredomaticFacade(gatewayName);
		CLSWSResponseData wsResponseData = facade.executeTransaction(autenticationHeader, wsRequestData);
        
        TransactionResponse transactionResponse = new TransactionResponse();
        transactionResponse.setTransactionType(TransactionType.Reverse.name());
        
        if (validateTransaction(wsResponseData.responseCode)){

        	synchronized (this) {
        		lastPaymentTerminalId = null;
        	}
        	transactionResponse.setTransactionReversed(true);
            transactionResponse.setTransactionReversedMessage(REVERSION_COMPLETED);
        }
        else {
        	transactionResponse.setTransactionReversed(false);
            transactionResponse.setTransactionReversedMessage(REVERSION_FAILED_RETRY_IT);
        }
        
        return transactionResponse;
    }
	
	/**
	 * Card data is read by this plugin itself in startCardReading and delivered through
	 * listener.onCardDataReaded, so both input flags report true.
	 */
	@Override
	public boolean managesCardInput() {
		return true;
	}
	
	@Override
	public boolean needExternalCardInput() {
		return true;
	}	
	
	/**
	 * Parses a reader buffer whose first byte startCardReading has already dropped: bytes 2, 3 and
	 * 4 hold the lengths of tracks 1 to 3, whose data starts at index 5 and is skipped. What lies
	 * between the tracks and the last 50 bytes is the track data, and the 10 bytes starting 40
	 * bytes after it are the KSN, both returned as hex. With length 100 and track lengths 20, 10
	 * and 0, the index reaches 35, track data is bytes 35 to 49 and the KSN is bytes 90 to 99.
	 */
	public static String[] getTrackDataAndKNS(byte[] data){
		// Masking with 0xFF reads each length as 0 to 255 instead of a signed byte.
		int tk1Len = data[2] & 0xFF;
		int tk2Len = data[3] & 0xFF;
		int tk3Len = data[4] & 0xFF;
		
		int currentIndex = 5;
		
		if(tk1Len>0){
			//Track 1        
			currentIndex +=tk1Len;
		}		
			
		if(tk2Len>0){
			//Track 2
			currentIndex +=tk2Len;
		}		
		
		if(tk3Len>0){
			//Track 3
			currentIndex +=tk3Len;
		}
		
		String trackData=null;
		String ksn=null;
		
		// Only track 1 and 2 lengths decide whether to parse; with both zero, both result elements
		// stay null. A buffer shorter than the tracks plus 50 bytes gives a negative array size
		// and throws, which startCardReading reports as a reading error.
		if(tk1Len + tk2Len > 0) {
			int startIndex = currentIndex;
			int trackDataLen = data.length - currentIndex - 50;
			byte[] trackDataArr = new byte[trackDataLen];
			System.arraycopy(data, startIndex, trackDataArr, 0, trackDataLen);
			currentIndex+= trackDataLen;				
			
			//The 10-byte KSN starts 40 bytes after the track data
			currentIndex+=40;
			startIndex = currentIndex;
			byte[] ksnArr = new byte[10];
			System.arraycopy(data, startIndex, ksnArr, 0, 10);
			currentIndex+= 10;
			
			String trackDataBase16 = Base16.byteArrayToHexStringCredomatic(trackDataArr);
			String ksnBase16 = Base16.byteArrayToHexStringCredomatic(ksnArr);
				
			trackData = trackDataBase16;
			ksn = ksnBase16;
		}
		
		String[] result = new String[2];
		result[0] = trackData;
		result[1] = ksn;		
		
		return result;
	}	
	
	/**
	 * Because startCardReading clears audioReader at its end, this is true only while a reading
	 * session holds the reader.
	 */
	@Override
	public boolean isInitialized() {
		return audioReader != null && isCardReaderPluggedIn();
	}	
	
	/**
	 * Debit is offered only outside Costa Rica mode.
	 */
	@Override
	public List<TenderType> getSupportedTenderType() {
		List<TenderType> tenderTypeList = new ArrayList<TenderType>();
		tenderTypeList.add(TenderType.CREDIT);
		if (!isCostaRica()) {
			tenderTypeList.add(TenderType.DEBIT);
		}
		return tenderTypeList;
	}	
	
	@Override
	public Gateway getGateway() {
		// Only the exact Costa Rica name maps to the CR gateway; null or any other name falls back
		// to the Honduras gateway.
		if (gatewayName != null && gatewayName.equals(Gateway.BACCredomaticCR.getName()))
			return Gateway.BACCredomaticCR;
		else
			return Gateway.BACCredomatic;
	}

	@Override
	public boolean supportsNegativeSales() {
		return false;
	}

	@Override
	public boolean supportsSearchTransaction() {
		return false;
	}

	/**
	 * Batch close and reversion are reported as supported and are implemented by batchClose and
	 * performReversion.
	 */
	@Override
	public boolean supportsBatchClose() {
		return true;
	}

	@Override
	public boolean supportsReversion() {
		return true;
	}
	
	@Override
	public boolean supportsTipAdjustment() {
		// Costa Rica mode follows the canAdjustTips setting; every other mode allows tip
		// adjustment.
		if (isCostaRica())
			return canAdjustTips;
		else 
			return true;
	}

	@Override
	public boolean supportsManualCardInput() {
		// Costa Rica mode follows the configured setting; every other mode allows manual entry,
		// which sale sends as MNL.
		if (isCostaRica()) {
			return supportsManualCardInput;
		}
		else {
			return true;
		}
	}

	@Override
	public boolean supportsPartialRefund() {
		return false;
	}	
	
	@Override
	public boolean needSpecialPaymentMethodsSelection() {
		// True for Costa Rica mode and for any name that is neither null nor the Honduras name,
		// since then the chosen special method supplies the terminal ID.
		return !isHonduras();
	}
	
	/**
	 * Only Costa Rica mode builds a map from currency to label-to-terminal-ID entries; other modes
	 * get null. Both CRC and USD entries are present even when empty, and a method appears only
	 * when its terminal ID is non-blank, so spaces hide it like null does.
	 */
	@Override
	public PaymentMethodsByCurrency getSpecialPaymentMethods() {
		
		if (isCostaRica()) {

			PaymentMethodsByCurrency paymentMethodsByCurrency = new PaymentMethodsByCurrency();
			
			PaymentMethodsByCurrency.PaymentMethods crcPaymentMethods = new PaymentMethodsByCurrency.PaymentMethods();
			paymentMethodsByCurrency.put(Currency.CRC, crcPaymentMethods);
			
			if (bacColonesCreditCard != null && bacColonesCreditCard.trim().length() > 0)
				crcPaymentMethods.put(CREDIT_CARD, bacColonesCreditCard);
			if (bacColonesTasaCeroTresMeses != null && bacColonesTasaCeroTresMeses.trim().length() > 0)
				crcPaymentMethods.put(NO_COMMISSION_3_MONTHS, bacColonesTasaCeroTresMeses);
			if (bacColonesTasaCeroSeisMeses != null && bacColonesTasaCeroSeisMeses.trim().length() > 0)
				crcPaymentMethods.put(NO_COMMISSION_6_MONTHS, bacColonesTasaCeroSeisMeses);
			if (bacColonesTasaCeroDiezMeses != null && bacColonesTasaCeroDiezMeses.trim().length() > 0)
				crcPaymentMethods.put(NO_COMMISSION_10_MONTHS, bacColonesTasaCeroDiezMeses);
			if (bacColonesTasaCeroDoceMeses != null && bacColonesTasaCeroDoceMeses.trim().length() > 0)
				crcPaymentMethods.put(NO_COMMISSION_12_MONTHS, bacColonesTasaCeroDoceMeses);
			if (bacColonesMinicuotaDoceMeses != null && bacColonesMinicuotaDoceMeses.trim().length() > 0)
				crcPaymentMethods.put(WITH_COMMISSION_12_MONTHS, bacColonesMinicuotaDoceMeses);
			if (bacColonesMinicuotaDieciochoMeses != null && bacColonesMinicuotaDieciochoMeses.trim().length() > 0)
				crcPaymentMethods.put(WITH_COMMISSION_18_MONTHS, bacColonesMinicuotaDieciochoMeses);
			if (bacColonesMinicuotaVeinticuatroMeses != null && bacColonesMinicuotaVeinticuatroMeses.trim().length() > 0)
				crcPaymentMethods.put(WITH_COMMISSION_24_MONTHS, bacColonesMinicuotaVeinticuatroMeses);
			if (bacColonesMinicuotaTreintaiseisMeses != null && bacColonesMinicuotaTreintaiseisMeses.trim().length() > 0)
				crcPaymentMethods.put(WITH_COMMISSION_36_MONTHS, bacColonesMinicuotaTreintaiseisMeses);
			if (bacColonesGanePremios != null && bacColonesGanePremios.trim().length() > 0)
				crcPaymentMethods.put(WIN_PRIZES, bacColonesGanePremios);
			
			PaymentMethodsByCurrency.PaymentMethods usdPaymentMethods = new PaymentMethodsByCurrency.PaymentMethods();
			paymentMethodsByCurrency.put(Currency.USD, usdPaymentMethods);			

			if (bacDollarsCreditCard != null && bacDollarsCreditCard.trim().length() > 0)
				usdPaymentMethods.put(CREDIT_CARD, bacDollarsCreditCard);
			if (bacDollarsTasaCeroTresMeses != null && bacDollarsTasaCeroTresMeses.trim().length() > 0)
				usdPaymentMethods.put(NO_COMMISSION_3_MONTHS, bacDollarsTasaCeroTresMeses);
			if (bacDollarsTasaCeroSeisMeses != null && bacDollarsTasaCeroSeisMeses.trim().length() > 0)
				usdPaymentMethods.put(NO_COMMISSION_6_MONTHS, bacDollarsTasaCeroSeisMeses);
			if (bacDollarsTasaCeroDiezMeses != null && bacDollarsTasaCeroDiezMeses.trim().length() > 0)
				usdPaymentMethods.put(NO_COMMISSION_10_MONTHS, bacDollarsTasaCeroDiezMeses);
			if (bacDollarsTasaCeroDoceMeses != null && bacDollarsTasaCeroDoceMeses.trim().length() > 0)
				usdPaymentMethods.put(NO_COMMISSION_12_MONTHS, bacDollarsTasaCeroDoceMeses);
			if (bacDollarsMinicuotaDoceMeses != null && bacDollarsMinicuotaDoceMeses.trim().length() > 0)
				usdPaymentMethods.put(WITH_COMMISSION_12_MONTHS, bacDollarsMinicuotaDoceMeses);
			if (bacDollarsMinicuotaDieciochoMeses != null && bacDollarsMinicuotaDieciochoMeses.trim().length() > 0)
				usdPaymentMethods.put(WITH_COMMISSION_18_MONTHS, bacDollarsMinicuotaDieciochoMeses);
			if (bacDollarsMinicuotaVeinticuatroMeses != null && bacDollarsMinicuotaVeinticuatroMeses.trim().length() > 0)
				usdPaymentMethods.put(WITH_COMMISSION_24_MONTHS, bacDollarsMinicuotaVeinticuatroMeses);
			if (bacDollarsMinicuotaTreintaiseisMeses != null && bacDollarsMinicuotaTreintaiseisMeses.trim().length() > 0)
				usdPaymentMethods.put(WITH_COMMISSION_36_MONTHS, bacDollarsMinicuotaTreintaiseisMeses);
			if (bacDollarsGanePremios != null && bacDollarsGanePremios.trim().length() > 0)
				usdPaymentMethods.put(WIN_PRIZES, bacDollarsGanePremios);
			
			return paymentMethodsByCurrency;
		}
		
		return null;
	}
	
	/**
	 * Pre-authorization, search, void, post-authorization and cash tax free all throw the
	 * not-supported exception.
	 */
	@Override
	public TransactionResponse preAuthorization(TransactionRequest transactionRequest) throws ElectronicPaymentException {
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
	}
	
	@Override
	public boolean supportsCancel() {
		return false;
	}

	@Override
	public void disableTransparentLogin(ElectronicPaymentConfiguration electronicPaymentConfiguration) throws ElectronicPaymentException {
		throw new ElectronicPaymentException("OPERACIÓN NO SOPORTADA");
	}
	
	@Override
	public void requestTransparentLoginAccess(ElectronicPaymentConfiguration electronicPaymentConfiguration) throws ElectronicPaymentException {
		throw new ElectronicPaymentException("OPERACIÓN NO SOPORTADA");
	}

	/**
	 * Blocks the calling thread: powers on and configures the static reader, waits for a card, and
	 * on a usable swipe passes hex track data and KSN to listener.onCardDataReaded. Errors are
	 * reported to the listener as a message rather than thrown, and the finally block powers off,
	 * stops, closes and clears whatever reader the static field holds.
	 */
	@Override
	public void startCardReading() {
		
		synchronized (this) {
			// Reset under the monitor so a stop requested for an earlier reading does not end this
			// one at once.
			stopCardReading = false;
		}
		
        try {

            if (!isCardReaderPluggedIn()) {
            	listener.onEventNotified(CARD_READER_NOT_CONNECTED, NotificationType.MESSAGE_NOTIFICATION);
            	return;
            }
            
        	AudioReader.CardInfo cardInfo = null;
        	audioReader = AudioReaderManager.getReader(context);
        	
            audioReader.powerOn();
            
            audioReader.setMagneticCardMode(3, 1, 1, 1);
            
            audioReader.setMagneticCardMaskMode(true, 6, 4);
            
            // Waits until a card of type 0 is read or the reading is stopped
            while (true) {
                
            	// A null cardInfo or one with a non-zero cardType waits again, each wait lasting
            	// up to 10000 ms, and continue returns here to re-check; a card of type 0 skips
            	// the block and breaks out with it; a stop request sets cardInfo to null and
            	// breaks; a reader exception pauses 50 ms and retries.
            	if (cardInfo == null || cardInfo.cardType != 0) {
                    try {
                    	synchronized (this) {
                        	if (!stopCardReading) {
                        		cardInfo = audioReader.waitForCard(10000);
                        		continue;
                        	}
                        	cardInfo = null;
                    	}
                    } catch (AudioReaderException e) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException ignored) {}
                        cardInfo = null;
                        continue;
                    }
                }
            	break;
            }
                    
            if (cardInfo != null) {
            	listener.onEventNotified(PROCESSING_CARD, NotificationType.WAIT_NOTIFICATION);
            	
            	AudioReader.FinancialCard card = audioReader.getFinancialCardData();
            	
            	byte[] clone = card.data;
                // Only a first byte whose value shifted right by three equals 3, that is 24 to 31,
                // is parsed; a negative byte is sign-extended to int before the unsigned shift and
                // never matches. That byte is dropped before parsing.
                if ((clone[0] >>> 3) == 3) {
                	byte[] arr = new byte[clone.length - 1];
                	System.arraycopy(clone, 1, arr, 0, arr.length);
                	
                	String[] trackDataAndKNS = BACCredomatic.getTrackDataAndKNS(arr);
					String trackData = trackDataAndKNS[0];
					String KNSData = trackDataAndKNS[1];
					
					// Both parts are null when neither track 1 nor track 2 had data; then nothing
					// reaches the listener and the reading ends without a message.
					if ((trackData != null) && (KNSData != null)) {
						
						if (listener != null)
							listener.onCardDataReaded(trackData, KNSData);
					}
                }
            }
            
        } catch (Exception e) {
        	listener.onEventNotified(PROCESSING_CARD_ERROR + ". " + String.valueOf(e.getClass()) + ": " + e.getMessage(), NotificationType.MESSAGE_NOTIFICATION);
        } finally {
            if (audioReader != null) {
                // The four calls share one try, so an exception in an earlier call skips the later
                // ones and the reset of the field.
                try {
                    audioReader.powerOff();
                    audioReader.stop();
                    audioReader.close();
                    audioReader = null;
                } catch (Exception ignored) {}
            }
        }
	}
	
	private boolean isCardReaderPluggedIn() {
		//The reader is always assumed to be connected
		return true;
	}

	@Override
	public void stopCardReading() {
		
		// cancel is called before taking the lock because startCardReading may hold this monitor
		// for up to 10 seconds inside waitForCard. When no reading is active, audioReader is null
		// and the resulting exception is swallowed. The flag is set first so that a cancelled
		// wait is followed by a check that ends the loop.
		stopCardReading = true;
		try {
			audioReader.cancel();
		}
		catch (Exception e) {}
		
		// The flag is also set under the same monitor as the check in startCardReading, so a
		// running loop sees it before its next wait.
		synchronized (this) {
			stopCardReading = true;
		}
	}

	/**
	 * Does nothing; an active card reading is ended through stopCardReading.
	 */
	@Override
	public void cancel() {
		
	}
	
	/**
	 * Accepts exactly "00" and "08"; null or any other code is a rejection.
	 * fillSaleTransactionResponse marks "08" as requiring customer authentication.
	 */
	private boolean validateTransaction(String responseCode){
		
		boolean result = false;
		
		if(responseCode != null && (responseCode.equals("00") || responseCode.equals("08")) ){
			result = true;
		}				
		
		return result;
	}
	
	/**
	 * Identifiers, card holder and host date come from the reply, amounts mostly from the request:
	 * total is request total plus tip minus the reply's taxDiscount in cents, subtotal is request
	 * total minus tax. With total 113.00, tip 10.00, tax 13.00 and taxDiscount 200, the result
	 * shows total 121.00 and subtotal 100.00. Tax and discount are set only in Honduras mode.
	 */
	private TransactionResponse fillSaleTransactionResponse(TransactionRequest transactionRequest, CLSWSResponseData wsResponseData){
		TransactionResponse transactionResponse = new TransactionResponse();
		
		if (wsResponseData != null){

			transactionResponse.setTransactionType(TransactionType.Sale.name());
			
			transactionResponse.setCustomerAuthenticationRequired(wsResponseData.responseCode.equals("08"));
			transactionResponse.setAuthorizationId(wsResponseData.authorizationNumber); // # de autorizacion
			transactionResponse.setTransactionId(wsResponseData.referenceNumber); // Transaction ID (Referencia)
			transactionResponse.setSystemTraceNumber(wsResponseData.systemTraceNumber);
			
			if(isCostaRica())
				transactionResponse.setSpecialPaymentMethod(transactionRequest.getSpecialPaymentMethod());
			
			transactionResponse.setInvoiceNumber(wsResponseData.invoice);
			if (isHonduras()) {
				transactionResponse.setTerminalNumber(terminalId);
			}
			else {
				transactionResponse.setTerminalNumber(transactionRequest.getSpecialPaymentMethod());
				transactionResponse.setSpecialPaymentMethod(transactionRequest.getSpecialPaymentMethod());
			}
			
			// Date and time become empty strings when the host values do not have the expected
			// lengths.
			transactionResponse.setTransactionDate(getDateFormatted(wsResponseData.hostDate));
			transactionResponse.setTransactionTime(getTimeFormatted(wsResponseData.hostTime));
			
			
			transactionResponse.setCardHolder(wsResponseData.clientName);
			transactionResponse.setCardNumber(wsResponseData.maskedCard);
			
			double tip = transactionRequest.getTipAmount();
			double tax = transactionRequest.getTaxAmount();
			double discount = getResponseFormattedAmount(wsResponseData.taxDiscount);
			double total = transactionRequest.getTotalAmount() + tip - discount;
			double subTotal = transactionRequest.getTotalAmount() - tax;
			
			if (isHonduras()) {
				transactionResponse.setTax(getFormattedAmount(tax));
				transactionResponse.setDiscount(getFormattedAmount(discount));
			}
			
			transactionResponse.setSubtotal(getFormattedAmount(subTotal));
			transactionResponse.setTip(getFormattedAmount(tip));
			transactionResponse.setTotalAmount(getFormattedAmount(total));
			
		}		
		
		return transactionResponse;
	}
	
	/**
	 * Identifiers and card data come from the reply; the amounts shown are taken from the request.
	 */
	private TransactionResponse fillRefundTransactionResponse(TransactionRequest transactionRequest, CLSWSResponseData wsResponseData){
		TransactionResponse transactionResponse = new TransactionResponse();
		
		if (wsResponseData != null){
			
			transactionResponse.setTransactionType(TransactionType.Return.name());
			
			transactionResponse.setAuthorizationId(wsResponseData.authorizationNumber); // # de autorizacion
			transactionResponse.setTransactionId(wsResponseData.referenceNumber); // Transaction ID (Referencia)
			transactionResponse.setSystemTraceNumber(wsResponseData.systemTraceNumber);
			transactionResponse.setInvoiceNumber(wsResponseData.invoice);
			if (isHonduras()) {
				transactionResponse.setTerminalNumber(terminalId);
			}
			else {
				transactionResponse.setTerminalNumber(transactionRequest.getSpecialPaymentMethod());
				transactionResponse.setSpecialPaymentMethod(transactionRequest.getSpecialPaymentMethod());
			}
			
			transactionResponse.setCardHolder(wsResponseData.clientName);
			transactionResponse.setCardNumber(wsResponseData.maskedCard);

			transactionResponse.setTotalAmount(getFormattedAmount(getResponseFormattedAmount(wsResponseData.salesAmount)));
			transactionResponse.setTransactionDate(getDateFormatted(wsResponseData.hostDate));
			transactionResponse.setTransactionTime(getTimeFormatted(wsResponseData.hostTime));
			
			// The final total is request total minus request discount, so 100.00 and 5.00 give
			// "95.00".
			double discount = transactionRequest.getDiscount();
			double totalAmount = transactionRequest.getTotalAmount();
			
			transactionResponse.setDiscount(getFormattedAmount(discount));
			transactionResponse.setTotalAmount(getFormattedAmount(totalAmount - discount));
		}		
		
		return transactionResponse;
	}
	
	/**
	 * Unlike the sale mapping, the discount comes from the request, not the reply: total is
	 * request total plus tip minus discount, subtotal is request total minus tax. With total
	 * 50.00, tip 5.00, discount 2.00 and tax 6.00, the result shows total 53.00 and subtotal
	 * 44.00.
	 */
	private TransactionResponse fillAdjustTransactionResponse(TransactionRequest transactionRequest, CLSWSResponseData wsResponseData){
		TransactionResponse transactionResponse = new TransactionResponse();
		
		if (wsResponseData != null){
			
			transactionResponse.setTransactionType(TransactionType.AdjustTips.name());
			
			transactionResponse.setAuthorizationId(wsResponseData.authorizationNumber); // # de autorizacion
			transactionResponse.setTransactionId(wsResponseData.referenceNumber); // Transaction ID (Referencia)
			transactionResponse.setSystemTraceNumber(wsResponseData.systemTraceNumber);
			transactionResponse.setInvoiceNumber(wsResponseData.invoice);
			
			if (isHonduras()) {
				transactionResponse.setTerminalNumber(terminalId);
			}
			else {
				transactionResponse.setTerminalNumber(transactionRequest.getSpecialPaymentMethod());
				transactionResponse.setSpecialPaymentMethod(transactionRequest.getSpecialPaymentMethod());
			}
			
			transactionResponse.setTransactionDate(getDateFormatted(wsResponseData.hostDate));
			transactionResponse.setTransactionTime(getTimeFormatted(wsResponseData.hostTime));

			double tax = transactionRequest.getTaxAmount();
			double subTotal = transactionRequest.getTotalAmount();
			double tip = transactionRequest.getTipAmount();
			double discount = transactionRequest.getDiscount();
			double total = subTotal + tip - discount;
			
			
			if (isHonduras()) {
				transactionResponse.setTax(getFormattedAmount(tax));
				transactionResponse.setDiscount(getFormattedAmount(discount));
			}
			
			transactionResponse.setSubtotal(getFormattedAmount(subTotal - tax));
			transactionResponse.setTip(getFormattedAmount(tip));
			transactionResponse.setTotalAmount(getFormattedAmount(total));		
		}		
		
		return transactionResponse;		
	}
	
	/**
	 * Two decimals with a dot separator, so 121.0 gives "121.00".
	 */
	private String getFormattedAmount(double amount) {
		return amountFormatter.format(amount);
	}
	
	/**
	 * Converts an integer amount in cents to a decimal by inserting a point before the last two
	 * digits, left-padding to three digits first: 5 becomes "005" and then 0.05, 42 becomes 0.42,
	 * 12345 becomes 123.45. A string that fails to parse yields 0.
	 */
	private double getResponseFormattedAmount(int amount) {

		String stringAmount = String.valueOf(amount);
		
		if(stringAmount != null && stringAmount.length() < 3){
			
			StringBuilder builder = new StringBuilder();
			
			for(int i = stringAmount.length(); i < 3; i++){
				builder.append("0");
			}
			
			builder.append(stringAmount);
			
			stringAmount = builder.toString();			
		}
		
		stringAmount = stringAmount.substring(0, stringAmount.length() - 2) + "." + stringAmount.substring(stringAmount.length() - 2, stringAmount.length());
		
		double amountResult = 0;
		
		try {
			amountResult = Double.parseDouble(stringAmount);			
		}
		catch (NumberFormatException e){
			amountResult = 0;
		}
		
		return amountResult;
	}	
	
	/**
	 * Expects eight characters: positions 0-1 are the month, turned into a Spanish abbreviation,
	 * 2-3 the day, and 6-7 a two-digit year; positions 4-5 are dropped. Output is month, space,
	 * day, comma, space, year; any other length gives an empty string.
	 */
	private String getDateFormatted(String date){
		String formattedDate = "";
		
		if(date != null && date.length() == 8){
			formattedDate = getMonthLit(date.substring(0, 2)) + " " 
					+ date.substring(2, 4) + ", "
					+ date.substring(6, 8);
		}
		
		return formattedDate;
	}
	
	/**
	 * Anything other than "01" to "12" returns an empty string, so the formatted date then starts
	 * with a space.
	 */
	private String getMonthLit(String month){
		
		String monthLit = "";
		
		if(month != null && month.length() == 2){
			if(month.equals("01")){
				monthLit = "Ene";
			}
			else if(month.equals("02")){
				monthLit = "Feb";
			}
			else if(month.equals("03")){
				monthLit = "Mar";
			}
			else if(month.equals("04")){
				monthLit = "Abr";
			}
			else if(month.equals("05")){
				monthLit = "May";
			}
			else if(month.equals("06")){
				monthLit = "Jun";
			}
			else if(month.equals("07")){
				monthLit = "Jul";
			}
			else if(month.equals("08")){
				monthLit = "Ago";
			}
			else if(month.equals("09")){
				monthLit = "Sep";
			}
			else if(month.equals("10")){
				monthLit = "Oct";
			}
			else if(month.equals("11")){
				monthLit = "Nov";
			}
			else if(month.equals("12")){
				monthLit = "Dic";
			}
		}
		
		return monthLit;
		
	}
	
	/**
	 * Six characters are split into pairs joined by colons, so "093005" becomes "09:30:05"; other
	 * lengths give an empty string.
	 */
	private String getTimeFormatted(String time){
		
		String formattedTime = "";
			
		if(time != null && time.length() == 6){
			String[] splittedTime = StringUtils.splitByLength(time, 2);
			
			formattedTime = splittedTime[0] + ":"
					+ splittedTime[1] + ":"
					+ splittedTime[2];
		}
		
		return formattedTime;
	}
	
	/**
	 * Closes the static reader only if one is held; the field is not cleared here.
	 */
	@Override
	public void close() {
		
		if (audioReader != null)
			audioReader.close();
	}

	private boolean isCostaRica() {
		return (gatewayName != null) && (gatewayName.equals(Gateway.BACCredomaticCR.getName()));
	}
	
	/**
	 * Not the complement of isCostaRica: null counts as Honduras only, while a name matching
	 * neither constant makes both false, which the callers then treat as non-Honduras for terminal
	 * choice and non-Costa Rica for tax, tenders and special methods.
	 */
	private boolean isHonduras() {
		return (gatewayName == null) || (gatewayName.equals(Gateway.BACCredomatic.getName()));
	}
	
	@Override
	public TransactionResponse searchTransaction(TransactionRequest transactionRequest) throws ElectronicPaymentException {
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
	}

	@Override
	public TransactionResponse perfomVoid(TransactionRequest transactionRequest) throws ElectronicPaymentException {
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
	}	
	
	@Override
	public TransactionResponse postAuthorization(TransactionRequest transactionRequest) throws ElectronicPaymentException {
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
	}

	@Override
	public boolean managesCashTaxFree() {
		return false;
	}

	/**
	 * Cash tax free is not supported, matching managesCashTaxFree returning false.
	 */
	@Override
	public TransactionResponse performCashTaxFree(TransactionRequest transactionRequest) throws ElectronicPaymentException {
		throw new ElectronicPaymentException(NOT_SUPPORTED_OPERATION);
	}
}
