package icg.android.devices.gateway;

import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bridges the RedCLS pinpad interface to the electronic payment gateway interface, and turns
 * numeric result and refusal codes into localized messages.
 */
public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway
{
	/**
	 * These messages are looked up once, when the class is initialized, so a later change of
	 * message language does not reach them.
	 */
	private static String CONFIGURATION_ERROR = MsgCloud.getMessage("ConfigurationError");
	private static String PINPAD_CONFIGURATION_BLUETOOTH_CONNECTION = MsgCloud.getMessage("PinpadConfigurationBluetoothConnection");
	private static String PINPAD_CONFIGURATION_NETWORK_CONNECTION = MsgCloud.getMessage("PinpadConfigurationNetworkConnection");
	private static String PINPAD_CONFIGURATION_USB_CONNECTION = MsgCloud.getMessage("PinpadConfigurationUSBConnection");
	private static String RED_CLS_ERROR_CODES_STATUS_OK = MsgCloud.getMessage("RedClsStatusOk");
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
	
	/**
	 * Selects the pinpad link in getPinpadConfiguration: 2 is Bluetooth, 4 is network, and any
	 * other value falls back to USB.
	 */
	private int deviceConnection;
	/**
	 * May be null, so every notification is guarded by a null check.
	 */
	private IElectronicPaymentGatewayListener listener;

	/**
	 * Turns "yyyy-MM-dd HH:mm:ss.S" into "dd/MM/yy HH:mm". Any other shape, a null or empty input,
	 * or an exception gives an empty string rather than an error.
	 */
	private String getTimeStamp(String xmlExtendedData)
	{
		String timeStamp = "";
		if (xmlExtendedData == null || xmlExtendedData.isEmpty())
			return timeStamp;

		try
		{
			// Strips only a trailing seconds part with exactly one fractional digit. With no
			// fraction, or with two fraction digits, the seconds stay, and the full-string match
			// below then fails.
			xmlExtendedData = xmlExtendedData.replaceAll(":\\d{2}\\.\\d$", "");

			// yyyy-MM-dd HH:mm -> dd/MM/yy HH:mm
			String dateFormat = "(\\d{4})-(\\d{2})-(\\d{2})\\s(\\d{2}:\\d{2})";
			Pattern patt = Pattern.compile(dateFormat);
			Matcher matcher = patt.matcher(xmlExtendedData);
			// matches() needs the whole string to fit, so trailing text left after the strip
			// yields an empty result.
			if (matcher.matches())
			{
				// Keeps the last two digits of the four-digit year.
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
	 * Builds the pinpad link settings from deviceConnection. The log notification is sent before
	 * validation, so it appears even when a Bluetooth configuration then throws.
	 */
	private RedCLSConfigurationPinPadData getPinpadConfiguration(String deviceName) throws ElectronicPaymentException
	{
		// 2: Bluetooth, 4: network, anything else: USB
		switch (deviceConnection)
		{
			// Declaring default first does not change the matching: cases 2 and 4 are still chosen
			// when they apply.
			default:
			{
				if (listener != null)
					listener.onEventNotified(PINPAD_CONFIGURATION_USB_CONNECTION, NotificationType.LOG_MESSAGE);

				// USB accepts a missing device name and passes an empty string.
				return new RedCLSConfigurationPinPadData(1, deviceName == null ? "" : deviceName);
			}


			case 2:
			{
				if (listener != null)
					listener.onEventNotified(PINPAD_CONFIGURATION_BLUETOOTH_CONNECTION, NotificationType.LOG_MESSAGE);

				// Bluetooth cannot work without a device name, so a null or empty name is reported
				// as a configuration error.
				if (deviceName == null || deviceName.isEmpty())
					throw new ElectronicPaymentException(CONFIGURATION_ERROR);

				return new RedCLSConfigurationPinPadData(0, deviceName);
			}

			case 4:
			{
				if (listener != null)
					listener.onEventNotified(PINPAD_CONFIGURATION_NETWORK_CONNECTION, NotificationType.LOG_MESSAGE);

				// The network link ignores deviceName and always targets localhost:9999.
				RedCLSConfigurationPinPadData pinPadData = new RedCLSConfigurationPinPadData(2);
				pinPadData.setAddrDestination("localhost");
				pinPadData.setDestPort(9999);

				return pinPadData;
			}
		}
	}

	/**
	 * Returns the first terminal whose number and merchant code both equal the arguments,
	 * searching merchants in list order. Returns null when nothing matches. merchants must not be
	 * null.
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
	 * Maps a RedCLS result code to its message. Unlisted codes give an empty string, so callers
	 * cannot tell an unknown code from a missing message.
	 */
	private String getErrorMessage(int errorCode)
	{
		String errorString = "";
		switch (errorCode)
		{
			// Code 0 is the success status, not an error, yet it still maps to a message.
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
			case 31:
				errorString = RED_CLS_ERROR_CODES_STATUS_KO_APLICACION;
				break;
			case 32:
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
			// Code 117 also appears in getRefusalLiteral, but there it maps to a different
			// message, so the two tables are not interchangeable.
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
			// Codes from 1004 upward map to the denied-operation messages, not to the status
			// messages above.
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
	 * Maps a refusal code to its literal. Several codes share one literal (107 and 167; 202, 208
	 * and 209). Unlisted codes give an empty string.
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
	 * Gives log text for a response. Null or empty input yields the four-character text "null",
	 * not a null reference.
	 */
	private String parseResponse(String response)
	{
		String result = "null";
		try
		{
			if (response != null && !response.isEmpty())
			{
				// The lazy match takes only the first ResultadoOperacion element. Because "." does
				// not match line breaks here, an element spread over several lines is not found,
				// and the whole response is returned.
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
	 * Gives a one-line summary of the operation fields for logging. A null argument, or any
	 * exception while reading the fields, yields the text "null".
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
	 * Is true when the configured gateway name equals either the enum constant name or the display
	 * name of Gateway.Servired. Is false when the configuration or its name is null.
	 */
	private boolean isComerciaGlobalPaymentsInstance()
	{
		if (this.configuration != null && this.configuration.gatewayName != null)
		{
			return Gateway.Servired.name().equals(this.configuration.gatewayName) || Gateway.Servired.getName().equals(this.configuration.gatewayName);
		}

		return false;
	}	

}
