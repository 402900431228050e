package icg.android.totalization;
import android.content.Intent;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.ColombiaCustomerValidator;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.cashCount.DaoCashType;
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
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInputDialogPopup;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.documentTypePopup.DocumentTypePopup;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.riskInfoPopup.RiskInfoPopup;
import icg.android.totalization.riskModel.RiskModel;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.gateway.entities.TenderType;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Totalization screen. It receives the callbacks of the controls, devices and external modules it
 * starts.
 */
public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener, OnCurrencySelectorListener,
        OnTotalControllerListener, OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener, OnExceptionListener, OnDisplayListener,
        OnCashDrawerListener, OnKitchenSituationErrorPopupListener, OnEMailServiceListener, OnDisplayManagerListener, OnCashdroPopupListener,
        ExternalModuleCallback, OnSelectorListener, View.OnClickListener, OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener,
        OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, OnCustomImageFrameEventListener,
        OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener,
        CashdroDisplayListener {
    @Inject
    TotalController controller;

    @Inject
    PaymentGatewayUtils paymentGatewayUtils;
    @Inject
    public DocumentApiController documentApiController;
    @Inject
    public LoyaltyModuleController loyaltyModuleController;

    @Inject
    DaoCashType daoCashType;

    public MessageBox messageBox;

    private DocumentViewer documentViewer;
    public TotalizationFrame frame;
    private boolean isPayingWithCashdro;
    public boolean isPayingWithGateway;
    private boolean isReadingLoyaltyCard;
    private boolean isShowingTips;

    private CardInputWaitDialog waitForLoyaltyCardDialog;
    private LoyaltyCardInputDialogPopup loyaltyCardInputDialog;
    /**
     * When set, a successful customer selection (request 142) goes straight on to fast
     * totalization.
     */
    private boolean mustTotalizeAfterCustomerSelection;
    /**
     * When set, the email input result (request 20002) stores the email and totalizes instead of
     * sending.
     */
    private boolean mustTotalizeAfterEmailInput;
    private boolean mustCheckEmail;
    /**
     * Payment mean chosen before customer selection. It is reapplied after request 142 and then
     * cleared.
     */
    private PaymentMean paymentMeanSelected;
    private Document documentToPrint;
    private UUID cashTransactionUUID;
    private int paymentMeanId;
    private BigDecimal balanceAmountToAdd;
    private String cashTransactionSerie;
    private DocumentTypePopup documentTypePopup;
    private DiscountReason discountReason;
    /**
     * Lets a cancelled tip popup (request 20008) continue with fast totalization.
     */
    private boolean isFastTotalizing;
    private HubServiceWeb hubService;
    private LoyaltyCard totalizationLoyaltyCard;
    boolean cateringCustomerHasSelected;
    private boolean reloadingLoyaltyCardForUpdateBalance;

    @Inject
    HotelApiController hotelApiController;
    @Inject
    RiskModel riskModel;

    private RiskInfoPopup riskInfoPopup;

    private FiscalPrinter fiscalPrinter;
    private TaxFree taxFree;
    /**
     * Set when tax free must run before totalization. The tax free result clears it and starts
     * totalization.
     */
    private boolean mustCallTaxFreeBeforeTotalization;
    public LoyaltyModule loyaltyModule;

    /**
     * Dispatches results from launched activities: first to the active external modules, then by
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean resultIsOK = false;

        // Loyalty module results come first. Requests 3011, 3012 and 3013 are checked with the
        // loyalty module controller, all others with this activity.
        if (configuration.getPos().isModuleActive(16)) {
            if (requestCode == 3011 || requestCode == 3013 || requestCode == 3012)
                resultIsOK = loyaltyModule.checkResult(loyaltyModuleController, requestCode, resultCode, data, this);
            else
                resultIsOK = loyaltyModule.checkResult(this, requestCode, resultCode, data, this);
        }

        // The handlers form a chain: each runs only if no earlier one claimed the result, so the
        // order decides which module sees a request code first.
        if (!resultIsOK && configuration.getPos().isModuleActive(7))
            resultIsOK = paymentGatewayUtils.checkResult(this, requestCode, resultCode, data, this);

        if (!resultIsOK && configuration.getPos().isModuleActive(24)) {
            resultIsOK = taxFree.checkResult(this, requestCode, resultCode, data, this);
            // The flag is cleared before totalize(), so a second tax free result cannot start a
            // second totalization.
            if (resultIsOK && mustCallTaxFreeBeforeTotalization){
                mustCallTaxFreeBeforeTotalization = false;
                // Records whether a fiscal printer is present before the deferred totalization
                // starts.
                controller.isUsingFiscalPrinterOrTaxFreeBefore = (fiscalPrinter != null);
                controller.totalize();
            }
        }

        if (!resultIsOK && configuration.getPos().isModuleActive(20) && documentApiController != null) {
            resultIsOK = documentApiController.checkResult(requestCode, resultCode, data, this);

            // Runs only when tax free exists, the document needs it, the document API claimed the
            // result, and its last behavior was BeforePrint.
            if (taxFree != null &&
                    controller.getDocument().mustLaunchTaxFree() &&
                    resultIsOK &&
                    documentApiController.getLastBehaviorToProcess() ==  DocumentAPI.BehaviorType.BeforePrint){
                    //el modulo se ejecutó con éxito. Si el tax free cra antes de totalizar, imprime.

                if (taxFree.behavior.callBeforeTotalizeSale){
                    // When tax free is called before totalizing, the sale has already been through
                    // it, so only email, print and close remain. Otherwise tax free is launched
                    // now.
                    sendEmail_Print_Close(documentToPrint);
                }
                else {
                    taxFree.saleTaxFree(this, this, controller.getDocument());
                }
            }
        }

        if (!resultIsOK && hotelApiController != null)
            resultIsOK = hotelApiController.checkResult(requestCode, resultCode, data, this);

        // Any module handler above that claimed the result ends processing here, so the
        // request-code switch and the final frame.refreshDocument are both skipped for module
        // results.
        if (resultIsOK)
            return;

        switch (requestCode) {
            case 142:
                if (resultCode == RESULT_OK) {

                    Customer customer = new Customer();

                    customer.customerId = data.getIntExtra("customerId", 0);
                    customer.setName(data.getStringExtra("customerName"));
                    customer.contactTypeId = data.getIntExtra("contactTypeId", 0);
                    customer.gender = data.getIntExtra("gender", 0);
                    customer.setFiscalIdDocumentType(data.getIntExtra("fiscalDocumentType", 0));
                    customer.setFiscalId(data.getStringExtra("fiscalId"));
                    customer.setEmail(data.getStringExtra("email"));
                    customer.sendDocumentsByEmail = data.getBooleanExtra("sendDocumentByEmail", false);
                    customer.sendServiceConfirmation = data.getBooleanExtra("sendServiceConfirmation", false);
                    customer.setAddress(data.getStringExtra("address"));
                    customer.setRoadNumber(data.getStringExtra("roadNumber"));
                    customer.setBlock(data.getStringExtra("block"));
                    customer.setStairCase(data.getStringExtra("stairCase"));
                    customer.setFloor(data.getStringExtra("floor"));
                    customer.setDoor(data.getStringExtra("door"));
                    customer.setCity(data.getStringExtra("city"));
                    customer.setState(data.getStringExtra("state"));
                    customer.setPostalCode(data.getStringExtra("postalCode"));
                    customer.setPhone(data.getStringExtra("phone"));
                    customer.invoice = data.getBooleanExtra("isInvoice", false);
                    customer.electronicInvoice = data.getBooleanExtra("electronicInvoice", false);
                    customer.setObservations(data.getStringExtra("observations"));
                    customer.billWithoutTaxes = data.getBooleanExtra("billWithoutTaxes", false);
                    customer.discountReasonId = data.getIntExtra("discountReasonId", 0);

                    String taxExemption = data.getStringExtra("taxExemption");
                    // A missing or empty extra gives null rather than zero. A non-numeric string
                    // makes the BigDecimal constructor throw NumberFormatException.
                    customer.taxExemption = taxExemption == null || taxExemption.isEmpty() ? null : new BigDecimal(taxExemption);

                    customer.setNumeroOrdenCompraExenta(data.getStringExtra("hndNumOCExenta"));
                    customer.setNumeroConstanciaRegistroExonerado(data.getStringExtra("hndNumRegExonerado"));
                    customer.setNumeroRegistroSAG(data.getStringExtra("hndNumRegSAG"));
                    customer.billRegimeId = data.getIntExtra("billRegimeId", 0);
                    customer.exemptTaxId = data.getIntExtra("exemptTaxId", 0);
                    customer.countryId = data.getStringExtra("countryId");
                    customer.setCountryName(data.getStringExtra("countryName"));
                    // Unlike the other int extras, the country code defaults to -1, not 0.
                    customer.countryCode = data.getIntExtra("countryCode", -1);
                    customer.stateId = data.getStringExtra("stateId");
                    customer.cityId = data.getStringExtra("cityId");
                    customer.responsabilitiesId = data.getStringExtra("responsabilitiesId");
                    customer.applyLinkedTax = data.getBooleanExtra("applyLinkedTax", false);
                    customer.defaultPaymentMeanId = data.getIntExtra("paymentMeanId", 0);
                    customer.setNafCode(data.getStringExtra("NAFCode"));
                    customer.setTVA(data.getStringExtra("TVA"));
                    customer.setTaxes((List) data.getSerializableExtra("taxes"));

                    // -1 means no price list was sent. Only the id is set on a new PriceList.
                    int priceListId = data.getIntExtra("priceListId", -1);
                    if (priceListId != -1) {
                        customer.priceList = new PriceList();
                        customer.priceList.priceListId = priceListId;
                    }

                    // The change is refused when payment lines are locked and this customer can
                    // alter the amount. The early return leaves paymentMeanSelected set and skips
                    // the final refresh.
                    if (controller.getDocument().getPaymentMeans().hasLockedLines()
                            && customer.canChangeDocumentAmount()) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantChangeCustomerWithLockedPaymentMeans"));
                        return;
                    }

                    // A non-invoice customer paying with a credit payment mean, in a shop whose
                    // tickets do not allow pending payments, forces documentTypeId to 2.
                    if (!customer.invoice && paymentMeanSelected != null && !configuration.getShopConfiguration().ticketAllowsPendingPayments && paymentMeanSelected.isCredit)
                        controller.getDocument().getHeader().documentTypeId = 2;

                    // A document type picked in the popup while waiting for the customer is
                    // applied and saved now. Setting the id back to -1 marks it as used.
                    if (documentTypePopup.pendingDocumentIdToAssign > 0) {
                        controller.setDocumentType(documentTypePopup.pendingDocumentIdToAssign);

                        controller.saveChanges();

                        documentTypePopup.pendingDocumentIdToAssign = -1;
                        frame.refreshDocument();
                        documentViewer.refresh();
                    }

                    if (documentTypePopup.pendingCaptionToAssign != null && !documentTypePopup.pendingCaptionToAssign.isEmpty()) {
                        frame.showDocumentTypeInToolbar(documentTypePopup.pendingCaptionToAssign);
                        // The empty caption marks the pending caption as used.
                        documentTypePopup.pendingCaptionToAssign = "";
                    }

                    if (controller.isLoyaltyCardAssociated()) //if we had a loyalty card associated, we have to unassigned it
                        removeLoyaltyCard();

                    controller.loadCustomerLoyaltyCards(customer.customerId);

                    if (configuration.isColombia())
                        ColombiaCustomerValidator.formatCustomer(customer);

                    // A catering customer needs a name, address and city. Otherwise the flag is
                    // cleared and the customer is never assigned.
                    if(cateringCustomerHasSelected){
                        if(customer.getName().isEmpty() || customer.getAddress().isEmpty() || customer.getCity().isEmpty()){
                            cateringCustomerHasSelected = false;
                            messageBox.show(MsgCloud.getMessage("Warning"),MsgCloud.getMessage("CustomerFieldsNameAddressCityAreRequired"));
                            return;
                        }
                    }

                    // The customer is set before the discount reason and payment mean are
                    // reapplied, so both are evaluated against the new customer.
                    setCustomer(customer);

                    // 0 means no discount reason. An id the controller cannot resolve is ignored.
                    if (customer.discountReasonId != 0) {
                        DiscountReason discountReason = controller.getDiscountReason(customer.discountReasonId);
                        if (discountReason != null)
                            onDiscountReasonSelected(discountReason);
                    }

                    // Reapplies the payment mean that was waiting on customer selection. Id
                    // 1000003 also starts the voucher process.
                    if (paymentMeanSelected != null) {
                        setPaymentMean(paymentMeanSelected);

                        if (paymentMeanSelected.paymentMeanId == 1000003)
                            startVoucherPaymentProcess();
                    }

                    // Fast totalization takes priority. Otherwise a catering customer totalizes
                    // with the current payment mean.
                    if (mustTotalizeAfterCustomerSelection)
                        startFastTotal();
                    else {
                        if (cateringCustomerHasSelected) {
                            totalizePrinting( controller.getCurrentPaymentMean());
                        }
                    }
                } else {
                    // On cancel, warn when a customer is still required and none is assigned, then
                    // reload any existing customer and undo a payment mean that needed one.
                    if ((controller.isCustomerMandatory() ||
                            (configuration.isHairDresserOrScheduleLicense() && !controller.isPassingBy())) && !controller.getDocument().getHeader().hasCustomer()) {

                        messageBox.show(100, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IsMandatoryToAssignCustomer"), false);
                    }

                    if (controller.getDocument().getHeader().hasCustomer())
                        controller.loadCustomer(controller.getDocument().getHeader().customerId);

                    if (paymentMeanSelected != null && paymentMeanSelected.isCustomerRequired)
                        controller.restoreOriginalPaymentMean();
                }

                // Cleared on both paths. Only the early returns above leave it set.
                paymentMeanSelected = null;
                break;
            case 159: {
                if (resultCode == RESULT_OK)
                    controller.loadCustomer(controller.getDocument().getHeader().customerId);
                break;
            }
            case 314: {
                onCashDroPaymentResult(resultCode, data);
                // The Cashdro flag is cleared only after the result has been handled, whatever the
                // result code.
                isPayingWithCashdro = false;
                break;
            }
            case 426: {
                onCashdroCashoutResult(resultCode, data);
                break;
            }
            case 417: {
                // The tips flag is cleared even when the popup was cancelled.
                isShowingTips = false;
                if (resultCode == RESULT_OK) {
                    double tipResult = data.getDoubleExtra("tipAmount", 0);
                    // new BigDecimal(double) keeps the full binary expansion, so a tip of 0.1
                    // arrives as 0.1000000000000000055511151231257827… and is not rounded here.
                    setTipAmount(new BigDecimal(tipResult));
                }
                break;
            }

            case 307: {
                onGatewayPaymentResult(resultCode, data);
                // The gateway flag is cleared after the result has been processed.
                isPayingWithGateway = false;
                break;
            }

            case 302: {
                if (resultCode == RESULT_OK)
                    controller.deletePaymentMeanToDelete();
                break;
            }

            case 475: {
                if (resultCode == RESULT_OK) {
                    try {
                        // Only after the interventor passes the risk check is the popup hidden,
                        // offers confirmed and the sale totalized.
                        if (riskModel.checkIfCanTotalizeWithInterventor(user)) {
                            riskInfoPopup.hide();

                            confirmOffers();

                            controller.totalize();
                        }
                    } finally {
                        // The interventor is reset in finally, so it is cleared whether the check
                        // passes, fails or throws.
                        user.initializeInterventor();
                    }
                }
                break;
            }
            case 467: {
                if (resultCode == RESULT_OK) {
                    ResolutionNumber resolutionNumber = new ResolutionNumber();

                    resolutionNumber.setResolutionNumber(data.getStringExtra("ResolutionNumber"));
                    resolutionNumber.minNumber = data.getIntExtra("MinNumber", 0);
                    resolutionNumber.maxNumber = data.getIntExtra("MaxNumber", 0);
                    // A missing date extra gives new Date(0). Both dates have their time part
                    // removed.
                    Date resolutionDate = DateUtils.getDateWithoutTime(new Date(data.getLongExtra("ResolutionDate", 0)));
                    Date expirationDate = DateUtils.getDateWithoutTime(new Date(data.getLongExtra("ExpirationDate", 0)));
                    resolutionNumber.setResolutionDate(resolutionDate);
                    resolutionNumber.setExpirationDate(expirationDate);
                    resolutionNumber.counter = data.getIntExtra("Counter", 0);
                    resolutionNumber.serieResolutionStateId = data.getIntExtra("ResolutionStateId", 0);

                    controller.setResolutionNumber(resolutionNumber);
                }
                break;
            }
            // Fiscal printer results without data are reported as a failed module result instead
            // of being passed to checkResult.
            case 1006:
            case 1011:
            case 1020:
            case 1028: {
                if (fiscalPrinter != null) {
                    if (data != null)
                        fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
                    else
                        onExternalModuleResult(fiscalPrinter, requestCode, resultCode, false, null, null, this);
                }
                break;
            }

            case 20000: {
                if (resultCode == RESULT_OK && data != null)
                    onloyaltyCardReaded(data.getStringExtra("value"));
                break;
            }
            case 20001: {
                if (resultCode == RESULT_OK) {
                    String uuidString = data.getStringExtra("cashTransactionUUID");

                    // The payment mean id defaults to 1 when the extra is absent.
                    paymentMeanId = data.getIntExtra("cashTransactionPaymentMeanId", 1);

                    // A missing UUID is replaced by a random one, so the balance request always
                    // carries a transaction id.
                    cashTransactionUUID = UUID.fromString(uuidString == null ? String.valueOf(UUID.randomUUID()) : uuidString);
                    balanceAmountToAdd = BigDecimal.valueOf(data.getDoubleExtra("cashTransactionAmount", 0));

                    // The values above are stored even when the loyalty module is inactive; only
                    // the balance request is skipped.
                    if (configuration.getPos().isModuleActive(16) && loyaltyModule != null) {
                        cashTransactionSerie = "E" + StringUtils.fillWithZeros(configuration.getShop().shopId, 4) + configuration.getPos().posNumber;

                        showProgressDialog(MsgCloud.getMessage("Loading"));
                        globalAuditManager.audit("LOYALTY - INCREASE BALANCE REQUEST", "paymentmean: " + paymentMeanId + ", amount: " + balanceAmountToAdd.toString());
                        loyaltyModule.increaseCardBalance(this, this,
                                cashTransactionUUID,
                                controller.getLoyaltyCardAlias(),
                                controller.getLoyaltyCard().getCustomerId(),
                                balanceAmountToAdd.doubleValue(),
                                paymentMeanId,
                                null,
                                cashTransactionSerie,
                                CashCountController.getPosCashCountNumber(configuration, globalAuditManager, hubService, daoCashType),
                                null);
                    }
                }
                break;
            }
            case 20002: {
                if (documentToPrint != null && resultCode == RESULT_OK) {
                    String email = data.getStringExtra("value");
                    // In this mode the email is saved on the customer and totalization follows, so
                    // nothing is sent here.
                    if (mustTotalizeAfterEmailInput) {
                        documentToPrint.getHeader().getCustomer().setEmail(email);
                        controller.saveCustomerEmail(documentToPrint.getHeader().customerId, email);
                    } else if (email != null && !email.isEmpty()) {
                        controller.saveCustomerEmail(documentToPrint.getHeader().customerId, email);
                        sendEmail(email, documentToPrint);
                    } else
                        checkIfMustPrint(documentToPrint);
                } else
                    checkIfMustPrint(documentToPrint);

                // Both flags are cleared before totalize() so the email prompt is not asked again,
                // and the return skips the final refresh.
                if (mustTotalizeAfterEmailInput) {
                    mustCheckEmail = false;
                    mustTotalizeAfterEmailInput = false;
                    totalize();
                    return;
                }
                break;
            }
            case 20003: {
                // Voucher reading mode and both dialogs are closed first, whatever the result.
                controller.getVoucherManager().isReadingVoucher = false;
                waitForLoyaltyCardDialog.hide();
                loyaltyCardInputDialog.hide();
                if (resultCode == RESULT_OK) {
                    String voucher = data.getStringExtra("value");
                    // An empty voucher and a cancel both reset the payment mean to the default.
                    // Only a read voucher is processed, and it returns before the refresh.
                    if (voucher.isEmpty()) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustInsertValue"));
                        setPaymentMeanToDefault();
                        return;
                    }
                    onVoucherReaded(voucher);
                    return;
                }
                setPaymentMeanToDefault();
                break;
            }
            case 20004: {
                if (data != null) {
                    String scan = data.getStringExtra("SCAN_DATA_RESULT");
                    // A voucher read takes priority over a loyalty card read. Missing data resets
                    // the payment mean.
                    if (controller.getVoucherManager().isReadingVoucher) {
                        controller.getVoucherManager().isReadingVoucher = false;
                        waitForLoyaltyCardDialog.hide();
                        loyaltyCardInputDialog.hide();
                        if (resultCode == RESULT_OK)
                            onVoucherReaded(scan);
                        else
                            setPaymentMeanToDefault();
                    } else if (isReadingLoyaltyCard)
                        onloyaltyCardReaded(scan);
                } else
                    setPaymentMeanToDefault();
                break;
            }
            case 20005: {
                // Nothing to reload when there is neither a loyalty card alias nor a card taken
                // during totalization.
                if (controller.getLoyaltyCardAlias().isEmpty() && totalizationLoyaltyCard == null)
                    break;

                // Set before the asynchronous load so the load callback can tell it is a balance
                // refresh. The result code is not checked in this case.
                reloadingLoyaltyCardForUpdateBalance = true;

                showProgressDialog(MsgCloud.getMessage("Loading"));
                if (totalizationLoyaltyCard != null) {
                    // A card taken during totalization is reloaded through the voucher spend path,
                    // otherwise by its alias.
                    controller.doVoucherCardSpend(totalizationLoyaltyCard.getAlias());
                } else {
                    controller.loadLoyaltyCard(controller.getLoyaltyCardAlias());
                }

                break;
            }
            // Builds a customer for the loyalty card from a smaller set of extras than request 142
            // reads.
            case 20006: {
                if (resultCode == RESULT_OK) {
                    Customer customer = new Customer();

                    customer.customerId = data.getIntExtra("customerId", 0);
                    customer.setName(data.getStringExtra("customerName"));
                    customer.contactTypeId = data.getIntExtra("contactTypeId", 0);
                    customer.gender = data.getIntExtra("gender", 0);
                    customer.setFiscalIdDocumentType(data.getIntExtra("fiscalDocumentType", 0));
                    customer.setFiscalId(data.getStringExtra("fiscalId"));
                    customer.setEmail(data.getStringExtra("email"));
                    customer.sendDocumentsByEmail = data.getBooleanExtra("sendDocumentByEmail", false);
                    customer.sendServiceConfirmation = data.getBooleanExtra("sendServiceConfirmation", false);
                    customer.setAddress(data.getStringExtra("address"));
                    customer.setCity(data.getStringExtra("city"));
                    customer.setState(data.getStringExtra("state"));
                    customer.setPostalCode(data.getStringExtra("postalCode"));
                    customer.setPhone(data.getStringExtra("phone"));
                    customer.invoice = data.getBooleanExtra("isInvoice", false);
                    customer.setObservations(data.getStringExtra("observations"));
                    customer.billWithoutTaxes = data.getBooleanExtra("billWithoutTaxes", false);
                    customer.discountReasonId = data.getIntExtra("discountReasonId", 0);

                    String taxExemption = data.getStringExtra("taxExemption");
                    customer.taxExemption = taxExemption == null || taxExemption.isEmpty() ? null : new BigDecimal(taxExemption);

                    customer.setNumeroOrdenCompraExenta(data.getStringExtra("hndNumOCExenta"));
                    customer.setNumeroConstanciaRegistroExonerado(data.getStringExtra("hndNumRegExonerado"));
                    customer.setNumeroRegistroSAG(data.getStringExtra("hndNumRegSAG"));
                    customer.billRegimeId = data.getIntExtra("billRegimeId", 0);
                    customer.exemptTaxId = data.getIntExtra("exemptTaxId", 0);
                    customer.countryId = data.getStringExtra("countryId");
                    customer.setCountryName(data.getStringExtra("countryName"));
                    customer.countryCode = data.getIntExtra("countryCode", -1);
                    customer.stateId = data.getStringExtra("stateId");
                    customer.cityId = data.getStringExtra("cityId");
                    customer.responsabilitiesId = data.getStringExtra("responsabilitiesId");
                    customer.setTaxes((List) data.getSerializableExtra("taxes"));

                    int priceListId = data.getIntExtra("priceListId", -1);
                    if (priceListId != -1) {
                        customer.priceList = new PriceList();
                        customer.priceList.priceListId = priceListId;
                    }

                    controller.getLoyaltyCard().setCustomer(customer);

                    controller.getLoyaltyCard().setCustomerId(customer.customerId);
                    controller.getLoyaltyCard().setCustomerName(customer.getName());
                    controller.updateLoyaltyCardCustomer();

                }
                break;
            }
            case 20007: {
                if (resultCode == RESULT_OK && data != null) {
                    String scan = data.getStringExtra("SCAN_DATA_RESULT");
                    // Card read mode is left before the bonus is applied.
                    cancelReadLoyaltyCardMode();

                    showProgressDialog(MsgCloud.getMessage("Loading") + "...");
                    controller.applyBonus(scan);
                }

                break;
            }

            case 20008: {
                //regreso del popup de propinas
                isShowingTips = false;
                // A cancelled tip popup resets the payment mean unless fast totalizing, which goes
                // on without a tip.
                if (resultCode != RESULT_OK && !isFastTotalizing) {

                    setPaymentMeanToDefault();
                    break;
                }

                if (resultCode == RESULT_OK) {
                    double tipResult = data.getDoubleExtra("tipAmount", 0);
                    setTipAmount(new BigDecimal(tipResult));
                }

                DocumentPaymentMean documentPaymentMean = controller.getCurrentPaymentMean();
                PaymentMean processPaymentMeans = paymentGatewayUtils.getPaymentMean(documentPaymentMean.paymentMeanId);

                if (gatewayAllowExtraTipOnCreditCard(processPaymentMeans) &&
                        paymentGatewayUtils.canExecutePaymentGateway(documentPaymentMean)
                        && processPaymentMeans != null) {
                    // EBT food stamp tenders go to the EBT collect. Other tenders go to the
                    // electronic payment.
                    if (processPaymentMeans.tenderType == TenderType.EBT_FOODSTAMP)
                        doEBTCollect(processPaymentMeans);
                    else
                        doElectronicPayment(processPaymentMeans);
                } else if (isFastTotalizing)
                    executeFastTotalizing();

                break;
            }
            case 20009: {
                // The spend runs only with a result, data and an active loyalty module. A missing
                // UUID is replaced by a random one.
                if (resultCode == RESULT_OK && data != null && loyaltyModule != null && configuration.getPos().isModuleActive(16)) {
                    String uuidString = data.getStringExtra("cashTransactionUUID");
                    BigDecimal amount = BigDecimal.valueOf(data.getDoubleExtra("cashTransactionAmount", 0));

                    globalAuditManager.audit("LOYALTY - SUBTRACT BALANCE REQUEST", "amount: " + amount.toString());
                    loyaltyModule.spendCardBalance(this, this,
                            UUID.fromString(uuidString == null ? String.valueOf(UUID.randomUUID()) : uuidString),
                            controller.getLoyaltyCardAlias(),
                            controller.getLoyaltyCard().getCustomerId(),
                            amount.doubleValue(),
                            false,
                            null);
                }
                break;
            }

            case 306:

                if (resultCode == RESULT_OK && data != null) {
                    int ePaymentNumber = data.getIntExtra("ePaymentNumber", 0);
                    String transactionId = data.getStringExtra("transactionId");
                    String authorizationId = data.getStringExtra("authorizationId");
                    String token = data.getStringExtra("token");
                    String transactionData = data.getStringExtra("transactionData");
                    double amountResult = data.getDoubleExtra("amount", 0);
                    // new BigDecimal(double) keeps the exact binary value, so a value that looks
                    // like a tie can round down. With 2 decimals, 2.675 becomes 2.67, not 2.68.
                    BigDecimal amount = new BigDecimal(amountResult).setScale(configuration.getDefaultCurrency().decimalCount, RoundingMode.HALF_UP);

                    controller.finalizeEBTTransaction(amount, ePaymentNumber, transactionId, authorizationId, token, transactionData);
                }

                break;

            default:
                // Request codes not listed here are passed to TotalizationActivityResultHandler.
                TotalizationActivityResultHandler.handleActivityResult(requestCode, resultCode, data);
                break;

        }

        // Runs after every case that breaks. Cases that return skip it.
        frame.refreshDocument();
    }

}
