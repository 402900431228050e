package icg.android.devices.gateway;

import android.app.Activity;
import android.content.Context;

import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDccSelectionData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDeferPaymentData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDeferPaymentOption;
import es.lorlavan.paysys.Operative.Managers.RedCLSInitPinPadResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSPinPadManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.Currency;
import icg.gateway.entities.DCCCallbackResponse;
import icg.gateway.entities.DeferPaymentOption;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TransactionType;
import icg.gateway.entities.servired.DeferPaymentCallbackResponse;

import j$.util.DesugarTimeZone;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.TimeZone;

public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway {

	private static String CONFIGURATION_ERROR = MsgCloud.getMessage("ConfigurationError");
	private static String TYRING_TO_CONNECT_WITH_PINPAD = MsgCloud.getMessage("TryingToConnectWithPinpad");
	private static String PINPAD_CONNECTION_ERROR = MsgCloud.getMessage("PinpadConnectionError");
	private static String STARTING_CONNECTION_ERROR = MsgCloud.getMessage("InitConnectionError");
	private static String INVALID_TIMEZONE = MsgCloud.getMessage("InvalidTimeZone");
	private static String STARTING_DEFER_PAYMENT = MsgCloud.getMessage("StartingDeferPayment");
	private static String ENDING_DEFER_PAYMENT_WITH_USER_RESPONSE = MsgCloud.getMessage("EndingDeferPaymentWithUserResponse");
	private static String ENDING_DEFER_PAYMENT_WITH_INVALID_PARAMS = MsgCloud.getMessage("EndingDeferPaymentWithInvalid");
	private static String STARTING_DCC_SELECTION = MsgCloud.getMessage("StartingDccSelection");
	private static String DCC_SELECTED_CURRENCY = MsgCloud.getMessage("DccSelectedCurrency");
	private static String ENDING_DCC_SELECTION_WITH_INTERRUPTED_EXCEPTION = MsgCloud.getMessage("EndingDccSelectionWithInterrumpedException");
	private static String LOGIN_TO_GATEWAY = MsgCloud.getMessage("LoginToGateway");
	private static String TERMINAL_DATA_NULL = MsgCloud.getMessage("TerminalDataNull");
	private static String TERMINAL_DATA_NOT_NULL = MsgCloud.getMessage("TerminalDataNotNull");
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

	private Activity activity;

	/**
	 * Two fixed decimals with default-locale symbols, e.g. 12.5 becomes "12.50", or "12,50" in a
	 * Spanish locale.
	 */
	private final DecimalFormat amountsFormatter = new DecimalFormat("0.00");
	private ElectronicPaymentConfiguration configuration;
	private RedCLSConfigurationPinPadData pinpadConfig;
	private RedCLSPinPadManager pinpad;
	private RedCLSTerminalData terminalData;

	/**
	 * Written by the connection threads and read by the thread waiting in startPinpadConnection.
	 */
	private volatile boolean initPinpadFail;
	private ElectronicPaymentException initPinpadException;
	private int retries;
	private boolean hasConnectionProblem;

	private boolean isInitializing = false;

	private IElectronicPaymentGatewayListener listener;

	/**
	 * Common holder for the results of both the transparent and the user-and-password login.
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
	 * Logs in to the gateway and caches the matching terminal in terminalData. While terminalData
	 * is non-null, later calls skip the login entirely.
	 */
	private void loginToGateway() throws ElectronicPaymentException {
		if (listener != null)
			listener.onEventNotified(LOGIN_TO_GATEWAY, NotificationType.LOG_MESSAGE);

		// -----------------------------------------------------------
		// -- Verifies that the default time zone is set as it should
		// -----------------------------------------------------------
		TimeZone tzLocal = TimeZone.getDefault();
		TimeZone tzMadrid = DesugarTimeZone.getTimeZone("Europe/Madrid");
		TimeZone tzLasPalmas = DesugarTimeZone.getTimeZone("Atlantic/Canary");

		// Raw offsets ignore daylight saving, so this compares standard offsets only:
		// Europe/Madrid is 3,600,000 ms and Atlantic/Canary is 0. A device whose zone has offset
		// 0, such as UTC, therefore also passes.
		if (tzMadrid.getRawOffset() != tzLocal.getRawOffset() && tzLasPalmas.getRawOffset() != tzLocal.getRawOffset())
			throw new ElectronicPaymentException(INVALID_TIMEZONE);

		if (terminalData == null) {
			if (listener != null)
				listener.onEventNotified(TERMINAL_DATA_NULL, NotificationType.LOG_MESSAGE);

			// configuration.activity is only required for transparent login.
			if (configuration.gatewayUser == null
					|| configuration.gatewayPassword == null
					|| (configuration.isTransparentLoginEnabled && configuration.activity == null))
				throw new ElectronicPaymentException(CONFIGURATION_ERROR);

			pinpadConfig = this.getPinpadConfiguration(configuration.deviceName);

			LoginResponse response = new LoginResponse();

			try {
				if (configuration.isTransparentLoginEnabled) {
					if (listener != null)
						listener.onEventNotified(TRANSPARENT_LOGIN_ENABLED, NotificationType.LOG_MESSAGE);

					try {
						RedCLSLoginTransLoginResponse tsResponse = RedCLSMerchantConfigurationManager.loginWithoutUser(configuration.activity);

						response.setCode(tsResponse.getCode());
						response.setMerchantList(tsResponse.getMerchantList());
						response.setDesc(tsResponse.getDesc());

						// On code 1008, access is requested and the login is retried exactly once.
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
					if (listener != null)
						listener.onEventNotified(STANDARD_LOGIN_ENABLED, NotificationType.LOG_MESSAGE);

					try {
						// Standard mode still tries transparent login first. Only if that succeeds
						// does the listener get told to persist the switch.
						requestTransparentLoginAccess(configuration);
						configuration.isTransparentLoginEnabled = true;

						RedCLSLoginTransLoginResponse tsResponse = RedCLSMerchantConfigurationManager.loginWithoutUser(configuration.activity);
						response.setCode(tsResponse.getCode());
						response.setMerchantList(tsResponse.getMerchantList());
						response.setDesc(tsResponse.getDesc());

						if (listener != null)
							listener.onEventNotified("", NotificationType.PERSIST_TRANSPARENT_LOGIN);

					} catch (Exception e) {

						// Fallback to user and password, using the activity field rather than
						// configuration.activity.
						RedCLSLoginSsmResponse tsResponse = RedCLSMerchantConfigurationManager.login(new RedCLSLoginData(activity, configuration.gatewayUser, configuration.gatewayPassword));
						response.setCode(tsResponse.getCode());
						response.setMerchantList(tsResponse.getMerchantList());
						response.setDesc(tsResponse.getDesc());
					}
				}
			} catch (Exception e) {
				if (listener != null) {
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					PrintStream printStream = new PrintStream(outputStream);
					e.printStackTrace(printStream);
					String stackTrace = outputStream.toString();
					listener.onEventNotified(LOGIN_UNCONTROLLED_ERROR + ": " + stackTrace, NotificationType.LOG_MESSAGE);
				}
				// Every login exception is rethrown as an ElectronicPaymentException carrying its
				// class and message.
				throw new ElectronicPaymentException(e.getClass() + " " + e.getMessage());
			}

			// -----------------------------------------------------------
			// -- Error control
			// -----------------------------------------------------------
			if (!isResponseOk(response.getCode())) {
				if (listener != null)
					listener.onEventNotified(LOGIN_KO, NotificationType.LOG_MESSAGE);

				String errorDescription;
				switch (response.getCode()){
					case -100:
						errorDescription = MsgCloud.getMessage("LoginDataWrong");
						break;
					case 34:
						// transparent login is disabled, then falls through to the generic error message
						configuration.isTransparentLoginEnabled = false;
					default:
						errorDescription = getErrorMessage(response.getCode());
						break;
				}

				// An empty mapped message falls back to the gateway's own description.
				throw new ElectronicPaymentException( errorDescription.isEmpty() ? response.getDesc() : errorDescription );
			}

			if (listener != null)
				listener.onEventNotified(LOGIN_OK, NotificationType.LOG_MESSAGE);

			List<RedCLSMerchantData> merchantList = response.getMerchantList();

			// With an empty merchant list terminalData stays null, so the login succeeds but is
			// repeated on the next call.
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
		activity.runOnUiThread(() -> listener.onEventNotified(TYRING_TO_CONNECT_WITH_PINPAD, NotificationType.WAIT_NOTIFICATION));

		try {
			if (pinpad == null)
				pinpad = new RedCLSPinPadManager(Servired.this, pinpadConfig, terminalData);

			System.out.println("Servired -> connectWithPinPad");

			pinpad.connectWithPinPad();

			// Only the first attempt waits. Retries are started from initializePinPad, which
			// already holds the monitor, so they return without waiting. The caller blocked here
			// is then woken by the notify from the last initialization.
			if (retries == 0) {
				synchronized (Servired.this) {
					System.out.println("Servired -> wait    " + Servired.this.toString());
					// Waits up to 15 s for the notify from initializePinPad or pinPadNoEncontrado.
					// A plain timeout returns normally, and only a recorded failure turns it into
					// an exception.
					Servired.this.wait(15000);

					if (initPinpadFail)
						throw new Exception("Timeout Exception");
				}
			}

		} catch (Exception e) {
			System.out.println("Servired -> startPinpadConnection exception = " + e.getMessage());
			pinpad = null;
			// Retries once with false, so this recursion stops after one extra attempt. pinpad was
			// cleared above, so the retry builds a new manager.
			if (tryInitializeLockedDevice && e.getMessage().contains("the task has already been executed")) {
				System.out.println("Servired -> retry startPinpadConnection");
				startPinpadConnection(false);
			} else {
				// Clearing terminalData forces the next loginToGateway to log in again.
				terminalData = null;
				initPinpadFail = true;
				initPinpadException = new ElectronicPaymentException(STARTING_CONNECTION_ERROR);
			}
		}
	}

	/**
	 * Synchronized so that notify() is legal, and so that it only proceeds once the waiting caller
	 * has released the monitor inside wait.
	 */
	private synchronized void initializePinPad() {
		try {
			if (listener != null) {
				listener.onEventNotified(PINPAD_CONNECTED, NotificationType.LOG_MESSAGE);
				listener.onEventNotified(INITIALIZING_PINPAD, NotificationType.LOG_MESSAGE);
			}

			if (pinpad == null) {
				initPinpadFail = true;
				initPinpadException = new ElectronicPaymentException(MsgCloud.getMessage("PinpadConnectionError") + ": pinpad == null");
				return;
			}

			// Clears any earlier failure before each attempt, so the waiter only sees the outcome
			// of this one.
			initPinpadFail = false;

			RedCLSInitPinPadResponse response = pinpad.inicializarPinPad();

			// Cleared before the retry so the next conexionPinPadRealizada callback can start a
			// new initialization thread. The finally in that callback only runs after this method
			// returns.
			isInitializing = false;

			// On failure, retries the connection up to three times
			if (!isResponseOk(response.getStatus()) && retries < 3) {
				retries++;
				System.out.println("Servired -> error = " + response.getStatus() + " -> retry connection " + retries);
				startPinpadConnection(true);
				// Returns without notify, so the waiting caller keeps waiting for the retried
				// attempt.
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
				// Runs on success and on a failed status alike. An exception thrown by
				// inicializarPinPad skips it, and the waiter then wakes only at the 15 s timeout.
				notify();
			}

		} catch (Exception e) {
			// A failure already recorded keeps its original exception.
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

	@Override
	public void conexionPinPadRealizada() {
		System.out.println("Servired -> conexionPinPadRealizada");

		// Guards against repeated connection callbacks starting two initializations at once.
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

	@Override
	public void pinPadNoEncontrado() {
		System.out.println("Servired -> pinPadNoEncontrado");

		new Thread() {
			public void run() {
				// The flag and the notify need the monitor, which only becomes free once the
				// caller is inside wait. That is why this runs on its own thread instead of the
				// callback thread.
				synchronized (Servired.this) {
					try {
						initPinpadFail = true;
						// Keeps a more specific exception recorded earlier.
						if (initPinpadException == null)
							initPinpadException = new ElectronicPaymentException(PINPAD_CONNECTION_ERROR);
					} finally {
						Servired.this.notify();
					}
				}
			}
		}.start();
	}

	@Override
	public String seleccionMonedaPagoDCC(RedCLSDccSelectionData dataDCC) {
		try {
			if (listener != null)
				listener.onEventNotified(STARTING_DCC_SELECTION,
						NotificationType.LOG_MESSAGE);

			DCCCallbackResponse dccResponse = new DCCCallbackResponse();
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

			listener.onUserResponse(TransactionType.DCC, dccResponse);

			String isoCurrencyName = dccResponse.getResponse();

			if (listener != null)
				listener.onEventNotified(DCC_SELECTED_CURRENCY + " "
								+ isoCurrencyName, NotificationType.LOG_MESSAGE);

			return isoCurrencyName;
		} catch (InterruptedException e) {
			if(listener != null)
				listener.onEventNotified(ENDING_DCC_SELECTION_WITH_INTERRUPTED_EXCEPTION, NotificationType.LOG_MESSAGE);

			// On interrupt, the original ISO currency code is returned, so the payment stays in
			// its own currency.
			return dataDCC.getOriginalCurrency();
		}
	}

	@Override
	public String selectionDeferPayment(RedCLSDeferPaymentData deferPaymentData) {

		if (listener != null)
			listener.onEventNotified(STARTING_DEFER_PAYMENT, NotificationType.LOG_MESSAGE);

		if (listener == null || deferPaymentData == null
				|| deferPaymentData.getPaymentOptions() == null
				|| deferPaymentData.getPaymentOptions().isEmpty()) {
			if (listener != null)
				listener.onEventNotified(ENDING_DEFER_PAYMENT_WITH_INVALID_PARAMS, NotificationType.LOG_MESSAGE);

			// "0" is returned whenever there are no options or no listener to ask.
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

	private String getDeferPaymentCallbackResponse(CallbackResponse callbackResponse) {
		try {
			String response = callbackResponse.getResponse();
			// A null or empty answer, or any exception, yields "0".
			return (response == null || response.isEmpty()) ? "0" : callbackResponse.getResponse();
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Context handed to the pin pad library; it is the activity field.
	 */
	@Override
	public Context getContext() {
		return activity;
	}
}
