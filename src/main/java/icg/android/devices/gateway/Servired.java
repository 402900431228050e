package icg.android.devices.gateway;

import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;

/**
 * Implements both the pinpad interface from the es.lorlavan.paysys library and the plugin's
 * IElectronicPaymentGateway, so a single instance serves as both.
 */
public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway {

	/**
	 * Public, unlike the other status codes, so that code outside this class can compare against
	 * it.
	 */
	public static final int DISABLED_OR_INVALID_TERMINAL = 34;
	private static final int MAX_RETRY = 3;
	
	
	/**
	 * Private status code. The text field with the same suffix further down holds its message, but
	 * the two are paired only by name, since this class holds no mapping between them.
	 */
	private static final int STATUS_KO_APLICACION = 31;

	/**
	 * Paired by name with the matching RED_CLS_ERROR_CODES_ text in the same way as the code
	 * above.
	 */
	private static final int STATUS_KO_VERSION_NO_VALIDA = 32;

	// ----------------- publics --------------------
	public static final int LOGIN_CANT_BE_DONE = -100;

	/**
	 * Every text below is fetched from MsgCloud once, when the class is first initialized, and
	 * then kept in its field. A change to the message source after that point does not reach these
	 * fields. If a lookup throws here, class initialization fails and the class cannot be used at
	 * all. The fields are not final, so code in this class can still reassign them.
	 */
	private static String NOT_SUPPORTED_OPERATION = MsgCloud.getMessage("OperationNotSupported");
	private static String CONFIGURATION_ERROR = MsgCloud.getMessage("ConfigurationError");
	private static String TRANSACTION_SUCCESSFULLY = MsgCloud.getMessage("TransactionSuccessfully");
	private static String TRANSACTION_FAILED = MsgCloud.getMessage("TransactionHasFailed");
	/**
	 * Two messages joined by "." with no space between them. For example, "A" + "." + "B" gives
	 * "A.B".
	 */
	private static String START_SESSION_FAILED = MsgCloud.getMessage("SessionExpired") + "." + MsgCloud.getMessage("TryAgain");
	
	private static String TYRING_TO_CONNECT_WITH_PINPAD = MsgCloud.getMessage("TryingToConnectWithPinpad");
	private static String PINPAD_CONNECTION_ERROR = MsgCloud.getMessage("PinpadConnectionError");
	private static String STARTING_CONNECTION_ERROR = MsgCloud.getMessage("InitConnectionError");
	private static String CLOSING_PINPAD_CONNECTION_ERROR = MsgCloud.getMessage("ErrorClosingPinpadConnection");
	private static String DUPLICATED = MsgCloud.getMessage("Duplicate");
	private static String LIBRARY_EXCEPTION = MsgCloud.getMessage("LibraryFail");
	/**
	 * toUpperCase() with no argument uses the default locale in effect at class initialization.
	 * The casing of every upper-cased text here therefore follows that locale.
	 */
	private static String QUERY_OK_TRANSACTION_OK = MsgCloud.getMessage("QueryFinishedAndResultOK").toUpperCase();
	private static String QUERY_FAILED = MsgCloud.getMessage("QuerySaleFail").toUpperCase();
	/**
	 * Ends in ": " so that a value concatenated after it reads as a label followed by its value.
	 * The other texts here that end in ": " work the same way.
	 */
	private static String UNKNOWN_ERROR  = MsgCloud.getMessage("UnknownError") + ": ";
	private static String RETRY_TRANSACTION = MsgCloud.getMessage("TryAgainOperation");
	private static String STARTING_TRANSACTION = MsgCloud.getMessage("StartingTransaction").toUpperCase();
	private static String SALE_REQUEST = MsgCloud.getMessage("SaleRequest").toUpperCase() + ": ";
	private static String SALE_RESPONSE = MsgCloud.getMessage("SaleResponse").toUpperCase() + ": ";
	private static String STATE_RESPONSE = MsgCloud.getMessage("ResponseState").toUpperCase() + ": ";
	private static String OPERATION_STATE = MsgCloud.getMessage("OperationState").toUpperCase() + ": ";
	private static String OPERATION_RESULT = MsgCloud.getMessage("OperationResult").toUpperCase() + ": ";
	private static String TRANSACTION_NOT_FOUND = MsgCloud.getMessage("TransactionNotFound").toUpperCase();
	private static String STARTING_SALE_TRANSACTION_QUERY = MsgCloud.getMessage("StartingSaleQuery").toUpperCase();
	private static String SALE_OK = MsgCloud.getMessage("SaleRealizedCorrectly").toUpperCase();
	private static String TAX_FREE_FAILED = MsgCloud.getMessage("TaxFreeOperativeFailed").toUpperCase();
	private static String SALE_FOUND = MsgCloud.getMessage("SaleFound").toUpperCase();
	private static String SALE_NOT_FOUND = MsgCloud.getMessage("SaleNotFound").toUpperCase();
	private static String END_SALE_TRANSACTION = MsgCloud.getMessage("EndOfSale").toUpperCase();
	private static String END_TRANSACTION_QUERY = MsgCloud.getMessage("EndOfSaleQuery").toUpperCase();
	private static String STARTING_REFUND = MsgCloud.getMessage("StartingRefund").toUpperCase();
	private static String END_REFUND = MsgCloud.getMessage("RefundFinished").toUpperCase();
	private static String UNKNOWN_TAX = MsgCloud.getMessage("UnkownTax").toUpperCase();
	private static String NO_TAX_FREE_PRODUCTS = MsgCloud.getMessage("NotAllTransactionProductsHaveTaxFreeCategory").toUpperCase();
	private static String SALE_REFUND = MsgCloud.getMessage("SaleRefunded");
	private static String DENIED_TRANSACTION = MsgCloud.getMessage("OperationDenied");
	private static String PROCESSING_TAX_FREE = MsgCloud.getMessage("RealizingTaxfreeOperative");
	private static String TAX_FREE_NO_TOTAL_DOCUMENT_AMOUNT = MsgCloud.getMessage("TaxFreeOperativeCantBeDoneTotalDocumentDontMatch");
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
	 * The texts in this group are resolved by key like the rest. The field names keep
	 * mixed-language suffixes and are used exactly as they stand.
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
	 * The number in each name is part of the name only, and this class holds no table from refusal
	 * codes to these fields. A lookup by code therefore has to be written wherever these texts are
	 * used.
	 */
	private static String REFUSAL_LITERAL_101 = MsgCloud.getMessage("RedRefusalLiteralExpiredCard");
	private static String REFUSAL_LITERAL_102 = MsgCloud.getMessage("RedRefusalLiteralBlockedCard");
	private static String REFUSAL_LITERAL_104 = MsgCloud.getMessage("RedRefusalLiteralForbiddenOperation");
	private static String REFUSAL_LITERAL_106 = MsgCloud.getMessage("RedRefusalLiteralExceededPin");
	/**
	 * One text serves both numbers that appear in the name.
	 */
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
}
