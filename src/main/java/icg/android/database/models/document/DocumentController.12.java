package icg.android.database.models.document;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.DocumentBlender;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.IDocumentEditor;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.OnLabelsListEditorListener;
import icg.android.database.models.document.documentEditor.PurchaseEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.TransferEditor;
import icg.android.database.models.document.documentEditor.TransferEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.modifierSelection.ModifierTreeBuilder;
import icg.android.database.models.orderReceive.OnReceiveOrderEditorListener;
import icg.android.database.models.orderTicket.OrderTicketEditor;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.productSize.OnBarCodeEditorListener;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.timeBilling.TimeBillingModel;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitter;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.sale.DaoSale;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.product.TopProduct;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.StringUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Routes editing, totalization, blending and hub callbacks to the editor for the current mode and
 * passes results on to the registered listener.
 */
public class DocumentController implements
        OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener,
        OnLineBuilderListener, OnCustomerLoaderListener,
        OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, OnDocumentBlenderListener,
        OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener,
        OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener,
        OnCloudCustomerInfoLoaderListener, OnProductInfoListener, OnWarehouseLoaderListener, OnStockListener,
        HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener,
        OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener,
        OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener, INavigatorController, OnForcedShiftListener,
        OnPhoneOrdersForOtherShopListener, OnPrintTemplatesServiceListener, OnBonusConsumptionManagerListener, IExternalLineImporter, StockLocatorListener {

    /**
     * Shared between totalization and empty-document deletion; onSaleOnHoldRemoved reads it to
     * know which flow the removal belongs to.
     */
    private DeleteReason deleteReason;
    public IDocumentEditor documentEditor;
    private OnDocumentControllerListener listener;
    private LoyaltyCard loyaltyCard;
    private int mode;
    public TotalizeListener totalizeListener;
    public boolean isReopeningMode = false;
    public boolean isUsingFiscalPrinter = false;
    public boolean isUsingExternalLoyaltyModule = false;
    public boolean isSplittingDocument = false;
    public boolean isPrintingPositiveDocOfSplit = false;
    /**
     * Set by a successful split totalization, and cleared only when a split fails while a listener
     * is set.
     */
    public Document negativeDocOfSplit = null;
    public boolean loadDocumentActivity = false;
    private final IConfiguration configuration;
    private final SaleEditor saleEditor;
    private final ModifierTreeBuilder modifierTreeBuilder;
    public final PurchaseEditor purchaseEditor;
    private final InventoryEditor inventoryEditor;
    private final TransferEditor transferEditor;
    public final SplitManager splitManager;
    public final DocumentBlender documentBlender;
    private final DaoSale daoSale;
    private final DaoDocumentType daoDocumentType;
    private final GlobalAuditManager globalAuditManager;
    public final OrderTicketEditor orderTicketEditor;
    private final HubProxy hubProxy;
    public final TotalGenerator totalGenerator;
    private final CashCountBuilder cashCountBuilder;
    private final TotalSplitter totalSplitter;
    private final TimeBillingModel timeBillingModel;

    public DocumentLine addServiceLineWithModifiers(ModifierPacket servicePacket, DocumentLine serviceLine) {
        String units = "x " + servicePacket.units + "  ";
        StringBuilder modifiers = new StringBuilder();
        // Each modifier is written as " | name"; units above 1 add the count, as in " | 2x name".
        for (ModifierPacket modifier : servicePacket.getModifiers()) {
            if (modifier.units > 1.0) {
                modifiers.append(" | ");
                modifiers.append(modifier.units);
                modifiers.append("x ");
                modifiers.append(modifier.name);
            } else {
                modifiers.append(" | ");
                modifiers.append(modifier.name);
            }
        }

        globalAuditManager.audit(
                "SALE - SERVICE LINE ADDED",
                units + servicePacket.name + " > Modif: " + modifiers,
                getCurrentDocument());

        // Seller and duration are copied from serviceLine onto the new line before save, so they
        // are stored with it. Listeners then get the new line and the changed total.
        DocumentLine line = saleEditor.addNewLineWithModifiers(servicePacket, 0, false);
        line.sellerId = serviceLine.sellerId;
        line.sellerName = serviceLine.sellerName;
        line.duration = serviceLine.duration;
        saleEditor.save();

        sendLineChanged(DocumentChangeType.LINE_ADDED, line);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getCurrentDocument());
        return line;
    }

    public ModifierPacket getModifierPacketFromSelectedLine() {
        // Only modes 1 and 9 take modifier packets from the selection. Null is returned otherwise
        // or when no line is selected.
        if ((mode != 1 && mode != 9) || !isAnyLineSelected())
            return null;

        //we must suppose there is only one selected line
        DocumentLine selectedLine = documentEditor.getDocument().getLines().getSelectedLine();

        return saleEditor.getModifierPacketFromLine(selectedLine);
    }

    public ModifierPacket getModifierPacketFromSelectedLine(DocumentLine line) {
        if (mode != 1 && mode != 9)
            return null;

        return saleEditor.getModifierPacketFromLine(line);
    }

    public void addComment(String comment, DocumentLine comandLine) {
        //se utilizará un modificador para que sea más fácil
        BigDecimal customerTax = BigDecimal.ZERO;
        // The tax figure is only set for tax-included documents with a customer. billWithoutTaxes
        // gives 100, otherwise any tax exemption is used, and it stays zero in every other case.
        if (getCurrentDocument().getHeader().isTaxIncluded && getCurrentDocument().getHeader().getCustomer() != null) {
            if (getCurrentDocument().getHeader().getCustomer().billWithoutTaxes)
                customerTax = DecimalUtils.getBigDecimalFromString("100");
            else if (getCurrentDocument().getHeader().getCustomer().hasTaxExemption())
                customerTax = getCurrentDocument().getHeader().getCustomer().taxExemption;
        }

        // Falls back to the command line when nothing is selected or the mode is not 1 or 9.
        // Outside modes 1 and 9 both calls return null, and that null is passed to setMainProduct.
        ModifierPacket mainItem = getModifierPacketFromSelectedLine();
        if (mainItem == null) {
            mainItem = getModifierPacketFromSelectedLine(comandLine);
        }

        modifierTreeBuilder.setMainProduct(mainItem, comandLine.priceListId, customerTax);
        modifierTreeBuilder.addComment(comment, 0);
        addLineWithModifiers(modifierTreeBuilder.getModifierPacket(), false, comandLine, true);
    }

    public void addCommentSegmented(String comment, DocumentLine comandLine) {
        // A null or empty comment adds nothing. Comments of up to 25 characters become one line.
        // Longer ones are split by length and word boundaries, and each segment becomes its own
        // comment line through addComment.
        if (comment != null && !comment.isEmpty()) {
            int segmentSize = 25;
            List<String> commentLines = new ArrayList<>();

            //Comment segmentation
            if (comment.length() <= segmentSize) {
                commentLines.add(comment);
            } else {
                commentLines = Arrays.asList(StringUtils.splitByLengthAndWords(comment, segmentSize));
            }

            //Add line comment (one per segmented comment line)
            for (String commentLine : commentLines) {
                addComment(commentLine, comandLine);
            }
        }

    }

    private void addSaleByTimeComments(List<DocumentLine> lines) {
        // Time-billed lines are collected first, because addComment adds lines to the document and
        // the loop must not walk a list it is growing.
        List<DocumentLine> timeSegmentLines = new ArrayList<>();

        //By time sell lines
        for (DocumentLine line : lines) {
            if (line.timeBillingType != 0) {
                timeSegmentLines.add(line);
            }
        }

        //Iterate 'by time sell lines'
        for (DocumentLine line : timeSegmentLines) {
            // addComment can leave the line with a different size name, so the one selected before
            // is kept and restored after the comments are added.
            String selectedSizeTip = line.getSizeName(); //Temp the selected size name

            addComment(timeBillingModel.getIntervalTime(line), line); //Add sell lines
            // Every time-billed line gets an interval comment; type 1 also gets a time-fraction
            // comment.
            if (line.timeBillingType == 1) {
                addComment(timeBillingModel.getTimeFraction(line), line);
            }

            line.setSizeName(selectedSizeTip); //Set selected size name
        }
    }

    public void changeDescription(String newDescription, DocumentLine comandLine) {
        // Mode 7 edits a transfer line, and modes 3 and 11 an inventory line. Every other mode
        // needs documentEditor, and only then is a line change reported.
        switch (mode) {
            case 7:
                transferEditor.setDescriptionToLine(newDescription, comandLine);
                break;
            case 3:
            case 11:
                inventoryEditor.setDescriptionToLine(newDescription, comandLine);
                break;
            default:
                if (documentEditor != null) {
                    documentEditor.setDescriptionToSelectedLines(newDescription, comandLine);
                    onLineChanged(DocumentChangeType.LINE_MODIFIED, comandLine);
                }
                break;
        }

    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //assignToSeller
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void assignToSeller(Seller seller) {
        List<String> servicesId = new ArrayList<>();
        for (DocumentLine line : getCurrentDocument().getLines().getSelectedLines()) {
            // Only lines whose seller differs are changed, and only those with a non-empty
            // serviceId are passed on for service updates.
            if (line.sellerId != seller.sellerId) {
                line.sellerId = seller.sellerId;
                line.sellerName = seller.getName();
                line.setModified(true);
                if(line.serviceId != null && !line.serviceId.toString().isEmpty()){
                    servicesId.add(line.serviceId.toString());
                }
            }
        }
        // Lines are saved before the service update. A ConnectionException from the update is
        // ignored, so the local assignment stays saved either way, and the selection is cleared in
        // both cases.
        saleEditor.save();
        if(!servicesId.isEmpty()){
            try {
                saleEditor.updateServicesSellerId(seller.sellerId, servicesId);
            } catch (ConnectionException e) {
            }
        }
        unselectAllLines();

    }

    public void assignCashier(Seller cashier) {
        getCurrentDocument().getHeader().cashierId = cashier.sellerId;
        getCurrentDocument().setModified(true);
        saleEditor.save();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //setDocumentToBlend
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void setTargetDocumentToBlend(UUID targetDocument, UUID targetSplitId) {
        documentBlender.setTargetDocumentId(targetDocument, targetSplitId);
    }

    public void setNewDocumentToBlend(UUID sourceDocument, UUID sourceSplitId) {
        documentBlender.setNewDocumentId(sourceDocument, sourceSplitId);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //blendDocumentAndSetOnHold
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void blendDocumentAndSetOnHold(boolean loadDocumentActivity, boolean includeSplits) {
        // Kept for onDocumentBlendFinished, which decides from it whether to open the target
        // document or start a new sale.
        this.loadDocumentActivity = loadDocumentActivity;
        // The audit text carries an empty id when no target document is set.
        String docId = documentBlender.getTargetDocumentId() != null ? documentBlender.getTargetDocumentId().toString() : "";

        globalAuditManager.audit(
                "SALE - MERGE DOCUMENT",
                "Merge lines with document : " + docId,
                documentEditor.getDocument());

        documentBlender.blendDocument(documentEditor.getDocument(), splitManager.getSplitDocuments(), includeSplits);
    }

    @Override
    public void onDocumentBlendFinished(boolean success, String errorMessage) {
        // Target ids are cleared only before starting a new sale. When loading, they are still
        // needed to find the target document and split.
        if (success && !loadDocumentActivity) {
            documentBlender.clearTargetIds();
            newSale();
        } else if (success) {
            loadDocument(documentBlender.getTargetDocumentId(), documentBlender.getTargetSplitId());
        } else
            sendException(new Exception(errorMessage));
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //assignCashPaymentMean
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void assignCashPaymentMean() {
        // Cash is assigned for the full net amount, then totals are recalculated before saving.
        saleEditor.getPaymentMeanEditor().assignCashAsPaymentMean(getCurrentDocument().getHeader().getNetAmount());
        saleEditor.recalculate();
        saleEditor.save();
    }

    public void assignCashDroPaymentMean() {
        saleEditor.getPaymentMeanEditor().assignCashDroPaymentMean();
        saleEditor.recalculate();
        saleEditor.save();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //clearPaymentMeans
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void clearPaymentMeans() {
        // Only mode 1 clears payment means; other modes leave them as they are.
        if (mode == 1) {
            saleEditor.getPaymentMeanEditor().cancelPaymentMeans();
            saleEditor.recalculate();
            saleEditor.save();
        }
    }

    /**
     * Only for Portugal or Angola, and only when the sale has a subtotal. Its date and time are
     * combined into one value and stored as the last document date-time for that serie.
     */
    private void saveMaxSubTotalDateTime() {
        String serie;
        Date maxSubTotalDate;
        String maxSubTotalTime;
        //Portugal or Angola
        if(saleEditor.getDocument() != null && saleEditor.getDocument().subTotal != null &&
                (configuration.isPortugal() || configuration.isAngola())) {
            serie = saleEditor.getDocument().subTotal.serie;
            maxSubTotalDate = saleEditor.getDocument().subTotal.getDate();
            maxSubTotalTime = saleEditor.getDocument().subTotal.getTime();
            Date dateCombined = DateUtils.getCombinedDateTime(maxSubTotalDate, maxSubTotalTime);
            saleEditor.setLastDocumentDateTime(dateCombined, serie);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //totalize
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void totalizeCash(BigDecimal generatedChange) {
        // When finalizeOrderTicket returns true, the change is only stored on orderTicketEditor.
        // Totalization then happens later in totalizeCashAfterFiscalPrinter, which reads that
        // stored amount.
        if (finalizeOrderTicket(154, false)) {
            orderTicketEditor.setAmount(generatedChange);
        } else
            doTotalizeCash(generatedChange);
    }

    private void doTotalizeCash(BigDecimal change) {
        saleEditor.getPaymentMeanEditor().assignCashAsPaymentMean(change);
        saleEditor.save();

        // Reset on every cash totalization, so finalizeTotalizationWithFiscalPrinter routes to the
        // splitter only when this run actually split.
        isSplittingDocument = false;
        // The document is split into positive and negative documents only when it has both kinds
        // of lines, and either the configuration is Portugal or the POS type enables
        // splitPositiveAndNegativeDocs.
        if ((configuration.isPortugal() || (configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs))
                && getCurrentDocument().hasPositiveAndNegativeLines()) {
            isSplittingDocument = true;
            totalSplitter.splitAndTotalize(getCurrentDocument(), loyaltyCard, isUsingFiscalPrinter, isUsingExternalLoyaltyModule);
        } else {
            totalGenerator.totalize(getCurrentDocument(), false, getLoyaltyCard(), isUsingFiscalPrinter, isUsingExternalLoyaltyModule);
        }
    }

    public void totalizeCashAfterFiscalPrinter() {
        doTotalizeCash(orderTicketEditor.getAmount());
    }

    @Override
    public void onTotalizeFinished(TotalizationResult result) {
        // Runs on a new thread, so listener and totalizeListener callbacks arrive off the caller's
        // thread. A result of 1 counts as success; any other value goes to onTotalFailed.
        // totalizeListener is told in both cases.
        new Thread(() -> {
            if (result.result == 1) {
                if (!isReopeningMode)
                    setSaleToKitchenFromTotalCash();

                cashCountBuilder.executeSynch();

                if (!saleEditor.getDocument().isNewDocument()) {
                    // Must be set before removeSaleOnHold, because onSaleOnHoldRemoved decides
                    // what to report from deleteReason. A document that already existed is
                    // reported as totalized only from that callback, not here.
                    deleteReason = DeleteReason.TOTALIZED_DOCUMENT;
                    hubProxy.removeSaleOnHold(saleEditor.getDocument(), false);
                } else if (listener != null)
                    listener.onDocumentTotalized(getCurrentDocument(), 40, "");
            } else if (listener != null)
                listener.onTotalFailed(result.result, result.errorMessage);

            if (totalizeListener != null)
                totalizeListener.onTotalFinished(result.result == 1, result.result, result.errorMessage);
        }).start();
    }

    @Override
    public void onSaleOnHoldRemoved(SaleOnHoldState hubSaleState, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
        // Maps the hub state after removal to the totalized code: 175 gives 40, 200 gives 42 with
        // the hub's error message, and 201 gives 41. Any other state sends no notification.
        // listener is not null-checked on this path.
        if (deleteReason == DeleteReason.TOTALIZED_DOCUMENT) {
            if (hubSaleState.state == 175)
                listener.onDocumentTotalized(saleEditor.getDocument(), 40, "");
            else if (hubSaleState.state == 200)
                listener.onDocumentTotalized(saleEditor.getDocument(), 42, errorMessage);
            else if (hubSaleState.state == 201)
                listener.onDocumentTotalized(saleEditor.getDocument(), 41, "");
        } else if (deleteReason == DeleteReason.EMPTY_DOCUMENT) {
            listener.onDocumentFinished();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //totalize events from TotalGenerator
    //////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onTotalizeMustSendToFiscalModule(Document document, String error) {
        if (listener != null)
            listener.onFiscalPrinterTotalizationStarted(saleEditor.getDocument(), error);
    }

    @Override
    public void onTotalizeMustSendToLoyaltyModule(Document document) {
        if (listener != null)
            listener.onTotalizeMustSendToLoyaltyModule(saleEditor.getDocument());
    }

    public void finalizeTotalizationAfterLoyaltyModule(String cardNumber) {
        totalGenerator.finalizeTotalizationAfterLoyaltyModule(saleEditor.getDocument(), cardNumber);
    }

    @Override
    public void onTotalizeSplitFinished(TotalizationResult result, Document partialSaleDocument, Document negativeDocOfSplit) {
        // On success the hub copy is removed synchronously, before the local sale is deleted and
        // the cash count rebuilt. The negative document is kept in negativeDocOfSplit so it can be
        // handled after the positive one has been printed.
        if (result.result == 1) {
            if (!saleEditor.getDocument().isNewDocument())
                hubProxy.removeSaleOnHoldSync(saleEditor.getDocument(), false);

            daoSale.deleteSale(saleEditor.getDocument().getHeader().getDocumentId());
            cashCountBuilder.executeSynch();
            reloadZAndPos(partialSaleDocument);
            splitManager.removeCurrentAndGoToNext();
            this.negativeDocOfSplit = negativeDocOfSplit;
            if (listener != null){
                isPrintingPositiveDocOfSplit = true;
                listener.onDocumentSplitTotalized(partialSaleDocument);
            }
        } else if (listener != null){
            this.negativeDocOfSplit = null;
            listener.onTotalFailed(result.result, result.errorMessage);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //finalizeTotalizationWithFiscalPrinter
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void finalizeTotalizationWithFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterSaleResult) {
        // Follows the path chosen in doTotalizeCash. The splitter continues its own totalization,
        // otherwise TotalGenerator finalizes the current sale.
        if (isSplittingDocument)
            totalSplitter.continueTotalizationWithFiscalPrinter(fiscalPrinterSaleResult);
        else
            totalGenerator.finalizeTotalizationWithFiscalPrinter(saleEditor.getDocument(), fiscalPrinterSaleResult);
    }

    public void deleteEmptyDocument() {
        List<Document> emptyDocuments = new ArrayList<>();
        // Split documents that are empty are removed from the hub unless hubSaleStateId is 5.
        // Whether they are tables is taken from the first one and applied to all. With none to
        // remove, completion is reported at once; otherwise it comes from onSaleOnHoldRemoved.
        if (splitManager.getSplitDocuments() != null && !splitManager.getSplitDocuments().isEmpty()) {
            for (Document document : splitManager.getSplitDocuments()) {
                if (document.isEmpty() && document.getHeader().hubSaleStateId != 5) {
                    emptyDocuments.add(document);
                }
            }
        }

        if (!emptyDocuments.isEmpty()) {
            boolean isTable = emptyDocuments.get(0).getHeader().tableId > 0;
            // Makes onSaleOnHoldRemoved report onDocumentFinished instead of a totalization.
            deleteReason = DeleteReason.EMPTY_DOCUMENT;
            hubProxy.removeSaleOnHold(emptyDocuments, isTable);
        } else
            sendEmptyDocumentsDeleted();
    }

    @Override
    public void onSalesLoaded(List<Document> sales) {
        if (listener != null)
            listener.onLastCustomerSalesLoaded(sales);
    }

    @Override
    public void onCustomerTopProductsLoaded(List<TopProduct> topProducts) {
        if (listener != null)
            listener.onTopCustomerProductsLoaded(topProducts);
    }

    @Override
    public void onCustomerIndicatorsLoaded(CustomerIndicators indicators) {
        if (listener != null)
            listener.onCustomerIndicatorsLoaded(indicators);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //PurchaseEditor: totalize shrinkage
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean totalizeShrinkage() {
        // Closes the shrinkage document with the current date and time. Both document and header
        // are marked modified before save, and the method always returns true.
        purchaseEditor.getDocument().getHeader().isClosed = true;
        purchaseEditor.getDocument().getHeader().setDate(DateUtils.getCurrentDate());
        purchaseEditor.getDocument().getHeader().setTime(DateUtils.getCurrentTime());
        purchaseEditor.getDocument().setModified(true);
        purchaseEditor.getDocument().getHeader().setModified(true);

        purchaseEditor.save();

        return true;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //PurchaseEditor: totalize multi provider shop order
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public DocumentGuidList totalizeOrder() {

        DocumentGuidList guidList = purchaseEditor.totalizeMultiProviderOrder();
        return guidList;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////
    //TransferEditor
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void startTransferWithFiscalPrinter() {
        // A destination warehouse id of 0 is treated as unset, and the transfer is not started.
        if (transferEditor.getDocument().getHeader().destinationWarehouseId == 0) {
            sendException(new Exception(MsgCloud.getMessage("DestinationWarehouseIsMandatory")));
        } else {
            String error = transferEditor.startTotalizationWithFiscalPrinter();
            //Portugal, Angola or France
            if ((configuration.isPortugal() || configuration.isAngola() || configuration.isFrance())
                    && (error == null || error.isEmpty()))
            {
                // For Portugal, Angola or France with no error from the start, a serie number
                // above 1 stops the transfer with an exception and the fiscal module is not
                // called.
                int docNumber = daoDocumentType.getNumber(transferEditor.getDocument().getHeader().getSerie());
                if (docNumber > 1)//que nuestro número de documento interior sea ya mayor que 1
                {
                    sendException(new Exception(MsgCloud.getMessage("CodeControlNotFound")));
                    return;
                }
            }

            if (listener != null)
                listener.onTransferMustBeSendToFiscalModule(getCurrentDocument(), error);
        }
    }

    public boolean finalizeTransferWithFiscalPrinter(FiscalPrinterSaleResult result) {
        return transferEditor.endTotalizationWithFiscalPrinter(result);
    }

    private enum DeleteReason {TOTALIZED_DOCUMENT, EMPTY_DOCUMENT}

}
