package icg.android.kioskApp;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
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
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.kioskApp.process.DocumentAPILineProcess;
import icg.android.kioskApp.process.DocumentAPISaleProcess;
import icg.android.kioskApp.process.ProductAvailabilityManager;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.print.PrintManagement;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManagerListener;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.ProductInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener,
	OnKioskModifierSelectionListener, OnKioskProductLoaderListener, OnKioskCustomDialogListener, OnMessageBoxEventListener, OnSoftKeyClickedListener,
	OnKeyboardPopupEventListener, OnKioskCashdroImporterListener, OnScannerListener, OnExceptionListener, ExternalModuleCallback, KeyboardHelper.OnKeyboardListener,
	UnavailableProductsSynchronizerListener, OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener,
	SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener, RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener,
	OnProductConfirmationListener, OnLoyaltyCardDiscountListener, OnAllergensSelectedListener, OnRelativeLayoutFormListener, HIDReaderListener
{

	@Inject
	public KioskSaleController controller;
		
	@Inject
	public KioskModifierSelectionController modifierController;
	
	@Inject
	public SelfCheckoutController selfCheckoutController;
	
	@Inject
	ProductAvailabilityManager productAvailabilityManager;
	
	@Inject
	DocumentApiController documentApiController;
	
	public KioskAppSurface surface;
	public int currentAction;
	public DocumentLine lastSelectedLine;
	public boolean isSelectingDocumentApiMenus = false;
	private boolean finalizeSaleOnDocumentAPIReturn = false;
	private boolean isSendingBlockToPrintToKiosk2FrontRest = false;
    public DocumentAPILineProcess documentAPILineProcess;
    private DocumentAPISaleProcess documentAPISaleProcess;
    private FiscalPrinter fiscalPrinter = null;
    private boolean isCustomerAskingForTheBill = false;
    private final List<Integer> outOfServiceReasons = new ArrayList<>();
	
	/**
	 * Returns true when nothing is printed here: a null document (audited only), or a sale or
	 * subtotal that the fiscal printer prints itself. The progress dialog is hidden in the finally
	 * block on every path, early returns included.
	 */
	private boolean printDocument(Document document) {
		try {
			if (document == null) {
				globalAuditManager.audit("KIOSK - NOT EXPECTED SITUATION", "Trying to print a null document");
				return true;
			}
			if (fiscalPrinter != null
					&& fiscalPrinter.behavior.canPrintSale
					&& document.getHeader().isClosed)
				return true;
			if (fiscalPrinter != null
					&& fiscalPrinter.behavior.canPrintSubTotal
					&& document.getHeader().isSubTotalized)
				return true;
            // Appends "TQ <posId>-<n>" to the alias and hub locator, then bumps the shared static
            // counter, so every printed document gets a new number. For example, POS 3 with
            // counter 12 gives "TQ 3-12" and leaves the counter at 13. Documents with service type
            // 5 are skipped.
            if (configuration.getPos().getLicenseType() == LicenseType.KIOSK
                    && document.getHeader().serviceTypeId != 5) {
                String name = "TQ " + configuration.getPos().posId + "-" + KitchenPrintManager.KIOSK_SALE_NUMBER;
                KitchenPrintManager.KIOSK_SALE_NUMBER++;
                document.getHeader().alias = document.getHeader().alias + " " + name;
                document.getHeader().setHubSaleLocator(name);
            }
            // A subtotal service number replaces the whole alias, including any "TQ" suffix added
            // just above.
            if (document.subTotal != null && document.subTotal.serviceNumber != 0) {
                document.getHeader().serviceNumber = document.subTotal.serviceNumber;
                document.getHeader().alias = String.valueOf(document.getHeader().serviceNumber);
            }
			int copies = controller.getNumberOfCopies(document);
			// Self-checkout always prints exactly one copy, whatever the document asks for.
			if (configuration.isSelfCheckoutLicense()) {
				copies = 1;
			}
			PrintResult result = null;
			if (copies > 0) {
				for (int index = 1; index <= copies; index++) {
					// After the first failed job the remaining copies are skipped. The loop still
					// runs, and the failed result is what gets returned.
					if (result == null || result.isPrintJobOK()) {
						document.copyToPrint = index;
						if (document.getHeader().hasTicketToPrint()) {
							result = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
						} else {
							result = PrintManagement.printDocument(this, document, configuration, true);
						}
					}
				}
			} else {
				if (document.getHeader().hasTicketToPrint()) {
					result = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
				} else {
					result = PrintManagement.printDocument(this, document, configuration, true);
				}
			}
			return result.isPrintJobOK();
		} finally {
			hideProgressDialog();
		}
	}
	
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this must be called from a
	 * thread that has one, such as the UI thread.
	 */
	private void runPostDelayedTask(Runnable runnable) {
		Handler handler = new Handler();
		handler.postDelayed(runnable, 50);
	}	

	public void exitFromSale() {
		// Tablet licenses never cancel the document here. It is either confirmed for deletion or
		// put on hold.
		if (configuration.isKioskTabletLicense()) {
			if (controller.getCurrentDocument().getLines().existsNewLines()) { // New lines: ask before deleting; otherwise put the document on hold.
				globalAuditManager.audit("KIOSK - EXIST NEW LINES", "Ask for deletion", controller.getCurrentDocument());
				// Option ids 102 (Exit) and 103 (KeepShopping) are the same in both branches that
				// show this query.
				surface.queryDialog.showQuery(8, MsgCloud.getMessage("Attention"), MsgCloud.getMessage("OrderWillBeDeleted") + " \n" + MsgCloud.getMessage("AreYouSure"), 102, MsgCloud.getMessage("Exit"), 103, MsgCloud.getMessage("KeepShopping"));
			} else {
				globalAuditManager.audit("KIOSK - DONT EXISTS NEW LINES", "go to start frame", controller.getCurrentDocument());
				setDocumentOnHold();
			}
		} else {
			if (isDocumentEmpty()) {
				// Availability reservations and the document API cancel run before the start frame
				// is shown, while the current document is still reachable.
				if (configuration.getShopConfiguration().checkProductAvailabilty && controller.getCurrentDocument() != null) {
					productAvailabilityManager.cancelDocument(controller.getCurrentDocument().getHeader().getDocumentId());
				}
				if (documentApiController != null && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.onDocumentCanceled)){
					documentApiController.cancelDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.onDocumentCanceled, this);
				}
				globalAuditManager.audit("KIOSK - DOCUMENT EMPTY", "go to start frame", controller.getCurrentDocument());
				surface.showStartFrame();
			} else {
				globalAuditManager.audit("KIOSK - DOCUMENT NOT EMPTY", "Document without alias -> Ask for deletion", controller.getCurrentDocument());
				surface.queryDialog.showQuery(8, MsgCloud.getMessage("Attention"), MsgCloud.getMessage("OrderWillBeDeleted") + " \n" + MsgCloud.getMessage("AreYouSure"), 102, MsgCloud.getMessage("Exit"), 103, MsgCloud.getMessage("KeepShopping"));
			}
		}
	}
	
	public DocumentApiController getDocumentApiController(){
		return documentApiController;
	}

	@Override
	public void onDocumentApiProcessed(final Document document, final DocumentAPI.BehaviorType behavior,
									   boolean continueExecution, String errorMessage)
	{
		if(document != null) {
			// Coupons returned by the API are applied before any behavior check, so they stay set
			// even if the behavior below fails or returns early.
			for (DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon coupon : document.getHiofficeCoupons()) {
				controller.setOfferCoupon(coupon.promotionCode);
			}
		}
		boolean abortOnFail = false;
		// Totalization callbacks with no document are dropped: no message, no save, and no button
		// is re-enabled.
		if ((behavior == DocumentAPI.BehaviorType.onTotalizationCanceled || behavior == DocumentAPI.BehaviorType.BeforeTotalizeSale)
				&& (controller.getCurrentDocument() == null || document == null)) {
			return;
		}

		boolean isDocumentModified = document != null && document.isModified();

		if (controller.getCurrentDocument() != null) {
			// The pending print block is appended after a newline. The document is saved only when
			// the API reports it as modified.
			if (!controller.getExistingBlock2Print().isEmpty()) {
				controller.getCurrentDocument().getHeader().setBlockToPrint(controller.getCurrentDocument().getHeader().getBlockToPrint() + "\n" + controller.getExistingBlock2Print());
			}
			if (isDocumentModified) {
				controller.saveDocument();
			}
		}

		switch (behavior) {
			case AfterCreate:
				documentAPISaleProcess.continueAfterDocumentAPI(continueExecution, errorMessage);
				// A failed create with AbortProcessOnFail takes the kiosk out of service with
				// reason 109.
				if (!continueExecution &&  documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.AbortProcessOnFail)) {
					enterToOutOfServiceMode(109);
				}
				break;
			case onDocumentCanceled:
				if(!continueExecution){
					showErrorMessage(errorMessage);
					return;
				}
				break;
			case CallBeforeAddLine:
			case CallBeforeDeleteLine:
			case CallBeforeChangeLineUnits:
				documentAPILineProcess.continueAfterDocumentAPI(continueExecution, errorMessage);
				break;
			case CallBeforeKioskReceipt:
				endCrossSellingMode();
				BeforeKioskReceiptProcess.INSTANCE.continueAfterDocumentAPI(this, document);
				break;
			case BeforeTotalizeSale:
				if (configuration.isSelfCheckoutLicense()) {
					selfCheckoutController.onDocumentAPIApplied(document);
				} else if (finalizeSaleOnDocumentAPIReturn) {
					if (continueExecution) {
						startPaymentWithLoyaltyCard();
					} else {
						showErrorMessage(errorMessage);
					}
					// One-shot flag: it is cleared whether the payment started or not.
					finalizeSaleOnDocumentAPIReturn = false;
				} else {
					if(!surface.isDocumentModifiedInReceiptScreen){
						if(!continueExecution&&!documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CanContinueActionAfterCancel)){
							showErrorMessage(errorMessage);
						}else{
							surface.onTotalizeButtonClick();
						}
						// Outside the receipt screen, state is reset after the totalize click.
						// Inside it, state is reset before the click.
						finalizeDocumentApi();
					}else{
						if(!continueExecution&&!documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CanContinueActionAfterCancel)){
							showErrorMessage(errorMessage);
							// On failure from the receipt screen only the button is re-enabled,
							// and isDocumentModifiedInReceiptScreen stays true.
							surface.receiptButton.setEnabled(true);
						}else{
							finalizeDocumentApi();
							surface.onTotalizeButtonClick();
						}
					}
				}
				break;
			case onTotalizationCanceled:
				if (!continueExecution) {
					showErrorMessage(errorMessage);
				}
				// The document is restored even when the API call failed.
				documentApiController.restoreDocument();
				globalAuditManager.audit("KIOSK - DOCUMENT API", "Restore Document", controller.getCurrentDocument());
				surface.setDocument(controller.getCurrentDocument());
				break;
			case CallOnSubtotal:
				if (continueExecution) {
					globalAuditManager.audit("KIOSK - DOCUMENT API PROCESSED", "Subtotalizing", document);
					doSubTotal();
				} else {
					// When the customer asked for the bill, a failure returns to the start frame.
					// Otherwise the pending action and out-of-service reasons are cleared.
					if (isCustomerAskingForTheBill) {
						isCustomerAskingForTheBill = false;
						surface.getStartFrame().setVisible(false);
						surface.showStartFrame();
					} else {
						currentAction = 0;
						outOfServiceReasons.clear();
					}
					showErrorMessage(errorMessage);
				}
				break;
			case CheckStock:
				if (continueExecution) {
					// A successful call still fails when no document came back or when the
					// reported stock is null or below 1.
					if (document == null) {
						continueExecution = false;
						errorMessage = MsgCloud.getMessage("StockNotFound");
					} else {
						Integer stock = (Integer) document.externalAPIData;
						if (stock == null || stock < 1) {
							continueExecution = false;
							errorMessage = MsgCloud.getMessage("StockNotFound");
						}
					}
				}
				documentAPILineProcess.continueAfterDocumentAPI(continueExecution, errorMessage);
				break;
			case ManualExecution:
				if(!continueExecution){
					showErrorMessage(errorMessage);
				}
				surface.invalidateShoppingCart();
				break;
			case BeforePrint:
                // This path only sends the block to the fiscal module and returns, so
                // doSalePrintProcess is not called here.
                if (fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToFrontRest") &&
                        controller.existReplaceDocumentToPrint() &&
                        !controller.getCurrentDocument().getHeader().getBlockToPrint().isEmpty() &&
                        isDocumentModified) {
                    kiosk2FrontRestBeforePrint();
                    return;
                }

                // A replacement document takes priority, and API failures do not abort that path.
                if (controller.existReplaceDocumentToPrint()) {
					startReplaceDocumentPrintProcess();
				} else {
					abortOnFail = !continueExecution && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.AbortProcessOnFail);
					if (!continueExecution) {
						showErrorMessage(errorMessage);
					}
					doSalePrintProcess(abortOnFail);
				}
		}
	}

    private void kiosk2FrontRestBeforePrint() {
        // The inactivity timer is stopped so the kiosk does not reset while the fiscal module
        // handles the sale. The flag is set before the call so the fiscal callback can see it.
        enableInactivityTimer(false);
        globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", "Send BlockToPrint to kioskToFrontRest after documentAPI beforePrint", controller.getCurrentDocument().getHeader());
        isSendingBlockToPrintToKiosk2FrontRest = true;
        fiscalPrinter.sale(this, this, controller.getCurrentDocument(), controller.getLastControlCode());
    }

    private void finalizeDocumentApi(){
		surface.isDocumentModifiedInReceiptScreen = false;
		surface.receiptButton.setEnabled(true);
	}

	@Override
	public void onMenuMustBeSelected(double units, ProductInfo productInfo, int maxMenuSelections) {
		lastSelectedLine = new DocumentLine();
		lastSelectedLine.isNewLine = true;
		lastSelectedLine.productId = productInfo.product.productId;
		lastSelectedLine.setProductName(productInfo.product.getName());
		lastSelectedLine.productSizeId = productInfo.productSize.productSizeId;
		lastSelectedLine.image = productInfo.image;
		lastSelectedLine.setUnits(units);

		BigDecimal priceWithTaxes = null;
		// A zero price is passed on as null, the same as a missing price.
		if(productInfo.price !=null && productInfo.price.getPrice().compareTo(BigDecimal.ZERO) != 0){
			priceWithTaxes = productInfo.price.getPrice();
		}

		lastSelectedLine.setPrice(priceWithTaxes);
		// The flag is set before setMainProduct. Modifiers are shown only if that call accepts the
		// product.
		isSelectingDocumentApiMenus = true;
		if(modifierController.setMainProduct(lastSelectedLine, productInfo.productSize.productSizeId, maxMenuSelections, configuration.isElectronicMenuLicense(), priceWithTaxes)){
			surface.showModifiers(false);
		}
	}

	@Override
	public void onDocumentApiCustomerProcessed(final boolean isApproved, final Intent intent,
											   final String errorMessage, final int behavior) {
		// The callback may arrive off the UI thread. The behavior value is reused as the request
		// code for onActivityResult.
		runOnUiThread(() -> {
			if (isApproved) {
				onActivityResult(behavior, RESULT_OK, intent);
			} else {
				showMessage(-1, MsgCloud.getMessage("Warning"), errorMessage);
			}
		});
	}

	/**
	 * Returns true only when an API call was started. Its outcome arrives later in
	 * onDocumentApiProcessed.
	 */
	public boolean checkIfDocumentApiMustProcessDocument(DocumentAPI.BehaviorType documentType){
		if (documentApiController != null && documentApiController.mustProcessBehavior(documentType)) {
			documentApiController.processDocument(controller.getCurrentDocument(), documentType, this);
			return true;
		}
		return false;
	}
	
	/**
	 * Pin app
	 */
	public void pinApplication() {
		
        String packageName = getPackageName();

        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Lock task mode is entered only when this app is device owner. Otherwise the call
        // silently does nothing.
        if (devicePolicyManager == null || !devicePolicyManager.isDeviceOwnerApp(packageName)) {
        	return;
        }
        startLockTask();
	}
	
	/**
	 * Stops pinned app
	 */
	public void unPinApplication() {
		
        String packageName = getPackageName();

        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Lock task mode is left only when this app is device owner. Otherwise the call silently
        // does nothing.
        if (devicePolicyManager == null || !devicePolicyManager.isDeviceOwnerApp(packageName)) {
        	return;
        }
        stopLockTask();
	}
	public void continueWithCustomPaymentMean(PaymentMean paymentMean, BigDecimal amount) {
		// Credit means are marked on the document and go through a subtotal. Other means finalize
		// right away with the given amount.
		if (paymentMean.isCredit) {
			controller.getCurrentDocument().setCreditTotalized(true);
			doSubtotalForCustomPaymentMean();
		} else {
			finalizeTotalizationWithCustomPaymentMean(paymentMean.paymentMeanId, amount);
		}
	}
	/**
	 * Results follow the configured id order. Ids with no matching localized payment mean are
	 * dropped, and duplicate ids produce duplicate entries.
	 */
	public List<PaymentMean> getTQuioskConfigurablePaymentMeanList() {
		int languageId = MsgCloud.getLanguageId();
		List<Integer> kioskConfPaymentMeanIds = configuration.getPosConfiguration().getKioskPaymentMeanIds();
		List<PaymentMean> kioskConfPaymentMeans = new ArrayList<>(kioskConfPaymentMeanIds.size());
		List<PaymentMean> paymentMeans = configuration.getTQuioskConfigurablePaymentMeans(languageId);
		for (Integer paymentMeanId : kioskConfPaymentMeanIds) {
			for (PaymentMean paymentMean : paymentMeans) {
				if (paymentMean.paymentMeanId == paymentMeanId) {
					kioskConfPaymentMeans.add(paymentMean);
				}
			}
		}
		return kioskConfPaymentMeans;
	}
	public List<Integer> getTQuioskConfigurablePaymentMeanIdList() {
		return configuration.getPosConfiguration().getKioskPaymentMeanIds();
	}
	/**
	 * Rebuilds the full list on each call. Returns null when the id is not configured for the
	 * kiosk.
	 */
	public PaymentMean getTQuioskConfigurablePaymentMean(int paymentMeanId) {
		for (PaymentMean pm : getTQuioskConfigurablePaymentMeanList()) {
			if (pm.paymentMeanId == paymentMeanId) {
				return pm;
			}
		}
		return null;
	}
}
