/*
 * Puts the sale being edited on hold at a restaurant table, either by claiming a free table or by
 * merging its lines into the single sale already held there. When several candidate tables are
 * given, a selection popup runs first and then feeds the chosen table into the single-table path.
 * Single-table work runs on a new background thread that queries the hub synchronously for lock
 * info and then for the table's state. Popups and warnings are posted back with runOnUiThread.
 * After either path saves the held sale through the hub, it feeds kitchen printing and kitchen
 * screens, starts a new sale and raises an on-hold event with state 120.
 */
package icg.android.document;

import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.room.RoomElement;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;
import java.util.UUID;

public class TableSetOnHoldProcess {

    /**
     * Shared instance; the class has no fields, so all state it touches comes from the activity
     * and arguments passed in.
     */
    public static final TableSetOnHoldProcess INSTANCE = new TableSetOnHoldProcess();

    public void execute(DocumentActivity activity, List<RoomElement> roomElementList, String alias) {
        // A one-element list skips the popup; an empty list is not special-cased and reaches
        // selectTable, which then shows a popup with no options.
        if (roomElementList.size() == 1) {
            execute(activity, roomElementList.get(0), alias);
            return;
        }
        selectTable(activity, roomElementList, alias);

    }


    /**
     * The hub calls below are synchronous, so the whole sequence runs on its own thread rather
     * than on the caller's.
     */
    public void execute(DocumentActivity activity, RoomElement roomElement, String alias) {
        new Thread(() -> {
            Document currentDocument = activity.controller.getCurrentDocument();
            HubProxy hubProxy = activity.controller.getHubProxy();
            // Lock info is checked before the sale state; if this call is not OK, its error
            // message is shown and nothing else happens.
            CommandResult result = hubProxy.getTableLockInfoSync(roomElement.roomId, roomElement.elementId);
            if (result.executionResult == ExecutionResult.OK) {
                // canUserOpenTable has already shown its warning when it returns false, so the
                // thread just ends.
                if (!canUserOpenTable(activity, (LockInfo) result.resultData)) return;
                HubProxy.SaleOnHoldResult saleOnHoldResult = hubProxy.getSaleOnHoldSync(roomElement.roomId, roomElement.elementId);
                switch (saleOnHoldResult.state.state) {
                    // table already has a sale
                    case 140:
                        // Exactly one held sale leads to the merge question, and a split table
                        // with several sales is refused. An empty sale list matches neither
                        // branch, so nothing is shown.
                        if (saleOnHoldResult.saleList.size() == 1) {
                            askToContinue(activity, currentDocument, saleOnHoldResult.saleList.get(0), roomElement);
                        } else if (saleOnHoldResult.saleList.size() > 1) {
                            sendException(activity, MsgCloud.getMessage("TargetTableHasSplit"));
                        }
                        break;
                    // table is free
                    case 145:

                        // The current document itself becomes the held sale, so its header is
                        // stamped with this table and alias before it is saved.
                        currentDocument.getHeader().roomId = roomElement.roomId;
                        currentDocument.getHeader().tableId = roomElement.elementId;
                        currentDocument.getHeader().alias = alias;
                        // The price list changes only when the table defines one (nonzero) and it
                        // differs from the one in use.
                        if (roomElement.defaultPriceListId != 0 && activity.controller.getCurrentPriceListId() != roomElement.defaultPriceListId)
                            activity.controller.getSaleEditor().changePriceList(roomElement.defaultPriceListId);
                        // A null or non-positive minimum or maximum leaves the editor's limits
                        // untouched.
                        if (roomElement.minAmount != null && roomElement.minAmount.compareTo(BigDecimal.ZERO) > 0)
                            activity.controller.getSaleEditor().setNewMinAmount(roomElement.minAmount);
                        if (roomElement.maxAmount != null && roomElement.maxAmount.compareTo(BigDecimal.ZERO) > 0)
                            activity.controller.getSaleEditor().setNewMaxAmount(roomElement.maxAmount);
                        if (roomElement.defaultNumberOfCovers > 0)
                            currentDocument.getHeader().coverCount = roomElement.defaultNumberOfCovers;
                        // Runs after coverCount is set, because by-cover default products multiply
                        // their units by it.
                        addDefaultProducts(activity, roomElement);
                        // Save first, then send the same document object to the kitchen, all
                        // before newSale starts a fresh sale.
                        hubProxy.setSaleOnHoldSync(currentDocument);
                        printToKitchen(activity, currentDocument);
                        sendToKitchenScreens(activity, currentDocument);
                        activity.controller.newSale();
                        activity.onDocumentOnHoldEvent(new SaleOnHoldState(120), "");
                        break;
                    // table is locked by another POS
                    case 150: {

                        // The warning is filled with the alias and the id of the POS that holds
                        // the lock.
                        sendException(activity, MessageFormat.format(MsgCloud.getMessage("LockedTable"), alias, String.valueOf(saleOnHoldResult.lockInfo.posId)));
                    }
                    break;
                    case 200:
                        sendException(activity, saleOnHoldResult.errorMessage);
                        break;
                    // Any state without its own case shows the raw numeric code.
                    default:
                        sendException(activity, "Exception code : " + saleOnHoldResult.state.state);
                }
            } else {
                sendException(activity, result.errorMessage);
            }
        }).start();
		
    }

