package icg.android.totalization;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.product.DaoProduct;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.sellerSelection.InterventorSelectionActivity;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.android.totalization.riskInfoPopup.RiskInfoPopup;
import icg.android.totalization.riskModel.RiskModel;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.paymentMean.PaymentMean;
import java.util.List;

import javax.inject.Inject;

public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener,
		OnCurrencySelectorListener, OnTotalControllerListener, OnKeyboardPopupEventListener,
		OnDiscountReasonsPopupListener, OnDocumentViewerListener, OnExceptionListener, OnDisplayListener,
		OnCashDrawerListener, OnKitchenSituationErrorPopupListener, OnEMailServiceListener, OnDisplayManagerListener,
		OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener, View.OnClickListener, OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener,
		OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
		ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

	private Document documentToPrint;
	private TaxFree taxFree;

	private boolean isThereAnException;

	@Inject
	TotalController controller;
	public MessageBox messageBox;
	public TotalizationFrame frame;

	private TotalOptionsPopup totalOptionsPopup;
	private CustomerScreenTotalizationFrame customerScreenTotalizationFrame;
	private RiskInfoPopup riskInfoPopup;
	private boolean hasOpenCashDrawerFailed;
	private boolean isTotalizing;
	private boolean mustTotalizeAfterEmailInput;
	private PaymentMeanPopup paymentMeanPopup;
	private boolean mustCheckEmail;
	private boolean isOnlyCash;
	private boolean mustCheckHotelApi;
	private boolean mustCallTaxFreeBeforeTotalization;
	private boolean isInvoicingDeliveryNotes;

	private DocumentViewer documentViewer;

	@Inject
	PaymentGatewayUtils paymentGatewayUtils;

	@Inject
	PaymentMeanPicker paymentMeanPicker;

	@Inject
	public DocumentApiController documentApiController;

	@Inject
	DaoProduct daoProduct;

	@Inject
	HotelApiController hotelApiController;

	@Inject
	ServiceTypeManager serviceTypeManager;

	@Inject
	RiskModel riskModel;

	private MainMenuTotalization mainMenu;

	/**
	 * Fills missing measure initials from the product data for lines and their direct modifiers.
	 * Only those with a measuring format and no initials yet are filled.
	 */
	private void setMeasureInitials(Document document) {
		for (DocumentLine line : document.getLines()) {
			if (line.measuringFormatId != 0 && line.getMeasureInitials().isEmpty())
				line.measureInitials = daoProduct.getMeasureInitials(line.measuringUnitId);

			for (DocumentLine modifier : line.getModifiers())
				if (modifier.measuringFormatId != 0 && modifier.getMeasureInitials().isEmpty())
					modifier.measureInitials = daoProduct.getMeasureInitials(modifier.measuringUnitId);
		}
	}

	@Override
	public void onDocumentChanged(DocumentChangeType changeType, Document document) {
		// Payment means are rechecked before the viewer and frame show the changed document. The
		// amount shown comes from the controller's document.
		runOnUiThread(() -> {
			controller.checkPaymentMeans();
			documentViewer.setDocument(document);
			frame.refreshDocument();
			showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency());
			if (mustShowDocumentOnCustomerScreen())
				showDocumentOnCustomerScreen(controller.getDocument());
		});
	}

	private void loadPaymentMeans() {
		// Loyalty card payment needs both module 16 to be active and the controller to allow it.
		boolean canUseLoyaltyCard = (configuration.getPos().isModuleActive(16) && controller.canBeUsedLoyaltyCardPaymentMean());
		boolean hasCashDrawer = user.hasPermission(139);
		List<PaymentMean> paymentMeans = paymentMeanPicker.getPaymentMeans(canUseLoyaltyCard, hasCashDrawer, true, isOnlyCash);

		// Cash is filtered out before the list is shared, so the controller, popup, frame and
		// customer screen all get the same list.
		paymentMeanPicker.hideCashPaymentMeanIfNecessary(paymentMeans);

		controller.setAvailablePaymentMeans(paymentMeans);
		paymentMeanPopup.setItemsSource(paymentMeans, configuration.getCashdroConfiguration().isActive());
		frame.setPaymentMeanList(paymentMeans);

		if (mustShowDocumentOnCustomerScreen()) {
			// The customer screen frame may not exist even when the document is shown there.
			if (customerScreenTotalizationFrame != null)
				customerScreenTotalizationFrame.setAvailablePaymentMeans(paymentMeans);
		}
	}

	@Override
	public void onClick(Object sender) {
		// options are only shown once there is a document that has payments or a zero amount
		if (controller.getDocument() != null && (!controller.getDocument().getPaymentMeans().isEmpty() || controller.getDocument().getHeader().getNetAmount().doubleValue() == 0)) {
			frame.hidePopups();
			totalOptionsPopup.setOptions(controller.getDocument(), controller.arePaymentMeansLocked(), controller.isBonusApplied(),
					frame.customerOptionsDisabled(), isManagingTaxFree(), getTaxFreeLogo(), getTaxFreeName(), controller.getDocument().launchTaxFree, hotelApiController != null);

			// The popup is centered only in portrait layouts.
			if (!ScreenHelper.isHorizontal)
				totalOptionsPopup.centerInScreen();

			totalOptionsPopup.show();
		}
	}

	/**
	 * The flag and the four menu items always change together. Pass false on every path that
	 * abandons totalization.
	 */
	public void lockMenuItemsForTotalization(boolean isTotalizing) {
		this.isTotalizing = isTotalizing;
		mainMenu.setItemEnabled(1, !isTotalizing);
		mainMenu.setItemEnabled(3, !isTotalizing);
		mainMenu.setItemEnabled(2, !isTotalizing);
		mainMenu.setItemEnabled(19, !isTotalizing);
	}

	private boolean checkResolutionNumberBeforeTotalize(boolean checkFewLeft) {
		int documentTypeToTotalize = controller.getDocumentTypeToTotalize();

		int daysLeftForResolutionNumber = controller.getDaysLeftForResolutionNumber(documentTypeToTotalize);
		int documentNumbersLeft = controller.getDocumentNumbersLeft(documentTypeToTotalize);

		// -2 means the deadline for issuing numbers has expired. Like the zero-numbers case below,
		// this blocks totalization whether or not checkFewLeft is set.
		if (daysLeftForResolutionNumber == -2) {
			// Users with this permission in Colombia get a button to open resolution numbers
			// (10100). Everyone else only sees the warning.
			if (user.hasPermission(15) && configuration.isColombia())
				messageBox.showQuery(MsgCloud.getMessage("Warning"),
						"La fecha límite de emisión de números ha expirado",
						10100, MsgCloud.getMessage("ResolutionNumbers"), 1,
						10101, MsgCloud.getMessage("Cancel"), 2, false);
			else
				messageBox.show(0, MsgCloud.getMessage("Warning"),
						"La fecha límite de emisión de números ha expirado");
			lockMenuItemsForTotalization(false);
			return false;
		}

		if (documentNumbersLeft == 0) {
			if (user.hasPermission(15) && configuration.isColombia())
				messageBox.showQuery(MsgCloud.getMessage("Warning"),
						MsgCloud.getMessage("MissingDocumentNumber"), 10100,
						MsgCloud.getMessage("ResolutionNumbers"), 1, 10101,
						MsgCloud.getMessage("Cancel"), 2, false);
			else
				messageBox.show(0, MsgCloud.getMessage("Warning"),
						MsgCloud.getMessage("MissingDocumentNumber"));
			lockMenuItemsForTotalization(false);
			return false;
		}

		// With checkFewLeft false, only the blocking checks above apply.
		if (!checkFewLeft)
			return true;

		// When the setting is on, any positive count stops totalization with a warning. Each false
		// return also unlocks the menu so the user can retry.
		if (documentNumbersLeft > 0 && configuration.getPosTypeConfiguration().showWarningWhenFewNumbersLeft) {
			String warning = "Quedan ";
			warning += documentNumbersLeft;
			warning += " números de documento restantes";

			messageBox.show(10006, MsgCloud.getMessage("Warning"), warning);
			lockMenuItemsForTotalization(false);
			return false;
		}

		if (daysLeftForResolutionNumber > 0 && configuration.getPosTypeConfiguration().showWarningWhenFewDaysLeft) {
			String warning = "Quedan ";
			warning += daysLeftForResolutionNumber;
			warning += " días para la fecha límite de emisión de numeros CAI";

			messageBox.show(10006, MsgCloud.getMessage("Warning"), warning);
			lockMenuItemsForTotalization(false);
			return false;
		}


		return true;
	}

	private boolean checkDateBeforeTotalize() {
		if (!controller.isDateOkForTotalize()) {
			// Totalizing is refused when the current date is before the last document, and the
			// refusal is audited before the menu is unlocked.
			globalAuditManager.audit("TOTAL - TOTAL FAILED", "Can´t totalize.Current date is before last document", controller.getDocument());
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantTotalize") + "\n" + MsgCloud.getMessage("ExistsSalesAfterCurrentDate"));
			lockMenuItemsForTotalization(false);
			return false;
		}

		return true;
	}

	public boolean isEmailCorrect() {
		// Only delivery sales need an email, and only while the mail service is active. A document
		// without a customer passes.
		if (configuration.getLocalConfiguration().isMailServiceActive && serviceTypeManager.isDelivery(controller.getDocument().getHeader().serviceTypeId)) {
			if (controller.getDocument().getHeader().getCustomer() != null && controller.getDocument().getHeader().getCustomer().getEmail().isEmpty()) {
				mustTotalizeAfterEmailInput = true;
				askForEmail();
				return false;
			}
		}
		return true;
	}

	public void totalize() {
		// Captured before any check, because the hotel API path sends this object instead of the
		// controller's document.
		documentToPrint = controller.getDocument();

		// When the email is missing, totalization waits for the email input. The menu is not
		// locked yet at this point.
		if (mustCheckEmail && !isEmailCorrect())
			return;

		lockMenuItemsForTotalization(true);

		// The hotel API path skips the progress dialog and the risk check.
		if (mustCheckHotelApi) {
			String expectedSerieNumber = controller.getExpectedSerieNumber();

			// The expected value has the form serie-number, e.g. "A-125" gives serie "A" and
			// number 125. Only the first two parts are used, and a second part that is not an
			// integer makes parseInt throw. Without a dash, the header is left as it is.
			if (expectedSerieNumber.contains("-")) {
				documentToPrint.getHeader().setSerie(expectedSerieNumber.split("-")[0]);
				documentToPrint.getHeader().number = Integer.parseInt(expectedSerieNumber.split("-")[1]);
			}

			hotelApiController.sendDocument(documentToPrint, false, this);
		} else {
			showProgressDialog("");

			// Tells the controller that tax free runs before totalization, so it is not launched
			// again after it.
			if (mustCallTaxFreeBeforeTotalization && controller.getDocument().mustLaunchTaxFree())
				controller.isUsingFiscalPrinterOrTaxFreeBefore = true;

			// The listener is replaced on every call and set before checkRisk, so the result
			// reaches this totalization. Only a risk that is exceeded stops and asks the user.
			riskModel.setListener((info, interventionAllowed) -> {
				if (info.isRiskExceeded) {
					runOnUiThread(() -> {
						hideProgressDialog();
						// Only INTERVENTION, CANCEL and FINALIZE are handled. Any other option
						// leaves the menu locked with no progress dialog.
						riskInfoPopup.setListener(option -> {
							if (option == RiskInfoPopup.INTERVENTION)
								showInterventorSelectionActivity();
							else if (option == RiskInfoPopup.CANCEL)
								lockMenuItemsForTotalization(false);
							else if (option == RiskInfoPopup.FINALIZE) {
								showProgressDialog("");
								confirmOffers();
								controller.totalize();
							}
						});
						riskInfoPopup.show(info, configuration.getDefaultCurrency(), interventionAllowed);
					});
				} else {
					// A failed risk check does not block. Its message is shown as a toast and
					// totalization goes on.
					if (info.hasException)
						Toast.makeText(getApplicationContext(), info.exceptionMessage, Toast.LENGTH_SHORT).show();

					confirmOffers();
					controller.totalize();
				}
			});

			riskModel.checkRisk(controller.getDocument(), user, isInvoicingDeliveryNotes);
		}
	}

	private void showInterventorSelectionActivity() {
		runOnUiThread(() -> {
			Intent intent = new Intent(this, InterventorSelectionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
			// The result arrives under request code 475.
			startActivityForResult(intent, 475);
		});
	}

	@Override
	public void onTotalStateChanged(int state, String message) {
		runOnUiThread(() -> {
			// States 40, 41 and 42 all mean the document was totalized. The last two only add an
			// audit entry, and every other state is ignored here.
			switch (state) {
				case 40:
				case 41:
				case 42:
					try {
						// Reload first, so documentToPrint and the audit read the totalized
						// document rather than the draft.
						controller.reloadZAndPos();

						documentToPrint = controller.getDocument();
						isThereAnException = false;

						String controlCodeText = controller.getDocument().getHeader().getControlCode().isEmpty() ? ""
								: " New control code: " + controller.getDocument().getHeader().getControlCode();
						globalAuditManager.audit("TOTAL - DOCUMENT TOTALIZED", "Serie-Number: "
										+ controller.getDocument().getHeader().getSerieAndNumber() + "  NetAmount: "
										+ controller.getDocument().getHeader().getNetAmount() + controlCodeText,
								controller.getDocument());

						if (state == 41)
							globalAuditManager.audit("TOTAL - HUBSALE NOT DELETED",
									"Connection lost after totalization. HubSale not deleted. Table not unlocked", controller.getDocument());
						else if (state == 42)
							globalAuditManager.audit("TOTAL - EXCEPTION AFTER TOTALIZE", message, controller.getDocument());

						paymentGatewayUtils.unmarkInconsistentTransactions();
						hideProgressDialog();

						if (mustShowDocumentOnCustomerScreen())
							showDocumentOnCustomerScreen(controller.getDocument());

						// The opening is registered right after the drawer is opened. Otherwise a
						// failure flag left from an earlier drawer attempt is reset.
						if (controller.mustOpenCashDrawer()) {
							openCashDrawer();
							controller.registerCashdrawerOpening(false);
						} else {
							hasOpenCashDrawerFailed = false;
						}
						// Exactly one follow-up runs, in this order of precedence: the document
						// API before printing, then tax free (unless it already ran before
						// totalization), then email, print and close.
						if (documentApiController != null && documentApiController.isModuleActive()
								&& documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforePrint)) {
							globalAuditManager.audit("TOTAL - PROCESS DOCUMENT API", "Before printing",
									controller.getDocument());
							documentApiController.processDocument(documentToPrint, DocumentAPI.BehaviorType.BeforePrint, this);
						} else if (taxFree != null && controller.getDocument().mustLaunchTaxFree() && !taxFree.behavior.callBeforeTotalizeSale) { // TaxFree
							globalAuditManager.audit("TOTAL - PROCESS TAX FREE", "Before printing",
									controller.getDocument());
							taxFree.saleTaxFree(this, this, documentToPrint);
						} else {
							sendEmail_Print_Close(documentToPrint);
						}
					} finally {
						clearDisplay();
					}
					break;
			}
		});
	}

}
