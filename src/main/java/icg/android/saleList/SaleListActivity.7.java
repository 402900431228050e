package icg.android.saleList;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import icg.android.controls.MainMenu;
import icg.android.controls.MenuItem;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.customer.CustomerActivity;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.document.OnBatchDocumentPrinterListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.tipAdjustmentEditor.TipAdjustmentEditor;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.models.saleList.OnSaleListControllerListener;
import icg.android.database.models.saleList.SaleListController;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.paymentMeanSelection.PaymentMeanSelector;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.popups.shopAndPosPopup.ShopAndPosPopup;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.start.R;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.android.totalization.TotalizationActivity;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.tpv.entities.document.AskForCoversOption;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.inject.Inject;

public class SaleListActivity extends Hilt_SaleListActivity implements OnMenuSelectedListener,
        OnSoftKeyClickedListener, OnMessageBoxEventListener, OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener,
        OnLocalDocumentLoaderListener, OnCachedPageViewerEventListener, OnPageSelectedListener,
        OnPrinterListener, OnDocumentViewerListener, OnInvoiceBuilderListener, OnExceptionListener,
        OnBatchDocumentPrinterListener, View.OnClickListener, OnEMailServiceListener, ExternalModuleCallback,
        OnOptionsPopupListener, OnDocumentLoaderServiceListener, OnSelectorListener, KeyboardHelper.OnKeyboardListener,
        OnPendingPaymentsServiceListener, OnDeliverManagementControllerListener, OnShopAndPosPopupListener,
        PrePrintController.OnPreprintControllerListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
        ConnectionStatusListener, DocumentApiBase.OnDocumentApiListener, OnRelativeLayoutFormListener,
        OnSaleListControllerListener, OnPaymentMeanSelectorListener, ActionAuditHelper.ActionAuditHelperListener,
        DocumentTypePopupListener, ReprintProcessListener {
    private LayoutHelperSaleList layoutHelper;

    private SaleFilterPanel filterPanel;
    private NumberFilterPanel numberFilterPanel;
    private NumberFilterPanel ePaymentNumberFilterPanel;

    private Document lastSelDocument;
    private DocumentPaymentMean lastSelPaymentMean;

    private MainMenu mainMenu;

    private DocumentViewer documentViewer;

    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;

    private DocumentTypePopup documentTypePopup;

    private PaymentMeanSelector paymentMeanSelector;
    private DocumentOptionsPopup documentOptionsPopup;
    private FloatingButton interventionButton;

    private double tipAmount;
    private boolean updateTip;
    private FiscalPrinter fiscalPrinter;
    private Shop currentShopSelected;
    private TaxFree taxFree;

    @Inject
    SaleListController controller;

    @Inject
    InvoiceBuilder invoiceBuilder;


    @Inject
    TipAdjustmentEditor tipAdjustmentEditor;
    @Inject
    SaleEditor documentEditor;
    @Inject
    PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
    @Inject
    CashCountBuilder cashCountBuilder;

    private boolean canProcessDocuments;



    private IDocumentLoader documentLoader;
    private MessageBox messageBox;

    private ShopAndPosPopup shopAndPosPopup;
    private int pendingCoverNumber;
    private SalesService salesService;

    @Inject
    PaymentGatewayUtils paymentGatewayUtils;

    private void refreshUser() {
        documentOptionsPopup.setOptions(user, configuration, paymentGatewayUtils, canProcessDocuments, fiscalPrinter != null && fiscalPrinter.behavior.canNullifyDocument);
        filterPanel.refreshUser(user);

        // 42: "print all" permission
        boolean hasUserTheOption = user.hasPermission(42);
        // On small vertical screens "print all" is a child of menu item 0. Otherwise it is
        // top-level item 8.
        if (ScreenHelper.isSmallVertical(configuration)) {
            updateVerticalPrintAllMenuItemIfAllowed(hasUserTheOption);
        } else {
            updatePrintAllMenuItemIfAllowed(hasUserTheOption);
        }

        interventionButton.setVisibility(showInterventionButton() ? View.VISIBLE : View.INVISIBLE);
        // Raised after the visibility change so the button stays above the list views.
        interventionButton.bringToFront();
    }

    private void updatePrintAllMenuItemIfAllowed(boolean hasUserTheOption) {
        // An existing item is re-enabled instead of added again, so repeated refreshes do not
        // duplicate it.
        if (hasUserTheOption) {
            MenuItem printAllMenuItem = mainMenu.getItemById(8);
            if (printAllMenuItem != null)
                printAllMenuItem.setEnabled(true);
            else
                mainMenu.addItem(8, MsgCloud.getMessage("PrintAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
        } else {
            mainMenu.removeItem(8);
        }
    }

    private void updateVerticalPrintAllMenuItemIfAllowed(boolean hasUserTheOption) {
        // If menu item 0 does not exist, neither branch changes the menu.
        if (hasUserTheOption && mainMenu.getItemById(0) != null) {
            MenuItem printAllMenuItem = mainMenu.getItemById(0).getChildrenById(8);
            if (printAllMenuItem != null)
                printAllMenuItem.setEnabled(true);
            else
                mainMenu.getItemById(0)
                        .AddChild(8, MsgCloud.getMessage("PrintAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer), mainMenu.isDoubleMenuMode);
        } else {
            if (mainMenu.getItemById(0) != null)
                mainMenu.getItemById(0).removeChild(8);
        }
    }

    @Override
    public void onMessageBoxResult(int requestCode, boolean result, int optionSelected) {
        // 100 comes from the Accept option of the cover confirmation query; result and
        // optionSelected are not checked.
        if (requestCode == 100) {
            setCoverNumber(pendingCoverNumber);
        } else if (requestCode == 200) {
            if (lastSelDocument != null) {
                Intent intent = new Intent(this, CustomerActivity.class);
                intent.putExtra("customerId", lastSelDocument.getHeader().getCustomer().customerId);
                intent.putExtra("isConfiguration", false);
                // The answer comes back under request code 159.
                startActivityForResult(intent, 159);
            }
        } else if (requestCode == 2001) {
            // Prints the failed receipt only when the gateway processor reports a failure.
            if (paymentGatewayReceiptProcessor.hasReceiptFailed()) {
                printReceiptFailed();
            }
        }
    }

    private void onCustomerSelected(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra yields 0, which is passed on unchanged.
            int newCustomerId = data.getIntExtra("customerId", 0);
            updateDocumentCustomer(newCustomerId);
        }
    }

    private void onSellerSelected(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            int newSellerId = data.getIntExtra("sellerId", 0);
            updateDocumentSeller(newSellerId);
        }
    }


    private void updatePaymentMeanTip(Document document, DocumentPaymentMean paymentMean, double tipAmount) {
        if (document == null || paymentMean == null)
            return;

        // Read before the editor runs, because updatePaymentMeanTip overwrites it and the cash
        // count needs the difference, not the new total. For example, a previous tip of 2.00
        // changed to 5.00 sends +3.00, and 5.00 changed to 1.50 sends -3.50.
        BigDecimal prevTipAmount = paymentMean.getTipAmount();

        tipAdjustmentEditor.setDocument(document);
        tipAdjustmentEditor.updatePaymentMeanTip(paymentMean, tipAmount);

        changeCashCountPaymentMeanTipAmount(document, paymentMean, BigDecimal.valueOf(tipAmount).subtract(prevTipAmount));

        documentViewer.refresh();

        // Resets the pending tip state so a later keyboard result cannot reapply it to the same
        // payment mean.
        updateTip = false;
        setLastSelPaymentMean(null);
    }

    /**
     * Only runs when this POS takes part in cash counts, as client or server. Hub model 0 updates
     * the count through the cloud sales service, keyed by POS and Z. Any other model updates it
     * locally through the builder, keyed by Z alone.
     */
    private void changeCashCountPaymentMeanTipAmount(Document document, DocumentPaymentMean paymentMean, BigDecimal tipDifference) {
        if (!configuration.isCashCountClient() && !configuration.isCashCountServer())
            return;

        if (configuration.getHubConfig().hubModel == 0) {
            salesService.changeCashCountPaymentMeanTipAmount(document.getHeader().posId, document.getHeader().z,
                    paymentMean.currencyId, paymentMean.paymentMeanId, tipDifference);
        } else {
            cashCountBuilder.changeCashCountPaymentMeanTipAmount(document.getHeader().z,
                    paymentMean.currencyId, paymentMean.paymentMeanId, tipDifference);
        }
    }

    private void updatePaymentMeanTransactionData(Document document, DocumentPaymentMean paymentMean, String transactionData) {
        if (document == null || paymentMean == null)
            return;

        tipAdjustmentEditor.setDocument(document);
        tipAdjustmentEditor.updatePaymentMeanTransactionData(paymentMean, transactionData);

        documentViewer.refresh();
    }

    public void showDocumentTypePopup() {
        hidePopups();
        documentTypePopup.initialize(documentLoader.getSaleFilter());
        documentTypePopup.show();
    }

    @Override
    public void onShopAndPosSelected(Shop shop, Pos pos) {
        currentShopSelected = shop;
        documentLoader.getSaleFilter().shopId = shop.shopId;
        documentLoader.getSaleFilter().posId = pos.posId;
        documentLoader.getSaleFilter().posName = pos.getPosName();
        filterPanel.refreshFilters(documentLoader.getSaleFilter());
        // The shop and POS filters are applied and shown before the headers reload.
        if (currentShopSelected != null)
            documentViewer.setShopInfo(currentShopSelected);

        loadHeaders();
    }

    public void showShopPosSelection() {
        hidePopups();
        // Shop and POS lists come from the cloud, so the popup is only offered while the cloud
        // server is online.
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            shopAndPosPopup.show();
        } else {
            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
        }
    }

    public void clearPosFilter() {
        // -1 marks a filter as unset. The same convention is used for Z, payment mean, document
        // number and e-payment number.
        documentLoader.getSaleFilter().posId = -1;
        documentLoader.getSaleFilter().posName = "";

        filterPanel.refreshFilters(documentLoader.getSaleFilter());
        loadHeaders();
    }

    public void showNumericKeyboardForZ() {
        if (!keyboardPopup.isVisible()) {
            hidePopups();
            // The result comes back as UNITS and sets cashCountNumber.
            keyboardPopup.show(KeyboardPopupType.UNITS);
            keyboardPopup.setTitle(MsgCloud.getMessage("CashCountZ"));
        }
    }

    public void clearZFilter() {
        documentLoader.getSaleFilter().cashCountNumber = -1;
        filterPanel.refreshFilters(documentLoader.getSaleFilter());
        loadHeaders();
    }

    public void showPaymentMeanSelector() {
        if (!paymentMeanSelector.isVisible()) {
            hidePopups();
            paymentMeanSelector.show();
        }
    }

    public void clearPaymentMeanSelector() {
        documentLoader.getSaleFilter().paymentMeanId = -1;
        filterPanel.refreshFilters(documentLoader.getSaleFilter());
        loadHeaders();
    }

    @Override
    public void onSoftKeyClicked(String key) {
        // Opens the document-number popup first, which does nothing if it is already visible, so
        // the pressed key is forwarded instead of lost.
        showNumericKeyboard(1000);
        keyboardPopup.handleSoftKey(key);
    }

    // 1000: document number input, 1001: e-payment number input
    public void showNumericKeyboard(int fieldType) {
        // Any other field type is ignored. A visible popup is left as it is, so hidePopups does
        // not close it mid-entry.
        switch (fieldType) {
            case 1000:
                if (!keyboardPopup.isVisible()) {
                    hidePopups();
                    keyboardPopup.show(KeyboardPopupType.DOCUMENT_NUMBER);
                }
                break;
            case 1001:
                if (!keyboardPopup.isVisible()) {
                    hidePopups();
                    keyboardPopup.show(KeyboardPopupType.EPAYMENT_NUMBER);
                }
                break;
        }
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult value, KeyboardPopupResult value2, boolean isKeywordSearch) {
        if (resultType == KeyboardPopupResultType.DOCUMENT_NUMBER) {
            // The keyboard value is a double truncated toward zero, so 12.9 filters by 12. Zero
            // and negatives are ignored and leave the filter unchanged.
            int documentNumber = (int) value.doubleValue;
            if (documentNumber > 0) {
                // The document-number and e-payment-number filters exclude each other. Setting one
                // clears the other's panel and filter value.
                ePaymentNumberFilterPanel.clearNumber();
                documentLoader.getSaleFilter().ePaymentNumber = -1;
                loadHeadersByNumber(documentNumber);
            }
        } else if (resultType == KeyboardPopupResultType.EPAYMENT_NUMBER) {
            int ePaymentNumber = (int) value.doubleValue;
            if (ePaymentNumber > 0) {
                // An e-payment number also clears the series and document number, since those
                // would narrow the search to a different document.
                numberFilterPanel.clearSerie();
                documentLoader.getSaleFilter().serie = null;
                numberFilterPanel.clearNumber();
                documentLoader.getSaleFilter().documentNumber = -1;
                loadHeadersByEPaymentNumber(ePaymentNumber);
            }
        } else if (resultType == KeyboardPopupResultType.UNITS) {
            int cashCountNumber = (int) value.doubleValue;
            if (cashCountNumber > 0) {
                documentLoader.getSaleFilter().cashCountNumber = cashCountNumber;
                loadHeaders();
                filterPanel.refreshFilters(documentLoader.getSaleFilter());
            }
        } else if (resultType == KeyboardPopupResultType.ADJUST_CASH_TIP) {
            // Zero is accepted so a tip can be cleared; only negative amounts are rejected with an
            // error.
            if (value.doubleValue >= 0) {
                // With a German fiscal printer the tip is not patched in place: the sale is copied
                // and reissued through the invoice builder. updateTip and tipAmount record the
                // pending change for when that process finishes. Elsewhere the payment mean is
                // updated directly.
                if (configuration.isGermany() && fiscalPrinter != null) {
                    //documentEditor initialization
                    documentEditor.clearDocumentCopy();
                    documentEditor.setDocument(lastSelDocument);
                    documentEditor.copyDocument(true);

                    if (taxFree != null) {
                        taxFree.setDocument(lastSelDocument);
                    }

                    updateTip = true;
                    tipAmount = value.doubleValue;
                    // -1 means no customer; it is only replaced when the header has one.
                    int customerIdSelected = -1;
                    if (lastSelDocument.getHeader().hasCustomer())
                        customerIdSelected = lastSelDocument.getHeader().customerId;

                    showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Saving"));

                    // Type 2 documents are reissued as invoices, all others as tickets. When the
                    // fiscal printer can validate, the return series and the invoice series are
                    // checked against a preview before anything is issued.
                    if (lastSelDocument.getHeader().documentTypeId == 2) {
                        if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateDocument) {
                            ArrayList<String> seriesToValidate = new ArrayList<String>();
                            seriesToValidate.add(invoiceBuilder.getReturnSerie(lastSelDocument));
                            seriesToValidate.add(invoiceBuilder.getInvoiceSerie());

                            this.fiscalPrinter.validateDocument(this, this, seriesToValidate, invoiceBuilder.generateInvoicePreview(lastSelDocument));
                        } else {
                            invoiceBuilder.doInvoice(documentEditor.getDocumentCopy(), lastSelDocument, customerIdSelected, (fiscalPrinter != null), ConnectionStatus.INSTANCE.isCloudServerOnLine());
                        }
                    } else {
                        invoiceBuilder.doTicket(documentEditor.getDocumentCopy(), lastSelDocument, (fiscalPrinter != null), ConnectionStatus.INSTANCE.isCloudServerOnLine());
                    }
                } else {
                    updatePaymentMeanTip(lastSelDocument, lastSelPaymentMean, value.doubleValue);
                }
            } else {
                onException(MsgCloud.getMessage("TipMustBePositive"));
            }
            if (!ScreenHelper.isHorizontal) {
                layoutHelper.showDocumentViewer();
            }
        } else if (resultType == KeyboardPopupResultType.COVER_COUNT) {
            // 0: correct, 1: invalid, 2: needs confirmation
            int coverCountInputError = AskForCoversOption.checkCorrectCoverNumber(configuration.getPosTypeConfiguration().askForCovers, value.doubleValue);
            if (coverCountInputError == 1) {
                onException(MsgCloud.getMessage("EnterValidCoverNumber"));
            } else if (coverCountInputError == 2) {
                // Kept until the user answers the query. The Accept option carries 100, which
                // onMessageBoxResult turns into setCoverNumber(pendingCoverNumber). Cancel carries
                // 101 and changes nothing.
                pendingCoverNumber = (int) value.doubleValue;
                // Posted to the UI thread because the query is a view operation.
                runOnUiThread(() -> {
                    messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ConfirmCoverNumber").replace("%1", String.valueOf(pendingCoverNumber)), 101, MsgCloud.getMessage("Cancel"), 2, 100, MsgCloud.getMessage("Accept"), 2, false);
                });
            } else if (coverCountInputError == 0) {
                setCoverNumber((int) value.doubleValue);
            }
            showModalBackground(false);
            if (!ScreenHelper.isHorizontal)
                this.keyboard.hide();
        } else if (resultType == KeyboardPopupResultType.AMOUNT && value.doubleValue > 0) {
            BigDecimal advancedPaymentAmount = BigDecimal.valueOf(value.doubleValue);
            // The advance may equal the order's net amount but not exceed it. With a net of 50.00,
            // 50.00 is accepted and 50.01 is refused.
            if (controller.getReservation().getHeader().getNetAmount().compareTo(advancedPaymentAmount) < 0) {
                messageBox.show(MsgCloud.getMessage("Warning"),
                        MsgCloud.getMessage("AdvancedPaymentCantExceedOrderAmount"));
            } else {
                // Lines are added and the sale saved before totalization opens, so
                // TotalizationActivity loads the updated document by its id.
                controller.addAdvancedPaymentLines(advancedPaymentAmount);
                controller.saveSale();
                totalizeAdvancePaymentSale();
            }
            if (!ScreenHelper.isHorizontal)
                this.keyboard.hide();
        }

        // On vertical layouts a cancel hides the soft keyboard only while the document viewer is
        // showing.
        if (resultType == KeyboardPopupResultType.CANCELED && !ScreenHelper.isHorizontal && documentViewer.getVisibility() == View.VISIBLE)
            this.keyboard.hide();
    }

    /**
     * Requires lastSelDocument to be set; the header is changed and audited before the cover count
     * is persisted.
     */
    private void setCoverNumber(int coverCount) {
        lastSelDocument.getHeader().coverCount = coverCount;
        globalAuditManager.audit("CHANGED COVER INPUT", "Covers: " + lastSelDocument.getHeader().coverCount);
        updateCoverCount(lastSelDocument);
    }

    private void totalizeAdvancePaymentSale() {
        Intent intent = new Intent(this, TotalizationActivity.class);
        // The id is passed as a string, so the receiving activity must parse it back.
        intent.putExtra("documentId", controller.getSale().getHeader().getDocumentId().toString());
        startActivityForResult(intent, 2003);
    }

    private void loadHeadersByNumber(int documentNumber) {
        // The panel and the filter are updated together so the visible filter matches the query
        // that is run.
        numberFilterPanel.setNumber(documentNumber);
        documentLoader.getSaleFilter().documentNumber = documentNumber;
        loadHeaders();
    }
    private void loadHeadersByEPaymentNumber(int ePaymentNumber) {
        ePaymentNumberFilterPanel.setNumber(ePaymentNumber);
        documentLoader.getSaleFilter().ePaymentNumber = ePaymentNumber;
        loadHeaders();
    }

    public void clearFilterByNumber(int filterType) {
        switch (filterType) {
            case 1000:
                numberFilterPanel.clearNumber();
                documentLoader.getSaleFilter().documentNumber = -1;
                loadHeaders();
                break;

            case 1001:
                ePaymentNumberFilterPanel.clearNumber();
                documentLoader.getSaleFilter().ePaymentNumber = -1;
                loadHeaders();
                break;
        }
    }

    private void loadHeaderById(String documentId) {
        documentLoader.getSaleFilter().documentId = documentId;
        loadHeaders();
    }

    public void showKeyboardForSerieInput() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Series"));
        // The series typed here comes back under request code 105.
        startActivityForResult(intent, 105);
    }

    public void clearFilterBySerie() {
        numberFilterPanel.clearSerie();

        documentLoader.getSaleFilter().serie = null;
        loadHeaders();
    }

    public void filterBySerie(String serie) {
        numberFilterPanel.setSerie(serie);

        documentLoader.getSaleFilter().serie = serie;
        loadHeaders();
    }
}
