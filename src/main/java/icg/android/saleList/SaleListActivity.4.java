package icg.android.saleList;
import android.content.Intent;
import android.view.View;

import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.document.OnBatchDocumentPrinterListener;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.models.saleList.OnSaleListControllerListener;
import icg.android.database.models.saleList.SaleListController;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.documentReturn.SaleOrderReturnActivity;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.genericDocEditor.model.GenericDocService;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.paymentMeanSelection.PaymentMeanSelector;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.popups.shopAndPosPopup.ShopAndPosPopup;
import icg.android.print.PrintManagement;
import icg.android.sellerList.SellerListActivity;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.erp.ErpFieldList;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class SaleListActivity extends Hilt_SaleListActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener,
	OnMessageBoxEventListener, OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener,
	OnCachedPageViewerEventListener, OnPageSelectedListener, OnPrinterListener, OnDocumentViewerListener, OnInvoiceBuilderListener, 
	OnExceptionListener, OnBatchDocumentPrinterListener, View.OnClickListener, OnEMailServiceListener, ExternalModuleCallback, 
	OnOptionsPopupListener, OnDocumentLoaderServiceListener, OnSelectorListener, KeyboardHelper.OnKeyboardListener, OnPendingPaymentsServiceListener,
	OnDeliverManagementControllerListener, OnShopAndPosPopupListener, PrePrintController.OnPreprintControllerListener, OnPrintManagementListener,
	CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener, DocumentApiBase.OnDocumentApiListener, OnRelativeLayoutFormListener,
	OnSaleListControllerListener, OnPaymentMeanSelectorListener, ActionAuditHelper.ActionAuditHelperListener, DocumentTypePopupListener, ReprintProcessListener {

	private LayoutHelperSaleList layoutHelper;
	private MessageBox messageBox;
	private MainMenu mainMenu;
	private OptionsPopup optionsPopup;
	private DocumentTypePopup documentTypePopup;
	private DocumentOptionsPopup documentOptionsPopup;
	private KeyboardPopup keyboardPopup;
	private Date startDate;
	private int customerId;
	private String customerName;
	
	private Pager pager;
	private NumericKeyboard keyboard;
	private NumberFilterPanel numberFilterPanel;
	private NumberFilterPanel ePaymentNumberFilterPanel;
	private SaleFilterPanel filterPanel;
	private SaleHeaderPageViewer pageViewer;
	private DocumentViewer documentViewer;
	private IDocumentLoader documentLoader;
	private PaymentMeanSelector paymentMeanSelector;
	private ShopAndPosPopup shopAndPosPopup;
	private LanguageSelectionPopup languageSelectionPopup;

	@Inject
	SaleListController controller;
	public GenericDocService genericDocService;
	private SalesService salesService;

	@Inject
	DocumentApiController documentApiController;

	@Inject
	PaymentGatewayUtils paymentGatewayUtils;

	private DocumentPaymentMean lastSelPaymentMean;
	private Document lastSelDocument;
	private List<DocumentHeader> documentHeaderList;
	private FiscalPrinter fiscalPrinter;
	private String mode;
	private List<Integer> documentTypes;
	private boolean filterByShop;
	private String paymentReceiptObservations;

	private boolean printDocumentLines;
	private boolean printCateringTicket;
	private boolean generatingDocumentForCatering;


	/**
	 * Runs on a worker thread so the cloud calls stay off the UI thread. If opening the session or
	 * nullifying fails, the early return skips the fiscal step, but the finally block still closes
	 * the session first.
	 */
	private void nullifyInHioffice() {
		Thread thread = new Thread(() -> {
			ErpFieldList doc = new ErpFieldList();
			doc.add(1651, lastSelDocument.getHeader().documentCloudId); //Construye el documento con la cabecera necesaria.

			try {
				genericDocService.openSession();
				globalAuditManager.audit("NULLIFY DOCUMENT", "Nullify in Hioffice", lastSelDocument);
				genericDocService.nullifyDocument(doc);
			} catch (Exception ex){
				globalAuditManager.audit("NULLIFY DOCUMENT - FAIL NULLIFY IN HIOFFICE", ex.getMessage(), lastSelDocument);
				onException(ex);
				return;
			} finally {
				try {
					genericDocService.closeSession();
				} catch (Exception ex) {
					globalAuditManager.audit("NULLIFY DOCUMENT - FAIL CLOSE SESSION", ex.getMessage(), lastSelDocument);
					onException(ex);
				}
			}

			// The fiscal nullify runs only when a fiscal printer is set up and its behavior allows
			// nullifying documents.
			if (lastSelDocument != null && fiscalPrinter != null) {
				if (fiscalPrinter.behavior.canNullifyDocument) {
					globalAuditManager.audit("NULLIFY DOCUMENT - NULLIFY IN FISCAL API", "", lastSelDocument);
					// Fiscal printer calls go back to the UI thread. This step is reached only
					// after the cloud nullify has succeeded.
					this.runOnUiThread(() -> fiscalPrinter.nullifyDocument(this, this, lastSelDocument));
				}
			}
		});
		thread.start();
	}

	private void returnPaymentMeans() {
		returnDocument(false, true);
	}

	private void returnDocument() {
		if (lastSelDocument != null) {
			int documentTypeId = lastSelDocument.getHeader().documentTypeId;
			// Types 3 and 4 can never be returned. Type 6 can be returned only when its net amount
			// is above zero, so 0 or negative shows the warning.
			if (documentTypeId != 4 && documentTypeId != 3
					&& (documentTypeId != 6 || lastSelDocument.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) > 0)) {
				showReturnActivity();
			}else{
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantReturnDocumentType"));
			}
		}
	}

	private void showReturnActivity() {
		Intent intent = new Intent(this, SaleOrderReturnActivity.class);
		intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
		startActivityForResult(intent, 0);
	}

	private void hideDocumentOrClose() {

		// In portrait with the viewer expanded, the first back action only collapses the viewer.
		// Any other case ends the intervention and closes the activity.
		if (!ScreenHelper.isHorizontal && layoutHelper.isDocumentViewerExpanded()) {
			hidePopups();
			layoutHelper.hideDocumentViewer();
		}
		else {
			finalizeIntervention();
			finish();
		}
	}

	/**
	 * A failed ticket shows a warning and printing goes on with the next ticket. A null or empty
	 * ticket list prints nothing.
	 */
	private void printConsumptionTickets(Document doc, boolean isEntryTicket){
		//print the consumption tickets whose entry flag matches
		if (doc.consumptionTickets != null && !doc.consumptionTickets.isEmpty()){
			for (ConsumptionTicket ticket : doc.consumptionTickets){
				if (isEntryTicket == ticket.isEntryTicket) {
					PrintResult result = PrintManagement.printConsumptionTicket(this, configuration, ticket);

					if (!result.isPrintJobOK())
						showMessage(MsgCloud.getMessage("Warning"), result.getErrorMessage());
				}
			}
		}
	}

	@Override
	public void onActionAuditLoaded(ActionAudit actionAudit) {
		runOnUiThread(() -> {
			// An existing audit record means this receipt was already printed, so only a warning
			// is shown. Otherwise observations are requested under code 108.
			if (actionAudit != null) {
				messageBox.show(MsgCloud.getMessage("Warning"), "Repas complet a déjà été imprimé");
			} else {
				inputPaymentReceiptObservations();
			}
		});
	}

	private void inputPaymentReceiptObservations() {

		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Observations"));
		intent.putExtra("defaultValue", "");
		startActivityForResult(intent, 108);
	}

	private void selectCustomer() {
		if (lastSelDocument != null) {
			// Both the document API path and the activity path use request code 9104, so one
			// result handler covers either route.
			if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
				HashMap<String, Object> param = new HashMap<>();
				param.put("Invoicing", true);
				documentApiController.processCustomerSelection(param, 9104, this);
			} else {
				Intent intent = new Intent(this, CustomerSelectionActivity.class);
				startActivityForResult(intent, 9104);
			}
		}
	}

	private void updateCustomerData(){
		// Runs only for a selected document that already has a customer (id above 0).
		if (lastSelDocument != null && lastSelDocument.getHeader().customerId > 0){
			globalAuditManager.audit("SALE LIST - UPDATE CUSTOMER DATA", "Customer: " + lastSelDocument.getHeader().customerId, lastSelDocument);
			salesService.updateCustomerData(lastSelDocument.getHeader().getDocumentId(), lastSelDocument.getHeader().customerId);
		}
	}

	private void selectSeller() {
		if (lastSelDocument != null) {
			Intent intent = new Intent(this, SellerListActivity.class);
			startActivityForResult(intent, 9105);
		}
	}

	/**
	 * Cash means payment mean id 1 with type 0. Examples: one gateway and one cash entry with cash
	 * tips allowed shows the selector. A single gateway alone does not, and neither does a single
	 * cash entry alone.
	 */
	private boolean needToShowPaymentMeanSelectorForAdjustTips() {
		int paymentGatewayCount = paymentGatewayUtils.getDocumentPaymentGatewaysThatSupportTipsAdjustmentCount(lastSelDocument);
		int cashCount = 0;
		for (DocumentPaymentMean paymentMean : lastSelDocument.getPaymentMeans()) {
			if (paymentMean.paymentMeanId == 1 && paymentMean.type == 0) {
				cashCount++;
			}
		}

		return paymentGatewayCount > 1
			|| (cashCount > 1 && canAdjustCashTips())
			|| (paymentGatewayCount == 1 && cashCount == 1 && canAdjustCashTips());
	}

	private void showPaymentMeanSelectorForAdjustTips() {
		optionsPopup.clearOptions();
		optionsPopup.setTitle(MsgCloud.getMessage("PaymentMean"));
		for(DocumentPaymentMean paymentMean : lastSelDocument.getPaymentMeans()) {
			if (paymentMean != null && paymentMean.type == 0) {
				Currency currency = paymentMean.getCurrency();
				// The amount shown is net plus tip, so a net of 10.00 with a 1.50 tip shows 11.50.
				String amountText = DecimalUtils.getAmountAsString(
					paymentMean.getNetAmount().add(paymentMean.getTipAmount()),
					currency.decimalCount,
					currency.getInitials(),
					currency.initialsBefore);
				if (paymentMean.paymentMeanId == 1) {
					String optionText = MsgCloud.getMessage("Cash") + " " + amountText;
					// Option id 100 marks cash and 101 marks a gateway. onOptionSelected
					// dispatches on these ids.
					optionsPopup.addOption(100, optionText, paymentMean);
				} else if (paymentGatewayUtils.canExecuteAdjustTips(paymentMean)) {
					// The transaction id is added only when it is non-empty, to help tell apart
					// several payments through the same gateway.
					String token = paymentMean.transactionId != null && !paymentMean.transactionId.isEmpty() ? "#" + paymentMean.transactionId : "";
					String optionText = paymentMean.getPaymentMeanName() + " " + token + " " + amountText;
					optionsPopup.addOption(101, optionText, paymentMean);
				}
			}
		}
		optionsPopup.centerInScreen();
		optionsPopup.show();
	}

	/**
	 * The mode checks allow a null mode, which then matches no mode.
	 */
	private boolean isSubTotalMode() {
		return mode != null && mode.equals("SUBTOTAL");
	}

	private boolean isSelfConsumptionMode() {
		return mode != null && mode.equals("SELF_CONSUMPTION");
	}
	private boolean isDeliveryMode() {
		return mode != null && mode.equals("DELIVERY");
	}

	private boolean isPendingMode() {
		return mode != null && mode.equals("PENDING");
	}
	@Override
	public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String optionText, Object value) {
		// The language popup sets the global print language before reprinting, so the reprint uses
		// the selected language.
		if (optionsPopup.equals(languageSelectionPopup)) {
			Configuration.printLanguageId = optionId;
			reprintLastSaleProcess.execute(
				this,
				lastSelDocument,
				printDocumentLines,
				paymentReceiptObservations,
				printCateringTicket,
				generatingDocumentForCatering,
				isSubTotalMode());
		} else {

			// here comes tip adjust popup callback
			if (value instanceof DocumentPaymentMean) {
				// The payment mean is stored before the switch because case 101 reads it from the
				// field.
				setLastSelPaymentMean((DocumentPaymentMean) value);
			}

			if (optionsPopup.equals(this.optionsPopup)) {
				switch(optionId) {
					case 100:
						showCashTipInput();
						break;
					case 101:
						showAdjustTipsActivity(lastSelPaymentMean);
						break;
				}
			}
		}
	}

	private void configureLayout() {
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		layoutHelper.setFilterPanel(filterPanel);

		// A USA gateway adds the second number filter panel, and the page viewer and pager are
		// laid out to make room for it.
		boolean existsAUsaPaymentGateway = paymentGatewayUtils.existsAUsaPaymentGateway();

		if (existsAUsaPaymentGateway) {
			ePaymentNumberFilterPanel.show();
		}
		layoutHelper.setPageViewer(pageViewer, existsAUsaPaymentGateway);
		layoutHelper.setPager(pager, existsAUsaPaymentGateway);
		
		layoutHelper.setDocumentViewer(documentViewer);
		layoutHelper.setDocumentTypePopup(documentTypePopup);
		layoutHelper.setOptionsPopup(documentOptionsPopup);
		
		if (ScreenHelper.isHorizontal)
			paymentMeanSelector.centerRightInScreen();
		else
			paymentMeanSelector.centerInScreen();

		shopAndPosPopup.centerInScreen();
		languageSelectionPopup.centerInScreen();

		numberFilterPanel.setLayout(false, mainMenu.isDoubleMenuMode);
		ePaymentNumberFilterPanel.setLayout(true, mainMenu.isDoubleMenuMode);
	}

	private void initializeFilters() {
		//start date
		if (startDate != null)
			documentLoader.getSaleFilter().setStartDate(startDate);
		else // delivery mode starts 30 days back
			if (isDeliveryMode())
				documentLoader.getSaleFilter().setStartDate(DateUtils.addDays(DateUtils.getCurrentDate(), -30));
			else
				documentLoader.getSaleFilter().setStartDate(DateUtils.getCurrentDate());

		//end date
		documentLoader.getSaleFilter().setEndDate(startDate);

		// A customerId of 0 is mapped to -1 for the contact filter.
		if (customerId == 0)
			documentLoader.getSaleFilter().setContactId(-1);
		else
			documentLoader.getSaleFilter().setContactId(customerId);

		if (customerName != null && !customerName.isEmpty())
			documentLoader.getSaleFilter().contactName = customerName;

		// Filtering by shop sets posId to 0. Otherwise a cash count client filters on its cash
		// count POS instead of its own POS.
		if (filterByShop) {
			documentLoader.getSaleFilter().posId = 0;
		}
		else {
			if (configuration.isCashCountClient()) {
				documentLoader.getSaleFilter().posId = configuration.getPos().cashCountPosId;
				documentLoader.getSaleFilter().posName = controller.getPosNameById(configuration.getPos().cashCountPosId);
			}
			else {
				documentLoader.getSaleFilter().posId = configuration.getPos().posId;
				documentLoader.getSaleFilter().posName = configuration.getPos().getPosName();
			}
		}

		documentLoader.getSaleFilter().setSellerId(-1); //All

		// Subtotal mode shows only type 7 and self consumption mode shows only type 17. In all
		// other modes every type is shown except those hidden by the module and licence checks.
		if (isSubTotalMode()) {
			documentLoader.getSaleFilter().setAllDocumentTypeVisible(false);
			documentLoader.getSaleFilter().setDocumentTypeVisible(7, true);
		}
		else if (isSelfConsumptionMode()) {
			documentLoader.getSaleFilter().setAllDocumentTypeVisible(false);
			documentLoader.getSaleFilter().setDocumentTypeVisible(17, true);
		}
		else {
			//reset document type visible
			documentLoader.getSaleFilter().setAllDocumentTypeVisible(true);

			if (!configuration.getPos().isModuleActive(26)) {
				//document type 12 stays hidden unless module 26 is active
				documentLoader.getSaleFilter().setDocumentTypeVisible(12, false);
			}

			if(! configuration.isDistributionLicense()) {
				//without distribution licence, document type 5 stays hidden
				documentLoader.getSaleFilter().setDocumentTypeVisible(5, false);
			}
		}
		// This runs after the mode block on purpose. An explicit documentTypes list replaces every
		// visibility choice made above and also clears the POS filter (posId 0).
		if (documentTypes != null){
			documentLoader.getSaleFilter().setAllDocumentTypeVisible(false);
			documentLoader.getSaleFilter().posId = 0;
			for (Integer doctype : documentTypes)
				documentLoader.getSaleFilter().setDocumentTypeVisible(doctype, true);
		}

		filterPanel.refreshFilters(documentLoader.getSaleFilter());
	}

	public void showKeyboardActivity(String caption, String defaultValue) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("defaultValue", defaultValue);
		startActivityForResult(intent, 100);
	}

	private void loadHeaders() {
		hidePopups();
		layoutHelper.hideDocumentViewer();

		showProgressDialog();

		pageViewer.clear();
		documentViewer.clear();
		
		// Loading always restarts at item 0 after the page viewer and document viewer are cleared.
		// Later pages come through onPageRequested.
		documentLoader.loadSaleHeaders(0, pageViewer.getItemsToLoadPerPage());
	}
	
	@Override
	public void onPageRequested(CachedPageViewer pageViewer, int start, int numItems) {
		//called by cached pager viewer when have to paint a page
		
		documentLoader.loadSaleHeaders(start, numItems);
	}
	
	@Override
	public void onDocHeadersLoaded(List<DocumentHeader> headers, int start, int loadingResult, int totalItems) {
		onHeadersLoaded(headers, start, loadingResult, totalItems);
	}

	/**
	 * The loader may call this off the UI thread, so all list and view updates are posted to the
	 * UI thread.
	 */
	@Override
	public void onHeadersLoaded(List<DocumentHeader> headers, int start, int loadingResult, int totalItems) {
		runOnUiThread(() -> {
			// This field and headers refer to the same list, so the removeAll below also shrinks
			// headers. Later checks of headers.isEmpty() see the filtered list.
			this.documentHeaderList = headers;
			int totalDocumentHeaders = totalItems;

			if (isMode("EXTERNAL_SALE_SEARCH")) {
				// leave out document types 3, 4 and 28, and type 6 with a negative amount
				List<DocumentHeader> filter = new ArrayList<>();
				for (DocumentHeader header: documentHeaderList) {
					int documentTypeId = header.documentTypeId;
					if ((documentTypeId == 4 || documentTypeId == 3 || documentTypeId == 28)
							|| (documentTypeId == 6 && header.getNetAmount().compareTo(BigDecimal.ZERO) < 0)) {
							filter.add(header);
					}
				}
				// Only the headers removed from this page are subtracted from the total. For
				// example, a total of 40 with 3 removed here gives 37.
				totalDocumentHeaders -= filter.size();
				documentHeaderList.removeAll(filter);
			}

			hideProgressDialog();

			clearDocumentIdFilter();
			clearRfidFilter();

			if (isMode("EXTERNAL_SALE_SEARCH") && (headers.isEmpty() || !layoutHelper.isDocumentViewerVisible))
				changeMenuWithCloseButton();

			//if the user doesn't have permission to view old tickets
			if (!user.hasPermission(162)) {
				
				List<DocumentHeader> filteredHeaders = new ArrayList<>();
				
				for (DocumentHeader header: headers)
					if (header.getStartDate().after(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime()))
						filteredHeaders.add(header);
				
				// If every header was filtered out, a permission warning is shown instead of
				// setting the data source, so the pager keeps its previous contents.
				if (filteredHeaders.isEmpty() && !headers.isEmpty()) {
					//there were results, but the seller can't access old tickets
					messageBox.show(MsgCloud.getMessage("Attention"), MsgCloud.getMessage("NoHavePermissionViewDocument"));
				} else
					pageViewer.setDataSource(start, totalDocumentHeaders, filteredHeaders);
			} else 
				pageViewer.setDataSource(start, totalDocumentHeaders, headers);
			
			// Menu item 8 stays enabled while there are results, or when this is not the first
			// page (start != 0).
			if (user.hasPermission(42) && !isSubTotalMode()) {
				mainMenu.setItemEnabled(8, totalDocumentHeaders != 0 || start != 0);
			}
		});
	}
	
	@Override
	public void onDataSourceAssigned(CachedPageViewer pageViewer, int totalItems, Object selectedItem) {
		pager.setPages(totalItems);
		
		// A selected item is loaded only while the viewer is visible. Otherwise the selection is
		// cleared and printing is locked, so no action uses a document that is not on screen.
		if (selectedItem != null && layoutHelper.isDocumentViewerVisible)
			loadDocument((DocumentHeader) selectedItem);
		else {
			lockPrintButton();
			setLastSelDocument(null);
			setLastSelPaymentMean(null);
			documentViewer.clear();
		}
	}	
}
