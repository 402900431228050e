package icg.android.saleList;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.controls.progressDialog.StepProgressDialog;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.document.BatchDocumentPrinter;
import icg.android.database.models.document.OnBatchDocumentPrinterListener;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.models.saleList.OnSaleListControllerListener;
import icg.android.database.models.saleList.SaleListController;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.PendingPaymentsService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoProduct;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.popups.shopAndPosPopup.ShopAndPosPopup;
import icg.android.print.PrintManagement;
import icg.android.room.TableSelectorActivity;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class SaleListActivity extends Hilt_SaleListActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener,
		OnMessageBoxEventListener, OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener,
		OnLocalDocumentLoaderListener, OnCachedPageViewerEventListener, OnPageSelectedListener, OnPrinterListener,
		OnDocumentViewerListener, OnInvoiceBuilderListener, OnExceptionListener, OnBatchDocumentPrinterListener,
		View.OnClickListener, OnEMailServiceListener, ExternalModuleCallback, OnOptionsPopupListener,
		OnDocumentLoaderServiceListener, OnSelectorListener, KeyboardHelper.OnKeyboardListener,
        OnPendingPaymentsServiceListener, OnDeliverManagementControllerListener,
		OnShopAndPosPopupListener, PrePrintController.OnPreprintControllerListener, OnPrintManagementListener,
		CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener, DocumentApiBase.OnDocumentApiListener, OnRelativeLayoutFormListener,
		OnSaleListControllerListener, OnPaymentMeanSelectorListener, ActionAuditHelper.ActionAuditHelperListener, DocumentTypePopupListener, ReprintProcessListener {
    
    /**
     * What to do once the requested document has loaded.
     */
    private enum ActionAfterLoadDocument {
    	
    	none,
    	invoice
    }

	@Inject SaleListController controller;
	@Inject ServiceTypeManager serviceTypeManager;
	@Inject PaymentGatewayUtils paymentGatewayUtils;
	@Inject DocumentCloudEditor documentCloudEditor;
	@Inject DaoDynamicFields daoDynamicFields;
	@Inject InvoiceBuilder invoiceBuilder;
	@Inject DaoPaymentMean daoPaymentMean;
	@Inject BatchDocumentPrinter batchPrinter;
	@Inject CashCountBuilder cashCountBuilder;
	@Inject DaoProduct daoProduct;
	@Inject DaoDiscountReasons daoDiscountReasons;
	@Inject SaleEditor documentEditor;

    private PendingPaymentsService pendingPaymentsService;
    private MessageBox messageBox;
    private IDocumentLoader documentLoader;
    private LayoutHelperSaleList layoutHelper;

    private SaleHeaderPageViewer pageViewer;
    private Pager pager;
    private KeyboardPopup keyboardPopup;
    private OptionsPopup optionsPopup;
    /**
     * Written when a load is requested and read inside the posted load callback. Only the document
     * whose id matches the latest request gets shown, so a slow earlier load cannot overwrite a
     * newer selection.
     */
    private volatile UUID idToLoad;
    private boolean updateTip;
    private FiscalPrinter fiscalPrinter;
    private DocumentViewer documentViewer;
    private MainMenu mainMenu;
    private ShopAndPosPopup shopAndPosPopup;
    private boolean lastDocumentDelivered;
    private Document lastSelDocument;
    private DocumentPaymentMean lastSelPaymentMean;
    private double tipAmount;
    private int selectedCustomerId;
    private boolean printCateringTicket;
    private boolean generatingDocumentForCatering;
    private DocumentOptionsPopup documentOptionsPopup;
    private DocumentTypePopup documentTypePopup;
    private StepProgressDialog printAllDialog;
    private NumberFilterPanel numberFilterPanel;
    private boolean canProcessDocuments;
    private ActionAfterLoadDocument actionAfterLoadDocument;
    private SalesService salesService;
    private Shop currentShopSelected;
    private TaxFree taxFree;

    public void filterByReferenceDoc(String referenceDoc) {
        documentLoader.getSaleFilter().referenceDoc = referenceDoc;
        loadHeaders();
    }

    public void showRoomTableSelection() {
        if(controller.areThereTables()) {
            Intent intent = new Intent(SaleListActivity.this, TableSelectorActivity.class);
            intent.putExtra("allowTableOccupied", true);
            // Only offered when tables exist. The result returns under request code 107.
            startActivityForResult(intent, 107);
        }
    }

    public void clearFilterByTable() {
        numberFilterPanel.clearTable();
        // Clearing sets -1 for both room and table before reloading.
        documentLoader.getSaleFilter().roomId = -1;
        documentLoader.getSaleFilter().tableId = -1;
        loadHeaders();
    }

    public void filterByTable(String name, int roomId, int tableId) {
        numberFilterPanel.setTable(name);
        documentLoader.getSaleFilter().roomId = roomId;
        documentLoader.getSaleFilter().tableId = tableId;
        loadHeaders();
    }

    @Override
    public void onItemSelected(CachedPageViewer viewer, Object item, int index) {
    	DocumentHeader header =(DocumentHeader)item;
    	if (header != null) {
    		layoutHelper.showDocumentViewer();

    		//if we select again the same document, don't load it again
    		if (lastSelDocument !=null && lastSelDocument.getHeader().getDocumentId().compareTo(header.getDocumentId()) ==0)
				return;
			hidePopups();
    		setLastSelDocument(null);
			setLastSelPaymentMean(null);
			loadDocument(header);
    	}
    }
    
    private void loadDocument(DocumentHeader header) {
    	if (header != null) {
    		idToLoad = header.getDocumentId();
    		// The viewer is emptied and printing locked until the new document arrives.
    		documentViewer.setDocument(null);
    		setLastSelDocument(null);
    		setLastSelPaymentMean(null);
    		
    		lockPrintButton();
    		// In subtotal mode the same id is loaded as a subtotal instead of a sale.
    		if (this.isSubTotalMode()) {
    			documentLoader.loadSubTotal(header.getDocumentId());
    		}
			else {
    			documentLoader.loadSale(header.getDocumentId());
    		}
    	}
    }

    private void loadDocument(UUID id) {
    	if (id != null) {
    		idToLoad = id;
    		documentViewer.setDocument(null);
    		// During a tip update the selected payment mean is kept, because onDocumentLoaded
    		// matches it by line number against the reloaded payments.
    		if (!updateTip) {
    			setLastSelDocument(null);
    			setLastSelPaymentMean(null);
    		}
    		
    		lockPrintButton();
			documentLoader.loadSale(id);
    	}
    }
    
    private void reloadDocument() {
    	if (this.lastSelDocument != null)
			loadDocument(lastSelDocument.getHeader().getDocumentId());
    }
    
    //callback from documentLoader
	@Override
    public void onDocumentLoaded(Document document) {
		// Loader callbacks are handled on the UI thread.
		runOnUiThread(()-> {
			// Type 11 documents are refused without a distribution license. The pending action is
			// also cleared, so no invoice is attempted.
			if (!configuration.isDistributionLicense() && document.getHeader().documentTypeId == 11) {
				onException(new Exception(MsgCloud.getMessage("CantLoadSaleOrderInSalesScreen")));
				actionAfterLoadDocument = ActionAfterLoadDocument.none;
				return;
			}

			if (configuration.isDistributionLicense()) {
				if (document.getHeader().documentTypeId == 11)
					documentOptionsPopup.setOrderOptions();
				else
					documentOptionsPopup.setOptions(user, configuration, paymentGatewayUtils, canProcessDocuments, fiscalPrinter != null && fiscalPrinter.behavior.canNullifyDocument);
			}

			if (!document.getLines().isEmpty())
				setDiscountReasonNamesAfterLoading(document.getLines());

			layoutHelper.showDocumentViewer();
			printCateringTicket = false;
			generatingDocumentForCatering = false;

			setLastSelDocument(document);

			documentEditor.setDocument(document);
			documentEditor.copyDocument(true);

			if (taxFree != null) {
				taxFree.setDocument(document);
			}
			
			if (configuration.isDistributionLicense()) {
				for (DocumentLine line : document.getLines()) {
					// Lines and modifiers that have a measuring format but no initials get them
					// from their measuring unit.
					if (line.measuringFormatId != 0 && line.getMeasureInitials().isEmpty()) {
						line.measureInitials = daoProduct.getMeasureInitials(line.measuringUnitId);
					}

					for (DocumentLine modifier : line.getModifiers())
						if (modifier.measuringFormatId != 0 && modifier.getMeasureInitials().isEmpty()) {
							modifier.measureInitials = daoProduct.getMeasureInitials(modifier.measuringUnitId);
						}
				}
			}

			// The delivered flag is applied once, to the next loaded document only.
			if (lastDocumentDelivered) {
				lastDocumentDelivered = false;
				lastSelDocument.getHeader().isDelivered = true;
			}

			//only the last requested document is shown
			if (idToLoad != null && document.getHeader().getDocumentId().compareTo(idToLoad) == 0) {
				documentViewer.setDocument(document);
				documentOptionsPopup.setCustomerChangeOption(document, serviceTypeManager);
				documentOptionsPopup.setSellerChangeOption(document);
				documentOptionsPopup.setPrintConsumptionsOption(document);

				// Only the first credit payment mean is checked. The pending check runs only while
				// the cloud server is online, and a document holding any credit payment is not
				// marked as paid here.
				boolean hasCreditPaymentMean = false;
				for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
					if (daoPaymentMean != null && isCreditPaymentMean(paymentMean.paymentMeanId)) {
						hasCreditPaymentMean = true;
						if (pendingPaymentsService != null && ConnectionStatus.INSTANCE.isCloudServerOnLine())
							pendingPaymentsService.isDocumentPending(document.getHeader().getDocumentId().toString());
						break;
					}
				}

				if (!hasCreditPaymentMean)
					documentViewer.setDocumentAsPaid(true, true);
				documentViewer.setDocumentFiscalized(document.isDocumentFiscalized());

				// Cleared after showing, so a repeated callback for the same id is not processed
				// as a fresh request.
				idToLoad = null;

				// In external sale search, menu item 2 follows the selection instead of print.
				if (isMode("EXTERNAL_SALE_SEARCH")) {
					mainMenu.setItemEnabled(2, lastSelDocument != null);
				} else {
					enablePrintButton(document);
				}

				// Tip update path. A sale missing from the local database is changed through the
				// cloud sales service, with its amount zeroed and only the tip set. Otherwise the
				// local payment mean is updated. Either way lastSelPaymentMean must be non-null
				// here.
				if (updateTip) {
					if (!localDocumentLoader.existSale((document.getHeader().getDocumentId()))) {
						DocumentPaymentMean paymentMean = null;

						for (DocumentPaymentMean pm : document.getPaymentMeans()) {
							if (pm.lineNumber == lastSelPaymentMean.lineNumber) {
								paymentMean = pm;
								break;
							}
						}

						if (paymentMean != null) {
							paymentMean.setAmount(BigDecimal.ZERO);
							paymentMean.setTipAmount(new BigDecimal(tipAmount));
							paymentMean.transactionData = null;

							document.getPaymentMeans().setTipAmount(new BigDecimal(tipAmount), paymentMean);

							salesService.updateSale(document);
						}

					} else {
						updatePaymentMeanTip(lastSelDocument, lastSelPaymentMean, tipAmount);
						updatePaymentMeanTransactionData(lastSelDocument, lastSelPaymentMean, null);
					}

					pageViewer.clearSelection();
					pageViewer.selectItem(document.getHeader());
					updateTip = false;
				}

				if (actionAfterLoadDocument == ActionAfterLoadDocument.invoice) {
					doInvoiceAfterLoadDocument();
				}

			}

			// Reset after every callback, shown or not, so a pending invoice action never carries
			// over to a later load.
			actionAfterLoadDocument = ActionAfterLoadDocument.none;
			selectedCustomerId = 0;
		});
    }

	public void setDiscountReasonNamesAfterLoading(DocumentLines lines) {
		for (DocumentLine line : lines) {
			if (line.lineHasDiscounts()) {
				// The name is cleared before the lookup.
				line.discountReasonName = "";
				line.discountReasonName = daoDiscountReasons.getDiscountReasonName(line.discountReasonId, true);
			}
		}
	}

	public void updateDocumentCustomer(int customerId) {
		// The audit records the previous and new customer ids and needs a selected document.
		globalAuditManager.audit("SALE - CHANGE CUSTOMER", "Previous " + lastSelDocument.getHeader().customerId + " Selected " + customerId, lastSelDocument);
		salesService.updateDocumentCustomer(lastSelDocument.getHeader().getDocumentId(), customerId);
	}

	public void updateDocumentSeller(int sellerId) {
		globalAuditManager.audit("SALE - CHANGE SELLER", "Previous " + lastSelDocument.getHeader().cashierId + " Selected " + sellerId, lastSelDocument);
		salesService.updateDocumentSeller(lastSelDocument.getHeader().getDocumentId(), sellerId);
		// The document's net amount is moved within the cash count of its z, from the previous
		// cashier to the new seller. The audit and this move both read the header before any
		// change.
		cashCountBuilder.changeCashCountBySellerAmounts(lastSelDocument.getHeader().z, lastSelDocument.getHeader().cashierId, sellerId, lastSelDocument.getHeader().getNetAmount());
	}

	/**
	 * An unknown id or any lookup failure counts as not credit.
	 */
	public boolean isCreditPaymentMean (int paymentMeanId) {
		try {
			PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
			if (paymentMean != null && paymentMean.isCredit)
				return true;
		}
		catch (Exception ex) {
		}

		return false;
	}
	
	@Override
	public void onException(Exception ex) {
		runOnUiThread(() -> {
			hideProgressDialog();
			printAllDialog.hide();

			String message = ex.getMessage();
			if (message == null) {
				// Exceptions without a message show their stack trace, so the box is never empty.
				message = "Null pointer. " + "\n" + Arrays.toString(ex.getStackTrace());
			}
			messageBox.show(MsgCloud.getMessage("Warning"), message);
			globalAuditManager.audit("SALE LIST - EXCEPTION", message);
		});
    }

	public void hidePopups() {
		shopAndPosPopup.hide();
		documentTypePopup.hide();
		keyboardPopup.hide();
		documentOptionsPopup.hide();
		optionsPopup.hide();
	}

    //callback from pageViewer
    @Override
	public void onPageChanged(CachedPageViewer viewer, int page) {
    	// The viewer pages are zero-based and the pager is one-based, so viewer page 0 shows as 1.
    	pager.setCurrentPage(page+1);
	}
    
    private void printAllDocuments() {
    	printAllDialog.show( MsgCloud.getMessage("LoadingSales") + "...");
    	batchPrinter.start(documentLoader.getSaleFilter());
    }    
    
    @Override
    public void onPrintFinished(PrintResult result) {
        runOnUiThread(()-> {
            // Only these three failures are shown and audited. Every other status is ignored.
            switch(result.getPrintStatus()) {
                case CONNECTION_FAILED:
                case NO_PAPER:
                case ERROR:
                    this.auditPrinterOffLine();
                    messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
                    break;
                default:
                    break;
            }
        });
    }

	private void auditPrinterOffLine() {
		if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
			ActionAudit audit = auditManager.getNewActionAudit(150);
			fiscalPrinter.audit(this, this, audit, false);
		}
	}
	
	private void updatePrintCount(DocumentHeader header, boolean includeCheck) {
		// The count is raised locally first, so the stored value is the new one.
		header.printCount++;
		if (isSubTotalMode()) {
			documentCloudEditor.updateSubTotalPrintCount(header.getDocumentId(), header.printCount);
		} else {

			Pos pos = configuration.getPos();
			// Example: cashCountPosId 0 with posId 5 gives 5. A nonzero cashCountPosId takes
			// precedence.
			int paymentPosId = (pos.cashCountPosId != 0) ? pos.cashCountPosId: pos.posId;

			documentCloudEditor.updatePrintCount(header, paymentPosId, !includeCheck, false);
		}
	}
	
	private void updateCoverCount(Document document) {
		documentCloudEditor.updateCoverCount(document.getHeader());
	}
	
	@Override
    public void unlockPrintButton() {
		runOnUiThread(()-> {
			// The print button comes back only after a one second delay.
			new Handler().postDelayed(() -> {
				//while a catering document is being generated the printCateringTicket option stays on
				if (!generatingDocumentForCatering)
					printCateringTicket = false;

				enablePrintButton(lastSelDocument);
				Configuration.printLanguageId = 0; //reset the print language
			}, 1000);
		});
	}
	
    private void lockPrintButton() {
        mainMenu.setItemEnabled(3, false);
    }
    
    private void enablePrintButton(Document document) {
    	// With no document loaded, printing stays enabled.
    	if (document == null) {
			mainMenu.setItemEnabled(3, true);
			return;
		}
		
		boolean isEnabled = true;
		// Type 6 is printable only with a positive net amount and lines left to invoice.
		if (document.getHeader().documentTypeId == 6)
			isEnabled = document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) > 0 && invoiceBuilder.hasLinesToInvoice(lastSelDocument);

		//in Sweden these document types can be printed at most twice
		if (configuration.isSweden() &&
				(document.getHeader().documentTypeId == 1 || document.getHeader().documentTypeId == 3 || document.getHeader().documentTypeId == 7))
			isEnabled &= document.getHeader().printCount < 2;
				
		mainMenu.setItemEnabled(3, isEnabled);
    }
    
    private void printLastSelectedDocumentAsMenuTicket() {

		if (fiscalPrinter != null)
			daoDynamicFields.loadAllDynamicFields(lastSelDocument, configuration.getLocalConfiguration().customerId, configuration.getShop());

		lockPrintButton();

		// The shop is set on the selected document itself before it is copied, so the change stays
		// after printing.
		if (currentShopSelected != null)
			lastSelDocument.getHeader().shop = currentShopSelected;

		Document document = new Document(lastSelDocument);

		for (DocumentLine line : document.getLines()) {
			if (line.isMenu) {
				//amounts and price of the copy are changed just for printing
				BigDecimal units = BigDecimal.valueOf(line.getUnits());
				line.setNetAmount(line.getAggregateAmountWithTaxes());
				line.setBaseAmount(line.getAggregateAmount());

				BigDecimal extraAmount;
				if (document.getHeader().isTaxIncluded)
					extraAmount = line.getAggregateAmountWithTaxes().subtract(line.getPrice().multiply(units));
				else
					extraAmount = line.getAggregateAmount().subtract(line.getPrice().multiply(units));

				// Zero units skips the division, which would otherwise throw an
				// ArithmeticException. HALF_UP rounds to the scale of extraAmount.
				if (units.compareTo(BigDecimal.ZERO) != 0)
					line.setPrice(line.getPrice().add(extraAmount.divide(units, RoundingMode.HALF_UP)));

				// Modifier amounts are already folded into the aggregate figures, so they are not
				// printed as separate lines.
				line.getModifiers().clear();
			}
		}

		PrintResult printResult;
		// A stored raw ticket is printed as is in preference to rendering the document.
		if (document.getHeader().hasTicketToPrint())
			printResult = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
		else
			printResult = PrintManagement.printDocument(this, document, configuration, true);

		if (!printResult.isPrintJobOK()) {
			messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
		}

		// Printing is unlocked whatever the print result was.
		unlockPrintButton();
    }

}
