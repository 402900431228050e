/*
 * Edits a table's sale split into several documents: it loads the sales on hold of a table, a
 * split or a single sale, divides them by parts, by amount or line by line, keeps each document's
 * minimum amount in step as lines move, and saves the set. loadDocument returns documents read
 * locally, while the hub callback onSaleOnHoldLoaded ends in onLoaded and initialize, which
 * install the shared documents list that nearly every other method reads and changes. Saving runs
 * through totalize or finish, then saveTablePayments, which may create loyalty cards and defer the
 * save to onLoyaltyCardListSaved, then SplitDocumentSaver, whose callback reaches the listener's
 * onAfterSave. currentStep records the running operation so that onSetOnHold can clear the list
 * after a totalize and choose between the canceled and saved notices.
 */
package icg.android.database.models.document.split;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountRelatedData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.document.TotalsCalculator.TotalsCalculatorHelper;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.seller.Seller;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class SplitDocumentEditor extends SplitEditor implements HubProxyListener, OnLoyaltyCardServiceListener, SplitDocumentSaverListener {

    /**
     * Save types passed to SplitDocumentSaver.save and echoed back through onSplitDocumentSaved;
     * finishAfterSave refreshes the saved ids only for FINISHING.
     */
    public static final int TOTALIZING = 1;
    public static final int FINISHING = 2;

    /**
     * The constructor registers this editor as the hub's listener, so the hub's answers land in
     * the on... callbacks further down.
     */
    public final HubProxy hubProxy;
    /**
     * The split being edited, with the first document first; most methods read it without a null
     * check, while a failed totalize reload or a failed amount split sets it to null.
     */
    public List<Document> documents;
    /**
     * Set by loadSplitSavedInformation: a single document fills documentIdSaved, several fill
     * splitIdSaved from the first header, so at most one of the two is non-null at a time.
     */
    public UUID splitIdSaved;
    public UUID documentIdSaved;

    private enum Step {LOADING, LOCAL_SAVING, SAVING, DELETING, CANCELING, TOTALIZING}
    /**
     * onSetOnHold reads this to clear documents after a totalize and to send onCanceled instead of
     * onSaved after cancel.
     */
    private volatile Step currentStep;
    private OnSplitDocumentEditorListener listener;

    /**
     * Top-level menu line numbers chosen through setSelectedMenuLineNumbers; isMenuSelected checks
     * them so that a modifier of a chosen menu acts on its parent menu line.
     */
    private final List<Integer> selectedMenuLineNumbers = new ArrayList<>();

    private boolean setOnHold = false;
    /** The save totalize or finish asked for, which goes on once the table's loyalty cards are created. */
    private int saveType;
    private final DaoPos daoPos;
    private final User user;
    private final LoyaltyCardService loyaltyCardService;
    private final SplitDocumentSaver splitDocumentSaver;
    private final SaleEditor saleEditor;

    /**
     * Registers this editor as listener of the hub, of the loyalty card service it builds from the
     * local configuration, and of the saver, so the results of all three come back through this
     * class's callbacks.
     */
    @Inject
    public SplitDocumentEditor(DaoSale daoSale, DaoCurrency daoCurrency, DaoDocumentType daoDocumentType, DaoTax daoTax, DaoPrices daoPrices, 
                               DocumentTypeSelector documentTypeSelector, LineCalculator lineCalculator, TotalsCalculator totalsCalculator, HubProxy hubProxy,
                               DaoPos daoPos, IConfiguration configuration, User user, SaleEditor saleEditor, SplitDocumentSaver splitDocumentSaver) {

        super(configuration, totalsCalculator, daoSale, daoCurrency, daoDocumentType, daoTax, daoPrices, documentTypeSelector, lineCalculator);

        this.user = user;
        this.hubProxy = hubProxy;
        this.saleEditor = saleEditor;
        hubProxy.setListener(this);
        this.daoPos = daoPos;
        this.loyaltyCardService = new LoyaltyCardService(configuration.getLocalConfiguration());
        this.loyaltyCardService.setOnLoyaltyCardServiceListener(this);
        this.splitDocumentSaver = splitDocumentSaver;
        this.splitDocumentSaver.setListener(this);
    }

    /**
     * The same listener gets the loaded, deleted, saved and canceled notices and is also handed to
     * the parent as exception listener; with no listener set, every send method does nothing.
     */
    public void setOnSplitTablesEditorListener (OnSplitDocumentEditorListener listener) {
        this.listener = listener;
        this.setOnExceptionListener(listener);
    }

    public UUID getDocumentId() {
        return documentIdSaved;
    }

    public UUID getSplitId() {
        return splitIdSaved;
    }

    /**
     * Reads every sale on hold of the table from the local database and throws DocumentNotFound
     * when there is none. Each sale gets its currencies assigned, its header discount and service
     * charge checked, and its seller replaced. The field documents is reset to an empty list, and
     * the loaded documents are returned in a separate list that is not stored in the field.
     */
    public List<Document> loadDocument(int roomId,int tableId) throws Exception {
        currentStep = Step.LOADING;
        this.documents = new ArrayList<>();
        List<DocumentHeader> saleOnHoldHeaders = daoSale.getSaleOnHoldHeaderOfTable(roomId, tableId);

        if (saleOnHoldHeaders.isEmpty()) {
            throw new Exception(MsgCloud.getMessage("DocumentNotFound"));
        }

        List<Document> documents = new ArrayList<>();
        for (DocumentHeader saleOnHoldHeader : saleOnHoldHeaders) {
            documents.add(daoSale.getSale(saleOnHoldHeader.getDocumentId()));
        }

        for (Document document : documents) {
            daoSale.assignCurrencies(document);
        }

        for (Document document : documents) {
            document.getHeader().checkHeaderDiscount();
        }

        for (Document document : documents) {
            document.getHeader().checkServiceCharge(configuration.getPosTypeConfiguration().getServiceCharge());
        }

        // Every header gets a fresh Seller built from the logged-in user, overwriting the seller
        // stored with the sale.
        for (Document document : documents) {
            Seller seller = new Seller();
            seller.sellerId = user.getSellerId();
            seller.setName(user.getSellerName());
            document.getHeader().seller = seller;
        }

        return documents;
    }

    /**
     * Same pipeline as the table overload, but the sale ids come from the split when splitId is
     * given; otherwise only documentId is loaded. A split with no sales throws DocumentNotFound,
     * while with splitId null the list always holds documentId, so that check cannot fire.
     */
    public List<Document> loadDocument(UUID documentId, UUID splitId) throws Exception {
        currentStep = Step.LOADING;
        this.documents = new ArrayList<>();
        List<UUID> saleIds;
        if (splitId != null) {
            saleIds = daoSale.getSaleIdsOfSplitBySplitId(splitId);
        } else {
            saleIds = new ArrayList<>();
            saleIds.add(documentId);
        }

        if (saleIds.isEmpty()) {
            throw new Exception(MsgCloud.getMessage("DocumentNotFound"));
        }

        List<Document> documents = new ArrayList<>();
        for (UUID saleId : saleIds) {
            documents.add(daoSale.getSale(saleId));
        }

        for (Document document : documents) {
            daoSale.assignCurrencies(document);
        }

        for (Document document : documents) {
            document.getHeader().checkHeaderDiscount();
        }

        for (Document document : documents) {
            document.getHeader().checkServiceCharge(configuration.getPosTypeConfiguration().getServiceCharge());
        }

        for (Document document : documents) {
            Seller seller = new Seller();
            seller.sellerId = user.getSellerId();
            seller.setName(user.getSellerName());
            document.getHeader().seller = seller;
        }

        return documents;
    }

    /**
     * Hub answer to a load request. State 140 installs the documents, 150 reports the table
     * message followed by the alias of the POS named in lockInfo, 145 asks the hub to unlock the
     * table in lockInfo, and 200 reports errorMessage; any other state is ignored.
     */
    @Override
    public void onSaleOnHoldLoaded(SaleOnHoldState state, LockInfo lockInfo, List<Document> documents, String errorMessage) {
        switch (state.state) {
            case 140:
                onLoaded(documents);
            break;
            case 150:
                // lockInfo is dereferenced here, so it must be non-null for this state; the alias
                // is looked up locally from its posId.
                String aliasPos=daoPos.getPosAlias(lockInfo.posId);
                String message = MsgCloud.getMessage("TableLockedAtPos") + " " + aliasPos;
                sendException(new Exception(message));
            break;
            case 145:
                hubProxy.unLockTable(lockInfo.roomId, lockInfo.tableId);
            break;
            case 200:
                sendException(new Exception(errorMessage));
            break;
        }
    }

    /**
     * Makes listDocuments the edited set, loads each document's currency, numbers the splits and
     * prepares their lines through initialize(false), then notifies the listener. initialize
     * appends an empty document when exactly one was loaded, so in that case the listener sees
     * two.
     */
    public void onLoaded(List<Document> listDocuments) {
        this.documents = listDocuments;
        for (Document document : documents) {
            this.loadDocumentCurrency(document);
        }

        initialize(false);
        sendLoaded(documents);
    }

    /**
     * Runs after one split document has been totalized: it drops that document from the list, from
     * the hub and from the local database. If any remaining document still has lines, the set is
     * renumbered and reloaded; otherwise the listener hears onAllDocumentsEmpty, and the empty
     * documents go back on hold in the hub, or onSaved is sent when none is left. Any exception
     * clears the documents and both saved ids.
     */
    public void reloadDocumentAfterTotalization(Document currentDocument) {
        currentStep = Step.TOTALIZING;

        try {
            if (currentDocument != null) {
                // List.remove uses equals, so currentDocument is dropped only if it matches an
                // element of the list.
                documents.remove(currentDocument);
                hubProxy.removeSaleOnHold(currentDocument, false);
                daoSale.deleteSale(currentDocument.getHeader().getDocumentId());
            }

            if (existDocumentsWithLines()) {
                // initialize(true) renumbers the splits but keeps each line's split state, and
                // appends a document when only one remains.
                initialize(true);
                sendLoaded(documents);
            } else {
                if (listener != null) {
                    listener.onAllDocumentsEmpty();
                }

                if (!documents.isEmpty()) {
                    // When the hub answers with state 120, onSaleOnHoldSaved reaches onSetOnHold,
                    // which sees currentStep TOTALIZING, clears documents and sends onSaved.
                    hubProxy.setSaleOnHold(documents, "", true);
                } else {
                    sendSaved();
                }
            }
        } catch (Exception ex) {
            sendException(ex);
            documents = null;
            documentIdSaved = null;
            splitIdSaved = null;
        }
    }

    public int getDocumentCount() {
        // Returns 0 while nothing is loaded or after a failure has cleared the list.
        return documents != null ? documents.size() : 0;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    /**
     * Splits the first document into numSplit equal parts. The first document is reread from the
     * database and becomes the only element of a new list, so the other documents and any unsaved
     * edits to the first are dropped. New documents are appended until there are numSplit,
     * ByPartsSplitter spreads the lines over them, and prorated prices and summary lines are
     * recomputed for each. With numSplit of 1 or less only the reloaded document is kept.
     */
    public List<Document> splitDocument(int numSplit) throws Exception {

        // Recargamos el primer documento desde la base de datos
        UUID strDocumentId = documents.get(0).getHeader().getDocumentId();
        Document currentDocument = daoSale.getSale(strDocumentId);

        // Calculamos el servicio al cliente
        currentDocument.getHeader().checkServiceCharge(configuration.getPosTypeConfiguration().getServiceCharge());

        // Calculamos la divisa para el documento activo
        loadDocumentCurrency(currentDocument);
        
        // si la cabecera tiene descuento por importe distinto de 0, lo pasamos a descuento en porcentaje
        if (currentDocument.getHeader().discountType == 1
        		&& currentDocument.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0) {
        	
			currentDocument.getHeader().discountType = 0;
			currentDocument.getHeader().getDiscount().discountByAmount = 0;
			
			// Example: a discount by amount of 10 on a total before discount of 50 gives 10 / 50 =
			// 0.2, stored below as 20 percent.
			double discountPercentage = currentDocument.getHeader().getDiscountByAmount().doubleValue()
					/ BigDecimal.valueOf(TotalsCalculatorHelper.calculateTotalBeforeDiscount(currentDocument)).doubleValue();
			
			currentDocument.getHeader().getDiscount().discountPercentage = discountPercentage * 100;
		}

        // Preparamos las líneas para la división
        for (DocumentLine documentLine : currentDocument.getLines()) {
            documentLine.initializeLineForSplit();
        }
        
        // Introducimos en la lista el documento activo
        documents = new ArrayList<>();
        documents.add(currentDocument);
        // At this point the list holds only the first document, so this records its id as
        // documentIdSaved; the documents added below do not refresh it.
        loadSplitSavedInformation();

        // Creamos documentos nuevos hasta tener todos los documentos necesarios
        while (documents.size() < numSplit) {
            // Each new document is the last in the list, so assignLoyaltyCardMinTablePayments
            // gives it its own id as loyalty card number when the first header has table minimum
            // payments.
            internalCreateNewDocument(documents, true);
            assignLoyaltyCardMinTablePayments();
        }

        ByPartsSplitter byPartsSplitter = new ByPartsSplitter(configuration, totalsCalculator, lineCalculator);
        byPartsSplitter.execute(documents);

        for (Document document : documents) {
            this.recalculateProratedPrices(document);
        }

        return documents;
    }

    /**
     * Passes numSplit to ByAmountSplitter together with the first and the last document. A new
     * last document is appended when the list holds only the first one or when its last document
     * is not empty, so an empty last document is reused. Prorated prices are then recomputed for
     * every document. Errors are reported and leave documents null, and that null is what gets
     * returned.
     */
    public List<Document> splitDocumentByAmount(Double numSplit) {
        try {
            if (documents.size() == 1 || !documents.get(documents.size() - 1).isEmpty()) {
                internalCreateNewDocument(documents, true);
            } 
		
            ByAmountSplitter byAmountSplitter = new ByAmountSplitter(configuration, totalsCalculator, lineCalculator);
            byAmountSplitter.execute(documents.get(0), documents.get(documents.size() - 1), BigDecimal.valueOf(numSplit));

            for (Document document : documents) {
                recalculateProratedPrices(document);
            }

        } catch (Exception ex) {
            sendException(ex);
            documents = null;
        }
        return documents;
    }

    /**
     * For tables whose first header has minimum payments, sets the last document's loyalty card
     * number to its own document id, unless the last document is the first one. saveTablePayments
     * later picks out the new documents whose card number equals their id.
     */
    private void assignLoyaltyCardMinTablePayments() {
    	if (documents == null || documents.isEmpty() || documents.size() == 1 || !documents.get(0).getHeader().hasTableMinPayments()) {
    		return;
    	}
    	Document lastDocument = documents.get(documents.size() - 1);
    	if (lastDocument != null && !lastDocument.getHeader().getDocumentId().equals(documents.get(0).getHeader().getDocumentId())) {
    		lastDocument.getHeader().loyaltyCardNumber = lastDocument.getHeader().getDocumentId().toString();
    	}
    }

    /*
    Recalculates the prorated prices of every line with SaleEditor and
    updates the summary lines of the document.
    */
    private void recalculateProratedPrices(Document document) {
        // saleEditor is shared, so after this call it stays pointed at document.
        saleEditor.setDocument(document);
        for (DocumentLine documentLine : document.getLines()) {
            saleEditor.calculateProRatedPrices(documentLine);
        }
        // Summary lines are rebuilt only after every line has been prorated, so they use the new
        // prices.
        document.summaryLines = SAFTCalculator.calculateSummaryLines(document, daoTax);
    }

    /**
     * Looks the number up among top-level lines first, then among each line's modifiers; a
     * modifier of a selected menu is swapped for its parent menu line, so the whole menu gets the
     * division. Throws LineNotFound if neither search finds a line, or if the parent number is not
     * a top-level line. A division above 1 keeps the current units in unitsBeforeDivision; 1 or
     * less clears both values. Example: division 3 on a line of 2 units stores 2 as
     * unitsBeforeDivision.
     */
    public void setDivisionOfLine(Document document, int lineNumber, int division)  throws Exception{
        DocumentLine documentLine = document.getLines().getLineByNumber(lineNumber);

        if (documentLine == null) {
            for (DocumentLine line : document.getLines()) {
                documentLine = line.getModifiers().getLineByNumber(lineNumber);

                if (documentLine != null) {
                    if (isMenuSelected(document, documentLine)) {
                        documentLine = document.getLines().getLineByNumber(documentLine.modifierParentLineNumber);
                    }

                    break;
                }
            }
            if (documentLine == null)
                throw new Exception(MsgCloud.getMessage("LineNotFound"));
        }

        if (division > 1) {
            documentLine.unitsBeforeDivision = documentLine.getUnits();
            documentLine.setDivision(division);
        } else {
            documentLine.unitsBeforeDivision = 0;
            documentLine.setDivision(0);
        }
    }

    // region Save

    public void totalize() {
        saveType = TOTALIZING;
        if (saveTablePayments()) {
            return;
        }

        checkDocuments();
        splitDocumentSaver.save(TOTALIZING, documents);
    }

    /**
     * Works like totalize, but also sets currentStep to SAVING, and only on the direct path, after
     * the loyalty card check has declined to defer the save.
     */
    public void finish() {
        saveType = FINISHING;
        if (saveTablePayments()) {
            return;
        }

        currentStep = Step.SAVING;
        checkDocuments();

        splitDocumentSaver.save(FINISHING, documents);
    }

    // endregion

    public void regroupLine(Document documentFrom, int lineNumber) {
        try {
            DocumentLine documentLine = documentFrom.getLines().getLineByNumber(lineNumber);

            if (documentLine == null) {
                for (DocumentLine line : documentFrom.getLines()) {
                    documentLine = line.getModifiers().getLineByNumber(lineNumber);

                    if (documentLine != null) {
                        if (isMenuSelected(documentFrom, documentLine)) {
                            documentLine = documentFrom.getLines().getLineByNumber(documentLine.modifierParentLineNumber);
                        }

                        break;
                    }
                }
                if (documentLine == null) {
                    throw new Exception(MsgCloud.getMessage("LineNotFound"));
                }
            }

            boolean found = false;
            Document documentTo = documentFrom;
            for (Document document : documents) {
                // Si el documento es el documento origen, saltamos este bucle
                if (!document.getHeader().getDocumentId().equals(documentFrom.getHeader().getDocumentId())) {

                    for (DocumentLine line : document.getLines()) {
                        if (line.sourceDocumentId.equals(documentLine.sourceDocumentId) && line.sourceLineNumber == documentLine.sourceLineNumber) {
                            internalMoveLine(line.lineNumber, 0, true, document, documentTo);
                            // recalculamos el total del documento movido para que se vea actualizado antes de volver a procesar
                            totalsCalculator.calculateDocument(document);
                            found = true;
                            break;
                        }

                        for (DocumentLine modifier : line.getModifiers()) {
                            if (documentLine.sourceDocumentId.equals(modifier.sourceDocumentId) && documentLine.sourceLineNumber == modifier.sourceLineNumber) {
                                internalMoveLine(modifier.lineNumber, 0, true, document, documentTo);
                                // recalculamos el total del documento movido para que se vea actualizado antes de volver a procesar
                                totalsCalculator.calculateDocument(document);
                                found = true;
                                break;
                            }
                        }
                    }
                }
            }

            if (found) {
                // Each source document is recalculated right after its move; documentFrom is
                // recalculated once, at the end, and only if something moved.
                totalsCalculator.calculateDocument(documentTo);
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Replaces the selection with those numbers that name top-level menu lines of document;
     * unknown numbers and other lines are dropped, and an empty list clears the selection.
     */
    public void setSelectedMenuLineNumbers(Document document, List<Integer> lineNumbers) {
        selectedMenuLineNumbers.clear();

        for (Integer lineNumber : lineNumbers) {
            DocumentLine documentLine = document.getLines().getLineByNumber(lineNumber);

            if (documentLine != null && documentLine.isMenu) {
                selectedMenuLineNumbers.add(lineNumber);
            }
        }
    }

    /**
     * True only for a modifier with modifierType 2 whose parent line number is both selected and
     * present as a top-level line of document.
     */
    private boolean isMenuSelected(Document document, DocumentLine modifier) {
        if (modifier.modifierType == 2) {
            for (DocumentLine line: document.getLines()) {
                if (selectedMenuLineNumbers.contains(line.lineNumber) && line.lineNumber == modifier.modifierParentLineNumber) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends a new document with a zero minimum amount to documents and returns it; on failure
     * the listener gets the exception and null is returned.
     */
    @Override
    public Document createNewDocument() {
        try {
            Document document = internalCreateNewDocument(documents);
            document.getHeader().minAmount = BigDecimal.ZERO;
            return document;
        } catch (Exception ex) {
            sendException(ex);
        }

        return null;
    }

    /**
     * Removes document only when it has no lines; a document with lines is left untouched and
     * nothing is sent. The covers of all documents are summed before the removal and then spread
     * again over the remaining ones. Example: covers 2, 2 and 0 give 4, which
     * distributeDocumentCovers then spreads over the two documents left. A saved document is also
     * removed from the local save, the database and the hub, whose answer comes back through
     * onSaleOnHoldRemoved; a new document is reported at once.
     */
    public void deleteDocument(Document document) {
        currentStep = Step.DELETING;

        try {
            if (document.getLines().isEmpty()) {
                int size = 0;
                for (Document documentDistribution : documents) {
                    size += documentDistribution.getHeader().coverCount;
                }

                documents.remove(document);

                // Los documentos ya guardados se borran en local y en el hub
                if (!document.isNew()) {
                    internalLocalSave(documents);
                    daoSale.deleteSale(document.getHeader().getDocumentId());
                    hubProxy.removeSaleOnHold(document, false);
                } else {
                    onDocumentDeleted(document);
                }

                distributeDocumentCovers(size, documents);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * State 175 reinitializes the set and sends a deleted notice that carries the first document
     * left in the list; state 200 reports errorMessage.
     */
    @Override
    public void onSaleOnHoldRemoved(SaleOnHoldState state, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
        switch (state.state) {
            case 175:

                if (this.documents != null && !this.documents.isEmpty()) {
                    onDocumentDeleted(this.documents.get(0));
                }

            break;
            case 200:
                sendException(new Exception(errorMessage));
            break;
        }
    }

    /**
     * initialize(true) renumbers the splits and appends a document if only one is left, before the
     * listener is told.
     */
    public void onDocumentDeleted(Document document) {
        initialize(true);
        sendDocumentDeleted(document);
    }

    private void setOnHold() {
        try {
            for (Document document : documents) {
                checkDividedLines(document);
                checkDiscountByAmount(document);
            }

            internalLocalSave(documents);

            if (setOnHold) {
                hubProxy.setSaleOnHold(documents, "", true);
            } else {
                onSetOnHold();
            }

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Runs before every save: it fixes the prices of divided lines and zero-net discounts, then
     * numbers the splits. A lone document has its split data removed; otherwise the documents get
     * split numbers 1, 2, 3 in list order. Only documents whose header reports a change are marked
     * modified.
     */
    private void checkDocuments() {
        for (Document document : documents) {
            checkDividedLines(document);
            checkDiscountByAmount(document);
        }

        if (documents.size() == 1) {
            if (documents.get(0).getHeader().removeSplit()) {
                documents.get(0).setModified(true);
            }

        } else {
            int splitNumber = 1;
            for (Document document : documents) {
                if (document.getHeader().changeSplitNumber(splitNumber)) {
                    document.setModified(true);
                }
                splitNumber++;
            }
        }
    }

    /**
     * Returns false, so the save goes on, for amount splits, a missing list or a single document.
     * Otherwise it collects the first document's id plus the ids of qualifying new documents, and
     * when there are at least two ids and the first document's card has a positive balance, it
     * builds one card entry per id and returns true.
     */
    private boolean saveTablePayments() {
        if (isSplitByAmount || documents == null || documents.size() <= 1) {
            return false;
        }

        List<String> listSecondaryCardNumbers = new ArrayList<>();
        boolean first = true;

        for (Document document : documents) {
            // The first document always contributes its id; any other only if it is new and its
            // card number equals its id, as set by assignLoyaltyCardMinTablePayments.
            if (first || (document.getHeader().getLoyaltyCardNumber().equals(document.getHeader().getDocumentId().toString()) && document.isNew())) {
                listSecondaryCardNumbers.add(document.getHeader().getDocumentId().toString());
                first = false;
            }
        }

        List<LoyaltyCard> listLoyaltyCards = new ArrayList<>();

        if (listSecondaryCardNumbers.size() > 1) {
            // Synchronous lookup of the first document's card; a null result or a balance of zero
            // or less leaves the card list empty, so the method returns false and the save
            // proceeds.
            LoyaltyCard firstLoyaltyCard = loyaltyCardService.loadLoyaltyCardSync(documents.get(0).getHeader().getLoyaltyCardNumber());

            if (firstLoyaltyCard != null) {
                if (firstLoyaltyCard.getBalance().compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal firstCardAmount = firstLoyaltyCard.getBalance();
                    // The quotient keeps the balance's scale. Example: a balance of 100.00 over 3
                    // ids gives 33.33 per id; the first entry reuses the existing card id with
                    // 100.00 - 33.33 = 66.67, and each other entry gets 33.33.
                    BigDecimal secondaryCardAmount = firstCardAmount.divide(BigDecimal.valueOf(listSecondaryCardNumbers.size()), RoundingMode.HALF_UP);

                    first = true;
                    for (String secondaryCardNumber : listSecondaryCardNumbers) {
                        LoyaltyCard loyaltyCard = new LoyaltyCard();
                        loyaltyCard.setIsDelivered(true);
                        loyaltyCard.setIsEnabled(true);
                        loyaltyCard.setNew(true);
                        loyaltyCard.setCustomerId(-1);
                        loyaltyCard.setCurrencyId(configuration.getDefaultCurrency().currencyId);
                        loyaltyCard.setAlias(secondaryCardNumber);

                        if (first) {
                            loyaltyCard.setLoyaltyCardId(firstLoyaltyCard.getLoyaltyCardId());
                            loyaltyCard.setAmountToAddToBalance(firstCardAmount.subtract(secondaryCardAmount));
                        } else {
                            loyaltyCard.setAmountToAddToBalance(secondaryCardAmount);
                        }
                        listLoyaltyCards.add(loyaltyCard);
                        first = false;
                    }
                }
            }
        }
        
        if (!listLoyaltyCards.isEmpty()) {
            Timestamp timestamp = new Timestamp(new Date().getTime());
            loyaltyCardService.createLoyaltyCardsForTable(user.getSellerId(), 1, timestamp, listLoyaltyCards);
            // Returning true makes totalize and finish skip their save. The save resumes in
            // onLoyaltyCardListSaved, with the save type they asked for.
            return true;
        } else {
            return false;
        }
    }

    /**
     * State 120 goes on to onSetOnHold, 200 reports errorMessage, and 201 calls the listener's
     * onHubUnreachable; any other state is ignored.
     */
    @Override
    public void onSaleOnHoldSaved(SaleOnHoldState state, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
        switch (state.state) {
            case 120:
                onSetOnHold();
            break;
            case 200:
                sendException(new Exception(errorMessage));
            break;
            case 201: {
                if (listener != null) {
                    listener.onHubUnreachable();
                }
            }
            break;
        }
    }

    /**
     * Undoes checkDividedLines: each line with a stored preDivisionPrice gets that price back and
     * the stored value is cleared, so a second call changes nothing.
     */
    public void restorePreDivisionPrice(Document document) {
        for (DocumentLine documentLine : document.getLines()) {
            if (documentLine.preDivisionPrice != null) {
                documentLine.setPrice(documentLine.preDivisionPrice);
                documentLine.preDivisionPrice = null;
                documentLine.setModified(true);
                document.setModified(true);
            }
        }
    }

    /**
     * Undoes the cap set by checkDiscountByAmount, writing the saved amount to both the Discount
     * object and the header before clearing it.
     */
    public void restoreDiscountAmount(Document document) {
        if (document.getHeader().previousDiscountAmount != null) {
            document.getHeader().getDiscount().discountByAmount = document.getHeader().previousDiscountAmount.doubleValue();
            document.getHeader().setDiscountByAmount(document.getHeader().previousDiscountAmount);
            document.getHeader().previousDiscountAmount = null;
            document.setModified(true);
        }
    }

    /**
     * For divided lines not discounted by amount, recomputes price times units less the line
     * discount and compares the result with the stored net amount, or with the base amount when
     * prices exclude tax. On a mismatch the old price is kept in preDivisionPrice and a new price
     * of 4 decimals is derived from the stored amount. Example: price 10 and 0.3333 units give
     * 3.333, or 3.33 at two decimals; a stored amount of 3.34 yields 3.34 / 0.3333 = 10.0210.
     */
    public void checkDividedLines(Document document) {
        for (DocumentLine documentLine : document.getLines()) {
            if (documentLine.getDivision() > 1 && !documentLine.isDiscountByAmount) {
                // Units are rounded to 4 decimals here, and that rounded value is written back to
                // the line on a mismatch.
                double units = BigDecimal.valueOf(documentLine.getUnits()).setScale(4, RoundingMode.HALF_UP).doubleValue();
                BigDecimal calculatedAmount = BigDecimal.valueOf(documentLine.getPrice().doubleValue() * units * (1.0 - documentLine.discount / 100.0)).setScale(document.getDecimalCount(), RoundingMode.HALF_UP);
                BigDecimal originalAmount;

                if (document.getHeader().isTaxIncluded) {
                    originalAmount = documentLine.getNetAmount();
                } else {
                    originalAmount = documentLine.getBaseAmount();
                }

                // BigDecimal.equals also compares scale, so an equal value stored at another scale
                // counts as a mismatch.
                if (!calculatedAmount.equals(originalAmount)) {
                    documentLine.preDivisionPrice = documentLine.getPrice();
                    double price = originalAmount.doubleValue() / (units * (1.0 - documentLine.discount / 100.0));
                    documentLine.setUnits(units);
                    documentLine.setPrice(BigDecimal.valueOf(price).setScale(4, RoundingMode.HALF_UP));
                    documentLine.setModified(true);
                    document.setModified(true);
                }
            }
        }
    }


    private void checkDiscountByAmount(Document document) {
        BigDecimal discountAmount;

        /*
         Si el documento tiene importe neto 0 y un descuento por importe distinto de 0,
         lo recalculamos sin descuento y limitamos el descuento al importe neto resultante si es necesario.
        */
        if (document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) == 0 && document.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0) {
            discountAmount = document.getHeader().getDiscountByAmount();

            document.getHeader().setDiscountByAmount(BigDecimal.ZERO);
            document.getHeader().getDiscount().discountByAmount = 0;
            totalsCalculator.calculateDocument(document);

            // Example: with a discount of 30 and a net of 20 once recalculated without it, 30 is
            // kept in previousDiscountAmount and the discount is capped at 20; with a net of 50
            // the 30 is put back unchanged.
            if (document.getHeader().getNetAmount().doubleValue() < discountAmount.doubleValue()) {
                // En este caso tenemos que limitar el descuento a la cuantía máxima

                document.getHeader().previousDiscountAmount = discountAmount;
                document.getHeader().getDiscount().discountByAmount = document.getHeader().getNetAmount().doubleValue();
                document.getHeader().setDiscountByAmount(document.getHeader().getNetAmount());

                document.getHeader().setModified(true);
                document.setModified(true);
            } else {
                // el descuento actual sigue teniendo sentido
                document.getHeader().getDiscount().discountByAmount = discountAmount.doubleValue();
                document.getHeader().setDiscountByAmount(discountAmount);
            }

            totalsCalculator.calculateDocument(document);
        }
    }

    /**
     * Checks only the given document but saves the whole list locally; errors go to the listener.
     */
    public void localSave(Document document) {
        try {
            checkDividedLines(document);
            checkDiscountByAmount(document);
            internalLocalSave(documents);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Replaces the edited list with each document as stored in the database, dropping any that was
     * never saved, and marks the step CANCELING so that a later onSetOnHold sends onCanceled.
     * Exceptions from the database propagate to the caller.
     */
    public void cancel() throws Exception {
        currentStep = Step.CANCELING;
        List<Document> listDocumentDB = new ArrayList<>();

        for (Document document : documents) {
            Document documentDB = daoSale.getSale(document.getHeader().getDocumentId());
            if (documentDB != null) {
                listDocumentDB.add(documentDB);
            }
        }
        documents = listDocumentDB;
    }

    /**
     * After a totalize the list is cleared first, so loadSplitSavedInformation then resets both
     * saved ids to null before onSaved is sent.
     */
    private void onSetOnHold() {
        if (currentStep == Step.TOTALIZING) {
            documents = null;
        }

        loadSplitSavedInformation();

        if (currentStep == Step.CANCELING) {
            sendCanceled();
        } else {
            sendSaved();
        }
    }

    private void loadSplitSavedInformation() {
        if (this.documents != null && !this.documents.isEmpty()) {
            if (this.documents.size() == 1) {
                documentIdSaved = this.documents.get(0).getHeader().getDocumentId();
                splitIdSaved = null;
            } else {
                documentIdSaved = null;
                splitIdSaved = this.documents.get(0).getHeader().splitId;
            }
        } else {
            documentIdSaved = null;
            splitIdSaved = null;
        }
    }

    /**
     * Numbers the documents 1, 2, 3 in list order and, on a first load, resets each line for
     * splitting. Then, if the list has exactly one document, one empty document with a zero
     * minimum amount is appended; an empty list gets none.
     */
    private void initialize(boolean alreadyInitialized) {
        loadSplitSavedInformation();

        int splitNumber = 1;

        for (Document document : this.documents) {
            if (document.getHeader().changeSplitNumber(splitNumber)) {
                document.setModified(true);
            }
            splitNumber++;

            if (!alreadyInitialized) {
                for (DocumentLine documentLine : document.getLines()) {
                    documentLine.initializeLineForSplit();
                }
            }
        }

        while (documents != null && documents.size() == 1) {
            internalCreateNewDocument(documents).getHeader().minAmount = BigDecimal.ZERO;
        }
    }

    /**
     * False for an empty list or when no document has any lines.
     */
    private boolean existDocumentsWithLines() {
        if (!documents.isEmpty()) {
            for (Document currentDocument : documents) {
                if (!currentDocument.getLines().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The source net amount is captured before the move so that updateMinAmount can shift minimum
     * amount in proportion to the net that left.
     */
    @Override
    public void moveLines(Document fromDocument, Document toDocument, List<Integer> lineNumbers) {
        BigDecimal initialNetAmount = fromDocument.getHeader().getNetAmount();
        super.moveLines(fromDocument, toDocument, lineNumbers);
        this.updateMinAmount(fromDocument, toDocument, initialNetAmount);
    }

    @Override
    public void moveAllLines(Document fromDocument, Document toDocument) {
        // When the source ends empty, updateMinAmount takes its first branch and hands the whole
        // minimum to the target, so the zero initial net is never read.
        super.moveAllLines(fromDocument, toDocument);
        updateMinAmount(fromDocument, toDocument, BigDecimal.ZERO);
    }

    @Override
    public void moveLine(Document fromDocument, Document toDocument, int lineNumber, double units) {
        BigDecimal initialNetAmount = fromDocument.getHeader().getNetAmount();
        super.moveLine(fromDocument, toDocument, lineNumber, units);
        this.updateMinAmount(fromDocument, toDocument, initialNetAmount);
    }

    /**
     * Keeps the sum of both minimum amounts unchanged while lines move. An emptied document hands
     * its whole minimum to the other; otherwise the side whose net shrank passes on minimum equal
     * to the loss, capped at its own minimum. Example: the source net drops from 80 to 50 with a
     * minimum of 20, so the loss of 30 exceeds 20 and all 20 moves to the target; with a minimum
     * of 40, 30 moves and 10 stays.
     */
    private void updateMinAmount(Document fromDocument, Document toDocument, BigDecimal initialNetAmount) {
        if (fromDocument.isEmpty()) {
            toDocument.getHeader().minAmount = toDocument.getHeader().getMinAmount().add(fromDocument.getHeader().getMinAmount());
            fromDocument.getHeader().minAmount = BigDecimal.ZERO;
        } else if (toDocument.isEmpty()) {
            fromDocument.getHeader().minAmount = toDocument.getHeader().getMinAmount().add(fromDocument.getHeader().getMinAmount());
            toDocument.getHeader().minAmount = BigDecimal.ZERO;
        } else {
            if (initialNetAmount.compareTo(fromDocument.getHeader().getNetAmount()) > 0) {
                if (fromDocument.getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal diffAmount;
                    BigDecimal newMinAmount;

                    diffAmount = initialNetAmount.subtract(fromDocument.getHeader().getNetAmount());
                    if (diffAmount.compareTo(fromDocument.getHeader().getMinAmount()) > 0) {
                        newMinAmount = fromDocument.getHeader().getMinAmount();
                    } else {
                        newMinAmount = initialNetAmount.subtract(fromDocument.getHeader().getNetAmount());
                    }

                    toDocument.getHeader().minAmount = toDocument.getHeader().getMinAmount().add(newMinAmount);
                    fromDocument.getHeader().minAmount = fromDocument.getHeader().getMinAmount().subtract(newMinAmount);
                }
            } else if (initialNetAmount.compareTo(fromDocument.getHeader().getNetAmount()) < 0) {
                if (toDocument.getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal diffAmount;
                    BigDecimal newMinAmount;

                    diffAmount = fromDocument.getHeader().getNetAmount().subtract(initialNetAmount);
                    if (diffAmount.compareTo(toDocument.getHeader().getMinAmount()) > 0) {
                        newMinAmount = toDocument.getHeader().getMinAmount();
                    } else {
                        newMinAmount = fromDocument.getHeader().getNetAmount().subtract(initialNetAmount);
                    }

                    fromDocument.getHeader().minAmount = fromDocument.getHeader().getMinAmount().add(newMinAmount);
                    toDocument.getHeader().minAmount = toDocument.getHeader().getMinAmount().subtract(newMinAmount);
                }
            }
        }
    }

    private void sendLoaded(List<Document> listDocuments) {
        if (listener != null) {
            listener.onLoaded(listDocuments);
        }
    }

    private void sendDocumentDeleted(Document document) {
        if (listener != null) {
            listener.onDocumentDeleted(document);
        }
    }

    private void sendCanceled() {
        if (listener != null) {
            listener.onCanceled();
        }
    }

    private void sendSaved() {
        if (listener != null) {
            listener.onSaved();
        }
    }

    /**
     * Only a finish refreshes the saved ids from the list before onAfterSave; a totalize leaves
     * them as they were.
     */
    private void finishAfterSave(int saveType) {
        if (saveType == FINISHING) {
            loadSplitSavedInformation();
        }

        if (listener != null) {
            listener.onAfterSave(saveType);
        }
    }

    private void sendException(Exception e) {
        if (listener != null) {
            listener.onException(e);
        }
    }

    @Override
    public void onSplitDocumentSaved(int saveType) {
        finishAfterSave(saveType);
    }

    /**
     * Saver errors reach the listener as a new Exception carrying only the message, without the
     * original stack trace.
     */
    @Override
    public void onError(Exception e) {
        if (listener != null) {
            listener.onException(new Exception(e.getMessage()));
        }
    }

    /**
     * Resumes the save deferred by saveTablePayments with the stored saveType; saveTablePayments
     * is not called again, so each request creates the cards only once.
     */
    @Override
    public void onLoyaltyCardListSaved() {
        checkDocuments();
        splitDocumentSaver.save(saveType, documents);
    }

    /**
     * Hub and loyalty card callbacks that this editor does not use are left empty.
     */
    @Override
    public void onCommentsSaved(boolean success) {}

    @Override
    public void onTableUnlocked(SaleOnHoldState state, String message) { }

    @Override
    public void onSalesOnHoldChecked(int roomId, boolean hasSalesOnHold) { }

    @Override
    public void onTableStateLoaded(boolean success, TableState tableState, String errorMessage) {}

    @Override
    public void onSaleInfoLoaded(boolean success, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {}

    @Override
    public void onLoyaltyCardsListLoaded(List<LoyaltyCard> list) {}

    @Override
    public void onSalesOnHoldHeadersLoaded(boolean success, List<DocumentHeader> list, String errorMessage) {}

    @Override
    public void onNextAliasLoaded(boolean success, String alias) {}

    @Override
    public void onTableQRAssigned(boolean success, QrData qrData, String errorMessage) {}

    @Override
    public void onTableQRLoaded(boolean success, String qr, String errorMessage) {}

    @Override
    public void onCashCountRelatedDataLoaded(boolean successful, CashCountRelatedData data, String errorMessage) {}

    /**
     * Loyalty card service errors reach the listener with mensaje alone; the stack trace, the
     * error type and errorMessage are not passed on.
     */
    @Override
    public void onError(String mensaje, StackTraceElement[] stackTrace, ServiceErrorType serviceError, String errorMessage) {
        if (listener != null) {
            listener.onException(new Exception(mensaje));
        }
    }
}
