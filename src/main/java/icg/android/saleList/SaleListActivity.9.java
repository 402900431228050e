package icg.android.saleList;
import android.content.Intent;
import android.view.View;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.cashdroPayment.CashdroPayment;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.controls.progressDialog.StepProgressDialog;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.BatchDocumentPrinter;
import icg.android.database.models.document.OnBatchDocumentPrinterListener;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mailing.MailingManager;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.models.saleList.OnSaleListControllerListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.documentList.documentViewer.DocumentViewerButtonBar;
import icg.android.documentList.documentViewer.DocumentViewerFiscalXml;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.documentModifier.DocumentModifierActivity;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.print.ImageProvider;
import icg.android.print.PrintManagement;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.tipsSelector.TipsSelectorActivity;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.gateway.entities.TransactionType;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.shop.Shop;

import javax.inject.Inject;

public class SaleListActivity extends Hilt_SaleListActivity implements
		OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener, OnKeyboardPopupEventListener, 
		OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, OnCachedPageViewerEventListener, OnPageSelectedListener, 
		OnPrinterListener, OnDocumentViewerListener, OnInvoiceBuilderListener, OnExceptionListener, OnBatchDocumentPrinterListener,
		View.OnClickListener, OnEMailServiceListener, ExternalModuleCallback, OnOptionsPopupListener, OnDocumentLoaderServiceListener,
		OnSelectorListener, KeyboardHelper.OnKeyboardListener, OnPendingPaymentsServiceListener, OnDeliverManagementControllerListener, OnShopAndPosPopupListener,
		PrePrintController.OnPreprintControllerListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
		ConnectionStatusListener, DocumentApiBase.OnDocumentApiListener, OnRelativeLayoutFormListener, OnSaleListControllerListener,
		OnPaymentMeanSelectorListener, ActionAuditHelper.ActionAuditHelperListener, DocumentTypePopupListener, ReprintProcessListener {

	@Inject
	DocumentDataProvider dataProvider;
	
	@Inject
	MailingManager cloudLicenseMailingManager;
	
	@Inject
	EMailService eMailService;
	
	@Inject
	ServiceTypeManager serviceTypeManager;

	@Inject
	PaymentGatewayUtils paymentGatewayUtils;

	@Inject
	BatchDocumentPrinter batchPrinter;

	private FloatingButton QRButton;
	private FloatingButton interventionButton;
	private LayoutHelperSaleList layoutHelper;
	private IDocumentLoader documentLoader;
	private DocumentOptionsPopup documentOptionsPopup;
	private MessageBox messageBox;
	private StepProgressDialog printAllDialog;
	private String mode;

	private NumericKeyboard keyboard;
	private KeyboardPopup keyboardPopup;
	private Document lastSelDocument;
	private DocumentPaymentMean lastSelPaymentMean;
	private FiscalPrinter fiscalPrinter;
	private Shop currentShopSelected;
	private DocumentHeader lastDocHeaderSentByEmail;
	private boolean continuePaymentGatewayAdjustTips;

	/**
	 * The header is kept before sending so onEmailSent can update the print count. With the mail
	 * service active, the cloud sends the document by id. Otherwise a JPG is rendered here and a
	 * progress dialog is shown until a send callback hides it.
	 */
	public void sendEmail(Document document, String email) {
		lastDocHeaderSentByEmail = document.getHeader();
		
		if (configuration.getLocalConfiguration().isMailServiceActive) {
			cloudLicenseMailingManager.sendCloudDocumentEmail(email, document.getHeader().getDocumentId().toString(), true, dataProvider.getDocumentLanguageId());
		} else {
			// Builds the name as serie and number, e.g. serie "A" with number 12 gives "A-12" and
			// the attachment "A-12.jpg". A null serie gives just "12".
			String serieDocFormatted = document.getHeader().getSerie() == null ? "" : document.getHeader().getSerie() + "-";
			serieDocFormatted += document.getHeader().number;

			DocumentGenerator documentGenerator = new DocumentGenerator(this);

			dataProvider.setIDataProviderImageProvider(new ImageProvider());
			// The data provider must be filled before generateDocument4Email reads it.
			dataProvider.extractDataFromDocument(document, true, false);
			String documentName = DocumentType.getDocumentTypeTranslation(document.getHeader().documentTypeId);

			eMailService.sendEmail(email, documentName + ": " + configuration.getShop().getName() + " " + serieDocFormatted, serieDocFormatted + ".jpg", documentGenerator.generateDocument4Email(dataProvider));
			showProgressDialog(MsgCloud.getMessage("SendingDocumentByEmail"));
		}
	}

	@Override
	public void onEmailSent(String message) {
		// Only in Sweden does an emailed document count toward the print count.
		if (configuration.isSweden() && lastDocHeaderSentByEmail != null)
			updatePrintCount(lastDocHeaderSentByEmail, true);

		runOnUiThread(() -> hideProgressDialog());
	}

	@Override
	public void onEmailSendFailed(String error) {
		runOnUiThread(()-> {
			hideProgressDialog();
			// The print button is unlocked again so the user can retry after a failed send.
			unlockPrintButton();
			messageBox.show(MsgCloud.getMessage("Warning"), error);
		});
	}
	
	@Override
	public void onException(String errorMessage) {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
		});
	}
	
	@Override
	public void onClick(Object sender) {
		if (sender instanceof DocumentViewerFiscalXml) {
			if (lastSelDocument != null && lastSelDocument.getFiscalInformation() != null) {
				String documentId = lastSelDocument.getHeader().getDocumentId().toString();
				int deviceId = lastSelDocument.getFiscalInformation().getDeviceId();

				// XML already stored in the document is used directly. The loader is asked only
				// when it is empty.
				if (!lastSelDocument.getFiscalInformation().getXml().isEmpty()) {
					//we already have the XML in document
					onFiscalInformationWithXmlLoaded(lastSelDocument.getFiscalInformation().getXml());
				} else {
					documentLoader.loadFiscalXML(documentId, deviceId);
				}
			}
		}
		else if (isMode("EXTERNAL_SALE_SEARCH")) {
			if (lastSelDocument != null) {
				if (sender instanceof DocumentViewerButtonBar) {
					DocumentViewerButtonBar btnBar = (DocumentViewerButtonBar) sender;
					close(btnBar.getMode(false));
				}
				else
					close(4);
			}
		}
		else if (isDeliveryMode()) {
			returnSelectedDocument();
		}
		else if (sender instanceof DocumentViewerButtonBar) { //click on panel
			DocumentViewerButtonBar btnBar = (DocumentViewerButtonBar) sender;
			int opc = btnBar.getMode();

			switch (opc) {
			case 1:
				if (lastSelDocument != null) {
					deliverDocumentOnDeliverManagementActivity(lastSelDocument);
				}
				break;
			case 2:
				// Cases 2 and 3 share this guard. They differ only in the modifier request code (9
				// or 13) and in whether products must be delivered.
				if (lastSelDocument.getHeader().canModify && 
						!configuration.isSweden() && user.hasPermission(48) && 
						lastSelDocument.getHeader().documentTypeId != 10 &&
						lastSelDocument.getHeader().documentTypeId != 57 &&
						!lastSelDocument.containsTaxesToReturn()) {
					showDocumentModifierActivity(lastSelDocument, 9);
				} else {
					showTotalizationActivity(lastSelDocument, false);
				}
				break;
			case 3:
				if (lastSelDocument.getHeader().canModify && 
						!configuration.isSweden() && user.hasPermission(48) && 
						lastSelDocument.getHeader().documentTypeId != 10 &&
						lastSelDocument.getHeader().documentTypeId != 57 &&
						!lastSelDocument.containsTaxesToReturn()) {
					showDocumentModifierActivity(lastSelDocument, 13);
				} else {
					showTotalizationActivity(lastSelDocument, true);
				}
				break;
			case 4:
				if (isDeliveryMode()) {
					returnSelectedDocument();
				}
				break;
			default:
				// Documents of kind 17 never open the options popup.
				if (lastSelDocument != null && lastSelDocument.getHeader().documentKind != 17) {
					showOptionsPopup();
				}
				break;
			}
		}
		else {
			// In portrait the numeric keyboard is hidden before the popup opens.
			if (!ScreenHelper.isHorizontal)
				keyboard.hide();

			showOptionsPopup();
		}
	}

	//Totalize the selected document, or close activity and return the selected DocId
	private void close(int option) {
		switch (option)
		{
			case 2:
				showTotalizationActivity(lastSelDocument, false);
				break;
			case 3:
				showTotalizationActivity(lastSelDocument, true);
				break;
			// Every option other than 2 and 3, including 4, returns the document id to the caller.
			default:
                Intent resultIntent = new Intent();
                resultIntent.putExtra("SALE_SEARCH_RESULT", lastSelDocument.getHeader().getDocumentId().toString());
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
		}
	}
	
	/**
	 * With no selected document the caller gets RESULT_CANCELED and an intent without extras.
	 */
	private void returnSelectedDocument() {
		Intent intent = new Intent();

		if (lastSelDocument != null) {
			intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}
		
		finish();
	}
	
	private void showOptionsPopup() {
		hidePopups();
		
		// A sale that Cashdro is still paying cannot be handled from the list until that payment
		// ends.
		if (CashdroPayment.INSTANCE.isInPayment() && lastSelDocument != null && lastSelDocument.getHeader().getDocumentId().equals(CashdroPayment.INSTANCE.getInPaymentSaleId())) {
			showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("YouHaveToFinalizeCashdroSale"));
			return;
		}
		
		// Never shown under a controller license or for documents in internal state 5.
		if (lastSelDocument != null && !configuration.isControllerLicense() && lastSelDocument.getHeader().internalState != 5) {
			documentOptionsPopup.enableOptions(lastSelDocument, (fiscalPrinter != null), serviceTypeManager, user);
			documentOptionsPopup.bringToFront();
			documentOptionsPopup.show();
		}
	}
	
	private void showTotalizationActivity(Document document, boolean mustDeliverProducts) {
		Customer customer = document.getHeader().getCustomer();
		Intent intent = new Intent(this, PendingPaymentsActivity.class);
		
		// Customer extras are added only when the document has a customer. Otherwise only the
		// document id and the delivery flag are sent.
		if (customer != null) {
			intent.putExtra("customerId", customer.customerId);
			intent.putExtra("customerName", customer.getName());
			intent.putExtra("fiscalId", customer.getFiscalId());
			intent.putExtra("address", customer.getAddress());
			intent.putExtra("roadNumber", customer.getRoadNumber());
			intent.putExtra("block", customer.getBlock());
			intent.putExtra("stairCase", customer.getStairCase());
			intent.putExtra("floor", customer.getFloor());
			intent.putExtra("door", customer.getDoor());
			intent.putExtra("city", customer.getCity());
			intent.putExtra("postalCode", customer.getPostalCode());
			intent.putExtra("phone", customer.getPhone());
			intent.putExtra("observations", customer.getObservations());
			intent.putExtra("email", customer.getEmail());
			intent.putExtra("sendDocumentByEmail", customer.sendDocumentsByEmail);
			intent.putExtra("sendServiceConfirmation", customer.sendServiceConfirmation);
		}
		
		intent.putExtra("documentId", document.getHeader().getDocumentId().toString());
		intent.putExtra("mustDeliverProducts", mustDeliverProducts);
		
		// Request code 9 is also used for the document modifier launched from option 2.
		startActivityForResult(intent, 9);
	}

	private void showDocumentModifierActivity(Document document, int mode) {
		Intent intent = new Intent(this, DocumentModifierActivity.class);

		intent.putExtra("documentId", document.getHeader().getDocumentId().toString());
		startActivityForResult(intent, mode);
	}
	
	private void showCashTipInput() {
		//check both pos type and shop tip percentages
		if (configuration.getPosTypeConfiguration().suggestedTipPercentage1 > 0
				|| configuration.getPosTypeConfiguration().suggestedTipPercentage2 > 0
				|| configuration.getPosTypeConfiguration().suggestedTipPercentage3 > 0
				|| configuration.getShopConfiguration().percentageTip1 > 0
				|| configuration.getShopConfiguration().percentageTip2 > 0
				|| configuration.getShopConfiguration().percentageTip3 > 0)
			showSuggestedTipsSelectorActivity();
		else {
			setEnableAllControls(true);
			keyboard.show();
			keyboardPopup.show(KeyboardPopupType.ADJUST_CASH_TIP);

			if (!ScreenHelper.isHorizontal)
				layoutHelper.showDocumentViewer();
		}
	}

	private void showAdjustTipsActivity(DocumentPaymentMean paymentMean) {
		setLastSelPaymentMean(paymentMean);

		// Embedded gateways adjust the tip in the plugin activity. External gateways first ask for
		// the tip, with a flag set so the flow can continue after the selector. A payment mean
		// matching neither does nothing.
		if (paymentGatewayUtils.isPaymentGatewayEmbedded(lastSelPaymentMean))
			execAdjustTipsAsPlugin(paymentMean);
		else if (paymentGatewayUtils.isPaymentGatewayExternal(lastSelPaymentMean)) {
			continuePaymentGatewayAdjustTips = true; //flag to continue after tips input
			showSuggestedTipsSelectorActivity();
		}
	}

	public void showSuggestedTipsSelectorActivity() {
		// Does nothing when no payment mean is selected. The result arrives with request code 417.
		if (lastSelPaymentMean != null) {
			Intent intent = new Intent(this, TipsSelectorActivity.class);

			intent.putExtra("saleNetAmount", lastSelDocument.getHeader().getNetAmount().doubleValue());
			intent.putExtra("saleTaxesAmount", lastSelDocument.getHeader().getTaxesAmount().doubleValue());
			intent.putExtra("netAmount", lastSelPaymentMean.getNetAmount().doubleValue());
			intent.putExtra("tipAmount", lastSelPaymentMean.getTipAmount().doubleValue());
			intent.putExtra("useAddTip", configuration.getPosTypeConfiguration().acceptAdditionalTips);

			startActivityForResult(intent, 417);
		}
	}
	
	public void execAdjustTipsAsPlugin(DocumentPaymentMean paymentMean) {
		if (lastSelDocument != null && paymentMean != null) {
			Intent intent = new Intent(this, GatewayPaymentActivity.class);

			GatewayDevice device = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);
			// With no embedded gateway configuration found, an empty model name is sent.
			intent.putExtra("paymentGateway", device == null ? "" : device.getModel());
			intent.putExtra("transactionType", TransactionType.AdjustTips);
			intent.putExtra("totalDocumentAmount", lastSelDocument.getHeader().getNetAmount().doubleValue());
			intent.putExtra("totalDocumentTaxesAmount", lastSelDocument.getHeader().getTaxesAmount().doubleValue());
			intent.putExtra("netAmount", paymentMean.getNetAmountScaled().doubleValue());
			
			// The tip amount is sent only when the payment mean has a related tip line.
			DocumentPaymentMean line = lastSelDocument.getPaymentMeans().getRelatedTipLine(paymentMean.lineNumber);
			if (line != null)
				intent.putExtra("tipAmount", line.getNetAmount().doubleValue());
			
			intent.putExtra("serie", lastSelDocument.getHeader().getSerie());
			intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());

			//payment information
			intent.putExtra("ePaymentNumber", paymentMean.ePaymentNumber);
			intent.putExtra("lineNumber", paymentMean.lineNumber);
			intent.putExtra("transactionId", paymentMean.transactionId);
			intent.putExtra("authorizationId", paymentMean.authorizationId);
			intent.putExtra("transactionData", paymentMean.transactionData);
			intent.putExtra("token", paymentMean.token);
			intent.putExtra("useAddTip", configuration.getPosTypeConfiguration().acceptAdditionalTips);

			startActivityForResult(intent, 307);
		}
	}
	
	/**
	 * The transaction amount is the whole document's net amount, not the payment mean's. An
	 * existing related tip line's amount overrides selectedTipAmount.
	 */
	public void execAdjustTipsAsExternalApp(double selectedTipAmount, DocumentPaymentMean paymentMean) {
		if (paymentMean != null) {
			PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);

			if (paymentGateway != null) {
				TransactionRequest transactionRequest = new TransactionRequest();
				transactionRequest.setTransactionType("ADJUST_TIPS");

				transactionRequest.setAmount(lastSelDocument.getHeader().getNetAmount().doubleValue());

				if(this.serviceTypeManager.hasOmnichannelLines(lastSelDocument.getLines()))
				{
					// Sales with omnichannel lines are flagged as advanced payments.
					transactionRequest.isAdvancedPayment = true;
				}

				DocumentPaymentMean line = lastSelDocument.getPaymentMeans().getRelatedTipLine(paymentMean.lineNumber);

				if (line != null) {
					transactionRequest.setTipAmount(line.getNetAmount().doubleValue());

					if (line.isOverPaymentSupported) {
						transactionRequest.setOverPaymentType(line.overPaymentType);
					}
					else {
						// -1 is sent when the tip line does not support over-payment, so the
						// gateway gets no over-payment type.
						transactionRequest.setOverPaymentType(-1);
					}
				} else {
					transactionRequest.setTipAmount(selectedTipAmount);
				}

				int tenderType = TenderTypeMapper.mapTenderType(paymentMean.tenderType);
				transactionRequest.setTenderType(tenderType);
				transactionRequest.setTransactionData(paymentMean.transactionData);
				transactionRequest.setPaymentMeanLineNumber(paymentMean.lineNumber);
				transactionRequest.receiptPrinterColumns = getPrinterColumns();

				paymentGateway.transaction(this, this, transactionRequest);
			}
		}
	}
	
	@Override
	public void onBatchPrintingProgress(int current, int total, Document document) {
		runOnUiThread(() -> {
			printAllDialog.setProgress(current, total);

			//assign the selected shop to the printed document
			if (currentShopSelected != null) {
				document.getHeader().shop = currentShopSelected;
			}

			PrintResult printResult;

			if (document.getHeader().hasTicketToPrint()) {
				// A document that already holds a ready ticket is sent raw to the default printer
				// and is not rendered again from the document data.
				printResult = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, SaleListActivity.this, configuration.getDefaultPrinter());
			} else {
				printResult = PrintManagement.printDocument(SaleListActivity.this, document, configuration, true, false, true);
			}

			if (!printResult.isPrintJobOK()){
				printAllDialog.hide();
				batchPrinter.stop();

				messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
			} else {
				batchPrinter.continuePrinting();
			}
		});
	}
	
	@Override
	public void onBatchPrintingEnd () {
		runOnUiThread(() -> {
            PrintResult printResult = PrintManagement.cutPaper(SaleListActivity.this, configuration);

            if (!printResult.isPrintJobOK()){
                messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
            }

            enablePrintButton(lastSelDocument);
            printAllDialog.hide();
        });
	}
	
	@Override
	public void onBatchPrintingCanceled() {
		runOnUiThread(() -> {
			enablePrintButton(lastSelDocument);
			printAllDialog.hide();
		});
	}

	@Override
	public void onClick(View view) {
		// Clicking the progress dialog cancels the batch print.
		if (view.equals(printAllDialog)) {
			batchPrinter.stop();
		}
		else if (view.equals(QRButton)) {
			// The scan result comes back with request code 1100.
			startActivityForResult(new Intent(SaleListActivity.this, BarcodeScanActivity.class), 1100);
		}
		else if (view.equals(interventionButton)) {
			finalizeIntervention();
		}
	}

	private void finalizeIntervention() {
		// The intervention is audited before the interventor is cleared. Nothing happens when
		// there is no interventor.
		if (user.hasInterventor()) {
			globalAuditManager.audit("SALE LIST -  INTERVENTION COMPLETED", "Intervened Person: " + user.getSellerName());
			user.initializeInterventor();
			refreshUser();
		}
	}
}