    /**
     * The message box listener is swapped for this query only. On any answer it is first handed
     * back to the activity, so later message boxes go to their usual handler. Only sender 1, the
     * Yes choice, triggers the merge; No leaves everything as it was.
     */
    public void askToContinue(DocumentActivity activity, Document currentDocument, Document occupiedDocument, RoomElement roomElement) {

        activity.runOnUiThread(() -> {
            activity.documentPopups.getMessageBox().setOnMessageBoxEventListener((sender, tag, extraTag) -> {
                activity.documentPopups.getMessageBox().setOnMessageBoxEventListener(activity);
                if (sender == 1) {
                    mergeDocuments(activity, currentDocument, occupiedDocument, roomElement);
                }
            });

            String title = MsgCloud.getMessage("Warning");
            String body = MsgCloud.getMessage("AddProductsToExistingTable");
            String yesButtonText = MsgCloud.getMessage("Yes");
            String noButtonText = MsgCloud.getMessage("No");

            activity.documentPopups.getMessageBox().showQuery(title, body, 1, yesButtonText, 2, 2, noButtonText, 1);
        });


    }

    /**
     * Kitchen managers are initialized with the occupied sale before the current lines are blended
     * into it. The occupied sale, not the current one, is then saved, printed and sent to screens.
     */
    public void mergeDocuments(DocumentActivity activity, Document currentDocument, Document occupiedDocument, RoomElement roomElement) {
        new Thread(() -> {
            initializeKitchenPrinter(activity, occupiedDocument);
            initializeKitchenScreen(activity, occupiedDocument);

            TotalsCalculator totalsCalculator = activity.controller.getTotalsCalculator();
            if (roomElement.defaultPriceListId != 0 && activity.controller.getCurrentPriceListId() != roomElement.defaultPriceListId)
                activity.controller.getSaleEditor().changePriceList(roomElement.defaultPriceListId);
            blendDocuments(totalsCalculator, occupiedDocument, currentDocument);
            activity.controller.getHubProxy().setSaleOnHoldSync(occupiedDocument);
            printToKitchen(activity, occupiedDocument);
            sendToKitchenScreens(activity, occupiedDocument);
            activity.controller.newSale();
            activity.onDocumentOnHoldEvent(new SaleOnHoldState(120), "");
        }).start();

    }
	
    /**
     * Returns true when seller locking is off, the lock has no seller (sellerId 0), the user is
     * that seller or the user has permission 37. Example: locking on, lock seller 5, user seller
     * 7, no permission gives a warning with seller 5's name and false.
     */
    private boolean canUserOpenTable(DocumentActivity activity, LockInfo lockInfo){
    	final boolean isConfigured = activity.configuration.getPosTypeConfiguration().lockSalesBySeller;
    	final boolean isLockedBySeller = lockInfo.sellerId != 0;
    	final boolean hasOverrideSeller = lockInfo.sellerId == activity.user.getSellerId() || activity.user.hasPermission(37); 
    	
        //if is configured to lock by seller, not locked, or the user is overriding, continue. Else, show message and exit
        if (!isConfigured || !isLockedBySeller || hasOverrideSeller) return true;
        
        String sellerName = activity.controller.daoSeller.getSellerName(lockInfo.sellerId, "");
        sendException(activity, MsgCloud.getMessage("LockedSaleBySeller") + ". " + sellerName);
        
        return false;
    }
	
