package icg.android.totalization;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.ILoyaltyCardInfoDialog;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.DevicesProvider;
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
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.print.PrintManagement;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInfoPopup;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener,
        OnCurrencySelectorListener, OnTotalControllerListener , OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener,
        OnDocumentViewerListener, OnExceptionListener, OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener,
        OnEMailServiceListener, OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener, View.OnClickListener,
        OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener,
        OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener,
        CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener,
        OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener,
        OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

    @Inject public LoyaltyModuleController loyaltyModuleController;
    @Inject public DocumentApiController documentApiController;

    @Inject TotalController controller;

    public TotalizationFrame frame;
    public MessageBox messageBox;
    private FromFunction fromFunction;
    private OptionsPopup loyaltyCardsPopup;
    private OptionsPopup loyaltyCardTypesPopup;
    private boolean reloadingLoyaltyCardForUpdateBalance;
    private LoyaltyCardInfoPopup loyaltyCardInfoPopup;
    private ILoyaltyCardInfoDialog loyaltyCardInfoDialog;
    private MainMenuTotalization mainMenu;
    private CardInputWaitDialog waitForLoyaltyCardDialog;
    private PaymentMeanPopup paymentMeanPopup;
    private DocumentViewer documentViewer;
    private Document documentToFiscalize;
    private FiscalPrinter fiscalPrinter;
    private TaxFree taxFree;
    private boolean mustCallTaxFreeBeforeTotalization;

    private LoyaltyCard totalizationLoyaltyCard;
    private String loyaltyCardAliasPendingToRegister;
    private boolean isPayingWithCashdro;
    public boolean isPayingWithGateway;
    boolean printCateringTicket;
    boolean cateringCustomerHasSelected;
    private boolean isReadingBonus;

    public enum FromFunction {
        NONE,
        TOTALIZE_PRINTING,
        TOTALIZE_WITHOUT_PRINTING,
        ON_PAYMENT_MEAN_SELECTED
    }

    /**
     * With no card types a warning is shown. With exactly one type the pending alias is registered
     * with it at once and then cleared. With several, the alias stays pending until a type is
     * picked from the popup, whose options are indexed from 0.
     */
    public void showLoyaltyCardTypes() {
        List<LoyaltyCardType> loyaltyCardTypes = controller.getLoyaltyCardTypes();
        if (loyaltyCardTypes.isEmpty()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("LoyaltyCardTypeNotAvailable"));
        } else if (loyaltyCardTypes.size() == 1) {
            showProgressDialog(MsgCloud.getMessage("Loading") + "...");
            controller.registerLoyaltyCard(loyaltyCardAliasPendingToRegister, loyaltyCardTypes.get(0));
            loyaltyCardAliasPendingToRegister = null;
        } else {
            loyaltyCardTypesPopup.clearOptions();
            int index = 0;
            for (LoyaltyCardType loyaltyCardType : loyaltyCardTypes) {
                loyaltyCardTypesPopup.addOption(index++, loyaltyCardType.getDescription(), loyaltyCardType);
            }
            loyaltyCardTypesPopup.show();
        }
    }

    @Override
    public void onLoyaltyCardNotExists(String alias) {
        runOnUiThread(() -> {
            hideProgressDialog();
            if (configuration.useHiOfficeLoyaltyModule()) {
                loyaltyCardAliasPendingToRegister = alias;
                // Permission 112 is needed to offer card registration. The alias is stored either
                // way, but without the permission only a warning is shown.
                if (user.hasPermission(112)) {
                    messageBox.showQuery(MsgCloud.getMessage("Warning"),
                            MsgCloud.getMessage("CardNotRegistered") + " " + MsgCloud.getMessage("DoYouWantToCreateACard"),
                            10015, MsgCloud.getMessage("Cancel"), 2,
                            10016, MsgCloud.getMessage("Register"), 1);
                } else {
                    messageBox.show(10015, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("VoucherNotExists"));
                }
            }
        });
    }

    @Override
    public void onVoucherNotExists(String codVoucher) {
        runOnUiThread(() -> {
            hideProgressDialog();
            if (user.hasPermission(112)) {
                // The voucher code is kept as the pending alias so that a "Yes" answer can create
                // the voucher with it.
                loyaltyCardAliasPendingToRegister = codVoucher;
                messageBox.showQuery(
                        MsgCloud.getMessage("VoucherNotExists"),
                        MsgCloud.getMessage("WantToCreateNewVoucher") + " \n" + MsgCloud.getMessage("Card") + ": " + codVoucher,
                        10022, MsgCloud.getMessage("Yes"), 1,
                        10021, MsgCloud.getMessage("No"), 2, false);
            } else {
                messageBox.show(
                        10021,
                        MsgCloud.getMessage("Warning"),
                        MsgCloud.getMessage("VoucherNotExists"));
            }
        });
    }

    @Override
    public void onVoucherException(Exception ex) {
        setPaymentMeanToDefault();
        onException(ex);
    }

    @Override
    public void onVoucherNeedsBalance(Exception ex, LoyaltyCard loyaltyCard) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The card is kept so the handler of this query's answer can load its balance or
            // continue with it.
            totalizationLoyaltyCard = loyaltyCard;
            int tag = 10034;
            String negativeBtnTag = MsgCloud.getMessage("Cancel");
            // A positive balance offers "Continue" under tag 10035. A zero or negative balance
            // offers only "Cancel" under tag 10034.
            if (loyaltyCard.getBalance().doubleValue() > 0.0D) {
                tag = 10035;
                negativeBtnTag = MsgCloud.getMessage("Continue");
            }
            messageBox.showQuery(MsgCloud.getMessage("Warning"), ex.getMessage() + ".",
                    tag, negativeBtnTag, 2,
                    10033, MsgCloud.getMessage("LoadBalance"), 1, false);

            // Totalization stops here and waits for the query, so the payment flags are reset and
            // the menu is unlocked.
            isPayingWithCashdro = false;
            isPayingWithGateway = false;

            lockMenuItemsForTotalization(false);
        });
    }

    @Override
    public void onUnableToLoadVoucher() {
        setPaymentMeanToDefault();
        loyaltyCardAliasPendingToRegister = null;
    }

    @Override
    public void onLoyaltyCardRegistered(String alias) {
        runOnUiThread(() -> {
            showProgressDialog(MsgCloud.getMessage("Loading"));
            controller.loadLoyaltyCard(alias);
        });
    }

    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The reload flag is one-shot: it is reset before use, and every other load shows the
            // card info instead.
            if (reloadingLoyaltyCardForUpdateBalance) {
                reloadingLoyaltyCardForUpdateBalance = false;
                setHioPosLoyaltyCard(loyaltyCard);
            } else {
                showLoyaltyCardInfoPopup(loyaltyCard);
            }
        });
    }

    @Override
    public void onLoyaltyCardsLoaded(final List<LoyaltyCard> loyaltyCards) {
        runOnUiThread(() -> {
            // Old options are cleared first so repeated loads don't pile up entries.
            loyaltyCardsPopup.clearOptions();
            int index = 0;
            for (LoyaltyCard loyaltyCard : loyaltyCards) {
                loyaltyCardsPopup.addOption(index++, loyaltyCard.getAlias(), loyaltyCard);
            }
            loyaltyCardsPopup.show();
        });
    }

    public void showLoyaltyCardInfoPopup(LoyaltyCard loyaltyCard) {
        // A null card is ignored. Horizontal screens use the dialog; vertical screens use the
        // popup with the document's minimum amount, net amount and the card balance.
        if (loyaltyCard != null) {
            if(ScreenHelper.isHorizontal){
                loyaltyCardInfoDialog.showLoyaltyCard(configuration, loyaltyCard, false, user.hasPermission(64));
            } else {
                BigDecimal minAmount = controller.getDocument().getHeader().getMinAmount();
                BigDecimal netAmount = controller.getDocument().getHeader().getNetAmount();
                BigDecimal cardBalance = loyaltyCard.getBalance();
                loyaltyCardInfoPopup.setDataSource(loyaltyCard, minAmount, netAmount, cardBalance,
                        user.hasPermission(155),
                        user.hasPermission(64));
                loyaltyCardInfoPopup.show();
            }
        }
    }

    private void setHioPosLoyaltyCard(LoyaltyCard loyaltyCard) {
        // The card is assigned to the controller before the frame and viewer refresh. Totalization
        // then resumes in the mode recorded in fromFunction. askLoyaltyCardDiscount runs in every
        // case, including when no totalization was pending.
        controller.assignLoyaltyCardToController(loyaltyCard);
        frame.setLoyaltyCard(loyaltyCard);
        frame.refreshTotalToolbar();
        hideProgressDialog();
        documentViewer.refresh();
        if (fromFunction == FromFunction.TOTALIZE_PRINTING) {
            totalizePrinting(controller.getCurrentPaymentMean());
        } else if (fromFunction == FromFunction.TOTALIZE_WITHOUT_PRINTING) {
            totalizeWithoutPrinting(controller.getCurrentPaymentMean());
        }
        askLoyaltyCardDiscount();
    }

    public void incrementBalanceBalance(LoyaltyCard loyaltyCard) {
        // A card without a customer takes the document's current customer before it is assigned.
        if (loyaltyCard.getCustomer() == null) {
            loyaltyCard.setCustomer(controller.getCustomer());
        }

        setHioPosLoyaltyCard(loyaltyCard);

        Intent intent = new Intent(this, PendingPaymentsActivity.class);
        intent.putExtra("cardAlias", loyaltyCard.getAlias());

        // Request code 20005 identifies this result in the activity-result handling.
        startActivityForResult(intent, 20005);
    }

    public void showCardMovements(LoyaltyCard loyaltyCard) {
        if (loyaltyCard.getCustomer() == null) {
            loyaltyCard.setCustomer(controller.getCustomer());
        }
        setHioPosLoyaltyCard(loyaltyCard);

        Intent cardMovements = new Intent(this, LoyaltyCardMovementsActivity.class);
        cardMovements.putExtra("loyaltyCardId", loyaltyCard.getLoyaltyCardId());
        startActivity(cardMovements);
    }

    @Override
    public void onContinueButtonClick(LoyaltyCard loyaltyCard) {
        if (loyaltyCard.getCustomer() == null) {
            loyaltyCard.setCustomer(controller.getCustomer());
        }
        setHioPosLoyaltyCard(loyaltyCard);
    }

    @Override
    public void onIncrementBalanceButtonClick(LoyaltyCard loyaltyCard) {
        incrementBalanceBalance(loyaltyCard);
    }

    @Override
    public void onShowCardMovementsButtonClick(LoyaltyCard loyaltyCard) {
        showCardMovements(loyaltyCard);
    }

    @Override
    public void onSelectCustomerButtonClick(LoyaltyCard loyaltyCard) {
        // When the document API module handles customer selection or creation, this button does
        // nothing, and the card is not assigned either.
        if (documentApiController != null &&
                (documentApiController.isModuleActive() &&
                        (documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)
                                || documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CreateUpdateCustomer)))) {
            return;
        }
        if (loyaltyCard.getCustomer() == null) {
            loyaltyCard.setCustomer(controller.getCustomer());
        }
        setHioPosLoyaltyCard(loyaltyCard);
        startActivityForResult(new Intent(this, CustomerSelectionActivity.class), 20006);
    }

    @Override
    public void onBonusApplied() {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Menu item 1 stays disabled while a bonus is applied and is enabled again by
            // onBonusReverted.
            mainMenu.setItemEnabled(1, false);
            documentViewer.refresh();
            frame.refreshDocument();
            frame.refreshTotalToolbar();
        });
    }

    @Override
    public void onBonusReverted() {
        runOnUiThread(() -> {
            hideProgressDialog();
            mainMenu.setItemEnabled(1, true);
            // A revert hands a new document reference to both the frame and the viewer, whereas
            // applying a bonus only refreshes them.
            frame.setDocument(controller.getDocument());
            frame.refreshDocument();
            frame.refreshTotalToolbar();
            documentViewer.setDocument(controller.getDocument());
        });
    }

    @Override
    public void onBonusServicesCleared() {
        runOnUiThread(this::hideProgressDialog);
    }

    @Override
    public void onClick(View v) {
        // Only clicks from the card wait dialog are handled. They leave card-reading mode and
        // restore the default payment mean.
        if (v.equals(waitForLoyaltyCardDialog)) {
            cancelReadLoyaltyCardMode();
            setPaymentMeanToDefault();
        }
    }

    /**
     * Posted to the UI thread because callbacks such as onVoucherException and
     * onUnableToLoadVoucher may arrive on other threads.
     */
    private void setPaymentMeanToDefault() {
        runOnUiThread(() -> setPaymentMeanToDefault(controller.getCurrentPaymentMean()));
    }

    private void setPaymentMeanToDefault(DocumentPaymentMean paymentMean) {
        // These flags are read before the reset because controller.setPaymentMeanToDefault may
        // change them. The condition below also reads the mean's flag again after the reset, so
        // promotions are recalculated if any of the three was set.
        boolean previousMeanPriceRecalculated = paymentMean.arePromotionsRecalculated;
        boolean anyMeanPriceRecalculated = controller.getOriginalPaymentMean() != null && controller.getOriginalPaymentMean().arePromotionsRecalculated;
        controller.setPaymentMeanToDefault(paymentMean);
        // recalculate only if the previous, the original or the reset payment mean
        // had its promotions recalculated
        if (previousMeanPriceRecalculated || anyMeanPriceRecalculated || paymentMean.arePromotionsRecalculated) {
            recalculatePromotions();
        }
        frame.refreshDocument();
        documentViewer.refresh();
    }

    private void recalculatePromotions(){
        PromotionsRecalculator.INSTANCE.execute(this);
        // The payment mean popup is closed after every recalculation.
        paymentMeanPopup.hide();
    }

    @Override
    public void onManualInputKeyPressed() {
        if (controller.getVoucherManager().isReadingVoucher)
            showKeyboardToInputVoucher();
        else
            showKeyboardToInputLoyaltyCard();
    }

    @Override
    public void onBarcodeScanCardInputPressed() {
        Intent scanIntent = new Intent(this, BarcodeScanActivity.class);
        // The request code tells the scan result apart: 20007 while reading a bonus, 20004
        // otherwise.
        if (isReadingBonus)
            startActivityForResult(scanIntent, 20007);
        else
            startActivityForResult(scanIntent, 20004);
    }

    @Override
    public void onCardInputCanceled() {
        if (controller.getVoucherManager().isReadingVoucher) {
            // The voucher-reading flag is cleared so the next manual input opens the loyalty card
            // keyboard.
            controller.getVoucherManager().isReadingVoucher = false;
        }
        controller.setCurrentPaymentMeanToDefault();
    }

    @Override
    public void onAutogenerateCardInputPressed() {
        // The expected serie number is used as the voucher code, as if it had been read.
        onVoucherReaded(controller.getExpectedSerieNumber());
    }

    private void printVoucher(String code, String name) {
        // Printing runs off the UI thread. A missing or uninitialized printer is skipped without
        // any message; a failed job goes to onException from this background thread.
        new Thread(() -> {
            PrinterManager printerManager = DevicesProvider.getPrinter(TotalizationActivity.this);
            if (printerManager != null && printerManager.isInitialized) {
                Customer customer = controller.getDocument().getHeader().getCustomer();
                // A document without a customer prints an empty customer name.
                String customerName = customer != null ? customer.getName() : "";
                int lines = configuration.getShopReceiptDesign().getShopVisibleHeaderLines();
                PrintResult result = PrintManagement.printUsedVoucher(TotalizationActivity.this,
                        code, name, customerName, lines, configuration);
                if (!result.isPrintJobOK()) {
                    onException(new Exception(result.getErrorMessage()));
                }
            }
        }).start();
    }

    public int getPaymentMeanRecordCount() {
        return controller.getDocument().getPaymentMeans().getCount();
    }

    @Override
    public void onCateringAcceptButton(String name, String phone, String pin) {
        controller.registerCateringCustomerFields(name, phone, pin);
        // Both catering flags are set before the delayed totalization so that it prints the
        // catering ticket and does not ask for the customer again.
        cateringCustomerHasSelected = true;
        printCateringTicket = true;
        showProgressDialog(MsgCloud.getMessage("WaitPlease") + "...");
        runPostDelayedTask(() -> totalizePrinting(controller.getCurrentPaymentMean()));
    }

    @Override
    public void onCateringCustomerSelectionPressed() {
        cateringCustomerHasSelected = true;
        showCustomerSelectionActivity();
    }

    /**
     * A Handler built without a Looper binds to the calling thread's Looper, so this must be
     * called on a thread that has one, normally the UI thread. The task runs about 50 ms later,
     * after the current event has finished.
     */
    private void runPostDelayedTask(Runnable runnable) {
        new Handler().postDelayed(runnable, 50L);
    }

    @Override
    public void onFiscalPrinterTotalizationStarted(Document document, String controlCode) {
        // When tax-free must run before totalization and the document needs it, only the tax-free
        // sale starts here and the fiscal printer is not called on this pass.
        if (taxFree != null && mustCallTaxFreeBeforeTotalization && document.mustLaunchTaxFree()) {
            taxFree.saleTaxFree(this, this, document);
        }
        else {
            if (fiscalPrinter != null) {
                this.documentToFiscalize = document;
                // The previous control code goes into the audit text only when it is non-null and
                // non-empty. With "ABC" and serie-number "A-12" the text is "Previous control
                // code: ABC Serie-Number: A-12"; with no code it is "Serie-Number: A-12".
                String controlCodeToAudit = controlCode != null && !controlCode.isEmpty()
                        ? "Previous control code: " + controlCode + " "
                        : "";
                controlCodeToAudit += "Serie-Number: " + document.getHeader().getSerieAndNumber();
                globalAuditManager.audit("TOTAL - FISCAL MODULE > SALE", controlCodeToAudit, document);

                // Shop info is loaded into the document before it goes to the fiscal printer.
                controller.loadShopInfo(documentToFiscalize);
                fiscalPrinter.sale(this, this, document, controlCode);
            }
        }
    }

    @Override
    public void onTotalizeMustSendToLoyaltyModule(Document document) {
        globalAuditManager.audit("LOYALTY - AFTER TOTAL", "Serie-Number: " + document.getHeader().getSerieAndNumber(), document);
        // The listener clears itself on its first call, so a later processAfterTotalize never
        // reaches this document's callback. Totalization is finalized with newControlCode whether
        // the loyalty module succeeded or failed; only the audit entry differs.
        loyaltyModuleController.setListener((result, controlNumber, newControlCode, errorMessage) -> {
            loyaltyModuleController.setListener(null);
            if (!result) {
                globalAuditManager.audit("LOYALTY - ERROR", errorMessage);
            } else {
                globalAuditManager.audit("LOYALTY - OK", "", document);
            }
            controller.finalizeTotalizationAfterLoyaltyModule(newControlCode);
        });
        loyaltyModuleController.processAfterTotalize(this, document);
    }

}
