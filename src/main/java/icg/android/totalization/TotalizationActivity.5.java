package icg.android.totalization;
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
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentType;
import java.math.BigDecimal;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Totalization screen. It receives callbacks from every interface listed, so its state fields are
 * shared across those callbacks.
 */
public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener,
        OnMessageBoxEventListener, OnCurrencySelectorListener,
        OnTotalControllerListener, OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener, OnExceptionListener, 
        OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener, OnEMailServiceListener, OnDisplayManagerListener,
        OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener, View.OnClickListener, OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener,
        OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, 
        OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener,
        OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener,HIDReaderListener, ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

    public TotalizationFrame frame;

    private MainMenuTotalization mainMenu;
    private TotalOptionsPopup totalOptionsPopup;
    private PaymentMeanPopup paymentMeanPopup;
    private CateringCustomerFieldsDialog cateringCustomerFieldsDialog;
    private LanguageSelectionPopup languageSelectionPopup;
    private FiscalPrinter fiscalPrinter;
    private TaxFree taxFree;

    //data
    private FromFunction fromFunction;
    /**
     * Records which flow started an asynchronous payment step, so the step's reply can resume that
     * flow.
     */
    public enum FromFunction {
        NONE, TOTALIZE_PRINTING, TOTALIZE_WITHOUT_PRINTING, ON_PAYMENT_MEAN_SELECTED
    }

    private boolean canCancel;
    private boolean isBrokenSale;
    private boolean forzeTicket;
    private boolean forzeInvoice;
    private boolean forzeDeliveryNote;
    private boolean forzeSaleOrder;
    private boolean forzeElectronicInvoice;
    private boolean forzeContingencyInvoice;
    private boolean forzeServicesAndGoodsTicket;
    private boolean forzeSelfDeliveryTicket;
    private boolean isFastTotal;
    private int fastTotalPaymentMeanId;

    //Controllers
    @Inject TotalController controller;
    @Inject DaoDiscountReasons daoDiscountReasons;
    @Inject public DocumentApiController documentApiController;
    public MessageBox messageBox;
    @Inject MixAndMatch mixAndMatch;
    @Inject MixAndMatchERP mixAndMatchERP;

    private boolean mustPrintDocument;
    public boolean isMixAndMatchApplied;
    public boolean isPayingWithGateway;
    boolean printCateringTicket;
    boolean cateringCustomerHasSelected;
    private boolean collectCashdroInBackground;

    /**
     * Checks that run before totalizing, then picks the payment path. Every path that stops here
     * without totalizing resets Configuration.printLanguageId to 0. A successful path does not
     * reset it.
     */
    private void totalizePrinting(DocumentPaymentMean mean) {
        //If the amount is not zero and no payment mean is selected, warn that a payment mean must be selected.
        if (!controller.getDocument().isZeroAmount() && controller.getDocument().getDocumentKind() != 17
                && controller.getDocument().getDocumentKind() != 10 && (mean == null || mean.paymentMeanId == 0) && !controller.getDocument().getHeader().isRoomCharge) {

            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectPaymentMean"));
            paymentMeanPopup.show();
            Configuration.printLanguageId = 0;
            return;
        }

        // This branch is taken only when a catering ticket is printed, no customer was chosen in
        // the dialog, and the net amount is strictly over 250 (exactly 250 does not count). When
        // it is taken, the bonus-line, money-laundering and zero-unit checks in the else branch
        // are all skipped.
        if (printCateringTicket && !cateringCustomerHasSelected && controller.getDocument().getHeader().getNetAmount().compareTo(new BigDecimal(250)) > 0) {//Check required customer data when the net amount is over 250
            Customer customer = controller.getCustomer();

            if (customer == null) {
                hideProgressDialog();
                cateringCustomerFieldsDialog.show();
                Configuration.printLanguageId = 0;
                return;
            } else if (customer.getName().isEmpty() || customer.getAddress().isEmpty() || customer.getCity().isEmpty()) {
                hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerFieldsNameAddressCityAreRequired"));
                Configuration.printLanguageId = 0;
                return;
            }
        } else {
            //If the document contains bonus lines, must check the assigned customer
            if (controller.getDocument().hasBonusLines() && !controller.getDocument().getHeader().hasCustomer()) {
                hideProgressDialog();
                messageBox.show(100, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IsMandatoryToAssignCustomer"));
                Configuration.printLanguageId = 0;
                initializeMainMenuIfNeeded();
                return;
            }

            if (!checkMoneyLaunderingPrevention()) {
                Configuration.printLanguageId = 0;
                initializeMainMenuIfNeeded();
                return;
            }

            if (controller.getDocument().existsLinesWithZeroUnits()) {
                Configuration.printLanguageId = 0;
                initializeMainMenuIfNeeded();
                hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineUnitsToZero"));
                return;
            }
        }

        // While a gateway payment is running, the checks above still run but totalizing stops
        // here. The menu is not locked and mustPrintDocument is left unchanged.
        if (isPayingWithGateway){
            Configuration.printLanguageId = 0;
            return;
        }

        lockMenuItemsForTotalization(true);

        mustPrintDocument = true;

        if (checkResolutionNumberBeforeTotalize(true) && checkDateBeforeTotalize()) {
            if (mean != null) {
                if (mean.paymentMeanId == 1000000) {
                    // Background collection applies only to a positive net amount. The Cashdro
                    // transaction is started, and the document is then totalized without printing
                    // and without waiting. A zero or negative amount goes through the interactive
                    // Cashdro payment.
                    if (collectCashdroInBackground && mean.getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
                        startCashdroTransaction(mean, true);
                        mustPrintDocument = false;
                        totalize(); //we don't wait for cashdro response
                    } else {
                        startCashDroPayment();
                    }
                } else if (configuration.getPos().isModuleActive(16) && !mean.isLocked && mean.paymentMeanId == 1000001) {
                    doLoyaltyCardPayment(mean, FromFunction.TOTALIZE_PRINTING);
                } else if (!mean.isLocked && mean.paymentMeanId == 1000003 && !controller.isPaymentLocked()) {
                    controller.setPaymentLocked(true);
                    fromFunction = FromFunction.TOTALIZE_PRINTING;
                    controller.doVoucherCardSpend(controller.getLoyaltyCard().getAlias());
                } else if (controller.getPaymentMeans().existsChange() && controller.getPaymentMeans().mustGiveChangeWithCashdro()) {
                    startChangeDeliveryWithCashdro();
                } else {
                    totalize();
                }
            } else {
                totalize();
            }
        } else {
            Configuration.printLanguageId = 0;
        }
    }

    /**
     * Totalization resumes only when the configuration asks for it and the current mean is already
     * locked.
     */
    private void totalizePrintingIfNecessary() {
        //If the electronic transaction has been processed (finalizeSaleAfterElectronicTransaction = 1),
        //we must continue with totalizePrinting()
        if (configuration.getPosTypeConfiguration().finalizeSaleAfterElectronicTransaction && controller.getCurrentPaymentMean().isLocked)
        {
            totalizePrinting(controller.getCurrentPaymentMean());
        }
    }

    /**
     * Returns false after showing a warning and hiding the progress dialog. The caller then resets
     * the print language and the main menu.
     */
    private boolean checkMoneyLaunderingPrevention() {
        BigDecimal totalAmount = controller.getDocument().getHeader().getNetAmount();
        BigDecimal cashAmount = controller.getDocument().getPaymentMeans().getCashAndCashDroAmount();
        // The stored value is added only when some cash is paid. A missing or non-numeric value
        // leaves the cash amount unchanged, because the exception is ignored. Example: cash 800
        // plus a stored 300 is checked as 1100.
        try {
            DocumentData documentData = controller.getDocument().getDocumentData(5000077);
            if (documentData != null && cashAmount.compareTo(BigDecimal.ZERO) > 0) {
                cashAmount = cashAmount.add(new BigDecimal(documentData.value));
            }
        } catch (Exception ignore) {

        }
        boolean exceedMaxAmountToGenerateTicket;
        boolean exceedMaxCashAmountResidents;
        boolean exceedMaxCashAmountNonResidents;
        boolean exceedMaxCashAmountForJuridicPersons;

        if (configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(controller.getDocument().getAmountToGenerateTicket(configuration.isColombia()))){
            exceedMaxAmountToGenerateTicket = true;
        }else{
            exceedMaxAmountToGenerateTicket = false;
        }

        // Without partial cash, the total checked is the larger of the positive lines amount and
        // the source document net amount. Example: 900 and 1200 give 1200.
        if (!configuration.getShopConfiguration().partialCashIfTotalOverMax) {
            totalAmount = controller.getDocument().getPositiveLinesAmount().max(controller.getSourceDocumentNetAmount());
        }

        if (configuration.getShopConfiguration().partialCashIfTotalOverMax) {
            //Only the cash amount is checked against the limits
            exceedMaxCashAmountResidents = configuration.getShopConfiguration().exceedMaxCashAmountResidents(cashAmount);
            exceedMaxCashAmountNonResidents = configuration.getShopConfiguration().exceedMaxCashAmountNonResidents(cashAmount);
            exceedMaxCashAmountForJuridicPersons = configuration.getShopConfiguration().exceedMaxCashAmountForJuridicPersons(cashAmount);
        } else {
            // The limit is tested on max(total, cash), but it is flagged only if some cash is
            // paid. Example: a total of 1500 with 10 in cash tests 1500, while a card-only payment
            // is never flagged.
            if (configuration.getShopConfiguration().exceedMaxCashAmountResidents(totalAmount.max(cashAmount))
                    && cashAmount.compareTo(BigDecimal.ZERO) > 0){
                exceedMaxCashAmountResidents = true;
            }else{
                exceedMaxCashAmountResidents = false;
            }

            if (configuration.getShopConfiguration().exceedMaxCashAmountNonResidents(totalAmount.max(cashAmount))
                    && cashAmount.compareTo(BigDecimal.ZERO) > 0){
                exceedMaxCashAmountNonResidents = true;
            }else{
                exceedMaxCashAmountNonResidents = false;
            }

            if (configuration.getShopConfiguration().exceedMaxCashAmountForJuridicPersons(totalAmount.max(cashAmount))
                    && cashAmount.compareTo(BigDecimal.ZERO) > 0){
                exceedMaxCashAmountForJuridicPersons = true;
            }else{
                exceedMaxCashAmountForJuridicPersons = false;
            }
        }

        if (exceedMaxAmountToGenerateTicket || exceedMaxCashAmountResidents || exceedMaxCashAmountNonResidents || exceedMaxCashAmountForJuridicPersons){
            Customer customer = controller.getDocument().getHeader().getCustomer();

            // With the document API module active, a plain message is shown. Otherwise a query box
            // with answer ids 10029 and 10030 is shown.
            if (!controller.getDocument().getHeader().hasCustomer() && exceedMaxAmountToGenerateTicket){//A customer is required when the amount exceeds the maximum to generate a ticket
                if (documentApiController != null && documentApiController.isModuleActive()){
                    showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectACustomer"));
                }else{
                    messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaxAmountToGenerateTicketExceed"), 10029, MsgCloud.getMessage("Accept"), 1, 10030, MsgCloud.getMessage("Cancel"), 2);
                }
                hideProgressDialog();
                return false;
            }else if(customer != null && customer.getFiscalId().isEmpty() && DocumentType.isInvoiceType(controller.getDocument().getHeader().documentTypeId)
                    && (!configuration.isSwitzerland()  || customer.countryCode != Country.Switzerland.getCountryId())){ // Switzerland does not require the fiscalId
                showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerWithoutFiscalId"));
                hideProgressDialog();
                return false;
            }

            if (exceedMaxCashAmountResidents || exceedMaxCashAmountNonResidents){
                boolean isResident;
                // A sale without a customer is checked against the resident limit.
                if (customer == null || customer.isResident(configuration.getShop().getCountryIsoCode())){
                    isResident = true;
                }else{
                    isResident = false;
                }

                if ( (isResident && exceedMaxCashAmountResidents) || (!isResident && exceedMaxCashAmountNonResidents) ) {
                    showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaxCashAmountExceed"));
                    hideProgressDialog();
                    return false;
                }
            }

            // The legal-person limit applies only when a customer is assigned.
            if (customer != null && exceedMaxCashAmountForJuridicPersons){
                if (customer.isJuridicPerson()){
                    showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaxCashAmountExceed"));
                    hideProgressDialog();
                    return false;
                }
            }
        }

        return true;
    }

    private void showLanguageSelection() {
        languageSelectionPopup.show();
    }

    @Override
    public void onDocumentLoaded(boolean wasLoaded, Document document, String errorMessage) {
        if (document != null) {
            globalAuditManager.audit("TOTAL - DOCUMENT LOADED", "Lines: " + document.getLines().size() + ", Units: " + document.getLines().getTotalUnits(), document);
            // Returns before the UI block below, so the main menu is not initialized for this
            // document.
            if (configuration.getPosTypeConfiguration().lockSubtotalizedSales && document.getHeader().isSubTotalized && !user.hasPermission(35)) {
                messageBox.show(350001, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("UserNotHavePermissions"), false);
                return;
            }

            if(fiscalPrinter != null && fiscalPrinter.behavior.subtotalSetsSerieNumber && !document.getHeader().getSerie().isEmpty() && document.getHeader().isSubTotalized){
                document.getHeader().subtotalSetsSerieNumber = true;
            }

            // Derives the force flag from the stored type, so the block below reassigns a type of
            // the same family. Types 10 and 57 both map to a delivery note.
            if (isBrokenSale) {
                if (document.getHeader().documentTypeId == 10 || document.getHeader().documentTypeId == 57) {
                    forzeDeliveryNote = true;
                    controller.forzeDeliveryNote();
                } else if (document.getHeader().documentTypeId == 26){
                    forzeElectronicInvoice = true;
                    controller.forzeElectronicInvoice();
                }else if (document.getHeader().documentTypeId == 27){
                    forzeContingencyInvoice = true;
                    controller.forzeContingencyInvoice();
                }else if (document.getHeader().documentTypeId == 49){
                    forzeServicesAndGoodsTicket = true;
                    controller.forzeServicesAndGoodsTicket();
                }else if (document.getHeader().documentTypeId == 50){
                    forzeSelfDeliveryTicket = true;
                    controller.forzeSelfDeliveryTicket();
                }
            }

            // Only the first set flag applies, checked in this order, with forzeTicket last. A
            // negative amount selects the first id, e.g. an invoice becomes 4 instead of 2. A sale
            // order is always 11.
            if (forzeInvoice) {
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 4 : 2;
                document.setDocumentKind(9);
            } else if (forzeDeliveryNote) {
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 57 : 10;
                document.setDocumentKind(10);
                runOnUiThread(() -> frame.setForceCustomerOptionsDisabled(true));
            } else if (forzeSaleOrder) {
                document.getHeader().documentTypeId = 11;
                document.setDocumentKind(17);
                runOnUiThread(() -> frame.setForceCustomerOptionsDisabled(true));
            } else if (forzeElectronicInvoice) {
                //FACTURA ELECTRÓNICA
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 28 : 26;
                document.setDocumentKind(9);
            } else if (forzeContingencyInvoice) {
                //FACTURA DE CONTINGENCIA
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 28 : 27;
                document.setDocumentKind(9);
            } else if (forzeServicesAndGoodsTicket) {
                //FACTURA DE SERVICIOS Y BIENES
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 51 : 49;
                document.setDocumentKind(1);
            } else if (forzeSelfDeliveryTicket) {
                //FACTURA DE AUTOABASTECIMIENTO
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 52 : 50;
                document.setDocumentKind(9);
            }else if (forzeTicket) {
                document.getHeader().documentTypeId = document.isNegativeAmount() ? 3 : 1;
                document.setDocumentKind(1);
            }

            if (!document.getLines().isEmpty())
                setDiscountReasonNamesAfterLoading(document.getLines());

        } else {
            globalAuditManager.audit("TOTAL - DOCUMENT LOADED", "Null document");
        }

        runOnUiThread(() -> {
            if (!canCancel) frame.setForceCustomerOptionsDisabled(true);

            // For a fast total with mean 1000000, the same id that routes to Cashdro in
            // totalizePrinting, the main menu is not initialized.
            if (!isFastTotal || fastTotalPaymentMeanId != 1000000)
                mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());

            if (document != null) {
                int documentType;

                // This is the type shown in the toolbar only; the header is not changed. A zero
                // amount shows type 7, and a negative amount with type 1 or lower shows type 3.
                if (document.isZeroAmount())
                    documentType = 7;
                else
                    documentType = document.getHeader().documentTypeId;


                if (documentType <= 1 && document.isNegativeAmount())
                    documentType = 3;

                frame.showDocumentTypeInToolbar(DocumentType.getDocumentTypeName(documentType, configuration.getCountryIsoCode()));

                if(isBrokenSale) {
                    // On a broken sale, promotions already stored in the document are cleared so
                    // that applyOffersAndPromotions below applies them again. The flag ends as
                    // false.
                    if (!isMixAndMatchApplied && (isMixAndMatchApplied = document.hasMixAndMatchPromotions())) {
                        controller.getSaleEditor().cleanDocumentPromotions();
                        isMixAndMatchApplied = false;
                    }
                }

                if (document.hasMixAndMatchPromotions()) {
                    totalOptionsPopup.enableSplitButton(false);
                }

                if (!isMixAndMatchApplied) {
                    applyOffersAndPromotions(document);
                } else {
                    controller.copyDocument(); //We keep the document without grouping to restore it if the user cancels

                    // Lines are grouped only when grouping is configured and the net amount is not
                    // zero.
                    if(configuration.isGroupSaleLines() && document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) != 0){
                        controller.groupLinesBeforeTotalize(document);
                        globalAuditManager.audit("TOTAL - DOCUMENT GROUPED", "Lines: " + document.getLines().size() + ", Units: " + document.getLines().getTotalUnits(), document);
                    }

                    continueDocumentLoadedAfterPromotions(document);

                    controller.updateCurrentPaymentMeanPromotionsRecalculated();
                    // Promotions are recalculated again only for a non-default current mean that
                    // requires it.
                    if (!controller.isDefaultCurrentPaymentMean() && controller.getCurrentPaymentMean() != null && controller.getCurrentPaymentMean().arePromotionsRecalculated) {
                        recalculatePromotions();
                    }
                }
            }
        });
    }

    /**
     * Fills discountReasonName only on lines with discounts. Each reason id is looked up once per
     * call. A null name is cached as well, because containsKey reports null values.
     */
    public void setDiscountReasonNamesAfterLoading(DocumentLines documentLines) {
        HashMap<Integer, String> cachedDiscountReasonNames = new HashMap<>();

        for (DocumentLine documentLine : documentLines) {
            if (documentLine.lineHasDiscounts()) {
                String reasonName;

                if (cachedDiscountReasonNames.containsKey(documentLine.discountReasonId)) {
                    reasonName = cachedDiscountReasonNames.get(documentLine.discountReasonId);
                    documentLine.discountReasonName = reasonName;
                } else {
                    reasonName = daoDiscountReasons.getDiscountReasonName(documentLine.discountReasonId, true);
                    cachedDiscountReasonNames.put(documentLine.discountReasonId, reasonName);
                    documentLine.discountReasonName = reasonName;
                }
            }
        }
    }

    /**
     * When mix-and-match is applied, it is cancelled and the document restored, and the method
     * returns here. Otherwise the document is restored only when grouping is configured.
     */
    public void cancelOffersAndPromotions() {
        if (isMixAndMatchApplied) {
            mixAndMatchERP.cancelApplication(controller.getDocument());
            controller.restoreDocument();
            isMixAndMatchApplied = false;
            return;
        }

        if (configuration.isGroupSaleLines())
            controller.restoreDocument();
    }

    /**
     * Changes are saved and audited only when confirmOffers reports true.
     */
    private void confirmOffers() {
        if (mixAndMatch.confirmOffers(controller.getDocument())) {
            controller.saveChanges();
            globalAuditManager.audit("TOTAL - APPLY OFFERS", "Offers found and applied", controller.getDocument());
        }
    }
}
