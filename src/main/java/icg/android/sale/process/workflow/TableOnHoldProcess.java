/*
 * Puts the current sale on hold on a restaurant table through the hub proxy, doing the hub work on
 * a background thread. When several tables are given, a popup lets the user pick one, and the
 * choice re-enters the single-table path. That path first checks the table's lock and then reads
 * the table's on-hold state. For an empty table, the current document gets the table data, default
 * products and amount limits, and is saved. For a table holding one waiting sale, a Yes/No query
 * on the UI thread can merge the current lines into that sale. Either save path then feeds the
 * kitchen printer and screens and reports true to the listener, while every call to sendException
 * reports false.
 */
package icg.android.sale.process.workflow;

import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.sale.SaleActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.room.RoomElement;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;
import java.util.UUID;

public class TableOnHoldProcess
{
    /**
     * Single shared instance, so the listener is shared by every caller and setListener replaces
     * whatever callback was registered before.
     */
    public static final TableOnHoldProcess INSTANCE = new TableOnHoldProcess();
    /**
     * Gets onSetOnHold(true) after a sale is stored on hold, and false after an error or a table
     * choice with no table; it may be null, and each use checks for that.
     */
    private TableOnHoldListener listener;

    public void setListener(TableOnHoldListener listener)
    {
        this.listener = listener;
    }

    /**
     * Only a list of exactly one element skips the popup; an empty list still opens it, with no
     * options.
     */
    public void execute(SaleActivity context, List<RoomElement> roomElementList, String alias)
    {
        if(roomElementList.size() == 1)
            execute(context, roomElementList.get(0), alias);
        else
            selectTable(context, roomElementList, alias);
    }

    public void execute(SaleActivity context, RoomElement selectedRoomElement, String alias)
    {
        // The hub calls here are synchronous, so the whole flow runs off the UI thread, and UI
        // work is posted back through runOnUiThread in sendException and askToContinue.
        new Thread(() ->
        {
            Document document = context.controller.getCurrentDocument();
            HubProxy hubService = context.controller.getHubProxy();
            // The lock is checked before the on-hold sale is read, so a table held by another
            // seller is refused without loading its sale.
            CommandResult lockInfoResult = hubService.getTableLockInfoSync(
                selectedRoomElement.roomId, selectedRoomElement.elementId);

            if(lockInfoResult.executionResult != ExecutionResult.OK)
            {
                sendException(context, lockInfoResult.errorMessage);
                return;
            }

            // When canUserOpenTable refuses, it has already shown the message and notified the
            // listener, so returning here is enough.
            if(!canUserOpenTable(context, (LockInfo) lockInfoResult.resultData))
                return;

            HubProxy.SaleOnHoldResult saleOnHoldResult = hubService.getSaleOnHoldSync(selectedRoomElement.roomId, selectedRoomElement.elementId);

            switch (saleOnHoldResult.state.state)
            {
                case 145: // Mesa sin venta en espera
                    // These header changes go into the current document, which is the one sent to
                    // the hub below.
                    document.getHeader().roomId = selectedRoomElement.roomId;
                    document.getHeader().tableId = selectedRoomElement.elementId;
                    document.getHeader().alias = alias;

                    // The table's price list replaces the active one only when it is set and
                    // different; for example, table list 3 while list 1 is active switches to 3,
                    // and a table list of 0 changes nothing.
                    if (selectedRoomElement.defaultPriceListId != 0 && context.controller.getCurrentPriceListId() != selectedRoomElement.defaultPriceListId)
                        context.controller.getSaleEditor().changePriceList(selectedRoomElement.defaultPriceListId);

                    // Only positive limits are applied; a null or zero limit leaves the editor's
                    // current limit in place.
                    if(selectedRoomElement.minAmount != null && selectedRoomElement.minAmount.compareTo(BigDecimal.ZERO) > 0)
                        context.controller.getSaleEditor().setNewMinAmount(selectedRoomElement.minAmount);

                    if(selectedRoomElement.maxAmount != null && selectedRoomElement.maxAmount.compareTo(BigDecimal.ZERO) > 0)
                        context.controller.getSaleEditor().setNewMaxAmount(selectedRoomElement.maxAmount);

                    // The cover count must be set before addDefaultProducts, which multiplies
                    // per-cover units by it.
                    if(selectedRoomElement.defaultNumberOfCovers > 0)
                        document.getHeader().coverCount = selectedRoomElement.defaultNumberOfCovers;

                    addDefaultProducts(context, selectedRoomElement);

                    // The header, price list, limits and default lines are all in the document
                    // before it is stored.
                    hubService.setSaleOnHoldSync(document);

                    printToKitchen(context, document);
                    sendToKitchenScreens(context, document);

                    if(this.listener != null)
                        this.listener.onSetOnHold(true);
                    break;
                case 140: // La mesa ya tiene una venta en espera
                    // Several waiting sales mean the table is split, so the merge is refused; an
                    // empty list leaves the switch with no message and no listener call.
                    if(saleOnHoldResult.saleList.size() == 1)
                        askToContinue(context, document, saleOnHoldResult.saleList.get(0), selectedRoomElement);
                    else if(saleOnHoldResult.saleList.size() > 1)
                        sendException(context, MsgCloud.getMessage("TargetTableHasSplit"));
                    break;
                case 150: // Mesa bloqueada
                    // In the message pattern, the alias fills argument 0 and the locking POS id
                    // fills argument 1.
                    sendException(context, MessageFormat.format(MsgCloud.getMessage("LockedTable"), List.of(alias, String.valueOf(saleOnHoldResult.lockInfo.posId)).toArray()));
                    break;
                case 200:
                    sendException(context, saleOnHoldResult.errorMessage);
                    break;
                default:
                    sendException(context, "Exception code : "  + saleOnHoldResult.state.state);
            }
        }).start();
    }

