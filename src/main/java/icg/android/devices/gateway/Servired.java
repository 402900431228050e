/*
 * Adapts the es.lorlavan.paysys library to the plugin's IElectronicPaymentGateway. It runs sales,
 * refunds, negative sales, tax-free operations and transaction searches, and turns each library
 * response into a TransactionResponse or an ElectronicPaymentException. These operations first
 * call loginToGateway, which reuses terminalData until it is set back to null. Sales then call
 * startPinpadConnection, which on a first attempt waits up to 15 seconds on this object's monitor
 * until initializePinPad or pinPadNoEncontrado notifies it. The nested SAX ResponseHandler reads
 * response XML, and getErrorMessage and getRefusalLiteral turn numeric codes into texts. After a
 * library crash, a query around the current time can recover an approved sale as a duplicate.
 */
package icg.android.devices.gateway;

import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import android.app.Activity;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSPinPadManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginTransAutoLoginData;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import icg.android.database.services.strings.StringsController;
import icg.android.plugin.PluginType;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import android.content.Context;
import es.lorlavan.paysys.Operative.Managers.RedCLSDccSelectionData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDeferPaymentData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDeferPaymentOption;
import es.lorlavan.paysys.Operative.Managers.RedCLSInitPinPadResponse;
import icg.gateway.entities.Currency;
import icg.gateway.entities.DCCCallbackResponse;
import icg.gateway.entities.DeferPaymentOption;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TransactionType;
import icg.gateway.entities.servired.DeferPaymentCallbackResponse;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.TimeZone;
import es.lorlavan.paysys.Operative.Managers.RedCLSAlipayData;
import es.lorlavan.paysys.Operative.Managers.RedCLSAlipayManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardData;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTaxfreeResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSTransactionData;
import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.servired.taxFree.TaxFreeProduct;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundData;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundResponse;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremiaResponse;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremio;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLinea;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLineaTexto;
import icg.gateway.entities.comercia.ComerciaReceiptSections;
import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.comercia.print.ReceiptPrintText;
import icg.gateway.entities.servired.taxFree.ResponseProduct;
import java.util.LinkedList;
import es.lorlavan.paysys.Operative.Managers.RedCLSDateQueryResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSQueryData;
import es.lorlavan.paysys.Operative.Managers.RedCLSQueryManager;
import icg.gateway.entities.TenderType;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.SAXException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import icg.gateway.PaymentMethodsByCurrency;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implements both the pinpad interface from the es.lorlavan.paysys library and the plugin's
 * IElectronicPaymentGateway, so a single instance serves as both.
 */
