package icg.android.kiosk.controller;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.IExternalLineImporter;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.rfid.RFIDTag;
import icg.android.totalization.PaymentMeanPicker;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.GuiceActivity;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.documentCode.DocumentCodeLineInfo;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.Product;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class KioskSaleController implements OnLineBuilderListener, OnProductSearchListener, OnDocumentEditorListener,
        OnExceptionListener, OnCustomersServiceListener, OnOrderStatusServiceListener, HubProxyListener,
        OnPosEditorListener, ProductLocatorListener, MixAndMatchERP.MixAndMatchERPListener,
        DocumentApiBase.OnDocumentApiListener, ExternalModuleCallback, OnEMailServiceListener,
        OnPrintManagementListener, OnGatewayPaymentListener, IExternalLineImporter, OnProductImageListener,
        OnLoyaltyCardEditorListener, KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener {

    public enum CashTransactionType {
        CASHDRO_IMPORT,
        //No hay cambio disponible
        NOT_AVAILABLE_CHANGE,
        //Entrada de Efectivo para la recarga de una tarjeta de fidelización
        CASHDRO_LOYALTY_CASH_IN,
        //Entrada de Efectivo (con tarjeta bancaria) para la recarga de una tarjeta de fidelizacion
        CREDIT_CARD_LOYALTY_CASH_IN,
        //Salida de Efectivo (con tarjeta bancaria) de una tarjeta de fidelizacion
        CREDIT_CARD_LOYALTY_CASH_OUT,
        //Entrada de Efectivo para una forma de pago personalizada
        CUSTOM_PAYMENT_MEAN_CASH_IN,
    }

    /**
     * This default instance keeps the listener non-null, so the calls made on it need no null
     * check.
     */
    private OnKioskSaleControllerListener listener = new OnKioskSaleControllerListener() {
    };
    private final DocumentApiController documentApiController;

    private final SaleEditor documentEditor;
    public final LineBuilder lineBuilder;
    private final IConfiguration configuration;
    public boolean linesLocked;
    private final ExternalModuleProvider externalModuleProvider;
    private final GlobalAuditManager globalAuditManager;
    private GuiceActivity context;
    private final PaymentGatewayUtils paymentGatewayUtils;
    private final GatewayPaymentController gatewayPaymentController;
    private LoyaltyModule externalLoyaltyModule;
    private final PaymentMeanPicker paymentMeanPicker;
    /**
     * This caches the payment means whose gateway can subtract from a loyalty balance. It is
     * filled lazily by canSubtractLoyaltyBalance.
     */
    private final List<PaymentMean> paymentMeanListForSubtractAmount;
    /**
     * 0 pays the sale document. Other values route payments through the cash transaction
     * controller, and 1 also starts a cashdro cash-in.
     */
    private int paymentMode;
    private final KioskCashTransactionController cashTransactionController;
    private CashTransactionType cashTransactionType;
    private KioskCashdroHelper cashdroHelper;
    private PaymentMean selectedPaymentMean;

    public List<DocumentLine> setQRLines(List<DocumentCodeLineInfo> codeLines) {
        List<DocumentLine> documentLineList = new ArrayList<>();
        for (DocumentCodeLineInfo l : codeLines) {
            // The line builder's input buffer is cleared before each code line, so input from the
            // previous line does not leak into the next one.
            lineBuilder.clearCurrentLine(false); //clear input buffer

            int productId = l.getProductId();
            int productSizeId = l.getProductSizeId();
            BigDecimal units = l.getPrice();
            BigDecimal weightKg = l.getUnits();

            DocumentLine currentSaleLine = lineBuilder.generateLineFromHioScaleQR(getCurrentDocument(), productId, productSizeId, units, weightKg, true);

            // Code lines the builder cannot turn into a sale line are dropped. The returned list
            // can therefore be shorter than the input, or empty.
            if (currentSaleLine != null) {
                documentLineList.add(currentSaleLine);
            }
        }
        return documentLineList;
    }

    public void finalizeModules() {
        externalModuleProvider.finalizeModules(context);
    }

    /**
     * Checks if there are available gateways for subtract amount of the loyalty balance.
     */
    public boolean canSubtractLoyaltyBalance() {
        // The list works as a cache. Once it holds any payment mean it is never rebuilt, so
        // gateways configured later are not picked up. An empty result is recomputed on every
        // call.
        if (!paymentMeanListForSubtractAmount.isEmpty()) {
            return true;
        }
        for (PaymentMean paymentMean : paymentMeanPicker.getPaymentMeans(false, false, true, false)) {
            if (paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) {
                paymentMeanListForSubtractAmount.add(paymentMean);
            }
        }
        return !paymentMeanListForSubtractAmount.isEmpty();
    }

    /**
     * This is empty until canSubtractLoyaltyBalance has filled the cached list.
     */
    public ArrayList<Integer> getPaymentMeanIdsListForSubtractAmount() {
        ArrayList<Integer> paymentMeanIds = new ArrayList<>();
        for (PaymentMean paymentMean : paymentMeanListForSubtractAmount) {
            paymentMeanIds.add(paymentMean.paymentMeanId);
        }
        return paymentMeanIds;
    }

    /**
     * The listener is notified first, before the document, payment mean or gateway are read.
     */
    public void startInternalElectronicPayment() {
        listener.onInternalElectronicPaymentStart();
        Document currentDocument;
        DocumentPaymentMean currentDocumentPaymentMean;
        // Mode 0 pays the current sale document. Any other mode pays the document and payment mean
        // held by the cash transaction controller.
        if(paymentMode == 0){
            currentDocument = getCurrentDocument();
            currentDocumentPaymentMean = getSaleEditor().getPaymentMeanEditor().getCurrentPaymentMean();
        } else{
            currentDocument = cashTransactionController.getCurrentDocument();
            currentDocumentPaymentMean = cashTransactionController.getCurrentDocumentPaymentMean();
        }
        initializePaymentGatewayPayment(selectedPaymentMean);
        // With no seller on the header, an empty employee id is sent to the gateway.
        String sellerId = currentDocument.getHeader().seller != null ? String.valueOf(currentDocument.getHeader().seller.sellerId) : "";

        // This stays empty when no embedded gateway device is configured for the payment mean, and
        // the empty model is still passed to the provider.
        String gatewayModel = "";
        GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(currentDocumentPaymentMean);
        if (gatewayDevice != null) {
            gatewayModel = gatewayDevice.getModel();
        }

        globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Embedded payment: " + gatewayModel, currentDocument);

        ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayModel);
        gatewayPaymentController.initializeGateway(gatewayDevice, electronicPayment);
        gatewayPaymentController.getPaymentData().setTransactionType(TransactionType.Sale);
        gatewayPaymentController.getPaymentData().setDocumentId(currentDocument.getHeader().getDocumentId().toString());
        gatewayPaymentController.getPaymentData().setSerie(currentDocument.getHeader().getSerie());
        gatewayPaymentController.getPaymentData().setEPaymentNumber(String.valueOf(currentDocumentPaymentMean.ePaymentNumber));
        gatewayPaymentController.getPaymentData().setLastEPaymentNumber("0");
        gatewayPaymentController.getPaymentData().setLineNumber(currentDocumentPaymentMean.lineNumber);
        gatewayPaymentController.getPaymentData().setTenderType(TenderType.CREDIT);
        gatewayPaymentController.getPaymentData().setEmployeeId(sellerId);
        gatewayPaymentController.getPaymentData().setDocumentTotalAmount(currentDocument.getHeader().getNetAmount().doubleValue());
        gatewayPaymentController.getPaymentData().setDocumentTotalTaxesAmount(currentDocument.getHeader().getTaxesAmount().doubleValue());
        gatewayPaymentController.getPaymentData().setAmount(currentDocumentPaymentMean.getNetAmount().doubleValue());
        // The maximum equals the requested amount and total modification is disabled below, so the
        // gateway cannot charge more than this payment mean's net amount.
        gatewayPaymentController.getPaymentData().setMaxAmount(gatewayPaymentController.getPaymentData().getAmount());
        gatewayPaymentController.getPaymentData().initializeTip(0.0);
        gatewayPaymentController.getPaymentData().setTransactionId("");
        gatewayPaymentController.getPaymentData().setAuthorizationId("");
        gatewayPaymentController.getPaymentData().setToken("");
        gatewayPaymentController.getPaymentData().setNegativeSale(false);
        gatewayPaymentController.getPaymentData().setTransactionData("");
        gatewayPaymentController.setModifyTotalAmount(false);
        gatewayPaymentController.setTipForbidden(false);
        gatewayPaymentController.setTransactionCity(configuration.getShop().getCity());
        // The state is reset after all payment data is set and before execute, so nothing from a
        // previous transaction is carried into this one.
        gatewayPaymentController.resetPaymentState();

        gatewayPaymentController.execute();
    }

    public PaymentMean getSelectedPaymentMean() {
        return selectedPaymentMean;
    }

    public void setAlipayQR(String qr) {
        gatewayPaymentController.onQRDataReaded(qr);
    }

    public String generateDCCMessage() {
        return gatewayPaymentController.generateDCCMessage();
    }

    public void cancelElectronicPayment() {
        // Any failure while cancelling is swallowed, so the payment mean is always reset to the
        // default and the listener is always told about the cancellation.
        try {
            if (gatewayPaymentController != null && gatewayPaymentController.supportsCancel()) {
                gatewayPaymentController.cancel();
            }
        } catch (Exception ignored) {
        }
        getSaleEditor().getPaymentMeanEditor().setCurrentPaymentMeanToDefault();
        listener.onInternalElectronicPaymentCancelled();
    }

    public boolean electronicPaymentSupportsCancel() {
        if (gatewayPaymentController != null) {
            return gatewayPaymentController.supportsCancel();
        } else {
            return false;
        }
    }

    public void selectDCC(boolean select) {
        // True selects the shop's main currency and false selects the card currency. The choice is
        // logged before it is forwarded to the gateway.
        registerLogMessage(106, select ? "DCC: main currency selected" : "DCC: card currency selected");
        gatewayPaymentController.onDccUserSelectMainCurrency(select);
    }

    public boolean hasExternalLoyaltyModule() {
        return this.externalLoyaltyModule != null;
    }

    public KioskCashTransactionController getCashTransactionController() {
        return cashTransactionController;
    }

    @Override
    public CashTransactionType getCashTransactionType() {
        return cashTransactionType;
    }

    public void setCurrentPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
        // Only mode 1 marks a cashdro cash-in operation. Setting any other mode leaves that flag
        // as it is.
        if(paymentMode == 1 && cashdroHelper != null)
            cashdroHelper.setCashInOperation(true);
    }

    @Override
    public int getCurrentPaymentMode() {
        return paymentMode;
    }

    public boolean hasPreviousPaymentMeans() {
        // This is true only with two or more payment means on the current document. A single one
        // does not count.
        return getCurrentDocument() != null && getCurrentDocument().getPaymentMeans() != null && getCurrentDocument().getPaymentMeans().size() > 1;
    }

    public boolean cancelCashDroOpertation() {
        // This returns true only when a cashdro operation had started and a cancel was sent.
        if (cashdroHelper != null && cashdroHelper.operationHasStarted()) {
            sendCancelCashdroPayment();
            return true;
        }
        return false;
    }

    @Override
    public void addExternalLine(DocumentLine line) {
        addLineToSale(line, false);
    }

    public void setOfferCoupon(String offerCoupon) {
        documentEditor.setOfferCoupon(offerCoupon);
    }

    @Override
    public void onLoyaltyCardSaved(LoyaltyCard loyaltyCard) {

    }

    @Override
    public void onLoyaltyCardAliasExists(String alias, boolean exists) {

    }

    @Override
    public void onLoyaltyCardBalanceIncremented(LoyaltyCard loyaltyCard, double balanceIncrement) {

    }

    @Override
    public void onPriceEnterRequired(InputPriceTarget target, Product product) {

    }

    @Override
    public void onTransferLineReady(DocumentLine line) {

    }

    @Override
    public void onInventoryLineReady(DocumentLine line) {

    }

    @Override
    public void onConnectionHasChecked(int resultCode) {

    }

    @Override
    public void onHideScaleIfVisible() {

    }

    @Override
    public void onWeightCaptureRequired(DocumentLine line) {

    }

    public void setRFIDTags(List<RFIDTag> tags, boolean hasRFIDTags){
        // While lines are locked, the call is ignored completely, including the hasRFIDTags flag.
        if(!linesLocked){
            setHasRFIDTags(hasRFIDTags);
            List<String> rfidTagIdList = new ArrayList<>();
            for(RFIDTag i: tags){
                rfidTagIdList.add(i.id);
            }
            // The flag above is stored even for an empty tag list, but a search runs only when at
            // least one id was collected.
            if(!rfidTagIdList.isEmpty())
                searchRFIDTags(rfidTagIdList);
        }
    }

    public String getLineAddedComments(ModifierPacket modifierPacket){
        return getLineAddedComments(modifierPacket, 0, 4);
    }

    /**
     * Renders a modifier tree as one line of text. For example, units 2, name Burger and modifiers
     * Cheese and Bacon give "2x Burger > (Cheese | Bacon)". A units value of 1 or less adds no
     * prefix, and a null packet gives an empty string.
     */
    private String getLineAddedComments(ModifierPacket modifierPacket, int currentDepth, int maxDepth){
        StringBuilder result = new StringBuilder();
        if(modifierPacket != null){
            result.append(modifierPacket.units > 1 ? modifierPacket.units + "x ": "");
            result.append(modifierPacket.name);

            // Children are expanded only while currentDepth is below maxDepth. Starting at 0 with
            // a limit of 4, the top packet and four nested levels are written, and anything deeper
            // becomes "(+ more modifiers...)".
            if(currentDepth < maxDepth && !modifierPacket.getModifiers().isEmpty()){
                result.append(" > (");

                for (int i=0; i<modifierPacket.getModifiers().size(); i++) {
                    result.append(getLineAddedComments((ModifierPacket) modifierPacket.getModifiers().get(i), currentDepth+1, maxDepth));

                    // The separator goes between siblings only, so the last child is not followed
                    // by " | ".
                    if(i < modifierPacket.getModifiers().size() -1)
                        result.append(" | ");
                }
                result.append(")");
            }else if(currentDepth >= maxDepth && !modifierPacket.getModifiers().isEmpty()){
                result.append(" > (+ more modifiers...)");
            }
        }
        return result.toString();
    }

    public List<DocumentResultLine> getNewScaleLines() {
        return documentApiController.getNewScaleProducts();
    }

    public boolean existsLoyaltyInstalled(){
        // The cloud loyalty route counts only when both configuration flags are on.
        return externalModuleProvider.isModuleActive(1002) || (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule());
    }

    private enum OnHoldAction {
        GET_DOCUMENT_ON_HOLD,
        SET_DOCUMENT_ON_HOLD,
        GET_DOCUMENT_INFO_ON_HOLD
    }

    private enum EMAIL_REASON {
        TICKET,
        OUT_OF_SERVICE,
        PRINTER_PAPER_ROLL
    }
}
