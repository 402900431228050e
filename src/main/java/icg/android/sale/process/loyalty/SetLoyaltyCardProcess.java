/*
 * Puts a loyalty card on the sale, or shows the one the sale already has. execute first checks
 * that a loyalty service is available, then either lets the external module read the card or opens
 * the reading dialog. The dialog's keyboard, scan and manual paths all reach onAliasRead, which
 * sends the alias to the external module or to the controller. The module's answer arrives at
 * onExternalModuleResult, and setLoyaltyCard applies a loaded card to the sale with its customer
 * and discount. The same listener also forwards balance answers and retry or cancel choices to
 * LoyaltyCardManageBalanceProcess.
 */
package icg.android.sale.process.loyalty;

import android.app.Activity;
import android.content.Intent;

import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.sale.ExternalModuleListener;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInfoPopup;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInputDialogPopup;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.ProcessType;
import icg.android.sale.process.common.SaleInput;
import icg.android.sale.process.document.SetCustomerDiscountProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.loyalty.LoyaltyCard;

/**
 * The loyalty card of the sale: read (scanner, NFC, camera or typed) and loaded from the cloud
 * loyalty or from the external loyalty module; once set, the card's customer and discount come
 * with it. With a card already on the sale its information is shown.
 */
public class SetLoyaltyCardProcess extends BaseSaleProcess implements OnCardInputWaitDialogListener, ExternalModuleListener {

