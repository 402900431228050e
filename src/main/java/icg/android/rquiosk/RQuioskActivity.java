/*
 * Runs a self-service kiosk sale screen: an idle start screen, a document frame that fills from
 * scanned barcodes or RFID tags, then payment, print or email and final frames, each chosen by an
 * integer state that is requested through RQuioskController.changeState and drawn in
 * onStateChanged. KioskSaleController owns the document, payments, Cashdro, loyalty and printing,
 * and reports back through the many on... callbacks, most of which move to the UI thread before
 * touching views. The activity turns those results into the next state and shows MessageDialog
 * prompts whose button ids come back through onMessageDialogSelected. It also arms and cancels the
 * inherited inactivity timeout so an idle sale is ended. Hardware keystrokes reach
 * OnKeyboardReaded as whole strings, and a password or an assistance seller opens
 * RQuioskConfigurationPopup for the admin screens.
 */
package icg.android.rquiosk;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.TTS.TTSManager;
import icg.android.cashTransactionList.CashTransactionListActivity;
import icg.android.cashcount.CashCountZActivity;
import icg.android.cashdro.CashdroManagerActivity;
import icg.android.configuration.ConfigurationActivity;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.assistance_banner.AssistanceBannerListener;
import icg.android.controls.configurationPopup.KioskConfigurationPopupBase;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.kiosk.frames.OnKioskFrameListener;
import icg.android.controls.languageSelectorDialog.LanguageSelectorDialog;
import icg.android.controls.messageDialog.MessageDialog;
import icg.android.controls.messageDialog.MessageDialogButton;
import icg.android.controls.messageDialog.OnMessageDialogListener;
import icg.android.controls.optionsToolbar.OnOptionsToolbarListener;
import icg.android.controls.start_screen.KioskStartScreen;
import icg.android.controls.textInputDialog.TextInputDialogActivity;
import icg.android.controls.toast.ToastDialog;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.gateway.PaymentState;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.user.UserLoader;
import icg.android.document.ICGDeliveryNoteProcess;
import icg.android.external.module.config.ExternalModulesConfigActivity;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.fonts.CustomTypeFace;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.kiosk.configuration.KioskConfigurationActivity;
import icg.android.kiosk.controller.KioskCashdroHelper;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.posList.PosListActivity;
import icg.android.print.jobs.management.PrintJobsManagementActivity;
import icg.android.rfid.RFIDTag;
import icg.android.rquiosk.configurationPopup.RQuioskConfigurationPopup;
import icg.android.rquiosk.frames.frame_payment_result.FrameRQuioskPaymentResult;
import icg.android.saleList.SaleListActivity;
import icg.android.selfCheckout.assistancePopup.AssistancePopup;
import icg.android.selfQuiosk.components.NumericKeyboardDialog;
import icg.android.selfQuiosk.components.loyaltyCardBalanceDialog.LoyaltyBalanceDialog;
import icg.android.selfQuiosk.components.loyaltyCardBalanceDialog.OnLoyaltyBalanceDialogListener;
import icg.android.services.CashdroOpenOperationService;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.HubServerService;
import icg.android.services.PrintManagerService;
import icg.android.services.SyncExportService;
import icg.android.services.SyncHubService;
import icg.android.shopList.ShopListActivity;
import icg.android.start.R;
import icg.android.start.databinding.RQuioskActivityHorizontalBinding;
import icg.android.styles.ShopTheme;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.unavailableProducts.UnavailableProductsActivity;
import icg.android.utils.AppUtils;
import icg.android.utils.KeyboardUtils;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.DCCCallbackResponse;
import icg.gateway.entities.NotificationType;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.stream.Collectors;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

