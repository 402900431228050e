package icg.android.kioskApp;
import android.os.Handler;
import android.view.View;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.ILoyaltyCardInfoDialog;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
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
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskProductLoader;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.loyalty.LoyaltyBalanceUpdater;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManagerListener;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyBalanceToUpdate;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

import javax.inject.Inject;

public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener,
		OnKioskModifierSelectionListener, OnKioskProductLoaderListener, OnKioskCustomDialogListener,
		OnMessageBoxEventListener,
		OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnKioskCashdroImporterListener,
		OnScannerListener, OnExceptionListener, ExternalModuleCallback, KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener,
		OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener,
		OnProductConfirmationListener, OnLoyaltyCardDiscountListener, OnAllergensSelectedListener,
		OnRelativeLayoutFormListener, SelfCheckoutControllerListener,
		CashdroChecker.CashdroCheckerListener, RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener, HIDReaderListener, OnOptionsPopupListener {

	@Inject
	KioskProductLoader productLoader;
	@Inject
	public KioskSaleController controller;
	@Inject
	public KioskCashTransactionController cashTransactionController;
	@Inject
	LoyaltyBalanceUpdater loyaltyBalanceUpdater;
	@Inject
	KioskCashdroImporter cashdroOperationsImporter;
	@Inject
	public SelfCheckoutController selfCheckoutController;
	@Inject
	LoyaltyPrerequisites loyaltyPrerequisites;
	@Inject
	DocumentApiController documentApiController;

	private boolean loadLoyaltyCardInfoWithoutShowDialog;
	private ILoyaltyCardInfoDialog loyaltyCardInfoDialog;
	private LoyaltyCard loyaltyCardToAssign;
	public MessageBox messageBox;
	public KioskRKioskStartFrame rKioskStartFrame;
	public KioskAppSurface surface;
	public LoyaltyModule loyaltyModule = null;

	private boolean avoidSetVisibleRKioskStartFrameOnResume = false;

	/**
	 * Dispatches results of external loyalty module calls by request code. 3006 and 3020 share
	 * card validation. 3012 always clears afterTotalDocument.
	 */
	private void handleLoyaltyResult(int requestCode, boolean result, Object data, String errorMessage) {

		// Set before the switch, so every loyalty result on an RKiosk or self-checkout licence
		// keeps the start frame hidden on resume. Only the mismatched-card path in
		// assignLoyaltyCardToCurrentDocument sets it back to false.
		avoidSetVisibleRKioskStartFrameOnResume = configuration.isRKioskLicense() || configuration.isSelfCheckoutLicense();

		Object objResult;
		switch (requestCode) {
			case 3006:
			case 3020:
				if (result){
					objResult = data;
					LoyaltyCard loyaltyCard = (LoyaltyCard) objResult;

					//Prerequisites
					if (loyaltyCard != null) {
						// Prerequisites are checked for any returned card, before the licence
						// split.
						loyaltyPrerequisites.checkForPrerequisites();
					}

					if (configuration.isSelfCheckoutLicense()) {
						selfCheckoutController.applyLoyaltyCard(loyaltyCard);
						return;
					} else {
						if (loyaltyCard != null) {
							// A price list unknown to the product loader does not block the card;
							// it is assigned straight away. The query appears only when the list
							// exists and some products are missing from it.
							if (productLoader.existsPriceList(loyaltyCard.getPriceListId())) {
								if (controller.areAllProductsInPriceList(loyaltyCard.getPriceListId())) {
									assignLoyaltyCardToCurrentDocument(loyaltyCard);
								} else {
									// Kept until the user answers the query. The card is assigned
									// only if the user continues.
									loyaltyCardToAssign = loyaltyCard;
									messageBox.showQuery(MsgCloud.getMessage("Warning"),
											MsgCloud.getMessage("ProductsNotInPriceListWillBeDeleted"), 1000,
											MsgCloud.getMessage("Cancel"), 2,
											1001, MsgCloud.getMessage("Continue"), 1);
									//do not continue here, the user may cancel the process.
									return;
								}
							} else {
								assignLoyaltyCardToCurrentDocument(loyaltyCard);
							}
						} else {
							globalAuditManager.audit("LOYALTY - ERROR ", "Card not valid. " + (errorMessage != null ? errorMessage : ""));
							surface.hideLoyaltyCardView();
						}
					}
				} else {
					globalAuditManager.audit("LOYALTY - CANCELED ", "External module has canceled the operation." + (errorMessage != null ? errorMessage : ""));
					surface.hideLoyaltyCardView();
					if (errorMessage != null && !errorMessage.isEmpty()) {
						messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
					}
				}
				// The self-checkout branch and the price-list query both return before this line.
				// Receipt continuation for 3020 therefore runs only when neither of them happened.
				if (requestCode == 3020)
					BeforeKioskReceiptProcess.INSTANCE.continueAfterLoyaltyAPI(this, controller.getCurrentDocument());

				break;

			case 3016:
				if (result) {
					BeforeKioskPayProcess.INSTANCE.continueAfterLoyaltyAPI(this);
				} else {
					globalAuditManager.audit("LOYALTY - CANCELED ", "External module has canceled the operation." + (errorMessage != null ? errorMessage : ""));
					if (errorMessage != null && !errorMessage.isEmpty()) {
						messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
					}
				}
				break;

			case 3015:
				if (result) {
					LoyaltyCard loyaltyCard = (LoyaltyCard) data;
					if (loyaltyCard != null) {
						setCurrentLoyaltyCard(loyaltyCard);
						globalAuditManager.audit("LOYALTY - SUBTRACT CARD BALANCE REQUEST",	loyaltyCard.getAlias() + "  Amount :" + loyaltyCard.getAmountToAddToBalance().toString());
						// Arguments differ from 3007: this is the subtract variant of the cash
						// transaction.
						startCashTransaction(loyaltyCard, false, true);
					}
				} else {
					showErrorMessage(errorMessage);
					globalAuditManager.audit("LOYALTY - SUBTRACT CARD BALANCE REQUEST", "Failed: " + errorMessage);
				}
				break;

			case 3007:
				if (result) {
					LoyaltyCard loyaltyCard = (LoyaltyCard) data;
					if (loyaltyCard != null && DecimalUtils.isGreaterThan(loyaltyCard.getAmountToAddToBalance(), BigDecimal.ZERO)) {
						// The importer is stopped before the cash transaction starts. A zero or
						// negative amount, or a null card, does nothing and shows no message.
						cashdroOperationsImporter.stop();
						setCurrentLoyaltyCard(loyaltyCard);
						globalAuditManager.audit("LOYALTY - INCREASE CARD BALANCE REQUEST", loyaltyCard.getAlias() + "  Amount :" + loyaltyCard.getAmountToAddToBalance().toString());
						startCashTransaction(loyaltyCard, true, false);
					}
				} else {
					showErrorMessage("ICGCloud: " + errorMessage);
					globalAuditManager.audit("LOYALTY - INCREASE CARD BALANCE REQUEST", "Failed: " + errorMessage);
				}
				break;

			case 3008:
				LoyaltyBalanceToUpdate toUpdate = (LoyaltyBalanceToUpdate) data;
				if (result) {
					// Older saved transactions are resent without reprinting. Only a fresh one
					// starts the print process.
					if (!loyaltyBalanceUpdater.isOldTransactionNotUpdated(toUpdate.transactionId)) {
						startCashTransactionPrintProcess();
					}
					globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASED",	" amount: " + DecimalUtils.getAmountAsString(toUpdate.amount, 2, true));

					// Runs on every successful 3008 so that saved balances are sent one after
					// another.
					loyaltyBalanceUpdater.continueWithNextBalanceToUpdate(toUpdate);
				} else {
					globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASE FAILED", errorMessage);
					if (toUpdate != null && toUpdate.transactionId != null) {
						surface.hidePrintDialog();
						// A transaction already waiting as an older unsent balance is not saved a
						// second time. No message is shown for it either.
						if (!loyaltyBalanceUpdater.isOldTransactionNotUpdated(toUpdate.transactionId)) {
							loyaltyBalanceUpdater.saveBalanceForLater(toUpdate);//it will try again later
							globalAuditManager.audit("LOYALTY - SAVE FOR TRY LATER", "Increase balance transaction is saved to try update later");
							showErrorMessage("External loyalty module: " + errorMessage);
						}
					} else {
						// With no transaction id returned, the retry entry is rebuilt from the
						// cash transaction document. Its document id becomes the transaction id
						// and its net amount becomes the amount.
						if (cashTransactionController.getCurrentDocument() != null) {
							LoyaltyBalanceToUpdate balanceToUpdate = new LoyaltyBalanceToUpdate();
							balanceToUpdate.transactionId = cashTransactionController.getCurrentDocument().getHeader().getDocumentId();
							balanceToUpdate.cardId = getCurrentLoyaltyCard().getAlias();
							balanceToUpdate.customerId = getCurrentLoyaltyCard().getCustomerId();
							balanceToUpdate.amount = cashTransactionController.getCurrentDocument().getHeader().getNetAmount();
							if (!loyaltyBalanceUpdater.isOldTransactionNotUpdated(balanceToUpdate.transactionId)) {
								loyaltyBalanceUpdater.saveBalanceForLater(balanceToUpdate);//it will try again later

								globalAuditManager.audit("LOYALTY - SAVE FOR TRY LATER", "Increase balance transaction is saved to try update later");
								showErrorMessage("External loyalty module: " + errorMessage);
							}
						} else {
							globalAuditManager.audit("LOYALTY - EXCEPTION", "Increase balance failed. Can t save for retry later. transaction info not returned");
							showErrorMessage("External loyalty module: " + errorMessage);
						}
					}
				}
				break;

			case 3009:
				// With no sale document, a 3009 result belongs to a cash transaction balance
				// subtraction, not to a sale payment.
				if (controller.getCurrentDocument() == null) {
					handleSubtractBalanceResult(result, errorMessage);
				} else {
					objResult = data;
					if (result) {
						globalAuditManager.audit("LOYALTY - SPEND AMOUNT OK", "");
						LoyaltyCard currentCard = getCurrentLoyaltyCard();
						// Only the last payment line is checked. With a balance of 50 and a
						// loyalty line of 12.5, the local balance becomes 37.5.
						DocumentPaymentMean paymentMean = controller.getCurrentDocument().getPaymentMeans().getLastLine();
						// loyalty card payment mean
						if (paymentMean != null && paymentMean.paymentMeanId == 1000001)
							currentCard.setBalance(currentCard.getBalance().subtract(paymentMean.getAmount()));

						if (loyaltyModule.behavior.saveLoyaltyTxnId && objResult != null && !objResult.equals("")) {
							String xmlString = (String) objResult;
							XMLBuilder.getDocumentResultFromXML(xmlString, loyaltyModule.apkId);
						}
						finalizePaymentWithLoyaltyCard();
					} else {
						if (errorMessage == null || errorMessage.isEmpty())
							errorMessage = MsgCloud.getMessage("TransactionNotCompleted");
						globalAuditManager.audit("LOYALTY - SPEND AMOUNT FAILED", errorMessage);
						showErrorMessage("ICGCloud: " + errorMessage);
						surface.enablePaymentMeanSelectorControls();
						surface.showPaymentMeanSelector();
					}
				}
				break;

			case 3010:
				if (result) {
					globalAuditManager.audit("LOYALTY - PROMOTION APPLIED NOTIFIED", "Application of promotion has been notified to ICGCloud");
				} else {
					globalAuditManager.audit("LOYALTY - PROMOTION NOTIFICATION ERROR", "Application of promotion not notified." + errorMessage);
				}
				break;
			case 3011:
				if(result){
					BeforeKioskReceiptProcess.INSTANCE.continueAfterLoyaltyAPI(this, controller.getCurrentDocument());
				}else{
					globalAuditManager.audit("LOYALTY - CANCELED ", "External module has canceled the operation." + (errorMessage != null ? errorMessage : ""));
					if (errorMessage != null && !errorMessage.isEmpty()) {
						messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
					}
					surface.enablePaymentMeanSelectorControls();
				}
				break;

			case 3012:
				if (loyaltyModule.afterTotalDocument != null) {
					if(loyaltyModule.afterTotalDocument.getHeader().documentKind == 1 ||
							loyaltyModule.afterTotalDocument.getHeader().documentKind == 9) {
						if (loyaltyModule.behavior.saveLoyaltyTxnId && data != null
								&& !data.equals("")) {
							String xmlString = (String) data;
							XMLBuilder.getDocumentResultFromXML(xmlString, loyaltyModule.apkId);
						}

						// The sale is closed for document kinds 1 and 9 even when result is false.
						// A failed check is only audited.
						controller.closeSaleAfterTotalization(loyaltyModule.afterTotalDocument);
						if (!result) {
							globalAuditManager.audit("LOYALTY - CHECK AFTER TOTAL - FAILED",
									"External module has canceled the operation."
											+ (errorMessage != null ? errorMessage : ""));
						}
					}
				} else {
					globalAuditManager.audit("LOYALTY - CHECK AFTER TOTAL - FAILED", "Null document.");
				}
				// Cleared on every 3012 result, so a later result never reuses an old document.
				loyaltyModule.afterTotalDocument = null;
				break;

			default:
				break;
		}
	}

	private void handleSubtractBalanceResult(boolean success, String errorMessage) {
		if (success) { //spend balance
			LoyaltyCard currentCard = null;
			// The cash transaction's card wins over the activity's current card.
			if (cashTransactionController.getCurrentLoyaltyCard() != null)
				currentCard = cashTransactionController.getCurrentLoyaltyCard();
			else
				currentCard = getCurrentLoyaltyCard();

			if (currentCard != null)
				globalAuditManager.audit("LOYALTY - SUBTRACT AMOUNT OK", "LoyaltyCardAlias: " + currentCard.getAlias() + " Amount: " + currentCard.getAmountToAddToBalance());
			else
				globalAuditManager.audit("LOYALTY - SUBTRACT AMOUNT OK", "");

			startCashTransactionPrintProcess();
		} else {
			// A failed subtraction is only audited. No message is shown to the user.
			if (errorMessage == null || errorMessage.isEmpty())
				errorMessage = MsgCloud.getMessage("TransactionNotCompleted");
			globalAuditManager.audit("LOYALTY - SUBTRACT AMOUNT FAILED", errorMessage);
		}
	}

	/**
	 * Adds the card's e-mail to the sale, then either rejects a second card on an RKiosk sale or
	 * sets the card and its price list. On RKiosk or self-checkout it may also start payment.
	 */
	private void assignLoyaltyCardToCurrentDocument(LoyaltyCard loyaltyCard) {
		Document currentDocument = controller.getCurrentDocument();
		// Captured before the new card is set, so the checks below compare against the card the
		// document already had.
		String previousCard = "";

		if(currentDocument != null)
			previousCard = currentDocument.getHeader().loyaltyCardNumber;
		if(!loyaltyCard.getCustomerEmail().isEmpty() && currentDocument != null) {
				// customer e-mail document data
				currentDocument.addDocumentData(5000076, loyaltyCard.getCustomerEmail());
		}
		//to avoid different cards in the same document
		if (configuration.isRKioskLicense() && controller.getCurrentDocument() != null &&
				!controller.getCurrentDocument().getLines().isEmpty() && previousCard != null
				&& !previousCard.isEmpty() && !previousCard.equals(loyaltyCard.getAlias())) {
			// Reset so the start frame can show again after the rejected card.
			avoidSetVisibleRKioskStartFrameOnResume = false;
			String message = MsgCloud.getMessage("InvalidCard");
			showErrorMessage(message);

			// The error stays visible for 1000 ms before the box is hidden and the start frame
			// returns.
			new Handler().postDelayed(() -> {
				messageBox.hide();
				surface.showStartFrame();
			}, 1000);

			//Assign the loyalty card to the current document
		} else {
			setCurrentLoyaltyCard(loyaltyCard);

			// A card without an alias is stored but not shown, timed or applied.
			if (loyaltyCard.getAlias() != null) {
				globalAuditManager.audit("LOYALTY - CARD VALIDATED", loyaltyCard.getAlias());
				startLoyaltyTimer();
				surface.showLoyaltyCardView(loyaltyCard);

				if (loyaltyCard.getPriceListId() > 0) {
					boolean existsPriceList = productLoader.existsPriceList(loyaltyCard.getPriceListId());
					loyaltyCard.setExistsPriceList(existsPriceList);
					if (!existsPriceList) {
						// Shown again so the view reflects the existsPriceList flag set just
						// above.
						surface.showLoyaltyCardView(loyaltyCard);
						globalAuditManager.audit("LOYALTY - WARNING ", "Price List not found: " + loyaltyCard.getPriceListId());
					} else if (!configuration.usesKioskToMultiFrontRest()) {
						// The price list is switched only outside multi-front-rest mode.
						changePriceListOfProductLoader(loyaltyCard.getPriceListId());
						controller.setPriceList(loyaltyCard.getPriceListId());
					}
				}
				if (configuration.isRKioskLicense() || configuration.isSelfCheckoutLicense()) {
					if (configuration.isRKioskLicense() && configuration.getPosConfiguration().rkioskGoToReceiptOnReadCard && surface.getVisibility() == View.INVISIBLE) {
						rKioskStartFrame.setVisibility(View.INVISIBLE);
						surface.setVisibility(View.VISIBLE);
						surface.showReceipt();
					} else if (configuration.isSelfCheckoutLicense()) {
						selfCheckoutController.applyLoyaltyCard(loyaltyCard);
					}
					Document document = controller.getCurrentDocument();
					if (!document.getLines().isEmpty() && configuration.getPosConfiguration().rkioskOnlyAcceptLoyalty) {
						// previousCard was read before setCurrentLoyaltyCard. A different number
						// now in the header stops the automatic payment.
						if (previousCard != null && !previousCard.isEmpty() && !previousCard.equals(document.getHeader().loyaltyCardNumber)) {
							String message = MsgCloud.getMessage("InvalidCard");
							showErrorMessage(message);
							return;
						}
						if (documentApiController != null && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale)) {
							// Tells the Document API return path to finalize the sale. Payment is
							// not started here in that case.
							finalizeSaleOnDocumentAPIReturn = true;
							documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforeTotalizeSale, this);
						} else
							startPaymentWithLoyaltyCard();
					}

				} else if (configuration.isKioskLicense()) {
					// A kiosk licence enters with the default language only from the start frame.
					if (surface.isStartFrameActive()) {
						if (configuration.getPosConfiguration().rkioskGoToReceiptOnReadCard) {
							enterWithDefaultLanguage();
						}
					}
				}
			}
		}
	}

	private boolean finalizeSaleOnDocumentAPIReturn = false;

	@Override
	public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard, boolean requiresLoadCard) {
		this.runOnUiThread(() -> {
			updateLastActivityTime();
			hideProgressDialog();
			// An expired card is not assigned. The flag and the HID/RFID reader are left as they
			// were.
			if (loyaltyCard.isExpired()) {
				showMessage(0, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ExpiredCard"));
			} else {
				if (loadLoyaltyCardInfoWithoutShowDialog) {
					assignLoyaltyCardToCurrentDocument(loyaltyCard);
				} else {
					// With no sale yet, the shop language is set before the dialog is shown.
					if (controller.getCurrentDocument() == null)
						initializeLanguage(configuration.getShop().languageId);
					loyaltyCardInfoDialog.showLoyaltyCard(configuration, loyaltyCard,
							configuration.getPosConfiguration().canRefundLoyaltyBalance,
							user.hasPermission(155));
				}
				// Applies to one load only; the next card shows the dialog unless the flag is set
				// again.
				loadLoyaltyCardInfoWithoutShowDialog = false;//restore property to initial value
				deactivateHidRfidReader();
			}
		});
	}

	@Override
	public void onLoyaltyServiceConnectionCheckedOK(int loyaltyServiceCallId) {
		// Only call 300 (increase balance) acts on a successful check.
		this.runOnUiThread(() -> {
			// increase balance call
			if (loyaltyServiceCallId == 300) {
				hideProgressDialog();
				globalAuditManager.audit("LOYALTY - CARD BALANCE CHECK CONNECTION", "Loyalty service connection OK. Proceeding to load balance.");
				startCashTransaction(getCurrentLoyaltyCard(), true, false);
			}
		});
	}

	@Override
	public void onLoyaltyServiceConnectionFailed(int loyaltyServiceCallId, final String message) {
		this.runOnUiThread(() -> {
			hideProgressDialog();
			// 300: increase balance call, 301: spend balance call
			if (loyaltyServiceCallId == 300) {

				globalAuditManager.audit("LOYALTY - CARD BALANCE CHECK CONNECTION", "Loyalty service connection FAILED: " + message + ". Load balance aborted. ");
				messageBox.show(MsgCloud.getMessage("Warning"), message);
				// The card is dropped so a later balance load starts from a fresh read.
				controller.deleteCurrentLoyaltyCard();

			} else if (loyaltyServiceCallId == 301) {
				// For call 301 the payment selector is re-enabled so another payment mean can be
				// chosen.
				surface.enablePaymentMeanSelectorControls();

				globalAuditManager.audit("LOYALTY - SPEND BALANCE CHECK CONNECTION", "Loyalty service connection FAILED: " + message + ". Spend balance aborted. ");
				messageBox.show(MsgCloud.getMessage("Warning"), message);
			}
		});
	}

	@Override
	public void onLoyaltyCardBalanceIncreased(LoyaltyCard loyaltyCard, BigDecimal balance) {
		// Same audit and print as a successful 3008, without moving on to saved balances.
		this.runOnUiThread(() -> {
			globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASED", " amount: " + DecimalUtils.getAmountAsString(balance, 2, true));
			startCashTransactionPrintProcess();
		});
	}

	@Override
	public void onLoyaltyCardBalanceIncreaseFailed(String failedMessage) {
		this.runOnUiThread(() -> {
			globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASE FAILED", failedMessage);
			messageBox.show(MsgCloud.getMessage("Warning"), failedMessage);
		});
	}
}
