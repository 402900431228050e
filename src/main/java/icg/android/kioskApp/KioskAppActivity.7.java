package icg.android.kioskApp;
import android.graphics.Bitmap;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mailing.MailingManager;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.receipt.ExternalReceiptProcessor;
import icg.android.hidReader.HIDReaderListener;
import icg.android.imageutil.ImageUtil;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskProductLoader;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.KioskCustomDialog;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.kioskApp.frame_selfCheckout.SelfCheckoutFrame;
import icg.android.kioskApp.process.ProductAvailabilityManager;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.print.ImageProvider;
import icg.android.print.PrintManagement;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManager;
import icg.android.rfid.RFIDManagerListener;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.product.FamilyProduct;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Kiosk sale screen. It implements the listener interfaces so that controllers, dialogs, devices
 * and external modules can all call back into this one activity.
 */
@AndroidEntryPoint
public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener, OnKioskModifierSelectionListener, OnKioskProductLoaderListener,
		OnKioskCustomDialogListener, OnMessageBoxEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnKioskCashdroImporterListener,
		OnScannerListener, OnExceptionListener, ExternalModuleCallback, KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener, OnLoyaltyCardInfoDialogListener,
		DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener, RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener,
		OnOptionsPopupListener, OnProductConfirmationListener, OnLoyaltyCardDiscountListener, OnAllergensSelectedListener, OnRelativeLayoutFormListener, HIDReaderListener {

	@Inject
	public KioskCashTransactionController cashTransactionController;
	@Inject
	public SelfCheckoutController selfCheckoutController;
	@Inject
	public KioskSaleController controller;
	@Inject
	KioskProductLoader productLoader;
	@Inject
	ExternalReceiptProcessor receiptProcessor;
	@Inject
	DocumentDataProvider dataProvider;
	@Inject
	PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
	@Inject
	CustomerEditor customerEditor;
	@Inject
	EMailService eMailService;
	@Inject
    MailingManager cloudLicenseMailingManager;
	@Inject
	DocumentApiController documentApiController;
	@Inject
	ProductAvailabilityManager productAvailabilityManager;

	public LoyaltyModule loyaltyModule = null;

	private final RFIDManager rfidManager = new RFIDManager();

	private CashdroChecker cashdroChecker;

	private String printingErrorMessage = "";

	public DocumentLine lastSelectedLine;
	public KioskAppSurface surface;
	public int currentAction;
	public boolean isForceFinishingPrinting = false;

	public SelfCheckoutFrame selfCheckOutFrame;
	public SelfCheckoutStartFrame selfCheckoutStartFrame;

	private UUID currentlyPayingDocumentGuid = null;

	private View modalBackground;
	public boolean isShowingCrossSelling = false;

	private void spendCardBalanceAtLoyaltyModule(){
		// When module 16 is active, the balance spend needs a loyalty card. Without one it fails
		// through onLoyaltyCardSpendBalanceFailed, and the amount spent is the document's net
		// amount.
		if (configuration.getPos().isModuleActive(16)) {
			if (cashTransactionController.getCurrentLoyaltyCard() != null)
				loyaltyModule.spendCardBalance(this, this, cashTransactionController.getCurrentDocument().getHeader().getDocumentId(), cashTransactionController.getCurrentLoyaltyCard().getAlias(), cashTransactionController.getCurrentLoyaltyCard().getCustomerId(), cashTransactionController.getCurrentDocument().getHeader().getNetAmount().doubleValue(), true, cashTransactionController.getCurrentDocument());
			else
				onLoyaltyCardSpendBalanceFailed(MsgCloud.getMessage("LoyaltyCardSpendError"));
		} else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
			// This is reached only when module 16 is off and both loyalty flags are set. Otherwise
			// nothing is spent.
			controller.spendLoyaltyCardBalance(cashTransactionController.getCurrentDocument());
		}
	}

	/**
	 * Entry tickets print on a worker thread. On failure the inactivity timer is stopped so the
	 * error dialog stays up, and the dialog gets 101, the same value onCustomDialogAction maps to
	 * restarting this process.
	 */
	public void startEntryTicketsPrintProcess() {
		new Thread(() -> {
			String ticketsToPrint = controller.getXMLEntryTickets();
			receiptProcessor.parseReceipt(ticketsToPrint);
			PrintResult printResult = PrintManagement.printRawDocument(receiptProcessor.getRawReceiptToPrint(), this, configuration.getDefaultPrinter());
			runOnUiThread(() -> {
				if (printResult.isPrintJobOK()) {
					checkPaperRollNearEnd(printResult);
					surface.showSaleFinishedDialog();
				} else {
					enableInactivityTimer(false);
					printingErrorMessage = printResult.getErrorMessage();

					Document doc = controller.getCurrentDocument();
					// With serie "A" and number 12 the serie is "A/12". The ticket number stays
					// empty when serviceNumber is 0.
					String ticketSerie = doc.getHeader().getSerie() + "/" + doc.getHeader().number;
					String ticketNumber = doc.getHeader().serviceNumber != 0 ?
							String.valueOf(doc.getHeader().serviceNumber) : "";

					surface.showPrintDialogErrorMessage(101, printResult.getErrorMessage(), ticketSerie, ticketNumber);
				}
			});
		}).start();
	}

	/**
	 * The timer is re-enabled first because the print error paths turn it off. The print checks
	 * run under the controller's lock, so the replace-document check and the print it selects are
	 * not split apart.
	 */
	@Override
	public void onCustomDialogAction(KioskCustomDialog dialog, int action, Object optionalData) {
		enableInactivityTimer(true);
		if (dialog.equals(surface.getPrintDialog())) {
			if (100 == action) {
				synchronized (controller) {
					if (controller.existReplaceDocumentToPrint()) {
						//there are cancelled or updated tickets that must be reprinted
						startReplaceDocumentPrintProcess();
					} else {
						//only printing a single ticket result
						if (surface.isACashInTransaction || surface.isACashOutTransaction) {
							startCashTransactionPrintProcess();
						} else {
							startSalePrintProcess();
						}
					}
				}
			} else if (104 == action) {
				synchronized (controller) {
					printSubTotal();
				}//print SubTotal
			} else if (101 == action) {
				startEntryTicketsPrintProcess();
			} else if (102 == action) {
				startPaymentGatewayReceiptPrintProcess();
				return;
			} else if (103 == action && !isForceFinishingPrinting) {
				isForceFinishingPrinting = true;
				// The cash flags are cleared so later routing stops taking the cash in/out paths.
				surface.isACashInTransaction = false;
				surface.isACashOutTransaction = false;

				// For 209 the failed subtotal is audited and the document is put on hold. Any
				// other action enters out-of-service mode 101.
				if (currentAction == 209) {
					globalAuditManager.audit("KIOSK - PROBLEM PRINTING SUBTOTAL", "SubTotal not printed (canceled by user)", controller.getCurrentDocument());
					setDocumentOnHoldForCustomPaymentMean(false);
				} else {
					enterToOutOfServiceMode(101);
				}
			}

		} else if (dialog.equals(surface.queryDialog)) {

			switch (dialog.getDialogId()) {
				case 5: //"Email"
					if (100 == action) {
						// The stored customer email is used only when it is non-blank. Otherwise
						// the address is asked for on the keyboard, which case 7 always does.
						if (customerEditor.getCurrentCustomer() != null && customerEditor.getCurrentCustomer().getEmail() != null && !customerEditor.getCurrentCustomer().getEmail().trim().isEmpty())
							sendTicketByEmail(customerEditor.getCurrentCustomer().getEmail());
						else {
							showKeyboardInput(5);
						}
					}
					break;
				case 7:
					if (100 == action) {
						showKeyboardInput(5);
					}
					break;
				case 34000:
					surface.getCreditCardFrame().cancelAlipayQRScanning();
					break;
				case 2001:
					// Only action 101 finalizes the sale. Any other action prints the customer
					// receipt.
					if (action == 101) {
						finalizePaymentGatewaySale();
					} else {
						printCustomerReceipt();
					}
					break;
				case 2002:
				case 2003:
					startPaymentGatewayTransaction(surface.getSelectedPaymentMean());
					break;
				case 2004:
					if (100 == action && paymentGatewayReceiptProcessor.hasReceiptFailed()) {
						printReceiptFailed();
					}
					break;
				case 2005:
					surface.enablePaymentMeanSelectorControls();
					surface.receiptButton.setEnabled(true);
					if (isVideoCoverModeConfigured() && !configuration.isSelfCheckoutLicense()) {
						playVideo();
					}
					break;
				case 2006:
					if (100 == action && paymentGatewayReceiptProcessor.hasReceiptFailed()) {
						printReceiptFailed();
					}
					if (controller.isOneFamilyAndProduct) {
						surface.showStartFrame();
					}
					break;
				case 8:
					switch (action) {
						case 102: //"Cancel" transaction
							Document doc = controller.getCurrentDocument();

							//cancel the document on the products availability manager if needed
							if (configuration.getShopConfiguration().checkProductAvailabilty) {
								productAvailabilityManager.cancelDocument(controller.getCurrentDocument().getHeader().getDocumentId());
							}
							//Call api to document canceled behavior if needed
							if (documentApiController != null && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.onDocumentCanceled)){
								documentApiController.cancelDocument(doc, DocumentAPI.BehaviorType.onDocumentCanceled, this);
							}

							// New lines must be deleted before the net amount is recomputed from
							// the subtotal, so the held document totals only the lines that
							// remain.
							if (configuration.isKioskTabletLicense()) {
								doc.getLines().deleteNewLines();
								doc.getHeader().setNetAmount(doc.getSubTotal(configuration.isHonduras()));
								setDocumentOnHold();
							}
							surface.showStartFrame();
							break;

						case 103: //"Go back"
							surface.enableExitButton();
							surface.queryDialog.hideDialog();
							break;
					}
					break;
				case 9:
					if (103 == action) {
						generateBill();
					}else if (isVideoCoverModeConfigured()) {
						surface.setVisibility(View.INVISIBLE);
					}
					break;
				default:
					if (isVideoCoverModeConfigured() && !configuration.isSelfCheckoutLicense()) {
						playVideo();
					}
					break;
			}
		}
	}

	@Override
	public void onDocumentLoaded(Document document) {
		controller.setProductImages(document);
		surface.setDocument(document);
	}

	/**
	 * Takes the last line's units off the matching list product. With 3 selected and a line of 2,
	 * 1 is left. The caller must have checked lastSelectedLine for null, and non-FamilyProduct
	 * entries are skipped.
	 */
	private void deleteUnitsToShowInProduct() {
		List<?> productListBoxDatasource = surface.productListBox.getDataSource();
		if (productListBoxDatasource != null) {
			for (Object product : productListBoxDatasource) {
				if (product instanceof FamilyProduct) {
					FamilyProduct productTmp = (FamilyProduct) product;
					if (productTmp.productId == lastSelectedLine.productId) {
						productTmp.setSelectedUnits(productTmp.getSelectedUnits() - lastSelectedLine.getUnits());
					}
				}
			}
		}
	}

	@Override
	public void onDocumentChanged(DocumentChangeType type, final Document document) {
		runOnUiThread(() -> {
			switch (type) {
				case LINE_ADDED:
					FamilyProductHelper.addUnitsToShowInProduct(document.getLastLine());
					surface.setDocument(controller.getCurrentDocument());
					break;
				case DOCUMENT_TOTAL_CHANGED:
					FamilyProductHelper.addUnitsToShowInProduct(document.getLastLine());
					surface.invalidateShoppingCart();
					break;
				case DOCUMENT_LINES_DELETED:
					// Only lastSelectedLine is known to be removed. When it is null, the view is
					// left as it is.
					if (lastSelectedLine != null) {
						if (configuration.isRKioskLicense()) {
							if (!lastSelectedLine.getTags().isEmpty()) {
								// RFID tags are released before the line leaves the view.
								for (DocumentLineTag tag: lastSelectedLine.getTags()) {
									rfidManager.deleteTag(tag.tag);
								}
							}
						}
						surface.deleteLine(lastSelectedLine);
						deleteUnitsToShowInProduct();
						// The RKiosk license goes back to the start frame once the cart is empty.
						if (configuration.isRKioskLicense() && controller.getCurrentDocument().getLines().isEmpty()) {
							surface.showStartFrame();
						}
					}
					break;
			}
		});
	}

	@Override
	public void onLineChanged(DocumentChangeType type, final DocumentLine line) {
		runOnUiThread(() -> {
			switch (type) {
				case LINE_ADDED:
					// The line is recorded here because DOCUMENT_LINES_DELETED relies on
					// lastSelectedLine.
					lastSelectedLine = line;
					surface.refreshReceiptButton(controller.getCurrentDocument());
					if (configuration.getPosConfiguration().kioskUseSuggestedSale && !configuration.isRKioskLicense() && !configuration.isSelfCheckoutLicense()) {
						// Suggested sale is skipped while cross-selling is already showing, which
						// avoids stacking prompts.
						if (!isShowingCrossSelling) {
							productLoader.checkIfExistsMenuToReplace(line);
						}
					}
					break;
				// Placing default before LINE_DELETED does not change matching, since every branch
				// ends in break.
				default:
					surface.invalidate();
					break;
				case LINE_DELETED:
					if (line != null) {
						surface.deleteLine(line);
					}
					break;
			}
		});
	}

	@Override
	public void onLineModifiersChanged(DocumentLine line) {
		surface.refreshReceipt();
	}

	@Override
	public void onProductAddedToDocument(int productId) {
		surface.showTotalAnimation(productId);
	}

	@Override
	public void onAllergensSelected(List<ProductAllergen> allergensToAvoid) {
		modalBackground.setVisibility(View.INVISIBLE);
		surface.allergensToAvoid = allergensToAvoid;
		// The product list reloads only when it is visible. Otherwise the filter is just stored on
		// the surface.
		if (surface.productListBox.isVisible())
			surface.loadCurrentFamilyProducts();
	}

	/**
	 * Only the self-checkout license reacts. Other licenses do nothing here.
	 */
	public void onPaymentMeanNotConfigured() {
		if (configuration.isSelfCheckoutLicense()) {
			if (surface.isACashInTransaction || surface.isACashOutTransaction) {
				showSelfCheckoutStartFrame();
			} else {
				showSelfCheckoutFrame();
			}
		}
	}

	/**
	 * A new sale is started and the frame and controller are reset before the start frame is
	 * shown. The paying document guid is cleared.
	 */
	public void showSelfCheckoutStartFrame() {
		newRQuioskSale();

		selfCheckOutFrame.initialize();
        selfCheckoutController.initialize();
		currentlyPayingDocumentGuid = null;

		selfCheckOutFrame.hide();
		surface.hide();
		surface.getCashdroFrame().setVisible(false);
		surface.getCreditCardFrame().setVisible(false);
		selfCheckoutStartFrame.show();
	}

	public void showSelfCheckoutFrame() {
		runOnUiThread(() -> {
			// The paying flag is cleared on every call. The rest runs only when the frame is
			// hidden, so repeated calls do not reset a visible session.
			selfCheckoutController.disableIsPayingFlag();

			if (!selfCheckOutFrame.isVisible()) {
				// The cash device is checked only when cash is allowed and card payment has not
				// been accepted.
				if (configuration.getPosConfiguration().kioskAllowCash && !selfCheckoutController.isAcceptedToPayWithCreditCard) {
					cashdroChecker.check(2000);
				}

				surface.hide();
				surface.getCashdroFrame().setVisible(false);
				surface.getCreditCardFrame().setVisible(false);
				hideSideMenu();
				selfCheckoutStartFrame.hide();
				selfCheckOutFrame.show();
				selfCheckoutController.setInitialState();
			}

		});
	}

	public void showFinalFrame() {
		runOnUiThread(() -> {
			surface.getCashdroFrame().setVisible(false);
			surface.getCreditCardFrame().setVisible(false);
			selfCheckOutFrame.hide();
			surface.showFinalFrame();
			enableInactivityTimer(true);
		});
	}

	/**
	 * Print work runs on a worker thread and results go back through runOnUiThread. Self-checkout
	 * always prints exactly one copy. Consumption tickets print before the document and
	 * mix-and-match coupons after it, whatever the print result.
	 */
	public void printTicket(boolean enterOutOfServiceAfterPrint) {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");
		new Thread(() -> {
			int copiesToPrint = controller.getNumberOfCopies(controller.getCurrentDocument());
			if (configuration.isSelfCheckoutLicense())
				copiesToPrint = 1;

			printConsumptionTickets(controller.getCurrentDocument());

			PrintResult printResult = null;
			if (copiesToPrint > 0) {
				// Copies are numbered from 1 through copyToPrint, and printing stops at the first
				// failed copy. With 3 copies and copy 2 failing, copy 3 is skipped and the failure
				// is what gets reported.
				for (int i = 1; i <= copiesToPrint; i++) {
					if (printResult == null || printResult.isPrintJobOK()) {
						controller.getCurrentDocument().copyToPrint = i;
						printResult = PrintManagement.printDocument(this, controller.getCurrentDocument(), configuration, true, true, true);
					}
				}
			} else {
				// A copy count of zero or less still prints once, and copyToPrint is not set for
				// it.
				printResult = PrintManagement.printDocument(this, controller.getCurrentDocument(), configuration, true, true, true);
			}
			if (printResult != null && printResult.isPrintJobOK())
				globalAuditManager.audit("KIOSK - PRINT OK", "", controller.getCurrentDocument());
			else
				globalAuditManager.audit("KIOSK - PRINT FAIL", "", controller.getCurrentDocument());
			printMixMatchCoupons(controller.getCurrentDocument());
			PrintResult finalPrintResult = printResult;
			runOnUiThread(() -> {
				// On failure the error dialog is opened with 100, which onCustomDialogAction
				// treats as a reprint. The progress dialog is hidden either way, and
				// out-of-service mode 109 is entered even after a failed print.
				if (finalPrintResult.isPrintJobOK()) {
					checkPaperRollNearEnd(finalPrintResult);

					if (controller.hasXMLEntryTickets()) {
						startEntryTicketsPrintProcess();
					} else {
						surface.showSaleFinishedDialog();
					}

				} else {
					enableInactivityTimer(false);

					//control the print error
					if (controller.getCurrentDocument() != null) {
						Document doc = controller.getCurrentDocument();
						String ticketSerie = doc.getHeader().getSerie() + "/" + doc.getHeader().number;
						String ticketNumber = doc.getHeader().serviceNumber != 0 ?
								String.valueOf(doc.getHeader().serviceNumber) : "";

						surface.setPrintDialogListener(this);
						surface.showPrintDialogErrorMessage(100, finalPrintResult.getErrorMessage(), ticketSerie, ticketNumber);
					}
				}
				hideProgressDialog();

				if (enterOutOfServiceAfterPrint)
					enterToOutOfServiceMode(109);
			});
		}).start();

	}

	public void printExtras() {
		// Prints only the extras, coupons first and consumption tickets second.
		printMixMatchCoupons(controller.getCurrentDocument());
		printConsumptionTickets(controller.getCurrentDocument());
	}

	public void sendTicketByEmail(String emailAccount) {
		boolean canSendEmail = true;

		if (emailAccount == null || emailAccount.isEmpty() || emailAccount.indexOf("@") <= 0 || emailAccount.lastIndexOf(".") <= emailAccount.indexOf("@") + 1)
			canSendEmail = false;

		if (emailAccount == null || emailAccount.isEmpty() || emailAccount.endsWith(".") || emailAccount.split("@").length != 2)
			canSendEmail = false;

		// Self-checkout keeps its document on its own controller.
		Document doc = null;
		if (configuration.isSelfCheckoutLicense()) {
			doc = selfCheckoutController.getCurrentDocument();
		} else {
			doc = controller.getCurrentDocument();
		}

		if (canSendEmail) {

			globalAuditManager.audit("SELF QUIOSK - SEND TIQUET BY EMAIL", emailAccount, doc);

			// With serie "A" and number 12 this gives "A-12". With a null serie it gives "12".
			String ticketNumber = (doc.getHeader().getSerie() == null ? "" : doc.getHeader().getSerie() + "-") + doc.getHeader().number;

			// The image provider must be set before extraction. Both send routes read dataProvider
			// afterwards, and the cloud route uses it for the language id.
			dataProvider.setIDataProviderImageProvider(new ImageProvider());
			dataProvider.extractDataFromDocument(doc, true, false);

			if (configuration.getLocalConfiguration().isMailServiceActive) {
                cloudLicenseMailingManager.sendCloudDocumentEmail(emailAccount, doc.getHeader().getDocumentId().toString(), true, dataProvider.getDocumentLanguageId());
            } else {
				DocumentGenerator generator = new DocumentGenerator(this);

				String subject = MsgCloud.getMessage("Ticket") + ": " + configuration.getShop().getName() + " " + ticketNumber;
				Bitmap image = generator.generateDocument(dataProvider, 512);
				byte[] imageToSend = ImageUtil.bitmapToByteArray(image);

				List<ImageEntity> extractedImageList = generateConsumption(doc, ticketNumber);

				eMailService.sendEmail(emailAccount, subject, ticketNumber + ".jpg", imageToSend, extractedImageList);
			}

			// The thanks frame is shown once the send call returns, whichever route was taken.
			surface.showFinalThanksFrame();

		} else {
			globalAuditManager.audit("SELF QUIOSK - EMAIL INVALID", emailAccount, doc);
			surface.showInvalidEmailErrorMessage(emailAccount);
		}
	}


}