@AndroidEntryPoint
public class RQuioskActivity extends Hilt_RQuioskActivity implements OnKioskFrameListener, OnOptionsToolbarListener,
		OnKioskSaleControllerListener, OnMessageDialogListener, KioskStartScreen.OnStartScreenListener,
		OnSoftKeyClickedListener, LanguageSelectorDialog.OnLanguageSelectorDialogListener, OnKeyboardPopupEventListener,
		OnRQuioskControllerListener, KioskCashdroHelper.OnSelfKioskCashdroEvents, AssistanceBannerListener,
		KeyboardHelper.OnKeyboardListener, AssistancePopup.AssistancePopupListener, KioskConfigurationPopupBase.OnConfigurationPopupListener,
		OnLoyaltyBalanceDialogListener, NumericKeyboardDialog.NumericKeyboardListener {
	/**
	 * Seconds that startFinalFrameTimer waits on the final frame when the configured
	 * kioskEndLiteralTime is zero or negative.
	 */
	private static final int FINAL_FRAME_DEFAULT_DELAY = 10;
	/**
	 * Created together with keyboardPopup by showKeyboard through KeyboardUtils.createKeyboard, so
	 * both stay null until the first password prompt; hideNumericKeyboard checks for null for that
	 * reason.
	 */
	private NumericKeyboard keyboard;
	@Inject
	RQuioskController rQuioskController;
	@Inject
	KioskSaleController saleController;
	@Inject
	UserLoader userLoader;
	@Inject
	SellerAuthentication sellerAuthentication;
	private KeyboardPopup keyboardPopup;
	private KeyboardHelper keyboardHelper;
	private LoyaltyBalanceDialog loyaltyBalanceDialog;
	private RQuioskConfigurationPopup configurationPopup;
	/**
	 * Holds at most one pending hide of the password keyboard; each soft key pushes it 10 s
	 * further, and any keyboard result clears it.
	 */
	private final Handler adminKeyboardHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the 60 s fallback that picks the original currency when a DCC choice is shown; removed
	 * as soon as the customer presses either currency button.
	 */
	private final Handler autoDCCAcceptHandler = new Handler(Looper.getMainLooper());
	/**
	 * True from processNewSale until onSaleStarted, endSale or state -1; while set, RFID batches
	 * and start-screen taps are ignored so a second new sale is not requested.
	 */
	private boolean initializingDocument = false;
	/**
	 * Runs the 2 s lock armed by handleTotalButtonDisabled; only one lock is pending at a time
	 * because each arm removes the previous one.
	 */
	private final Handler totalButtonHandler = new Handler(Looper.getMainLooper());
	/**
	 * While true, controlTotalButton leaves the total button disabled; the lock's delayed task
	 * clears it and then re-evaluates the button.
	 */
	private boolean totalButtonHandlerActive = false;
	private ToastDialog toast;
	/**
	 * Text typed in the manual customer dialog; onLoyaltyCardLoaded uses it to look up a customer
	 * when no card matches, and it is set to null once a customer is resolved so a later miss goes
	 * to assistance instead.
	 */
	private String customerIdentifier = "";
	/**
	 * Recreated by each startFinalFrameTimer; null until the final frame has been reached once.
	 */
	private Handler finalSaleHandler;
	/**
	 * Set when the customer answers that they are not a customer, so onTotalClicked stops asking
	 * for identification; cleared by endSale and when the customer-data activity returns.
	 */
	private boolean hasDeclinedLogin = false;
	/**
	 * Set by onTotalClicked so that setLoyaltyInfo, run after a card or customer is linked,
	 * carries on with continueTotalProcess instead of leaving the customer on the document frame.
	 */
	private boolean hasStartedTotalizeProcess = false;
	/**
	 * Time of the last payment-mean press reported by frame action 3; toolbar presses less than
	 * one second later are dropped.
	 */
	private Date paymentMeanClickDate;
	/**
	 * Last print error text, kept so the NoPrint button can record it as the out-of-service
	 * reason.
	 */
	private String errorPrinting;
	/**
	 * Set when the payment gateway asks for a QR scan; the next keyboard read is handed to
	 * setAlipayQR and the flag is cleared.
	 */
	private boolean isReadingAlipayQR;
	private NumericKeyboardDialog numbersDialog;
	private MessageDialog messageDialog;
	private LanguageSelectorDialog languageSelectorDialog;
	/**
	 * View binding inflated in initializeUI; every view access in this class goes through it, so
	 * nothing may touch it before initializeUI runs.
	 */
	private RQuioskActivityHorizontalBinding layout;

	/**
	 * The order matters: super.onCreate injects the controllers, the screen scale and theme must
	 * be ready before initializeUI reads them, and both listeners are registered before start() so
	 * the fiscal printer setup can report back.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 30 the system bars are hidden through the insets controller and come back only
		// briefly on a swipe; older versions use the deprecated full-screen flag, which is what
		// the suppression annotation covers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			final WindowInsetsControllerCompat controller =
					WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
			controller.hide(WindowInsetsCompat.Type.systemBars());
			controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
		}
		else
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// initializeUI sizes views with ScreenHelper.getScaled, so the helper has to be
		// initialized first.
		ScreenHelper.Initialize(this);
		TTSManager.initialize(this, LanguageUtils.getIsoCodeForVoiceAssistance(MsgCloud.getLanguageId()));
		// The theme must exist before initializeUI and before any dialog button takes its primary
		// colours.
		ShopTheme.initialize(configuration.getShopConfiguration());
		messageDialog = new MessageDialog();
		messageDialog.initialize(this, globalAuditManager);
		saleController.setOnKioskSaleControllerListener(this);
		saleController.setContext(this);
		rQuioskController.initialize(this);
		rQuioskController.setContext(this);
		initializeUI();
		globalAuditManager.audit("R-KIOSK - START SERVICES", "App version: " + AppUtils.getVersion(this));
		startServices();
		// The start screen receives whether any out-of-service reason is set, which is also what
		// makes onStartScreenClick ignore taps.
		layout.startScreen.show(!saleController.getOutOfServiceReasons().isEmpty());
		layout.startScreen.bringToFront();
		layout.startScreen.setEnabled(true);
		// Sets the inactivity period and starts the fiscal printer check, whose result arrives as
		// onFiscalPrinterOk or onFiscalError.
		start();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The helper is built on the first resume and reused afterwards; dispatchKeyEvent feeds
		// every key-down into it.
		if (keyboardHelper == null) {
			keyboardHelper = new KeyboardHelper();
			keyboardHelper.setOnKeyboardListener(this);
		}
		updateOptionsToolbar();
		// The timeout and the start-screen video are restarted on each resume because onPause
		// cancels the timeout and forces the next start-screen show.
		startInactivityTimeout();
		layout.startScreen.restartVideo();
		// Resize mode applies only while the kiosk is in front; onPause switches back to
		// adjust-nothing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here keeps the sale from being ended while an admin screen or the
		// customer-data activity is in front.
		cancelInactivityTimeout();
		layout.startScreen.forceNextShow();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	@Override
	protected void onDestroy() {
		// RFID reading and any Cashdro payment in progress are stopped before the activity is torn
		// down.
		rQuioskController.stopRfidManager();
		saleController.sendCancelCashdroPayment();
		super.onDestroy();
		cancelInactivityTimeout();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each check returns true when it recognizes and consumes the result, so the first match
		// ends the chain and the DocumentAPI sees only results that the fiscal printer, loyalty
		// and gateway checks all ignored.
		if (!saleController.afterFiscalPrinter(requestCode, resultCode, data, this))
			if (!saleController.checkLoyaltyResult(requestCode, resultCode, data, this))
				if (!saleController.checkPaymentGatewayResponse(requestCode, resultCode, data, this))
					saleController.getDocumentAPI().checkResult(requestCode, resultCode,
							data, this);
	}

	@Override
	protected void onInactivityTimeoutFinish() {
		// The sale is not ended while an assistant is working or when the kiosk is already idle at
		// state -1.
		boolean canShowStartScreen = rQuioskController.isInAssistanceMode();
		if (!canShowStartScreen)
			canShowStartScreen = rQuioskController.getCurrentState() == -1;
		if (canShowStartScreen) {
			// In assistance mode during a sale the timer is re-armed so the check runs again
			// later; at state -1 it is left off.
			if (rQuioskController.getCurrentState() != -1)
				restartInactivityTimeout();
			return;
		}

		runOnUiThread(() -> {
			messageDialog.hide();
			cancelInactivityTimeout();
			// States 101 and 102, whose branches in onStateChanged show the mix-and-match and
			// payments frames, have a totalization in progress, so it is cancelled with the
			// timeout flag; any other state ends the sale directly. For example, state 100 leads
			// to endSale, and state 102 leads to cancelTotalize(true).
			if (rQuioskController.getCurrentState() == 102 ||
					rQuioskController.getCurrentState() == 101) {
				saleController.cancelTotalize(true);
			} else {
				endSale();
			}
		});
	}

	@Override
	public void onFrameAction(int action, Object data) {
		// Action codes come from the frames: 1 deletes a line, 2 selects a payment mean, 3 records
		// a payment press time for debouncing, 4 to 7 and 9 move to other states, 8 emails the
		// ticket and 10 offers a balance refund.
		switch (action) {
			case 1 -> {
				if (data instanceof DocumentLine line) {
					processDeleteLineAction(line);
				}
			}
			case 2 -> {
				if (data instanceof PaymentMean) {
					processPaymentMeanSelection((PaymentMean) data);
					return;
				}
			}
			case 3 -> {
				if ((boolean) data) {
					paymentMeanClickDate = new Date();
					return;
				}
			}
			// Moves to state 105, the print-type choice, after a fixed 5 s pause on the main
			// thread.
			case 4 -> new Handler(Looper.getMainLooper()).postDelayed(
					() -> rQuioskController.changeState(105),
					TimeUnit.SECONDS.toMillis(5));
			case 5 -> rQuioskController.changeState(109);
			case 6 -> rQuioskController.changeState(110);
			case 7 -> rQuioskController.changeState(105);
			case 8 -> sendTicketByEmail((String) data);
			case 9 -> rQuioskController.changeState(106);
			case 10 -> runOnUiThread(() -> {
				List<MessageDialogButton> buttons = new ArrayList<>();
				buttons.add(new MessageDialogButton(0,
						MsgCloud.getMessage("Cancel"),
						Color.LTGRAY,
						Color.BLACK,
						false));
				// Button 1027 starts the refund through executeRefundWithLoyaltyCard in
				// onMessageDialogSelected; Cancel uses id 0, which has no case there.
				buttons.add(new MessageDialogButton(1027,
						MsgCloud.getMessage("RecoverBalance"),
						ShopTheme.getTheme().getPrimary(),
						ShopTheme.getTheme().getOnPrimary()));
				messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"),
						MsgCloud.getMessage("DoYouWantToRecoverBalance"),
						buttons, false);
			});
		}
	}

	//region KioskSaleController callbacks

	@Override
	public void onDocumentLoaded(Document document) {
		runOnUiThread(() -> {
			layout.layoutFrames.getFrameRQuioskDocument().setDocument(document);
		});
	}

	@Override
	public void onDocumentChanged(DocumentChangeType changeType, Document document) {
		runOnUiThread(() -> {
			// After lines are deleted, the frame is not reloaded because confirmDeleteLine removes
			// the row from the frame itself; every other change reloads the whole current
			// document.
			if (changeType != DocumentChangeType.DOCUMENT_LINES_DELETED)
				layout.layoutFrames.getFrameRQuioskDocument().setDocument(saleController.getCurrentDocument(), false);
			updateLabels();
			// Re-evaluated on every change because the total button depends on the product count.
			controlTotalButton();
		});
	}

	@Override
	public void onDocumentApiProcessed(DocumentAPI.BehaviorType behavior, boolean ok, String errorMessage) {
		runOnUiThread(() -> {
			// Each behavior is one point where the DocumentAPI was consulted; a failed
			// BeforeTotalizeSale puts the total button back, a failed cancel or print shows the
			// error.
			switch (behavior) {
				case BeforeTotalizeSale -> {
					if (ok) {
						// In state 101 the customer has already reviewed the promotions, so the
						// flow goes straight to loading payment means.
						if (rQuioskController.getCurrentState() == 101) {
							rQuioskController.loadPaymentMeans(saleController.hasCurrentLoyaltyCardPositiveBalance(),
									saleController.getCurrentPaymentMode());
							return;
						}
						if (configuration.getPosTypeConfiguration().useMixAndMatch) {
							// When applyOffersAndPromotions returns true, the result arrives later
							// through onMixMatchApplied or onMixMatchCanceled, so only the loading
							// screen is shown here.
							if (saleController.applyOffersAndPromotions()) {
								layout.loadingScreen.show();
								return;
							}
						}
						DocumentPaymentMean paymentMean = saleController.getCurrentDocument().getPaymentMeans().getCurrentPaymentMean();
						// Payment means are loaded unless the document's current payment mean has
						// id 1000001, the mean treated as loyalty in onPaymentMeansLoaded, or id
						// 1000003; for those two nothing is loaded here.
						if (paymentMean == null || (paymentMean.paymentMeanId != 1000001
								&& paymentMean.paymentMeanId != 1000003)) {
							rQuioskController.loadPaymentMeans(saleController.hasCurrentLoyaltyCardPositiveBalance(),
									saleController.getCurrentPaymentMode());
						}
					}
					 else {
						controlTotalButton();
						layout.loadingScreen.hide();
						onError(errorMessage);
					}
				}
				case onDocumentCanceled, ReadScaleCodes -> {
					// After a timeout the sale is ended, otherwise the document screen is redrawn;
					// an error is shown in both cases.
					if (isTimeout) {
						endSale();
					} else {
						onSaleRefresh();
					}
					if (!ok) {
						onError(errorMessage);
					}
				}
				case onTotalizationCanceled -> {
					if (isTimeout) {
						endSale();
					} else {
						if (!ok) {
							onError(errorMessage);
							// Application of offers and promotions error handling when using Mix & Match add-on
							if (saleController.getCurrentDocument().hasMixAndMatchPromotions() && !saleController.areOffersAndPromotionsAlreadyApplied()) {
								controlTotalButton();
								layout.layoutFrames.getFramePayments().setPaymentsEnabled(false);
							}
						}
					}
				}
				case BeforePrint -> {
					if (ok) {
						// The ticket is printed only after the API approves the print step.
						saleController.printTicket(false);
					}
					else
						onError(errorMessage);
				}
			}
		});
	}

	//mix&match promotions applied correctly
	@Override
	public void onMixMatchApplied() {
		runOnUiThread(() -> {
			layout.loadingScreen.hide();
			// If promotions were applied, state 101 shows them for review; the timer is restarted
			// because continueTotalProcess cancelled it.
			if (saleController.getCurrentDocument().hasMixAndMatchPromotions()) {
				rQuioskController.changeState(101);
				restartInactivityTimeout();
			} else {
				// If pending to totalize sale after applying mix&match, process it now
				if (saleController.getDocumentAPI().mustProcessBehavior(DocumentAPI.BehaviorType.TotalizeSaleAfterMixAndMatch) && !saleController.documentSentToApiForTotalize) {
					layout.loadingScreen.show();
					saleController.processAPIDocument(true);
				} else
					rQuioskController.loadPaymentMeans(saleController.hasCurrentLoyaltyCardPositiveBalance());
			}
		});
	}

	@Override
	public void onMixMatchCanceled() {
		runOnUiThread(() -> {
			// cancelTotalize returns true only when a cancellation has started, and the loading
			// screen then waits for its callback.
			if (saleController.cancelTotalize(isTimeout))
				layout.loadingScreen.show(String.format("%s...", MsgCloud.getMessage("Canceling")));
		});
	}

	//methods for the payment callbacks
	@Override
	public void onInternalElectronicPaymentStart() {
		runOnUiThread(() -> {
			restartInactivityTimeout();
			// All toolbar buttons are disabled during an electronic payment, and the back button
			// comes back only when the payment can be cancelled.
			layout.optionsToolbar.setEnableAllButtons(false);
			if (saleController.electronicPaymentSupportsCancel()) {
				layout.optionsToolbar.setBackButtonEnabled(true);
			}
			// The electronic payment frame is skipped when the current frame id is 109.
			if (!layout.layoutFrames.isCurrentFrame(109))
				rQuioskController.changeState(104);
		});
	}

	@Override
	public void onInternalElectronicPaymentMessage(String message, NotificationType notificationType) {
		// Any message from the terminal counts as activity and restarts the timer.
		restartInactivityTimeout();
	}

	@Override
	public void onInternalElectronicPaymentException(PaymentState paymentState, String errorMessage, int errorCode, boolean recoverable) {
		runOnUiThread(() -> {
			layout.layoutFrames.getFramePaymentResult().setSubtitle(errorMessage);
			// State 108 shows the payment error frame with the message as subtitle and relabels
			// the total button as Retry.
			rQuioskController.changeState(108);
			layout.optionsToolbar.setEnableAllButtons(true);
			restartInactivityTimeout();
		});
	}

	@Override
	public void onInternalElectronicPaymentOk() {
		runOnUiThread(() -> {
			cancelInactivityTimeout();
			// Once the payment is approved, the back button is disabled and the timer stopped.
			layout.optionsToolbar.setBackButtonEnabled(false);
		});
	}

	@Override
	public void onInternalElectronicPaymentCancelled() {
		runOnUiThread(() -> {
			restartInactivityTimeout();
			// Back stays off when earlier payment means already exist on the document; the
			// customer returns to the payments state 102.
			if (!saleController.hasPreviousPaymentMeans())
				layout.optionsToolbar.setBackButtonEnabled(true);
			rQuioskController.changeState(102);
		});
	}

	@Override
	public void onInternalElectronicPaymentStateChanged(PaymentState paymentState, CallbackResponse callbackResponse) {
		runOnUiThread(() -> {
			restartInactivityTimeout();
			switch (paymentState) {
				case DCC -> {
					DCCCallbackResponse response = (DCCCallbackResponse) callbackResponse;
					// The original amount is always labelled with the EURO prefix, whatever the
					// shop currency, while the alternate amount uses the name from the response.
					String originalCurrency = "EURO " + response.getOriginalAmount();
					String alternateCurrency = response.getCurrencyChangeName() + " " + response.getCurrencyChangeAmount();
					List<MessageDialogButton> buttons = new ArrayList<>();
					buttons.add(new MessageDialogButton(1012, originalCurrency,
							ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));
					buttons.add(new MessageDialogButton(1013, alternateCurrency,
							ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));
					messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"),
							saleController.generateDCCMessage(), buttons, false);
					// If no currency is chosen within 60 s, the dialog closes and the original
					// currency is selected; buttons 1012 and 1013 remove this callback.
					autoDCCAcceptHandler.postDelayed(() -> {
						messageDialog.hide();
						saleController.selectDCC(false);
					}, TimeUnit.SECONDS.toMillis(60));
				}
				case SCAN_QR_CODE -> {
					// The next string read by the keyboard helper is treated as the QR code, and
					// button 1010 cancels the payment instead.
					isReadingAlipayQR = true;
					messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"),
							MsgCloud.getMessage("ScanAQR2"),
							new MessageDialogButton(1010,
									MsgCloud.getMessage("Cancel"),
									Color.LTGRAY,
									Color.BLACK,
									false), false);
				}
				case PAYMENT -> layout.layoutFrames.getFrameElectronicPayment().setProcessing(false);
			}
		});
	}

	@Override
	public void onProductAddedToDocument(int productId) {
		// Each added product triggers an image lookup; results come back as LINE_MODIFIED changes
		// in onLineChanged.
		saleController.searchProductImages();
	}

	@Override
	public void onMustAddLineToSale(DocumentLine line, boolean forceRead) {
		// The forceRead flag is not used; the line is always added.
		saleController.addLineToSale(line);
	}

	@Override
	public void onInitialized() {
		// The boolean passed with state -1 is set here, and in the other recoveries from setup,
		// fiscal printing, out-of-service and admin screens.
		rQuioskController.changeState(-1, true);
	}

	@Override
	public void onFiscalPrinterOk() {
		rQuioskController.changeState(-1, true);
	}

	@Override
	public void onFiscalError(int action, String error) {
		// Only action 100 shows a dialog; its Retry button, 1006, calls
		// afterFiscalPrinterFail(100). Errors for other actions are not shown here.
		if (action == 100) {
			runOnUiThread(() -> {
				List<MessageDialogButton> buttons = new ArrayList<>();
				buttons.add(new MessageDialogButton(1006,
						MsgCloud.getMessage("Retry"),
						Color.LTGRAY,
						Color.BLACK,
						false));
				messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"),
						error, buttons, false);
			});
		}
	}

	@Override
	public void onTotalFinished(boolean documentSale, String errorMessage) {
		runOnUiThread(() -> afterTotal(documentSale, errorMessage));
	}

	@Override
	public void onOutOfService() {
		runOnUiThread(() -> {
			layout.startScreen.forceNextShow();
			rQuioskController.changeState(-1, true);
		});
	}

	@Override
	public void onEndOutOfService() {
		// Unlike onOutOfService, this callback touches the start screen without switching to the
		// UI thread.
		layout.startScreen.forceNextShow();
		rQuioskController.changeState(-1, true);
	}

	@Override
	public void onException(Exception ex) {
		// The exception message may be null, in which case onError shows no dialog.
		onError(ex.getMessage());
	}

	@Override
	public void onException(String errorMessage) {
		onError(errorMessage);
	}

	@Override
	public void onError(final String errorMessage) {
		runOnUiThread(() -> {
			hideProgressDialog();
			layout.loadingScreen.hide();
			// A null or empty message shows no dialog, but the loaders are still hidden and the
			// timer restarted, so a silent failure still unblocks the screen.
			if (errorMessage != null && !errorMessage.isEmpty()) {
				messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), errorMessage, Collections.emptyList(), true);
			}
			restartInactivityTimeout();
		});
	}

	@Override
	public void onCustomerLoaded(Customer customer) {
		runOnUiThread(() -> {
			// Cleared so that a later failed card lookup sends the customer to assistance instead
			// of repeating this customer search.
			customerIdentifier = null;
			layout.loadingScreen.hide();
			messageDialog.hide();
			setLoyaltyInfo();
			// A barcode scanned on the idle screen is replayed now that the customer is linked;
			// only when none is pending is the balance dialog offered.
			if (!rQuioskController.getInactivityBarcodeScanned().isEmpty()) {
				rQuioskController.handleBarCode(rQuioskController.getInactivityBarcodeScanned());
			} else
				showLoyaltyCardBalanceDialog();
		});
	}

	@Override
	public void onCustomerRemoved() {
		runOnUiThread(() -> {
			layout.loadingScreen.hide();
			messageDialog.hide();
			// Reached after toolbar button 104 asked removeCustomer; the card is dropped too, so a
			// later total asks for identification again.
			saleController.deleteCurrentLoyaltyCard();
			layout.optionsToolbar.removeCustomer();
		});
	}

	@Override
	public void onGatewayPayment(boolean error, String errorMessage) {
		runOnUiThread(() -> {
			if (error) {
				// A failed gateway payment goes to the payment error state; success follows the
				// same path as a finished total and ends in state 107.
				rQuioskController.changeState(108, true);
			} else {
				afterTotal(true, errorMessage);
			}
		});
	}

	@Override
	public void onRFIDTagsLoaded(List<RFIDTag> newTags, List<RFIDTag> allTags, boolean startSale) {
		// RFID batches arrive without a switch to the UI thread; any batch counts as activity.
		restartInactivityTimeout();
		if (initializingDocument) {
			return;
		}

		// A batch that carries startSale while no document exists opens a sale; the tags
		// themselves are not added in this call.
		if (saleController.getCurrentDocument() == null && startSale) {
			processNewSale();
			return;
		}

		int currentState = rQuioskController.getCurrentState();

		// At idle with a document present, the first batch only moves to state 100 and its tags
		// are dropped; batches in any state other than 100 are ignored.
		if (currentState == -1) {
			rQuioskController.changeState(100);
			return;
		}
		if (currentState != 100) {
			return;
		}
		saleController.setRFIDTags(newTags, startSale);
		// A batch without startSale returns the kiosk to the idle state after its tags are passed
		// on.
		if (!startSale) {
			rQuioskController.changeState(-1);
		}
		if (!newTags.isEmpty()) {
			// New tags lock the total button for 2 s so the customer cannot pay while more tags
			// may still be arriving.
			handleTotalButtonDisabled();
		}
	}

	//endregion

	//region RQuioskController callbacks
	@Override
	public void onStateChanged(int newState) {
		runOnUiThread(() -> {
			// Every state first resets the shared pieces: loader hidden, toolbar redrawn for the
			// new state, total button text and row visibility restored, language dialog closed.
			layout.loadingScreen.hide();
			updateOptionsToolbar();
			layout.totalButton.setText("Total");
			layout.layoutTotalButtons.setVisibility(View.VISIBLE);
			if (languageSelectorDialog != null)
				languageSelectorDialog.dismiss();
			// Every state except the idle one hides the start screen and any open keyboard.
			if (newState != -1) {
				layout.startScreen.hide();
				hideNumericKeyboard();
			}
			switch (newState) {
				case -1:
					// Returning to idle clears initializingDocument and cancels the timeout, since
					// the start screen needs no inactivity handling.
					initializingDocument = false;
					messageDialog.hide();
					layout.startScreen.show(!saleController.getOutOfServiceReasons().isEmpty());
					layout.startScreen.bringToFront();
					layout.startScreen.setEnabled(true);
					cancelInactivityTimeout();
					break;
				case 100:
					layout.layoutFrames.showFrameDocument();
					// The total button is enabled here only through controlTotalButton, which
					// requires products and no assistance.
					controlTotalButton();
					layout.layoutTotalButtons.setVisibility(View.VISIBLE);
					break;
				case 101:
					layout.layoutFrames.showFrameMixMatch(saleController.getCurrentDocument().getDocumentPromotions(),
							saleController.getCurrentDocument().getHeader().getCurrency(), saleController.getCurrentDocument().getHeader().isTaxIncluded);
					// The button is forced on because onTotalClicked in state 101 goes straight to
					// continueTotalProcess.
					layout.totalButton.setEnabled(true);
					layout.layoutTotalButtons.setVisibility(View.VISIBLE);
					break;
				case 102:
					messageDialog.hide();
					Document document = saleController.getCurrentDocument();
					layout.layoutTotalButtons.setVisibility(View.INVISIBLE);
					// The payments frame receives the means loaded by the controller plus product
					// count, net amount and currency from the current document.
					layout.layoutFrames.showFramePayments(rQuioskController.getPaymentMeans(), document.getProductsCount(),
							document.getHeader().getNetAmount(), document.getHeader().getCurrency());
					break;
				case 104:
					layout.layoutTotalButtons.setVisibility(View.INVISIBLE);
					layout.layoutFrames.showFrameElectronicPayment();
					break;
				case 105:
					layout.layoutTotalButtons.setVisibility(View.INVISIBLE);
					layout.layoutFrames.showFramePrintTypes(configuration);
					break;
				case 108:
					// In this error state the total button, labelled Retry, goes through
					// onTotalClicked and the back button is enabled.
					layout.totalButton.setText(MsgCloud.getMessage("Retry"));
					layout.totalButton.setEnabled(true);
					layout.layoutTotalButtons.setVisibility(View.VISIBLE);
					layout.optionsToolbar.setBackButtonEnabled(true);
					layout.layoutFrames.showFramePaymentResult(FrameRQuioskPaymentResult.PaymentMode.PAYMENT_ERROR);
					break;
				case 109:
					layout.layoutTotalButtons.setVisibility(View.INVISIBLE);
					// Printing starts straight away; its result arrives through onPrintFinished or
					// onPrintError.
					processPrintTicket();
					break;
				case 110:
					layout.layoutTotalButtons.setVisibility(View.INVISIBLE);
					layout.layoutFrames.showFrameSendEmail();
					break;
				case 107:
					layout.layoutTotalButtons.setVisibility(View.INVISIBLE);
					layout.layoutFrames.showFramePaymentResult(FrameRQuioskPaymentResult.PaymentMode.PAYMENT_SUCCEED);
					break;
				case 106:
					// On the final frame the back button is disabled and the sale ends by itself
					// after the final frame delay.
					layout.optionsToolbar.setBackButtonEnabled(false);
					layout.layoutTotalButtons.setVisibility(View.INVISIBLE);
					layout.layoutFrames.showFrameFinal();
					startFinalFrameTimer();
					break;
			}
		});
	}

	@Override
	public void onPaymentMeansLoaded() {
		// The state change is requested before the loyalty card is given to the frame.
		rQuioskController.changeState(102, true);

		// The loyalty card is handed to the payments frame only when the loaded means include id
		// 1000001.
		boolean hasLoyaltyPaymentMean = rQuioskController.getPaymentMeans().stream()
				.anyMatch(c -> c.paymentMeanId == 1000001);

		if (hasLoyaltyPaymentMean) {
			runOnUiThread(() -> layout.layoutFrames.getFramePayments().setLoyaltyCard(saleController.getCurrentLoyaltyCard()));
		}
		// The back button is enabled only when the document has no earlier payment means.
		if (!saleController.hasPreviousPaymentMeans()) {
			layout.optionsToolbar.setBackButtonEnabled(true);
		}
	}

	@Override
	public void onRQuioskError(final String message) {
		runOnUiThread(() -> messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), message, Collections.emptyList(), true));
	}

	@Override
	public void onWaitForAssistanceMode(boolean showCancelButton) {
		runOnUiThread(() -> {
			// The final-frame timer is stopped so the sale is not ended while the customer waits;
			// button 1005 or a dismissal restarts it in state 106.
			stopFinalFrameTimer();
			List<MessageDialogButton> buttons = new ArrayList<>();
			if (showCancelButton) {
				buttons.add(new MessageDialogButton(1005,
						MsgCloud.getMessage("Cancel"),
						Color.LTGRAY,
						Color.BLACK,
						false));
			}
			// The dialog is cancelable only when the cancel button is offered, and the text is
			// also spoken when speech is available.
			messageDialog.show(getSupportFragmentManager(), "", MsgCloud.getMessage("WaitForAssistance2"), buttons, showCancelButton);
			if(TTSManager.isAvailable())
				TTSManager.speak(MsgCloud.getMessage("WaitForAssistance2") + ". "+ MsgCloud.getMessage("OnlyWillBeAFewSeconds"));

		});
	}

	@Override
	public void onRQuioskAssistance(Seller assistanceSeller, boolean isAdministrator) {
		String sellerName;
		if (assistanceSeller == null) {
			// Without a seller the assistant is logged as SuperUser.
			sellerName = "SuperUser";
		} else {
			sellerName = assistanceSeller.getName();
		}

		// On the idle screen an assistance code opens the configuration menu as that user, the
		// superuser for administrators; during a sale it enters assistance edit mode instead.
		if (layout.startScreen.getVisibility() == View.VISIBLE) {
			if (isAdministrator) {
				userLoader.loadSuperUser();
			} else if (assistanceSeller != null) {
				userLoader.loadCurrentUser(assistanceSeller.sellerId, assistanceSeller.getName(), assistanceSeller.sellerProfileId);
			}
			globalAuditManager.audit("R QUIOSK - CONFIGURATION MENU", "Seller :" + sellerName);
			showConfigurationScreen();
			return;
		}
		rQuioskController.enterAssistanceEditMode(sellerName);
	}

	@Override
	public void onAssistanceModeSet(boolean enterAssistanceMode) {
		runOnUiThread(() -> {
			// Either answer ends the waiting-for-assistance phase before the banner is changed.
			rQuioskController.setWaitingForAssistance(false);
			if (enterAssistanceMode) {
				System.out.println("HIOPOS -> RQUIOSK -> Enter assistance mode");
				// Entering assistance switches the texts to the shop language and stops the timer;
				// exiting restarts it. The total button is re-evaluated both ways because
				// controlTotalButton keeps it off during assistance.
				changeLanguage(configuration.getShop().languageId);
				layout.assistanceBanner.show(rQuioskController.getAssistanceInfo());
				controlTotalButton();
				cancelInactivityTimeout();
			} else {
				System.out.println("HIOPOS -> RQUIOSK -> EXIT assistance mode");
				layout.assistanceBanner.hide();
				layout.assistancePopup.hide();
				controlTotalButton();
				restartInactivityTimeout();
			}
			updateOptionsToolbar();
			messageDialog.hide();
		});
	}

	@Override
	public void onLanguagesLoaded() {
		// Each loaded language is turned into a LanguageItem for the start screen's list.
		runOnUiThread(() -> layout.startScreen.setLanguageList(rQuioskController.getLanguageList().stream()
				.map(LanguageItem::fromLanguage)
				.collect(Collectors.toList())));
	}

	@Override
	public void onOptionToolbarSelected(int buttonId) {
		restartInactivityTimeout();
		// Presses less than one second, by DateUtils, after a payment-mean press are dropped so
		// one tap does not also trigger the toolbar.
		if (paymentMeanClickDate != null) {
			if (DateUtils.getSecondsBetweenDates(paymentMeanClickDate, new Date()) < 1) {
				return;
			}
		}
		switch (buttonId) {
			// The back button tries, in order: cancel an electronic payment, cancel a Cashdro
			// operation, end a balance load or spend sale on frame 101, and finally cancel the
			// totalization. The first case that applies returns.
			case 100 -> {
				if (hasToCancelElectronicPayment()) {
					saleController.cancelElectronicPayment();
					return;
				}
				if (hasToCancelCashDroPayment() && saleController.cancelCashDroOpertation()) {
					layout.loadingScreen.show(String.format("%s...", MsgCloud.getMessage("Canceling")));
					return;
				}
				// Payment mode 0 is the normal sale set by processNewSale; any other mode on frame
				// 101 ends the sale instead of cancelling a totalization.
				if (saleController.getCurrentPaymentMode() != 0 && layout.layoutFrames.getCurrentFrameId() == 101) {
					endSale();
					return;
				}
				if (saleController.cancelTotalize(false)) {
					layout.loadingScreen.show(String.format("%s...", MsgCloud.getMessage("Canceling")));
				}
			}
			case 101 -> showLanguageSelectorDialog();
			case 102 -> rQuioskController.enterWaitForAssistanceMode(true);
			case 103 -> askForLoyalty();
			case 104 -> {
				// The loader stays until onCustomerRemoved hides it.
				layout.loadingScreen.show();
				saleController.removeCustomer();
			}
		}
	}

	private boolean hasToCancelElectronicPayment() {
		// True on frame 104 when a payment mean is selected and it is neither Cashdro (1000000)
		// nor 1000001, or on frame 103 regardless of the mean.
		boolean hasToCancel = layout.layoutFrames.isCurrentFrame(104)
				&& rQuioskController.getSelectedPaymentMean() != null
				&& rQuioskController.getSelectedPaymentMean().paymentMeanId != 1000000
				&& rQuioskController.getSelectedPaymentMean().paymentMeanId != 1000001;
		if (!hasToCancel) {
			hasToCancel = layout.layoutFrames.isCurrentFrame(103);
		}
		return hasToCancel;
	}

	private boolean hasToCancelCashDroPayment() {
		// True on frame 104 when the selected mean is Cashdro (1000000), or on frame 102
		// regardless of the mean.
		boolean hasToCancel = layout.layoutFrames.isCurrentFrame(104)
				&& rQuioskController.getSelectedPaymentMean().paymentMeanId == 1000000;
		if (!hasToCancel) {
			hasToCancel = layout.layoutFrames.isCurrentFrame(102);
		}
		return hasToCancel;
	}

	//endregion

	//region OnMessageDialogListener

	@Override
	public void onMessageDialogSelected(int optionId) {
		// Each id matches a button created by a dialog in this class, so a new button needs both
		// its id there and a case here.
		switch (optionId) {
			case 1004 -> rQuioskController.enterWaitForAssistanceMode(false);
			case 1005 -> {
				// Button 1005 closes the assistance wait; on the final frame the timer stopped by
				// onWaitForAssistanceMode is restarted first.
				if (rQuioskController.getCurrentState() == 106) {
					startFinalFrameTimer();
				}
				rQuioskController.exitWaitForAssistanceMode();
			}
			case 1006 -> saleController.afterFiscalPrinterFail(100);
			case 1007 -> saleController.sendCancelCashdroPayment();
			case 1008 -> saleController.retryOldCashdroOperation();
			case 1009 -> saleController.retryCashdroPrint();
			case 1010 -> saleController.cancelElectronicPayment();
			case 1011 -> saleController.startInternalElectronicPayment();
			case 1012, 1013 -> {
				// The pending automatic DCC choice is dropped, and 1012 picks the original
				// currency.
				autoDCCAcceptHandler.removeCallbacksAndMessages(null);
				saleController.selectDCC(optionId == 1012);
			}
			case 1014 -> {
				// The NoPrint answer puts the kiosk out of service with reason 101, using the
				// stored print error or, when that is empty, a default text in the shop language.
				String errorText = errorPrinting;
				if (errorText == null || errorText.isEmpty())
					errorText = MsgCloud.getMessage("ErrorPrintingTicket", configuration.getShop().languageId);
				saleController.addOutOfServiceReason(101, errorText);
			}
			case 1015 -> processPrintTicket();
			// Cancelling the print retry returns to the print-type state.
			case 1016 -> rQuioskController.changeState(105);
			case 1017 -> layout.layoutFrames.getFrameRQuioskSendEmail().focusEmail();
			case 1018 ->
					sendTicketByEmail(saleController.getEmailToSendDocument());
			case 1019 -> {
				// Cancelling an email retry clears the typed address before returning to the
				// print-type choice.
				layout.layoutFrames.getFrameRQuioskSendEmail().clearEmail();
				rQuioskController.changeState(105);
			}
			case 1001 -> showLoyaltyInputDialog();
			// Button 1000 leaves loyalty waiting without reading a card.
			case 1000 -> rQuioskController.setWaitingForLoyalty(false);
			case 1022 -> {
				globalAuditManager.audit("KIOSK - LOYALTY CARD SELECTED", "Click on Loyalty Card payment mean", saleController.getCurrentDocument());
				layout.loadingScreen.show();
				saleController.startPaymentWithLoyaltyCard();
			}
			case 1023 -> rQuioskController.setLineToDelete(null);
			case 1024 -> {
				// The line comes from processDeleteLineAction, which stored it before showing the
				// confirmation.
				if (rQuioskController.getLineToDelete() != null) {
					confirmDeleteLine(rQuioskController.getLineToDelete());
				}
			}
			case 1025 -> askForLoyalty();
			case 1026 -> {
				// The customer declined identification, so the question is not repeated for this
				// sale and the totalization starts at once.
				hasDeclinedLogin = true;
				startTotalProcess();
			}
			case 1027 -> {
				layout.loadingScreen.show(MsgCloud.getMessage("StartingRefund"));
				saleController.executeRefundWithLoyaltyCard();
			}
		}
	}

	@Override
	public void onMessageDialogDismiss() {
		// Any dismissal while waiting for assistance ends the wait, and in the final state the
		// final-frame timer is restarted as well.
		if (rQuioskController.getCurrentState() == 106 && rQuioskController.isWaitingForAssistance()) {
			startFinalFrameTimer();
		}
		if (rQuioskController.isWaitingForAssistance()) {
			rQuioskController.exitWaitForAssistanceMode();
		}
	}
	//endregion

	//region StartScreen callbacks

	@Override
	public void onStartScreenClick() {
		// Taps are ignored while a sale is being created or while any out-of-service reason is
		// set.
		if (initializingDocument || !saleController.getOutOfServiceReasons().isEmpty())
			return;

		layout.loadingScreen.show();
		// The start screen stays disabled until the idle state enables it again, so repeated taps
		// cannot request a second sale.
		layout.startScreen.setEnabled(false);
		processNewSale();
	}

	@Override
	public void onStartScreenConfiguration() {
		// The configuration entry asks for a password, handled in onKeyboardPopupResult.
		showKeyboard(KeyboardPopupType.PASSWORD);
	}

	private void showLanguageSelectorDialog() {
		// A dialog still added to the fragment manager is dismissed and replaced by a new instance
		// before being shown.
		if (languageSelectorDialog != null && languageSelectorDialog.isAdded()) {
			languageSelectorDialog.dismiss();
			languageSelectorDialog = null;
		}
		if (languageSelectorDialog == null) {
			languageSelectorDialog = new LanguageSelectorDialog();
		}
		languageSelectorDialog.setLanguages(rQuioskController.getLanguageList());
		languageSelectorDialog.setContext(this);
		languageSelectorDialog.refreshLanguage();
		languageSelectorDialog.show(getSupportFragmentManager(), "LanguagesDialog");
	}

	@Override
	public void onLanguageSelected(int languageId) {
		changeLanguage(languageId);
	}

	public void changeLanguage(int languageId) {
		// The speech language, the message texts with their fallback language and every visible
		// label are switched together.
		if(TTSManager.isAvailable())
			TTSManager.setLanguage(LanguageUtils.getIsoCodeForVoiceAssistance(languageId));
		MsgCloud.initializeFromFile(languageId, Language.getCallBackLanguageId(languageId));
		if (languageSelectorDialog != null) {
			languageSelectorDialog.refreshLanguage();
		}
		runOnUiThread(() -> {
			layout.optionsToolbar.refreshLanguage();
			layout.layoutFrames.refreshLanguage();
			layout.totalButton.setText(MsgCloud.getMessage("Pay"));
			layout.labelTotal.setText(String.format("%s:", MsgCloud.getMessage("Total")));
			if (keyboardPopup != null) {
				keyboardPopup.resetPopupType();
			}
		});
	}
	//endregion

	@Override
	public void onSoftKeyClicked(String keycode) {
		// Keys are used only while the popup is visible, and each one delays the 10 s auto-hide.
		if (keyboardPopup != null && keyboardPopup.isVisible()) {
			resetAdminKeyboardTimeout();
			keyboardPopup.handleSoftKey(keycode);
		}
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondaryResult, boolean isApiClosing) {
		// Any result cancels the pending auto-hide.
		adminKeyboardHandler.removeCallbacksAndMessages(null);
		if (resultType == KeyboardPopupResultType.CANCELED) {
			hideNumericKeyboard();
			return;
		}
		if (keyboardPopupType == KeyboardPopupType.PASSWORD) {
			boolean result2 = true;

			String password = result.stringValue;
			// An empty entry is accepted as superuser only when no seller has a password and the
			// configured kiosk password equals it; otherwise it fails.
			if (password == null || password.isEmpty()) {
				if (!sellerAuthentication.existsSellerWithPassword() &&
						configuration.getShopConfiguration().getConfigurationPasswordSQ().equals(password)) {
					userLoader.loadSuperUser();
				}
				else
					result2 = false;
			} else {
				// A non-empty entry first matches a seller password and logs in that seller, then
				// falls back to the configured kiosk password for the superuser.
				Seller seller = sellerAuthentication.getSellerbyPassword(password);
				if (seller != null) {
					userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);
				} else {
					if (password.equals(configuration.getShopConfiguration().getConfigurationPasswordSQ())) {
						userLoader.loadSuperUser();
					}
					else
						result2 = false;
				}
			}
			// Success opens the configuration popup, failure shows the password keyboard again;
			// other popup types get no handling here.
			if (result2) {
				showConfigurationScreen();
			} else {
				showKeyboard(KeyboardPopupType.PASSWORD);
			}
		}
	}

	private void resetAdminKeyboardTimeout() {
		adminKeyboardHandler.removeCallbacksAndMessages(null);
		// Hides both the keyboard and its popup after 10 s without a key.
		adminKeyboardHandler.postDelayed(this::hideNumericKeyboard, 10000);
	}

	private void hideNumericKeyboard() {
		if (keyboard != null) {
			keyboard.hide();
		}
		if (keyboardPopup != null) {
			keyboardPopup.hide();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key-down is consumed and fed to the helper as its Unicode character, 0 for keys
		// without one, so hardware keys never reach focused views; only other actions go to the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			keyboardHelper.addChar((char) event.getUnicodeChar());
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void OnKeyboardReaded(byte[] data, String s) {
		restartInactivityTimeout();
		// A null read is ignored, but it still counts as activity.
		if (s == null) {
			return;
		}
		hideNumericKeyboard();
		if (languageSelectorDialog != null) {
			languageSelectorDialog.dismiss();
		}
		// A pending QR request takes the string, which then also goes through the checks below.
		if (isReadingAlipayQR) {
			isReadingAlipayQR = false;
			saleController.setAlipayQR(s);
		}

		// While out of service, input is only checked as an assistance code and is logged as
		// discarded.
		if (!saleController.getOutOfServiceReasons().isEmpty()) {
			globalAuditManager.audit("R QUIOSK - BARCODE DISCARDED", "Input not accepted when out of service mode: " + s);
			rQuioskController.checkAssistanceBarCode(s);
			return;
		}

		// Any scan ends assistance edit mode before it is handled.
		if (rQuioskController.isInAssistanceMode()) {
			rQuioskController.exitAssistanceEditMode();
		}

		if (rQuioskController.getCurrentState() != -1) {
			// During a sale, strings starting with ICG start the delivery note process when
			// recoverExternalDeliveryNote is enabled; anything else is treated as a barcode.
			if (configuration.getShopConfiguration().recoverExternalDeliveryNote && s.startsWith("ICG")) {
				globalAuditManager.audit("ICG DELIVERY NOTE", s, saleController.getCurrentDocument());
				ICGDeliveryNoteProcess.INSTANCE.execute(this, saleController, s);
			} else {
				rQuioskController.handleBarCode(s);
			}
		} else {
			// At idle, a string that is not an assistance code is kept and a sale is started;
			// onSaleStarted replays it as the sale's first barcode.
			if (!rQuioskController.checkAssistanceBarCode(s)) {
				rQuioskController.setInactivityBarcodeScanned(s);
				processNewSale();
			}
		}
	}

	//region Keyboard input
	private void showKeyBoardInput(final int requestCode) {
		Intent intent = new Intent(this, TextInputDialogActivity.class);
		intent.putExtra("title", MsgCloud.getMessage("KeyboardInput"));
		intent.putExtra("emptyInputToast", MsgCloud.getMessage("KeyboardInput"));

		startActivityForResult(intent, result -> {
            // Only request code 1, used by the assistance option, feeds the typed text into
            // OnKeyboardReaded as if it had been scanned; a cancel just restarts the timer.
            if (requestCode != 1) {
                return;
            }
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                OnKeyboardReaded(null, result.getData().getStringExtra("value"));
            } else {
                restartInactivityTimeout();
            }
        });
	}
	//endregion

	//region New sale
	private void processNewSale() {
		// Set before posting to the UI thread so a tap or RFID batch arriving in between is
		// already rejected.
		initializingDocument = true;
		runOnUiThread(() -> {
			cancelInactivityTimeout();
			hideNumericKeyboard();
			//clean customer
			layout.optionsToolbar.removeCustomer();
			layout.optionsToolbar.setEnableAllButtons(true);
			// Mode 0 marks a normal sale, as opposed to the loyalty balance modes set by
			// showLoyaltyTransaction.
			saleController.setCurrentPaymentMode(0);
			saleController.newSale();
		});
	}

	private void endSale() {
		cancelInactivityTimeout();
		messageDialog.hide();
		if (languageSelectorDialog != null) {
			languageSelectorDialog.dismiss();
		}
		// Returns to idle and resets every per-sale flag, the RFID state, the document and the
		// loyalty card, so the next customer starts clean.
		rQuioskController.changeState(-1);
		rQuioskController.clearRFID();
		initializingDocument = false;
		hasStartedTotalizeProcess = false;
		hasDeclinedLogin = false;
		if (saleController.getCurrentDocument() != null) {
			saleController.clearDocument();
		}
		saleController.deleteCurrentLoyaltyCard();
	}

	//endregion

	//sale callbacks

	@Override
	public void onSaleStarted() {
		initializingDocument = false;
		runOnUiThread(() -> {
			// The inherited timeout flag is reset so onSaleRefresh does not end the new sale
			// straight away.
			isTimeout = false;
			rQuioskController.clearRFID();
			saleController.getSaleEditor().clearDocumentCopy();
			// A barcode scanned on the idle screen is processed now as the first item.
			if (!rQuioskController.getInactivityBarcodeScanned().isEmpty()) {
				rQuioskController.handleBarCode(rQuioskController.getInactivityBarcodeScanned());
			}
			onSaleRefresh();
		});
	}

	@Override
	public void onSaleRefresh() {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageDialog.hide();
			layout.loadingScreen.hide();
			// When a refresh arrives after a timeout, the sale is ended instead of showing the
			// document.
			if (isTimeout) {
				endSale();
				return;
			}

			rQuioskController.changeState(100, true);
			updateLabels();
			restartInactivityTimeout();
		});
	}

	@Override
	public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {
		runOnUiThread(() -> {
			if (line != null) {
				// Added lines are appended to the frame; modified lines only refresh their image,
				// found by the line id as a string; null lines are ignored.
				if (changeType == DocumentChangeType.LINE_ADDED) {
					layout.layoutFrames.getFrameRQuioskDocument().addLine(line);
				} else if (changeType == DocumentChangeType.LINE_MODIFIED) {
					layout.layoutFrames.getFrameRQuioskDocument().setLineImage(line.image, line.lineId.toString());
				}
				updateLabels();
			}
		});
	}

	@Override
	public void onLinesChanged(DocumentChangeType changeType, List<DocumentLine> lines) {
		// Each line is sent through onLineChanged, so every line gets its own UI-thread post.
		lines.stream().forEach(l -> onLineChanged(changeType, l));
	}
	//endregion

	//region Cashdro callbacks

	@Override
	public void onCashdroConnectionLost(String message) {
		runOnUiThread(() -> {
			layout.loadingScreen.hide();
			// A lost Cashdro connection goes to the payment error state with the message as
			// subtitle.
			layout.layoutFrames.getFramePaymentResult().setSubtitle(message);
			rQuioskController.changeState(108);
		});
	}

	@Override
	public void onCashdroBusy() {
		runOnUiThread(() -> {
			layout.loadingScreen.hide();
			// No dialog is stacked on one that is already visible; otherwise Cancel (1007) cancels
			// the Cashdro payment and Help (1004) asks for assistance.
			if (!messageDialog.isVisible()) {
				List<MessageDialogButton> buttons = new ArrayList<>();
				buttons.add(
						new MessageDialogButton(1007,
								MsgCloud.getMessage("Cancel"),
								Color.LTGRAY,
								Color.BLACK,
								false));
				buttons.add(
						new MessageDialogButton(1004,
								MsgCloud.getMessage("Help"),
								ShopTheme.getTheme().getPrimary(),
								ShopTheme.getTheme().getOnPrimary()));
				messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"),
						String.format("%s%n%n%s", MsgCloud.getMessage("OperationNotEnqueued"), MsgCloud.getMessage("OnQueue") + " ..."), buttons, false);
			}
		});
	}

	@Override
	public void onCashdroPaymentState(ECashdroOperationState operationState, BigDecimal totalIn, BigDecimal pending, BigDecimal chargePending, ECashdroDeviceState deviceState, ECashdroDeviceState lastDeviceState, boolean timeout) {
		// Finalized operations are skipped here; they end through onCashdroPaymentOk or
		// onCashdroPaymentCancel.
		if (operationState == ECashdroOperationState.FINALIZED)
			return;

		runOnUiThread(() -> {
			layout.loadingScreen.hide();
			layout.layoutFrames.showFrameCashdro(configuration.getDefaultCurrency(), totalIn);
			layout.layoutTotalButtons.setVisibility(View.INVISIBLE);
			// Back is allowed only while the device is last reported as accepting or paying.
			layout.optionsToolbar.setBackButtonEnabled(
					lastDeviceState == ECashdroDeviceState.ACCEPTING || lastDeviceState == ECashdroDeviceState.PAYING);
			layout.layoutFrames.getFrameCashdro().updateValues(totalIn, pending, chargePending);
			// A timeout reported by the device counts as activity.
			if (timeout) {
				restartInactivityTimeout();
			}
		});
	}

	@Override
	public void onCashdroPaymentOk() {
		// Only the loader is shown here; the sale continues through the sale controller's later
		// callbacks.
		runOnUiThread(layout.loadingScreen::show);
	}

	@Override
	public void onCashdroPaymentCancel() {
		Log.d("CASHDRO", "onCashdroCancel: ");
		// Without a timeout the customer returns to the payment choice; after one, the
		// totalization is cancelled.
		if (!isTimeout)
			onPaymentMeansLoaded();
		else
			saleController.cancelTotalize(true);
	}

	@Override
	public void onPrintCashdroError(String errorMessage) {
		runOnUiThread(() -> {
			List<MessageDialogButton> buttons = new ArrayList<>();
			// Retry (1009) repeats the Cashdro print, Help (1004) asks for assistance.
			buttons.add(new MessageDialogButton(1009,
					MsgCloud.getMessage("Retry"),
					Color.LTGRAY,
					Color.BLACK,
					false));
			buttons.add(new MessageDialogButton(1004,
					MsgCloud.getMessage("Help"),
					ShopTheme.getTheme().getPrimary(),
					ShopTheme.getTheme().getOnPrimary()));
			messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("CashDroCannotReturnAmount"),
					errorMessage, buttons, false);
		});
	}

	//endregion

	//region Email callbacks
	@Override
	public void onMailNotValid(String mail) {
		runOnUiThread(() -> {
			layout.loadingScreen.hide();
			String message = MsgCloud.getMessage("AdressNotValid") + "\n" + mail;
			List<MessageDialogButton> buttons = new ArrayList<>();
			// Accept (1017) puts the focus back on the email field so the address can be
			// corrected.
			buttons.add(new MessageDialogButton(1017,
					MsgCloud.getMessage("Accept"),
					ShopTheme.getTheme().getPrimary(),
					ShopTheme.getTheme().getOnPrimary()));
			messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), message, buttons, false);
		});
	}

	@Override
	public void onEmailSent(String email) {
		// The confirmation stays visible for 2 s before the final frame; the handler posts to the
		// main looper, so no UI-thread switch is needed.
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			layout.layoutFrames.getFrameRQuioskSendEmail().clearEmail();
			layout.loadingScreen.hide();
			rQuioskController.changeState(106);
		}, TimeUnit.SECONDS.toMillis(2));
	}

	@Override
	public void onEmailSendFailed(String emailTo) {
		runOnUiThread(() -> {
			layout.loadingScreen.hide();
			List<MessageDialogButton> buttons = new ArrayList<>();
			// Cancel (1019) drops the email and returns to the print choice, Retry (1018) resends
			// to the address the sale controller kept.
			buttons.add(new MessageDialogButton(1019,
					MsgCloud.getMessage("Cancel"),
					Color.LTGRAY,
					Color.BLACK,
					false));
			buttons.add(new MessageDialogButton(1018,
					MsgCloud.getMessage("Retry"),
					ShopTheme.getTheme().getPrimary(),
					ShopTheme.getTheme().getOnPrimary()));
			messageDialog.show(getSupportFragmentManager(),
					MsgCloud.getMessage("Warning"),
					String.format("%s%n%s", MsgCloud.getMessage("ErrorSendingEmail"), MsgCloud.getMessage("AskToTrySendAgain")), buttons, false);
		});
	}

	//endregion Email callbacks
	//region Print callbacks

	@Override
	public void onPrintFinished() {
		// The final frame follows 2 s after printing ends.
		new Handler(Looper.getMainLooper()).postDelayed(() -> rQuioskController.changeState(106),
				TimeUnit.SECONDS.toMillis(2));
	}

	@Override
	public void onPrintError(String error) {
		runOnUiThread(() -> {
			// Stored for the NoPrint answer, which turns it into the out-of-service reason.
			errorPrinting = error;
			globalAuditManager.audit("R-QUIOSK - ERROR PRINTING", error);
			List<MessageDialogButton> buttons = new ArrayList<>();
			// Cancel (1016) returns to the print choice, NoPrint (1014) puts the kiosk out of
			// service and Retry (1015) prints again.
			buttons.add(new MessageDialogButton(1016,
					MsgCloud.getMessage("Cancel"),
					Color.LTGRAY,
					Color.BLACK,
					false));
			buttons.add(new MessageDialogButton(1014,
					MsgCloud.getMessage("NoPrint"),
					Color.LTGRAY,
					Color.BLACK,
					false));
			buttons.add(new MessageDialogButton(1015,
					MsgCloud.getMessage("Retry"),
					ShopTheme.getTheme().getPrimary(),
					ShopTheme.getTheme().getOnPrimary()));
			messageDialog.show(getSupportFragmentManager(),
					MsgCloud.getMessage("Warning"),
					MsgCloud.getMessage("ErrorPrintintTicketTryAgain"), buttons, false);
		});
	}
	//endregion

	//region Assistance banner
	@Override
	public void onAssistanceBannerButtonPressed(int buttonId) {
		// 600 leaves edit mode, 601 toggles the options popup, 3 deletes the line waiting for
		// approval and 4 discards it; both 3 and 4 leave edit mode.
		switch (buttonId) {
			case 600:
				rQuioskController.exitAssistanceEditMode();
				break;
			case 601:
				// During payment, state 102, the keyboard input option is left out.
				showAssistanceOptions(rQuioskController.getCurrentState() == 102);
				break;
			case 3:
				if (rQuioskController.getLineToDelete() != null) {
					confirmDeleteLine(rQuioskController.getLineToDelete());
					rQuioskController.setLineToDelete(null);
					rQuioskController.exitAssistanceEditMode();
				}
				break;
			case 4:
				rQuioskController.setLineToDelete(null);
				rQuioskController.exitAssistanceEditMode();
				break;
		}
	}

	private void showAssistanceOptions(boolean isPayment) {
		messageDialog.hide();
		// Options are rebuilt on each call; a second call while visible hides the popup instead.
		layout.assistancePopup.clearOptions();
		layout.assistancePopup.setTitle(MsgCloud.getMessage("Options").toUpperCase());

		if (!isPayment)
			layout.assistancePopup.addOption(1, MsgCloud.getMessage("KeyboardInput"), null);

		layout.assistancePopup.addOption(2, MsgCloud.getMessage("CancelSale"), null);

		if (!layout.assistancePopup.isVisible()) {
			layout.assistancePopup.show();
			layout.assistancePopup.bringToFront();
		} else
			layout.assistancePopup.hide();
	}

	@Override
	public void onAssistanceOptionSelected(Object view, int optionId, String optionTitle, Object data) {
		layout.assistancePopup.hide();

		switch (optionId) {
			case 1 -> showKeyBoardInput(1);
			case 2 -> {
				// Cancelling from assistance leaves edit mode, forces the idle state and clears
				// the sale.
				rQuioskController.exitAssistanceEditMode();
				rQuioskController.changeState(-1, true);
				cancelInactivityTimeout();
				endSale();
			}
		}
	}
	//endregion

	//region RQuioskConfigurationPopup callbacks
	@Override
	public void onConfigurationItemClicked(int id) {
		// Most admin screens either run a synchronization on return or force the idle state, so
		// the kiosk reloads changed settings before the next customer.
		switch (id) {
			case 14 ->
					startActivityForResult(new Intent(this, KioskConfigurationActivity.class),
							result -> showSynchronization());
			case 17 -> {
				Intent intent = new Intent(this, HardwareConfigActivity.class);
				intent.putExtra("isConfiguration", false);
				intent.putExtra("isSetupActivity", false);
				startActivityForResult(intent, result ->
						rQuioskController.changeState(-1, true));
			}
			// Returning from the general configuration always closes the app.
			case 99 -> startActivityForResult(new Intent(this, ConfigurationActivity.class),
					result -> closeApp());
			case 32 -> {
				// The start-screen video is released before the shop and POS lists open.
				layout.startScreen.releaseVideo();
				Intent intent = new Intent(this, ShopListActivity.class);
				intent.putExtra("isConfiguration", true);
				startActivityForResult(intent, result -> showSynchronization());
			}
			case 10 -> {
				layout.startScreen.releaseVideo();
				startActivityForResult(new Intent(this, PosListActivity.class), result -> showSynchronization());
			}
			case 22 ->
					startActivityForResult(new Intent(this, ExternalModulesConfigActivity.class),
							result -> {
								// After external module setup, the fiscal printer connection is
								// checked again with action 205 when one exists.
								if (saleController.getFiscalPrinter() != null) {
									saleController.currentAction = 205;
									saleController.checkFiscalPrinterConnection();
								}
								rQuioskController.changeState(-1, true);
							});
			case 15 -> {
				Intent intent = new Intent(this, CashCountZActivity.class);
				intent.putExtra("isKiosk", true);
				startActivityForResult(intent, result -> showSynchronization());
			}
			case 11 -> startActivityForResult(new Intent(this, SaleListActivity.class),
					result -> rQuioskController.changeState(-1, true));
			case 16 -> {
				Intent intent = new Intent(this, CashdroManagerActivity.class);
				// The first configured Cashdro device is passed, so at least one must exist for
				// this item.
				intent.putExtra("deviceId", configuration.getCashdroConfiguration().getList().get(0).deviceId);
				intent.putExtra("importOperations", false);
				startActivityForResult(intent, result -> rQuioskController.changeState(-1, true));
			}
			case 18 -> {
				Intent intent = new Intent(this, SynchronizationActivity.class);
				intent.putExtra("autoClose", true);
				startActivityForResult(intent, result -> {
					// The reader IP is read after synchronization so a changed value takes effect.
					String rfidReaderIp = configuration.getPosConfiguration().rfidReaderIp;
					rQuioskController.restartRfidManager(rfidReaderIp);
				});
			}
			case 19 -> {
				// The item toggles out-of-service: with no reason it adds reason 102; otherwise
				// reasons are cleared only when no document is pending fiscalization or the kiosk
				// works with FrontRest or MultiFrontRest.
				if (saleController.getOutOfServiceReasons().isEmpty()) {
					saleController.addOutOfServiceReason(102);
				} else {
					if (!saleController.isTherePendingDocumentToFiscalize() || (configuration.usesKioskToMultiFrontRest() || configuration.usesKioskToFrontRest()))
						saleController.clearOutOfServiceReasons();
				}
			}
			case 20 -> {
				Intent intent = new Intent(this, UnavailableProductsActivity.class);
				startActivityForResult(intent, result -> showSynchronization());
			}
			// Print job management is opened without a result callback.
			case 26 -> {
				Intent intent = new Intent(this, PrintJobsManagementActivity.class);
				startActivity(intent);
			}
			case 21 -> {
				Intent intent = new Intent(this, CashTransactionListActivity.class);
				startActivityForResult(intent, result -> rQuioskController.changeState(-1, true));
			}
			case 13 -> closeApp();
		}
	}
	//endregion

	//region Loyalty
	@Override
	public void loadLoyaltyCard(String filter) {
		runOnUiThread(() -> {
			messageDialog.hide();

			// An existing loader is kept so its text is not replaced.
			if (!layout.loadingScreen.isShowing())
				layout.loadingScreen.show(MsgCloud.getMessage("LoadingLoyaltyCard"));

			cancelInactivityTimeout();
			// Lookups count as manual while on the document frame, state 100, or while waiting for
			// assistance; the timer is paused during the lookup.
			boolean isManual = rQuioskController.getCurrentState() == 100 || rQuioskController.isWaitingForAssistance();
			saleController.loadLoyaltyCard(filter, isManual);
		});
	}

	@Override
	public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard, boolean applyCustomer) {
		rQuioskController.setWaitingForLoyalty(false);

		// Without a card, a typed identifier is tried as a customer filter; with no identifier the
		// customer is sent to assistance.
		if (loyaltyCard == null) {
			if (customerIdentifier == null) {
				runOnUiThread(() -> layout.loadingScreen.hide());
				rQuioskController.enterWaitForAssistanceMode(true);
			} else
				saleController.loadCustomerByFilter(customerIdentifier);
		} else {
			// Expired cards are rejected with a message; any other card is applied and comes back
			// through onLoyaltyCardApplied.
			if (loyaltyCard.isExpired())
				onRQuioskError(MsgCloud.getMessage("ExpiredCard"));
			else
				saleController.applyLoyaltyCard(loyaltyCard);
		}
	}

	@Override
	public void onLoyaltyCardApplied(LoyaltyCard loyaltyCard) {
		runOnUiThread(() -> {
			rQuioskController.setWaitingForLoyalty(false);
			// A card read on the idle screen is also held as the pending barcode; clearing it
			// keeps the card from being replayed as a product.
			if (loyaltyCard != null && loyaltyCard.getAlias().equals(rQuioskController.getInactivityBarcodeScanned()))
				rQuioskController.setInactivityBarcodeScanned("");

			// A card with no customer, or any card when an external loyalty module is active, only
			// refreshes the customer info; a null card stops there.
			if (loyaltyCard == null || loyaltyCard.getCustomerId() <= 0 || saleController.hasExternalLoyaltyModule()) {
				layout.loadingScreen.hide();
				setLoyaltyInfo();
				if (loyaltyCard == null)
					return;
			} else {
				customerIdentifier = null;
				layout.loadingScreen.hide();
				messageDialog.hide();
				setLoyaltyInfo();
			}

			// A pending idle barcode is replayed, otherwise the balance dialog may be shown; the
			// timer cancelled in loadLoyaltyCard is restarted.
			if (!rQuioskController.getInactivityBarcodeScanned().isEmpty()) {
				rQuioskController.handleBarCode(rQuioskController.getInactivityBarcodeScanned());
			}else
				showLoyaltyCardBalanceDialog();
			restartInactivityTimeout();
		});
	}

	@Override
	public void onLoyaltyCardBalanceIncreased(LoyaltyCard loyaltyCard, BigDecimal amount) {
		runOnUiThread(() -> {
			globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASED", " amount: " + DecimalUtils.getAmountAsString(amount, 2, true));
			restartInactivityTimeout();

			layout.loadingScreen.hide();
			// Mode 1, a pure balance load set by showLoyaltyTransaction, goes to the final frame;
			// otherwise the document's payments are cleared and the payments frame redrawn with
			// the new balance.
			if (saleController.getCurrentPaymentMode() == 1) {
				rQuioskController.changeState(106);
			} else {
				saleController.getCurrentDocument().getPaymentMeans().clearAll();
				layout.layoutFrames.getFramePayments().setLoyaltyDocumentPaymentMean(null);
				layout.layoutFrames.getFramePayments().setLoyaltyCard(loyaltyCard);
				layout.optionsToolbar.setBackButtonEnabled(true);
				layout.layoutFrames.getFramePayments().updateLoyaltyPayment(saleController.getCurrentDocument());
			}
		});
	}

	@Override
	public void onLoyaltyCardSpendBalanceOK(LoyaltyCard loyaltyCard, BigDecimal spentBalance) {
		runOnUiThread(() -> {
			restartInactivityTimeout();
			layout.loadingScreen.hide();

			// Mode 2, a pure balance spend, goes to the final frame.
			if (saleController.getCurrentPaymentMode() == 2) {
				rQuioskController.changeState(106);
				return;
			}

			// Spending the full net amount finalizes the payment; a negative amount is treated as
			// a balance increase of its absolute value, so -5.00 becomes an increase of 5.00.
			if (spentBalance.compareTo(saleController.getCurrentDocument().getHeader().getNetAmount()) == 0) {
				saleController.finalizePaymentWithLoyaltyCard();
				return;
			} else if (spentBalance.compareTo(BigDecimal.ZERO) < 0) {
				onLoyaltyCardBalanceIncreased(loyaltyCard, spentBalance.negate());
			} else {
				// A partial spend keeps the customer on the payments frame with back disabled, and
				// records the loyalty payment mean when the first document payment has id 1000001
				// or 1000003.
				layout.optionsToolbar.setBackButtonEnabled(false);
				layout.layoutFrames.getFramePayments().setLoyaltyCard(loyaltyCard);
				if (!saleController.getCurrentDocument().getPaymentMeans().isEmpty() && (saleController.getCurrentDocument().getPaymentMeans().get(0).paymentMeanId == 1000001 ||
						saleController.getCurrentDocument().getPaymentMeans().get(0).paymentMeanId == 1000003)) {
					layout.layoutFrames.getFramePayments().setLoyaltyDocumentPaymentMean(saleController.getCurrentDocument().getPaymentMeans().get(0));
				}
			}
			layout.layoutFrames.getFramePayments().updateLoyaltyPayment(saleController.getCurrentDocument());
		});
	}

	@Override
	public void onLoyaltyServiceConnectionCheckedOK(int action) {
		int transactionType = -1;
		// Action 212 becomes transaction type 1, a balance load, and 213 type 2, a balance spend;
		// other actions do nothing.
		if (action == 212) {
			globalAuditManager.audit("LOYALTY - CARD BALANCE CHECK CONNECTION", "Loyalty service connection OK. Proceeding to add balance.");
			transactionType = 1;
		} else if (action == 213) {
			globalAuditManager.audit("LOYALTY - SPEND BALANCE CHECK CONNECTION", "Loyalty service connection OK. Proceeding to spend balance.");
			transactionType = 2;
		}
		if (transactionType != -1) {
			saleController.startCashTransaction(saleController.getCurrentLoyaltyCard(), transactionType);
			showLoyaltyTransaction(transactionType);
		}
	}

	private void showLoyaltyTransaction(int transactionType) {
		runOnUiThread(() -> {
			layout.loadingScreen.hide();
			// Runs only with a card whose amount to add is zero or more; it sets the payment mode
			// and loads means for that transaction with no loyalty balance offered.
			if (saleController.getCurrentLoyaltyCard() != null && saleController.getCurrentLoyaltyCard().getAmountToAddToBalance().compareTo(BigDecimal.ZERO) >= 0) {
				saleController.setCurrentPaymentMode(transactionType);
				rQuioskController.loadPaymentMeans(false, transactionType);
				layout.optionsToolbar.setBackButtonEnabled(false);
			}
		});
	}

	@Override
	public void onLoyaltyCardLoadError(String error) {
		// The customer returns to the document frame before the error is shown.
		rQuioskController.changeState(100, true);
		rQuioskController.setWaitingForLoyalty(false);
		onRQuioskError("Load loyalty error: " + error);
	}

	@Override
	public void onLoyaltyCardNotAllProductsOnPriceList() {
		runOnUiThread(() -> {
			List<MessageDialogButton> buttons = new ArrayList<>();
			// Cancel (1020) and Continue (1021) answer whether products outside the price list may
			// be removed.
			buttons.add(new MessageDialogButton(1020,
					MsgCloud.getMessage("Cancel"),
					Color.LTGRAY,
					Color.BLACK,
					false));
			buttons.add(new MessageDialogButton(1021,
					MsgCloud.getMessage("Continue"),
					ShopTheme.getTheme().getPrimary(),
					ShopTheme.getTheme().getOnPrimary()));
			messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"),
					MsgCloud.getMessage("ProductsNotInPriceListWillBeDeleted"), buttons, false);
		});
	}

	@Override
	public void onLoyaltyCardBalanceIncreaseFailed(String error) {
		runOnUiThread(() -> {
			layout.loadingScreen.hide();
			globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASE FAILED", error);
			// A failed pure balance load or spend ends the sale before the error is shown.
			if (saleController.getCurrentPaymentMode() == 1 || saleController.getCurrentPaymentMode() == 2)
				endSale();
			messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), error, Collections.emptyList(), true);
		});
	}

	@Override
	public void onLoyaltyCardSpendBalanceFailed(String error) {
		runOnUiThread(() -> {
			layout.loadingScreen.hide();
			messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), error, Collections.emptyList(), true);
		});
	}

	@Override
	public void onLoyaltyServiceConnectionFailed(int action, String error) {
		rQuioskController.setWaitingForLoyalty(false);

		// Failing before a load also drops the card; failing before a spend keeps it.
		if (action == 212) {
			globalAuditManager.audit("LOYALTY - CARD BALANCE CHECK CONNECTION",
					"Loyalty service connection FAILED: " + error + ". Load balance aborted. ");
			saleController.deleteCurrentLoyaltyCard();
			onError(error);
		} else if (action == 213) {
			globalAuditManager.audit("LOYALTY - SPEND BALANCE CHECK CONNECTION",
					"Loyalty service connection FAILED: " + error + ". Spend balance aborted. ");
			onError(error);
		}
	}

	private void showLoyaltyInputDialog() {
		Intent intent = new Intent(this, TextInputDialogActivity.class);
		intent.putExtra("title", MsgCloud.getMessage("EnterCustomerFilter"));
		intent.putExtra("emptyInputToast", MsgCloud.getMessage("EnterCustomerFilter"));

		startActivityForResult(intent, result -> {
            // A cancelled or empty dialog stops waiting for loyalty.
            if (result == null || result.getResultCode() != RESULT_OK || result.getData() == null) {
                rQuioskController.setWaitingForLoyalty(false);
                return;
            }

            customerIdentifier = result.getData().getStringExtra("value");

            if (customerIdentifier == null)
                return;

            layout.loadingScreen.show(String.format("%s...", MsgCloud.getMessage("LoadingCustomer")));

            // The typed text is handled like a scanned code while loyalty waiting is on; if no
            // card matches, onLoyaltyCardLoaded tries it as a customer filter.
            rQuioskController.setWaitingForLoyalty(true);

            rQuioskController.handleBarCode(customerIdentifier);
        });
	}

	private void showLoyaltyCardBalanceDialog() {
		// The dialog is offered only when a card is linked and the document is still empty.
		if (saleController.getCurrentLoyaltyCard() == null || !saleController.getCurrentDocument().isEmpty())
			return;

		if (loyaltyBalanceDialog != null && loyaltyBalanceDialog.isAdded()) {
			loyaltyBalanceDialog.dismiss();
			loyaltyBalanceDialog = null;
		}
		if (loyaltyBalanceDialog == null) {
			loyaltyBalanceDialog = new LoyaltyBalanceDialog();
		}
		// Removing balance is offered only when payment gateways exist and the controller allows
		// subtraction.
		loyaltyBalanceDialog.show(getSupportFragmentManager(), "LoyaltyBalanceDialog", saleController.getCurrentLoyaltyCard(),
				rQuioskController.hasPaymentGateways() && saleController.canSubtractLoyaltyBalance());
	}

	//region OnLoyaltyBalanceDialogListener
	@Override
	public void onLoadBalanceClick() {}

	@Override
	public void onLoyaltyDialogCancelClick() {

		loyaltyBalanceDialog.dismiss();
	}

	@Override
	public void onReturnBalanceClick() {
		String amount = DecimalUtils.getAmountAsString(saleController.getCurrentLoyaltyCard().getBalance(), saleController.getCurrentLoyaltyCard().getCurrency());
		// Asks for an amount under event type 866, with the whole card balance as the starting
		// value.
		showNumericDialog(true, 866, String.format(MsgCloud.getMessage("EnterBalanceToRemove"), amount), saleController.getCurrentLoyaltyCard().getBalance().toString());
	}
	//endregion

	@Override
	public void onFrameButtonClicked(int buttonId) {}

	//region NumericKeyboardDialog
	private void showNumericDialog(boolean enableDecimals, int eventType, String title, String initialValue) {
		layout.loadingScreen.hide();
		// One numeric dialog instance is reused and reconfigured on each call.
		if (numbersDialog == null) {
			numbersDialog = new NumericKeyboardDialog();
		}
		numbersDialog.setConfigValues(enableDecimals, eventType, title, initialValue, false);
		numbersDialog.show(getSupportFragmentManager(), "NumbersDialog");
	}

	@Override
	public void onNumericDialogResult(BigDecimal result, boolean accepted, int eventType) {
		// Event 980 sets the amount to add and checks the connection with action 212; declining
		// either request reopens the balance dialog.
		if (eventType == 980) {
			if (accepted) {
				saleController.getCurrentLoyaltyCard().setAmountToAddToBalance(result);
				saleController.checkLoyaltyCardServiceConnection(212);
			} else {
				showLoyaltyCardBalanceDialog();
			}
		} else if (eventType == 866) {
			if (accepted) {
				// Event 866 rejects amounts above the balance: with a balance of 20, entering 25
				// shows an error, while 15 is stored and checked with action 213.
				if (result.compareTo(saleController.getCurrentLoyaltyCard().getBalance()) > 0)
					onError(MsgCloud.getMessage("CantWithdrawExtra"));
				else {
					saleController.getCurrentLoyaltyCard().setAmountToAddToBalance(result);
					saleController.checkLoyaltyCardServiceConnection(213);
				}
			} else {
				showLoyaltyCardBalanceDialog();
			}
		}
	}
	//endregion

	private void start() {
		hideNumericKeyboard();
		rQuioskController.loadLanguages();
		int timeout = configuration.getPosConfiguration().kioskInactivityPeriod;
		// Values up to 5 are taken as minutes and larger ones as seconds: 3 gives 180 s (180000
		// ms), 45 gives 45 s.
		if (timeout <= 5) {
			timeout = timeout * 60;
		}
		long timeoutMillis = TimeUnit.SECONDS.toMillis(timeout);
		setInactivityTimeout(timeoutMillis);
		saleController.setCashdroEventsListener(this);
		saleController.initializeFiscalPrinter();
	}

	private void initializeUI() {
		layout = RQuioskActivityHorizontalBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		ViewUtils.setViewMargins(layout.mainContent, 40);

		layout.logo.getLayoutParams().height = ScreenHelper.getScaled(110);
		// The logo is decoded after layout, once the view has its size.
		layout.logo.post(this::updateBannerImage);
		ViewUtils.setViewPaddings(layout.logo, 15, 15, 0, 0);
		ViewUtils.setViewMargins(layout.logo, 0, 0, 0, 10);

		layout.optionsToolbar.initialize(configuration, this, true);

		layout.totalButton.getLayoutParams().height = ScreenHelper.getScaled(60);
		layout.totalButton.setPadding(0, 105);
		layout.totalButton.setText(MsgCloud.getMessage("Pay"));
		layout.totalButton.setTextSize(21);
		layout.totalButton.setTypeface(CustomTypeFace.getPoppinsBoldTypeFace());
		// Every press goes through onTotalClicked, which covers both starting payment and retrying
		// one.
		layout.totalButton.setListener((v) -> onTotalClicked());
		layout.totalButton.setBackgroundImage(R.drawable.background_rounded, ShopTheme.getTheme().getPrimary());
		layout.totalButton.setTextColor(ShopTheme.getTheme().getOnPrimary());
		ViewUtils.setViewMargins(layout.totalButton, 30, 0, 0, 0);
		layout.labelTotal.setTextSize(21);
		layout.labelTotal.setText(String.format("%s:", MsgCloud.getMessage("Total")));
		layout.labelTotalAmount.setTextSize(22);
		layout.labelTotalAmount.setText(DecimalUtils.getAmountAsString(BigDecimal.ZERO, configuration.getDefaultCurrency()));
		ViewUtils.setViewMargins(layout.labelTotalAmount, 10, 0, 0, 0);
		ViewUtils.setViewMargins(layout.layoutTotalButtons, 30, 0, 0, 0);

		ViewUtils.setDrawableColor(layout.framesContent.getBackground(), Color.WHITE);
		ViewUtils.setViewMargins(layout.framesContent, 0, 0, 0, 20);
		layout.layoutFrames.initialize(configuration, this);
		layout.layoutFrames.setFramesPadding(15);

		layout.startScreen.initialize(this, configuration);
		layout.startScreen.setListener(this);
		layout.assistanceBanner.getLayoutParams().width = ScreenHelper.getScaled(580);
		layout.assistanceBanner.setVisibility(View.GONE);
		layout.assistanceBanner.setListener(this);

		layout.assistancePopup.setListener(this);

		// The assistance popup is placed on top and hidden so later calls only need to show it.
		layout.assistancePopup.bringToFront();
		layout.assistancePopup.hide();
	}

	//endregion

	private void onTotalClicked() {
		// On frame 104 the button retries the current payment: Cashdro repeats its old operation
		// and any other mean is selected again.
		if (layout.layoutFrames.getCurrentFrameId() == 104) {
			if (rQuioskController.getSelectedPaymentMean().paymentMeanId == 1000000)
				saleController.retryOldCashdroOperation();
			else
				processPaymentMeanSelection(rQuioskController.getSelectedPaymentMean());
			return;
		}

		hasStartedTotalizeProcess = true;
		// Before paying, a sale without customer or card, and not yet declined, asks for
		// identification whenever a loyalty module is installed; 1026 declines and 1025 opens
		// manual entry.
		if (!saleController.getCurrentDocument().getHeader().hasCustomer() &&
				saleController.getCurrentLoyaltyCard() == null && !hasDeclinedLogin && saleController.existsLoyaltyInstalled()) {
			runOnUiThread(() -> {
				List<MessageDialogButton> buttons = new ArrayList<>();
				buttons.add(new MessageDialogButton(1026,
						MsgCloud.getMessage("ImNotCustomer"),
						Color.LTGRAY,
						Color.BLACK,
						false));
				buttons.add(new MessageDialogButton(1025,
						MsgCloud.getMessage("ManualIdentifier"),
						ShopTheme.getTheme().getPrimary(),
						ShopTheme.getTheme().getOnPrimary()));
				messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("HaveYouIdentified"),
						MsgCloud.getMessage("ReadYourLoyaltyCardOrIdentify"), buttons, false);
			});
			return;
		}
		if (rQuioskController.getCurrentState() == 101)
			continueTotalProcess();
		else
			startTotalProcess();
	}

	private void startTotalProcess() {
		int documentTypeId = saleController.getCurrentDocument().getHeader().documentTypeId;
		// A document type of 0 is treated as type 1.
		if (documentTypeId == 0)
			documentTypeId = 1;

		// When that type needs customer data, the customer-data activity is opened first, with the
		// current customer id when there is one.
		if (saleController.hasRequiredFieldsForDocumentType(documentTypeId)) {
			var intent = new Intent(this, KioskDynamicCustomerActivity.class);
			intent.putExtra("documentTypeId", documentTypeId);

			if (saleController.getCurrentDocument().getHeader().getCustomer() != null && saleController.getCurrentDocument().getHeader().getCustomer().customerId > 0) {
				intent.putExtra("customerId", saleController.getCurrentDocument().getHeader().getCustomer().customerId);
			}
			startActivityForResult(intent, result -> {
                hasDeclinedLogin = false;
				if (result.getResultCode() != RESULT_OK) {
                    // A timeout inside that activity closes every overlay here and runs the
                    // inactivity handling; any other cancel clears the started flag.
                    if (result.getData() != null && result.getData().hasExtra("isTimeout")
                            && result.getData().getBooleanExtra("isTimeout", false)) {
                        layout.loadingScreen.hide();
                        if (keyboardPopup != null)
                            keyboardPopup.hide();
                        messageDialog.hide();
                        hideNumericKeyboard();
                        onInactivityTimeoutFinish();
                        return;
                    }
                    hasStartedTotalizeProcess = false;
                    return;
                }

				if (result.getData() != null && result.getData().hasExtra("customerId")) {
					int customerId = result.getData().getIntExtra("customerId", 0);
					// A valid customer id loads the customer; onCustomerLoaded then reaches
					// setLoyaltyInfo, which continues the totalization because the started flag is
					// still set.
					if (customerId > 0) {
						layout.loadingScreen.show();
						saleController.loadCustomer(customerId);
					} else
						onError(MsgCloud.getMessage("ErrorAddingCustomerToSale"));
				} else
					onError(MsgCloud.getMessage("ErrorAddingCustomerToSale"));
			});
			return;
		}

		continueTotalProcess();
	}

	private void continueTotalProcess() {
		cancelInactivityTimeout();
		// The timer is paused while the API processes the document; the flag tells it whether
		// promotions have to be applied.
		saleController.processAPIDocument(saleController.getCurrentDocument().hasMixAndMatchPromotions());
	}

	private void updateOptionsToolbar() {
		// The language button appears only when at least one language is loaded.
		boolean showLanguageButton = (rQuioskController.getLanguageList() != null && !rQuioskController.getLanguageList().isEmpty());

		layout.optionsToolbar.updateLayout(rQuioskController.getCurrentState(),
				KeyboardUtils.isKeyboardOpen(this),
				rQuioskController.isInAssistanceMode(),
				showLanguageButton);
	}

	//region Menu & Startup
	private void startServices() {
		startService(new Intent(this, SyncExportService.class));
		startService(new Intent(this, CloudConnectionMonitorService.class));
		startService(new Intent(this, PrintManagerService.class));
		// The Cashdro service starts only when that module is active, the hub server only on
		// supported hardware with a door control device and no door control IP, and sync hub only
		// with a tablet license.
		if (configuration.getCashdroConfiguration().isModuleActive) {
			startService(new Intent(this, CashdroOpenOperationService.class));
		}

		if (configuration.isKioskSupportedHardware() && configuration.isDoorControlDevice() &&
				configuration.getPosConfiguration().doorControlIp.isEmpty()) {
			startService(new Intent(this, HubServerService.class));
		}

		if (configuration.isKioskTabletLicense()) {
			startService(new Intent(this, SyncHubService.class));
		}

		// servicesMonitor is inherited and watches the services started above.
		servicesMonitor.startMonitor(this);
	}

	private void updateBannerImage() {
		byte[] imageData = configuration.getShop().image;
		var logo = layout.logo;
		boolean validImage = false;


		// The logo is hidden when the shop has no image or the bytes cannot be decoded.
		if (imageData != null) {
			logo.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			if (bitmap != null) {
				logo.setImageBitmap(bitmap);
				validImage = true;
			}
		}

		if (!validImage) {
			logo.setVisibility(View.GONE);
		}
	}

	//region Keyboard

	private void showKeyboard(KeyboardPopupType keyboardPopupType) {
		// Existing keyboard instances are passed in to be reused; if either cannot be created,
		// nothing is shown.
		KeyboardUtils.KeyboardPair keyboards = KeyboardUtils.createKeyboard(keyboard, keyboardPopup, this, layout.root);
		keyboard = keyboards.keyboard;
		keyboardPopup = keyboards.popup;

		if (keyboard == null || keyboardPopup == null) {
			return;
		}
		keyboard.setOnSoftKeyClickedListener(this);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		keyboard.show();
		keyboardPopup.show(keyboardPopupType);
		// Only the password keyboard hides itself after inactivity.
		if (keyboardPopupType == KeyboardPopupType.PASSWORD) {
			resetAdminKeyboardTimeout();
		}
	}
	//endregion

	//region Configuration
	private void showConfigurationScreen() {
		hideNumericKeyboard();
		// A popup still added is dismissed and replaced; the user and the pending-fiscalization
		// flag are refreshed on every show.
		if (configurationPopup != null && configurationPopup.isAdded()) {
			configurationPopup.dismiss();
			configurationPopup = null;
		}
		if (configurationPopup == null) {
			configurationPopup = new RQuioskConfigurationPopup();
			configurationPopup.initialize(configuration, this);
		}
		configurationPopup.setUser(userLoader.getUser());
		configurationPopup.setDocumentPendingToFiscalize(saleController.isTherePendingDocumentToFiscalize());
		configurationPopup.show(getSupportFragmentManager(), "ConfigurationPopup");
	}
	//endregion

	//region UI Update

	private void updateLabels() {
		if (saleController.getCurrentDocument() != null) {
			// With no document the label keeps its previous amount.
			layout.labelTotalAmount.setText(DecimalUtils.getAmountAsString(saleController.getCurrentDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency()));
		}
	}
	//endregion

	//region Close APP
	private void closeApp() {
		ResourceClient.restoreDefaultSSL();
		String packageName = getPackageName();
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		// Lock task mode is left only when this app is the device owner.
		if (devicePolicyManager != null && devicePolicyManager.isDeviceOwnerApp(packageName))
			stopLockTask();

		saleController.finalizeModules();
		// Modules are finalized before every activity in the task is finished.
		finishAffinity();
	}
	//endregion

	private void showSynchronization() {
		Intent intent = new Intent(this, SynchronizationActivity.class);
		intent.putExtra("autoClose", true);
		startActivityForResult(intent, result -> {
            // After synchronization the RFID reader is restarted with the IP that may have just
            // changed.
            layout.loadingScreen.hide();

            String rfidReaderIp = configuration.getPosConfiguration().rfidReaderIp;
            rQuioskController.restartRfidManager(rfidReaderIp);
        });
	}

	private void processDeleteLineAction(DocumentLine line) {
		// In assistance mode the line is deleted at once; when customers may remove products, a
		// confirmation with 1023 and 1024 is shown; otherwise the line is kept and assistance is
		// requested, and banner button 3 deletes it later.
		if (rQuioskController.isInAssistanceMode()) {
			confirmDeleteLine(line);
			return;
		}

		if (configuration.getPosConfiguration().selfCheckoutAllowRemoveProducts) {
			rQuioskController.setLineToDelete(line);

			runOnUiThread(() -> {
				List<MessageDialogButton> buttons = new ArrayList<>();
				buttons.add(new MessageDialogButton(1023,
						MsgCloud.getMessage("Cancel"),
						Color.LTGRAY,
						Color.BLACK,
						false));
				buttons.add(new MessageDialogButton(1024,
						MsgCloud.getMessage("Accept"),
						ShopTheme.getTheme().getPrimary(),
						ShopTheme.getTheme().getOnPrimary()));
				messageDialog.show(getSupportFragmentManager(),
						MsgCloud.getMessage("DeleteLineRequired"),
						String.format(MsgCloud.getMessage("DeleteLineRequiredProduct"), line.getProductSizeName()),
						buttons, false);
			});
			return;
		}

		rQuioskController.setLineToDelete(line);
		rQuioskController.enterWaitForAssistanceMode(true);
	}

	private void confirmDeleteLine(DocumentLine line) {
		layout.loadingScreen.show();
		// The delete and RFID tag removal run on a single worker thread; shutdown lets that one
		// queued task finish and then stops the thread, and the UI is updated back on the main
		// thread.
		var deleteExecutor = Executors.newSingleThreadExecutor();
		deleteExecutor.execute(() -> {
            saleController.deleteLine(line, true);
            rQuioskController.removeRFIDTags(line);
            runOnUiThread(() -> {
                handleTotalButtonDisabled();
                layout.layoutFrames.getFrameRQuioskDocument().deleteLine(line);
                layout.loadingScreen.hide();
            });
        });
		deleteExecutor.shutdown();
	}

	private void processPaymentMeanSelection(PaymentMean paymentMean) {
		rQuioskController.setSelectedPaymentMean(paymentMean);
		// The timer is paused and the loader shown for every choice; the Cashdro and custom paths
		// leave the loader to their callbacks.
		cancelInactivityTimeout();
		layout.loadingScreen.show();
		switch (paymentMean.paymentMeanId) {
			case 1000000 -> {
				globalAuditManager.audit("KIOSK - CASHDRO SELECTED", "Click on Cashdro payment mean",
						saleController.getCurrentDocument());

				// With a fiscal printer, its connection is checked first with action 203 before
				// Cashdro is used; if Cashdro cannot start, the customer is sent to assistance.
				if (saleController.isUsingFiscalPrinter) {
					saleController.currentAction = 203;
					saleController.checkFiscalPrinterConnection();
				} else if (!saleController.startCashdroPayment()) {
					layout.loadingScreen.hide();
					rQuioskController.enterWaitForAssistanceMode(true);
				}
			}
			case 1000001 -> {
				layout.loadingScreen.hide();
				// In balance-load mode 1 the loyalty mean does nothing; otherwise the balance is
				// shown and UseBalance (1022) starts the card payment.
				if (saleController.getCurrentPaymentMode() == 1) {
					layout.loadingScreen.hide();
					return;
				}
				String formatBalance = DecimalUtils.getAmountAsString(saleController.getCurrentLoyaltyCard().getBalance(), saleController.getCurrentDocument().getHeader().getCurrency());
				String balanceMsg = String.format("%s.%n%s", String.format(MsgCloud.getMessage("YourBalance"), formatBalance),
						MsgCloud.getMessage("DoYouWantToRedeemCardAmount2"));
				List<MessageDialogButton> buttons = new ArrayList<>();
				buttons.add(new MessageDialogButton(0,
						MsgCloud.getMessage("Cancel"),
						Color.LTGRAY,
						Color.BLACK,
						false));
				buttons.add(new MessageDialogButton(1022,
						MsgCloud.getMessage("UseBalance"),
						ShopTheme.getTheme().getPrimary(),
						ShopTheme.getTheme().getOnPrimary()));
				messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), balanceMsg, buttons, false);
			}
			default -> saleController.selectCustomPaymentMean(paymentMean);
		}
	}

	private void afterTotal(boolean fromEndSale, String message) {
		if (!fromEndSale) {
			// A failed total shows the given message, or the generic totalization error when it is
			// null or empty.
			onError(message == null || message.isEmpty() ? MsgCloud.getMessage("TotalizationError") : message);
			return;
		}

		// A successful total enables back and moves to state 107, the payment success frame.
		layout.optionsToolbar.setBackButtonEnabled(true);
		rQuioskController.changeState(107);
	}

	private void controlTotalButton() {
		//if handler is active, the button is being controlled
		if (totalButtonHandlerActive) {
			return;
		}

		Document document = saleController.getCurrentDocument();
		boolean enableButton = false;
		if (document != null) {
			if (!rQuioskController.isInAssistanceMode() && !rQuioskController.isWaitingForAssistance()) {
				// Enabled only with a document that has products while no assistance is active or
				// awaited; during the 2 s lock the method returns early.
				enableButton = saleController.getCurrentDocument().getProductsCount() > 0;
			}
		}
		layout.totalButton.setEnabled(enableButton);
	}

	private void handleTotalButtonDisabled() {
		totalButtonHandlerActive = true;
		layout.totalButton.setEnabled(false);

		// Each call restarts the 2 s window: tags at 0 s and 1.5 s keep the button off until 3.5
		// s, when it is re-evaluated.
		totalButtonHandler.removeCallbacksAndMessages(null);
		totalButtonHandler.postDelayed(() -> {
			totalButtonHandlerActive = false;
			controlTotalButton();
		}, TimeUnit.SECONDS.toMillis(2));
	}

	private void startFinalFrameTimer() {
		// Zero or negative configured seconds fall back to the 10 s default, and any earlier timer
		// is stopped first so only one end-of-sale is pending.
		long delaySec = configuration.getPosConfiguration().kioskEndLiteralTime;
		if (delaySec <= 0) {
			delaySec = FINAL_FRAME_DEFAULT_DELAY;
		}
		stopFinalFrameTimer();
		finalSaleHandler = new Handler(Looper.getMainLooper());
		finalSaleHandler.postDelayed(this::endSale, TimeUnit.SECONDS.toMillis(delaySec));
	}

	private void stopFinalFrameTimer() {
		if (finalSaleHandler == null) {
			return;
		}
		// The handler is kept; only its pending end-of-sale is removed.
		finalSaleHandler.removeCallbacksAndMessages(null);
	}

	private void processPrintTicket() {
		layout.layoutFrames.showFramePrinting();
		saleController.processPrint();
	}

	private void sendTicketByEmail(String email) {
		layout.loadingScreen.show(MsgCloud.getMessage("SendingTicket"));
		saleController.sendTicketByEmail(email);
	}
	//region Toast

	private void showToast(String msg) {
		// Uses a duration of 2, in the units ToastDialog.show takes.
		showToast(msg, 2);
	}

	private void showToast(String msg, int duration) {
		if (msg == null) {
			return;
		}

		// The toast view is created once, added to the root bottom-centred with a 105 bottom
		// margin and reused; null messages are ignored.
		if (toast == null) {
			toast = new ToastDialog(this);
			layout.getRoot().addView(toast);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toast.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			toast.setLayoutParams(layoutParams);
			ViewUtils.setViewMargins(toast, 0, 0, 0, 105);
		}
		toast.show(msg, duration);
	}
	//endregion

	//region Loyalty card
	private void setLoyaltyInfo() {
		Customer customer = saleController.getCurrentDocument().getHeader().getCustomer();
		LoyaltyCard loyaltyCard = saleController.getCurrentLoyaltyCard();

		if (customer == null && loyaltyCard == null) {
			showToast(MsgCloud.getMessage("CustomerNotFound"));
			if (TTSManager.isAvailable())
				TTSManager.speak(MsgCloud.getMessage("CustomerNotFound"), true);
		}else {
			// The toolbar shows the customer name first, then the card's customer name, then the
			// card alias, and finally a generic text.
			if (customer != null && !customer.getName().isEmpty()) {
				layout.optionsToolbar.setCustomer(customer.getName());
			} else if (loyaltyCard != null && !loyaltyCard.getCustomerName().isEmpty()) {
				layout.optionsToolbar.setCustomer(saleController.getCurrentLoyaltyCard().getCustomerName());
			} else if (loyaltyCard != null && !loyaltyCard.getAlias().isEmpty()) {
				layout.optionsToolbar.setCustomer(saleController.getCurrentLoyaltyCard().getAlias());
			} else {
				layout.optionsToolbar.setCustomer(MsgCloud.getMessage("CustomerIdentified"));
			}

			showToast(MsgCloud.getMessage("AccountSuccessfullyLinked"));
			if (TTSManager.isAvailable())
				TTSManager.speak(MsgCloud.getMessage("AccountSuccessfullyLinked"), true);
		}


		// The document frame is refreshed because a linked customer can change the lines shown,
		// and a totalization already started goes on.
		layout.layoutFrames.getFrameRQuioskDocument().refresh(false);
		if (hasStartedTotalizeProcess) {
			continueTotalProcess();
		}
	}

	private void askForLoyalty() {
		// Loyalty waiting is switched on so the next read is handled as a card; Cancel (1000)
		// switches it off and Manual (1001) opens the text entry.
		rQuioskController.setWaitingForLoyalty(true);
		List<MessageDialogButton> buttons = new ArrayList<>();
		buttons.add(new MessageDialogButton(1000,
				MsgCloud.getMessage("Cancel"),
				Color.LTGRAY,
				Color.BLACK,
				false));
		buttons.add(new MessageDialogButton(1001,
				MsgCloud.getMessage("ManualIdentifier"),
				ShopTheme.getTheme().getPrimary(),
				ShopTheme.getTheme().getOnPrimary()));
		messageDialog.show(getSupportFragmentManager(), "", MsgCloud.getMessage("ReadYourLoyaltyCardOrIdentify"), buttons, false);
		if(TTSManager.isAvailable())
			TTSManager.speak(MsgCloud.getMessage("ReadYourLoyaltyCardOrIdentify"), true);
	}
	//endregion
}
