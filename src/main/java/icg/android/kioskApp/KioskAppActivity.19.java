package icg.android.kioskApp;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskProductLoader;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kiosk.customerActivity.KioskCustomerActivity;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerActivity;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManagerListener;
import icg.android.sale.process.ProductConfirmationProcess;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.CrossSelling;
import icg.tpv.entities.product.CrossSellingList;
import icg.tpv.entities.product.CrossSellingProduct;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.PriceListList;
import icg.tpv.entities.product.ProductConfirmationMessage;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import javax.inject.Inject;

public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener, OnKioskModifierSelectionListener,
		OnKioskProductLoaderListener, OnKioskCustomDialogListener, OnMessageBoxEventListener,
		OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnKioskCashdroImporterListener, OnScannerListener,
		OnExceptionListener, ExternalModuleCallback, KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener,
		OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, SelfCheckoutControllerListener,
		CashdroChecker.CashdroCheckerListener, RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener, OnProductConfirmationListener,
		OnLoyaltyCardDiscountListener, OnAllergensSelectedListener, OnRelativeLayoutFormListener, HIDReaderListener {

	@Inject
	public KioskSaleController controller;
	@Inject
	KioskProductLoader productLoader;
	@Inject
	public KioskModifierSelectionController modifierController;
	@Inject
	public SelfCheckoutController selfCheckoutController;
	@Inject
	DocumentApiController documentApiController;
	private FiscalPrinter fiscalPrinter = null;

	/**
	 * Stays -1 until a language is set, and is passed as is to the cross-selling product load.
	 */
	private int currentLanguageId = -1;

	public KioskAppSurface surface;
	public MessageBox messageBox;
	private View modalBackground;

	public SelfCheckoutStartFrame selfCheckoutStartFrame;
	public KioskRKioskStartFrame rKioskStartFrame;

	private long lastActivityTime = System.currentTimeMillis();
	private boolean isInactivityTimerEnabled = true;

	private boolean hasPerformedFiscalPrinterSubtotal = false;

	public void loadCrossSellingProducts() {
		DocumentLineList lines = new DocumentLineList(controller.getCurrentDocument().getLines());
		PriceListList priceLists = new PriceListList(controller.getPosPriceLists());
		productLoader.loadCrossSellingProducts(lines, priceLists);
	}

	public boolean isShowingCrossSelling = false;
	public CrossSellingList currentCrossSellings;

	@Override
	public void onCrossSellingLoaded(CrossSellingList crossSellings) {
		this.currentCrossSellings = crossSellings;

		// With nothing to cross-sell, the flow goes straight to the receipt button.
		if (crossSellings == null || crossSellings.getList().isEmpty()) {
			runOnUiThread(() -> surface.onButtonClick(surface.receiptButton));
			return;
		}

		// CrossSellings exist - get the first one
		runOnUiThread(() -> {
			CrossSelling crossSelling = currentCrossSellings.getList().get(0);
			// The first crossSelling is taken off the pending list here. showNextCrossSelling
			// consumes the rest in order.
			currentCrossSellings.getList().remove(0);
			isShowingCrossSelling = true;

			// Load products for this crossSelling
			List<FamilyProduct> products = controller.loadCrossSellingProducts(crossSelling, currentLanguageId);

			// Keep the products in the order in which the crossSelling lists them
			List<FamilyProduct> sortedProducts = new ArrayList<>();
			// Keeps the crossSelling's own order. Ids with no loaded product are dropped, and a
			// repeated id adds the same product twice.
			for (CrossSellingProduct cp : crossSelling.getProducts()) {
				for (FamilyProduct p : products) {
					if (cp.productId == p.productId) {
						sortedProducts.add(p);
						break;
					}
				}
			}

			// If none of the products loaded, the sale is totalized instead of showing an empty
			// popup.
			if (sortedProducts.isEmpty()) {
				// No products to show
				surface.onTotalizeButtonClick();
			} else {
				// Animate the crossSelling popup, then display its content
				surface.animateCrossSellingPopup(crossSelling, sortedProducts);

				surface.showCrossSellingProducts(crossSelling.name, sortedProducts);
			}
		});
	}

	/**
	 * Shows the next pending crossSelling, if any.
	 * @return false if the next crossSelling has no products to show, true otherwise
	 */
	public boolean showNextCrossSelling() {
		if (currentCrossSellings == null || currentCrossSellings.getList().isEmpty()) {
			// True also means nothing is pending, so false only marks a crossSelling that was
			// already removed and had no products.
			return true; // No more crossSellings
		}

		// Get the next crossSelling
		CrossSelling nextCrossSelling = currentCrossSellings.getList().get(0);
		// It is removed before the product check, so an empty crossSelling is skipped for good
		// rather than retried.
		currentCrossSellings.getList().remove(0);
		isShowingCrossSelling = true;

		// Loading runs on the caller's thread. Only the surface update is posted to the UI thread.
		List<FamilyProduct> products = controller.loadCrossSellingProducts(nextCrossSelling, currentLanguageId);

		// Keep the products in the order in which the crossSelling lists them
		List<FamilyProduct> sortedProducts = new ArrayList<>();
		for (CrossSellingProduct cp : nextCrossSelling.getProducts()) {
			for (FamilyProduct p : products) {
				if (cp.productId == p.productId) {
					sortedProducts.add(p);
					break;
				}
			}
		}

		if (sortedProducts.isEmpty()) {
			return false; // This crossSelling has no products to show
		}

		// Show the next crossSelling
		runOnUiThread(() -> {
			surface.showCrossSellingProducts(nextCrossSelling.name, sortedProducts);
		});

		return true;
	}

	/**
	 * Clears crossSelling mode and updates the back button caption.
	 */
	public void endCrossSellingMode() {
		currentCrossSellings = null;
		isShowingCrossSelling = false;
		// Leaving crossSelling mode also allows the tip to be requested again.
		controller.tipAlreadyRequested = false;
		// With a single family there is nothing to keep shopping in, so the button offers Exit.
		if (surface.familySize == 1) {
			surface.backButton.setCaption(MsgCloud.getMessage("Exit"));
		} else {
			surface.backButton.setCaption(MsgCloud.getMessage("KeepShopping"));
		}
	}

	@Override
	public void onProductConfirmationResult(int result, ProductConfirmationMessage confirmationMessage, Object objectToAdd, int productConfirmationId) {
		// Audit the product confirmation
		ProductConfirmationProcess.INSTANCE.auditProductConfirmation(productConfirmationId, globalAuditManager);

		if (confirmationMessage != null && confirmationMessage.askOncePerSale) {
			// Once-per-sale messages are recorded only for positive results other than 10003. The
			// contains check keeps each id listed once.
			if (result > 0 && result != 10003) {
				if (!controller.getCurrentDocument().confirmationMessageIds.getList().contains(confirmationMessage.productConfirmationId))
					controller.getCurrentDocument().confirmationMessageIds.getList().add(confirmationMessage.productConfirmationId);
			}
		}

		// Results not listed here, 10003 and anything not positive among them, add nothing to the
		// sale.
		switch (result) {
			case 10000:
				addLineToSale((DocumentLine) objectToAdd, false);
				break;
			case 10006:
				addNewLineWithCombinableProduct((ModifierProduct) objectToAdd);
				break;
			case 10001:
				addLineToSale((DocumentLine) objectToAdd, true);
				break;
			case 10005:
				showSizes((ProductLocatorResult) objectToAdd);
				break;
			case 10002:
				addModifierToCurrentGroup((ModifierProduct) objectToAdd);
				break;
			case 10004:
				modifierController.autoAddModifier((ModifierProduct) objectToAdd);
				break;

		}
	}

	public void askLoyaltyCardRedeemPoints() {
		messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DoYouWantToRedeemCardPoints"), 400003,
				MsgCloud.getMessage("No"), 2, 400004, MsgCloud.getMessage("Yes"), 1, false);
	}

	/**
	 * Returns whether the redeem query was shown, so the caller knows to wait for the answer.
	 */
	public boolean askLoyaltyCardDiscount() {
		if (controller.askToRedeem()) {
			messageBox.showQuery(MsgCloud.getMessage("Warning"), controller.getRedeemMessage(), 400001,
					MsgCloud.getMessage("No"), 2, 400002, MsgCloud.getMessage("Yes"), 1, false);
			return true;
		}

		return false;
	}

	@Override
	public void onDiscountApplied(boolean isAmount, DocumentLine line) {
		runOnUiThread(() -> {
			// Only amount discounts add a line. The sale is finished either way.
			if (isAmount)
				controller.getSaleEditor().addNewLineWithoutSaving(line, false);

			surface.finishKioskSale(true);
		});
	}

	@Override
	public void deleteLine(DocumentLine line) {
		runOnUiThread(() -> controller.getSaleEditor().deleteLine(line));
	}

	@Override
	public void onHeaderDiscountFound(DiscountReason discountReason) {
		//if the header has a discount percentage, apply that discount to each line...
		controller.setDiscountToAllLines(discountReason, controller.getCurrentDocument().getHeader().getDiscountPercentage().doubleValue(), true);
		//...and delete the header discount
		controller.setHeaderDiscount(discountReason, 0);
	}

	@Override
	public void onSelfQuioskError(String error) {
		onError(error);
	}

	/**
	 * Asks for the customer data when the document type requires it; otherwise executes the payment.
	 */
	public void checkCustomerFieldsForDocumentType(int documentType) {
		// A zero-amount document always uses type 7, overriding the argument. Otherwise 0 falls
		// back to 1.
		if (controller.getCurrentDocument().isZeroAmount())
			documentType = 7;
		else if (documentType == 0)
			documentType = 1;

		// Type 26 always opens the customer screen without checking the required fields.
		if (documentType == 26) {
			showKioskCustomerActivity();
		} else if (controller.checkRequiredFieldsForDocument(documentType)) {
			// The inactivity timer stays off while the customer screen is open, so it cannot
			// cancel the sale meanwhile.
			enableInactivityTimer(false);
			Intent intent = new Intent(KioskAppActivity.this, KioskDynamicCustomerActivity.class);
			intent.putExtra("documentTypeId", documentType);
			// Both customer activities use request code 159, so their results arrive through the
			// same code.
			startActivityForResult(intent, 159);
		} else {
			surface.executePayment(true, true);
		}
	}

	private void showKioskCustomerActivity() {
		enableInactivityTimer(false);
		Intent intent = new Intent(KioskAppActivity.this, KioskCustomerActivity.class);
		startActivityForResult(intent, 159);
	}

	@Override
	public void onCurrentProductChanged(ModifierProduct currentProduct) {
	}

	@Override
	public Context getContext() {
		return this;
	}

	public class InactivityTask extends TimerTask {

		@Override
		public void run() {

			try {
				// Locks on the activity, like BillStatusCheckerTask, so the two timer tasks never
				// run their bodies at the same time.
				synchronized (KioskAppActivity.this) {
					// && binds tighter than ||, so a visible cashdro frame alone pauses the
					// timeout, but the card frame pauses it only during a transaction.
					if (surface.getCreditCardFrame().isVisible() && surface.getCreditCardFrame().isInTransaction
							|| surface.getCashdroFrame().isVisible()) {
						//A payment is in process: restart the inactivity time.
						lastActivityTime = System.currentTimeMillis();
						return;
					}

					long currentTimeMillis = System.currentTimeMillis();
					long inactivityTime = currentTimeMillis - lastActivityTime; //Milliseconds without action.

					//kioskInactivityPeriod is expressed in seconds. To compare with inactivityTime,
					//we convert it to milliseconds.
					int kioskInactivityPeriod = configuration.getPosConfiguration().kioskInactivityPeriod;
					// Values under 4 count as minutes, so 3 becomes 180 seconds, while 4 means
					// just 4 seconds. Zero and negatives stay at or below zero and switch the
					// timeout off below.
					if (kioskInactivityPeriod < 4)
						//Values lower than 4 are interpreted as minutes
						kioskInactivityPeriod = kioskInactivityPeriod * 60;

					boolean isEnabled = isInactivityTimerEnabled && kioskInactivityPeriod > 0;
					// The cast to long comes before the multiplication, so a large period in
					// seconds cannot overflow int when turned into milliseconds.
					boolean reachedTimeout = (inactivityTime >= (((long)kioskInactivityPeriod) * 1000L));

					if (configuration.isSelfCheckoutLicense()) {
						//Self-Checkout: products already confirmed make the kiosk wait for an assistant.
						if (isEnabled && reachedTimeout && !isOutOfServiceMode() && !selfCheckoutController.isInAssistanceMode) {
							runOnUiThread(() -> {
								if (surface.getFinalFrame().isVisible() || surface.getFinalThanksFrame().isVisible())
									showSelfCheckoutStartFrame();
								else if (!selfCheckoutController.hasConfirmedProducts()) {
									if (!selfCheckoutStartFrame.isVisible())
										showSelfCheckoutStartFrame();
								} else {
									selfCheckoutController.enterWaitForAssistantMode(true);
								}
							});

							//Restart the inactivity time.
							lastActivityTime = System.currentTimeMillis();
						}

						// Self-checkout always returns here, even before the timeout, so the kiosk
						// return-to-start logic below never runs for it.
						return;
					}

					// Overlays are hidden on every timeout, even when the conditions below keep
					// the sale on screen.
					if (isEnabled && reachedTimeout) {
						runOnUiThread(() -> {
							modalBackground.setVisibility(View.INVISIBLE);
							messageBox.hide();
							hideNumericKeyboard();
						});
					}

					// On the start frame this only fires if loyalty card frames are showing or the
					// RKiosk start frame is invisible. A KIOSKTABLET license also needs a current
					// document.
					if (isEnabled && reachedTimeout
							&& !isOutOfServiceMode()
							&& (documentApiController == null || !documentApiController.isProcessingDocument()) //Not while an integration document is being processed
							&& (!surface.isStartFrameActive() || isShowingLoayltyCardFrames()
							|| configuration.isRKioskLicense() && rKioskStartFrame.getVisibility() == View.INVISIBLE)
							&& (controller.getCurrentDocument() != null || configuration.getPos().getLicenseType() != LicenseType.KIOSKTABLET)) {
						//Return to start frame

						// if the fiscal printer registered a subtotal, send a void sale (cancel) to the fiscal module
						if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSubTotal && hasPerformedFiscalPrinterSubtotal) {
							controller.registerLogMessage(106, "TQuiosk timeout: fiscalPrinter.voidSale() & return to start frame");
							// With a registered fiscal subtotal, the sale is voided through the
							// fiscal module instead of calling cancelForInactivity.
							setShowStartFrame(true);
							globalAuditManager.audit("FISCAL MODULE - VOID SALE", "T-Quiosk inactivity timeout. Void sale", controller.getCurrentDocument().getHeader());
							fiscalPrinter.voidSale(KioskAppActivity.this, KioskAppActivity.this, controller.getCurrentDocument(), "");

						} else {
							runOnUiThread(KioskAppActivity.this::cancelForInactivity);
						}
					}
				}
			} catch (Exception e) {
				// Exceptions are only audited. One escaping a TimerTask would end the
				// java.util.Timer thread that runs it.
				globalAuditManager.audit("KIOSK - INACTIVITY TASK ERROR", e.getMessage());
			}
		}
	}

	public class BillStatusCheckerTask extends TimerTask {
		@Override
		public void run() {
			synchronized (KioskAppActivity.this) {
				// Table state and held bills refresh only while the start frame is shown, and
				// never under a self-checkout license.
				if (surface.isStartFrameActive() && !configuration.isSelfCheckoutLicense()) { // only in StartFrame - No Self-Checkout
					//check table state
					controller.checkTableState();
					//update bill info
					loadDocumentInfoOnHold();
				}
			}
		}
	}

	/**
	 * Kinds of cash transactions
	 */
	private enum CashTransactionType {
		cashdroImport, notAvailableChange,
		cashdroLoyaltyCashIn, creditCardLoyaltyCashIn, customPaymentMeanCashIn,
		creditCardLoyaltyCashOut
	}


}
