package icg.android.totalization;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.customer.CustomerActivity;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.external.module.taxFree.TaxFreeResult;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.print.PrintManagement;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;
import icg.android.totalization.documentTypePopup.DocumentTypePopup;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.gateway.entities.Gateway;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.AdvancedPaymentData;
import icg.tpv.entities.document.AdvancedPaymentDataList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.mixAndMatch.OfferReport;
import icg.tpv.entities.paymentMean.PaymentMean;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TotalizationActivity extends Hilt_TotalizationActivity implements 
		OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener, OnCurrencySelectorListener, 
		OnTotalControllerListener, OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener, 
		OnExceptionListener, OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener, OnEMailServiceListener, 
		OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener, View.OnClickListener, 
		OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener, 
		OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, 
		CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener, 
		OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, OnCustomImageFrameEventListener, 
		OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener, 
		OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {
	
	private DocumentTypePopup documentTypePopup;
	private LanguageSelectionPopup languageSelectionPopup;
    
	@Inject
	TotalController controller;
	
	public MessageBox messageBox;
	private NumericKeyboard keyboard;
	public TotalizationFrame frame;
    private KeyboardPopup keyboardPopup;
	
	@Inject
	CurrencyChanger currencyChanger;
	
	private PaymentMeanPopup paymentMeanPopup;
	private OfferReportFrame offerReportFrame;
	private CustomerScreenTotalizationFrame customerScreenTotalizationFrame;
	private OptionsPopup loyaltyCardsPopup, loyaltyCardTypesPopup, advancedPaymentsPopup;
	private DocumentViewer documentViewer;
			
	private SalesService salesService;
	
	@Inject
	MixAndMatch mixAndMatch;
	
	@Inject
	TaxFreeReceiptProcessor taxFreeReceiptProcessor;
	private boolean closeAfterTaxFree;
	private Document documentToPrint;
	private TaxFree taxFree;

	@Inject
	PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
	@Inject
	PaymentGatewayUtils paymentGatewayUtils;
	
	private String loyaltyCardAliasPendingToRegister;

	private boolean isFastTotalizing;

    /**
     * Falls back to 42 columns when no default printer is configured.
     */
    private int getPrinterColumns(){
        PrinterDevice printer1Device = configuration.getDefaultPrinter();
        if (printer1Device == null) {
            return 42;
        } else {
            return printer1Device.numCols;
        }
    }

	private void processRefundGatewayResponse() {
		//this is the refund transaction data
		if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
			paymentGatewayReceiptProcessor.parseMerchantReceipt();
			if (paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(controller.getDocument().getHeader().getDocumentId(), controller.getDocument().getPaymentMeans().getLastLine())) {
				controller.loadGatewayReceiptLines();
				// The card BIN is cleared on the line being deleted before the document is saved.
				controller.getPaymentLineToDelete().cardBin = null;
				controller.saveChanges();
				
				frame.setDocument(controller.getDocument());
		        documentViewer.setDocument(controller.getDocument());
			}
			// The merchant receipt is parsed again before printing, even when assigning the parsed
			// lines failed.
			paymentGatewayReceiptProcessor.parseMerchantReceipt();
			printMerchantReceipt();
		} else if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
			// These button ids are the same ones the customer receipt print-failure query uses.
			messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), 2004, MsgCloud.getMessage("Cancel"), 2, 2003, MsgCloud.getMessage("Print"), 1, false);
		}
	}

    public void printMerchantReceipt() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");
		
		// The printing below runs on this thread's looper 500 ms later, after the progress dialog
		// has been shown.
		Handler handler = new Handler();
		handler.postDelayed(() -> {
			PrintResult printResult = null;
			
			if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
				if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
					printResult = PrintManagement.printImage(TotalizationActivity.this, paymentGatewayReceiptProcessor.getGeneratedMerchantImageReceipt(), configuration);
				} else {
					printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedMerchantReceipt(), TotalizationActivity.this, configuration.getDefaultPrinter());
				}
				
				// A failed merchant print turns fast totalizing off, so answering the retry query
				// follows the normal path.
				if (!printResult.isPrintJobOK()) {
					isFastTotalizing = false;
					messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingMerchantReceipt") + ". " + printResult.getErrorMessage(), 2002, MsgCloud.getMessage("Cancel"), 2, 2001, MsgCloud.getMessage("Print"), 1, false);
				} else {
					if (isFastTotalizing) {
						executeFastTotalizing();
					} else {
						// After a merchant receipt prints, the customer screen is not totalized,
						// unlike the branch without a merchant receipt.
						AvailableTransactionToRefundProcess.INSTANCE.continueAvailableTransactionToRefund(TotalizationActivity.this);
						//totalization ends
						totalizePrintingIfNecessary();
					}
				}
			} else {
				if (isFastTotalizing) {
					executeFastTotalizing();
				} else {
					// Without a merchant receipt, the customer screen is prepared and totalization
					// also continues here.
					if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()){
						//prepares the totalization on customer screen
						customerScreenTotalizationFrame.totalizeDocument();
					}
					
					AvailableTransactionToRefundProcess.INSTANCE.continueAvailableTransactionToRefund(TotalizationActivity.this);
					//totalization ends
					totalizePrintingIfNecessary();
				}
			}
			
			hideProgressDialog();		
		}, 500);
	}

	public void printCustomerReceipt() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");
		
		Handler handler = new Handler();
		handler.postDelayed(() -> {
			paymentGatewayReceiptProcessor.parseCustomerReceipt();
			PrintResult printResult = null;
			
			if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
				printResult = PrintManagement.printImage(TotalizationActivity.this, paymentGatewayReceiptProcessor.getGeneratedImageReceipt(), configuration);
			} else {
				printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(), TotalizationActivity.this, configuration.getDefaultPrinter());
			}
			
			// On failure, totalization does not continue here; it waits for the answer to the
			// retry query.
			if (!printResult.isPrintJobOK()) {
				messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingCustomerReceipt") + ". " + printResult.getErrorMessage(), 2004, MsgCloud.getMessage("Cancel"), 2, 2003, MsgCloud.getMessage("Print"), 1, false);
				//also ask to print it from the customer screen
				if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
					customerScreenTotalizationFrame.askToPrintCustomerReceipt();
				}
			} else {
				if (isFastTotalizing) {
					executeFastTotalizing();
				} else {
					// Here the customer screen totalization and the printing totalization are
					// exclusive.
					if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()){
						//prepares the totalization on customer screen
						customerScreenTotalizationFrame.totalizeDocument();
					} else {
						//totalization ends
						totalizePrintingIfNecessary();
					}
				}
			}
			
			hideProgressDialog();		
		}, 500);
	}

	public void printReceiptFailed() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");
		
		Handler handler = new Handler();
		handler.postDelayed(() -> {
			paymentGatewayReceiptProcessor.parseReceiptFailed();
			PrintResult printResult = null;
			
			if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
				printResult = PrintManagement.printImage(TotalizationActivity.this, paymentGatewayReceiptProcessor.getGeneratedImageReceipt(), configuration);
			} else {
				printResult = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(), TotalizationActivity.this, configuration.getDefaultPrinter());
			}
			
			// This receipt only reports failures; a successful print does not continue any
			// totalization.
			if (!printResult.isPrintJobOK()) {
				messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingReceipt") + ". " + printResult.getErrorMessage(), 2006, MsgCloud.getMessage("Cancel"), 2, 2005, MsgCloud.getMessage("Print"), 1, false);
			}
			
			hideProgressDialog();		
		}, 500);
	}

	private DocumentTaxFree processTaxFreeResult(TaxFreeResult taxFreeResult) {
        //save tax free data
        DocumentTaxFree documentTaxFree = new DocumentTaxFree();
        documentTaxFree.setTaxFreeNumber(taxFreeResult.taxFreeNumber);
        documentTaxFree.setTaxFreeData(taxFreeResult.getTaxFreeData());

        taxFreeReceiptProcessor.setTaxFreeResult(taxFreeResult);
        // Without a tax-free receipt, nothing prints and closeAfterTaxFree keeps its value. The
        // returned object then has no receipt lines.
        if (taxFreeReceiptProcessor.hasTaxFreeReceipt()) {
            taxFreeReceiptProcessor.parseTaxFreeReceipt();
            taxFreeReceiptProcessor.assignParsedReceiptLinesToTaxFree(documentTaxFree);
            // Printing is delayed, so this method returns before the receipt is printed.
            printTaxFreeReceipt();

            //taxfree ends
            closeAfterTaxFree = false;
        }

        return documentTaxFree;
    }

	private void printTaxFreeReceipt() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");
		
		Handler handler = new Handler();
		handler.postDelayed(() -> {
			PrintResult printResult = PrintManagement.printRawDocument(taxFreeReceiptProcessor.getGeneratedReceipt(), TotalizationActivity.this, configuration.getDefaultPrinter());
	        if (printResult.isPrintJobOK()) {
	        	// When tax free runs before the sale is totalized, this print neither closes the
	        	// sale nor reports errors. Otherwise documentToPrint must already be set.
	        	if (!taxFree.behavior.callBeforeTotalizeSale) {
	        		sendEmail_Print_Close(documentToPrint);
	        	}
			} else {
				if (!taxFree.behavior.callBeforeTotalizeSale) {
					globalAuditManager.audit("SALE - TAX FREE PRINT ERROR", printResult.getErrorMessage());
					messageBox.show(3001, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingTaxFreeReceipt"));
				}
			}
	        
	        hideProgressDialog();		
		}, 500);
	}

	private boolean gatewayAllowExtraTipOnCreditCard(PaymentMean currentPaymentMean) {
		GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(currentPaymentMean);
		//payments for credit card are allowed by default
		if (gatewayDevice != null && gatewayDevice.getModel().equals(Gateway.BACCredomaticCR.getName())) {
			ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayDevice.getModel());
			return electronicPayment != null ? electronicPayment.getIElectronicPaymentGateway().supportsTipAdjustment() : false;
		}
		return true;
	}

	public void showInconsistentTransaction() {
		messageBox.show(10013, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantCollectNegativeAmountsWithThisPaymentMean"));
	}

	public void showInconsistentTransactionQuery() {
		messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WeCantEnsureThatTransactionHasCompleteAreYouSureToExit2"), 10013, MsgCloud.getMessage("Cancel"), 2, 10014, MsgCloud.getMessage("Retry"), 1, false);
	}

	public void showTransactionFailedQuery(String title, String failMessage) {
		// A null failure message is shown as the unknown-error text.
		messageBox.showQuery(title, failMessage == null ? MsgCloud.getMessage("UnknownError") : failMessage, 10024, MsgCloud.getMessage("Cancel"), 2, 10014, MsgCloud.getMessage("Retry"), 1, false);
	}

	@Override
	public void showMessage(String title, String message) {
		// This may be called off the UI thread, so showing the message and hiding the progress
		// dialog are posted to it.
		runOnUiThread(() -> {
			messageBox.show(title, message);
			hideProgressDialog();
		});
	}

	private void hideKeyboard() {
		keyboard.hide();
	}

	private void hideKeyboardPopup() {
		keyboardPopup.hide();
		keyboard.hide();
	}

	public void showOfferReportFrame() {
		OfferReport offerReport = mixAndMatch.getOfferReport();
		
		// Without an offer report, the payment popup and frame stay as they are.
		if (offerReport != null) {
			paymentMeanPopup.hide();
			frame.hide();
			offerReportFrame.setDataSource(offerReport, configuration.getDefaultCurrency());
			offerReportFrame.show();
		}
	}

	@Override
	public void onCloseReportFrame() {
		offerReportFrame.hide();
		frame.show();
	}

	public void showDocumentTypeSelection() {
		documentTypePopup.initialize(configuration.getCountryIsoCode(), 
				configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(controller.getDocument().getAmountToGenerateTicket(configuration.isColombia())), 
				controller.getDocument().isNegativeAmount());
		documentTypePopup.centerInScreen();
		documentTypePopup.show();
	}

	@Override
	public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String optionCaption, Object optionData) {
		if (optionsPopup.equals(documentTypePopup)) { 
			int newDocumentTypeId;
			// A zero-amount document always gets type 7, whatever option was picked. Otherwise a
			// non-positive amount maps the option to its return type.
			if(controller.getDocument().isZeroAmount()) {
				newDocumentTypeId = 7;
			}
			else {
				newDocumentTypeId = controller.getDocument().isPositiveAmount() ? optionId : DocumentType.getDocumentTypeForReturn(optionId);
			}
			
			//other document types require a customer on the document
			if (optionId == 1 || optionId == 49 || optionId == 3 || controller.getDocument().getHeader().hasCustomer()) {
				//this is to assign the document type to the document
				controller.setDocumentType(newDocumentTypeId);
				controller.saveChanges();
				
				frame.showDocumentTypeInToolbar(optionCaption);
				frame.refreshDocument();
				documentViewer.refresh();
			} else {
				// Without a customer, the mapped type and caption are only kept on the popup, and
				// the document is left unchanged here.
				documentTypePopup.pendingDocumentIdToAssign = newDocumentTypeId;
				documentTypePopup.pendingCaptionToAssign = optionCaption;
				messageBox.show(100, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IsMandatoryToAssignCustomer"));
			}
			
		} else if (optionsPopup.equals(loyaltyCardTypesPopup)) {
			showProgressDialog(MsgCloud.getMessage("Loading") + "...");
			// The pending alias is used once and then cleared, whatever the result of the
			// registration.
			controller.registerLoyaltyCard(loyaltyCardAliasPendingToRegister, ((LoyaltyCardType)optionData));
			loyaltyCardAliasPendingToRegister = null;
		} else if (optionsPopup.equals(loyaltyCardsPopup)) {
			//card was selected
			onLoyaltyCardLoaded((LoyaltyCard)optionData);			
		} else if (optionsPopup.equals(languageSelectionPopup)) {
			// The print language is a static setting, so it also applies to later printing, not
			// only to this document.
			Configuration.printLanguageId = optionId;
			totalizePrinting(controller.getCurrentPaymentMean());
		} else if (optionsPopup.equals(advancedPaymentsPopup) && optionId == -5) {
			showModalBackground(false);
		}
	}

	@Override
	public void onMultipleOptionSelected(OptionsPopup optionsPopup, List<Object> selectedOptions) {
		if (optionsPopup.equals(advancedPaymentsPopup)) {
			// The modal background is hidden whatever was chosen. A null or empty selection
			// consumes nothing.
			showModalBackground(false);
			
			if (selectedOptions != null && !selectedOptions.isEmpty()) {
				globalAuditManager.audit("CONSUME ADVANCED PAYMENTS", "AdvancedPaymentsSelected: " + selectedOptions.size());
				
				BigDecimal totalizedPayments = BigDecimal.ZERO;
				List<AdvancedPaymentData> advancedPaymentDataList = new ArrayList<>();
				
				// Line numbers continue from the current payment mean's line, or start at 1 when
				// there is none. They rise by one for each payment actually added.
				int lineNumber = 1;
				
				if (controller.getCurrentPaymentMean() != null) {
					lineNumber = controller.getCurrentPaymentMean().lineNumber;
				}
				
				BigDecimal documentNetAmount = controller.getDocument().getHeader().getNetAmount();
				
				for (Object advancePayment : selectedOptions) {
					// Once the selected payments already cover the document's net amount, the
					// remaining selections are skipped and are not sent to be consumed.
					if (totalizedPayments.compareTo(documentNetAmount) >= 0) {
						break;
					}
					
					AdvancedPaymentData advancedPaymentData = (AdvancedPaymentData)advancePayment;
					// Each consumed payment is tagged with this document's id and its own line
					// number before it is sent.
					advancedPaymentData.docGuid = controller.getDocument().getHeader().getDocumentId();
					advancedPaymentData.lineNumber = lineNumber;
					advancedPaymentDataList.add(advancedPaymentData);
					
					if (advancedPaymentData.currencyId != controller.getDocument().getHeader().currencyId) {
						BigDecimal advancedPaymentInTPVCurrency = currencyChanger.getAmountWithOtherCurrency(advancedPaymentData.pendingAmount, advancedPaymentData.currencyId, controller.getDocument().getHeader().currencyId);
						// A payment that would overshoot the net amount is cut to what is left,
						// converted back into the payment's own currency. With net 100 and 80
						// already counted, a payment worth 30 after conversion is cut to 20 in
						// document currency, and the total is pinned at 100.
						if ((totalizedPayments.add(advancedPaymentInTPVCurrency)).doubleValue() > documentNetAmount.doubleValue()) {
							//must change the amount to the available amount on this document
							BigDecimal amountLeft = documentNetAmount.subtract(totalizedPayments);
							advancedPaymentData.pendingAmount = currencyChanger.getAmountWithOtherCurrency(amountLeft, controller.getDocument().getHeader().currencyId, advancedPaymentData.currencyId);
							totalizedPayments = documentNetAmount;
						} else {
							totalizedPayments = totalizedPayments.add(advancedPaymentInTPVCurrency);
						}
					} else {
						// Same cap for a payment already in document currency. With net 100 and 80
						// counted, a pending 30 becomes 20 and the total reaches 100. The sums are
						// compared as doubles, not as BigDecimal.
						if ((totalizedPayments.add(advancedPaymentData.pendingAmount)).doubleValue() > documentNetAmount.doubleValue()) {
							//must change the amount to the available amount on this document
							BigDecimal amountLeft = documentNetAmount.subtract(totalizedPayments);
							advancedPaymentData.pendingAmount = amountLeft;
						}
						totalizedPayments = totalizedPayments.add(advancedPaymentData.pendingAmount);
					}
					lineNumber++;
				}
				
				AdvancedPaymentDataList advancePayments = new AdvancedPaymentDataList(advancedPaymentDataList);
				salesService.consumeAdvancedPayments(advancePayments);
			}
		}
	}

	private void editCurrentCustomer() {
		// Without a customer on the document, nothing opens. The editor's result comes back with
		// request code 159.
		if (controller.getDocument().getHeader().hasCustomer()) {
			Intent intent = new Intent(TotalizationActivity.this, CustomerActivity.class);
			intent.putExtra("customerId", controller.getDocument().getHeader().getCustomer().customerId);
			intent.putExtra("isConfiguration", false);
			startActivityForResult(intent, 159);
		}
	}

}