	public static final SetLoyaltyCardProcess INSTANCE = new SetLoyaltyCardProcess();
	private static final int REQUEST_SCAN = 9131;
	private static final int REQUEST_VALIDATE_CARD = 3006;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		// Without the configured loyalty module and without external module 1002 active, the
		// process stops with an untitled message.
		if (!activity.configuration.useHiOfficeLoyaltyModule() && !activity.externalModuleProvider.isModuleActive(1002)) {
			activity.showMessage("", MsgCloud.getMessage("LoyaltyModuleNotContracted"));
			cancelProcess();
			return;
		}
		LoyaltyCard card = activity.controller.getLoyaltyCard();
		// A card already on the sale is only displayed; nothing is read or loaded.
		if (card != null) {
			showCardInfo(card);
			finishProcess();
			return;
		}
		// When the module reads cards itself, an empty alias is sent and the answer comes later
		// through onExternalModuleResult.
		if (activity.loyaltyModule != null && activity.loyaltyModule.mustProcessBehavior(LoyaltyModule.BehaviorType.readCardFromApi)) {
			loadExternalLoyaltyCard("");
			return;
		}
		// Reads arriving through the keyboard listener are moved to the UI thread before
		// onAliasRead.
		activity.keyboardReadedListener = (data, alias) -> activity.runOnUiThread(() -> onAliasRead(alias));
		LoyaltyCardInputDialogPopup dialog = activity.getFrame().getLoyaltyCardInputDialog();
		dialog.setOnCardInputWaitDialogListener(this);
		dialog.show(MsgCloud.getMessage("ReadLoyaltyCard"), BarcodeType.QR, true, false);
	}

	/** A card read by the NFC reader: the reading dialog, if any, is closed. */
	public void executeNFCRead(SaleActivity activity) {
		super.execute(activity);
		// An NFC read replaces the dialog path: the keyboard listener and dialog are stopped and
		// the sale is marked as loading a card.
		stopReading();
		activity.currentProcess = ProcessType.LOAD_LOYALTY;
	}

	/** Asks the card to the cloud loyalty; the card comes back through the sale's controller. */
	public void loadInternalLoyaltyCard(String alias) {
		// Does nothing when no activity has been set by an earlier run.
		if (activity == null)
			return;
		// LOAD_LOYALTY marks a card load in progress; setLoyaltyCard and the validation answer set
		// it back to NONE.
		activity.currentProcess = ProcessType.LOAD_LOYALTY;
		activity.globalAuditManager.audit("LOYALTY CARD - LOAD", alias, activity.controller.getCurrentDocument());
		activity.showProgressDialog(MsgCloud.getMessage("Loading") + "...");
		activity.controller.loadLoyaltyCard(alias);
	}

	/** Asks the external loyalty module to validate the card (an empty alias lets the module read it). */
	public void loadExternalLoyaltyCard(String alias) {
		if (activity == null || activity.loyaltyModule == null)
			return;
		activity.currentProcess = ProcessType.LOAD_LOYALTY;
		// Registering this process as the listener is what brings the module's answer to
		// onExternalModuleResult.
		activity.loyaltyExternalModuleListener = this;
		activity.globalAuditManager.audit("LOYALTY - VALIDATE CARD", alias, activity.controller.getCurrentDocument());
		activity.loyaltyModule.getCardDataChargingMode(activity, activity, alias, true, activity.configuration.getShop().languageId, activity.controller.isChargingCard);
	}

	/** The card loaded: it goes to the sale with its customer, and the customer's discount applies. */
	public void setLoyaltyCard(SaleActivity activity, LoyaltyCard card) {
		// The activity is assigned here because this method can run without execute, for example
		// from LoyaltyCardSelectionProcess.
		this.activity = activity;
		activity.runOnUiThread(() -> {
			activity.hideProgressDialog();
			activity.currentProcess = ProcessType.NONE;
			if (card == null) {
				cancelProcess();
				return;
			}
			// A card without a customer takes the sale's customer, so the discount step below can
			// use it.
			if (card.getCustomer() == null)
				card.setCustomer(activity.controller.getCustomer());
			activity.controller.setLoyaltyCard(card);
			activity.setLoyaltyCardToSecondScreen(card);
			Customer customer = card.getCustomer();
			// A discount reason id of 0 means none; a reason that is set but not found is skipped
			// as well.
			if (customer != null && customer.discountReasonId != 0) {
				DiscountReason reason = activity.controller.getDiscountReason(customer.discountReasonId);
				if (reason != null)
					SetCustomerDiscountProcess.INSTANCE.execute(activity, reason);
			}
			if (activity.getFrame().getCustomerInfoToolbar() != null)
				activity.getFrame().getCustomerInfoToolbar().refresh();
			if (activity.getFrame().getMarketCustomerPanel() != null)
				activity.getFrame().getMarketCustomerPanel().setLoyaltyCard(card);
			activity.getFrame().refreshDocumentChanges(activity.controller.getCurrentDocument());
			finishProcess();
		});
	}

	/** The user chose to try the failed balance update again. */
	public void retryUpdateBalance() {
		LoyaltyCardManageBalanceProcess.INSTANCE.retryIncreaseBalance();
	}

	/** The user gave up the failed balance update: the cash taken is given back. */
	public void cancelUpdateBalance() {
		LoyaltyCardManageBalanceProcess.INSTANCE.cancelIncreaseBalance();
	}

	private void showCardInfo(LoyaltyCard card) {
		LoyaltyCardInfoPopup popup = activity.getFrame().getLoyaltyCardPopup();
		// Reads the header of the current document, so a document must be open when a card is
		// shown.
		popup.setDataSource(card, activity.controller.getCurrentDocument().getHeader().getMinAmount(),
				activity.controller.getCurrentDocument().getHeader().getNetAmount(), card.getBalance(),
				activity.user.hasPermission(64), activity.user.hasPermission(155));
		popup.show();
	}

	private void onAliasRead(String alias) {
		// Reading stops first, so no second read can arrive while this alias loads.
		stopReading();
		// A null or blank alias is refused; any other alias is trimmed, so " 123 " loads "123".
		if (alias == null || alias.trim().isEmpty()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
			cancelProcess();
			return;
		}
		activity.globalAuditManager.audit("LOYALTY CARD - CARD READED", alias, activity.controller.getCurrentDocument());
		if (activity.loyaltyModule != null)
			loadExternalLoyaltyCard(alias.trim());
		else
			loadInternalLoyaltyCard(alias.trim());
	}

	private void stopReading() {
		// Detaching the keyboard listener means later reads no longer reach onAliasRead.
		activity.keyboardReadedListener = null;
		LoyaltyCardInputDialogPopup dialog = activity.getFrame().getLoyaltyCardInputDialog();
		if (dialog != null) {
			dialog.setMode(0);
			dialog.hide();
		}
	}

	@Override
	public void onManualInputKeyPressed() {
		stopReading();
		// Typed text goes through the same onAliasRead checks as a scanned card.
		SaleInput.askText(activity, MsgCloud.getMessage("LoyaltyCard"), "", false, this::onAliasRead, this::cancelProcess);
	}

	@Override
	public void onBarcodeScanCardInputPressed() {
		stopReading();
		// A one-shot listener; the scanned text comes from the SCAN_DATA_RESULT extra, and any
		// other result cancels.
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			if (resultCode == Activity.RESULT_OK && data != null)
				onAliasRead(data.getStringExtra("SCAN_DATA_RESULT"));
			else
				cancelProcess();
		};
		activity.startActivityForResult(new Intent(activity, BarcodeScanActivity.class), REQUEST_SCAN);
	}

	@Override
	public void onCardInputCanceled() {
		stopReading();
		cancelProcess();
	}

	@Override
	public void onExternalModuleResult(ExternalModule module, int resultCode, int activityResult, boolean success, Object data, String errorMsg) {
		// Answers other than card validation belong to the balance load and are passed on.
		if (resultCode != REQUEST_VALIDATE_CARD) {
			LoyaltyCardManageBalanceProcess.INSTANCE.onExternalModuleResult(module, resultCode, activityResult, success, data, errorMsg);
			return;
		}
		activity.currentProcess = ProcessType.NONE;
		// A failed call counts as no card, and a returned card must also be valid.
		LoyaltyCard card = success ? (LoyaltyCard) data : null;
		if (card != null && card.isValid()) {
			activity.globalAuditManager.audit("LOYALTY - CARD VALIDATED", "card Id: " + card.getAlias() + " | balance: " + card.getBalance());
			activity.controller.onLoyaltyCardLoaded(card);
		} else {
			activity.runOnUiThread(activity::hideProgressDialog);
			// The module's own message is used first; otherwise it is ExternalModuleError when no
			// card came back, and InvalidCard when the card came back invalid.
			String message = errorMsg != null && !errorMsg.isEmpty() ? errorMsg : MsgCloud.getMessage(card == null ? "ExternalModuleError" : "InvalidCard");
			activity.globalAuditManager.audit("LOYALTY - ERROR", message);
			activity.showMessage(MsgCloud.getMessage("Warning"), message);
			activity.runOnUiThread(this::cancelProcess);
		}
	}
}
