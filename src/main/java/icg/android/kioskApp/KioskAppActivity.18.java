package icg.android.kioskApp;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.LanguageEditor;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hidReader.HIDReaderListener;
import icg.android.hwdetection.HWDetector;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kiosk.webApi.WebApiActivity;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.logs.LogHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManager;
import icg.android.rfid.RFIDManagerListener;
import icg.android.rfid.RFIDTag;
import icg.android.room.TableSelectorActivity;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.android.web.CustomWebActivity;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.promotion.GiftItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener,
		OnKioskModifierSelectionListener,
		OnKioskProductLoaderListener, OnKioskCustomDialogListener, OnMessageBoxEventListener,
		OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
		OnKioskCashdroImporterListener, OnScannerListener, OnExceptionListener, ExternalModuleCallback,
		KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener, OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener,
		OnPrintManagementListener, SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener, RFIDManagerListener,
		MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener, OnProductConfirmationListener, OnLoyaltyCardDiscountListener, OnAllergensSelectedListener, OnRelativeLayoutFormListener, HIDReaderListener {

	@Inject
	LanguageEditor languageEditor;
	@Inject
	public KioskSaleController controller;
	@Inject
	public KioskCashTransactionController cashTransactionController;
	@Inject
	public SelfCheckoutController selfCheckoutController;
	@Inject
	DocumentApiController documentApiController;
	@Inject
	LogHelper logHelper;
	@Inject
	MixAndMatchERP mixAndMatchERP;
	@Inject
	PaymentGatewayUtils paymentGatewayUtils;


	public RelativeLayout layout;
	public KioskAppSurface surface;
	public KioskRKioskStartFrame rKioskStartFrame;
	private NumericKeyboard keyboard;
	private KeyboardPopup keyboardPopup;
	public MessageBox messageBox;
	private KioskSideMenu kioskSideMenuSurface;
	private CashTransactionType cashTransactionType;
	public boolean offersAndPromotionsAlreadyApplied = false;
	public boolean isCalculatingMixAndMatch = false;

	private final HashMap<String, String> notFoundCodes = new HashMap<>(); //codes from RFID that are not linked to a Product
	private FiscalPrinter fiscalPrinter = null;
	public LoyaltyModule loyaltyModule = null;
	private final RFIDManager rfidManager = new RFIDManager();

	//Periodically checks the table state while the start frame is active
	private Timer billFinishedTimer = new Timer();

	private boolean debugLoyalty = false; //If enabled, logs loyalty log when user press cash input/output

	private boolean isShowingWeb = false; //Prevent to open web while user is on it

	private UUID currentlyPayingDocumentGuid = null;

	/**
	 * Kinds of cash transaction that can be pending, kept in cashTransactionType.
	 */
	private enum CashTransactionType {
		cashdroImport, notAvailableChange, cashdroLoyaltyCashIn, creditCardLoyaltyCashIn, customPaymentMeanCashIn, creditCardLoyaltyCashOut
	}

	@Override
	public void onCurrentPosLoaded() {
		runOnUiThread(() -> {
			// Shows message 1003 when a payment mean the kiosk allows has no configuration.
			if (!selfCheckoutHasAllSelectedPaymentMeansConfigured())
				messageBox.show(1003, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ExistsPaymentMeansWithoutConfiguration"), false);
		});
	}

	private boolean selfCheckoutHasAllSelectedPaymentMeansConfigured() {
		// If cash is allowed, the current POS needs at least one Cashdro device. When no POS is
		// loaded yet, this check passes.
		if(configuration.getPosConfiguration().kioskAllowCash && controller.getCurrentPos() != null && controller
				.getCurrentPos().getCashdroDevices().isEmpty())
			return false;

		// If credit card is allowed, at least one usable gateway payment mean is required.
		return !configuration.getPosConfiguration().kioskAllowCreditCard ||
				paymentGatewayUtils.getUsablePaymentMeanCount() > 0;

	}

	@Override
	public void onRFIDConnectionFailed() {
		enterToOutOfServiceMode(112);
	}

	@Override
	public void onRFIDTagsChanged(List<RFIDTag> presentTags, List<RFIDTag> missingTags, boolean isNewTagArrival) {
		// RFID changes are ignored while the lines are locked, so the sale cannot change during
		// that time.
		if(!controller.linesLocked) {
			if (isNewTagArrival)
				updateLastActivityTime();
			else if (controller.returnToStartFrameAfterRemoveTags) {
				// The flag is cleared before posting to the UI thread, so a tag removal returns to
				// the start frame only once.
				controller.returnToStartFrameAfterRemoveTags = false;
				runOnUiThread(this::showRQuioskStartFrame);
			}

			// This receives the arrival flag, so any removal event sets it to false even if other
			// tags remain.
			controller.setHasRFIDTags(isNewTagArrival);

			//Get list of only the ids
			List<String> newRFIDCodes = new ArrayList<>();
			for (RFIDTag rfidTag : presentTags)
				newRFIDCodes.add(rfidTag.id);
			// Codes of tags that left the reader are dropped from the not-found map, so it keeps
			// only tags that are still present.
			for (RFIDTag rfidTag : missingTags)
				notFoundCodes.remove(rfidTag.id);

			// A lookup runs only when at least one tag is present and card reading is allowed.
			if (!newRFIDCodes.isEmpty()) {
				if (isInCardReadingAllowed())
					controller.searchRFIDTags(newRFIDCodes);
			}
		}
	}

	public class BillStatusCheckerTask extends TimerTask {
		@Override
		public void run() {
			// This runs on the timer thread, not the UI thread, so it locks the activity while it
			// reads the surface and controller.
			synchronized (KioskAppActivity.this) {
				//Only check if state is wrong when isStartFrameActive
				if(surface.isStartFrameActive() && !configuration.isSelfCheckoutLicense()) {
					controller.checkTableState();
					loadDocumentInfoOnHold();
				}
			}
		}
	}

	public void finalizeTotalizationWithCustomPaymentMean(int paymentMeanId, BigDecimal changeAmount) {

		if (surface.isACashInTransaction) {
			Document document = cashTransactionController.getCurrentDocument();
			DocumentHeader documentHeader = document.getHeader();

			if (debugLoyalty)
				logHelper.addLoyaltyLog("icg.actions.loyalty.INCREASE_CARD_BALANCE", "custom payment mean (" + paymentMeanId + ") : " + documentHeader.getNetAmount());

			if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashIn) {
				// Records which kind of cash-in is pending while the fiscal module handles it.
				cashTransactionType = CashTransactionType.customPaymentMeanCashIn;
				// The inactivity timer is turned off before the fiscal module is called, so the
				// kiosk does not time out while the cash-in is pending. Nothing here turns it back
				// on.
				enableInactivityTimer(false);
				globalAuditManager.audit("FISCAL MODULE - CASH IN", "Send cashIn to fiscal module custom payment mean (" + paymentMeanId + ")", documentHeader);
				fiscalPrinter.cashIn(this, document);
			} else if (loyaltyModule != null) {
				this.increaseCardBalanceAtLoyaltyModule(true);
			} else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
				controller.increaseLoyaltyCardBalance(document);
			}

		} else if (surface.isACashOutTransaction) {
			Document document = cashTransactionController.getCurrentDocument();
			DocumentHeader documentHeader = document.getHeader();

			if (debugLoyalty)
				logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE", "custom payment mean (" + paymentMeanId + ") : " + documentHeader.getNetAmount());

			if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashOut) {
				enableInactivityTimer(false);
				globalAuditManager.audit("FISCAL MODULE - CASH OUT", "Send cashOut to fiscal module custom payment mean (" + paymentMeanId + ")", documentHeader);
				fiscalPrinter.cashOut(this, document);
			} else if (loyaltyModule != null) {
				String documentGuidString = "";

				if (document.getHeader() != null && document.getHeader().getDocumentId() != null) {
					documentGuidString = document.getHeader().getDocumentId().toString();
				}

				loyaltyModule.spendCardBalance(this, this, UUID.fromString(documentGuidString), getCurrentLoyaltyCard().getAlias(),
						getCurrentLoyaltyCard().getCustomerId(), changeAmount.doubleValue(), true, null);
			} else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
				controller.spendLoyaltyCardBalance(document);
			}
		}
		else {
			if (this.fiscalPrinter != null) {
				enableInactivityTimer(false);
				// The totalization must start before the payment mean is set and the sale is sent.
				// The id it returns is passed on to fiscalPrinter.sale.
				String gfcDocumentId = controller.startTotalizationWithFiscalPrinter(this.fiscalPrinter.behavior.canPrintSale);
				String audMessage = "Send sale to fiscal module (configurable paymentmean " + paymentMeanId + ")";
				globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", audMessage, controller.getCurrentDocument().getHeader());
				controller.initializeWithCustomPaymentMean(paymentMeanId, changeAmount, true);
				fiscalPrinter.sale(this, this, controller.getCurrentDocument(), gfcDocumentId);
			} else {
				totalizeWithCustomPaymentMean(paymentMeanId);
			}
		}
	}

	private void totalizeWithCustomPaymentMean(int paymentMeanId) {
		if (controller.totalizeWithCustomPaymentMean(paymentMeanId)) {
			// Falls back to the numeric id when no configurable payment mean matches, e.g.
			// "Configurable paymentmean: 7".
			String paymentMeanName =  getTQuioskConfigurablePaymentMean(paymentMeanId) == null ?
					Integer.toString(paymentMeanId) : getTQuioskConfigurablePaymentMean(paymentMeanId).getName();
			String totalMsg = "Configurable paymentmean: " + paymentMeanName;
			globalAuditManager.audit("KIOSK - TOTALIZED", totalMsg, controller.getCurrentDocument().getHeader());
			notifyHospitalityPromotions();

			// Printing runs while holding the controller lock, so it cannot overlap other code
			// that locks the controller.
			synchronized (controller) {
				startPrintProcess();
			}
		}
	}

	public void showWeb() {
		// Guards against a second launch while the web screen is open. The flag is set after the
		// activity is started with request code 434.
		if (!isShowingWeb) {
			final Intent intent = new Intent(this, WebApiActivity.class);
			intent.putExtra("priceListId", controller.getCurrentPriceListId());
			startActivityForResult(intent, 434);

			isShowingWeb = true;
		}
	}

	public void showExternalWeb(String url) {
		final Intent intent = new Intent(this, CustomWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("javascriptInterfaceName", "Hiopos");
		startActivityForResult(intent, 442);
	}

	public void showElectronicInvoiceConfirmation() {
		// With a final consumer customer set, two choices are offered: own data (1004) or final
		// consumer data (1005). Otherwise only 1004 is shown.
		if (configuration.getPosConfiguration().finalConsumerCustomerId > 0) {
			messageBox.showQuery(MsgCloud.getMessage("Warning"),
					MsgCloud.getMessage("GenerateElectronicInvoiceMaxAmountData"),
					1004,
					MsgCloud.getMessage("GenerateElectronicInvoiceSelfData"), 4, 1005,
					MsgCloud.getMessage("GenerateElectronicInvoiceFinalConsumerData"), 2);
			return;
		}

		messageBox.show(1004, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("GenerateElectronicInvoiceMaxAmount"));
	}

	public void showIdentifyForInvoiceConfirmation() {
		messageBox.show(1007, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("GenerateInvoiceMaxAmount"));
	}

	public void askDocumentType() {
		int messageId;

		// "Yes" goes to the electronic invoice flow (1004) in Colombia and to identification
		// (1007) elsewhere. "No" always returns 1008.
		if (configuration.isColombia()) {
			messageId = 1004;
		} else {
			messageId = 1007;
		}

		messageBox.showQuery("", MsgCloud.getMessage("WantInvoice"), messageId,
				MsgCloud.getMessage("Yes"), 4, 1008,
				MsgCloud.getMessage("No"), 2, false);
	}

	public void showRQuioskStartFrame() {
		// Starts a new sale and forgets the document being paid before the start frame is shown.
		newRQuioskSale();
		currentlyPayingDocumentGuid = null;
		surface.setVisibility(View.INVISIBLE);
		rKioskStartFrame.setVisibility(View.VISIBLE);
	}

	public void showRKioskReceipt() {
		rKioskStartFrame.setVisibility(View.INVISIBLE);
		// Clears the RFID tag list when the receipt is shown.
		rfidManager.deleteAllTags();
		surface.setVisibility(View.VISIBLE);
		surface.showReceipt();
	}

	private void resetBillCheckerTask() {
		if (configuration.isKioskTabletLicense()) {
			billFinishedTimer.cancel();
			billFinishedTimer = new Timer();
			// A cancelled java.util.Timer cannot schedule again, so a new Timer replaces it. The
			// check runs once, 10 * 1000 ms = 10 seconds later, and only under a kiosk tablet
			// license.
			billFinishedTimer.schedule(new BillStatusCheckerTask(), 10 * 1000);
		}
	}

	private boolean isFullSupportedHardware() {
		// Only self-checkout licenses are limited to the listed hardware. All other licenses count
		// as supported.
		if (configuration.isSelfCheckoutLicense()) {
			return isSelfQuioskFullSupportedHardware();
		}

		return true;
	}

	public boolean isSelfQuioskFullSupportedHardware() {

		boolean check = false;

		if
			(
				HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.SELF_QUIOSK_1) ||
						HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.SHIMETA_3568A) ||
						HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.MASUNG_TQUIOSK) ||
						HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.SELF_QUIOSK_HOR)
			)
		{
			check = true;
		}

		return check;
	}

	public void showRoomTableSelection() {
		Integer roomId = configuration.getPosConfiguration().roomId;
		Integer elementId = configuration.getPosConfiguration().elementId;

		// With tables, the selector opens with occupied tables disallowed (request 119). Without
		// tables, a text input is prefilled as "room-element", e.g. room 3, element 12 gives
		// "3-12" (request 111).
		if (controller.areThereTables()) {
			Intent intent = new Intent(this, TableSelectorActivity.class);
			intent.putExtra("allowTableOccupied", false);
			intent.putExtra("currentPosId", configuration.getPos().posId);
			startActivityForResult(intent, 119);
		} else {
			Intent intent = new Intent(this, keyboardInputActivity.class);
			intent.putExtra("defaultValue", roomId + "-" + elementId);
			intent.putExtra("isConfiguration", false);
			intent.putExtra("caption", MsgCloud.getMessage("TableNumber"));
			startActivityForResult(intent, 111);
		}
	}

	public LoyaltyCard getCurrentLoyaltyCard() {
		// Under a self-checkout license the card is read from the self-checkout controller, not
		// the kiosk controller.
		if(configuration.isSelfCheckoutLicense())
			return selfCheckoutController.getCurrentLoyaltyCard();

		return controller.getCurrentLoyaltyCard();
	}

	public void setCurrentLoyaltyCard(LoyaltyCard loyaltyCard) {
		// In self-checkout the card is set on both controllers. The kiosk controller and its
		// current document always get it.
		if (configuration.isSelfCheckoutLicense())
			selfCheckoutController.setCurrentLoyaltyCard(loyaltyCard);

		controller.setCurrentLoyaltyCard(loyaltyCard);
		controller.defineLoyaltyCardToCurrentDocument(loyaltyCard);
	}

	private boolean isMixAndMatchAppliedAtDocumentApi() {
		return documentApiController != null
				&& documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.TotalizeSaleAfterMixAndMatch);
	}

	@Override
	public void cancelOffersAndPromotions() {
		// The document is restored from the copy made in applyOffersAndPromotions only if
		// promotions were applied here. RKiosk always restores. Otherwise the copy is just
		// discarded.
		if (!isMixAndMatchAppliedAtDocumentApi() && offersAndPromotionsAlreadyApplied) {
			mixAndMatchERP.cancelApplication(controller.getCurrentDocument());
			controller.restoreDocument();
			surface.setDocument(controller.getCurrentDocument());
			globalAuditManager.audit("KIOSK - MIX & MATCH", "Restore Document", controller.getCurrentDocument());
			offersAndPromotionsAlreadyApplied = false;
		} else if (configuration.isRKioskLicense()) {
			controller.restoreDocument();
			surface.setDocument(controller.getCurrentDocument());
			globalAuditManager.audit("KIOSK - MIX & MATCH", "Restore Document", controller.getCurrentDocument());
		} else {
			controller.getSaleEditor().clearDocumentCopy();
		}
	}

	public boolean mustApplyMixAndMatch() {
		return !isMixAndMatchAppliedAtDocumentApi() && !offersAndPromotionsAlreadyApplied
				&& configuration.getPosTypeConfiguration().useMixAndMatch
				&& ConnectionStatus.INSTANCE.isCloudServerOnLine();
	}

	public boolean applyOffersAndPromotions(Document document) {
		// The copy is taken first so that cancelOffersAndPromotions can restore the document.
		// Returns true only when an asynchronous calculation was started. In that case
		// onMixAndMatchApplied hides the progress dialog. Otherwise it is hidden here and false is
		// returned.
		if (!isMixAndMatchAppliedAtDocumentApi() && !offersAndPromotionsAlreadyApplied) {
			showProgressDialog(MsgCloud.getMessage("CalculatingPromotions"), MsgCloud.getMessage("WaitPlease"));
			controller.copyDocument();
			globalAuditManager.audit("KIOSK - MIX & MATCH", "Copy Document", controller.getCurrentDocument());

			if (configuration.getPosTypeConfiguration().useMixAndMatch && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
				isCalculatingMixAndMatch = true;
				mixAndMatchERP.applyPromotions(document);
				return true;
			}

			hideProgressDialog();
		}
		return false;
	}

	@Override
	public void onMixAndMatchApplied(boolean isSuccess, Document document, List<GiftItem> giftItems, String message) {
		runOnUiThread(() -> {
			String resultMessage = message;
			hideProgressDialog();

			if (!isSuccess) {
				// A null message becomes empty text, so the warning does not end in "null".
				if (resultMessage == null)
					resultMessage = "";
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotApplied") + ". " + resultMessage);
				globalAuditManager.audit("KIOSK - MIX & MATCH FAILED", resultMessage, document);
			} else {
				globalAuditManager.audit("KIOSK - APPLY MIX & MATCH", resultMessage, document);
			}

			// Completion runs at most once per sale, guarded by offersAndPromotionsAlreadyApplied.
			if (document.hasMixAndMatchPromotions() && !offersAndPromotionsAlreadyApplied) {
				offersAndPromotionsAlreadyApplied = true;
				mixAndMatchERP.completeApplication(document);
			}

			isCalculatingMixAndMatch = false;

			// RKiosk goes on to payment. A sale with one family and one product skips the summary
			// unless configured to show it. Everything else shows the receipt.
			if (configuration.isRKioskLicense()) {
				surface.showPaymentMeanSelector();
			} else if (controller.isOneFamilyAndProduct && !configuration.getPosTypeConfiguration().showSummaryIfUniqueFamilyAndItem) {
				surface.finishKioskSale(false);
			} else {
				surface.showReceipt();
			}
		});
	}

	@Override
	public void onMixAndMatchCompleted(boolean isSuccess, String message) {
		runOnUiThread(() -> {
			String resultMessage = message;
			hideProgressDialog();

			if (!isSuccess) {
				if (resultMessage == null)
					resultMessage = "";
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotCompleted") + ". " + resultMessage);
				globalAuditManager.audit("KIOSK - MIX & MATCH NOT COMPLETED", resultMessage, controller.getCurrentDocument());
			} else {
				globalAuditManager.audit("KIOSK - MIX & MATCH COMPLETED", resultMessage, controller.getCurrentDocument());
			}
		});
	}

	@Override
	public void onMixAndMatchCanceled(boolean isSuccess, String message) {
		runOnUiThread(() -> {
			String resultMessage = message;
			hideProgressDialog();

			if (!isSuccess) {
				if (resultMessage == null)
					resultMessage = "";
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotCanceled") + ". " + resultMessage);
				globalAuditManager.audit("KIOSK - MIX & MATCH CANCEL FAILED", resultMessage, controller.getCurrentDocument());
			} else {
				globalAuditManager.audit("KIOSK - MIX & MATCH CANCELED", resultMessage, controller.getCurrentDocument());
			}

			if (configuration.isRKioskLicense())
				surface.showReceipt();
		});
	}

	@Override
	public void applyPromotionsAndDiscounts(int option) {
		PromotionsAndDiscountsApplier.INSTANCE.execute(this, option);
	}

	@Override
	public void onOptionSelected(OptionsPopup popup, int optionId, String caption, Object data) {
		// The language is rewritten only when a different one is chosen. The popup is shown again
		// either way.
		if (configuration.getLocalConfiguration().languageId != optionId)
			languageEditor.updateLanguage(optionId);

		kioskSideMenuSurface.showOptionsPopup(user);
	}

	public void askCustomTip() {
		// The numeric keyboard and an amount popup are shown together for the tip. requestLayout
		// applies the new layout.
		this.keyboard.show();
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
		keyboardPopup.setTitle(MsgCloud.getMessage("Tip"));
		layout.requestLayout();
	}
}