public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway {

	/**
	 * loginToGateway treats this status specially. Besides reporting the generic text, it sets
	 * configuration.isTransparentLoginEnabled to false, so the next fresh login takes the standard
	 * path, which first requests transparent access again.
	 */
	public static final int DISABLED_OR_INVALID_TERMINAL = 34;
	/**
	 * Upper bound for the retries field in initializePinPad. A failed initialisation reconnects
	 * while retries is below 3, so one sale can see the first attempt plus up to three
	 * reconnections before the failure is recorded.
	 */
	private static final int MAX_RETRY = 3;
	
	
	/**
	 * Private status code. The text field with the same suffix further down holds its message, and
	 * getErrorMessage pairs the two.
	 */
	private static final int STATUS_KO_APLICACION = 31;

	/**
	 * Paired with the matching RED_CLS_ERROR_CODES_ text in the same way as the code above.
	 */
	private static final int STATUS_KO_VERSION_NO_VALIDA = 32;

	// ----------------- publics --------------------
	public static final int LOGIN_CANT_BE_DONE = -100;

	/**
	 * Every message field below is resolved once through MsgCloud when the class is initialised.
	 * Several are upper-cased or end in ": " because they prefix log lines built elsewhere in the
	 * class.
	 */
	private static String NOT_SUPPORTED_OPERATION = MsgCloud.getMessage("OperationNotSupported");
	private static String CONFIGURATION_ERROR = MsgCloud.getMessage("ConfigurationError");
	//Messages	
	private static String TRANSACTION_SUCCESSFULLY = MsgCloud.getMessage("TransactionSuccessfully");
	private static String TRANSACTION_FAILED = MsgCloud.getMessage("TransactionHasFailed");
	/**
	 * Joins two messages with a dot. parseResponseNotOkResult throws it for status 521 after
	 * clearing terminalData, so the next call logs in again.
	 */
	private static String START_SESSION_FAILED = MsgCloud.getMessage("SessionExpired") + "." + MsgCloud.getMessage("TryAgain");
	
	/**
	 * Sent as a wait notification on the UI thread each time startPinpadConnection runs, including
	 * its retries.
	 */
	private static String TYRING_TO_CONNECT_WITH_PINPAD = MsgCloud.getMessage("TryingToConnectWithPinpad");
	private static String PINPAD_CONNECTION_ERROR = MsgCloud.getMessage("PinpadConnectionError");
	private static String STARTING_CONNECTION_ERROR = MsgCloud.getMessage("InitConnectionError");
	private static String CLOSING_PINPAD_CONNECTION_ERROR = MsgCloud.getMessage("ErrorClosingPinpadConnection");
	private static String DUPLICATED = MsgCloud.getMessage("Duplicate");
	// MESSAGES
	private static String LIBRARY_EXCEPTION = MsgCloud.getMessage("LibraryFail");
	/**
	 * Ends the library-exception log line that is written when a crashed sale is found approved by
	 * the date query.
	 */
	private static String QUERY_OK_TRANSACTION_OK = MsgCloud.getMessage("QueryFinishedAndResultOK").toUpperCase();
	private static String QUERY_FAILED = MsgCloud.getMessage("QuerySaleFail").toUpperCase();
	/**
	 * Ends in ": " and is followed by a newline and RETRY_TRANSACTION when the crash messages of
	 * sales and refunds are built.
	 */
	private static String UNKNOWN_ERROR  = MsgCloud.getMessage("UnknownError") + ": ";
	private static String RETRY_TRANSACTION = MsgCloud.getMessage("TryAgainOperation");
	private static String STARTING_TRANSACTION = MsgCloud.getMessage("StartingTransaction").toUpperCase();
	//NEGATIVE SALES
	private static String SALE_REQUEST = MsgCloud.getMessage("SaleRequest").toUpperCase() + ": ";
	/**
	 * SALE_REQUEST and SALE_RESPONSE prefix the log strings that parseRequest and parseResponse
	 * build.
	 */
	private static String SALE_RESPONSE = MsgCloud.getMessage("SaleResponse").toUpperCase() + ": ";
	private static String STATE_RESPONSE = MsgCloud.getMessage("ResponseState").toUpperCase() + ": ";
	private static String OPERATION_STATE = MsgCloud.getMessage("OperationState").toUpperCase() + ": ";
	private static String OPERATION_RESULT = MsgCloud.getMessage("OperationResult").toUpperCase() + ": ";
	private static String TRANSACTION_NOT_FOUND = MsgCloud.getMessage("TransactionNotFound").toUpperCase();
	private static String STARTING_SALE_TRANSACTION_QUERY = MsgCloud.getMessage("StartingSaleQuery").toUpperCase();
	private static String SALE_OK = MsgCloud.getMessage("SaleRealizedCorrectly").toUpperCase();
	//TAX_FREE
	private static String TAX_FREE_FAILED = MsgCloud.getMessage("TaxFreeOperativeFailed").toUpperCase();
	// SEARCH TRANSACTION
	private static String SALE_FOUND = MsgCloud.getMessage("SaleFound").toUpperCase();
	private static String SALE_NOT_FOUND = MsgCloud.getMessage("SaleNotFound").toUpperCase();
	private static String END_SALE_TRANSACTION = MsgCloud.getMessage("EndOfSale").toUpperCase();
	private static String END_TRANSACTION_QUERY = MsgCloud.getMessage("EndOfSaleQuery").toUpperCase();
	private static String STARTING_REFUND = MsgCloud.getMessage("StartingRefund").toUpperCase();
	private static String END_REFUND = MsgCloud.getMessage("RefundFinished").toUpperCase();
	/**
	 * UNKNOWN_TAX is the executeTaxFree failure reason when any product's tax has a tax-free ID of
	 * 0. NO_TAX_FREE_PRODUCTS is used when the request carries no tax-free products.
	 */
	private static String UNKNOWN_TAX = MsgCloud.getMessage("UnkownTax").toUpperCase();
	private static String NO_TAX_FREE_PRODUCTS = MsgCloud.getMessage("NotAllTransactionProductsHaveTaxFreeCategory").toUpperCase();
	private static String SALE_REFUND = MsgCloud.getMessage("SaleRefunded");
	private static String DENIED_TRANSACTION = MsgCloud.getMessage("OperationDenied");
	private static String PROCESSING_TAX_FREE = MsgCloud.getMessage("RealizingTaxfreeOperative");
	private static String TAX_FREE_NO_TOTAL_DOCUMENT_AMOUNT = MsgCloud.getMessage("TaxFreeOperativeCantBeDoneTotalDocumentDontMatch");
	/**
	 * Shown to the user as a message notification when a sale or negative sale starts on the pin
	 * pad.
	 */
	private static String FOLLOW_PINPAD_INSTRUCTIONS = MsgCloud.getMessage("FollowPinpadInstructions");
	private static String TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION = MsgCloud.getMessage("TransparentLoginRequestAccessException");
	private static String TRANSPARENT_LOGIN_ACTIVATION_CODE_EXCEPTION = MsgCloud.getMessage("TransparentLoginActivationCodeException");
	private static String INVALID_COMMERCE_CODE = MsgCloud.getMessage("InvalidCommerceCode");
	private static String INVALID_TERMINAL_NUMBER = MsgCloud.getMessage("InvalidTerminalNumber");
	private static String TRANSPARENT_LOGIN_DISABLE_EXCEPTION = MsgCloud.getMessage("TransparentLoginDisableException");
	private static String INVALID_TIMEZONE = MsgCloud.getMessage("InvalidTimeZone");
	private static String INVALID_ANDROID_VERSION = MsgCloud.getMessage("InvalidAndroidVersion");
	private static String STARTING_DEFER_PAYMENT = MsgCloud.getMessage("StartingDeferPayment");
	private static String ENDING_DEFER_PAYMENT_WITH_USER_RESPONSE = MsgCloud.getMessage("EndingDeferPaymentWithUserResponse");
	private static String ENDING_DEFER_PAYMENT_WITH_INVALID_PARAMS = MsgCloud.getMessage("EndingDeferPaymentWithInvalid");
	private static String STARTING_DCC_SELECTION = MsgCloud.getMessage("StartingDccSelection");
	private static String DCC_SELECTED_CURRENCY = MsgCloud.getMessage("DccSelectedCurrency");
	private static String ENDING_DCC_SELECTION_WITH_INTERRUPTED_EXCEPTION = MsgCloud.getMessage("EndingDccSelectionWithInterrumpedException");
	
	/**
	 * Log-only texts that mark each step of login and pin pad set-up, so a log shows how far
	 * loginToGateway and initializePinPad got.
	 */
	private static String LOGIN_TO_GATEWAY = MsgCloud.getMessage("LoginToGateway");
	private static String TERMINAL_DATA_NULL = MsgCloud.getMessage("TerminalDataNull");
	private static String TERMINAL_DATA_NOT_NULL = MsgCloud.getMessage("TerminalDataNotNull");
	private static String PINPAD_CONFIGURATION_BLUETOOTH_CONNECTION = MsgCloud.getMessage("PinpadConfigurationBluetoothConnection");
	private static String PINPAD_CONFIGURATION_NETWORK_CONNECTION = MsgCloud.getMessage("PinpadConfigurationNetworkConnection");
	private static String PINPAD_CONFIGURATION_USB_CONNECTION = MsgCloud.getMessage("PinpadConfigurationUSBConnection");
	
	private static String TRANSPARENT_LOGIN_ENABLED = MsgCloud.getMessage("TransparentLoginEnabled");
	private static String STANDARD_LOGIN_ENABLED = MsgCloud.getMessage("StandardLoginEnabled");
	private static String LOGIN_UNCONTROLLED_ERROR = MsgCloud.getMessage("LoginUncontrolledError");
	private static String LOGIN_OK = MsgCloud.getMessage("LoginOK");
	private static String LOGIN_KO = MsgCloud.getMessage("LoginKO");
	private static String PINPAD_CONNECTED = MsgCloud.getMessage("PinpadConnected");
	private static String INITIALIZING_PINPAD = MsgCloud.getMessage("InitializingPinpad");	
	private static String PINPAD_INITIALIZATION_OK = MsgCloud.getMessage("PinpadInitializationOK");	
	private static String PINPAD_INITIALIZATION_FAILED = MsgCloud.getMessage("PinpadInitializationFailed");
	private static String EXCEPTION_ON_INITIALIZING_PINPAD = MsgCloud.getMessage("ExceptionOnInitializingPinpad");	
	private static String STARTING_ALIPAY_TRANSACTION = MsgCloud.getMessage("StartingAlipayTransaction");

	/**
	 * Texts for library status codes. getErrorMessage maps each numeric status to one of these,
	 * and an unmapped status gets an empty string instead.
	 */
	private static String RED_CLS_ERROR_CODES_STATUS_OK = MsgCloud.getMessage("RedClsStatusOk") ;
	private static String RED_CLS_ERROR_CODES_STATUS_KO_ACCESSO_DATOS = MsgCloud.getMessage("RedClsStatusKoDataAccess");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_MISSING_PARAMETERS = MsgCloud.getMessage("RedClsStatusKoMissingParameters");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_WRONG_SIGNATURE = MsgCloud.getMessage("RedClsStatusKoWrongSignature");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_XML_INCORRECTO = MsgCloud.getMessage("RedClsStatusKoIncorrectRespXmlFormat");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_LOGIN_PWD_CAD = MsgCloud.getMessage("RedClsStatusKoCadRespLoginPwdFormat");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_LOGIN_PWD_ERRONEA = MsgCloud.getMessage("RedClsStatusKoErrorRespLoginPwdFormat");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_LOGIN_DATA_ERROR = MsgCloud.getMessage("RedClsStatusKoErrorRespLoginDataFormat");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_USER_BLOQUEADO = MsgCloud.getMessage("RedClsStatusKoBlockedUser");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_DC_NO_VALIDO = MsgCloud.getMessage("RedClsStatusKoNoValidDC");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_INDETERMINATE_ERROR = MsgCloud.getMessage("RedClsStatusKoIndeterminateError");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_INCORRECT_ACTUAL_PASSWORD = MsgCloud.getMessage("RedClsStatusKoIncorrectActualPassword");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_INCORRECT_NEW_PASSWORD = MsgCloud.getMessage("RedClsStatusKoIncorrectNewPassword");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_INCORRECT_USER = MsgCloud.getMessage("RedClsStatusKoIncorrectUser");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_TAXFREE = MsgCloud.getMessage("RedClsStatusKoTaxfree");
	private static String RED_CLS_ERROR_CODES_NO_VALID_PETITION = MsgCloud.getMessage("RedClsNoValidPetition");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_OPERACION_FALLIDA = MsgCloud.getMessage("RedClsStatusKoFailedOperation");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_APLICACION = MsgCloud.getMessage("RedClsStatusKoApplication");
	private static String RED_CLS_ERROR_CODES_STATUS_KO_VERSION_NO_VALIDA = MsgCloud.getMessage("RedClsStatusKoNoValidVersion");
	private static String RED_CLS_ERROR_CODES_SIS0057 = MsgCloud.getMessage("RedClsSIS0057");
	private static String RED_CLS_ERROR_CODES_SIS0327 = MsgCloud.getMessage("RedClsSIS0327");
	private static String RED_CLS_ERROR_CODES_XML0024 = MsgCloud.getMessage("RedClsXML0024");
	private static String RED_CLS_ERROR_CODES_PAY018 = MsgCloud.getMessage("RedClsPAY018");
	private static String RED_CLS_ERROR_CODES_PAY019 = MsgCloud.getMessage("RedClsPAY019");
	private static String RED_CLS_ERROR_CODES_PAY022 = MsgCloud.getMessage("RedClsPAY022");
	
	/**
	 * Texts for the library's denial statuses from 1004 to 1055, plus the wrong-PIN text that
	 * getErrorMessage uses for status 117.
	 */
	private static String RED_DENIED_CLS_ERROR_CODES_noInternetConnection = MsgCloud.getMessage("RedDeniedClsNoInternetConnection");
	private static String RED_DENIED_CLS_ERROR_CODES_unrealizedOperation = MsgCloud.getMessage("RedDeniedClsUnrealizedOperation");
	private static String RED_DENIED_CLS_ERROR_CODES_transactionDeniedInPinPad = MsgCloud.getMessage("RedDeniedClsTransactionDeniedInPinPad ");
	private static String RED_DENIED_CLS_ERROR_CODES_signatureTooBig = MsgCloud.getMessage("RedDeniedClsSignatureTooBig");
	private static String RED_DENIED_CLS_ERROR_CODES_genericError = MsgCloud.getMessage("RedDeniedClsGenericError");
	private static String RED_DENIED_CLS_ERROR_CODES_communicationWithPinPadFailed = MsgCloud.getMessage("RedDeniedClsCommunicationWithPinPadFailed");
	private static String RED_DENIED_CLS_ERROR_CODES_malformedPinPadResponse = MsgCloud.getMessage("RedDeniedClsMalformedPinPadResponse");
	private static String RED_DENIED_CLS_ERROR_CODES_malformedPinPadConfirmation = MsgCloud.getMessage("RedDeniedClsMalformedPinPadConfirmation");
	private static String RED_DENIED_CLS_ERROR_CODES_unInitializedPinpad = MsgCloud.getMessage("RedDeniedClsUnInitializedPinpad");
	private static String RED_DENIED_CLS_ERROR_CODES_incorrectSignatureValidation = MsgCloud.getMessage("RedDeniedClsIncorrectSignatureValidation");
	private static String RED_DENIED_CLS_ERROR_CODES_invalidSelectionDccCurrency = MsgCloud.getMessage("RedDeniedClsInvalidSelectionDccCurrency");
	private static String RED_DENIED_CLS_ERROR_CODES_unInitializedPinpadByFailedUptade = MsgCloud.getMessage("RedDeniedClsUnInitializedPinpadByFailedUptade");
	private static String RED_DENIED_CLS_ERROR_CODES_unInitializedPinpadByFailedTDES = MsgCloud.getMessage("RedDeniedClsUnInitializedPinpadByFailedTDES");
	private static String RED_DENIED_CLS_ERROR_CODES_pinpadInitializationNotFinished = MsgCloud.getMessage("RedDeniedClsPinpadInitializationNotFinished");
	private static String RED_DENIED_CLS_ERROR_CODES_invalidPUPVersion = MsgCloud.getMessage("RedDeniedClsInvalidPUPVersion");
	private static String RED_DENIED_CLS_ERROR_CODES_serverResponseWithError = MsgCloud.getMessage("RedDeniedClsServerResponseWithError");
	private static String RED_DENIED_CLS_ERROR_CODES_invalidTerminalForOperation = MsgCloud.getMessage("RedDeniedClsInvalidTerminalForOperation");
	private static String RED_DENIED_CLS_ERROR_CODES_terminalWithoutPermissionForOperation = MsgCloud.getMessage("RedDeniedClsTerminalWithoutPermissionForOperation");
	private static String RED_DENIED_CLS_ERROR_CODES_creditCardNotValid = MsgCloud.getMessage("RedDeniedClsCreditCardNotValid");
	private static String RED_DENIED_CLS_ERROR_CODES_misApplication = MsgCloud.getMessage("RedDeniedClsMisApplication");
	private static String RED_DENIED_CLS_ERROR_CODES_misCodeDeferPayment = MsgCloud.getMessage("RedDeniedClsMisCodeDeferPayment");
	private static String RED_DENIED_CLS_ERROR_CODES_rejectedSWAutoDownload = MsgCloud.getMessage("RedDeniedClsRejectedSWAutoDownload");
	private static String RED_DENIED_CLS_ERROR_CODES_rejectedSWAutoDownloadByTimeout = MsgCloud.getMessage("RedDeniedClsRejectedSWAutoDownloadByTimeout");
	private static String RED_DENIED_CLS_ERROR_CODES_noManualEntryEnabled = MsgCloud.getMessage("RedDeniedClsnoManualEntryEnabled");
	private static String RED_DENIED_CLS_ERROR_CODES_pinIncorrecto = MsgCloud.getMessage("RedDeniedClsIncorrectPin");
	private static String RED_DENIED_CLS_ERROR_CODES_communicationWithWebServiceFailed = MsgCloud.getMessage("RedDeniedClsCommunicationWithWebServiceFailed");
	
	/**
	 * Refusal texts keyed by the response code that getRefusalLiteral switches on. The number in
	 * each name is the code, and a name with several numbers serves each of them.
	 */
	private static String REFUSAL_LITERAL_101 = MsgCloud.getMessage("RedRefusalLiteralExpiredCard");
	private static String REFUSAL_LITERAL_102 = MsgCloud.getMessage("RedRefusalLiteralBlockedCard");
	private static String REFUSAL_LITERAL_104 = MsgCloud.getMessage("RedRefusalLiteralForbiddenOperation");
	private static String REFUSAL_LITERAL_106 = MsgCloud.getMessage("RedRefusalLiteralExceededPin");
	private static String REFUSAL_LITERAL_107_167 = MsgCloud.getMessage("RedRefusalLiteralContactBank");
	private static String REFUSAL_LITERAL_109 = MsgCloud.getMessage("RedRefusalLiteralInvalidIdentification");
	private static String REFUSAL_LITERAL_110 = MsgCloud.getMessage("RedRefusalLiteralInvalidValue");
	private static String REFUSAL_LITERAL_112 = MsgCloud.getMessage("RedRefusalLiteralMandatoryPin");
	private static String REFUSAL_LITERAL_114 = MsgCloud.getMessage("RedRefusalLiteralNotSupportCard");
	private static String REFUSAL_LITERAL_116 = MsgCloud.getMessage("RedRefusalLiteralInsufficientAvailable");
	private static String REFUSAL_LITERAL_117 = MsgCloud.getMessage("RedRefusalLiteralIncorrectPin");
	private static String REFUSAL_LITERAL_118 = MsgCloud.getMessage("RedRefusalLiteralNotRegisteredCard");
	private static String REFUSAL_LITERAL_119 = MsgCloud.getMessage("RedRefusalLiteralUnknown");
	private static String REFUSAL_LITERAL_120 = MsgCloud.getMessage("RedRefusalLiteralOperationDeniedSIS");
	private static String REFUSAL_LITERAL_121 = MsgCloud.getMessage("RedRefusalLiteralValueExceededAdvances");
	private static String REFUSAL_LITERAL_122 = MsgCloud.getMessage("RedRefusalLiteralDeniedVCAControls");
	private static String REFUSAL_LITERAL_123 = MsgCloud.getMessage("RedRefusalLiteralWrongCAUV");
	private static String REFUSAL_LITERAL_124 = MsgCloud.getMessage("RedRefusalLiteralMandatoryPinChange");
	private static String REFUSAL_LITERAL_125 = MsgCloud.getMessage("RedRefusalLiteralNotCashCard");
	private static String REFUSAL_LITERAL_126 = MsgCloud.getMessage("RedRefusalLiteralInvalidPin");
	private static String REFUSAL_LITERAL_129 = MsgCloud.getMessage("RedRefusalLiteralNotOperativeCardCVC2");
	private static String REFUSAL_LITERAL_130 = MsgCloud.getMessage("RedRefusalLiteralNotSupportedCurrency");
	private static String REFUSAL_LITERAL_160 = MsgCloud.getMessage("RedRefusalLiteralNotFinalizedCEPS");
	private static String REFUSAL_LITERAL_161 = MsgCloud.getMessage("RedRefusalLiteralWrongBrand");
	private static String REFUSAL_LITERAL_180 = MsgCloud.getMessage("RedRefusalLiteralNotSupportedCard");
	private static String REFUSAL_LITERAL_181 = MsgCloud.getMessage("RedRefusalLiteralDebitRestrictions");
	private static String REFUSAL_LITERAL_182 = MsgCloud.getMessage("RedRefusalLiteralCreditRestrictions");
	private static String REFUSAL_LITERAL_183 = MsgCloud.getMessage("RedRefusalLiteralDebitRestrictionOnCredit");
	private static String REFUSAL_LITERAL_184 = MsgCloud.getMessage("RedRefusalLiteralAuthError");
	private static String REFUSAL_LITERAL_185 = MsgCloud.getMessage("RedRefusalLiteralNotSupportedEMV");

    private static String REFUSAL_LITERAL_187 = MsgCloud.getMessage("RedRefusalLiteralErrorEMV");

    private static String REFUSAL_LITERAL_190 = MsgCloud.getMessage("RedRefusalLiteralNotAcceptedVariousReasons");

    private static String REFUSAL_LITERAL_191 = MsgCloud.getMessage("RedRefusalLiteralWrongExpiringDate");

    private static String REFUSAL_LITERAL_192 = MsgCloud.getMessage("RedRefusalLiteralNoFoundCaseData");

    private static String REFUSAL_LITERAL_193 = MsgCloud.getMessage("RedRefusalLiteralValueExceeded");

    private static String REFUSAL_LITERAL_194 = MsgCloud.getMessage("RedRefusalLiteralTelephoneOperatorRejection");

    private static String REFUSAL_LITERAL_195 = MsgCloud.getMessage("RedRefusalLiteralFallbackControl");

    private static String REFUSAL_LITERAL_198 = MsgCloud.getMessage("RedRefusalLiteralDeniedDCC");

    private static String REFUSAL_LITERAL_201 = MsgCloud.getMessage("RedRefusalLiteralExpiredCardRemoveCard");

    private static String REFUSAL_LITERAL_202_208_209 = MsgCloud.getMessage("RedRefusalLiteralBlockedCardRemoveCard");

    /**
     * Uses the same message key as REFUSAL_LITERAL_104, so codes 104 and 204 show the same text.
     */
    private static String REFUSAL_LITERAL_204 = MsgCloud.getMessage("RedRefusalLiteralForbiddenOperation");

    private static String REFUSAL_LITERAL_206 = MsgCloud.getMessage("RedRefusalLiteralExceededPinHoldCard");

    private static String REFUSAL_LITERAL_207 = MsgCloud.getMessage("RedRefusalLiteralSpecialConditionsHoldCard");

    private static String REFUSAL_LITERAL_210 = MsgCloud.getMessage("RedRefusalLiteralHoldVCA");

    private static String REFUSAL_LITERAL_280 = MsgCloud.getMessage("RedRefusalLiteralCvv1Cvc1Cvv2Cvc2HoldCard");

    private static String REFUSAL_LITERAL_290 = MsgCloud.getMessage("RedRefusalLiteralDeniedSomeReasonsRemoveCard");

    private static String REFUSAL_LITERAL_912 = MsgCloud.getMessage("RedRefusalLiteralInvalidCardNumber");

    /**
     * Set by setConfiguration and read by nearly every operation. loginToGateway changes its
     * isTransparentLoginEnabled flag in place, so the object the caller passed in sees that
     * change.
     */
    private ElectronicPaymentConfiguration configuration;

    /**
     * Optional on most paths, which check it for null. startPinpadConnection, the DCC callback,
     * performRefund and the success branch of performNegativeSale call it directly, so those paths
     * need it set.
     */
    private IElectronicPaymentGatewayListener listener;

    /**
     * Set when pin pad initialisation finally fails or a sale returns status 521, 1009 or 1013.
     * sale and the negative-sale branch of refund reconnect when it is true, and they reset it
     * first.
     */
    private boolean hasConnectionProblem;

    /**
     * Formats amounts with two decimals, for example 12.5 as "12.50". setConfiguration switches
     * its symbols to Locale.US, so the separator is a dot on any device. It is used for DCC and
     * tax-free amounts.
     */
    private final DecimalFormat amountsFormatter = new DecimalFormat("0.00");

    /**
     * Created lazily by startPinpadConnection with this instance as its callback. It is set back
     * to null on connection failure, on status 1009 and on close, and a null manager makes the
     * next sale clear terminalData and log in again.
     */
    private RedCLSPinPadManager pinpad;

    /**
     * The terminal chosen at login. loginToGateway only logs in while it is null, so clearing it
     * forces a fresh login. It also supplies the merchant, terminal, city and currency to
     * responses and tax-free requests.
     */
    private RedCLSTerminalData terminalData;

    /**
     * Connection settings built in loginToGateway from deviceConnection and the device name. They
     * are rebuilt only on a fresh login, and only read when a new RedCLSPinPadManager is created.
     */
    private RedCLSConfigurationPinPadData pinpadConfig;

    /**
     * Guards conexionPinPadRealizada so that only one initialisation thread runs at a time.
     * initializePinPad clears it before reconnecting, so the callback for a retry connection is
     * not ignored.
     */
    private boolean isInitializing = false;

    private Activity activity;

    /**
     * Copied from the configuration. getPinpadConfiguration chooses Bluetooth for 2, network for 4
     * and USB for any other value.
     */
    private int deviceConnection;

    /**
     * Reused by prepareStackTraceMessage, which empties it at the start of every call.
     */
    private final StringBuilder messageBuilder = new StringBuilder();

    /**
     * The exception that sale, and the negative-sale path of refund, throw when initPinpadFail is
     * set after connecting. The first specific failure recorded is kept in preference to the
     * generic connection error.
     */
    private ElectronicPaymentException initPinpadException;

    /**
     * Written by the initialisation and not-found threads and read by the caller after its wait,
     * hence volatile. sale, refund and performRefund reset it to false before each attempt.
     */
    private volatile boolean initPinpadFail;

    /**
     * Counts reconnections after a failed initialisation. sale and the negative-sale path of
     * refund reset it to 0, and startPinpadConnection waits for the callbacks only while it is 0.
     */
    private int retries;

    /**
     * Holds the pending QR scan answer between sale, performeAlipaySale and cancel. cancel calls
     * cancelResponse on it.
     */
    private CallbackResponse qrScanResponse;

    /**
     * Day-first date and time, used only in the header of stack-trace reports.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    /**
     * Reports the display name of Gateway.Servired, which is one of the two names that
     * isComerciaGlobalPaymentsInstance accepts.
     */
    @Override
    public String getPluginName() {
        return Gateway.Servired.getName();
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
     * Must run before any operation. It stores the configuration, copies the activity and device
     * connection, chooses the library environment, and sets the app license and the amount
     * symbols.
     */
    @Override
    public void setConfiguration(ElectronicPaymentConfiguration configuration) {
        this.configuration = configuration;
        this.activity = configuration.activity;
        this.deviceConnection = this.configuration.deviceConnection;

        // Translates the configuration's environment into the library value: 1 stays 1, 2 becomes
        // 3, 3 becomes 0, and anything else, including 0, becomes 2.
        switch (this.configuration.environment) {
            case 1:
                RedCLSConfigurationLibrary.setiEntorno(1);
                break;
            case 2:
                RedCLSConfigurationLibrary.setiEntorno(3);
                break;
            case 3:
                RedCLSConfigurationLibrary.setiEntorno(0);
                break;
            default:
                RedCLSConfigurationLibrary.setiEntorno(2);
                break;
        }

        // A null or empty license in the configuration falls back to the license stored under
        // "lorlavanAppLicense".
        String license = this.configuration.appLicense;
        String serviredLicense = StringsController.getString("lorlavanAppLicense");

        if (license == null || license.isEmpty())
            RedCLSConfigurationLibrary.setAppLicense(serviredLicense);
        else
            RedCLSConfigurationLibrary.setAppLicense(this.configuration.appLicense);

        // Always use '.' as the decimal separator for amounts
        DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.US);
        this.amountsFormatter.setDecimalFormatSymbols(sym);
    }

    /**
     * Registers this device for transparent login. It logs in with user and password, finds the
     * configured terminal among the returned merchants, and calls autoLogin for that terminal
     * alone. A null activity, an empty commerce code or terminal, a non-numeric terminal, a failed
     * login, a missing terminal or a failed autoLogin each throw ElectronicPaymentException. Any
     * other exception is wrapped with its class and message.
     */
    @Override
    public void requestTransparentLoginAccess(ElectronicPaymentConfiguration configuration) throws ElectronicPaymentException {
        if (configuration.activity == null)
            throw new ElectronicPaymentException(TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ": Context == null");

        if (configuration.commerceCode == null || configuration.commerceCode.isEmpty())
            throw new ElectronicPaymentException(TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ":"
                    + INVALID_COMMERCE_CODE);

        if (configuration.terminal == null || configuration.terminal.isEmpty())
            throw new ElectronicPaymentException(TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ": "
                    + INVALID_TERMINAL_NUMBER);

        // convert terminal code to integer and remove zeros at left
        int terminalCode;

        try {
            // parseInt accepts leading zeros, so "0012" becomes 12 and is compared below as "12".
            terminalCode = Integer.parseInt(configuration.terminal);

        } catch (NumberFormatException e) {
            throw new ElectronicPaymentException(
                    TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ": "
                            + INVALID_TERMINAL_NUMBER);
        }

        try {
            RedCLSLoginData ssmData = new RedCLSLoginData(
                    configuration.activity,
                    configuration.gatewayUser,
                    configuration.gatewayPassword);

            RedCLSLoginSsmResponse ssmResponse = RedCLSMerchantConfigurationManager.login(ssmData);
            int code = ssmResponse.getCode();

            // A non-zero code fails. The library's own message is preferred, and getErrorMessage
            // is the fallback, which returns an empty text for codes it does not know.
            if (code != 0) {
                String message = ssmResponse.getMensaje();

                if (message == null || message.isEmpty())
                    message = getErrorMessage(code);

                throw new ElectronicPaymentException(message);
            } else {
                RedCLSTerminalData selectedTerminal = null;

                // Matches on terminal number only, not on commerce code. The break leaves just the
                // inner loop, so when several merchants list the same number, the last match is
                // used.
                for (RedCLSMerchantData merchant : ssmResponse.getMerchantList()) {
                    for (RedCLSTerminalData terminal : merchant.getTerminalList()) {
                        if (terminal.getTerminal().equals(String.valueOf(terminalCode))) {
                            selectedTerminal = terminal;
                            break;
                        }
                    }
                }

                if (selectedTerminal != null) {
                    // autoLogin receives only the matched terminal, together with the login data
                    // and the response from above.
                    RedCLSLoginTransAutoLoginData data = new RedCLSLoginTransAutoLoginData(
                            configuration.activity,
                            Collections.singletonList(selectedTerminal),
                            ssmData,
                            ssmResponse,
                            true);

                    RedCLSLoginTransLoginResponse response = RedCLSMerchantConfigurationManager.autoLogin(configuration.activity, data);

                    if (response.getCode() != 0)
                        throw new ElectronicPaymentException(TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ": " +
                                response.getDesc());

                } else
                    throw new ElectronicPaymentException(INVALID_TERMINAL_NUMBER);
            }
        } catch (ElectronicPaymentException ex) {
            // Rethrown unchanged, so the specific messages above are not wrapped by the generic
            // handler below.
            throw ex;
        } catch (Exception e) {
            throw new ElectronicPaymentException(TRANSPARENT_LOGIN_ACTIVATION_CODE_EXCEPTION + ": "
                    + e.getClass() + ", "
                    + e.getMessage());
        }
    }

    /**
     * Turns transparent login off for the activity. It needs a non-null activity and wraps any
     * library exception with its class and message. It does not touch
     * configuration.isTransparentLoginEnabled.
     */
    @Override
    public void disableTransparentLogin(ElectronicPaymentConfiguration configuration) throws ElectronicPaymentException {
        if (configuration.activity == null)
            throw new ElectronicPaymentException(TRANSPARENT_LOGIN_DISABLE_EXCEPTION + ": Context == null");

        try {
            RedCLSMerchantConfigurationManager.disableLoginTrans(configuration.activity);
        } catch (Exception e) {
            throw new ElectronicPaymentException(TRANSPARENT_LOGIN_DISABLE_EXCEPTION + ": "
                    + e.getClass() + ", "
                    + e.getMessage());
        }
    }

	/**
	 * Common holder for the code, description and merchant list of whichever login call
	 * loginToGateway used, so the transparent and user/password results are checked the same way
	 * afterwards.
	 */
	public static class LoginResponse {
		private int code;
		private String desc;
		private List<RedCLSMerchantData> merchantData;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<RedCLSMerchantData> getMerchantList() {
			return merchantData;
		}

		public void setMerchantList(List<RedCLSMerchantData> merchantDataList) {
			this.merchantData = merchantDataList;
		}

		public void setDesc(String desc){
			this.desc = desc;
		}

		public String getDesc(){
			return desc;
		}
	}

	/**
	 * Makes sure a terminal is selected before an operation. It first rejects a default time zone
	 * whose raw offset matches neither zone below. Only while terminalData is null does it build
	 * pinpadConfig, log in, and pick the terminal whose number and commerce code equal the
	 * configured ones. When terminalData is already set, it only logs that fact and returns.
	 */
	private void loginToGateway() throws ElectronicPaymentException {
		if (listener != null)
			listener.onEventNotified(LOGIN_TO_GATEWAY, NotificationType.LOG_MESSAGE);

		// -----------------------------------------------------------
		// -- Verifies that the default time zone is set as it should
		// -----------------------------------------------------------
		TimeZone tzLocal = TimeZone.getDefault();
		TimeZone tzMadrid = TimeZone.getTimeZone("Europe/Madrid");
		TimeZone tzLasPalmas = TimeZone.getTimeZone("Atlantic/Canary");

		// Compares raw offsets, which ignore daylight saving, so any zone with the same standard
		// offset as either one passes. A zone two hours ahead of UTC fails.
		if (tzMadrid.getRawOffset() != tzLocal.getRawOffset() && tzLasPalmas.getRawOffset() != tzLocal.getRawOffset())
			throw new ElectronicPaymentException(INVALID_TIMEZONE);

		if (terminalData == null) {
			if (listener != null)
				listener.onEventNotified(TERMINAL_DATA_NULL, NotificationType.LOG_MESSAGE);

			// Credentials are required even for transparent login, because each branch below can
			// fall back to requesting access with them.
			if (configuration.gatewayUser == null
					|| configuration.gatewayPassword == null
					|| (configuration.isTransparentLoginEnabled && configuration.activity == null))
				throw new ElectronicPaymentException(CONFIGURATION_ERROR);

			// Built before logging in, so a Bluetooth set-up without a device name fails with
			// CONFIGURATION_ERROR before any network call.
			pinpadConfig = this.getPinpadConfiguration(configuration.deviceName);

			LoginResponse response = new LoginResponse();

			try {
				// Transparent path. It logs in without a user. A code of 1008, or any exception,
				// triggers one requestTransparentLoginAccess and a second login, and an exception
				// from that second attempt goes to the outer handler.
				if (configuration.isTransparentLoginEnabled) {
					if (listener != null)
						listener.onEventNotified(TRANSPARENT_LOGIN_ENABLED, NotificationType.LOG_MESSAGE);

					try {
						RedCLSLoginTransLoginResponse tsResponse = RedCLSMerchantConfigurationManager.loginWithoutUser(configuration.activity);

						response.setCode(tsResponse.getCode());
						response.setMerchantList(tsResponse.getMerchantList());
						response.setDesc(tsResponse.getDesc());

						if (response.getCode() == 1008){
							requestTransparentLoginAccess(configuration);
							tsResponse = RedCLSMerchantConfigurationManager.loginWithoutUser(configuration.activity);
							response.setCode(tsResponse.getCode());
							response.setMerchantList(tsResponse.getMerchantList());
							response.setDesc(tsResponse.getDesc());
						}

					} catch (Exception lte) {
						requestTransparentLoginAccess(configuration);
						RedCLSLoginTransLoginResponse tsResponse = RedCLSMerchantConfigurationManager.loginWithoutUser(configuration.activity);
						response.setCode(tsResponse.getCode());
						response.setMerchantList(tsResponse.getMerchantList());
						response.setDesc(tsResponse.getDesc());
					}
				} else {
					// Standard path. It first tries to enable transparent login, and on success it
					// marks the configuration and asks the listener to persist it. If anything
					// there fails, it falls back to a user/password login with the stored
					// activity.
					if (listener != null)
						listener.onEventNotified(STANDARD_LOGIN_ENABLED, NotificationType.LOG_MESSAGE);

					try {
						requestTransparentLoginAccess(configuration);
						// Set before the login attempt, so it stays true even if loginWithoutUser
						// then throws and the fallback login runs.
						configuration.isTransparentLoginEnabled = true;

						RedCLSLoginTransLoginResponse tsResponse = RedCLSMerchantConfigurationManager.loginWithoutUser(configuration.activity);
						response.setCode(tsResponse.getCode());
						response.setMerchantList(tsResponse.getMerchantList());
						response.setDesc(tsResponse.getDesc());

						if (listener != null)
							listener.onEventNotified("", NotificationType.PERSIST_TRANSPARENT_LOGIN);

					} catch (Exception e) {

						RedCLSLoginSsmResponse tsResponse = RedCLSMerchantConfigurationManager.login(new RedCLSLoginData(activity, configuration.gatewayUser, configuration.gatewayPassword));
						response.setCode(tsResponse.getCode());
						response.setMerchantList(tsResponse.getMerchantList());
						response.setDesc(tsResponse.getDesc());
					}
				}
			} catch (Exception e) {
				// Every exception from the login calls ends here, including an
				// ElectronicPaymentException from requestTransparentLoginAccess. The stack trace
				// is logged, and the new exception carries only the class and message.
				if (listener != null) {
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					PrintStream printStream = new PrintStream(outputStream);
					e.printStackTrace(printStream);
					String stackTrace = outputStream.toString();
					listener.onEventNotified(LOGIN_UNCONTROLLED_ERROR + ": " + stackTrace, NotificationType.LOG_MESSAGE);
				}
				throw new ElectronicPaymentException(e.getClass() + " " + e.getMessage());
			}

			// -----------------------------------------------------------
			// -- Error control
			// -----------------------------------------------------------
			if (!isResponseOk(response.getCode())) {
				if (listener != null)
					listener.onEventNotified(LOGIN_KO, NotificationType.LOG_MESSAGE);

				String errorDescription;
				// Code -100 has its own message. Code 34 also turns transparent login off and
				// then, like any other code, uses getErrorMessage. An empty mapped text falls back
				// to the library's description.
				switch (response.getCode()){
					case LOGIN_CANT_BE_DONE:
						errorDescription = MsgCloud.getMessage("LoginDataWrong");
						break;
					case DISABLED_OR_INVALID_TERMINAL:
						// transparent login is disabled, then falls through to the generic error message
						configuration.isTransparentLoginEnabled = false;
					default:
						errorDescription = getErrorMessage(response.getCode());
						break;
				}

				throw new ElectronicPaymentException( errorDescription.isEmpty() ? response.getDesc() : errorDescription );
			}

			if (listener != null)
				listener.onEventNotified(LOGIN_OK, NotificationType.LOG_MESSAGE);

			// An empty merchant list leaves terminalData null without any error, so the next call
			// logs in again.
			List<RedCLSMerchantData> merchantList = response.getMerchantList();

			if (!merchantList.isEmpty()) {
				// Finds the terminal with the commerce code and the terminal number
				terminalData = getTerminal(merchantList,
						configuration.terminal,
						configuration.commerceCode);

				// -----------------------------------------------------------
				// -- Checks the commerce code and terminal number to get the
				// -- RedCLS service to work
				// -----------------------------------------------------------
				if (terminalData == null)
					throw new ElectronicPaymentException(
							MsgCloud.getMessage("CommerceCodeOrTerminalNumberWrong") + ", "
									+ MsgCloud.getMessage("CheckConfiguration") + ".");
			}
		} else {
			if (listener != null)
				listener.onEventNotified(TERMINAL_DATA_NOT_NULL, NotificationType.LOG_MESSAGE);
		}
	}

	/**
	 * Starts connecting to the pin pad
	 * @param tryInitializeLockedDevice if the connection task had already been executed, retries the connection once
	 */
	private void startPinpadConnection(boolean tryInitializeLockedDevice) {
		// Posts the wait message to the UI thread. The listener must be set here, because this
		// call does not check it.
		activity.runOnUiThread(() -> listener.onEventNotified(TYRING_TO_CONNECT_WITH_PINPAD, NotificationType.WAIT_NOTIFICATION));

		try {
			// A manager is reused while it is set, so pinpadConfig and terminalData are only read
			// when a new manager is built after a failure or close.
			if (pinpad == null)
				pinpad = new RedCLSPinPadManager(Servired.this, pinpadConfig, terminalData);

			System.out.println("Servired -> connectWithPinPad");

			pinpad.connectWithPinPad();

			// Only the first attempt waits. Reconnections with retries above 0 are started from
			// initializePinPad while the sale thread that made the first attempt is still waiting
			// here. The wait ends on a notify or after 15 seconds. Only a recorded failure makes
			// it throw, so a timeout with no callback returns normally.
			if (retries == 0) {
				synchronized (Servired.this) {
					System.out.println("Servired -> wait    " + Servired.this.toString());
					Servired.this.wait(15000);

					if (initPinpadFail)
						throw new Exception("Timeout Exception");
				}
			}

		} catch (Exception e) {
			System.out.println("Servired -> startPinpadConnection exception = " + e.getMessage());
			pinpad = null;
			// Any failure discards the manager. If the message says the connection task already
			// ran, one retry is made with a new manager, and passing false stops further retries.
			// Otherwise terminalData is cleared so the next operation logs in again, and the
			// failure is recorded for the caller to throw.
			if (tryInitializeLockedDevice && e.getMessage().contains("the task has already been executed")) {
				System.out.println("Servired -> retry startPinpadConnection");
				startPinpadConnection(false);
			} else {
				terminalData = null;
				// A failure already recorded keeps its more specific exception.
				if (!initPinpadFail || initPinpadException == null)
					initPinpadException = new ElectronicPaymentException(STARTING_CONNECTION_ERROR);
				initPinpadFail = true;
			}
		}
	}

	/**
	 * Initialises the connected pin pad on a callback thread while holding this object's monitor,
	 * then notifies the waiting caller. A failed status reconnects while retries is below
	 * MAX_RETRY and returns without notifying, leaving the notify to the new connection's
	 * initialisation. After the last retry, the status text, or the library's KO message for an
	 * unknown status, becomes initPinpadException and hasConnectionProblem is set. An exception
	 * from the library is recorded without a notify.
	 */
	private synchronized void initializePinPad() {
		try {
			if (listener != null) {
				listener.onEventNotified(PINPAD_CONNECTED, NotificationType.LOG_MESSAGE);
				listener.onEventNotified(INITIALIZING_PINPAD, NotificationType.LOG_MESSAGE);
			}

			// Without a manager, the failure is recorded and the method returns before any notify.
			if (pinpad == null) {
				initPinpadFail = true;
				initPinpadException = new ElectronicPaymentException(MsgCloud.getMessage("PinpadConnectionError") + ": pinpad == null");
				return;
			}

			// Cleared before the library call, so a failure left from an earlier attempt does not
			// decide this one.
			initPinpadFail = false;

			RedCLSInitPinPadResponse response = pinpad.inicializarPinPad();

			isInitializing = false;

			// On failure, retries the connection up to three times
			if (!isResponseOk(response.getStatus()) && retries < MAX_RETRY) {
				retries++;
				System.out.println("Servired -> error = " + response.getStatus() + " -> retry connection " + retries);
				startPinpadConnection(true);
				return;
			}

			try {
				if (!isResponseOk(response.getStatus())) {
					if (listener != null)
						listener.onEventNotified(PINPAD_INITIALIZATION_FAILED, NotificationType.LOG_MESSAGE);

					String message = getErrorMessage(response.getStatus());

					if (message.isEmpty())
						message = response.getMsgKO();

					initPinpadFail = true;
					initPinpadException = new ElectronicPaymentException(message);

					System.out.println("Servired -> hasConnectionProblem " + response.getStatus());
					hasConnectionProblem = true;
				} else {
					System.out.println("Servired -> pinpad initialized");
					if (listener != null)
						listener.onEventNotified(PINPAD_INITIALIZATION_OK, NotificationType.LOG_MESSAGE);
				}
			} finally {
				System.out.println("Servired -> notify    " + this.toString());
				// Sits in finally, so both the success path and the final failure path wake the
				// thread waiting in startPinpadConnection.
				notify();
			}

		} catch (Exception e) {
			if (!initPinpadFail) {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				PrintStream printStream = new PrintStream(outputStream);
				e.printStackTrace(printStream);
				String stacktrace = outputStream.toString();

				if (listener != null)
					listener.onEventNotified(EXCEPTION_ON_INITIALIZING_PINPAD + ": " + stacktrace,
							NotificationType.LOG_MESSAGE);

				initPinpadFail = true;
				initPinpadException = new ElectronicPaymentException(e.getMessage());
			}
		}
	}

	/**
	 * Library callback for a completed connection. It starts initializePinPad on a new thread, so
	 * the callback itself returns at once, and isInitializing makes repeated callbacks start at
	 * most one thread at a time.
	 */
	@Override
	public void conexionPinPadRealizada() {
		System.out.println("Servired -> conexionPinPadRealizada");

		if (!isInitializing) {
			isInitializing = true;
			new Thread() {
				public void run() {
					try {
						System.out.println("Servired -> start initializePinPad");
						initializePinPad();
					} finally {
						isInitializing = false;
					}
				}
			}.start();
		}
	}

	/**
	 * Library callback for a pin pad that was not found. On a new thread it takes this object's
	 * monitor and marks the failure. It keeps any exception already recorded or else sets the
	 * connection-error text, then notifies the waiting caller so its wait ends before the
	 * 15-second limit.
	 */
	@Override
	public void pinPadNoEncontrado() {
		System.out.println("Servired -> pinPadNoEncontrado");

		new Thread() {
			public void run() {
				synchronized (Servired.this) {
					try {
						initPinpadFail = true;
						if (initPinpadException == null)
							initPinpadException = new ElectronicPaymentException(PINPAD_CONNECTION_ERROR);
					} finally {
						Servired.this.notify();
					}
				}
			}
		}.start();
	}

	/**
	 * Asks the user, through the listener's DCC request, which currency to pay in, and returns the
	 * value taken from the callback response. The original amount and currency, the converted
	 * amount at two decimals, both rates, the commission and the card brand are copied into the
	 * request. Any RuntimeException, including one from the listener call, is logged and returns
	 * the original currency code.
	 */
	@Override
	public String seleccionMonedaPagoDCC(RedCLSDccSelectionData dataDCC) {
		try {
			if (listener != null)
				listener.onEventNotified(STARTING_DCC_SELECTION,
						NotificationType.LOG_MESSAGE);

			DCCCallbackResponse dccResponse = new DCCCallbackResponse();
			// The original currency arrives as an ISO code. It is passed on both as that code and
			// as the name Currency looks up for it.
			String originalCurrency = Currency.getCurrencyNameFromISO(dataDCC
					.getOriginalCurrency());
			dccResponse.setOriginalAmount(dataDCC.getOriginalAmount());
			dccResponse.setOriginalCurrency(originalCurrency);
			dccResponse.setOriginalCurrencyCode(dataDCC.getOriginalCurrency());
			dccResponse.setCurrencyChangeAmount(amountsFormatter.format(dataDCC
					.getCurrencyChangeAmount()));
			dccResponse.setCurrencyChangeCode(dataDCC.getCurrencyChangeCode());
			dccResponse.setCurrencyChangeName(dataDCC.getCurrencyChangeName());
			dccResponse.setCurrencyChangeSymbol(dataDCC
					.getCurrencyChangeSymbol());
			dccResponse.setPercentageComission(dataDCC.getPercentageCommission());
			dccResponse.setCurrencyRateWithComission(dataDCC
					.getCurrencyRateWithCommission());
			dccResponse.setCurrencyRateWithoutComission(dataDCC
					.getCurrencyRateWithOutCommission());
			dccResponse.setNameEntTermAct(dataDCC.getNameEntTermAct());
			dccResponse.setCardBrand(dataDCC.getLiteralLinMarca());

			// The answer is read right after onUserResponse returns, so the listener must have
			// filled dccResponse by then.
			listener.onUserResponse(TransactionType.DCC, dccResponse);

			String isoCurrencyName = dccResponse.getResponse();

			if (listener != null)
				listener.onEventNotified(DCC_SELECTED_CURRENCY + " "
								+ isoCurrencyName, NotificationType.LOG_MESSAGE);

			return isoCurrencyName;
		} catch (RuntimeException e) {
			if(listener != null)
				listener.onEventNotified(ENDING_DCC_SELECTION_WITH_INTERRUPTED_EXCEPTION, NotificationType.LOG_MESSAGE);

			return dataDCC.getOriginalCurrency();
		}
	}

	/**
	 * Offers the library's deferred-payment options to the user and returns the chosen option
	 * code. With no listener, no data or no options, it returns "0" without asking. After the user
	 * answers, a null, empty or unreadable answer also gives "0".
	 */
	@Override
	public String selectionDeferPayment(RedCLSDeferPaymentData deferPaymentData) {

		if (listener != null)
			listener.onEventNotified(STARTING_DEFER_PAYMENT, NotificationType.LOG_MESSAGE);

		if (listener == null || deferPaymentData == null
				|| deferPaymentData.getPaymentOptions() == null
				|| deferPaymentData.getPaymentOptions().isEmpty()) {
			if (listener != null)
				listener.onEventNotified(ENDING_DEFER_PAYMENT_WITH_INVALID_PARAMS, NotificationType.LOG_MESSAGE);

			return "0";
		} else {
			DeferPaymentCallbackResponse deferPaymentCallbackResponse = new DeferPaymentCallbackResponse();
			List<DeferPaymentOption> deferPaymentCallbackOptions = deferPaymentCallbackResponse.getDeferPaymentOptions();
			for (RedCLSDeferPaymentOption servedDeferPaymentOption : deferPaymentData.getPaymentOptions())
				deferPaymentCallbackOptions.add(new DeferPaymentOption(servedDeferPaymentOption.getDeferPaymentCode(),
						servedDeferPaymentOption.getOptionText()));

			listener.onUserResponse(TransactionType.DEFER_PAYMENT, deferPaymentCallbackResponse);

			String response = getDeferPaymentCallbackResponse(deferPaymentCallbackResponse);

			listener.onEventNotified(ENDING_DEFER_PAYMENT_WITH_USER_RESPONSE + " " + response, NotificationType.LOG_MESSAGE);

			return response;
		}
	}

	/**
	 * Maps a null, empty or failing response to "0", so the library always receives a string.
	 */
	private String getDeferPaymentCallbackResponse(CallbackResponse callbackResponse) {
		try {
			String response = callbackResponse.getResponse();
			return (response == null || response.isEmpty()) ? "0" : callbackResponse.getResponse();
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Returns the configuration's activity. The alipay and refund requests in this class pass it
	 * to the library.
	 */
	@Override
	public Context getContext() {
		return activity;
	}

	/**
	 * Entry point for card sales. It forces a fresh login when no pin pad manager exists, then
	 * logs in. For the alipay gateway it asks the listener for a QR scan and pays with that
	 * instead of the pin pad. Otherwise it reconnects when the manager is missing, disconnected or
	 * flagged, throws any recorded connection failure, and routes the request to
	 * performNegativeSale, performSale or a not-supported error.
	 */
	@Override
	public TransactionResponse sale(TransactionRequest request) throws ElectronicPaymentException { 
		if(pinpad == null) {
			terminalData = null;
		}

		// Cleared so that a failure from a previous sale is not thrown again.
		initPinpadFail = false;
		initPinpadException = null;
		loginToGateway();


		if(isAlipayInstance()){
			// Created before the listener call, so cancel can reach it while the scan is pending.
			qrScanResponse = new CallbackResponse();
			if(listener != null){
				listener.onEventNotified("", NotificationType.MESSAGE_NOTIFICATION);
				listener.onUserResponse(TransactionType.SCAN_QR_CODE, qrScanResponse);
			}
			return performeAlipaySale(request);
		}

		System.out.println("Servired -> hasConnectionProblem = "+hasConnectionProblem);
		retries = 0;
		if(pinpad == null || !pinpad.isPinPadConnected() || hasConnectionProblem) {
			hasConnectionProblem = false;
			startPinpadConnection(true);
		}

		if(initPinpadFail) {
			throw initPinpadException;
		}

		// Example: with negative sales allowed, a total of -10 or a request flagged as negative
		// goes to performNegativeSale. Without that setting, -10 ends in
		// NegativeSalesNotSupported, while 0 still goes to performSale.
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

	/**
	 * Charges total plus tip on the pin pad and converts the result through handleSaleResponse. A
	 * TimeoutException, which parseResponseNotOkResult raises for statuses 1008, 1009 and 1010,
	 * becomes a retry message. Any other exception starts a search for the sale in the gateway's
	 * records: an approved match is returned as a duplicate, no match gives the crash error, and a
	 * refused match gives its refusal text.
	 */
	private TransactionResponse performSale(TransactionRequest request) throws ElectronicPaymentException {
		System.out.println("Servired -> performSale");

		if(listener != null) {
			listener.onEventNotified(STARTING_TRANSACTION, NotificationType.LOG_MESSAGE);
			listener.onEventNotified(FOLLOW_PINPAD_INSTRUCTIONS, NotificationType.MESSAGE_NOTIFICATION);
		}

		int res = -1;

		try {
			// The tip is added to the charged amount. A total of 20.00 with a tip of 2.50 sends
			// 22.50, and the crash search below uses the same sum.
			double totalAmount = request.getTotalAmount() + request.getTipAmount();

			if (listener != null)
				listener.onEventNotified("Amount before Lorlavan: " + totalAmount, NotificationType.LOG_MESSAGE);

			RedCLSOperativeWithCardData payData = new RedCLSOperativeWithCardData(totalAmount, request.getEPaymentNumber());

			// The amount is read back from the data object. If it differs from the computed one,
			// the difference is logged and the computed amount is written back before the request
			// is sent.
			if (payData.getAmount() != totalAmount) {
				if (listener != null)
					listener.onEventNotified("LORLAVAN CHANGED THE REQUESTED AMOUNT!!!", NotificationType.LOG_MESSAGE);
				payData.setAmount(totalAmount);
			}

			if (listener != null) {
				listener.onEventNotified(SALE_REQUEST + parseRequest(payData), NotificationType.LOG_MESSAGE);
			}

			RedCLSOperativeWithCardResponse response = pinpad.operativaConTarjeta(payData);
			res = response.getStatus();
			return handleSaleResponse(request, response);

		} catch (ElectronicPaymentException m){
			throw m;

		} catch (TimeoutException e) {
			// Example: status 1009 gives the communicationWithPinPadFailed text with code 6, and
			// 1008 gives the generic-error text with code 2. A TimeoutException thrown before any
			// status was read, with res still -1, uses the text for 1010.
			throw new ElectronicPaymentException(RETRY_TRANSACTION+"\n"+getErrorMessage(res!= -1? res:1010), res==1009? 6 : 2);

		} catch (Exception e) {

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
				throw parseOriginalCrashSaleException(e, array);

			} else { //transaction return not allowed
				// The response code is parsed as an integer. A numeric code gives the denial text
				// with code 4, and a non-numeric one gives the raw result and code with code 1.
				int errorCode = -1;

				try {
					errorCode = Integer.parseInt(lastTran.getResponseCode());
				} catch (NumberFormatException ex) { }

				ElectronicPaymentException ex = new ElectronicPaymentException(
						errorCode!= -1? DENIED_TRANSACTION+". "+getRefusalLiteral(errorCode) :  lastTran.getResult()+ " "+lastTran.getResponseCode(),
								errorCode!= -1? 4 : 1);

				throw ex;
			}

		}finally {
			if(listener != null) {
				listener.onEventNotified(END_SALE_TRANSACTION, NotificationType.LOG_MESSAGE);
			}
		}
	}

	/**
	 * Pays with the QR code the listener placed in qrScanResponse. "CANCEL" ends in a cancelled
	 * error. Any other value is sent with the total, without the tip, and the eTicket number, and
	 * the result is handled like a card sale. Unlike performSale, failures are not searched for
	 * afterwards; other exceptions are wrapped with their class and message.
	 */
	private TransactionResponse performeAlipaySale(TransactionRequest req) throws ElectronicPaymentException {
		int res = -1;
		

		try {
			String qrCode = qrScanResponse.getResponse();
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
			// Uses 1010 when no status was read. Every timeout on this path carries code 2.
			throw new ElectronicPaymentException(RETRY_TRANSACTION+"\n"+getErrorMessage(res== -1? 1010:res), 2);
		
		} catch (Exception e) {
			throw new ElectronicPaymentException(e.getClass() + " " + e.getMessage());
		}
		
	}

	/**
	 * Turns a pin pad or alipay response into a TransactionResponse. A non-zero status is thrown
	 * through parseResponseNotOkResult. Otherwise the XML is parsed and the transaction data
	 * decides the outcome. A finished and authorised sale is returned, or goes through the
	 * tax-free flow when its conditions hold. Anything else is a denial with code 4 and the
	 * refusal text for CodigoRespuesta.
	 */
	private TransactionResponse handleSaleResponse(TransactionRequest request, RedCLSOperativeWithCardResponse response) throws Exception{
		if(listener != null) listener.onEventNotified(SALE_RESPONSE + parseResponse(response.getResponse()), NotificationType.LOG_XML_RESPONSE);


		int status = response.getStatus();
		if(listener != null) {
			listener.onEventNotified(STATE_RESPONSE + status, NotificationType.LOG_MESSAGE);
		}

		// parseResponseNotOkResult always throws, so the throw written here is never reached.
		if (!isResponseOk(response.getStatus())) {
			throw parseResponseNotOkResult(response);
		}

		ResponseHandler responseHandler = parseXMLResponse(response.getResponse());

		RedCLSTransactionData lastTran = response.getTransactionData();

		if(listener != null)listener.onEventNotified(OPERATION_STATE +lastTran.getState()+", "+OPERATION_RESULT+lastTran.getResult(), NotificationType.LOG_MESSAGE);

		if(validateTransaction(lastTran.getState(), lastTran.getResult())) {

			double totalDocument = request.getTotalDocumentAmount();
			double totalCard = request.getTotalAmount();

			// totalDocument == totalCard compares doubles exactly. A split payment where the card
			// covers 50.00 of an 80.00 document skips tax-free and is returned as a normal sale.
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
			// An XML without CodigoRespuesta leaves 0, which has no refusal text, so the message
			// ends right after the denial text.
			throw new ElectronicPaymentException(DENIED_TRANSACTION+". "+errorDesc, 4);
		}
	}

	/**
	 * Sends the tax-free request for the request's products and returns its parsed result. Each
	 * product needs a non-zero tax-free ID. The customer's disclaimer answer comes from the
	 * listener, the RTS identifier from the sale, and the merchant, terminal and currency from
	 * terminalData. On any failure, a cash operation (lastTran null) throws. After a card sale,
	 * the sale is refunded and a message saying so is thrown, or the original sale is returned if
	 * the refund fails.
	 */
	private TransactionResponse executeTaxFree(TransactionRequest request, RedCLSTransactionData lastTran, ResponseHandler responseHandler) throws Exception{
		String failureReason = "";

		if (!request.getTaxFreeProducts().isEmpty()) {
			if(listener != null) {
				listener.onEventNotified(PROCESSING_TAX_FREE, NotificationType.WAIT_NOTIFICATION);
			}

			boolean someProductMissingId = false;
			List<RedCLSTaxfreeProduct> taxFreeProducts = new ArrayList<RedCLSTaxfreeProduct>();
			for(TaxFreeProduct tfp : request.getTaxFreeProducts()){
				if(tfp.productCategory.getTax().getTaxFreeID() == 0){
					someProductMissingId = true;
				}else{
					// Units are turned into text and cut at the first dot, so a value that prints
					// as 3.0 becomes "3" and 2.5 becomes "2". The amount uses the dot-decimal
					// formatter.
					taxFreeProducts.add(new RedCLSTaxfreeProduct(
							tfp.productCategory.getCategoryName(), 
							String.valueOf(tfp.units).replaceAll("\\..*$", ""), 
							String.valueOf(tfp.productCategory.getTax().getTaxFreeID()), 
							amountsFormatter.format(tfp.totalAmount)));
				}
			}

			if(!someProductMissingId){
				CallbackResponse customerDisclaimerResponse = new CallbackResponse();
				if(listener != null){ 
					listener.onUserResponse(TransactionType.TAX_FREE, customerDisclaimerResponse);
				}

				String disclaimer = customerDisclaimerResponse.getResponse();
				String rts = lastTran != null? lastTran.getIdentifierRTS() : "";
				String merchant = terminalData.getFuc();
				String terminal = terminalData.getTerminal();
				String amount = amountsFormatter.format(request.getTotalAmount());
				// A negative currency from the terminal falls back to the fixed code 978.
				String currency = terminalData.getCurrency() > -1? String.valueOf(terminalData.getCurrency()) : "978";

				RedCLSTaxfreeData tfData = new RedCLSTaxfreeData(taxFreeProducts, disclaimer, rts, merchant, terminal, amount, currency);

				try{

					RedCLSTaxfreeResponse tfResponse = RedCLSTaxfreeManager.peticionTaxfree(tfData);
					// Only status 45, the code getErrorMessage pairs with the tax-free KO text,
					// counts as failure here. Any other status is parsed as a result.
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

		if(lastTran == null){ //TaxFree has failed and no following refund... throw TaxFree fail exception
			throw new ElectronicPaymentException(TAX_FREE_FAILED+": "+failureReason);
		} else {

			boolean refunded = false;
			try {
				//try to refund the sale automatically in case of a taxfree failure
				request.setTransactionId(lastTran.getOrder()); //request paymentId
				request.setAuthorizationId(lastTran.getIdentifierRTS()); //request authorization number
				// refund() routes on these ids. With a non-empty transaction id it calls
				// performRefund, unless negative sales are allowed and the request's POS differs
				// from the document's, in which case it runs a negative sale.
				refund(request);
				refunded = true;
				// Reached only after a successful refund. The catch below lets exactly this
				// exception through, because refunded is true.
				throw new ElectronicPaymentException(TAX_FREE_FAILED+": "+failureReason+". "+SALE_REFUND);

			}catch (Exception e) {
				//refund has failed... return original Transaction Response
				if(refunded && e instanceof ElectronicPaymentException){
					// Only the exception thrown after a completed refund propagates. A failed
					// refund falls back to returning the original sale.
					throw e;
				}else{
					return parseSaleResponse(request, responseHandler, lastTran, false);
				}
			}

		}
	}

	/**
	 * Maps a failed status to an exception and always throws it; the declared return value is
	 * never produced. 521 clears terminalData and flags a connection problem, 1013 flags one, and
	 * 1009 also drops the pin pad manager. 1008, 1009 and 1010 throw TimeoutException, which
	 * performSale turns into retry messages. 117 and 1006 are denials with code 4, and 1005 uses
	 * code 5. Other statuses use getErrorMessage or the library's KO text.
	 */
	private Exception parseResponseNotOkResult(RedCLSOperativeWithCardResponse response) throws ElectronicPaymentException, TimeoutException{
		ElectronicPaymentException error;
		System.out.println("Servired -> error = "+response.getStatus());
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
			if(errorResponse.isEmpty()){
				errorResponse = response.getMsgKO();
			}
			error = new ElectronicPaymentException(errorResponse);
			break;
		}
		throw error;
	}

	/**
	 * Builds, without throwing, the code 3 error for a crash whose sale could not be found. It
	 * logs the not-found note and the full stack trace, then names the top stack frame, the
	 * exception class and its message.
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
	 * Copies the tax-free result field by field into a TransactionResponse marked as tax-free.
	 * Commerce data comes from this response, not from terminalData.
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

    /**
     * Builds the taxFree products list for the response
     * @param products Products
     * @return List of taxFree products
     */
    private List<ResponseProduct> getTaxFreeProducts(List<RedCLSTaxfreeProduct> products) {
        List<ResponseProduct> taxFreeProducts = new LinkedList<ResponseProduct>();
        // A null product list gives an empty list, never null.
        if(products != null) {
            for(RedCLSTaxfreeProduct product : products) {
                ResponseProduct taxfreeResponseProduct = new ResponseProduct();
                taxfreeResponseProduct.description = product.getDescripcion();
                taxfreeResponseProduct.units = product.getCantidad();
                taxfreeResponseProduct.unitAmount = product.getImporte();
                taxfreeResponseProduct.taxlit = product.getTipoIva();
                taxFreeProducts.add(taxfreeResponseProduct);
            }
        }
        return taxFreeProducts;
    }

	/**
	 * Creates a transaction response object with the result of the gateway operation for a sale
     *
	 * @param request The transaction request response object
	 * @param responseHandler
     * @param transactionData transaction data in case of a sale; null otherwise
     * @param isDuplicate The flag to indicate if the receipt is a duplicate
	 * @return the transaction response object 
	 */
	private TransactionResponse parseSaleResponse(TransactionRequest request, ResponseHandler responseHandler, RedCLSTransactionData transactionData, boolean isDuplicate) {
		
		TransactionResponse response = null;
		response = new TransactionResponse();

		// transactionData and terminalData are read without checks, so both must be set.
		response.setTransactionId(transactionData.getOrder());
		response.setAuthorizationId(transactionData.getIdentifierRTS());
		// The city can come back as the literal string "null", which is shown as empty.
		response.setTransactionCity((terminalData.getCity().equals("null")) ? "" : terminalData.getCity());



		// A recovered Sale reads "Venta" followed by the upper-cased Duplicate message in
		// brackets. Types other than Sale and Return get only the suffix, or nothing at all.
		response.setTransactionType(getTransactionTypeLiteral(request.getTransactionType()) + ((isDuplicate)? "(" + DUPLICATED.toUpperCase() + ")" : ""));
		response.setCommerceName(terminalData.getMerchantName());
		response.setCommerceCode(terminalData.getFuc());
		response.setTerminalNumber(terminalData.getTerminal());
		response.setOrderNumber(transactionData.getOrder());
		response.setInvoiceNumber(transactionData.getInvoice());
		response.setTransCount(transactionData.getContTrans());
		response.setCardHolder(transactionData.getCardHolder());
		response.setCardNumber(transactionData.getCard());
		response.setCardBrand(transactionData.getCardBrand());
		// The host reference number repeats the transaction counter.
		response.setHostRefNum(transactionData.getContTrans());
		response.setAuthorizationNumber(transactionData.getAutorizationNumber());
		response.setAppId(transactionData.getIdApp());
		response.setAppLbl(transactionData.getLabelApp());
		response.setTimeStamp(getTimeStamp(transactionData.getOperationDate()));
		// The ARC value is filled only for EMV operations, and a null flag counts as false.
		response.setResponse((parseBoolean(transactionData.isEmvOperation()))? transactionData.getArc() : "");
		response.setAppliedRate(transactionData.getRateApplied());
		response.setResVerification(transactionData.getResVerification());
		response.setIsPinAuthenticated(parseBoolean(transactionData.isPinAuthenticated()));
		response.setTotalAmount(transactionData.getAmount());

		if (isAlipayInstance() && transactionData.isAlipayOperation()) {
			response.setAlipayTransactinId(transactionData.getAlipayTransId());
			response.setAlipayPartnerTransactionId(transactionData.getAlipayPartnerTransId());
		}

		// The receipt extras need the parsed XML. Responses built from the crash query pass null,
		// so they lack currency, DCC lines, literals, BIN and promotion lines.
		if(responseHandler != null) {
			response.setTransactionCurrencyISO(responseHandler.getCurrencyISO());
			response.setDCC(transactionData.isDCC());
			response.setReciboSoloCliente(responseHandler.isReciboSoloClienteValue());
			response.setContactless(responseHandler.isContactlessValue());
			response.setLiteralPinAuth(responseHandler.getAuthPinLiteralValue());
			response.setLiterals(responseHandler.getLiteralsValue());
			//The card BIN is taken from the first 6 characters of TarjetaComercioRecibo, without asterisks
			response.setCardBin(extractCardBin(responseHandler.getTarjetaComercioReciboValue()));

			if (transactionData.isDCC()) {
				response.setDccTotalAmount(responseHandler.getImporteDivisaValue());
				response.setLinLitTransaction(responseHandler.getLinLitTransactionValue());
				response.setLinLitDivisa(responseHandler.getLinLitDivisaValue());		
				response.setLinMarca(responseHandler.getLinMarcaValue());
				response.setLinMarkUp(responseHandler.getLinMarkUpValue());
				response.setLinLitComision(responseHandler.getLinLitComisionValue());
				response.setLinLitEntidad(responseHandler.getLinLitEntidadValue());
				response.setLinCambio(responseHandler.getLinCambioValue());
				response.setLinLitInfo(responseHandler.getLinLitInfoValue());
			}

            // Promotion points and lines apply only when isComerciaGlobalPaymentsInstance holds.
            if(this.isComerciaGlobalPaymentsInstance()) {
                response.setPuntosCaixa(transactionData.getPuntosCX());
                //Get tickets from Premia
                RedCLSPremiaResponse premiosResponse = transactionData.getPremiaResponse();
                if(premiosResponse != null) {
                    response.setPremiaResponse(true);
                    /**we add here the importe original and descuentoImporte as lines in the custom lines structure;
                     * the lines are skipped when descuentoImporte is not numeric*/
                    try {
                        String importeOriginal = premiosResponse.getImporteOriginal();
                        String descuentoImporte = premiosResponse.getDescuentoImporte();
                        // Parsed only as a check. With an original of 20.00 and a discount of
                        // 5.00, the lines read "VENTA = 20.00 EUR" and "DESCUENTO = 5.00 - EUR".
                        Double importe = Double.valueOf(descuentoImporte == null ? "" : descuentoImporte);

                        ReceiptPrintLine line = new ReceiptPrintLine(40);
                        // 201 is the value parsePremiaLine uses for centred alignment.
                        line.alignment = 201;
                        ReceiptPrintText text = new ReceiptPrintText(40);
                        text.setData("VENTA = " + importeOriginal + " EUR");
                        line.lineTexts.add(text);

                        ReceiptPrintLine line2 = new ReceiptPrintLine(40);
                        line2.alignment = 201;
                        ReceiptPrintText text2 = new ReceiptPrintText(40);
                        text2.setData("DESCUENTO = " + (descuentoImporte + " - EUR"));
                        line2.lineTexts.add(text2);

                        response.addCustomReceiptPrintLine(ComerciaReceiptSections.PREMIA_AMOUNTS.ordinal(), line);
                        response.addCustomReceiptPrintLine(ComerciaReceiptSections.PREMIA_AMOUNTS.ordinal(), line2);
                    } catch (NumberFormatException e) {
                        
                    }

                    //Procesamos los cupones de Premia en el orden que determina el terminal
                    if(premiosResponse.getPremios() != null) {
                        if(!premiosResponse.getPremios().isEmpty()) {
                            /**
                             * Agregamos una linea en el recibo diciendo algo asi como:
                             * 				########################################
                             * 				             Servicio Premia
                             */
                            ReceiptPrintLine line = new ReceiptPrintLine(40);
                            ReceiptPrintText text = new ReceiptPrintText(40);
                            text.setData("########################################");
                            line.lineTexts.add(text);
                            ReceiptPrintLine line2 = new ReceiptPrintLine(40);
                            line2.alignment = 201;
                            ReceiptPrintText text2 = new ReceiptPrintText(15);
                            // 25 sets bits 1, 8 and 16, the same bits a fmt of "nhw" sets in
                            // parsePremiaLine.
                            text2.format = 25;
                            text2.setData("Servicio Premia");
                            line2.lineTexts.add(text2);

                            // Commerce section: the title line, then the separator, then the
                            // promotion lines and a closing separator added by
                            // generateReceiptLinesFromRedCLSPremio.
                            List<RedCLSPremio> premiosComercio = sortPremiosComercio(premiosResponse.getPremios());
                            if(!premiosComercio.isEmpty()) {
                                List<ReceiptPrintLine> lines = response.getCustomReceiptPrintLines(ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal());
                                lines.add(line2);
                                lines.add(line);
                                generateReceiptLinesFromRedCLSPremio(40, premiosComercio, response, ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal());
                            }
                            // The customer section starts with the same separator object.
                            // Promotions whose position begins with 9 go to the customer agreement
                            // section instead.
                            List<RedCLSPremio> premiosCliente = sortPremiosCliente(premiosResponse.getPremios());
                            if(!premiosCliente.isEmpty()) {
                                response.getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal()).add(line);
                                generateReceiptLinesFromRedCLSPremio(40, premiosCliente, response, ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal());
                            }
                        }
                    }
                }
            }
		} 
		return response;
	}

	/**
	 * Example: "123456******7890" gives "123456" and "1234**5678" gives "1234". A value shorter
	 * than 6 characters fails in substring and yields an empty BIN.
	 */
	private String extractCardBin(String TarjetaComercioRecibo) {
		String cardBin = "";
		
		try {
			cardBin = TarjetaComercioRecibo.substring(0, 6).replace("*", "");
		} catch (Exception ex) {
			cardBin = "";
		}
		
		return cardBin;
	}

	/**
	 * Adds the lines corresponding to each RedCLSPremio to the custom receipt lines of the response
	 */
	private void generateReceiptLinesFromRedCLSPremio(int maxLineLength, List<RedCLSPremio> premios, TransactionResponse returnValue, int lineType) {
        // One separator object is shared by every line added below, which is what lets the closing
        // check match it.
        List<ReceiptPrintLine> cliente = returnValue.getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal());
        List<ReceiptPrintLine> agreement = returnValue.getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_AGREEMENT.ordinal());
        ReceiptPrintLine line = new ReceiptPrintLine(maxLineLength);
        ReceiptPrintText text = new ReceiptPrintText(maxLineLength);

        text.setData("########################################");
        line.lineTexts.add(text);
        // Promotions without a ticket position are skipped. Commerce promotions add only their
        // lines. Customer promotions add their lines and then a separator, unless the position
        // starts with 9; in that case the lines go between two separators in the agreement
        // section.
        for(RedCLSPremio premio: premios) {
            String posicion = premio.getPosicionTicketPremio();
            if(posicion != null) {
                if(lineType == ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal()) {
                    for(RedCLSPremioLinea linea: premio.getLineas()) {
                        parsePremiaLine(returnValue, lineType, linea);
                    }
                } else if(lineType == ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal()) {
                    if(!posicion.startsWith("9")) {
                        for(RedCLSPremioLinea linea: premio.getLineas()) {
                            parsePremiaLine(returnValue, lineType, linea);
                        }
                        cliente.add(line);
                    } else {
                        agreement.add(line);
                        for(RedCLSPremioLinea linea: premio.getLineas()) {
                            parsePremiaLine(returnValue, ComerciaReceiptSections.CUSTOMER_AGREEMENT.ordinal(), linea);
                        }
                        agreement.add(line);
                    }
                }
            }
        }
        // A separator closes the section unless the last line already is that separator. The
        // section must hold at least one line, which parseSaleResponse ensures by adding its
        // header lines first.
        List<ReceiptPrintLine> lines = returnValue.getCustomReceiptPrintLines(lineType);
        if(!lines.get(lines.size() - 1).equals(line)) {
            lines.add(line);
        }
	}

    /**
     * Keeps promotions whose position belongs to CO or CT and orders them by leading digit,
     * keeping input order among equal digits. Positions without a digit go last. CT promotions
     * appear in both the commerce and the customer lists.
     */
    private List<RedCLSPremio> sortPremiosComercio(List<RedCLSPremio> premios) {
    	List<RedCLSPremio> returnValue = new LinkedList<RedCLSPremio>();
    	
    	for(RedCLSPremio premio : premios) {
    		String ticketPosition = premio.getPosicionTicketPremio();
    		
    		int numericPosition = getTicketNumericPosition(ticketPosition);
    		String belonging = getTicketBelonging(ticketPosition);
    		
    		if (!belonging.isEmpty() && (belonging.equals("CO") || belonging.equals("CT"))) {
    			returnValue.add(getPremioInsertionIndex(numericPosition, returnValue), premio);
    		}
    	}
    	
    	return returnValue;
    }

    /**
     * Same selection and ordering as sortPremiosComercio, for CL or CT positions.
     */
    private List<RedCLSPremio> sortPremiosCliente(List<RedCLSPremio> premios) {
    	List<RedCLSPremio> returnValue = new LinkedList<RedCLSPremio>();
    	
    	for(RedCLSPremio premio : premios) {
    		String ticketPosition = premio.getPosicionTicketPremio();
    		
    		int numericPosition = getTicketNumericPosition(ticketPosition);
    		String belonging = getTicketBelonging(ticketPosition);
    		
    		if (!belonging.isEmpty() && (belonging.equals("CL") || belonging.equals("CT"))) {
    			returnValue.add(getPremioInsertionIndex(numericPosition, returnValue), premio);
    		}
    	}
    	
    	return returnValue;
    }

    /**
     * Reads the first character of a position at least three characters long as its number. "2CL"
     * gives 2, while "XCL" or "CL" give 0.
     */
    private int getTicketNumericPosition(String ticketPosition) {
    	if (ticketPosition != null && ticketPosition.length() >= 3) {
    		try {
    			return Integer.parseInt(ticketPosition.substring(0, 1));
    		} catch (Exception ex) {
    			return 0;
    		}
    	}

    	return 0;
    }

    /**
     * Returns everything after the first character of a position at least three characters long.
     * "2CL" gives "CL", while "12CO" gives "2CO" and matches neither group.
     */
    private String getTicketBelonging(String ticketPosition) {
    	if (ticketPosition != null && ticketPosition.length() >= 3) {
    		return ticketPosition.substring(1);
    	}

    	return "";
    }

    /**
     * A position of 0 appends to the end. Otherwise the index falls after the leading run of
     * entries whose number is not greater. Inserting 2 into positions [1, 3] gives 1; inserting 3
     * gives 2, after the existing 3.
     */
    private int getPremioInsertionIndex(int numericPosition, List<RedCLSPremio> list) {
    	if (numericPosition == 0) {
    		return list.size();
    	}
    	
    	int returnValue = 0;
    	
    	for (RedCLSPremio tmpPremio : list) { 
    		String tmpTicketPosition = tmpPremio.getPosicionTicketPremio();
    		int tmpNumericPosition = getTicketNumericPosition(tmpTicketPosition);

    		if (tmpNumericPosition <= numericPosition) {
    			returnValue++;
    		} else {
    			break;
    		}
    	}
    	
    	return returnValue;
	}

	/**
	 * Converts one promotion line into a receipt line of width 40 in the given section. Types
	 * B0/B00, B1/B01, txt and lbn map to 102, 103, 100 and 101, and any other type keeps the
	 * default. Alignments left, center and right map to 200, 201 and 202, with a null alignment
	 * treated as left. Lines with a null type are dropped.
	 */
	private void parsePremiaLine(TransactionResponse response, int lineType, RedCLSPremioLinea premio) {
        String sLinea = premio.getTipoLinea();
        if(sLinea != null) {
            ReceiptPrintLine line = new ReceiptPrintLine(40);
            if(sLinea.equalsIgnoreCase("B0") || sLinea.equalsIgnoreCase("B00")) {
                line.type = 102;
            } else if(sLinea.equalsIgnoreCase("B1") || sLinea.equalsIgnoreCase("B01")) {
                line.type = 103;
            } else if(sLinea.equalsIgnoreCase("txt")) {
                line.type = 100;
            } else if(sLinea.equalsIgnoreCase("lbn")) {
                line.type = 101;
            }

            String sAlign;
            if(premio.getAlignLinea() == null) {
                sAlign = "left";
            } else {
                sAlign = premio.getAlignLinea();
            }
            if(sAlign.equalsIgnoreCase("left")) {
                line.alignment = 200;
            } else if(sAlign.equalsIgnoreCase("center")) {
                line.alignment = 201;
            } else if(sAlign.equalsIgnoreCase("right")) {
                line.alignment = 202;
            }
            if(premio.getListaTextos() != null) {
                for(RedCLSPremioLineaTexto linea : premio.getListaTextos()) {
                    // Each text is sized to its own length. Its format letters are OR-ed together,
                    // so "nh" gives 1 | 8 = 9, and unknown letters are ignored.
                    ReceiptPrintText text = new ReceiptPrintText(linea.getTextoLinea().length());
                    line.lineTexts.add(text);

                    String fmt = linea.getFmt();
                    String textLinea = linea.getTextoLinea();

                    if(fmt != null && !fmt.isEmpty()) {
                        for(char c : fmt.toCharArray()) {
                            if(c == 'n') {
                                text.format |= 1;
                            } else if(c == 'c') {
                                text.format |= 2;
                            } else if(c == 's') {
                                text.format |= 4;
                            } else if(c == 'h') {
                                text.format |= 8;
                            } else if(c == 'w') {
                                text.format |= 0x10;
                            }
                        }
                    }
                    text.setData(textLinea);
                }
            }
            response.addCustomReceiptPrintLine(lineType, line);
        }
    }

    /**
	 * Processes a transaction refund operation.
	 * @param request  The TransactionRequest data object that contains all the information for the payment
	 * @return the result of the refund as a TransactionResponse object
	 */
    @Override
    public TransactionResponse refund(TransactionRequest request) throws ElectronicPaymentException {
        // Uses a negative sale when negative sales are allowed and the request either has no
        // original transaction id or comes from a POS other than the document's; that path
        // reconnects the pin pad as sale does. Otherwise performRefund refunds the original
        // transaction through the gateway without reconnecting the pin pad.
        if (configuration.allowNegativeSales
                && (request.getTransactionId() == null // Sales with no previous sale
                || request.getTransactionId().isEmpty() // Sales with no previous sale
                || !request.getPosID().equals(request.getDocumentPosID()))) {  // Cross-POS negative sales
            if (pinpad == null)
                terminalData = null;
            initPinpadFail = false;
            initPinpadException = null;
            loginToGateway();
            retries = 0;
            if (pinpad == null || !pinpad.isPinPadConnected() || hasConnectionProblem) {
                hasConnectionProblem = false;
                startPinpadConnection(true);
            }
            if (initPinpadFail)
                throw initPinpadException;
            return performNegativeSale(request, 0);
        } else {
            return performRefund(request, 0);
        }
    }

    /**
     * Refunds an original transaction, identified by authorization id, transaction id and eTicket
     * number, through RedCLSRefundManager. A status of 521, 1009 or 1013 is retried once by
     * recursion, counted by the retries parameter rather than the field. Status 1021 gets a
     * specific message, and other failures use getErrorMessage or the KO text. Exceptions other
     * than payment exceptions, and Errors, become a TRANSACTION_FAILED message naming the top
     * stack frame.
     */
    private TransactionResponse performRefund(TransactionRequest request, int retries) throws ElectronicPaymentException {

		try {

            initPinpadFail = false;
            initPinpadException = null;
            loginToGateway();

			if (initPinpadFail) {
				throw initPinpadException;
			}

            if (this.listener != null) {
                this.listener.onEventNotified(STARTING_REFUND, NotificationType.LOG_MESSAGE);
            }
			
			// Only the total is refunded, without the tip, unlike the amount a sale charges.
			double totalAmount = request.getTotalAmount();
			
			//RedCLS consists of obtaining the data of the original transaction. 
			RedCLSTransactionData lastTrans = new RedCLSTransactionData(Double.valueOf(totalAmount), request.getAuthorizationId(),  
                                                                        request.getTransactionId(),  request.getEPaymentNumber());

			//The devolution data must be obtained.
			RedCLSRefundData refundData = new RedCLSRefundData(this.terminalData, lastTrans);

            RedCLSRefundResponse refundResponse = RedCLSRefundManager.peticionDevolucion(this.getContext(), refundData);

            // Logs only the ResultadoOperacion block of the response XML, when there is one.
            this.listener.onEventNotified(MsgCloud.getMessage("RefundResponse").toUpperCase() + ": " +
                    parseResponse(refundResponse.getResponse()), NotificationType.LOG_XML_RESPONSE);

			// Checks the refund response
            if (isResponseOk(refundResponse.getStatus())) {

                ResponseHandler responseHandler = parseXMLResponse(refundResponse.getResponse());

                // An OK status with a state or result that is not finished and authorised is
                // reported as a refusal, with the result and the refusal text for CodigoRespuesta.
                if (validateTransaction(refundResponse.getState(), refundResponse.getResult())) {
                    //Prints that the transaction was successful
                    this.listener.onEventNotified(TRANSACTION_SUCCESSFULLY, NotificationType.LOG_MESSAGE);
                    this.listener.onEventNotified(TRANSACTION_SUCCESSFULLY, NotificationType.MESSAGE_NOTIFICATION);

                    return parseRefundResponse(request, refundResponse, responseHandler);

                } else {

                    int refundStatus = refundResponse.getStatus();
					if (isRetryStatus(refundStatus)) {
						// These statuses are retried once
						if (1 > retries) {
							// Retries left
							return performRefund(request, retries + 1);
						} else {
							// No retries left: an exception is thrown to update the transaction status.
							throw new ElectronicPaymentException(refundResponse.getResult()
									+ "\n" + getRefusalLiteral(responseHandler.getCodigoRespuestaValue()), 4);
						}
					} else {
						throw new ElectronicPaymentException(refundResponse.getResult()
								+ "\n" + getRefusalLiteral(responseHandler.getCodigoRespuestaValue()), 4);
					}

                }

            } else {
                // Example: a first call failing with 1013 calls again with retries 1. A second
                // 1013 falls through to the getErrorMessage text.
                int failedStatus = refundResponse.getStatus();
                // These statuses are retried once
                if (isRetryStatus(failedStatus) && 1 > retries) {
                    return performRefund(request, retries + 1);
                }
                if (refundResponse.getStatus() == 1021) {
                    // 1021: the operation can't be done, the amount to refund may exceed the transaction total
                    throw new ElectronicPaymentException(MsgCloud.getMessage("OperationCantBeDonePossiblyAmountExceedsTransactionTotal"));

                } else {
                    String errorMessage = getErrorMessage(refundResponse.getStatus());

                    if (errorMessage.isEmpty()) {
                        errorMessage = refundResponse.getMsgKO();
                    }

                    throw new ElectronicPaymentException(errorMessage);
                }
            }
		} catch (Exception ex) {
			// If the exception was thrown originally
			if (ex instanceof ElectronicPaymentException) {
				// Payment exceptions from above pass through unchanged; only other exceptions are
				// reworded.
				throw (ElectronicPaymentException) ex;
			}
			StackTraceElement exceptionStack[] = ex.getStackTrace();
			if (this.listener != null)
				this.listener.onEventNotified(prepareStackTraceMessage(ex), NotificationType.STACKTRACE);
			String message = UNKNOWN_ERROR + "\n" +
                    RETRY_TRANSACTION + "\n" +
                    exceptionStack[0] + " > " + ex.getClass() + ": " + ex.getMessage();
			throw new ElectronicPaymentException(TRANSACTION_FAILED + "\n" + message);
		} catch (Error ex) {
			StackTraceElement exceptionStack[] = ex.getStackTrace();
			if (this.listener != null)
				this.listener.onEventNotified(prepareStackTraceMessage(ex), NotificationType.STACKTRACE);
			String message = UNKNOWN_ERROR + "\n" +
                    RETRY_TRANSACTION + "\n" +
                    exceptionStack[0] + " > " + ex.getClass() + ": " + ex.getMessage();
			throw new ElectronicPaymentException(TRANSACTION_FAILED + "\n" + message);
		} finally {
			//Print that the transaction has finished, whether successful or failed.
			if (this.listener != null)
				this.listener.onEventNotified(END_REFUND, NotificationType.LOG_MESSAGE);
		}

	}

	/**
	 * The statuses a refund is attempted once more for: 521, 1009 and 1013.
	 */
	private static boolean isRetryStatus(int status) {
		// These are the same statuses parseResponseNotOkResult flags as connection problems.
		return status == 521 || status == 1009 || status == 1013;
	}

	/**
	 * Refunds without an original transaction on the pin pad, sending the absolute value of total
	 * plus tip; a total of -15.00 with no tip sends 15.00. A failed status of 521, 1009 or 1013 is
	 * tried once more. Status 1021 uses the text of the response's mensaje element or an amount
	 * message, and other statuses use getErrorMessage or the KO text. After an unexpected
	 * exception it searches as performSale does and returns an approved match as a duplicate.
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

			// Built only for the request log line; the pin pad call below takes the amount and
			// eTicket number directly.
			RedCLSOperativeWithCardData redCLSOperativeWithCardData = new RedCLSOperativeWithCardData(totalAmount,request.getEPaymentNumber());
			if (listener != null)
				listener.onEventNotified(SALE_REQUEST + parseRequest(redCLSOperativeWithCardData), NotificationType.LOG_MESSAGE);

			RedCLSRefundResponse refundPinpadResponse = pinpad.devolucionSinOriginal(Math.abs(totalAmount),request.getEPaymentNumber());

			if (!isResponseOk(refundPinpadResponse.getStatus())) {
				// These statuses are attempted once more
				if (isRetryStatus(refundPinpadResponse.getStatus()) && attemps < 1)
					return performNegativeSale(request, attemps + 1);
				if (refundPinpadResponse.getStatus() != 1021) {
					message = getErrorMessage(refundPinpadResponse.getStatus());

					if (message.isEmpty())
						message = refundPinpadResponse.getMsgKO();

					throw new ElectronicPaymentException(message);
				} else {
					// CON ESTADO 1021, DEBEMOS EXTRAER EL MENSAJE DEL XML QUE NOS DA
					String information = refundPinpadResponse.getResponse();
					if (information != null && !information.isEmpty() && information.contains("<mensaje>")) {
						// 9 is the length of "<mensaje>", so "<mensaje>X</mensaje>" yields "X". An
						// empty element falls back to getErrorMessage(1021).
						message = information.substring(information.indexOf("<mensaje>") + 9, information.indexOf("</mensaje>"));

						if (message.isEmpty())
							message = getErrorMessage(refundPinpadResponse.getStatus()); // SI NO VIENE DATA/MESSAGE/RESPONSE, USAMOS LITERALES NUESTROS

						throw new ElectronicPaymentException(message);
					}else{ // NULL, EMPTY O SIN <mensaje>
						throw new ElectronicPaymentException(MsgCloud.getMessage("OperationCantBeDonePossiblyAmountExceedsTransactionTotal"));
					}
				}
			}

			ResponseHandler transactionLessResponse = parseXMLResponse(refundPinpadResponse.getResponse());

			if(validateTransaction(refundPinpadResponse.getState(), refundPinpadResponse.getResult()))
			{
				listener.onEventNotified(TRANSACTION_SUCCESSFULLY, NotificationType.LOG_MESSAGE);
				listener.onEventNotified(TRANSACTION_SUCCESSFULLY, NotificationType.MESSAGE_NOTIFICATION);
				return parseRefundResponse(request, refundPinpadResponse, transactionLessResponse);
			}
			else // for these statuses the refund is attempted once more
			{
				if(isRetryStatus(refundPinpadResponse.getStatus()))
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
			double totalAmount = request.getTotalAmount();
			totalAmount += request.getTipAmount();

			// Searches with the signed total plus tip, the same value computed before the request.
			RedCLSTransactionData redCLSTransactionData = searchSaleTransaction(request.getEPaymentNumber(),totalAmount);
			StackTraceElement[] stackTraceElements = e.getStackTrace();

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
	 * Logs in and looks for a sale with the request's eTicket number and total plus tip among
	 * transactions within five minutes of now. Only a finished and authorised match is returned,
	 * marked as a duplicate. Anything else throws TRANSACTION_FAILED, and other exceptions keep
	 * only their message.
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

	/**
	 * Builds the refund response from the refund result and terminalData. The PIN flag is always
	 * true and the currency comes from the parsed XML, so payResponse must not be null.
	 */
	private TransactionResponse parseRefundResponse(TransactionRequest request, RedCLSRefundResponse redCLSRefundResponse, ResponseHandler payResponse)
	{
		TransactionResponse transactionResponse = new TransactionResponse();

		transactionResponse.setTransactionId(redCLSRefundResponse.getOrder());
		transactionResponse.setAuthorizationId(redCLSRefundResponse.getIdentifierRTS());
		String city = terminalData.getCity();
		city = city.equals("null") ? "" : city;
		transactionResponse.setTransactionCity(city);
		transactionResponse.setTransactionType(getTransactionTypeLiteral(request.getTransactionType()));
		transactionResponse.setCommerceName(terminalData.getMerchantName());
		transactionResponse.setCommerceCode(terminalData.getFuc());
		transactionResponse.setTerminalNumber(terminalData.getTerminal());
		transactionResponse.setOrderNumber(redCLSRefundResponse.getOrder());
		transactionResponse.setInvoiceNumber(redCLSRefundResponse.getInvoice());
		transactionResponse.setTimeStamp(getTimeStamp(redCLSRefundResponse.getOperationDate()));

		transactionResponse.setIsPinAuthenticated(true);

		transactionResponse.setTotalAmount(redCLSRefundResponse.getAmount());
		transactionResponse.setTransactionCurrencyISO(payResponse.getCurrencyISO());
		transactionResponse.setCardBrand(redCLSRefundResponse.getCardType());

		return transactionResponse;
	}

	/**
	 * Parses response XML into a new ResponseHandler. Parser set-up and parse errors are
	 * swallowed, so malformed XML yields a handler holding whatever was read before the error.
	 * Fields never seen keep their defaults, such as 0 for CodigoRespuesta.
	 */
	private ResponseHandler parseXMLResponse(String xml)
	{
		ResponseHandler payResponse = new ResponseHandler();

		try
		{
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			// Keep external entities in the response from being resolved
			try
			{
				// If the parser does not support these features, the exception is ignored and
				// parsing continues with its defaults.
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
	 * Queries the gateway for transactions from five minutes before to five minutes after now,
	 * page by page. It returns the first one whose amount equals the given one and whose invoice
	 * equals the eTicket number. It returns null when none matches, when the query status is not
	 * 0, or when any exception occurs, which is swallowed.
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
			// The window is ten minutes wide and centred on the call time, so a sale made more
			// than five minutes earlier is not found.
			Date start = new Date(time - (1000 * 60 * 5));
			// Set the end date 5 minutes after
			Date end = new Date(time + (1000 * 60 * 5));

			redCLSQueryData.setStartDate(start);
			redCLSQueryData.setEndDate(end);

			//consulta de ventas a integrar entre Start y End Date
			RedCLSDateQueryResponse response = RedCLSQueryManager.peticionConsultaFecha(activity, redCLSQueryData);
			// 0 is the only query status treated as success.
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
						// Amounts are compared as doubles parsed from the library's string, so
						// 22.5 matches a stored "22.50".
						if (Double.parseDouble(data.getAmount()) == amount && data.getInvoice().equals(eTicket))
						{
							if (listener != null)
								listener.onEventNotified(SALE_FOUND, NotificationType.LOG_MESSAGE);

							return data;
						}
					}

					// Pages are numbered from 0. With 3 pages, pages 0 and 1 request the next page
					// and page 2 ends the loop. A total of 0 pages ends after the first response.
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
	 * Builds a report headed by the commerce code, empty when no terminal is known, and the
	 * current date, followed by the exception class and message and one stack frame per line.
	 */
	private String prepareStackTraceMessage(Throwable e)
	{
		messageBuilder.delete(0, messageBuilder.length());
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		String fuc = terminalData != null && terminalData.getFuc() != null ? terminalData.getFuc() : "";
		messageBuilder.append("COD. COMERCIO: ").append(fuc).append(", FECHA: ").append(getCurrentDate()).append("\n");

		messageBuilder.append(e.getClass()).append(":").append(e.getMessage()).append("\n");

		for (StackTraceElement stackTraceElement : stackTraceElements)
			messageBuilder.append(stackTraceElement.toString()).append("\n");

		return messageBuilder.toString();
	}

	private String getCurrentDate()
	{
		// Formats the current time with dateFormat in the device's default time zone.
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Runs the tax-free operation without a card sale. The card total must equal the document
	 * total exactly, and products must be present. It then logs in, connects the pin pad and calls
	 * executeTaxFree with no sale, so a tax-free failure throws instead of refunding.
	 */
	@Override
	public TransactionResponse performCashTaxFree(TransactionRequest request) throws ElectronicPaymentException
	{
		try
		{
			double totalDocumetAmount = request.getTotalDocumentAmount();

			if(request.getTotalAmount() != totalDocumetAmount)
				throw new ElectronicPaymentException(TAX_FREE_NO_TOTAL_DOCUMENT_AMOUNT);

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
	 * Only the alipay gateway supports cancelling. It cancels the pending QR scan answer, if there
	 * is one, and other gateways get the not-supported error.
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
		// Voids, pre- and post-authorisations, tip adjustments, batch closes and reversions all
		// throw the not-supported error.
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
		// Reports the pin pad connection; no manager counts as not initialised.
		return pinpad != null ? pinpad.isPinPadConnected() : false;
	}

	@Override
	public List<TenderType> getSupportedTenderType()
	{
		// No tender types are declared, so an empty list is returned.
		List<TenderType> supportedTenderType = new ArrayList<>();

		return supportedTenderType;
	}

	@Override
	public boolean supportsNegativeSales()
	{
		// Reads configuration directly, so setConfiguration must have run.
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
		// The alipay check comes first, and a name matching neither check gives Gateway.Lorlavan.
		if (isAlipayInstance())
			return Gateway.LorlavanAlipay;

		if (isComerciaGlobalPaymentsInstance())
			return Gateway.Servired;

		return Gateway.Lorlavan;
	}

	@Override
	public void close() throws ElectronicPaymentException
	{
		// Closes the pin pad connections and always drops the manager and terminalData, so the
		// next operation logs in and connects afresh. A close failure is reported only when a
		// listener is set; otherwise it is ignored.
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
	 * True when the state starts with F and the result starts with A, ignoring case. "Finalizada"
	 * with "Autorizada" passes, "F" with "Denegada" fails, and a null value fails.
	 */
	private boolean validateTransaction(String state, String result)
	{
		if(state != null && result != null)
			return (state.toUpperCase(Locale.US).startsWith("F") || state.toUpperCase(Locale.US).equals("FINALIZADA")) && (result.toUpperCase(Locale.US).startsWith("A") || result.toUpperCase(Locale.US).equals("AUTORIZADA"));
		else
			return false;
	}

	/**
	 * Only Return and Sale have receipt literals; every other type gives an empty string.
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
	 * Treats a missing flag from the library as false.
	 */
	private boolean parseBoolean(Boolean bool)
	{
		return bool != null ? bool.booleanValue() : false;
	}

	/**
	 * Reformats the library's date and time as day/month/two-digit year and hours:minutes, so
	 * yyyy-MM-dd HH:mm:ss.S becomes dd/MM/yy HH:mm. Null, empty or non-matching input gives an
	 * empty string.
	 */
	private String getTimeStamp(String xmlExtendedData)
	{
		String timeStamp = "";
		if (xmlExtendedData == null || xmlExtendedData.isEmpty())
			return timeStamp;

		try
		{
			// Only a single tenths digit is stripped. Seconds with two or more fractional digits
			// remain, and the match below then fails.
			xmlExtendedData = xmlExtendedData.replaceAll(":\\d{2}\\.\\d$", "");

			// yyyy-MM-dd HH:mm -> dd/MM/yy HH:mm
			String dateFormat = "(\\d{4})-(\\d{2})-(\\d{2})\\s(\\d{2}:\\d{2})";
			Pattern patt = Pattern.compile(dateFormat);
			Matcher matcher = patt.matcher(xmlExtendedData);
			if (matcher.matches())
			{
				String year = matcher.group(1).substring(2, 4);
				String month = matcher.group(2);
				String day = matcher.group(3);
				String time = matcher.group(4);
				timeStamp = day + "/" + month + "/" + year + " " + time;
			}
		} catch (Exception e)
		{
		}
		return timeStamp;
	}

	/**
	 * Bluetooth needs a device name and throws CONFIGURATION_ERROR without one. USB accepts a null
	 * name as empty. The network option ignores the name and uses a fixed destination host and
	 * port.
	 */
	private RedCLSConfigurationPinPadData getPinpadConfiguration(String deviceName) throws ElectronicPaymentException
	{
		// 2: Bluetooth, 4: network, anything else: USB
		switch (deviceConnection)
		{
			default:
			{
				if (listener != null)
					listener.onEventNotified(PINPAD_CONFIGURATION_USB_CONNECTION, NotificationType.LOG_MESSAGE);

				return new RedCLSConfigurationPinPadData(1, deviceName == null ? "" : deviceName);
			}


			case 2:
			{
				if (listener != null)
					listener.onEventNotified(PINPAD_CONFIGURATION_BLUETOOTH_CONNECTION, NotificationType.LOG_MESSAGE);

				if (deviceName == null || deviceName.isEmpty())
					throw new ElectronicPaymentException(CONFIGURATION_ERROR);

				return new RedCLSConfigurationPinPadData(0, deviceName);
			}

			case 4:
			{
				if (listener != null)
					listener.onEventNotified(PINPAD_CONFIGURATION_NETWORK_CONNECTION, NotificationType.LOG_MESSAGE);

				RedCLSConfigurationPinPadData pinPadData = new RedCLSConfigurationPinPadData(2);
				pinPadData.setAddrDestination("localhost");
				pinPadData.setDestPort(9999);

				return pinPadData;
			}
		}
	}

	/**
	 * Returns the first terminal whose number and commerce code both equal the configured strings
	 * exactly, so "0012" does not match a terminal listed as "12". Returns null when none matches.
	 */
	private RedCLSTerminalData getTerminal(List<RedCLSMerchantData> merchants, String terminal, String merchant)
	{
		for (RedCLSMerchantData merchantData : merchants)
		{
			for (RedCLSTerminalData terminalData : merchantData.getTerminalList())
			{
				String terminalDataNumber = terminalData.getTerminal();
				String terminalDataMerchant = terminalData.getFuc();

				if (terminalDataNumber.equals(terminal) && terminalDataMerchant.equals(merchant))
					return terminalData;
			}
		}

		return null;
	}

	/**
	 * Maps a library status to its text. Codes not listed, including the -100 login code, give an
	 * empty string, which most callers replace with the library's own message.
	 */
	private String getErrorMessage(int errorCode)
	{
		String errorString = "";
		switch (errorCode)
		{
			case 0:
				errorString = RED_CLS_ERROR_CODES_STATUS_OK;
				break;
			case 1:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_ACCESSO_DATOS;
				break;
			case 4:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_MISSING_PARAMETERS;
				break;
			case 11:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_WRONG_SIGNATURE;
				break;
			case 24:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_XML_INCORRECTO;
				break;
			case 25:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_LOGIN_PWD_CAD;
				break;
			case 26:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_LOGIN_PWD_ERRONEA;
				break;
			case 27:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_FORMATO_RESP_LOGIN_DATA_ERROR;
				break;
			case 28:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_USER_BLOQUEADO;
				break;
			case 30:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_DC_NO_VALIDO;
				break;
			case STATUS_KO_APLICACION:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_APLICACION;
				break;
			case STATUS_KO_VERSION_NO_VALIDA:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_VERSION_NO_VALIDA;
				break;
			case 41:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_INDETERMINATE_ERROR;
				break;
			case 42:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_INCORRECT_ACTUAL_PASSWORD;
				break;
			case 43:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_INCORRECT_NEW_PASSWORD;
				break;
			case 44:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_INCORRECT_USER;
				break;
			case 45:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_TAXFREE;
				break;
			case 60:
				errorString = RED_CLS_ERROR_CODES_NO_VALID_PETITION;
				break;
			case 78:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_OPERACION_FALLIDA;
				break;
			case 117:
				errorString = RED_DENIED_CLS_ERROR_CODES_pinIncorrecto;
				break;
			case 328:
				errorString = RED_CLS_ERROR_CODES_SIS0057;
				break;
			case 353:
				errorString = RED_CLS_ERROR_CODES_SIS0327;
				break;
			case 424:
				errorString = RED_CLS_ERROR_CODES_XML0024;
				break;
			case 517:
				errorString = RED_CLS_ERROR_CODES_PAY018;
				break;
			case 518:
				errorString = RED_CLS_ERROR_CODES_PAY019;
				break;
			case 521:
				errorString = RED_CLS_ERROR_CODES_PAY022;
				break;
			case 1004:
				errorString = RED_DENIED_CLS_ERROR_CODES_noInternetConnection;
				break;
			case 1005:
				errorString = RED_DENIED_CLS_ERROR_CODES_unrealizedOperation;
				break;
			case 1006:
				errorString = RED_DENIED_CLS_ERROR_CODES_transactionDeniedInPinPad;
				break;
			case 1007:
				errorString = RED_DENIED_CLS_ERROR_CODES_signatureTooBig;
				break;
			case 1008:
				errorString = RED_DENIED_CLS_ERROR_CODES_genericError;
				break;
			case 1009:
				errorString = RED_DENIED_CLS_ERROR_CODES_communicationWithPinPadFailed;
				break;
			case 1010: 
				errorString = RED_DENIED_CLS_ERROR_CODES_communicationWithWebServiceFailed;
				break;
			case 1011:
				errorString = RED_DENIED_CLS_ERROR_CODES_malformedPinPadResponse;
				break;
			case 1012:
				errorString = RED_DENIED_CLS_ERROR_CODES_malformedPinPadConfirmation;
				break;
			case 1013:
				errorString = RED_DENIED_CLS_ERROR_CODES_unInitializedPinpad;
				break;
			case 1014:
				errorString = RED_DENIED_CLS_ERROR_CODES_incorrectSignatureValidation;
				break;
			case 1015:
				errorString = RED_DENIED_CLS_ERROR_CODES_invalidSelectionDccCurrency;
				break;
			case 1016:
				errorString = RED_DENIED_CLS_ERROR_CODES_unInitializedPinpadByFailedUptade;
				break;
			case 1017: 
				errorString = RED_DENIED_CLS_ERROR_CODES_unInitializedPinpadByFailedTDES;
				break;
			case 1018: 
				errorString = RED_DENIED_CLS_ERROR_CODES_pinpadInitializationNotFinished;
				break;
			case 1020:
				errorString = RED_DENIED_CLS_ERROR_CODES_invalidPUPVersion;
				break;
			case 1021:
				errorString = RED_DENIED_CLS_ERROR_CODES_serverResponseWithError;
				break;
			case 1022:
				errorString = RED_DENIED_CLS_ERROR_CODES_invalidTerminalForOperation;
				break;
			case 1023: 
				errorString = RED_DENIED_CLS_ERROR_CODES_terminalWithoutPermissionForOperation;
				break;
			case 1024: 
				errorString = RED_DENIED_CLS_ERROR_CODES_creditCardNotValid;
				break;
			case 1025: 
				errorString = RED_DENIED_CLS_ERROR_CODES_misApplication;
				break;
			case 1026:
				errorString = RED_DENIED_CLS_ERROR_CODES_misCodeDeferPayment;
				break;
			case 1027:
				errorString = RED_DENIED_CLS_ERROR_CODES_rejectedSWAutoDownload;
				break;
			case 1028:
				errorString = RED_DENIED_CLS_ERROR_CODES_rejectedSWAutoDownloadByTimeout;
				break;
			case 1055:
				errorString = RED_DENIED_CLS_ERROR_CODES_noManualEntryEnabled;
				break;
		}
		return errorString;
	}

	/**
	 * Maps a refusal response code to its text. Unlisted codes, including the 0 left by a missing
	 * CodigoRespuesta, give an empty string.
	 */
	private String getRefusalLiteral(int code)
	{
		String refusalLiteral = "";
		switch (code)
		{
			case 198:
				refusalLiteral = REFUSAL_LITERAL_198;
				break;
			case 101:
				refusalLiteral = REFUSAL_LITERAL_101;
				break;
			case 102:
				refusalLiteral = REFUSAL_LITERAL_102;
				break;
			case 104:
				refusalLiteral = REFUSAL_LITERAL_104;
				break;
			case 106:
				refusalLiteral = REFUSAL_LITERAL_106;
				break;
			case 107:
			case 167:
				refusalLiteral = REFUSAL_LITERAL_107_167;
				break;
			case 109:
				refusalLiteral = REFUSAL_LITERAL_109;
				break;
			case 110:
				refusalLiteral = REFUSAL_LITERAL_110;
				break;
			case 112:
				refusalLiteral = REFUSAL_LITERAL_112;
				break;
			case 114:
				refusalLiteral = REFUSAL_LITERAL_114;
				break;
			case 116:
				refusalLiteral = REFUSAL_LITERAL_116;
				break;
			case 117:
				refusalLiteral = REFUSAL_LITERAL_117;
				break;
			case 118:
				refusalLiteral = REFUSAL_LITERAL_118;
				break;
			case 119:
				refusalLiteral = REFUSAL_LITERAL_119;
				break;
			case 120:
				refusalLiteral = REFUSAL_LITERAL_120;
				break;
			case 121:
				refusalLiteral = REFUSAL_LITERAL_121;
				break;
			case 122:
				refusalLiteral = REFUSAL_LITERAL_122;
				break;
			case 123:
				refusalLiteral = REFUSAL_LITERAL_123;
				break;
			case 124:
				refusalLiteral = REFUSAL_LITERAL_124;
				break;
			case 125:
				refusalLiteral = REFUSAL_LITERAL_125;
				break;
			case 126:
				refusalLiteral = REFUSAL_LITERAL_126;
				break;
			case 129:
				refusalLiteral = REFUSAL_LITERAL_129;
				break;
			case 130:
				refusalLiteral = REFUSAL_LITERAL_130;
				break;
			case 160:
				refusalLiteral = REFUSAL_LITERAL_160;
				break;
			case 161:
				refusalLiteral = REFUSAL_LITERAL_161;
				break;
			case 180:
				refusalLiteral = REFUSAL_LITERAL_180;
				break;
			case 181:
				refusalLiteral = REFUSAL_LITERAL_181;
				break;
			case 182:
				refusalLiteral = REFUSAL_LITERAL_182;
				break;
			case 183:
				refusalLiteral = REFUSAL_LITERAL_183;
				break;
			case 184:
				refusalLiteral = REFUSAL_LITERAL_184;
				break;
			case 185:
				refusalLiteral = REFUSAL_LITERAL_185;
				break;
			case 187:
				refusalLiteral = REFUSAL_LITERAL_187;
				break;
			case 190:
				refusalLiteral = REFUSAL_LITERAL_190;
				break;
			case 191:
				refusalLiteral = REFUSAL_LITERAL_191;
				break;
			case 192:
				refusalLiteral = REFUSAL_LITERAL_192;
				break;
			case 193:
				refusalLiteral = REFUSAL_LITERAL_193;
				break;
			case 194:
				refusalLiteral = REFUSAL_LITERAL_194;
				break;
			case 195:
				refusalLiteral = REFUSAL_LITERAL_195;
				break;
			case 201:
				refusalLiteral = REFUSAL_LITERAL_201;
				break;
			case 202:
			case 208:
			case 209:
				refusalLiteral = REFUSAL_LITERAL_202_208_209;
				break;
			case 204:
				refusalLiteral = REFUSAL_LITERAL_204;
				break;
			case 206:
				refusalLiteral = REFUSAL_LITERAL_206;
				break;
			case 207:
				refusalLiteral = REFUSAL_LITERAL_207;
				break;
			case 210:
				refusalLiteral = REFUSAL_LITERAL_210;
				break;
			case 280:
				refusalLiteral = REFUSAL_LITERAL_280;
				break;
			case 290:
				refusalLiteral = REFUSAL_LITERAL_290;
				break;
			case 912:
				refusalLiteral = REFUSAL_LITERAL_912;
				break;
		}
		return refusalLiteral;
	}

	/**
	 * Returns the first ResultadoOperacion element of the response for logging, or the whole
	 * response when there is none; null or empty input gives the text "null". The pattern has no
	 * DOTALL flag, so an element spanning several lines is not matched and the whole response is
	 * returned.
	 */
	private String parseResponse(String response)
	{
		String result = "null";
		try
		{
			if (response != null && !response.isEmpty())
			{
				Pattern pattern = Pattern.compile("<ResultadoOperacion>.*?</ResultadoOperacion>");
				Matcher matcher = pattern.matcher(response);
				if (matcher.find())
					return matcher.group();
				else
					return response;
			}
		} catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Formats the card operation's fields into one log line; null data gives "null".
	 */
	private String parseRequest(RedCLSOperativeWithCardData transactionData)
	{
		String result = "null";
		try
		{
			if (transactionData != null)
			{
				result = "transactionData = Amount: " + transactionData.getAmount() + " - Aplazamiento: " + transactionData.getAplazamiento() + " - Invoice: " + transactionData.getInvoice()
						+ " - TipoPago: " + transactionData.getTipoPago() + " - ProprietaryData: " + transactionData.getProprietaryData() + " - PropietaryExtraData: "
						+ transactionData.getPropietaryExtraData() + " - IsRecurrente: " + transactionData.getIsRecurrente();
				return result;
			}
		} catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Accepts either the enum constant name or the display name of Gateway.Servired, compared
	 * case-sensitively.
	 */
	private boolean isComerciaGlobalPaymentsInstance()
	{
		if (this.configuration != null && this.configuration.gatewayName != null)
		{
			return Gateway.Servired.name().equals(this.configuration.gatewayName) || Gateway.Servired.getName().equals(this.configuration.gatewayName);
		}

		return false;
	}

    /**
     * True only when a configuration with a gateway name is set and that name equals the
     * LorlavanAlipay name exactly. The check is case-sensitive, unlike the XML tag matching.
     */
    private boolean isAlipayInstance() {
        if (configuration != null && configuration.gatewayName != null) {
            return Gateway.LorlavanAlipay.getName().equals(configuration.gatewayName);
        } else {
            return false;
        }
    }

    /**
     * SAX handler that keeps one open flag per known tag, set in startElement and cleared in
     * endElement, and routes text in characters by those flags. Tag names compare ignoring case.
     * Inside Literales it reads AutenticadoPorPin, Literal, importeOriginal and descuentoImporte,
     * and reads the DCC lines only when also inside DatosDCC. Outside Literales it reads
     * contactless, importeDivisa, TarjetaComercioRecibo, CodigoRespuesta and ReciboSoloCliente.
     * Moneda is read anywhere and takes priority over every other tag.
     */
    private static class ResponseHandler extends DefaultHandler {

        /**
         * The tag names the flags below track, listed in the same order.
         */
        private final String MONEDA = "Moneda",
        LITERALS = "Literales",
        LITERAL = "Literal",
        AUTH_PIN_LITERAL = "AutenticadoPorPin",
        RECIBO_SOLO_CLIENTE = "ReciboSoloCliente",
        DATOS_DCC = "DatosDCC",
        LIN_LIT_TRANSACTION = "linLitTrans",
        LIN_LIT_DIVISA = "linLitDivisa",
        LIN_MARCA = "linMarca",
        LIN_MARK_UP = "linMarkUp",
        LIN_LIT_COMISION = "linLitComision",
        LIN_LIT_ENTIDAD = "linLitEntidad",
        LIN_CAMBIO = "linCambio",
        LIN_LIT_INFCAMBIO = "linLitInfCambio",
        CONTACTLESS = "OperContactLess",
        IMPORTE_DIVISA = "importeDivisa",
        TARJETA_COMERCIO_RECIBO = "TarjetaComercioRecibo",
        CODIGO_RESPUESTA = "CodigoRespuesta",
        IMPORTE_ORIGINAL = "importeOriginal",
        DESCUENTO_IMPORTE = "descuentoImporte";

        //Attrs
        private boolean moneda, literals, literal, authPinLiteral, reciboSoloCliente, datosDcc;
        private boolean linLitTransaction, linLitDivisa, linMarca, linMarkUp, linLitComision, linLitEntidad, linCambio,linLitInfo;
        private boolean contactless, importeDivisa, tarjetaComercioRecibo, codigoRespuesta, importeOriginal, descuentoImporte;

        private String currencyISO, authPinLiteralValue, importeDivisaValue, tarjetaComercioReciboValue,importeOriginalValue, descuentoImporteValue;
        private boolean isReciboSoloClienteValue, contactlessValue;
        private String linLitTransactionValue, linLitDivisaValue, linMarcaValue, linMarkUpValue, linLitComisionValue, linLitEntidadValue, linCambioValue, linLitInfoValue;
        /**
         * Stays 0 when the tag is absent or not numeric.
         */
        private int     codigoRespuestaValue;

        /**
         * Collects one entry for each text callback inside a Literal element.
         */
        private final List<String> literalsValue;

        private ResponseHandler() {
            super();
            literalsValue = new ArrayList<>();
        }

        /**
         * Marca como abierta la etiqueta recibida.
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            // Each start tag sets at most one flag; unknown tags change nothing.
            if (stringAreEquals(qName, MONEDA)) {
                moneda = true;
            } else {
                if (stringAreEquals(qName, LITERALS)) {
                    literals = true;
                } else {
                    if (stringAreEquals(qName, LITERAL)) {
                        literal = true;
                    } else {
                        if (stringAreEquals(qName, AUTH_PIN_LITERAL)) {
                            authPinLiteral = true;
                        } else {
                            if (stringAreEquals(qName, RECIBO_SOLO_CLIENTE)) {
                                reciboSoloCliente = true;
                            } else {
                                if (stringAreEquals(qName, DATOS_DCC)) {
                                    datosDcc = true;
                                } else {
                                    if (stringAreEquals(qName, LIN_LIT_TRANSACTION)) {
                                        linLitTransaction = true;
                                    } else {
                                        if (stringAreEquals(qName, LIN_LIT_DIVISA)) {
                                            linLitDivisa = true;
                                        } else {
                                            if (stringAreEquals(qName, LIN_MARCA)) {
                                                linMarca = true;
                                            } else {
                                                if (stringAreEquals(qName, LIN_MARK_UP)) {
                                                    linMarkUp = true;
                                                } else {
                                                    if (stringAreEquals(qName, LIN_LIT_COMISION)) {
                                                        linLitComision = true;
                                                    } else {
                                                        if (stringAreEquals(qName, LIN_LIT_ENTIDAD)) {
                                                            linLitEntidad = true;
                                                        } else {
                                                            if (stringAreEquals(qName, LIN_CAMBIO)) {
                                                                linCambio = true;
                                                            } else {
                                                                if(stringAreEquals(qName, LIN_LIT_INFCAMBIO)){
                                                                    linLitInfo = true;
                                                                }else {
                                                                    if (stringAreEquals(qName, CONTACTLESS)) {
                                                                        contactless = true;
                                                                    } else {
                                                                        if (stringAreEquals(qName, IMPORTE_DIVISA)) {
                                                                            importeDivisa = true;
                                                                        } else {
                                                                            if (stringAreEquals(qName, TARJETA_COMERCIO_RECIBO)) {
                                                                                tarjetaComercioRecibo = true;
                                                                            } else {
                                                                                if (stringAreEquals(qName, CODIGO_RESPUESTA)) {
                                                                                    codigoRespuesta = true;
                                                                                } else {
                                                                                    if (stringAreEquals(qName, IMPORTE_ORIGINAL)) {
                                                                                        importeOriginal = true;
                                                                                    } else {
                                                                                        if (stringAreEquals(qName, DESCUENTO_IMPORTE)) {
                                                                                            descuentoImporte = true;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        /**
         * SAX may split one text node over several calls. Scalar values then keep only the text of
         * the last call, while Literal text adds one list entry per call.
         */
        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            String chars = new String(ch, start, length);
            if (moneda) {
                setCurrencyISO(chars);
            } else {
                if (literals) {
                    if (authPinLiteral) {
                        setAuthPinLiteralValue(chars);
                    } else {
                        if (literal) {
                            literalsValue.add(chars);
                        }else {
                            if(importeOriginal){
                                setImporteOriginalValue(chars);
                            }else{
                                if(descuentoImporte){
                                    setDescuentoImporteValue(chars);
                                }else {
                                    if (datosDcc) {
                                        if (linLitTransaction) {
                                            setLinLitTransactionValue(chars);
                                        } else {
                                            if (linLitDivisa) {
                                                setLinLitDivisaValue(chars);
                                            } else {
                                                if (linMarca) {
                                                    setLinMarcaValue(chars);
                                                } else {
                                                    if (linMarkUp) {
                                                        setLinMarkUpValue(chars);
                                                    } else {
                                                        if (linLitComision) {
                                                            setLinLitComisionValue(chars);
                                                        } else {
                                                            if (linLitEntidad) {
                                                                setLinLitEntidadValue(chars);
                                                            } else {
                                                                if (linCambio) {
                                                                    setLinCambioValue(chars);
                                                                } else {
                                                                    if(linLitInfo){
                                                                        setLinLitInfoValue(chars);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (contactless) {
                        // Boolean.parseBoolean is true only for "true" in any case, so "1" or "S"
                        // read as false.
                        setContactlessValue(Boolean.parseBoolean(chars));
                    } else {
                        if (importeDivisa) {
                            setImporteDivisaValue(chars);
                        } else {
                            if (tarjetaComercioRecibo) {
                                setTarjetaComercioReciboValue(chars);
                            } else {
                                if (codigoRespuesta) {
                                    try {
                                        // "190" gives 190, while "" or "19A" gives 0, which has no
                                        // refusal text.
                                        setCodigoRespuestaValue(Integer.parseInt(chars));
                                    } catch (NumberFormatException ex) {
                                        setCodigoRespuestaValue(0);
                                    }
                                }else {
                                    if(reciboSoloCliente){
                                        setReciboSoloClienteValue(Boolean.parseBoolean(chars));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Marca como cerrada la etiqueta recibida.
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Closing a tag clears only its own flag, so text keeps being routed to an open tag
            // until that tag's end element arrives.
            super.endElement(uri, localName, qName);

            if (stringAreEquals(qName, MONEDA)) {
                moneda = false;
            } else {
                if (stringAreEquals(qName, LITERALS)) {
                    literals = false;
                } else {
                    if (stringAreEquals(qName, LITERAL)) {
                        literal = false;
                    } else {
                        if (stringAreEquals(qName, AUTH_PIN_LITERAL)) {
                            authPinLiteral = false;
                        } else {
                            if (stringAreEquals(qName, RECIBO_SOLO_CLIENTE)) {
                                reciboSoloCliente = false;
                            } else {
                                if (stringAreEquals(qName, DATOS_DCC)) {
                                    datosDcc = false;
                                } else {
                                    if (stringAreEquals(qName, LIN_LIT_TRANSACTION)) {
                                        linLitTransaction = false;
                                    } else {
                                        if (stringAreEquals(qName, LIN_LIT_DIVISA)) {
                                            linLitDivisa = false;
                                        } else {
                                            if (stringAreEquals(qName, LIN_MARCA)) {
                                                linMarca = false;
                                            } else {
                                                if (stringAreEquals(qName, LIN_MARK_UP)) {
                                                    linMarkUp = false;
                                                } else {
                                                    if (stringAreEquals(qName, LIN_LIT_COMISION)) {
                                                        linLitComision = false;
                                                    } else {
                                                        if (stringAreEquals(qName, LIN_LIT_ENTIDAD)) {
                                                            linLitEntidad = false;
                                                        } else {
                                                            if (stringAreEquals(qName, LIN_CAMBIO)) {
                                                                linCambio = false;
                                                            } else {
                                                                if(stringAreEquals(qName, LIN_LIT_INFCAMBIO)){
                                                                    linLitInfo = false;
                                                                }else {
                                                                    if (stringAreEquals(qName, CONTACTLESS)) {
                                                                        contactless = false;
                                                                    } else {
                                                                        if (stringAreEquals(qName, IMPORTE_DIVISA)) {
                                                                            importeDivisa = false;
                                                                        } else {
                                                                            if (stringAreEquals(qName, TARJETA_COMERCIO_RECIBO)) {
                                                                                tarjetaComercioRecibo = false;
                                                                            } else {
                                                                                if (stringAreEquals(qName, CODIGO_RESPUESTA)) {
                                                                                    codigoRespuesta = false;
                                                                                } else {
                                                                                    if (stringAreEquals(qName, IMPORTE_ORIGINAL)) {
                                                                                        importeOriginal = false;
                                                                                    } else {
                                                                                        if (stringAreEquals(qName, DESCUENTO_IMPORTE)) {
                                                                                            descuentoImporte = false;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Compara dos cadenas sin distinguir mayúsculas y minúsculas.
         */
        private boolean stringAreEquals(String input, String tag) {
            return input.equalsIgnoreCase(tag);
        }

        public void setCurrencyISO(String currencyISO) {
            this.currencyISO = currencyISO;
        }

        public String getCurrencyISO() {
            return currencyISO;
        }

        public void setAuthPinLiteralValue(String authPinLiteralValue) {
            this.authPinLiteralValue = authPinLiteralValue;
        }

        public String getAuthPinLiteralValue() {
            return authPinLiteralValue;
        }

        public void setReciboSoloClienteValue(boolean isReciboSoloClienteValue) {
            this.isReciboSoloClienteValue = isReciboSoloClienteValue;
        }

        public boolean isReciboSoloClienteValue() {
            return isReciboSoloClienteValue;
        }

        public List<String> getLiteralsValue() {
            return literalsValue;
        }

        public void setLinLitTransactionValue(String linLitTransactionValue) {
            this.linLitTransactionValue = linLitTransactionValue;
        }

        public String getLinLitTransactionValue() {
            // The string getters return an empty string instead of null, except the currency and
            // the PIN literal, which can be null.
            return linLitTransactionValue == null ? "" : linLitTransactionValue;
        }

        public void setLinLitDivisaValue(String linLitDivisaValue) {
            this.linLitDivisaValue = linLitDivisaValue;
        }

        public String getLinLitDivisaValue() {
            return linLitDivisaValue == null ? "" : linLitDivisaValue;
        }

        public void setLinMarcaValue(String linMarcaValue) {
            this.linMarcaValue = linMarcaValue;
        }

        public String getLinMarcaValue() {
            return linMarcaValue == null ? "" : linMarcaValue;
        }

        public void setLinMarkUpValue(String linMarkUpValue) {
            this.linMarkUpValue = linMarkUpValue;
        }

        public String getLinMarkUpValue() {
            return linMarkUpValue == null ? "" : linMarkUpValue;
        }

        public void setLinLitComisionValue(String linLitComisionValue) {
            this.linLitComisionValue = linLitComisionValue;
        }

        public String getLinLitComisionValue() {
            return linLitComisionValue == null ? "" : linLitComisionValue;
        }

        public void setLinLitEntidadValue(String linLitEntidadValue) {
            this.linLitEntidadValue = linLitEntidadValue;
        }

        public String getLinLitEntidadValue() {
            return linLitEntidadValue == null ? "" : linLitEntidadValue;
        }

        public void setLinCambioValue(String linCambioValue) {
            this.linCambioValue = linCambioValue;
        }

        public String getLinCambioValue() {
            return linCambioValue == null ? "" : linCambioValue;
        }

        public void setLinLitInfoValue(String linLitInfoValue) {
            this.linLitInfoValue = linLitInfoValue;
        }

        public String getLinLitInfoValue() {
            return linLitInfoValue == null ? "" : linLitInfoValue;
        }
        
        public void setContactlessValue(boolean contactlessValue) {
            this.contactlessValue = contactlessValue;
        }

        public boolean isContactlessValue() {
            return contactlessValue;
        }
        
        public void setImporteDivisaValue(String importeDivisaValue) {
            this.importeDivisaValue = importeDivisaValue;
        }

        public String getImporteDivisaValue() {
            return importeDivisaValue == null ? "" : importeDivisaValue;
        }

        public void setTarjetaComercioReciboValue(String tarjetaComercioReciboValue) {
            this.tarjetaComercioReciboValue = tarjetaComercioReciboValue;
        }

        public String getTarjetaComercioReciboValue() {
            return tarjetaComercioReciboValue == null ? "" : tarjetaComercioReciboValue;
        }
        
        public void setCodigoRespuestaValue(int codigoRespuestaValue) {
            this.codigoRespuestaValue = codigoRespuestaValue;
        }

        public int getCodigoRespuestaValue() {
            return codigoRespuestaValue;
        }

        public void setImporteOriginalValue(String importeOriginalValue) {
            this.importeOriginalValue = importeOriginalValue;
        }

        public String getImporteOriginalValue() {
            return importeOriginalValue == null ? "" : importeOriginalValue;
        }

        public void setDescuentoImporteValue(String descuentoImporteValue) {
            this.descuentoImporteValue = descuentoImporteValue;
        }

        public String getDescuentoImporteValue() {
            return descuentoImporteValue == null ? "" : descuentoImporteValue;
        }
    }

    /**
     * Checks if the validation code is correct.
     *
     * @param code Validation code.
     * @return True - it's correct validation code.
     */
    private boolean isResponseOk(int code) {
        // Every library status other than 0 counts as a failure, whether the code is positive or
        // negative.
        return code == 0;
    }

    @Override
    public PaymentMethodsByCurrency getSpecialPaymentMethods() {
        // There are no special payment methods, and callers receive null rather than an empty
        // object.
        return null;
    }

    @Override
    public boolean managesCardInput() {
        return false;
    }

    @Override
    public boolean needExternalCardInput() {
        return false;
    }

    @Override
    public boolean needSpecialPaymentMethodsSelection() {
        return false;
    }

    /**
     * Empty hooks: card input here happens inside the pin pad operations.
     */
    @Override
    public void startCardReading() {
        
    }

    @Override
    public void stopCardReading() {
        
    }

    @Override
    public boolean supportsBatchClose() {
        return false;
    }

    @Override
    public boolean supportsManualCardInput() {
        return false;
    }

    @Override
    public boolean supportsPartialRefund() {
        // performRefund sends the request's own total as the refund amount, so it may be less than
        // the original sale.
        return true;
    }

    @Override
    public boolean supportsReversion() {
        return false;
    }

    @Override
    public boolean supportsSearchTransaction() {
        // Backed by searchTransaction, which only finds sales within five minutes of the call.
        return true;
    }

    @Override
    public boolean supportsTipAdjustment() {
        return false;
    }
}