    /**
     * The handler is registered before the query is shown, so the answer reaches it; only a result
     * of 1 starts the merge, and any other answer leaves both documents and the listener
     * untouched.
     */
    public void askToContinue(SaleActivity context, final Document currentDocument, final Document onHoldDocument, final RoomElement selectedRoomElement)
    {
        context.runOnUiThread(() ->
        {
            context.messageBox.setOnMessageBoxEventListener((which, anotherDocumentId, extra) ->
            {
                if(which == 1)
                    mergeDocuments(context, currentDocument, onHoldDocument, selectedRoomElement);
            });

            String title = MsgCloud.getMessage("Warning");
            String message = MsgCloud.getMessage("AddProductsToExistingTable");

            context.messageBox.showQuery(title, message, 1,
                MsgCloud.getMessage("Yes"), 2, 2, MsgCloud.getMessage("No"), 1);
        });
    }

    public void mergeDocuments(SaleActivity context, Document currentDocument, Document onHoldDocument, RoomElement selectedRoomElement)
    {
        // Merging does synchronous hub work, so it leaves the UI thread the query handler runs on.
        new Thread(() ->
        {
            // The kitchen managers are loaded with the waiting sale before that sale's lines are
            // changed.
            initializeKitchenPrinter(context, onHoldDocument);
            initializeKitchenScreen(context, onHoldDocument);

            TotalsCalculator totalsCalculator = context.controller.getTotalsCalculator();

            // The price-list rule from the empty-table path is applied before blending, so the
            // change happens before the totals are recalculated.
            if (selectedRoomElement.defaultPriceListId != 0 && context.controller.getCurrentPriceListId() != selectedRoomElement.defaultPriceListId)
                context.controller.getSaleEditor().changePriceList(selectedRoomElement.defaultPriceListId);

            // The current lines are appended to the waiting sale, and the waiting sale, not the
            // current document, is what gets stored and sent to the kitchen.
            blendDocuments(totalsCalculator, onHoldDocument, currentDocument);
            context.controller.getHubProxy().setSaleOnHoldSync(onHoldDocument);

            printToKitchen(context, onHoldDocument);
            sendToKitchenScreens(context, onHoldDocument);

            if(this.listener != null)
                this.listener.onSetOnHold(true);
        }).start();
    }

    /**
     * Refuses only when seller locking is configured, a seller holds the table (non-zero id), and
     * that seller is neither the user nor excused by permission 37. For example, with locking on,
     * lock seller 5 and user seller 7 lacking the permission, the table is refused and the
     * seller's name is shown; a seller id of 0 is always allowed.
     */
    private boolean canUserOpenTable(SaleActivity context, LockInfo lockInfo)
    {
        boolean lockSalesBySeller = context.configuration.getPosTypeConfiguration().lockSalesBySeller;
        boolean isSellerWorking = lockInfo.sellerId != 0;
        boolean isYourTable = lockInfo.sellerId == context.user.getSellerId() || context.user.hasPermission(37);

        if(lockSalesBySeller && isSellerWorking && !isYourTable)
        {
            String sellerName = context.controller.daoSeller.getSellerName(lockInfo.sellerId, "");
            sendException(context, MsgCloud.getMessage("LockedSaleBySeller") + ". " + sellerName);
            return false;
        }
        else
            return true;
    }