    /**
     * Reads the activity's current document for coverCount. Example: a by-cover product with 2
     * units and 4 covers adds a line of 8 units, and a product that works out to zero units is
     * skipped.
     */
    private void addDefaultProducts(DocumentActivity activity, RoomElement roomElement) {
        Document currentDocument = activity.getCurrentDocument();
        // Any exception ends the loop silently, so products added before the failure stay on the
        // sale.
        try {
            List<DefaultRoomProduct> productList = activity.controller.daoRoom.getDefaultRoomProducts(roomElement.roomId, roomElement.elementId);
            for (DefaultRoomProduct product : productList) {
                BigDecimal units = product.isByCover ? product.getUnits().multiply(new BigDecimal(currentDocument.getHeader().coverCount)) : product.getUnits();
                if (units.compareTo(BigDecimal.ZERO) != 0) {
                    DocumentLine line = activity.controller.getSaleEditor().generateNewDocumentLine(product.productSizeId, product.productId, units, 1);
                    // Default lines get at least kitchen order 1, or the document's highest
                    // kitchen order if that is larger.
                    line.kitchenOrder = Math.max(currentDocument.getMaxKitchenOrder(), 1);
                    line.isDefaultProduct = true;
                    activity.controller.getSaleEditor().addNewLine(line);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts to the UI thread, so the worker threads above can call it directly.
     */
    public void sendException(DocumentActivity activity, final String exception) {
        activity.runOnUiThread(() -> activity.showMessage(MsgCloud.getMessage("Warning"), exception));
    }

    private void initializeKitchenPrinter(DocumentActivity activity, Document currentDocument) {
        KitchenPrintManager m = activity.controller.kitchenPrintManager;
        if (m != null)
            m.initialize(currentDocument);
    }

    private void initializeKitchenScreen(DocumentActivity activity, Document currentDocument) {
        KitchenScreenManager m = activity.controller.kitchenScreenManager;
        // The kitchen screen is initialized only when its manager exists and is active; the
        // printer only needs to exist.
        if (m != null && m.isActive())
            m.initialize(currentDocument);
    }

    private void printToKitchen(DocumentActivity activity, Document currentDocument) {
        KitchenPrintManager kitchenPrintManager = activity.controller.kitchenPrintManager;
        if (kitchenPrintManager == null)
            return;
        // Builds the kitchen lines using the document's audit alias before any print jobs are
        // generated.
        kitchenPrintManager.buildSaleKitchenLinesFromDocument(currentDocument, currentDocument.getAuditAlias(), true);
        kitchenPrintManager.generatePrintJobs();
    }

    private void sendToKitchenScreens(DocumentActivity activity, Document currentDocument) {
        KitchenScreenManager kitchenScreenManager = activity.controller.kitchenScreenManager;
        // Shipping to screens happens only if the spooler accepted the sale, which is when
        // sendSaleToSpoolerFromDocument returns true.
        if (kitchenScreenManager != null && kitchenScreenManager.isActive()
                && kitchenScreenManager.sendSaleToSpoolerFromDocument(currentDocument)) {
            kitchenScreenManager.shipToScreens();
        }
    }

    /**
     * Moves every line of the current document into the occupied one and renumbers them after its
     * highest line number. Example: occupied max 10 and a line with one modifier and one charge.
     * The line gets 11, the modifier 12 and the charge 13, both with parent 11, and the next line
     * gets 14.
     */
    private void blendDocuments(TotalsCalculator totalsCalculator, Document occupiedDocument, Document currentDocument) {
        UUID documentId = occupiedDocument.getHeader().getDocumentId();
        int maxLineNumber = occupiedDocument.getLines().getMaxLineNumber();
        for (DocumentLine line : currentDocument.getLines()) {
            maxLineNumber = maxLineNumber + 1;
            line.setNew(true);
            line.setDocumentId(documentId);
            line.setInvoiceId(documentId);
            line.lineNumber = maxLineNumber;

            // lastLineNumber tracks the highest number handed out in this line's subtree, so the
            // next main line resumes after it.
            int lastLineNumber = maxLineNumber;
            for (DocumentLine modifier : line.getModifiers()) {
                lastLineNumber = prepareLineNumber(documentId, modifier, maxLineNumber, lastLineNumber);
            }
            for (DocumentLine modifier : line.getChargesDiscounts()) {
                lastLineNumber = prepareLineNumber(documentId, modifier, maxLineNumber, lastLineNumber);
            }
            for (DocumentLineTax tax : line.getTaxes()) {
                tax.setNew(true);
                tax.setDocumentId(documentId);
                // A main line's taxes take the main line's own number.
                tax.lineNumber = maxLineNumber;
            }
            // The line object is shared, not copied; its document and invoice ids now point to the
            // occupied sale.
            occupiedDocument.getLines().add(line);
            maxLineNumber = lastLineNumber;
        }
        // Totals are recalculated once, after all lines are in.
        totalsCalculator.calculateDocument(occupiedDocument);
    }

    /**
     * Numbers a child line and then its own children depth-first, returning the last number used.
     * The parent link is the line that owns it. Example: a modifier numbered 12 that has its own
     * modifier gives that child 13 with parent 12.
     */
    private int prepareLineNumber(UUID documentId, DocumentLine line, int primaryLineNumber, int secondaryLineNumber) {
        secondaryLineNumber = secondaryLineNumber + 1;
        line.setNew(true);
        line.setDocumentId(documentId);
        line.setInvoiceId(documentId);

        line.lineNumber = secondaryLineNumber;
        if (line.chargeDiscountInfo != null) {
            // The charge or discount info keeps the same number as its line.
            line.chargeDiscountInfo.lineNumber = secondaryLineNumber;
        }
        for (DocumentLineTax tax : line.getTaxes()) {
            tax.setNew(true);
            tax.setDocumentId(documentId);
            tax.lineNumber = secondaryLineNumber;
        }
        line.modifierParentLineNumber = primaryLineNumber;

        for (DocumentLine modifier : line.getModifiers()) {
            secondaryLineNumber = prepareLineNumber(documentId, modifier, line.lineNumber, secondaryLineNumber);
        }
        for (DocumentLine modifier : line.getChargesDiscounts()) {
            secondaryLineNumber = prepareLineNumber(documentId, modifier, line.lineNumber, secondaryLineNumber);
        }
        return secondaryLineNumber;
    }

    private void selectTable(final DocumentActivity activity, List<RoomElement> elementsToFilter, String alias) {
        // The modal background is raised before the popup, so the popup is brought to front above
        // it afterwards.
        activity.showModalBackground(true);
        activity.documentPopups.getModalBackground().bringToFront();

        OptionsPopup optionsPopup = activity.getDocumentPopups().getTableSelectionPopup();
        optionsPopup.clearOptions();
        optionsPopup.setFireCancelButtonPressedEvent(true);

        for (RoomElement roomElement : elementsToFilter) {
            // Each option carries the RoomElement itself as its value, which the listener casts
            // back.
            optionsPopup.addOption(roomElement.elementId, roomElement.roomName + " - " + roomElement.name, roomElement);
        }

        optionsPopup.setOnOptionsPopupListener(new OnOptionsPopupListener() {
            @Override
            public void onOptionSelected(OptionsPopup sender, int optionId, String optionTitle, Object optionValue) {
                // The background is hidden for every selection; a null value ends there without
                // opening a table.
                activity.showModalBackground(false);
                if (null != optionValue) {
                    RoomElement selectedTable = (RoomElement) optionValue;
                    execute(activity, selectedTable, alias);
                }
            }
        });
        optionsPopup.centerInScreen();
        optionsPopup.bringToFront();
        optionsPopup.show();
    }
}
