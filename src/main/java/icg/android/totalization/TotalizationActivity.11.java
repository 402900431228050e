package icg.android.totalization;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import icg.android.cashdro.CashdroPaymentActivity;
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
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.cashdro.CashdroInbox;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatch.MixAndMatch;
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
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.paymentMean.PaymentMean;
import java.math.BigDecimal;

import javax.inject.Inject;

public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener,
        OnCurrencySelectorListener, OnTotalControllerListener, OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener,
        OnExceptionListener, OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener, OnEMailServiceListener, OnDisplayManagerListener,
        OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener, View.OnClickListener, OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener,
        OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener,
        MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

    @Inject
    TotalController controller;

    @Inject
    ServiceTypeManager serviceTypeManager;

    @Inject
    HotelApiController hotelApiController;

    @Inject
    PaymentGatewayUtils paymentGatewayUtils;

    @Inject
    public DocumentApiController documentApiController;

    /**
     * This is consulted when the CashDro result rebuilds the main menu.
     */
    private boolean isFastTotal;
    boolean isTotalizingFromCustomerScreen;

    @Inject
    MixAndMatch mixAndMatch;
    
    /**
     * While this is true, the activity treats a gateway transaction as in progress.
     */
    public boolean isPayingWithGateway;
    private boolean isPayingWithCashdro;
    private boolean isDeliveringChangeWithCashdro;
    /**
     * This is the device used for the current CashDro operation. It is stored with any partial
     * operation id.
     */
    private int currentCashdroId;
    private int brokenCashdroId;
    private long brokenTransactionId;

    @Inject
    EPaymentNumberFactory epaymentNumberFactory;

    /**
     * When any forze flag is set, the customer can't be selected or removed on this screen.
     */
    private boolean forzeInvoice;
    private boolean forzeDeliveryNote;
    private boolean forzeSaleOrder;
    private boolean forzeElectronicInvoice, forzeContingencyInvoice;
    private boolean forzeSelfDeliveryTicket;
    private boolean canCancel;
    private CustomerScreenTotalizationFrame customerScreenTotalizationFrame;

    @Inject
    CashdroInbox cashdroInbox;
    private boolean isBrokenSale;

    private SelectorController selectorController;
    //CASHDRO
    private CashdroPopup cashdroPopup;

    /*Dialogs*/
    public MessageBox messageBox;
    private DocumentViewer documentViewer;

    /*Frames and menu*/
    public TotalizationFrame frame;
    private MainMenuTotalization mainMenu;
    private TaxFree taxFree;

    public void showCustomerSelectionActivity() {
        // Forced document types fix the customer, so it must be changed on the sale screen.
        if (forzeInvoice || forzeDeliveryNote || forzeSaleOrder || forzeElectronicInvoice || forzeContingencyInvoice
                || forzeSelfDeliveryTicket || frame.customerOptionsDisabled()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustChangeCustomerAtSaleScreen"));
        } else {
            //CUSTOMER EDITING VALIDATION
            Customer customer = controller.getDocument().getHeader().getCustomer();
            // The customer can't be swapped when the payment means have locked lines and the
            // current customer can change the document amount.
            if (controller.getDocument().getHeader().hasCustomer() && controller.getDocument().getPaymentMeans().hasLockedLines() && customer != null) {
                if (customer.canChangeDocumentAmount()) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantChangeCustomerWithLockedPaymentMeans"));
                    return;
                }
            }

            // An active document module that handles customer selection or editing takes over
            boolean canHandledByExternalModule = false;
            boolean useEditCustomer = false;
            // An active document module that handles customer selection or customer create/update
            // takes over, so nothing else is shown here.
            if (documentApiController != null && documentApiController.isModuleActive()) {
                canHandledByExternalModule = true;
                if (documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection) || documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CreateUpdateCustomer))
                    useEditCustomer = true;
            }

            if (canHandledByExternalModule && useEditCustomer) {
                return;
            }

            // With a hairdresser license and a customer already assigned, selection is not opened.
            if (configuration.isHairDresserLicense() && controller.getDocument().getHeader().hasCustomer()) {
                //Nothing to do
            } else {
                // When the cloud server is online and the selector accepts the request, a progress
                // dialog covers the load. Otherwise the local selection activity opens.
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && selectorController.handleSelection()) {
                    showProgressDialog(MsgCloud.getMessage("Loading"));
                } else {
                    Intent customerSelection = new Intent(this, CustomerSelectionActivity.class);
                    startActivityForResult(customerSelection, 142);
                }
            }
        }
    }

    public boolean isThereAssociatedCustomer() {
        return controller.getCustomer() != null;
    }

    public void removeCustomer() {
        // Unlike selection, removal does not check frame.customerOptionsDisabled().
        if (forzeInvoice || forzeDeliveryNote || forzeSaleOrder || forzeElectronicInvoice || forzeContingencyInvoice || forzeSelfDeliveryTicket) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustChangeCustomerAtSaleScreen"));
        } else {
            Customer customer = controller.getDocument().getHeader().getCustomer();
            if (controller.getDocument().getPaymentMeans().hasLockedLines() && customer != null) {
                if (customer.canChangeDocumentAmount()) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantChangeCustomerWithLockedPaymentMeans"));
                    return;
                }
            }

            // Omnichannel lines block removal unless multiple service types per line are allowed.
            if (serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()) && !configuration.getPosTypeConfiguration().allowMultipleServiceTypesPerLine) {
                showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotDeleteCustomerOmnichannelLines"));
                return;
            }

            if (configuration.isHairDresserLicense()) {
            } else {

                // The customer can't be removed when it is mandatory or the amount exceeds the limit to issue a ticket
                if (controller.isCustomerMandatory()
                        || configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(controller.getDocument().getAmountToGenerateTicket(configuration.isColombia()))) {

                    //cannot remove the customer
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IsMandatoryToAssignCustomer"));

                } else {

                    controller.removeCustomer();
                    // Offers and promotions are reapplied because the document's customer changed.
                    // The viewer and toolbars are then refreshed from the result.
                    applyOffersAndPromotions(controller.getDocument());

                    documentViewer.refresh();
                    frame.refreshTotalToolbar();
                    frame.showOfferCountInToolbar(mixAndMatch.getOfferCount());
                }

                // The document type name is refreshed even when removal was refused.
                String documentTypeName = DocumentType.getDocumentTypeName(controller.getDocument().getHeader().documentTypeId, configuration.getCountryIsoCode());
                frame.showDocumentTypeInToolbar(documentTypeName);
            }

        }
    }

    private void setCustomer(Customer customer) {
        controller.setCustomer(customer);
        // Offers are reapplied before the toolbars read the document type and offer count.
        applyOffersAndPromotions(controller.getDocument());

        String documentTypeName = DocumentType.getDocumentTypeName(controller.getDocument().getHeader().documentTypeId, configuration.getCountryIsoCode());
        frame.showDocumentTypeInToolbar(documentTypeName);
        frame.refreshTotalToolbar();
        frame.showOfferCountInToolbar(mixAndMatch.getOfferCount());
    }

    @Override
    public void onCustomerLoaded(Customer customer) {

        // UI updates are posted to the UI thread, since this callback can arrive from another
        // thread.
        runOnUiThread(() -> {
            documentViewer.refresh();
            frame.refreshTotalToolbar();
        });

    }

    private void startCashDroPayment() {
        // This clears any earlier cash-out flag, so a device picked from the popup starts a
        // payment.
        isDeliveringChangeWithCashdro = false;
        // A second request while a CashDro payment is already in progress is ignored.
        if (!isPayingWithCashdro) {
            if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
                isPayingWithCashdro = true;
                // With a single configured device, the popup is skipped and the first list entry
                // is used.
                currentCashdroId = configuration.getCashdroConfiguration().getList().get(0).deviceId;
                showCashDroPaymentActivity(controller.getCurrentPaymentMean(), currentCashdroId);
            } else {
                showCashDroSelectionPopup();
            }
        }
    }

    private void startChangeDeliveryWithCashdro() {
        // This is set before any selection popup, so onCashdroSelected routes the chosen device to
        // cash-out instead of payment.
        isDeliveringChangeWithCashdro = true;
        if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
            showCashDroCashOutActivity(controller.getPaymentMeans().getChangeLine(), configuration.getCashdroConfiguration().getList().get(0).deviceId);
        } else {
            showCashDroSelectionPopup();
        }
    }

    private void showCashDroSelectionPopup() {
        hideProgressDialog();
        hidePopups();
        frame.hidePopups();
        cashdroPopup.setDataSource(configuration.getCashdroConfiguration().getList());
        cashdroPopup.showCashdroPopup();
    }

    @Override
    public void onCashdroSelected(CashdroDevice cashdroDevice) {
        // A null device means the popup closed without a choice, so only the main menu is rebuilt.
        if (cashdroDevice != null) {
            isPayingWithCashdro = true;
            currentCashdroId = cashdroDevice.deviceId;
            if (isDeliveringChangeWithCashdro) {
                showCashDroCashOutActivity(controller.getPaymentMeans().getChangeLine(), currentCashdroId);
            } else {
                showCashDroPaymentActivity(controller.getCurrentPaymentMean(), currentCashdroId);
            }

        } else {
            mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, this.getContext()), getTaxFreeName(), mustShowRoomCharge());//re-enable main menu
        }
    }

    private void showCashDroPaymentActivity(DocumentPaymentMean currentPaymentMean, int cashdroId) {
        Intent intent = new Intent(this, CashdroPaymentActivity.class);
        // The CashDro is asked for the line's net amount plus its tip, sent as a double. For
        // example, a net of 12.50 with a tip of 1.00 sends 13.5.
        intent.putExtra("amountToPay", currentPaymentMean.getNetAmount().add(currentPaymentMean.getTipAmount()).doubleValue());
        intent.putExtra("allowContinue", true);
        intent.putExtra("deviceId", cashdroId);
        intent.putExtra("documentId", controller.getDocument().getHeader().getDocumentId().toString());

        //THIS TO BE ABLE TO RECOVER BROKEN CASHDRO OPERATIONS
        if (isBrokenSale && brokenTransactionId != 0) {
            intent.putExtra("operationId", brokenTransactionId);
            intent.putExtra("cashdroId", brokenCashdroId);
        } else {
            // A line that already carries a numeric transactionId resumes that operation. If the
            // id does not parse as a long, the exception is swallowed and the request goes out
            // without operationId or cashdroId, so it starts a new operation.
            if (currentPaymentMean.transactionId != null && !currentPaymentMean.transactionId.isEmpty()) {
                try {
                    long operationId = Long.parseLong(currentPaymentMean.transactionId);
                    intent.putExtra("operationId", operationId);
                    intent.putExtra("cashdroId", currentPaymentMean.cashdroId);
                } catch (Exception ex) {
                }
            }
        }

        startActivityForResult(intent, 314);
    }

    private void showCashDroCashOutActivity(DocumentPaymentMean currentPaymentMean, int cashdroId) {
        Intent intent = new Intent(this, CashdroPaymentActivity.class);
        intent.putExtra("deviceId", cashdroId);
        intent.putExtra("operationType", 3);
        // The change line amount is sent as its absolute value, so a change line of -5.00 asks the
        // device to dispense 5.0.
        intent.putExtra("amountToPay", Math.abs(currentPaymentMean.getAmount().doubleValue()));
        startActivityForResult(intent, 426);
    }

    private void onCashDroPaymentResult(int resultCode, Intent data) {
        boolean amountPaidTotally = false;
        CashdroPaymentResponse cashdroResponse;

        // The default is -1 when no data came back. Only ids greater than zero are audited as
        // present and stored.
        long operationId = -1;
        if (data != null) {
            operationId = data.getLongExtra("operationId", -1);
        }

        int paymentType = 0;
        // The success path needs RESULT_OK, data and extras. Anything else is handled as a
        // cancelled operation.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {

            cashdroResponse = (CashdroPaymentResponse) data.getExtras().getSerializable("response");

            // Only the first payment summary is applied. An empty list is treated the same as an
            // unfinished operation.
            if (cashdroResponse != null && !cashdroResponse.getPaymentSummaryList().isEmpty()) {
                paymentType = 1;

                amountPaidTotally = controller.updateAndLockCashDroPaymentMeans(cashdroResponse.getPaymentSummaryList().get(0), cashdroResponse.cashdroId, operationId);
                globalAuditManager.audit("TOTAL - LOCKED CASHDRO PAYMENT", amountPaidTotally ? "Totally paid" : "Partially paid");

                documentViewer.refresh();
                frame.hidePopups();
            } else {
                // A negative pending amount in the response is reported as the CashDro payment
                // being unavailable.
                if (cashdroResponse != null && cashdroResponse.getAmountPendingToPay().compareTo(BigDecimal.ZERO) < 0) {
                    onMessage(0, MsgCloud.getMessage("CashDroPaymentNotAvailable"));
                }
                globalAuditManager.audit("TOTAL - CASHDRO OPERATION NOT COMPLETED", operationId > 0 ? "Save OperationId in paymentMean: " + operationId : "No OperationId available");

                // The partial operation id is kept on the current payment mean with the device in
                // use, so the attempt is not lost.
                if (operationId > 0) {
                    controller.saveOperationIdInCurrentPaymentMean(currentCashdroId, operationId);
                }
                //notify to customer screen
                if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                    customerScreenTotalizationFrame.cancelCashdroPayment();
                }

                cashdroPopup.hideBackground();
            }

        } else {
            globalAuditManager.audit("TOTAL - CASHDRO OPERATION CANCELED", operationId > 0 ? "save cashdro operationId in paymentMean: " + operationId : "No cashdro operationId available");
            if (operationId > 0) {
                controller.saveOperationIdInCurrentPaymentMean(currentCashdroId, operationId);
            }
            if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                customerScreenTotalizationFrame.cancelCashdroPayment();
            }

            cashdroPopup.hideBackground();
            hideProgressDialog();
        }
        // Changes are saved on every path before deciding whether to totalize.
        controller.saveChanges();


        // Only a fully paid amount closes the sale. This happens on the customer screen when it
        // drives totalization, and here otherwise.
        if (amountPaidTotally) {
            if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                if (CustomerScreenPresentation.useSingleton()) {
                    CustomerScreenPresentation.INSTANCE.showCustomLayout(customerScreenTotalizationFrame);
                }
                customerScreenTotalizationFrame.totalizeAfterCashdroPayment();
            } else {
                totalize();
            }

        } else {
            lockMenuItemsForTotalization(false);

            // After a summary has been applied, the menu is rebuilt without the cancel option.
            if (paymentType != 0)
                mainMenu.initialize(false, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, this.getContext()), getTaxFreeName(), mustShowRoomCharge());

            if (controller.mustTotalizeOnCustomerScreen() && mustShowDocumentOnCustomerScreen()) {
                isTotalizingFromCustomerScreen = false;
            }
        }
        // A broken sale unlocks the current payment mean so it can still be edited when
        // totalization continues.
        if (isBrokenSale) {
            if (controller.getCurrentPaymentMean() != null) {
                controller.getCurrentPaymentMean().isLocked = false; //Unlock manual payment means for further totalization broken sale
            }
        }
        // For broken sales and fast totals, the menu is rebuilt again with canCancel. This
        // overrides the rebuild a few lines above.
        if (isBrokenSale || isFastTotal) {
            mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, this.getContext()), getTaxFreeName(), mustShowRoomCharge());
        }
        // The inbox sale is removed after every payment result, whether it succeeded, was partial
        // or was cancelled.
        cashdroInbox.deleteInboxSale();
        hideKeyboardPopup();
    }

    private void onCashdroCashoutResult(int resultCode, Intent data) {
        // Change is recorded and the sale totalized only when the device returns a response. Any
        // other result asks the user to choose between Cash and Retry.
        if (resultCode == Activity.RESULT_OK && data != null) {
            long operationId = data.getLongExtra("operationId", -1);

            if (data.getExtras() != null) {
                CashdroPaymentResponse cashdroResponse = (CashdroPaymentResponse) data.getExtras().getSerializable("response");
                if (cashdroResponse != null) {
                    controller.updateChangeDeliveredByCashdro(cashdroResponse.cashdroId, operationId);
                    totalize();
                }
            }
        } else {
            messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashDroPaymentNotAvailable"),
                    200000,
                    MsgCloud.getMessage("Cash"), 2, 200001,
                    MsgCloud.getMessage("Retry"), 1,
                    false);
            //Here, a dialog will ask what to do, retry or go manual
        }
    }

    private boolean mustShowNoPrintButton() {

        // In France, the no-print button shows only when a document exists and its net amount is
        // below the minimum amount to print. Elsewhere it depends only on useNoPrintSerie.
        if(configuration.isFrance()){
            return controller.getDocument() != null &&
                    controller.getDocument().getHeader().getNetAmount().compareTo(configuration.getPosTypeConfiguration().getMinAmountToPrint())<0;
        }else if (!configuration.getPosTypeConfiguration().useNoPrintSerie) {
            return false;
        }
        return true;
    }

    private boolean mustShowTaxFree() {
        // The tax-free option is offered only in horizontal layout.
        return isManagingTaxFree() && ScreenHelper.isHorizontal;
    }

    private boolean isManagingTaxFree() {
        // Tax free counts as managed only when it is configured and its behavior supports sales or
        // must be called before totalizing.
        return taxFree != null && (taxFree.behavior.supportsSale || taxFree.behavior.callBeforeTotalizeSale);
    }

    private Bitmap getTaxFreeLogo() {
        if (taxFree != null && taxFree.isThereCustomLogo()) {
            // A custom tax-free logo is decoded from bytes and scaled to 40x40. Without one, the
            // library icon is used.
            Bitmap bitmap = BitmapFactory.decodeByteArray(taxFree.getCustomLogo(), 0, taxFree.getCustomLogo().length);
            return Bitmap.createScaledBitmap(bitmap, 40, 40, true);
        } else {
            return ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_taxfree2);
        }
    }

    private String getTaxFreeName() {
        if (taxFree != null && taxFree.isThereCustomName()) {
            return taxFree.getCustomName();
        } else {
            return MsgCloud.getMessage("TaxFree");
        }
    }

    private boolean mustShowRoomCharge() {
        // Room charge shows only when a hotel controller is injected and the layout is horizontal.
        return hotelApiController != null && ScreenHelper.isHorizontal;
    }

    public void doElectronicPayment(PaymentMean paymentMean) {
        DocumentPaymentMean currentPaymentMean = controller.getCurrentPaymentMean();
        // Without a current payment mean, no electronic payment is started.
        if (currentPaymentMean != null) {
            // A new ePayment number and tender type are saved on the line before the gateway
            // starts, so they persist if the gateway step fails.
            currentPaymentMean.ePaymentNumber = epaymentNumberFactory.getNextEPaymentNumber();
            currentPaymentMean.tenderType = paymentMean.tenderType.getId();

            controller.saveChanges();
            startEPayment(paymentMean, currentPaymentMean);
        }
    }

    private void startEPayment(PaymentMean paymentMean, DocumentPaymentMean paymentMeanLine) {
        this.controller.setLastActionToRetry(3000);

        // The gateway flag is set and saved before the audit and the gateway call.
        isPayingWithGateway = true;
        controller.saveChanges();

        globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Before Start", controller.getDocument());

        // Only embedded or external gateways are started. For any other payment mean, nothing is
        // launched after the flag is saved.
        if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean)) {
            startEPaymentWithInternalPlugin(paymentMean, paymentMeanLine);

        } else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentMean)) {
            startEPaymentWithExternalModule(paymentMean, paymentMeanLine);
        }
    }

}
