package icg.android.kiosk.controller;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionBuilder;
import icg.android.database.models.document.IExternalLineImporter;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.sale.DaoSale;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.logs.LogHelper;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.utilities.ImageUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class KioskSaleController implements OnLineBuilderListener, OnProductSearchListener, OnDocumentEditorListener,
        OnExceptionListener, OnCustomersServiceListener, OnOrderStatusServiceListener,
        HubProxyListener, OnPosEditorListener, ProductLocatorListener, MixAndMatchERP.MixAndMatchERPListener, DocumentApiBase.OnDocumentApiListener,
        ExternalModuleCallback, OnEMailServiceListener, OnPrintManagementListener, OnGatewayPaymentListener, IExternalLineImporter, OnProductImageListener,
        OnLoyaltyCardEditorListener, KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener
{
    public enum CashTransactionType
    {
        CASHDRO_IMPORT,
        NOT_AVAILABLE_CHANGE,
        CASHDRO_LOYALTY_CASH_IN,
        CREDIT_CARD_LOYALTY_CASH_IN,
        CREDIT_CARD_LOYALTY_CASH_OUT,
        CUSTOM_PAYMENT_MEAN_CASH_IN;
    }

    private CashTransactionType cashTransactionType;

    private GuiceActivity context;
    /**
     * A default instance with no overrides, so the listener is never null unless it is replaced.
     */
    private OnKioskSaleControllerListener listener  = new OnKioskSaleControllerListener(){};
    private FiscalPrinter fiscalPrinter;
    private Document pendingDocumentToFiscalize;

    private String xmlEntryTickets;
    private boolean debugLoyalty;

    private LoyaltyModule externalLoyaltyModule;
    private KioskLoyaltyCardManager loyaltyCardManager;

    /**
     * Null or empty means there is no replacement document.
     */
    private byte[] replaceDocumentToPrint = null;

    private final KioskCashTransactionController cashTransactionController;
    private final KitchenPrintManager kitchenPrintManager;
    private final KitchenScreenManager kitchenScreenManager;
    private final ConsumptionBuilder consumptionBuilder;
    private final GlobalAuditManager globalAuditManager;
    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final DaoPos daoPos;
    private final DaoLog daoLog;
    private final LogHelper logHelper;
    private final DaoPrices daoPrices;

    private final SaleEditor documentEditor;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;

    public final LineBuilder lineBuilder;
    /**
     * Lines still waiting for a product image; onProductPathImageLoaded removes them as their
     * images arrive.
     */
    public List<DocumentLine> linesToModify;

    public boolean totalizeWithCustomPaymentMean(int customPaymentMeanId, boolean clearPaymentsMeans) {
        String alias;
        DocumentPaymentMean documentPaymentMean;

        if (clearPaymentsMeans)
        {
            // With clearPaymentsMeans, every existing payment is dropped and a single one is added
            // for the full net amount. Otherwise the current payment mean is reused, and it may be
            // null.
            documentEditor.getPaymentMeanEditor().getPaymentMeans().clearAll();
            documentPaymentMean = documentEditor.getPaymentMeanEditor().addPaymentMean(customPaymentMeanId,
                    documentEditor.getDocument().getHeader().getNetAmount());
        }
        else
            documentPaymentMean = this.getCurrentDocument().getPaymentMeans().getCurrentPaymentMean();

        // Returning here happens before anything is saved or sent to the kitchen.
        if (documentPaymentMean == null){
            sendException(new Exception(MsgCloud.getMessage("PaymentMeanNotFound")));
            //we stop here
            return false;
        }

        // The alias is taken and cleared before saving, so the saved document has no alias. The
        // taken value is passed on to checkTotalizationResult.
        alias  = documentEditor.getDocument().getHeader().alias;
        documentEditor.getDocument().getHeader().alias = null; //alias printed

        documentEditor.getDocument().setModified(true);

        // The save comes before the kitchen and KDS calls, which are given only the document id.
        documentEditor.save();

        //send the information to the kitchen
        UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
        kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "", configuration.getPosTypeConfiguration().groupSaleLines);
        //KDS
        kitchenScreenManager.sendSaleToSpooler(documentId, null);

        //build loyalty blocks
        if (this.getCurrentLoyaltyCard() != null)
            documentEditor.buildLoyaltyBlockToPrint(getCurrentLoyaltyCard());

        // Failures while building consumptions are swallowed so they cannot change the
        // totalization result.
        try //consumos
        {
            consumptionBuilder.buildConsumptions(documentEditor.getDocument());
        }
        catch (Exception ex){}

        return checkTotalizationResult(alias);
    }

    private void cashInWithCustomPaymentMean(int customPaymentMeanId)
    {
        Document doc = this.cashTransactionController.getCurrentDocument();
        DocumentHeader h = doc.getHeader();

        if(debugLoyalty)
            logHelper.addLoyaltyLog("icg.actions.loyalty.INCREASE_CARD_BALANCE", "custom payment mean (" + customPaymentMeanId + ") : " + h.getNetAmount());

        // Priority order: a fiscal printer able to register cash in, then an external loyalty
        // module, then both cloud loyalty flags together. If none applies, nothing happens.
        if(this.fiscalPrinter != null && this.fiscalPrinter.behavior.canRegisterCashIn)
        {
            // The transaction type is recorded before the cash-in call is made.
            cashTransactionType = CashTransactionType.CUSTOM_PAYMENT_MEAN_CASH_IN;

            globalAuditManager.audit("FISCAL MODULE - CASH IN", "Send cashIn to fiscal module custom payment mean (" + customPaymentMeanId + ")", h);

            this.fiscalPrinter.cashIn(context, doc);
        }
        else if(this.externalLoyaltyModule != null)
        {
            this.loyaltyCardManager.increaseCardBalanceAtLoyaltyModule();
        }
        else if (this.configuration.useHioPosCloudLoyaltyModule() && this.configuration.useHiOfficeLoyaltyModule())
        {
            this.increaseLoyaltyCardBalance(doc);
        }
    }

    /**
     * Unlike totalizeWithCustomPaymentMean, payment means are left untouched and no consumptions
     * are built.
     */
    public boolean totalizeWithAmountZero() {
        String alias;

        globalAuditManager.audit("KIOSK - TOTALIZE DOCUMENT WITH ZERO AMOUNT", "Loyalty card applied",
                this.documentEditor.getDocument());

        alias  = documentEditor.getDocument().getHeader().alias;
        documentEditor.getDocument().getHeader().alias = null; //alias printed

        documentEditor.getDocument().setModified(true);

        documentEditor.save();

        //send the information to the kitchen
        UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
        kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "", configuration.getPosTypeConfiguration().groupSaleLines);
        //KDS
        kitchenScreenManager.sendSaleToSpooler(documentId, null);

        //build loyalty blocks
        if (this.getCurrentLoyaltyCard() != null)
            documentEditor.buildLoyaltyBlockToPrint(getCurrentLoyaltyCard());

        return checkTotalizationResult(alias);
    }

    public void setSubTotal() {
        // Payment means are cleared before the document is flagged as subtotal.
        documentEditor.getDocument().getPaymentMeans().clearAll();
        documentEditor.setSubTotal(true);
    }

    public void updateLinesWithSubTotalId(UUID subTotalId) {
        documentEditor.updateLinesWithSubTotalId(subTotalId);
    }

    /**
     * The document is marked modified here but never saved.
     */
    private void sendDocumentOnHoldToKitchen(){
        if (documentEditor.getDocument() != null){
            String alias  = documentEditor.getDocument().getHeader().alias;
            documentEditor.getDocument().getHeader().alias = null; //alias printed

            documentEditor.getDocument().setModified(true);

            //send the information to the kitchen
            UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();

            // Subtotalized documents are not sent to the kitchen or KDS. The alias is still
            // restored afterwards.
            if (!documentEditor.getDocument().getHeader().isSubTotalized) {
                kitchenPrintManager.buildSaleKitchenLines(new ArrayList<>(), new ArrayList<>(), documentId, null, "",
                        "", true, configuration.getPosTypeConfiguration().groupSaleLines);

                //KDS
                kitchenScreenManager.sendSaleToSpooler(documentId, null);

                //finally, send the sale to the kitchen
                sendDocumentToKitchen(documentEditor.getDocument(), alias);
            }

            //recordar el alias
            getCurrentDocument().getHeader().alias = alias;
        }
    }

    public void updateDocumentWithFiscalPrinterData(FiscalPrinterSaleResult fpResult)
    {
        Document doc = documentEditor.getDocument();

        // Serie and number are only overwritten together, and only when the result carries a
        // nonempty serie.
        if (fpResult.serie != null && !fpResult.serie.isEmpty())
        {
            doc.getHeader().setSerie(fpResult.serie);
            doc.getHeader().number = fpResult.number;
        }

        // A zero service number keeps the existing one.
        if(fpResult.serviceNumber != 0)
            doc.getHeader().serviceNumber = fpResult.serviceNumber;

        // In the kiosk-to-FrontRest modes the fixed control code replaces the fiscal one.
        if (configuration.usesKioskToFrontRest() || configuration.usesKioskToMultiFrontRest())
            doc.getHeader().controlCode = "KioskToFrontRest";
        else
            doc.getHeader().controlCode = fpResult.controlCode;

        doc.getHeader().setBlockToPrint(fpResult.blockToPrint);
        doc.getHeader().setUrlImage(fpResult.urlImage);

        doc.fillDynamicTables(fpResult);

        //Set replacing document to print
        if(fpResult.existsReplacingDocumentToPrint())
            doc.getHeader().ticketToPrint = fpResult.replacingDocumentToPrint;

        // Always overwritten with whatever the result carries, including null.
        doc.getHeader().isoDocumentId = fpResult.isoDocumentId;

        //additional fields
        if (fpResult.additionalFields != null && !fpResult.additionalFields.isEmpty())
        {
            // For each field type, the existing DocumentData of that type is updated, or a new one
            // is added.
            for (int fieldType : fpResult.additionalFields.keySet())
            {
                UUID docId = doc.getHeader().getDocumentId();
                String value = fpResult.additionalFields.get(fieldType);

                DocumentData dataField = doc.getDocumentData(fieldType);
                if (dataField == null)
                {
                    dataField = new DocumentData(docId, fieldType, value);
                    doc.getDocumentDataList().add(dataField);
                }
                else
                    dataField.value = value;
            }
        }

        // Replaced on every call. A null or empty value makes hasXMLEntryTickets return false.
        this.setXMLEntryTickets(fpResult.xmlEntryTicketsToPrint);

        doc.setModified(true);
        documentEditor.save();
    }

    public void updateDocumentWithFiscalDataAndSynchronize(FiscalPrinterSaleResult fpResult)
    {
        // The pending document is put into the editor so the fiscal data lands on it. The editor
        // is then marked unsynchronized and cleared, so it holds no document afterwards.
        this.documentEditor.setDocument(this.getPendingDocumentToFiscalize());

        updateDocumentWithFiscalPrinterData(fpResult);

        this.documentEditor.resetSynchronized();
        this.documentEditor.clearDocument();
    }

    public void setXMLEntryTickets(String xml)
    {
        this.xmlEntryTickets = xml;
    }

    public boolean hasXMLEntryTickets()
    {
        return this.xmlEntryTickets != null && !this.xmlEntryTickets.isEmpty();
    }

    public String getXMLEntryTickets()
    {
        // Never returns null, so callers need no null check.
        return (this.xmlEntryTickets == null)? "": this.xmlEntryTickets;
    }

    public boolean useCurrentDocumentCashdroPayment() {
        Document doc = this.getCurrentDocument();

        // True on the first matching payment; false when there are no payments.
        for(DocumentPaymentMean dpm : doc.getPaymentMeans()){
            if(dpm.paymentMeanId == 1000000)
                return true;
        }

        return false;
    }

    public boolean useCurrentDocumentLoyaltyPayment() {
        Document doc = this.getCurrentDocument();

        for(DocumentPaymentMean dpm : doc.getPaymentMeans()){
            if(dpm.paymentMeanId == 1000001)
                return true;
        }

        return false;
    }

    public boolean useCurrentDocumentCreditCardPayment() {
        Document doc = this.getCurrentDocument();

        for(DocumentPaymentMean dpm : doc.getPaymentMeans()){
            if(dpm.paymentMeanId == 2)
                return true;
        }

        return false;
    }

    /**
     * Uses the first document payment that has a configured match. With no match, a new empty
     * PaymentMean is returned instead of null.
     */
    public PaymentMean getPaymentMeanFromCurrentDocPaymentMean(){
        Document doc = this.getCurrentDocument();

        for(DocumentPaymentMean dpm : doc.getPaymentMeans()){
            for (PaymentMean paymentMean : this.configuration.getPaymentMeans()){
                if (paymentMean.paymentMeanId == dpm.paymentMeanId){
                    return paymentMean;
                }
            }
        }

        return new PaymentMean();
    }

    public void loadAuxiliarEntities(Document doc){
        //cargando entidades para enviar el print
        doc.getHeader().shop = fiscalPrinterHelper.getShop(doc.getHeader().shopId);
        doc.getHeader().seller = fiscalPrinterHelper.getSeller(doc.getHeader().cashierId);
    }

    public boolean existReplaceDocumentToPrint()
    {
        return this.replaceDocumentToPrint != null && this.replaceDocumentToPrint.length > 0;
    }

    public void setReplaceDocumentToPrint(byte[] replaceDocument)
    {
        this.replaceDocumentToPrint = replaceDocument;
    }

    public byte[] getReplaceDocumentToPrint()
    {
        return this.replaceDocumentToPrint;
    }

    public ModifierPacket getModifierPacketFromLine(DocumentLine line) {
        return this.documentEditor.getModifierPacketFromLine(line);
    }

    public int getCurrentPriceListId() {
        return this.documentEditor.getPriceListId();
    }

    public List<PriceList> getPosPriceLists()
    {
        List<Integer> priceListIdList = new ArrayList<>();
        // Only the ids are filled in; the other PriceList fields keep their defaults.
        this.daoPrices.fillAlternativesPriceList(this.getCurrentPriceListId(), priceListIdList);

        List<PriceList> priceListList = new ArrayList<>();
        for(int priceListId: priceListIdList)
        {
            PriceList priceList = new PriceList();
            priceList.priceListId = priceListId;
            priceListList.add(priceList);
        }

        return priceListList;
    }

    public String getCurrentPriceListBannerURL()
    {
        String bannerURL = null;
        // Lookup errors are swallowed; a null result means there is no banner.
        try
        {
            PriceList priceList = this.daoPrices.getPriceList(this.getCurrentPriceListId());
            if(priceList != null)
                bannerURL = priceList.bannerURL;
        }
        catch (Exception ex)
        {}

        return bannerURL;
    }

    public void setProductImages(Document document) {
        for (DocumentLine line : document.getLines()) {
            line.image = lineBuilder.getProductImage(line.productSizeId);
        }
    }

    // *****************************************************************************************************************
    //                                    PENDING DOCUMENT TO FISCALIZE
    // *****************************************************************************************************************
    public boolean isTherePendingDocumentToFiscalize()
    {
        boolean result;

        // Reads and writes of pendingDocumentToFiscalize in these methods lock on this controller.
        synchronized (this)
        {
            result = this.pendingDocumentToFiscalize != null;
        }

        return result;
    }

    public boolean loadPendingDocumentToFiscalize()
    {
        boolean loadedDocumentIsPendingToFiscalize = false;

        UUID documentId = this.daoPos.getPendingDocumentToFiscalize(this.configuration.getPos().posId);

        if (documentId != null)
        {
            //existe un documento pendiente de emitir la serie y número
            setDocumentAsPendingToFiscalize(documentId);

            // This reads back what the previous step set. When nothing qualified, the stored
            // marker for this POS is deleted so the same id is not loaded again.
            loadedDocumentIsPendingToFiscalize = this.isTherePendingDocumentToFiscalize();

            if (!loadedDocumentIsPendingToFiscalize)
            {
                //si por algún error, resulta que no hay ningún documento colocado como pendiente de emitir la Serie y Número entonces lo cancelamos
                this.cancelPendingDocumentToFiscalize();
            }
        }

        return loadedDocumentIsPendingToFiscalize;
    }

    private void setDocumentAsPendingToFiscalize(UUID documentId)
    {
        try
        {
            synchronized (this)
            {
                Document document = this.daoSale.getSale(documentId);

                // The loaded sale becomes the pending document only if it already has a serie or a
                // nonzero number. Otherwise the field keeps its previous value. Any exception
                // while loading goes to sendException.
                if (!document.getHeader().getSerie().isEmpty() ||       //la serie no puede estar vacía
                        document.getHeader().number != 0)               //o el número debe estar definido
                {
                    this.pendingDocumentToFiscalize = document;
                }
            }
        }
        catch (Exception ex)
        {
            this.sendException(ex);
        }
    }

    public void markDocumentAsPendingToFiscalize()
    {
        synchronized (this)
        {
            // The in-memory mark is set before the id is persisted. If saving fails, the mark
            // stays set and the error goes to sendException.
            this.pendingDocumentToFiscalize = this.getCurrentDocument();
            try
            {
                this.daoPos.savePendingDocumentToFiscalize(this.configuration.getPos().posId, this.pendingDocumentToFiscalize.getHeader().getDocumentId());
            }
            catch (Exception ex)
            {
                this.sendException(ex);
            }
        }
    }

    public void cancelPendingDocumentToFiscalize()
    {
        synchronized (this)
        {
            // The in-memory mark is cleared even when deleting the stored id fails.
            this.pendingDocumentToFiscalize = null;
            try
            {
                this.daoPos.deletePendingDocumentToFiscalize(this.configuration.getPos().posId);
            }
            catch (Exception ex)
            {
                this.sendException(ex);
            }
        }
    }

    public Document getPendingDocumentToFiscalize()
    {
        return pendingDocumentToFiscalize;
    }

    public boolean hasAliasConfigured(){
        return this.configuration.getPosConfiguration().kioskAlias != null && !this.configuration.getPosConfiguration().kioskAlias.isEmpty();
    }

    public boolean hasTableConfigured(){
        return this.configuration.getPosConfiguration().roomId != null &&
                this.configuration.getPosConfiguration().elementId != null;
    }

    //***************************************************
    //---------------- Product Image -------------------
    //***************************************************
    @Override
    public void onProductPathImageLoaded(final int productId, final int productSizeId, String imageUrl) {
        byte[] image = ImageUtils.getImageFromUrl(imageUrl);

        // When the image is empty, matching lines stay untouched and remain in linesToModify.
        if (image.length > 0)
        {
            //Check if exists another lines with the same product id to refresh the line image
            List<DocumentLine> linesToRefresh = linesToModify.stream().
                    filter(line -> (line.productId == productId && line.productSizeId == productSizeId)).
                    collect(Collectors.toList());

            linesToRefresh.forEach(line -> {
                line.image = image;
            });
            listener.onLinesChanged(DocumentChangeType.LINE_MODIFIED, linesToRefresh);

            // Lines are removed only after the listener is notified, so a later load for the same
            // product and size finds nothing to refresh.
            linesToModify.removeIf(line -> (line.productId == productId && line.productSizeId == productSizeId));
        }
    }

    //***************************************************
    //---------------- Exeptions -----------------------
    //***************************************************
    @Override
    public void onException(Exception ex){
        this.sendException(ex);
    }

    @Override
    public void sendException(Exception ex){
        // A pending balance increase is checked before a connection check. In both cases the
        // current card is deleted before the listener hears of the failure.
        if (loyaltyCardManager.isIncreasingLoyaltyCardBalance())
        {
            loyaltyCardManager.setIncreasingLoyaltyCardBalance(false);
            loyaltyCardManager.deleteCurrentLoyaltyCard();
            listener.onLoyaltyCardBalanceIncreaseFailed(ex.getClass() + " " + ex.getMessage());
        }
        else if (loyaltyCardManager.isCheckingLoyaltyCardServiceConnection())
        {
            loyaltyCardManager.setCheckingLoyaltyCardServiceConnection(false);
            int actionAfterCheckLoyaltyCardConnection = loyaltyCardManager.getActionAfterCheckConnection();
            // The action is captured and reset to 0 before notifying, so it is reported once.
            loyaltyCardManager.setActionAfterCheckConnection(0);
            loyaltyCardManager.deleteCurrentLoyaltyCard();
            listener.onLoyaltyServiceConnectionFailed(actionAfterCheckLoyaltyCardConnection, ex.getClass() + " " + ex.getMessage());
        }
        else
            listener.onException(ex);
    }

    @Override
    public void onMessage(int messageType, String message) {
        this.listener.onError(message);
    }

    @Override
    public void onDoorControlConnectionError() {
        this.addOutOfServiceReason(107);
        this.listener.onDoorControlConnectionError();
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String icgStackTrace)
    {
        // Here the connection check takes precedence over the balance increase, and the card is
        // kept when the connection check fails.
        if (loyaltyCardManager.isCheckingLoyaltyCardServiceConnection())
        {
            loyaltyCardManager.setCheckingLoyaltyCardServiceConnection(false);
            int actionAfterCheckLoyaltyCardConnection = loyaltyCardManager.getActionAfterCheckConnection();
            loyaltyCardManager.setActionAfterCheckConnection(0);
            listener.onLoyaltyServiceConnectionFailed(actionAfterCheckLoyaltyCardConnection, message);
        }
        else if (this.loyaltyCardManager.isIncreasingLoyaltyCardBalance())
        {
            loyaltyCardManager.setIncreasingLoyaltyCardBalance(false);
            loyaltyCardManager.deleteCurrentLoyaltyCard();
            listener.onLoyaltyCardBalanceIncreaseFailed(message);
        }
        else if (this.loyaltyCardManager.isLoadingLoyaltyCard())
        {
            // With these licenses a failed card load lets the sale continue without a card. Other
            // licenses report the failure as an exception.
            if(configuration.isRKioskLicense() || configuration.isSelfCheckoutLicense())
            {
                //continuar sin tarjeta de fidelización cargada
                loyaltyCardManager.setLoadingLoyaltyCard(false);
                listener.onLoyaltyCardLoaded(null, false);
            }
            else
                this.listener.onException(new Exception(message));
        }
        else if (this.loyaltyCardManager.isApplyingLoyaltyCard())
        {
            // A failed apply continues with the current card, without applying loyalty.
            loyaltyCardManager.setApplyingLoyaltyCard(false);
            listener.onLoyaltyCardApplied(loyaltyCardManager.getCurrentLoyaltyCard()); //continuar sin aplicar lealtad
        }
        else
            this.listener.onException(new Exception(message));
    }

    public void registerLogMessage(int logType, String message)
    {
        try
        {
            String documentIdStr = "";

            if (this.getCurrentDocument() != null)
            {
                if (this.getCurrentDocument().getHeader() != null)
                {
                    if (this.getCurrentDocument().getHeader().getDocumentId() != null)
                        documentIdStr = this.getCurrentDocument().getHeader().getDocumentId().toString();
                }
            }

            // Without a current document id nothing is written, and the message is dropped.
            if (!documentIdStr.isEmpty())
            {
                String prefix = "Document: " + documentIdStr + " -> ";

                // Worked example: the prefix is "Document: " (10 chars) plus a 36-char UUID plus "
                // -> " (4 chars), 50 in all, so each chunk holds at most 1946 chars and each
                // stored line, prefix + "0;" + chunk, is at most 1998 chars.
                int MAX_LENGHT = 1996 - prefix.length();

                List<String> logsPartitions = StringUtils.splitByLength(message, MAX_LENGHT);

                for (String log: logsPartitions)
                {
                    String line = prefix + "0";
                    line += ";" + log;
                    daoLog.addLog(logType, line);
                }
            }
        }
        catch (Exception ex)
        {
            //ha ocurrido un error grabando el log
            //solo imprimimos en consola
            System.out.println("EXCEPTION ADDING LOG " + logType + ":" + message);
        }
    }
}
