package icg.android.saleList;
import android.view.View;
import icg.android.controls.MainMenu;
import icg.android.controls.MenuItem;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.document.OnBatchDocumentPrinterListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.models.saleList.OnSaleListControllerListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.fiscalprinter.FiscalPrinterHelper;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.start.R;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.tpv.entities.document.Document;

import javax.inject.Inject;

public class SaleListActivity extends Hilt_SaleListActivity implements 
    OnMenuSelectedListener, 
	OnSoftKeyClickedListener,  
	OnMessageBoxEventListener, 
    OnKeyboardPopupEventListener,
	OnCloudDocumentLoaderListener, 
	OnLocalDocumentLoaderListener, 
	OnCachedPageViewerEventListener, 
	OnPageSelectedListener, 
	OnPrinterListener,
	OnDocumentViewerListener, 
	OnInvoiceBuilderListener,
    OnExceptionListener, 
    OnBatchDocumentPrinterListener, 
    View.OnClickListener, 
    OnEMailServiceListener,
    ExternalModuleCallback,
    OnOptionsPopupListener,
	OnDocumentLoaderServiceListener,
	OnSelectorListener,
	KeyboardHelper.OnKeyboardListener,
    OnPendingPaymentsServiceListener,
    OnDeliverManagementControllerListener,
	OnShopAndPosPopupListener,
	PrePrintController.OnPreprintControllerListener,
	OnPrintManagementListener,
	CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
	ConnectionStatusListener,
	DocumentApiBase.OnDocumentApiListener,
	OnRelativeLayoutFormListener,
	OnSaleListControllerListener,
	OnPaymentMeanSelectorListener,
    ActionAuditHelper.ActionAuditHelperListener,
	DocumentTypePopupListener,
	ReprintProcessListener
{

	private MainMenu mainMenu;

    private String paymentReceiptObservations;
    private double tipAmount;
    private Document lastSelDocument;
    private boolean updateTip;
    private FiscalPrinter fiscalPrinter;

    private enum DocumentFiscalized {
        none, returnDocument, invoiceDocument
    }

    /**
     * This starts null, not none, until a document is first sent to the fiscal module.
     */
    private DocumentFiscalized documentFiscalized;

    private boolean printDocumentLines;
    private boolean printCateringTicket;
    private boolean generatingDocumentForCatering;

    @Inject FiscalPrinterHelper fiscalPrinterHelper;
    @Inject InvoiceBuilder invoiceBuilder;

    private enum ActionAfterTaxFree {
        none, track
    }

    private ActionAfterTaxFree actionAfterTaxFree;

    private TaxFree taxFree;

    @Override
    public void onReturnDocumentToSendToFiscalPrinter(Document modifiedReturn, String previousControlCode) {
        // With no fiscal module nothing is audited or voided. documentFiscalized is set before the
        // call so it already names the document kind when the module answers.
        if (fiscalPrinter != null){
            globalAuditManager.audit("VOID SALE - SEND TO FISCAL MODULE", "Previous control code : " + previousControlCode, modifiedReturn);
            documentFiscalized = DocumentFiscalized.returnDocument;
            fiscalPrinter.voidSale(this, this, modifiedReturn, previousControlCode);
        }
    }

    @Override
    public void onReturnDocumentSaved(Document document) {

        runOnUiThread(() -> {
            reprintLastSaleProcess.doPrintingOfDocument(document, printDocumentLines, paymentReceiptObservations, printCateringTicket, generatingDocumentForCatering, false);

            // The tax-free receipt is voided only when the document type does not use the default
            // invoice printer, a tax-free module is present and the last selected document has
            // tax-free receipt lines. The void acts on lastSelDocument, not on the saved document,
            // so lastSelDocument and its tax-free data must be non-null here. actionAfterTaxFree
            // is set before the call so it is already in place when the module reports back.
            if (!configuration.useDefaultInvoicePrinter(document.getHeader().documentTypeId) && taxFree != null && !lastSelDocument.getTaxFree().getTaxFreeReceiptLines().isEmpty()) {
                actionAfterTaxFree = ActionAfterTaxFree.track;
                taxFree.voidTaxFree(this, this, lastSelDocument);
            }
        });

        // This runs on the calling thread, so the tip may be handed to the invoice builder before
        // the printing posted above has run. A zero or negative tip is never added.
        if (updateTip && tipAmount > 0) {
            invoiceBuilder.setTipToAdd(tipAmount);
        }

        // Clearing the flag here means a tip is added at most once per request, even if this
        // callback fires again.
        updateTip = false;
    }

    @Override
    public void onInvoiceDocumentToSendToFiscalPrinter(Document invoiceDocument, String previousControlCode) {
        // Same guard as the return path. Only invoices are passed through the helper's preparation
        // before the sale call.
        if (fiscalPrinter != null){
            globalAuditManager.audit("INVOICE - SEND TO FISCAL MODULE", "Previous control code : " + previousControlCode, invoiceDocument);
            documentFiscalized = DocumentFiscalized.invoiceDocument;
            fiscalPrinterHelper.prepareDocumentBeforeSendToFiscalPrinter(invoiceDocument);
            fiscalPrinter.sale(this, this, invoiceDocument, previousControlCode);
        }
    }


    /**
     * This expects menu item 1 (Close) to exist already, as both menu modes add it.
     */
    public void changeMenuWithCloseButton(){
		MenuItem menuItem = mainMenu.getItemById(1);
		menuItem.setCaption(MsgCloud.getMessage("Close"));
		menuItem.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
	}
	
	private void setMainMenuSearchSaleMode() {
		mainMenu.addItemRight(1,  MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		mainMenu.addItemRight(2, MsgCloud.getMessage("Select"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
	}

	private void setMainMenuSaleListMode() {
		mainMenu.addItemRight(1,  MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));

		// On small vertical screens, Refresh, PrintAll, BookingReference and Scan are reachable
		// only as children of the Options item.
		if (ScreenHelper.isSmallVertical(configuration)) {
			setMainMenuVerticalMode(false);
		} else {

			mainMenu.addItemRight(3, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
			mainMenu.addItem(7, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh));

			if (user.hasPermission(42)) {
				mainMenu.addItem(8, MsgCloud.getMessage("PrintAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
			}

			// This condition must stay in step with the matching one in addOptionsMenu.
			if (configuration.getLocalConfiguration().usePortalRest && !configuration.isKioskLicense() && !isSelfConsumptionMode()) {
				mainMenu.addItem(11, MsgCloud.getMessage("BookingReference"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));
			}

			if (configuration.isRetailLicense() && HWDetector.hasIntegratedCamera()) {
				mainMenu.addItem(10, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));
			}
        }
    }

	/**
	 * Items 0 and 3 are removed first so that switching modes repeatedly never adds a second
	 * Options or Print item. When on is true, Print becomes a direct item and Options is dropped.
	 */
	public void setMainMenuVerticalMode(boolean on) {
		mainMenu.removeItem(0);
		mainMenu.removeItem(3);

		if (on) {
			mainMenu.addItem(3, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
		} else {
			addOptionsMenu();
		}
	}

	/**
	 * The expanded height uses a row size of 75 in double menu mode and 52 otherwise. For example,
	 * with three children in double mode it is 75 × (3 + 1) = 300. With the same children in
	 * single mode it is 52 × 4 = 208.
	 */
	private void addOptionsMenu() {
	    MenuItem optionsItem = mainMenu.addSelectableItem(0, MsgCloud.getMessage("Options"),
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules),
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules_sel), ScreenHelper.getScaled(220));
        optionsItem.AddChild(7, MsgCloud.getMessage("Refresh"),
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh), mainMenu.isDoubleMenuMode);

		// These conditions mirror the ones in setMainMenuSaleListMode and must change together
		// with them.
		if (user.hasPermission(42)) {
			optionsItem.AddChild(8, MsgCloud.getMessage("PrintAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer), mainMenu.isDoubleMenuMode);
		}

		if (configuration.getLocalConfiguration().usePortalRest && !configuration.isKioskLicense() && !isSelfConsumptionMode()) {
			optionsItem.AddChild(11, MsgCloud.getMessage("BookingReference"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult), mainMenu.isDoubleMenuMode);
		}

		if (configuration.isRetailLicense() && HWDetector.hasIntegratedCamera()) {
			optionsItem.AddChild(10, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr), mainMenu.isDoubleMenuMode);
		}

		// height of the expanded options list: one row per child plus the header
		mainMenu.setExpandedHeight((mainMenu.isDoubleMenuMode ? 75 : 52) * (optionsItem.children.size() + 1));
	}

}
