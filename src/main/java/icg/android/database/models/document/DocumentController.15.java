package icg.android.database.models.document;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.OnLabelsListEditorListener;
import icg.android.database.models.document.documentEditor.PurchaseEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.TransferEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.productSearch.ProductSearchCloud;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.orderReceive.OnReceiveOrderEditorListener;
import icg.android.database.models.orderReceive.OrderToReceiveEditor;
import icg.android.database.models.orderTicket.OrderTicketEditor;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.productSize.OnBarCodeEditorListener;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.timeBilling.TimeBillingModel;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.user.User;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.sale.DaoSale;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.document.BrokenSale;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.documentCode.DocumentCodeLineInfo;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener, OnLineBuilderListener, OnCustomerLoaderListener,
        OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, OnDocumentBlenderListener, OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener,
        OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener, OnProductInfoListener, OnWarehouseLoaderListener, OnStockListener,
        HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener, INavigatorController, OnForcedShiftListener , OnPhoneOrdersForOtherShopListener, OnPrintTemplatesServiceListener, OnBonusConsumptionManagerListener, IExternalLineImporter, StockLocatorListener {

    private final IConfiguration configuration;
    private final User user;

    private final SaleEditor saleEditor;               //manages the current document
    public final PurchaseEditor purchaseEditor;
    private final ProductSearchCloud productSearchCloud;
    public final LineBuilder lineBuilder; //builds lines from products

    public final SplitManager splitManager; //helps with splitted sales
    public final KitchenPrintManager kitchenPrintManager; //manages printing in production printers
    public final KitchenScreenManager kitchenScreenManager; //manages the kitchen screen
    public final TotalGenerator totalGenerator;
    private final OrderToReceiveEditor orderToReceiveEditor; //manages order to receive load
    private final DaoSale daoSale; //local documents operations
    private final DaoDocumentType daoDocumentType; //document type serie operations
    private final GlobalAuditManager globalAuditManager; //audit log
    public final OrderTicketEditor orderTicketEditor; //edits order tickets from current document

    private final HubProxy hubProxy; //communicates to the hub for sales on hold
    private OnDocumentControllerListener listener;

    private final BrokenSalesRecover brokenSalesRecover;  //broken sales recovery
    private final SalesService salesService;  //cloud sales operations

    private final TimeBillingModel timeBillingModel;

    private double lastDiscountToApply = 0;

    private List<Document> orderTickets;

    private int lastCustomerLoadedId;
    public boolean canRegisterOnHold = false;

    public ProductAndUnitsPacket getProducsOutsideMenu() {
        ProductAndUnitsPacket productsOutsideMenu = new ProductAndUnitsPacket();

        Document document = getCurrentDocument();
        if(document != null) {
            for (DocumentLine documentLine : document.getLines()) {
                // Only non-menu lines with lineType 0 are counted. Lines with the same product and
                // the same modifier products fold into one packet, so two lines of 2 and 3 units
                // give one packet with totalUnits and availableUnits of 5.
                if (documentLine.lineType == 0 && !documentLine.isMenu) {
                    //primero vamos a ver si este producto con estos modificadores está agregado
                    boolean lineAdded = false;
                    for(ProductAndUnitsPacket pu: productsOutsideMenu.getItems()) {
                        if (pu.productId == documentLine.productId && pu.hasSameModifiers(documentLine.getModifiers().getProductIds(true))) {
                            pu.totalUnits += documentLine.getUnits();
                            pu.availableUnits += documentLine.getUnits();
                            lineAdded = true;
                        }
                    }
                    if(!lineAdded) {
                        ProductAndUnitsPacket productOutsideMenu = new ProductAndUnitsPacket();
                        productOutsideMenu.productId = documentLine.productId;
                        productOutsideMenu.productSizeId = documentLine.productSizeId;
                        productOutsideMenu.totalUnits = documentLine.getUnits();
                        productOutsideMenu.availableUnits = documentLine.getUnits();
                        productOutsideMenu.setModifierIds(documentLine.getModifiers().getProductAndUnits());
                        productsOutsideMenu.getItems().add(productOutsideMenu);
                    }
                }
            }
        }
        return productsOutsideMenu;
    }

    /**
     * Moves loose units of products listed in productsOutsideMenu under the menu lines, trims or
     * removes the loose lines, and saves the sale. Returns true if any line was merged. The
     * packet's totalUnits is consumed as lines are merged.
     */
    public boolean mergeDocumentWithMenus(ProductAndUnitsPacket productsOutsideMenu, DocumentLine drinkLine){
        //let's have a list of all the products with units alreade sent to the kitchen or SCO's
        List<DocumentLine> linesAlreadySentToKitchen = new ArrayList<>(kitchenPrintManager.getAlreadySendLinesWithoutModifiers(getCurrentDocument().getHeader().getDocumentId()));

        //we need to clear all selected lines, just to know wich lines have been affected and to recalculate the whole document
        getCurrentDocument().getLines().setSelectAllLinesAndModifiers(false);

        boolean removedLines = false;
        boolean mergeMade = false;
        // The size is read on every pass because lines are removed inside the loop. The i-- after
        // a removal keeps the index on the line that moved into the freed slot.
        for(int i = 0; i < getCurrentDocument().getLines().size(); i++) {
            DocumentLine documentLine = getCurrentDocument().getLines().get(i);
            ProductAndUnitsPacket addedProductAndUnits = getAddedLineToMenu(documentLine, productsOutsideMenu);
            if(addedProductAndUnits != null) {
                //if this line represents units already sent to kitchen then let's put those units under the menu (modifier)
                for (DocumentLine lineAlreadySentToKitchen : linesAlreadySentToKitchen) {
                    //add this line to the menu
                    if (lineAlreadySentToKitchen.productId == addedProductAndUnits.productId) {
                        double remainingUnits = lineAlreadySentToKitchen.getUnits();

                        //puede ser que en el menu estén ya presentes el correspondiente producto pero con menos unidades que las ya presentes fuera del menu
                        if(addedProductAndUnits.totalUnits < remainingUnits)
                            remainingUnits = addedProductAndUnits.totalUnits;

                        for (DocumentLine menuDocumentLine : getCurrentDocument().getLines()) {
                            if(menuDocumentLine.isMenu) { //find the menu in the document (there should be a single menu, but anyway)
                                // With a null drinkLine every menu line takes units. Otherwise
                                // only that exact menu line (same reference) does.
                                if(drinkLine == null || menuDocumentLine == drinkLine) { //asegurémonos que la línea del menú es la línea que se acaba de agregar al menú
                                    //let's search for this product on the menu
                                    for (DocumentLine menuModifier : menuDocumentLine.getModifiers()) {
                                        //be sure this menuModifier is the product we're looking for and has no been assigned yet.
                                        if (menuModifier.productId == addedProductAndUnits.productId && !menuModifier.isSelected) {
                                            //add the units
                                            if (menuModifier.getUnits() >= remainingUnits) { //modifier has more units than the unassigned units
                                                menuModifier.setUnitsAlreadyPrinted(remainingUnits);
                                                remainingUnits = 0;
                                            } else { //this modifier does not have enough units to account for the remaining units
                                                menuModifier.setUnitsAlreadyPrinted(menuModifier.getUnits());
                                                remainingUnits -= menuModifier.getUnits(); //reduce those remaining units to now try to find another place for them
                                            }
                                            menuModifier.setModified(true);
                                            kitchenPrintManager.addedMenuLinesFromStartLines(menuModifier); //let's also add it to controlar rows modified
                                            kitchenScreenManager.addedMenuLinesFromStartLines(menuModifier);

                                            menuModifier.isSelected = true; //let's mark this line as selected to later know that the line really HAS CHANGED and its subtotal HAS TO BE RECALCULATED

                                            // This leaves the modifier loop once all units are
                                            // placed. The check below then leaves the menu-line
                                            // loop.
                                            if (remainingUnits <= 0)
                                                break;
                                        }
                                    }
                                }
                            }
                            if (remainingUnits <= 0)
                                break;
                        }
                    }
                }

                //after this drink has been added to the menu, then let's remove the units assigned to it (we don't want them to remain in the sale as normal lines)
                if(addedProductAndUnits.totalUnits < documentLine.getUnits()) { //still some units remain on this documentLine and must be included. The documentLine to add to the menu does not have the units available in this sale to account for all the units in documentLine
                    documentLine.setUnits(documentLine.getUnits() - addedProductAndUnits.totalUnits);
                    documentLine.setModified(true); //let's mark this line as modified, so that the kitchen printing can update the already printed units that where assigned as a menu modifier
                    addedProductAndUnits.totalUnits = 0;

                    //tell sale editor to recalcular that line
                    saleEditor.calculateLine(documentLine); //recalculate that lien subtotal, because it changed
                    kitchenPrintManager.alterAddedMenuLinesFromStartLines(getCurrentDocument().getHeader().getDocumentId(), documentLine);
                }
                else { //all units present on this modifier have been included into the menu, then let's just remove the whole line (and from now on all lines that follow this line will be affected and re indexed)
                    //TODO: hay que asegurarse que no le falte unidades al añadirse al menú
                    addedProductAndUnits.totalUnits -= documentLine.getUnits();

                    //notify kitchenPrintManager that this line/drink has been added to the menu so in the next print you don't print this drink but print the menu containing this line
                    kitchenPrintManager.alterAddedMenuLinesFromStartLines(getCurrentDocument().getHeader().getDocumentId(), documentLine);

                    getCurrentDocument().getLines().remove(i);
                    i--;
                    removedLines = true;
                }

                mergeMade = true;
            }
        }

        // Stored line data is cleared before renumbering, and every line is then flagged as new,
        // so the save below writes the renumbered lines again.
        if(removedLines) {
            saleEditor.removeSaleLines(); //remove all the sales lines data, without changing the lines itself
            recalculateLineNumbers(getCurrentDocument().getLines(), 1, null); //recalculate line number indexes to avoid having blanks. Ignore 0, the first indesCol starts at 1 for users
        }

        // Recalculation has to come before saving so the stored totals match the merged lines.
        if(mergeMade) {
            saleEditor.recalculate();
            getCurrentDocument().setModified(true);
            saleEditor.save();
        }

        return mergeMade;
    }

    private ProductAndUnitsPacket getAddedLineToMenu(DocumentLine documentLine, ProductAndUnitsPacket addedLinesToSaleByProductAndModifiers) {
        for(ProductAndUnitsPacket pu: addedLinesToSaleByProductAndModifiers.getItems())
            if(pu.productId == documentLine.productId && pu.hasSameModifiers(documentLine.getModifiers().getProductIds(true))
                    && pu.totalUnits > 0)
                return pu; //lo encontró agregado

        return null; //no se encontró agregado
    }



    /**
     * Renumbers the lines consecutively, descending into modifiers, and rebinds return lines.
     *
     * @param lines The lines to recalculate
     * @param lineNumber Start by which number. 1 is first line in the sale
     * @param parentLine The line owning these lines, or null for top level lines
     * @return The next free line number
     */
    private int recalculateLineNumbers(DocumentLines lines, int lineNumber, DocumentLine parentLine) {
        // Each call uses its own recalculator, so return lines are rebound only against the list
        // passed to this call.
        ReturnLineNumberRecalculator returnLineRecalculator = new ReturnLineNumberRecalculator();  //we need to recalculate the return line indesCols too in the same instance

        for(DocumentLine documentLine: lines) {
            //mark the line as new
            documentLine.setNew(true);

            //let's recalculate the line number
            documentLine.setLineNumber(lineNumber);

            if(parentLine != null) { //modifier lines take the line number of their parent
                documentLine.modifierParentLineNumber = parentLine.lineNumber;
                documentLine.depositParentLineNumber = parentLine.lineNumber;
            }

            //if this is a return line, then let's relate it to its correspondent sales line.
            if(documentLine.returnLineNumber > 0)
                returnLineRecalculator.initialize(lines, documentLine);

            // Numbering is depth first. A line with two modifiers followed by another line gives
            // 1, 2, 3 to the first line and its modifiers and 4 to the next, and the modifiers
            // record 1 as their parent number.
            lineNumber++;

            if (!documentLine.getModifiers().isEmpty())
                lineNumber = recalculateLineNumbers(documentLine.getModifiers(), lineNumber, documentLine);
        }

        //recalculate returned lines line number binding in the current sales
        returnLineRecalculator.execute(lines);

        // This is the next unused number, which lets the caller continue numbering after a nested
        // modifier list.
        return  lineNumber;
    }

    public boolean isTicketEnabled() {
        if(getCurrentDocument() == null)
            return false;
        // Without a current document no ticket can be generated.
        return !configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(getCurrentDocument().getAmountToGenerateTicket(configuration.isColombia()));
    }

    public void setHioScaleQRLinesIntoCurrentDocument(List<DocumentCodeLineInfo> documentCodeLineInfoList) {
        for (DocumentCodeLineInfo codeLineInfo : documentCodeLineInfoList) {
            int productId = codeLineInfo.getProductId();
            int productSizeId = codeLineInfo.getProductSizeId();
            BigDecimal price = codeLineInfo.getPrice();
            BigDecimal units = codeLineInfo.getUnits();
            lineBuilder.setLineFromHioScaleQR(getCurrentDocument(), productId, productSizeId, price, units);
        }
    }

    public void setDocumentTypeId() {
        saleEditor.updateDocumentType();
    }

    //This method loads the order to receive header list
    public void loadOrderToReceiveHeaders(int documentTypeId) {
        orderToReceiveEditor.loadOrderToReceiveHeaders(documentTypeId);
    }

    @Override
    public void onOrderToReceiveHeadersLoaded(List<DocumentHeader> result) {
        if(listener!=null) listener.onOrderToReceiveHeadersLoaded(result);
    }

    public void loadOrderTemplate(int orderId, int priceListId) {
        if(priceListId > 0)
            lineBuilder.setPriceListId(priceListId);
        productSearchCloud.getFullProductList(orderId, priceListId);
    }

    public List<Document> getOrderTicketsAsDocuments() {
        return orderTickets;
    }

    public List<OrderTicket> getOrderTickets() {
        return orderTicketEditor.getOrderTickets();
    }

    public void updateFromAPI(List<OrderTicket> orderTicketList) {
        for(OrderTicket orderTicket: orderTicketList) {
            //decrease the local daoDocumentType serie
            OrderTicket localOrderTicket = orderTicketEditor.loadOrderticket(orderTicket.orderTicketId);
            // The local serie is lowered only when the API returns a different serie for a ticket
            // already stored locally. A failure here is ignored and the loop continues.
            if(localOrderTicket != null && !localOrderTicket.serie.equals(orderTicket.serie)) { //the serie has changed
                try {
                    daoDocumentType.substractNumberFromSerie(localOrderTicket.serie);
                } catch (Exception e) {}
            }
        }
        orderTicketEditor.updateFromAPI(orderTicketList, getCurrentDocument().getHeader().getDocumentId());

        if(getCurrentDocument() != null) { //current document is loaded
            String orderTicketSeries = daoSale.getOrderTicketsSerieAsString(getCurrentDocument().getHeader().getDocumentId());
            //update header order ticket seires property
            getCurrentDocument().getHeader().orderTicketNumbers = orderTicketSeries;
            //update property on document data
            //first search for this property
            for(DocumentData documentData: getCurrentDocument().getDocumentDataList()){
                // Removing and then re-adding keeps a single entry with field id 7500000. The
                // break must follow the removal, because the for-each loop would fail if it went
                // on after the list changed.
                if(documentData.fieldId == 7500000) {
                    getCurrentDocument().getDocumentDataList().remove(documentData);
                    break;
                }
            }
            //then save it
            getCurrentDocument().getDocumentDataList().add(new DocumentData(getCurrentDocument().getHeader().getDocumentId(), 7500000, orderTicketSeries));
            //save the ticket numbers property
            orderTicketEditor.saveOrderTicketNumbers(getCurrentDocument().getHeader().getDocumentId(), orderTicketSeries);
        }

        //reinitialize the order tickets of the current document
        if(getActionAfterOrderTicket() == 154)
            orderTicketEditor.initialize(getCurrentDocument().getHeader().getDocumentId());
    }

    public void setActionAfterOrderTickets(int action) {
        orderTicketEditor.setActionAfterOrderTicket(action);
    }

    public int getActionAfterOrderTicket() {
        return orderTicketEditor.getActionAfterOrderTicket();
    }

    public void setCanPrintOrderTickets(boolean canPrintOrderTickets) {
        orderTicketEditor.canPrintOrderTickets = canPrintOrderTickets;
    }

    public void setCanRegisterOnHold(boolean canRegisterOnHold) {
        this.canRegisterOnHold = canRegisterOnHold;
    }

    public void recalculateDocument() {
        saleEditor.recalculate();
    }

    public void loadSingleSaleBySeller(final int sellerId) {
        // Runs on a new thread, so listener callbacks and editor changes happen off the caller's
        // thread. A null result or any state other than the four handled leaves everything
        // unchanged.
        new Thread(() -> {
            HubProxy.SaleOnHoldResult saleOnHoldResult = hubProxy.getSaleOnHoldBySeller(sellerId);

            if(saleOnHoldResult != null) {
                switch(saleOnHoldResult.state.state) {
                    case 200:
                        if(listener != null)
                            listener.onDocumentLocked(saleOnHoldResult.errorMessage);
                        break;
                    case 150:
                        if(listener != null)
                            listener.onDocumentLocked(MsgCloud.getMessage("DocumentAlreadyOpened"));
                        break;
                    case 140:
                        // The first sale returned becomes the current document. All returned sales
                        // are then loaded into the split manager starting at index 0.
                        saleEditor.setDocument(saleOnHoldResult.saleList.get(0), null, true);

                        splitManager.clear();
                        splitManager.reset(saleOnHoldResult.saleList, 0);

                        initializeLineBuilder();
                        break;
                    case 145:
                        // A new sale is created for the seller, and the split manager is rebuilt
                        // from that single document.
                        saleEditor.newSingleSaleBySeller(sellerId);

                        splitManager.clear();
                        splitManager.reset(saleEditor.getDocument());

                        initializeLineBuilder();

                        break;
                }
            }
        }).start();
    }

    public void setOnHoldLocked() {
        hubProxy.setSaleOnHoldLocked(splitManager.getSplitDocuments());
    }

    private boolean documentIsSingleSaleBySeller() {
        // Both the POS type setting and the header check must hold. A current document is
        // required.
        return configuration.getPosTypeConfiguration().singleSaleBySeller && getCurrentDocument().getHeader().isSingleSaleBySeller(user.getSellerId());
    }

    public double getLastDiscountToApply() {
        return lastDiscountToApply;
    }

    public void setLastDiscountToApply(double lastDiscountToApply) {
        this.lastDiscountToApply = lastDiscountToApply;
    }

    public void reloadZAndPos() {
        reloadZAndPos(getCurrentDocument());
    }

    private void reloadZAndPos(Document document) {
        try {
            // Any failure to reload is ignored and leaves the header as it was.
            daoSale.reloadZAndPos(document.getHeader());
        } catch (Exception e) {
        }
    }

    public int getLastCustomerLoadedId() {
        return lastCustomerLoadedId;
    }

    public void setLastCustomerLoadedId(int lastCustomerId) {
        lastCustomerLoadedId = lastCustomerId;
    }

    public int getDocumentTypeSerieId() {
        return saleEditor.getDocumentTypeSerieId();
    }

    public String getSerieName() {
        return saleEditor.getSerieName();
    }

    public void setResolutionNumber(ResolutionNumber resolutionNumber) {
        saleEditor.updateDocumentType(getDocumentTypeToTotalize(), resolutionNumber);
    }

    public boolean hasDeliveryNoteSerieConfigured() {
        // Document type 10 counts as configured only when it has a non-null, non-empty serie. The
        // same rule applies to type 11 below.
        DocumentType documentType = saleEditor.getDocumentType(10);
        return (documentType!= null && documentType.serie != null && !documentType.serie.isEmpty());
    }
    public boolean hasOrderSerieConfigured() {
        DocumentType documentType = saleEditor.getDocumentType(11);
        return (documentType!= null && documentType.serie != null && !documentType.serie.isEmpty());
    }

    public DocumentPaymentMeans getDocumentPaymentMeans(UUID documentId){
        DocumentPaymentMeans documentPaymentMeans;
        try {
            documentPaymentMeans = daoSale.getDocumentPaymentMeans(documentId);
        } catch (Exception ex){
            // Any exception gives an empty DocumentPaymentMeans instead of propagating.
            documentPaymentMeans = new DocumentPaymentMeans();
        }
        return documentPaymentMeans;
    }

    public List<Carrier> getTransferCarriers(UUID idOriginStore){
        return this.purchaseEditor.getTransferCarriers(idOriginStore);
    }

    public void searchForBrokenSale() {
        // Runs on a new thread. When a listener is set, onBrokenSaleLoaded is called exactly once,
        // with null whenever nothing is recovered.
        new Thread(() -> {
            if (brokenSalesRecover.mustSearchForBrokenSales(BrokenSalesRecover.ScreenType.DOCUMENT)) {
                BrokenSale brokenSale = brokenSalesRecover.searchForBrokenSale();

                if (listener != null) {
                    try{
                        globalAuditManager.audit("BROKEN SALE", "Antes de comprobar si existe el documento en el cloud");
                        if (brokenSale != null && brokenSale.documentId!=null && !brokenSale.documentId.toString().isEmpty()) {
                            boolean documentExists = salesService.documentExistInCloud(brokenSale.documentId);

                            // A broken sale already in the cloud is deleted locally and reported
                            // as null, so it is not recovered twice.
                            if (documentExists) {
                                //si ya existe en el cloud, borrar la venta local
                                daoSale.deleteSale(brokenSale.documentId);
                                listener.onBrokenSaleLoaded(null);
                            } else {
                                listener.onBrokenSaleLoaded(brokenSale);
                            }
                        } else{
                            globalAuditManager.audit("BROKEN SALE", "No se ha encontrado nada en el broken sale");
                            listener.onBrokenSaleLoaded(null);
                        }
                    }
                    catch(Exception ex) {
                        globalAuditManager.audit("BROKEN SALE", "ERROR: " + ex.getMessage());
                        listener.onBrokenSaleLoaded(null);
                    }
                }
            }
            else if(listener != null)
                listener.onBrokenSaleLoaded(null);
        }).start();
    }

    public void exportPhoneOrdersForOtherShop(){
        Document document = getCurrentDocument();
        DocumentHeader header = document.getHeader();

        //lets set some fixed properties
        header.numericId = 0;
        header.documentKind = 0;
        header.alias = "";
        header.number = 0;

        document.removeWarehouse();
        header.channelId = 1;
        header.deliveryStateId = 6;
        header.useCustomerIdFromAPI = true;

        // The agreed delivery date replaces both the date and the time when one is set.
        if(header.getDeliveryDate() != null) { //lets save as date and time the delivery date that was agreed
            header.setDate(header.getDeliveryDate());
            header.setTime(header.getDeliveryDate());
        }

        // The closed sale must be deleted while the header still holds its id. Clearing the id
        // first would pass null here.
        daoSale.deleteClosedSale(header.getDocumentId());
        header.setDocumentId(null); //clear the document id

        //flatten the lines tree
        document.setLines(Document.flattenLinesTree(document.getLines()));

        salesService.exportPhoneOrdersForOtherShop(document);
    }

    @Override
    public void onExportPhoneOrderDocumentForOtherShopFinished(boolean success, String result) {
        if(listener != null)
            listener.onExportPhoneOrderDocumentForOtherShopFinished(success, result);
    }

    public boolean allSelectedLinesDeliveryPending() {
        List<DocumentLine> lines = getSelectedLines();
        for(DocumentLine line: lines) {
            // An empty selection returns true. Negative-unit and returned lines count as not
            // pending.
            if (!line.isDeliveryPending() || line.getUnits()<0 || line.isReturned())
                return false;
        }
        return true;
    }

    public boolean existSelectedLinesDeliveryPending() {
        List<DocumentLine> lines = getSelectedLines();
        for(DocumentLine line: lines) {
            // An empty selection returns false. Only positive-unit, non-returned lines count.
            if (line.isDeliveryPending() && line.getUnits()>0 && !line.isReturned())
                return true;
        }
        return false;
    }

    public void setSelectedLinesDeliveryPending(boolean pending) {
        List<DocumentLine> lines = getSelectedLines();
        for(DocumentLine line: lines) {
            // The modified flag is computed before the new value is set, so it ends up true only
            // for lines whose pending state actually changes.
            line.setModified(line.isDeliveryPending() != pending);
            line.setDeliveryPending(pending);
        }
    }

    public void endSaleByTimeToSelectedLines() {
        // Time billing is ended before the comments are added, so the comments reflect the ended
        // times. Only selected lines are affected.
        timeBillingModel.endSaleByTime(getCurrentDocument(), getCurrentDocument().getLines().getSelectedLines()); //only to the selected lines
        addSaleByTimeComments(getCurrentDocument().getLines().getSelectedLines());  //to add the by sale time comments
    }

    public void endSaleByTime() {
        timeBillingModel.endSaleByTime(getCurrentDocument(), getCurrentDocument().getLines()); //to all lines
        addSaleByTimeComments(getCurrentDocument().getLines()); //to add the by sale time comments to all lines
    }

    public void forzeInvoice() {
        this.totalGenerator.forzeInvoice(true);
    }

}
