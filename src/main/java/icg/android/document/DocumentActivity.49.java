/*
 * Takes results that external modules send back and feeds them into the sales document that the
 * injected DocumentController holds. The callback first branches on the module type and then on
 * the request code. Each branch casts the untyped data to the result type it expects and either
 * moves the document flow forward or undoes the step. On failure it usually hides the progress
 * dialog and modal background and shows an error message box. Boolean fields set before a module
 * call decide what resumes when the answer arrives, such as leaving to seller selection, putting
 * the document on hold, printing, or treating a scan as a product search.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.product.DaoProduct;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.paymentgateway.ReadLoyaltyCardResponse;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.print.PrintManagement;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyBalanceToUpdate;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements a long list of listener interfaces so that callbacks from controllers, popups,
 * devices, cloud services and external modules all arrive on this one activity, which then steers
 * the document screen. The external-module callback below reads and writes the same controller
 * flags and fields that the other callbacks share.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
        OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener,
        OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener,
        OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback,
        OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener,
        OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
        OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
        DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener,
        OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener,
        OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
        OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener,
        CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener,
        OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener,
        OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	// Holds the current document and the process flags (isSubTotalizing, isTotalizing,
	// isFastTotalizing, isSettingOnHold and others) that the module branches clear when a step is
	// abandoned.
	@Inject
	public DocumentController controller;
	@Inject
	DaoProduct daoProduct;
	// Holds the date of a loyalty balance update that the module reported as failed. A successful
	// balance update sets it back to null.
	private Date dateTimeReg;
	public DocumentPopups documentPopups;
	// Cleared when a totalization is abandoned after a module failure, and after the post-cash
	// action runs for audited action 150.
	private boolean isTotalCash;
	public MainMenuDocument mainMenu;
	public ReceiptViewer receiptViewer;
	@Inject
	SubTotalEditor subTotalEditor;
	protected TotalToolbar totalToolbar;
	// Builds fiscal receipts from the XML returned by the module and supplies currentActionAudit,
	// which is saved when an action-audit request succeeds.
	private FiscalPrinter fiscalPrinter;
	// Read when an action-audit result comes back: if set, the document is put on hold instead of
	// running the post-cash action.
	private boolean isDocumentOnHoldPending;
	// Cleared whenever an action-audit result arrives, whether it succeeded or not.
	private boolean isAuditingDisconnection;
	// When set, a successful audit of action 70 or 120 continues to the seller selection screen.
	private boolean isExitingToSellerSelection;
	// Destroyed when the scale version request fails or returns no data.
	private final ScaleController scaleController;
	// Second gate for printing after a transfer: the document prints only if this is set and the
	// controller reports that finalization succeeded.
	private boolean mustPrintDocument;
	// Decides how an invalid loyalty card is reported: while set, the card alias is shown as a
	// product that was not found. The validation branch resets it on every path.
	private boolean isSearchingProduct;
	
	// Dispatches on module type and then on request code. Most paths either continue the pending
	// document step or roll back its UI and flags. Branches that return do so only to skip the
	// rest of the method; nothing runs after the if-chain either way.
	@Override 
	public void onExternalModuleResult(ExternalModule externalModule, int requestCode, int resultCode, boolean isOk, Object data, String errorCode, GuiceActivity activity) {
		// Results in this branch are cast to FiscalPrinterSaleResult, List<OrderTicket> or a data
		// string, depending on the request code.
		if (externalModule.moduleType == 1001) {
			switch (requestCode) {
				// Subtotal fiscalization. On success the document takes the service number and
				// print block from the module, and subtotal processing then continues. On failure
				// the unfiscalized subtotal is removed and the receipt is redrawn.
				case 1007:
					if (isOk) {
						FiscalPrinterSaleResult saleResult = (FiscalPrinterSaleResult)data;
						String saleResultAuditText;
						if (saleResult != null) {
							// For example, control code ABC with two additional fields gives the
							// audit text "New Signature : ABC Extra fields: 2".
							saleResultAuditText = "New Signature : " + saleResult.controlCode;
							
							if (saleResult.additionalFields != null) {
								saleResultAuditText += " Extra fields: " + saleResult.additionalFields.size(); 
							}
							
							// These header values are written before the receipt is built and
							// before continueSubtotalAfterFiscalize runs, so that both see the
							// module's numbering.
							controller.getCurrentDocument().getHeader().serviceNumber = saleResult.serviceNumber;
							controller.getCurrentDocument().getHeader().setBlockToPrint(saleResult.blockToPrint);

							if(saleResult.fiscalReceipt != null){
								DocumentAPIDocumentResult.DocumentResultReceipt fiscalReceiptXML = XMLBuilder.getDocumentReceiptFromXML(saleResult.fiscalReceipt);
								fiscalPrinter.buildReceipt(controller.getCurrentDocument(), fiscalReceiptXML);
							}
						}
						else {
							saleResultAuditText = "Data received from module is EMPTY";
						}
						this.globalAuditManager.audit("SUBTOTAL - FISCAL MODULE OK", saleResultAuditText, controller.getCurrentDocument());
						
						//continue printing document and cleaning process
						subTotalEditor.continueSubtotalAfterFiscalize(saleResult);
					}
					else {
						showModalBackground(false);
						hideProgressDialog();
						
						// The subtotal is removed before setDocument, so the receipt viewer no
						// longer shows the rejected subtotal.
						controller.removeSubtotalNotFiscalized();
						this.receiptViewer.setDocument(controller.getCurrentDocument(), daoProduct);

						documentPopups.getMessageBox().show(MsgCloud.getMessage("ExternalModuleError"), errorCode);
						this.globalAuditManager.audit("SUBTOTAL - FISCAL MODULE ERROR", errorCode, controller.getCurrentDocument());
						// Cleared last, so a new subtotal can be started after the error is shown.
						controller.isSubTotalizing = false;
					}
					break;
					
				// Only failure is handled here. Success needs no action in this callback.
				case 1011:
					if (!isOk) {
						showModalBackground(false);
						hideProgressDialog();
						documentPopups.getMessageBox().show(MsgCloud.getMessage("ExternalModuleError"), errorCode);
					}
					break;
				// Totalization with the module. On success the returned fiscal receipt, if any, is
				// attached before the controller finalizes the totalization with the sale result.
				case 1006:
					if (isOk) {
						FiscalPrinterSaleResult saleResult = (FiscalPrinterSaleResult)data;
						if (saleResult.fiscalReceipt != null) {
							DocumentAPIDocumentResult.DocumentResultReceipt receiptProcessed = XMLBuilder.getDocumentReceiptFromXML(saleResult.fiscalReceipt);
							fiscalPrinter.buildReceipt(controller.getCurrentDocument(), receiptProcessed);
						}
						controller.finalizeTotalizationWithFiscalPrinter(saleResult);
					}
					else {
						showModalBackground(false);
						hideProgressDialog();
                        isTotalCash = false;
                        // A fast total in progress is cancelled so that the document does not stay
                        // half-totalized.
                        if(controller.isFastTotalizing){
                            cancelFastTotal(true);
                        }

                    // This shows errorCode before the null check below, so the message box may
                    // receive null.
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("ExternalModuleError"), errorCode);
					if (errorCode == null){
						errorCode = "";
					}
					// the error text is audited in chunks of 350 characters
					int counter = 1;
					// For example, an 800-character error is audited as part 1 (0–349), part 2
					// (350–699) and part 3 (700–799). An empty error code writes no audit entry.
					for(int i = 0;i < errorCode.length();i += 350){
						this.globalAuditManager.audit(String.format("DOCUMENT - FISCAL MODULE SALE ERROR (part %d)", counter), errorCode.substring(i,Math.min(errorCode.length(), i+350)));
						counter++;
					}
					}
					break;
				// Transfer finalization. showLastDocumentIfNeeded runs after any successful
				// result, whether or not the document was printed.
				case 1032:
					if (isOk) {
						if (controller.finalizeTransferWithFiscalPrinter((FiscalPrinterSaleResult)data) && mustPrintDocument) {
							Document currentDocument = controller.getCurrentDocument();
							printDocument(currentDocument);
						}
						
						showLastDocumentIfNeeded();
					}
					else {
						showModalBackground(false);
						hideProgressDialog();

						documentPopups.getMessageBox().show(MsgCloud.getMessage("ExternalModuleError"), errorCode);
					}
					break;

				// The document is put on hold after the module answers, whether or not isOk is
				// set.
				case 1033:
					controller.setDocumentOnHoldAfterFiscalPrinter();
					break;
					
				// Sale modification. Only failure needs handling: the error is shown and audited.
				case 1039:
					if (!isOk) {
						showModalBackground(false);
						hideProgressDialog();
						documentPopups.getMessageBox().show(MsgCloud.getMessage("ExternalModuleError"), errorCode);
						this.globalAuditManager.audit("MODIFY SALE - FISCAL MODULE SALE ERROR", errorCode);
					}
					break;
					
				// Action-audit result. The data string the module returned is saved together with
				// the pending ActionAudit. The action id then picks which interrupted flow to
				// resume.
				case 1020:
					
					// Cleared before the isOk check, so this flag is reset on both success and
					// failure.
					isAuditingDisconnection = false;
					if (isOk) {
						ActionAudit action = fiscalPrinter.currentActionAudit;
						auditManager.saveActionAudit(action, (String)data);
						
						switch(action.actionId) {
							case 70:
							case 120:	
								if (isExitingToSellerSelection) {
		                			showSellerSelectionActivity();
		                		}
								break;
							// For action 150, a pending on-hold request takes priority over the
							// post-cash action. isTotalCash is cleared only on the post-cash path.
							case 150:
								if (isDocumentOnHoldPending) {
		                			setDocumentOnHold();
		                		}
								else {
									doActionAfterTotalCash();
									isTotalCash = false;
								}
								break;
						}
					}
					else {
						showModalBackground(false);
						hideProgressDialog();
						documentPopups.getMessageBox().show(MsgCloud.getMessage("ExternalModuleError"), errorCode);
					}
					break;
				// Order tickets. The module returns the tickets it processed. Each local
				// order-ticket document gets the blockToPrint, serie and number of the ticket
				// whose id matches, and is printed when that ticket's shouldPrint is set.
				case 1028:
					if (isOk) {
						List<OrderTicket> orderTicketSent = new ArrayList<OrderTicket>();
						try {
							orderTicketSent = (List<OrderTicket>)data;
						} catch (Exception e) {
							// The same recovery as the failure branch below: the progress UI is
							// hidden, menu items are re-enabled, and the on-hold and totalizing
							// flags are reset.
							showModalBackground(false);
							hideProgressDialog();
							mainMenu.setItemEnabled(10, true);
							mainMenu.setItemEnabled(22, true);
							mainMenu.setItemEnabled(27, true);
							mainMenu.setItemEnabled(30, true);
							// This item's state follows controller.isTicketEnabled() instead of
							// always being enabled.
							mainMenu.setItemEnabled(21, controller.isTicketEnabled());
							mainMenu.setItemEnabled(28, true);
							mainMenu.setItemEnabled(29, true);
							mainMenu.setItemEnabled(11, true);
					        mainMenu.setItemEnabled(25, true);
					        
							controller.isSettingOnHold = false;
							controller.isTotalizing = false;
					    	controller.isTotalizingAfterDocumentApi = false;
					    	controller.isFastTotalizing = false;
							
							documentPopups.getMessageBox().show(MsgCloud.getMessage("ExternalModuleError"), errorCode);
			    			this.globalAuditManager.audit("Are you sure you are returning a List Of order tickets?", errorCode);
						}
						
						List<Document> documents = this.controller.getOrderTicketsAsDocuments();
						
						for(Document document: documents){
							boolean print = true;
							
							for (OrderTicket orderTicket : orderTicketSent) {
								print = orderTicket.shouldPrint;
								
								// Ids are compared through toString on both sides, so matching
								// needs equal string forms. The first match copies its fields and
								// ends the inner loop.
								if (orderTicket.orderTicketId != null && document.getHeader().getDocumentId().toString().equals(orderTicket.orderTicketId.toString())) { 
									document.getHeader().blockToPrint = orderTicket.blockToPrint;
									document.getHeader().setSerie(orderTicket.serie);
									document.getHeader().number = orderTicket.number;
									break;
								}
							}

							if (print == true) {
								PrintManagement.printDocument(this, document, configuration, false);
							}
						}
						
						// The controller is updated with the returned tickets only after every
						// document has been handled, and the follow-up action runs after that.
						controller.updateFromAPI(orderTicketSent);

	        	        doActionAfterOrderTicket();
					}
					else {
						// The main menu items are re-enabled and the process flags are reset so
						// the user can retry or choose another action.
						showModalBackground(false);
						hideProgressDialog();
						mainMenu.setItemEnabled(10, true);
						mainMenu.setItemEnabled(22, true);
						mainMenu.setItemEnabled(27, true);
						mainMenu.setItemEnabled(30, true);
						mainMenu.setItemEnabled(21, controller.isTicketEnabled());
						mainMenu.setItemEnabled(28, true);
						mainMenu.setItemEnabled(29, true);
						mainMenu.setItemEnabled(11, true);
				        mainMenu.setItemEnabled(25, true);
				        
						controller.isSettingOnHold = false;
						controller.isTotalizing = false;
				    	controller.isTotalizingAfterDocumentApi = false;
				    	controller.isFastTotalizing = false;
				    	
						documentPopups.getMessageBox().show(MsgCloud.getMessage("ExternalModuleError"), errorCode);
	    				this.globalAuditManager.audit("PRINT ORDER TICKET - FISCAL MODULE ERROR", errorCode);
					}
					break;
			}
		}
		else if (externalModule.moduleType == 1002) {
			// Loyalty card requests. Each case returns as soon as it is done.
			switch (requestCode) {
				// The card balance is subtracted whatever isOk says, using the card sent by the
				// module.
				case 3015:
					subtractCardBalance((LoyaltyCard)data);
					return;
				// Card validation. Every result is audited. A valid card is loaded into the
				// document. A failure is shown only when the module supplied a non-empty error
				// code, otherwise it passes silently.
				case 3006:
				{
					if (isOk) {
						LoyaltyCard loyaltyCard = (LoyaltyCard)data;
						if (loyaltyCard != null) {
							String loyaltyAuditText = "card Id: " + loyaltyCard.getAlias() +
								" | isValid: " + loyaltyCard.isValid() +
								" | balance: "+ loyaltyCard.getBalance() +
								" | points: " + loyaltyCard.getPoints()+
								" | customer Id: " + loyaltyCard.getCustomerId();
							
							this.globalAuditManager.audit("LOYALTY - CARD VALIDATED", loyaltyAuditText);

							if (loyaltyCard.isValid()) {
								controller.onLoyaltyCardLoaded(loyaltyCard);
							}
							else if (isSearchingProduct) {
								// An invalid card read during a product search is reported as a
								// product that was not found, using the scanned alias.
								showProductNotFound(loyaltyCard.getAlias());
							}
						}
						else {
							showModalBackground(false);
							hideProgressDialog();
							documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ExternalModuleError"));
							this.globalAuditManager.audit("LOYALTY - UNEXPECTED", "Result is OK but card not received from module");
						}
					}
					else if (errorCode != null && !errorCode.isEmpty()) {
						this.globalAuditManager.audit("LOYALTY - ERROR", errorCode);
						documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), errorCode);
					}
					isSearchingProduct = false;
					return;
				}
				// Balance top-up. The card is stored on the controller, then the cash transaction
				// screen opens with the top-up amount fixed and its cancel button enabled. The
				// result returns to onActivityResult with request code 9121.
				case 3007:
				{
					LoyaltyCard loyaltyCard = (LoyaltyCard)data;
					controller.setLoyaltyCard(loyaltyCard);
					BigDecimal balanceToAdd = loyaltyCard.getAmountToAddToBalance();

					Intent cashTransactionActivity = new Intent(this, CashTransactionActivity.class);
					cashTransactionActivity.putExtra("documentKind", 6);
					cashTransactionActivity.putExtra("fixedAmount", balanceToAdd.doubleValue());
					cashTransactionActivity.putExtra("enableCancelButtonWithFixedAmount", true);
					cashTransactionActivity.putExtra("concept", MsgCloud.getMessage("LoadBalance"));

					startActivityForResult(cashTransactionActivity, 9121);
					return;
				}
				// Result of the balance update. On success the returned amount is added to the
				// stored card. For example, balance 10.00 plus amount 5.00 gives 15.00, the
				// pending top-up is set to zero and the toolbar is refreshed. On failure a
				// Retry/Cancel query is shown.
				case 3008:
				{
					hideProgressDialog();
					LoyaltyBalanceToUpdate loyaltyBalanceToUpdate = (LoyaltyBalanceToUpdate)data;
					if(isOk) {
						dateTimeReg = null;
						// A null amount counts as zero, so the balance stays unchanged but the
						// success path still runs.
						BigDecimal updatedAmount =  loyaltyBalanceToUpdate.amount != null ? loyaltyBalanceToUpdate.amount : BigDecimal.ZERO;
						BigDecimal updatedBalance = controller.getLoyaltyCard().getBalance();
						this.globalAuditManager.audit("LOYALTY - INCREASE BALANCE OK", updatedAmount.toString());
						updatedBalance = updatedBalance.add(updatedAmount);
						controller.getLoyaltyCard().setBalance(updatedBalance);
						controller.getLoyaltyCard().setAmountToAddToBalance(BigDecimal.ZERO);
						this.totalToolbar.setLoyaltyCard(controller.getLoyaltyCard());
					}
					else {
						// Keeps the date of the failed update alongside the Retry/Cancel query
						// shown next.
						dateTimeReg = loyaltyBalanceToUpdate.date;
						this.globalAuditManager.audit("LOYALTY - INCREASE BALANCE FAILED", errorCode);
						documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"),
								                                 MsgCloud.getMessage("SomethingGoesWrongWhileUpdateCardBalance") + ": " + errorCode + ".",
								                                 509,MsgCloud.getMessage("Cancel"), 2,
								                                 508, MsgCloud.getMessage("Retry"), 1, false);
					}
					return;
				}
				default:
					break;
			}
		}
		else if (externalModule.moduleType == 1700) {
			// Scale version request. Without a successful, non-null result the scale controller is
			// destroyed. Otherwise the version details are shown in the main menu.
			if (requestCode == 33005) {
				if(!isOk || data == null) {
					scaleController.destroy();
					return;
				}
				
				ScaleVersionInfo scaleVersionInfo = (ScaleVersionInfo)data;
				mainMenu.setScaleVersionInfo(scaleVersionInfo.version, scaleVersionInfo.producer, scaleVersionInfo.productName, scaleVersionInfo.certificateNumber);
			}
		}
		else if (externalModule.moduleType == 1100) {
			// On success only request 6005 is acted on: the caller's phone number is used to
			// select the delivery customer. Any failure shows the error, whatever the request
			// code.
			if (isOk) {
				if (requestCode == 6005) {
					IncomingCallInfo callInfo = (IncomingCallInfo)data;
					selectCustomerForDelivery(callInfo.phoneNumber);
				}
			}
			else {
				documentPopups.getMessageBox().show(MsgCloud.getMessage("ExternalModuleError"), errorCode);
			}
		}
		else if (externalModule.moduleType == 1000){
			// Loyalty card read through the external API. An empty card tag is ignored and read
			// mode stays active.
			if (requestCode == 2010){
				ReadLoyaltyCardResponse readLoyaltyCardResponse = (ReadLoyaltyCardResponse) data;

				if (!readLoyaltyCardResponse.getCardTag().isEmpty()) {
					// Leaving read mode, auditing and handling the alias all run on the UI thread
					// through runOnUiThread, in that order.
					runOnUiThread(() -> {
						cancelReadLoyaltyCardMode();
						this.globalAuditManager.audit("LOYALTY CARD - CARD READED", "Via external api, cardtag: " + readLoyaltyCardResponse.getCardTag());
						onLoyaltyCardAliasReaded(readLoyaltyCardResponse.getCardTag());
					});
				}
			}
		}
	}
}