    private void addDefaultProducts(SaleActivity context, RoomElement selectedRoomElement)
    {
        Document document = context.controller.getCurrentDocument();

        try{
            for (DefaultRoomProduct defaultProduct : context.controller.daoRoom.getDefaultRoomProducts(selectedRoomElement.roomId, selectedRoomElement.elementId))
            {
                // Per-cover products multiply their units by the header cover count, so 2 units
                // with 4 covers gives 8; other products use their units unchanged.
                BigDecimal units = defaultProduct.isByCover ? defaultProduct.getUnits().multiply(new BigDecimal(document.getHeader().coverCount)) : defaultProduct.getUnits();

                // Zero units, such as a per-cover product at zero covers, add no line.
                if(units.compareTo(BigDecimal.ZERO) != 0)
                {
                    DocumentLine line = context.controller.getSaleEditor().generateNewDocumentLine(defaultProduct.productSizeId, defaultProduct.productId, units, 1);
                    // Default lines take the highest kitchen order already in the document, and
                    // never less than 1.
                    line.kitchenOrder = Math.max(document.getMaxKitchenOrder(), 1);
                    line.isDefaultProduct = true;
                    context.controller.getSaleEditor().addNewLine(line);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Posts to the UI thread, so worker threads can call it; it shows the text under a Warning
     * title and then reports false.
     */
    public void sendException(SaleActivity context, String exception)
    {
        context.runOnUiThread(() ->
        {
            context.showMessage(MsgCloud.getMessage("Warning"), exception);

            if(this.listener != null)
                this.listener.onSetOnHold(false);
        });
    }

    private void initializeKitchenPrinter(SaleActivity context, Document onHoldDocument)
    {
        KitchenPrintManager manager = context.controller.kitchenPrintManager;

        if(manager != null)
            manager.initialize(onHoldDocument);
    }

    private void initializeKitchenScreen(SaleActivity context, Document onHoldDocument)
    {
        KitchenScreenManager kitchenScreenManager = context.controller.kitchenScreenManager;

        // The screen manager needs to be both present and active, while the printer manager only
        // needs to be present.
        if(kitchenScreenManager != null && kitchenScreenManager.isActive())
            kitchenScreenManager.initialize(onHoldDocument);
    }

    private void printToKitchen(SaleActivity context, Document onHoldDocument)
    {
        KitchenPrintManager manager = context.controller.kitchenPrintManager;

        if(manager != null)
        {
            // Kitchen lines are built from the given document with its audit alias before the
            // print jobs are generated from them.
            manager.buildSaleKitchenLinesFromDocument(onHoldDocument, onHoldDocument.getAuditAlias(), true);
            manager.generatePrintJobs();
        }
    }

    private void sendToKitchenScreens(SaleActivity context, Document onHoldDocument)
    {
        KitchenScreenManager kitchenScreenManager = context.controller.kitchenScreenManager;

        if(kitchenScreenManager != null && kitchenScreenManager.isActive())
        {
            boolean response = kitchenScreenManager.sendSaleToSpoolerFromDocument(onHoldDocument);
            // The screens are updated only if the spooler accepted the sale.
            if(response) kitchenScreenManager.shipToScreens();
        }
    }

    /**
     * Añade las líneas de sourceDocument (con sus modificadores, cargos/descuentos e impuestos)
     * al final de targetDocument, renumerándolas, y recalcula los totales.
     */
    private void blendDocuments(TotalsCalculator totalsCalculator, Document targetDocument, Document sourceDocument)
    {
        // Numbering continues after the target's highest line number. prepareLineNumber returns
        // the last number used by a line's nested lines, so the next top-level line follows them.
        // For example, with a target maximum of 4, a source line with one modifier gets 5, the
        // modifier gets 6, and the next source line gets 7.
        UUID targetDocumentId = targetDocument.getHeader().getDocumentId();
        int lastLineNumber = targetDocument.getLines().getMaxLineNumber();

        for (DocumentLine sourceLine : sourceDocument.getLines())
        {
            //Reset all
            lastLineNumber += 1;
            // The parent's number is kept apart from the running counter, because nested lines and
            // taxes must point to this value.
            int lineNumber = lastLineNumber;
            sourceLine.setNew(true);
            sourceLine.setDocumentId(targetDocumentId);
            sourceLine.setInvoiceId(targetDocumentId);
            sourceLine.lineNumber = lineNumber;

            // Nested lines stay attached to their parent line; they are renumbered but not added
            // to the target list on their own.
            for (DocumentLine modifier : sourceLine.getModifiers())
                lastLineNumber = prepareLineNumber(targetDocumentId, modifier, lineNumber, lastLineNumber);

            for (DocumentLine chargeDiscount :  sourceLine.getChargesDiscounts())
                lastLineNumber = prepareLineNumber(targetDocumentId, chargeDiscount, lineNumber, lastLineNumber);

            //Reset taxes
            for (DocumentLineTax tax :sourceLine.getTaxes())
            {
                tax.setNew(true);
                tax.setDocumentId(targetDocumentId);
                // Taxes take the parent line's number rather than a new one.
                tax.lineNumber = lineNumber;
            }

            //Add line to target document.
            targetDocument.getLines().add(sourceLine);
        }

        // Totals are recalculated once, after every line has been added.
        totalsCalculator.calculateDocument(targetDocument);
    }

    /**
     * Método para reutilizar el cursor de las lineas del documento actual al utilizar la recursividad
     * para buscar los cargos, descuentos y modificadores de una línea. Teniendo la referencia de documentId.
     */
    private int prepareLineNumber(UUID currentDocumentId, DocumentLine line, int modifierParentLineNumber, int lastLineNumber)
    {
        // Numbers are taken depth-first: first the line itself, then each modifier with all its
        // children, then each charge or discount with all its children.
        lastLineNumber += 1;
        line.setNew(true);
        line.setDocumentId(currentDocumentId);
        line.setInvoiceId(currentDocumentId);
        line.lineNumber = lastLineNumber;

        // Charge and discount info, when present, follows the line's new number.
        if(line.chargeDiscountInfo != null)
            line.chargeDiscountInfo.lineNumber = lastLineNumber;

        //Reset taxes
        for (DocumentLineTax tax : line.getTaxes())
        {
            tax.setNew(true);
            tax.setDocumentId(currentDocumentId);
            tax.lineNumber = lastLineNumber;
        }

        // Links the line to its parent's new number, while its own children are linked to this
        // line's new number.
        line.modifierParentLineNumber = modifierParentLineNumber;

        for (DocumentLine modifier : line.getModifiers())
            lastLineNumber = prepareLineNumber(currentDocumentId, modifier, line.lineNumber, lastLineNumber);

        for (DocumentLine chargeDiscount : line.getChargesDiscounts())
            lastLineNumber = prepareLineNumber(currentDocumentId, chargeDiscount, line.lineNumber, lastLineNumber);

        return lastLineNumber;
    }

    private void selectTable(SaleActivity context, List<RoomElement> selectedRoomElementList, String alias)
    {
        OptionsPopup optionsPopup = context.getFrame().getTableSelectionPopup();

        // The popup is reused, so old options are cleared first; each option carries its
        // RoomElement as the extra value.
        optionsPopup.clearOptions();
        optionsPopup.setFireCancelButtonPressedEvent(true);

        for(RoomElement roomElement : selectedRoomElementList)
            optionsPopup.addOption(roomElement.elementId, roomElement.roomName + " - " + roomElement.name, roomElement);

        optionsPopup.setOnOptionsPopupListener(new OnOptionsPopupListener()
        {
            @Override
            public void onOptionSelected(OptionsPopup sender, int selectedIndex, String selectedText, Object selectedExtra)
            {
                // A table choice re-enters the single-table path, and a null extra reports false
                // to the listener.
                if(selectedExtra != null)
                    TableOnHoldProcess.this.execute(context, (RoomElement)selectedExtra, alias);
                else if(TableOnHoldProcess.this.listener != null)
                    TableOnHoldProcess.this.listener.onSetOnHold(false);
            }
        });

        optionsPopup.centerInScreen();
        optionsPopup.bringToFront();
        optionsPopup.show();
    }
}
