package icg.android.totalization;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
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
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.hwdetection.HWDetector;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.DateUtils;

import javax.inject.Inject;

public class TotalizationActivity extends Hilt_TotalizationActivity implements
		OnMenuSelectedListener,
		OnSoftKeyClickedListener,
		OnMessageBoxEventListener,
		OnCurrencySelectorListener,
		OnTotalControllerListener,
		OnKeyboardPopupEventListener,
		OnDiscountReasonsPopupListener,
		OnDocumentViewerListener,
		OnExceptionListener, OnDisplayListener, OnCashDrawerListener,
		OnKitchenSituationErrorPopupListener, OnEMailServiceListener,
		OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener,
		View.OnClickListener, OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener,
		OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener,
		OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener,
		CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener,
		MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener,
		OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
		OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener,
		OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

	@Inject TotalController controller;
	@Inject public DocumentApiController documentApiController;

    private boolean mustPrintDocument;
	private boolean isForcingTicketPrint;

    private Document documentToPrint;
	private CustomerScreenTotalizationFrame customerScreenTotalizationFrame;
	public MessageBox messageBox;

	@Inject ServiceTypeManager serviceTypeManager;

	@Override
	public void onTotalFailed(int messageCode, String errorMessage) {

		// Failure handling runs on the UI thread. It hides the progress dialog and unlocks the
		// menu before any message is shown.
		runOnUiThread(() -> {

			hideProgressDialog();
			lockMenuItemsForTotalization(false);

			switch(messageCode) {
				case 27:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MissingPaymentMean"));
					break;
				case 14:
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Document is already totalized", controller.getDocument());
					messageBox.show(55,
							MsgCloud.getMessage("Warning"),
							MsgCloud.getMessage("DocumentAlreadyTotalized"));
					break;
				case 15:
					if (configuration.isHonduras())
						messageBox.show(MsgCloud.getMessage("Warning"), "No está configurada la serie de numeración CAI");
					else
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SerieNotConfigured"));
					break;
				case 16:
					if (configuration.isHonduras())
						messageBox.show(MsgCloud.getMessage("Warning"), "No está configurado número CAI o fecha límite");
					else if (user.hasPermission(15) && configuration.isColombia()) {
						messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ResolutionNumberNotConfigured"), 10100, MsgCloud.getMessage("ResolutionNumbers"),
								1, 10101, MsgCloud.getMessage("Cancel"), 2, false);
					} else {
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ResolutionNumberNotConfigured"));
					}
					break;
				case 17:
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Can´t totalize lines with zero units", controller.getDocument());
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineUnitsToZero"));
					break;
				case 18:
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Can´t totalize lines Without taxes", controller.getDocument());
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineWithoutTaxes"));
					break;
				case 19:
					messageBox.showQuery(MsgCloud.getMessage("Warning"),
							MsgCloud.getMessage("LastDocumentisAfterCurrenTime") + "\n" + DateUtils.getCurrentDateAsString()+ " " +DateUtils.getCurrentTimeAsString(),
							952, MsgCloud.getMessage("Yes"), 2,
							953, MsgCloud.getMessage("No"), 2);
					break;
				case 20:
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Can´t totalize.Current date is before last document", controller.getDocument());
					messageBox.show(MsgCloud.getMessage("Warning"),
							MsgCloud.getMessage("CantTotalize") + "\n" + MsgCloud.getMessage("ExistsSalesAfterCurrentDate"));
					break;
				case 21:
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Customer invalid", controller.getDocument());
					String customerErrorMessage = MsgCloud.getMessage("CustomerNotValid");
					// A non-blank errorMessage from the controller replaces the generic
					// invalid-customer text.
					if(errorMessage != null && !errorMessage.trim().isEmpty()) {
						customerErrorMessage = errorMessage;
					}
					messageBox.show(300000, MsgCloud.getMessage("Warning"), customerErrorMessage);
					break;
				case 22:
					String messageToShow;
					// Hub model 1 reports the network server as unreachable; any other model
					// reports the cloud server.
					if (configuration.getHubConfig().hubModel == 1)
						messageToShow = MsgCloud.getMessage("CantAccessNetServer");
					else
						messageToShow = MsgCloud.getMessage("CantAccessCloudServer");
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Hub not accesible", controller.getDocument());
					messageBox.show(300001, MsgCloud.getMessage("Warning"), messageToShow);
					break;
				case 23:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CouponsNotChecked"));
					break;
				case 3:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentTypesNotConfigured"));
					break;
				case 4:
					messageBox.show(4,
							MsgCloud.getMessage("Warning"),
							MsgCloud.getMessage("MustSelectACustomer"));
					break;
				case 5:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotAssignCustomerToDocumentType"));
					break;
				case 6:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WrongBillRegimeForDocumentType"));
					break;
				case 24:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ConsumptionsNotGenerated"));
					break;
				case 9:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AmountOfRangeForDocumentType"));
					break;
				case 10:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeLineForbiddenForDocumentType"));
					break;
				case 11:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PositiveLineForbiddenForDocumentType"));
					break;
				case 12:
					messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MissingDocumentNumber"),
							10100, MsgCloud.getMessage("ResolutionNumbers"),
							1, 10101, MsgCloud.getMessage("Cancel"), 2, false);
					break;
				case 25:
					globalAuditManager.audit("TOTAL - TOTAL FAILED", "Customer NIF invalid for invoice", controller.getDocument());
					messageBox.show(10032, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FiscalIdNotValidForInvoice"));
					break;
				case 26:
					messageBox.show(666666, MsgCloud.getMessage("Warning"), "Reinicie o serviço por favor, não foi possível finalizar a operação, obrigado", false);
					break;
				case 28:
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SaleReturnNotChecked"));
					break;
				case 30:
					// The payment mean popup is reopened before the warning, so the user can
					// choose again after dismissing it.
					setPaymentMeanPopupPosition();
					showPaymentMeanPopup();
					messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
					break;
				default:
					String unknownErrorMessage = errorMessage;
					// Only null or empty messages fall back to UnknownError. A whitespace-only
					// message is shown as it is.
					if(unknownErrorMessage == null || unknownErrorMessage.isEmpty()) {
						unknownErrorMessage = MsgCloud.getMessage("UnknownError");
					}

					messageBox.show(10009, MsgCloud.getMessage("Warning"), unknownErrorMessage);
					globalAuditManager.audit("TOTAL - TOTAL FAILED", unknownErrorMessage, controller.getDocument());
			}
		});
	}
	
	@Override
	public void onTotalizeSplitFinished(Document newDocument) {

		// Kept in a field because the email, document API and tax-free callbacks continue with
		// this document later.
		this.documentToPrint = newDocument;

		// The document API BeforePrint hook takes priority. Tax-free runs here only when it was
		// not already called before totalizing.
		if (documentApiController != null && documentApiController.isModuleActive()
				&& documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforePrint)) {
			documentApiController.processDocument(documentToPrint, DocumentAPI.BehaviorType.BeforePrint, this);
		} else if (taxFree != null && this.documentToPrint.mustLaunchTaxFree() && (!taxFree.behavior.callBeforeTotalizeSale)) {
			taxFree.saleTaxFree(this, this, this.documentToPrint);
		} else {
			sendEmail_Print_Close(documentToPrint);
		}

    }

	private void sendEmail_Print_Close(final Document document) {

		runOnUiThread(() -> {
			hideProgressDialog();

			// Printing starts here only when the email step did not take over. Otherwise it
			// resumes from the email callbacks or the query result.
			if (!checkIfMustSendEmail(document))
				checkIfMustPrint(document);
		});
	}

	private boolean mustCheckEmail;

	/**
	 * Returns true when this method has taken over the flow by showing the print/send query,
	 * starting an email or asking for an address; the caller must then not print. Returns false
	 * when the caller should print right away.
	 */
	private boolean checkIfMustSendEmail(Document document) {

		if (document.getHeader() != null && document.getHeader().getCustomer() != null
			&& (document.getHeader().getCustomer().sendDocumentsByEmail
			|| serviceTypeManager.isDelivery(document.getHeader().serviceTypeId)
				|| serviceTypeManager.isPickup(document.getHeader().serviceTypeId))) {

			// The print/send/both choice is offered only when the document would be printed and
			// the service type is neither delivery nor pickup. Delivery and pickup always go down
			// the email path.
			if (mustPrintDocument && !serviceTypeManager.isDelivery(document.getHeader().serviceTypeId)
					&& !serviceTypeManager.isPickup(document.getHeader().serviceTypeId))
				messageBox.showQuery(MsgCloud.getMessage("Warning"),
						MsgCloud.getMessage("CustomerConfiguredDocumentSendEmail"),
						10004, MsgCloud.getMessage("Print"),
						10005, MsgCloud.getMessage("Send"),
						10012, MsgCloud.getMessage("PrintAndSend"),
						false);
			else {
				if (!document.getHeader().getCustomer().getEmail().isEmpty()) {
					sendEmail(document.getHeader().getCustomer().getEmail(), document);
				} else if (mustCheckEmail) {
					askForEmail();
				} else {
					return false;
				}
			}

			return true;
		}
		return false;
	}

	@Override
	public void onEmailSent(String emailTo) {

		runOnUiThread(() -> {
			hideProgressDialog();
			// After a successful email, printing continues with the stored document.
			checkIfMustPrint(documentToPrint);
		});
	}

	@Override
	public void onEmailSendFailed(String errorMessage) {
		
		runOnUiThread(() -> {
			hideProgressDialog();

			globalAuditManager.audit("TOTAL - EMAIL FAILED ", errorMessage);
			// A failed email is audited and reported. The message tells the user that the document
			// will be printed.
			messageBox.show(10007,
					MsgCloud.getMessage("Warning"), errorMessage + "\n" + MsgCloud.getMessage("DocumentWillPrint"));
		});
	}

	private void printConsumptions(Document document) {

		// ITOS CM5 hardware uses the delayed variant for consumption tickets.
		if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5) {
			printConsumptionTicketsWithDelay(document);
		} else {
			printConsumptionTickets(document);
		}
	}

	private FiscalPrinter fiscalPrinter;
	private TaxFree taxFree;

	/**
	 * Printing runs off the UI thread. Every path ends in onPrintFinished, except the handheld
	 * case below, so the progress dialog shown here is hidden later on the UI thread.
	 */
	private void checkIfMustPrint(Document document) {

    	showProgressDialog(MsgCloud.getMessage("Printing") + "...");

    	//To avoid blocking the GUI, we do all the printing in a separate thread
    	new Thread(() -> {

			// This write persists in the field. onPrintFinished and later prints therefore also
			// see the document as not printed here.
			if (fiscalPrinter != null && fiscalPrinter.behavior.canPrintSale) {
				//if the fiscal printer will print the ticket, we must not print it by another printer
				mustPrintDocument = false;
			}

			// Starts as true so coupons, consumptions, QR labels and the print count still run
			// when nothing is printed locally.
			boolean documentPrinted = true;

			if (mustPrintDocument) {
				// Consumptions print exactly once, either before the document here or after the
				// coupons below when the document is not printed.
				printConsumptions(document);

				documentPrinted = printDocument(document);

				if (documentPrinted) {
					if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5) {
						//pause between the document and the vouchers on ITOS CM5
						try {
							// The two-second pause applies only on ITOS CM5. The interrupt flag is
							// restored rather than swallowed.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
					printVouchers(document);
				}
			}

			if (documentPrinted) {
				printMixMatchCoupons(document);
				if (!mustPrintDocument)
					printConsumptions(document);
				printQRLabels(document);

				if(configuration.isSweden()) {
					document.getHeader().printCount = 1;
				}

				Pos pos = configuration.getPos();
				// A non-zero cashCountPosId takes precedence. For example, cashCountPosId 0 and
				// posId 3 give 3, while cashCountPosId 7 gives 7.
				int posId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;

				// The print count is updated here only when the document was not printed by this
				// activity.
				if (!mustPrintDocument)
					controller.updatePrintCount(document.getHeader(), posId, false);

				// When the default printer is the ITOS handheld and the document was printed,
				// onPrintFinished is not called from this thread.
				if (configuration.getDefaultPrinter() == null || !configuration.getDefaultPrinter().getModel().equals(ResourceGetter.Printer.ITOS_HANDHELD.getName()) || !mustPrintDocument)
					onPrintFinished(true, false, null, null);
			} else {
				onPrintFinished(false, false, null, null);
			}
		}).start();
	}

	//may be called from a thread other than the UI thread
	public void onPrintFinished(boolean result, boolean hasError, String errorMessage, String description) {

		// Hops to the UI thread because printing reports its result from a background thread.
		runOnUiThread(() -> {

			hideProgressDialog();

			// When a split document is being printed, the positive part prints first. The flag is
			// cleared before re-entering onTotalizeSplitFinished with the negative part, so the
			// second print ends in the normal result handling instead of looping.
			if (controller.isSplittingDocument && controller.isPrintingPositiveDocOfSplit) {
				controller.isPrintingPositiveDocOfSplit = false;
				onTotalizeSplitFinished(controller.negativeDocOfSplit);
				return;
			}

			if (result) {
				if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen())
					customerScreenTotalizationFrame.showEndSaleMessageAndClose();

				// With the default invoice printer in use and a digital ticket allowed (document
				// type 2 or 4, or template printing), the activity stays open unless a ticket
				// print is being forced.
				boolean mustShowOptionForCustomerPrint = false;
				if (mustPrintDocument && configuration.useDefaultInvoicePrinter(controller.getDocument().getHeader().documentTypeId)) {
					mustShowOptionForCustomerPrint = true;
				}

				boolean isDigitalTicketAllowed = false;
				if ((controller.getDocument().getHeader().documentTypeId == 2
						|| controller.getDocument().getHeader().documentTypeId == 4)
					|| configuration.useHiOfficeTemplatePrinting(controller.getDocument().getHeader().documentTypeId)) {
					isDigitalTicketAllowed = true;
				}

				if(!mustShowOptionForCustomerPrint
						|| !isDigitalTicketAllowed
						|| isForcingTicketPrint) {

					close(Activity.RESULT_OK);
				}
			} else {
				if (hasError) {
					// description is dereferenced when hasError is true, so callers reporting an
					// error pass a non-null description.
					String auditMessage = !description.isEmpty() ? errorMessage + ": " + description : errorMessage;

					globalAuditManager.audit("TOTAL - PRINT ERROR", auditMessage);

					// Template printing adds a Ticket option (10031) besides Cancel and Retry.
					if (configuration.useHiOfficeTemplatePrinting(controller.getDocument().getHeader().documentTypeId)) {
						messageBox.showQuery(MsgCloud.getMessage("PrintError"),
								errorMessage,
								10002, MsgCloud.getMessage("Cancel"),
								10031, MsgCloud.getMessage("Ticket"),
								10001, MsgCloud.getMessage("Retry"),
								false);
					} else {
						messageBox.showQuery(MsgCloud.getMessage("PrintError"),
								errorMessage,
								10002, MsgCloud.getMessage("Cancel"), 2,
								10001, MsgCloud.getMessage("Retry"), 1,
								false);
					}
				} else {
					// A plain failure with no error falls back to asking on the customer screen,
					// when that screen handles totalization.
					if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen())
						customerScreenTotalizationFrame.askToPrintDocument();
				}
			}
		});
	}

	private void askForEmail() {
		Intent intent = new Intent(this,
				keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("EnterEmail"));
		//check if there is a previous email...
		DocumentData docData = controller.getDocument().getDocumentData(5000076);
		if (docData != null && !docData.value.isEmpty())
			intent.putExtra("defaultValue", docData.value);

		intent.putExtra("isEnteringMail", true);
		startActivityForResult(intent, 20002);
	}

}
