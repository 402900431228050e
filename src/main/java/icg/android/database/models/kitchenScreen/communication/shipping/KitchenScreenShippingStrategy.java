/*
 * Turns point-of-sale sales into kitchen-screen orders stored through the kitchen-screen DAO, and
 * reads stored orders back so subclasses can deliver them. initialize() keeps a snapshot of a sale
 * and the other sales in its split as a baseline. The sendSaleToSpooler variants later reload or
 * receive the current sale and diff it against copies of that baseline to get unit deltas. They
 * turn the deltas into kitchen lines, clear the situations that rules rule out, and write the
 * document and lines in one transaction. executeProcessKitchenScreenDocuments walks the stored
 * documents and hands each one, with its filtered and grouped lines, to the subclass's
 * sendKitchenDocument. Instances share the snapshot lists, the order-number counter and a one-shot
 * exception flag.
 */
package icg.android.database.models.kitchenScreen.communication.shipping;

import android.util.Log;

import icg.android.database.DatabaseConnection;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.kitchenScreen.KitchenOrderState;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.cloud.central.events.OnHioScreenOrderImportedListener;
import icg.android.database.services.cloud.other.IKitchenScreenService;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.kitchenScreen.DaoKitchenScreen;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sale.DaoSale;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.KitchenScreenDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenLine;
import icg.tpv.entities.log.LogTpv;
import icg.tpv.entities.situation.SituationByTableList;
import icg.tpv.entities.utilities.DoubleUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Abstract base for kitchen-screen delivery: subclasses provide the devices, the situation count
 * and every transport operation, while this class builds and stores the kitchen data they send.
 */
public abstract class KitchenScreenShippingStrategy implements OnHioScreenOrderImportedListener {
    /**
     * Taken unchanged from the dependencies bundle and exposed only through getHioScreenService().
     */
    protected final HioScreenService hioScreenService;
    /**
     * Built in the constructor from the local configuration; saveHSLog writes its log records
     * through it.
     */
    protected final ConfigService configService;
    
    public OnKitchenScreenManagerListener getListener() {
        return listener;
    }

    public DaoSale getDaoSale() {
        return daoSale;
    }
    
    public IConfiguration getConfiguration() {
        return configuration;
    }

    public DaoKitchenScreen getDaoKitchenScreen() {
        return daoKitchenScreen; 
    }

    public DaoHioScreen getDaoHioScreen() {
        return daoHioScreen;
    }

    public DaoProduct getDaoProduct() {
        return daoProduct;
    }

    public DaoHub getDaoHub() {
        return daoHub;
    }
    
    public ConfigService getConfigService() {
        return configService;
    }
    
    public GlobalAuditManager getglobalAuditManager() {
        return globalAuditManager;
    }
    
    /**
     * Replaces the auditor taken from the dependencies bundle. sendException and every error path
     * call audit on it directly, so it has to stay non-null.
     */
    public void setglobalAuditManager(GlobalAuditManager globalAuditManager) {
        this.globalAuditManager = globalAuditManager;
    }
    
    /**
     * Parameter object holding every collaborator the constructor needs, so subclasses can pass
     * one argument up to super.
     */
    public static class KitchenScreenShippingBaseDependencies {
        public final DaoHioScreen daoHioScreen;
        public final DaoHub daoHub;
        public final DaoKitchenPrint daoKitchenPrint;
        public final DaoKitchenScreen daoKitchenScreen;
        public final DaoProduct daoProduct;
        public final DaoSale daoSale;
        public final IConfiguration configuration;
        public final IKitchenScreenService androidService;
        public final ServiceTypeManager serviceTypeManager;
        public final GlobalAuditManager globalAuditManager;
        /**
         * Private, but the enclosing class still reads it in its constructor, which Java allows
         * for a nested class.
         */
        private final HioScreenService hioscreenService;

        public KitchenScreenShippingBaseDependencies(DaoHioScreen daoHioScreen,
                                                     DaoHub daoHub,
                                                     DaoKitchenPrint daoKitchenPrint,
                                                     DaoKitchenScreen daoKitchenScreen,
                                                     DaoProduct daoProduct,
                                                     DaoSale daoSale,
                                                     IConfiguration configuration,
                                                     IKitchenScreenService androidService,
                                                     ServiceTypeManager serviceTypeManager,
                                                     GlobalAuditManager globalAuditManager,
                                                     HioScreenService hioscreenService) {
            this.daoHioScreen = daoHioScreen;
            this.daoHub = daoHub;
            this.daoKitchenPrint = daoKitchenPrint;
            this.daoKitchenScreen = daoKitchenScreen;
            this.daoProduct = daoProduct;
            this.daoSale = daoSale;
            this.configuration = configuration;
            this.androidService = androidService;
            this.serviceTypeManager = serviceTypeManager;
            this.globalAuditManager = globalAuditManager;
            this.hioscreenService = hioscreenService;
        }
    }

    protected final ServiceTypeManager serviceTypeManager;
    protected final IKitchenScreenService androidService;
    protected final IConfiguration configuration;

    protected final DaoHioScreen daoHioScreen;
    protected final DaoKitchenPrint daoKitchenPrint;
    protected final DaoKitchenScreen daoKitchenScreen;
    protected final DaoProduct daoProduct;
    protected final DaoSale daoSale;
    protected final DaoHub daoHub;

    /**
     * Starts as a no-op anonymous implementation, so getListener().onException can be called
     * before any listener is set; an empty anonymous class compiles only because the interface
     * gives every method a default.
     */
    protected OnKitchenScreenManagerListener listener = new OnKitchenScreenManagerListener() {};

    /**
     * Fallback order number used by insertKitchenScreenDocument when the DAO's next id is not
     * above it; that method keeps it in 1..99 by wrapping from 100 back to 1.
     */
    protected int lastNumber = 1;
    /**
     * Baseline copies of the sales taken by initialize(); the diff subtracts them from the current
     * sales, and clear() empties the list after each successful send.
     */
    protected final List<Document> startSaleList = new ArrayList<>();
    /**
     * Passed into the diff together with the snapshot and emptied with it by clear().
     */
    protected final List<DocumentLine> menuMergedLines = new ArrayList<>();
    protected GlobalAuditManager globalAuditManager;
    /**
     * One-shot latch: once sendException has reported to the listener, nothing in this class
     * resets it, so later exceptions are only logged and audited.
     */
    protected boolean sentTimeoutException = false;

    protected KitchenScreenShippingStrategy(KitchenScreenShippingBaseDependencies dependencies) {
        this.androidService = dependencies.androidService;
        // The service gets the shop id and the database customer id before anything else, so the
        // configuration must already have its shop and local configuration.
        this.androidService.setShopId(dependencies.configuration.getShop().shopId);
        this.androidService.setDatabaseId(dependencies.configuration.getLocalConfiguration().customerId);
        this.configService = new ConfigService(dependencies.configuration.getLocalConfiguration());
        this.configuration = dependencies.configuration;
        this.daoHioScreen = dependencies.daoHioScreen;
        this.daoKitchenPrint = dependencies.daoKitchenPrint;
        this.daoKitchenScreen = dependencies.daoKitchenScreen;
        this.daoProduct = dependencies.daoProduct;
        this.daoSale = dependencies.daoSale;
        this.daoHub = dependencies.daoHub;
        this.serviceTypeManager = dependencies.serviceTypeManager;
        this.globalAuditManager = dependencies.globalAuditManager;
        this.hioScreenService = dependencies.hioscreenService;
    }

    public void setListener(OnKitchenScreenManagerListener listener) {
        // Replaces a null argument with a no-op listener, so the field is never null and callers
        // of getListener() need no null checks.
        this.listener = Objects.requireNonNullElse(listener, new OnKitchenScreenManagerListener() {});
    }
    
    public IKitchenScreenService getAndroidService() {
		return androidService;
	}

	public HioScreenService getHioScreenService() { return hioScreenService; }
	
    public int getLastNumber() {
        return lastNumber;
    }
    
    public void setLastNumber(int lastNumber) {
        this.lastNumber = lastNumber;
    }

    public ServiceTypeManager getServiceTypeManager() {
        return serviceTypeManager;
    }

    public DaoKitchenPrint getDaoKitchenPrint() {
        return daoKitchenPrint;
    }

    /**
     * A screen (at the address given) could not take a message.
     */
    public abstract void showError(String ip, String error);

    /**
     * Transport operations each subclass implements; this class only declares them.
     */
    public abstract void shipToScreens();
    public abstract void shipToScreens(boolean forceSendAll);
    public abstract void sendOrder(long saleOID, int lineNumber, String orderState);
    public abstract void executeChangeTable(List<Document> lastTableDocuments,
                                            Document selectedDocument,
                                            String selectedUser);
    public abstract void setOrderState(String kitchenTicket, KitchenOrderState screenOrderState);

    /**
     * Called by insertUpdateCommonKitchenLines after committing a sale that produced no kitchen
     * lines.
     */
    public abstract void sendComments(List<Document> lines);

    /**
     * Despite its name this builds plain text, not JSON: "Sale: " plus the sale id, then one line
     * per kitchen line with its units, a space and its name.
     */
    private String getKitchenDocumentJSON(KitchenScreenDocument screenDocument) {
        StringBuilder data = new StringBuilder();
        data.append("Sale: ");
        data.append(screenDocument.saleId);
        for (KitchenScreenLine line : screenDocument.getLines()) {
            data.append("\n");
            data.append(line.units);
            data.append(" ");
            data.append(line.name);
        }
        return data.toString();
    }

    /**
     * Every exception goes to the Android log and the audit trail. Only the first one per instance
     * reaches the listener, because of the sentTimeoutException latch.
     */
    protected void sendException(Exception ex) {
        Log.e("KitchenScreenShippingStrategy", "sendException: ", ex);
        globalAuditManager.audit("KITCHEN SCREEN - EXCEPTION", ex.getMessage());
        if (!sentTimeoutException) {
            sentTimeoutException = true;
            getListener().onException(ex);
        }
    }

    /**
     * The type picks the stored text: 250 gives "Document sent to " plus the message and the
     * document summary, 252 gives "Document sent to CLOUD" plus the summary, and 251 gives "Unable
     * to send to " plus the message with no summary. Any other type leaves the data unset, but the
     * log record is still saved with its date and type.
     */
    protected void saveHSLog(int type, KitchenScreenDocument kitchenScreenDocument, String message) {
        LogTpv logTpv = new LogTpv();
        logTpv.setDate(new Date());
        logTpv.type = type;
        switch (type) {
            case 250:{
                logTpv.setData("Document sent to " + message + '\n' + getKitchenDocumentJSON(kitchenScreenDocument));
                break;
            }
            case 252:{
                logTpv.setData("Document sent to CLOUD\n" + getKitchenDocumentJSON(kitchenScreenDocument));
                break;
            }
            case 251:{
                logTpv.setData("Unable to send to " + message);
                break;
            }
        }
        getConfigService().saveLog(logTpv);
    }

    /**
     * The databaseAlias flag is passed down to prepareKitchenDocument, where it chooses how the
     * stored alias set is read.
     */
    protected void processKitchenScreenDocuments(boolean databaseAlias) {
        executeProcessKitchenScreenDocuments(databaseAlias);
    }

    /**
     * Template method: the hooks run once around the loop, and each document is prepared, loaded,
     * processed and sent in that order. An exception from any step stops the remaining documents,
     * skips finalizeProcessing and is reported through sendException.
     */
    protected void executeProcessKitchenScreenDocuments(boolean databaseAlias) {
        try {
            initializeProcessing();

            List<KitchenScreenDocument> documents = getDaoKitchenScreen().getKitchenScreenDocumentHeaders();
            // Comments for all the headers are fetched in one call, keyed by the sale id as a
            // string, which is the key fillDocumentsWithComments looks up.
            HashMap<String, List<String>> commentsByDocument = daoSale.getDocumentsComments(documents);

            if(!documents.isEmpty() && !commentsByDocument.isEmpty()) {
                fillDocumentsWithComments(documents, commentsByDocument);
            }

            for (KitchenScreenDocument document : documents) {
                // A document whose alias ends up blank after prepareKitchenDocument is skipped, so
                // its lines are never loaded or sent.
                if (!prepareKitchenDocument(document, databaseAlias)) continue;

                List<KitchenScreenLine> lines = loadKitchenLines(document);
                processKitchenLines(document, lines);
                sendKitchenDocument(document, lines);
            }

            finalizeProcessing();
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Método helper para rellenar los documentos con sus comentarios correspondientes.
     * Si no se encuentran comentarios para un documento, simplemente no se establece la propiedad.
     *
     * @param documents Lista de documentos
     * @param commentsByDocument HashMap con los comentarios agrupados por documento
     */
    private void fillDocumentsWithComments(List<KitchenScreenDocument> documents, HashMap<String, List<String>> commentsByDocument) {
        // Headers with a null saleId are left unchanged, since there is no key to look up.
        for (KitchenScreenDocument document : documents) {
            if (document.saleId != null && commentsByDocument.containsKey(document.saleId.toString())) {
                document.comments = commentsByDocument.get(document.saleId.toString());
            }
        }
    }

    /**
     * Receives each document with its lines already filtered and, when shouldGroupLines allows it,
     * grouped.
     */
    protected abstract void sendKitchenDocument(KitchenScreenDocument document, List<KitchenScreenLine> lines) throws ConnectionException;

    /**
     * Empty hook run once before any document is read; subclasses may override it.
     */
    protected void initializeProcessing() {
    }

    /**
     * Empty hook run only when every document was handled without an exception.
     */
    protected void finalizeProcessing() {
    }

    protected boolean prepareKitchenDocument(KitchenScreenDocument document, boolean databaseAlias) {
        // With databaseAlias true the data part of the alias set is kept; otherwise only the alias
        // itself is extracted. The result must be non-null, because trim() is called on it next.
        document.setAlias(databaseAlias ? StringUtils.getDataFromAliasSet(document.getAlias()) : StringUtils.extractAliasFromAliasSet(document.getAlias()));
        return !document.getAlias().trim().isEmpty();
    }

    protected List<KitchenScreenLine> loadKitchenLines(KitchenScreenDocument document) throws ConnectionException {
        return getDaoKitchenScreen().getKitchenScreenLines(document.kitchenScreenDocumentId);
    }

    /**
     * Steps run in this order: the hook, then one modifier query per line, then removal of lines
     * already sent to all screens, then optional grouping. groupKitchenLines empties its argument,
     * so it gets a copy; its result is then put back into the same list object, so the caller's
     * reference sees the grouped lines.
     */
    protected void processKitchenLines(KitchenScreenDocument document, List<KitchenScreenLine> lines) throws ConnectionException {
        beforeLoadModifiers(document, lines);
        for (KitchenScreenLine line : lines) {
            line.setModifiers(getDaoKitchenScreen().getKitchenScreenLineModifiers(line.kitchenScreenLineId));
        }

        filterKitchenLines(lines);

        if (shouldGroupLines(document)) {
            List<KitchenScreenLine> groupedLines = groupKitchenLines(new ArrayList<>(lines));
            lines.clear();
            lines.addAll(groupedLines);
        }
    }

    /**
     * Empty hook run before modifiers are attached; subclasses may reorder or change the lines
     * here.
     */
    protected void beforeLoadModifiers(KitchenScreenDocument document, List<KitchenScreenLine> lines) throws ConnectionException {
    }

    protected boolean shouldGroupLines(KitchenScreenDocument document) throws ConnectionException {
        // Lines are grouped unless the room screen is in use for a sale that is still open, not
        // direct, and without the group-before-on-hold option. Because of short-circuiting, the
        // two sale queries run only when useRoomScreen is set.
        return !getConfiguration().getPosTypeConfiguration().useRoomScreen
                || getDaoSale().existsClosedDocument(document.saleId)
                || getDaoSale().isDirectSale(document.saleId)
                || getConfiguration().getPosTypeConfiguration().groupSaleLinesBeforeOnHold;
    }

    protected void filterKitchenLines(List<KitchenScreenLine> lines) {
        // Removes lines through the iterator, so the list can be changed in place without a
        // ConcurrentModificationException.
        Iterator<KitchenScreenLine> iterator = lines.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSentToAllScreens())
                iterator.remove();
        }
    }

    /**
     * Consumes the input list: each pass takes the first remaining line, adds to its totalUnits
     * the totalUnits of every later line that isSameLine, and removes those lines. Only totalUnits
     * are summed and units stay as they were. A group whose total is zero is dropped: for A(2),
     * B(1), A(-2), the A group totals 0 and only B is returned.
     */
    protected List<KitchenScreenLine> groupKitchenLines(List<KitchenScreenLine> lines) {
        List<KitchenScreenLine> groupedLines = new ArrayList<>();

        while(!lines.isEmpty()) {
            KitchenScreenLine current = lines.get(0);

            lines.remove(0);

            Iterator<KitchenScreenLine> iterator = lines.iterator();
            while(iterator.hasNext()) {
                KitchenScreenLine line = iterator.next();

                if (current.isSameLine(line)) {
                    current.totalUnits += line.totalUnits;
                    iterator.remove();
                }
            }

            if (!DoubleUtils.isZero(current.totalUnits)) {
                groupedLines.add(current);
            }
        }

        return groupedLines;
    }

    public boolean sendSaleToSpooler(UUID saleId, UUID splitId) {
        // Shallow copies of the snapshot lists are passed, so clear() on success empties the
        // fields but not the lists this call is working with. The argument 10 means up to ten
        // retries, or eleven attempts in all.
        return sendSaleToSpoolerPrivate(new ArrayList<>(getStartSaleList()), new ArrayList<>(getMenuMergedLines()), saleId, splitId, 10);
    }

    public boolean sendSaleToSpooler(List<Document> startSalesList, List<DocumentLine> menuMergedLines, UUID saleId, UUID splitId) {
        // Same as above, but the caller supplies the baseline lists, which are neither copied here
        // nor cleared by clear().
        return sendSaleToSpoolerPrivate(startSalesList, menuMergedLines, saleId, splitId, 10);
    }

    public boolean sendSaleToSpoolerFromDocument(Document document) {
        return sendSaleToSpoolerFromDocument(document, 10);
    }

    public void sendPortalRestSaleToSpooler(Document document) {
        sendPortalRestSaleToSpooler(document, 10);
    }

    public boolean isActive() {
        // Active when an Android screen is configured. Otherwise it needs POS module id 8 and a
        // non-empty list of configured kitchen screens.
        if (getDaoHioScreen().isAndroidHioScreenConfigured())
            return true;
        else
            return (getConfiguration().getPos().isModuleActive(8) && getConfiguration().getKitchenScreens() != null && !getConfiguration().getKitchenScreens().isEmpty());
    }

    /**
     * Takes the baseline that later sends are diffed against. The previous snapshot is cleared
     * first, and then the given sale and every other sale in its split are added. Failures are
     * wrapped with a prefix and reported once, with no retry.
     */
    public void initialize(Document document) {
        try {
            UUID purchaseId = document.getHeader().getDocumentId();

            if (isActive()) {
                clear();

                List<UUID> purchaseIds = getDaoSale().getSaleIdsOfSplitBySaleId(purchaseId);

                if(!purchaseIds.isEmpty()) {
                    // The kitchen language is used when it is positive; otherwise the shop's
                    // language is used. The same rule appears wherever a sale is loaded for the
                    // kitchen.
                    int languageId = getConfiguration().getShopConfiguration().kitchenLanguageId > 0 ? getConfiguration().getShopConfiguration().kitchenLanguageId : getConfiguration().getShop().languageId;

                    for (UUID saleId : purchaseIds) {
                        Document saleDocument;

                        // Optimización para evitar la segunda llamada a BBDD con esta venta
                        if (saleId.equals(purchaseId)) {
                            saleDocument = new Document(document);
                        } else {
                            saleDocument = getDaoSale().getSaleForKitchenPrint(saleId, languageId, getConfiguration().existKitchenPrinterValored(), getConfiguration().getShopConfiguration().kitchenLanguageId > 0);
                        }

                        // A queue document adds nothing, so the snapshot stays empty and the next
                        // diff sends every line in full. Sales in hub state 6 are also left out of
                        // the baseline.
                        if (!isTQuioskSubtotal(saleDocument) && !document.isQueue) {
                            ignoreDefaultProducts(saleDocument);
                            getStartSaleList().add(saleDocument);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Makes sure the reported message is never "null" when the original exception has no
            // message.
            String exceptionDetail = e.getMessage() != null ? e.getMessage() : "Initialize exception";
            sendException(new Exception("Kitchen screens process: " + exceptionDetail));
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change the baseline.
     */
    public List<Document> getStartSaleList() {
        return startSaleList;
    }

    public List<DocumentLine> getMenuMergedLines() {
        return menuMergedLines;
    }

    /**
     * Empties both baseline lists; it runs after each successful send, so the next diff needs a
     * new initialize().
     */
    protected void clear() {
        getStartSaleList().clear();
        getMenuMergedLines().clear();
    }

    protected boolean isTQuioskSubtotal(Document subtotalDocument) {
        // Compares the header's hub sale state with 6 and needs a non-null header.
        return subtotalDocument.getHeader().hubSaleStateId == 6;
    }

    private void ignoreDefaultProducts(Document document) {
        // Removes by index and steps i back after each removal, so the line that shifts into slot
        // i is checked too: with [D, D, X], both D lines are removed and X is kept.
        for (int i = 0; i < document.getLines().size(); i++) {
            if (document.getLines().get(i).isDefaultProduct) {
                document.getLines().remove(i);
                i--;
            }
        }
    }

    /**
     * Diffs one copied document against a copy of the stored snapshot, and then clears the
     * snapshot. An Error is only audited, and the method returns false.
     */
    protected boolean sendSaleToSpoolerFromDocument(Document document, int iteration) {
        List<KitchenScreenLine> lastKitchenLines;
        List<Document> startSaleList;

        try {
            if (isActive()) {
                // The given document alone forms the end list, and it is wrapped in a new Document
                // because the diff appends lines to the end documents.
                startSaleList = new ArrayList<>();
                startSaleList.add(new Document(document));
                // The diff negates units in place, so it is given copies of the baseline; a retry
                // then starts again from the same intact snapshot.
                calculateSaleListDifferences(copyDocuments(getStartSaleList()), startSaleList, getMenuMergedLines());
                lastKitchenLines = calculateKitchenLines(startSaleList);
                // Situations are narrowed in a fixed order: by POS, by table ranges, by shift, and
                // by table-only printers. Lines sent to all screens are then dropped before
                // storing.
                discardSituationsByPos(lastKitchenLines);
                discardSituationsByTableRanges(lastKitchenLines);
                discardSituationsByShifts(lastKitchenLines);
                discardSituationsByTableSale(lastKitchenLines);
                filterKitchenLines(lastKitchenLines);
                // createAlias true fills an empty header alias as serie-number before the document
                // is stored.
                insertUpdateCommonKitchenLines(lastKitchenLines, startSaleList, true);
                clear();
                return true;
            }
        } catch (Exception e) {
            // Each retry runs the whole diff again, counting down until iteration 0 calls
            // sendException.
            if (iteration > 0) {
                return sendSaleToSpoolerFromDocument(document, iteration - 1);
            } else {
                sendException(e);
            }
        } catch (Error e) {
            getglobalAuditManager().audit("KIOSK - SCREENS SYSTEM ERROR", e.getMessage());
        }

        return false;
    }

    /**
     * Each document is copied with new Document(...), and only those copies are handed to the
     * diff, whose negation changes units in place.
     */
    private List<Document> copyDocuments(List<Document> documents) {
        List<Document> copies = new ArrayList<>();
        for (Document document : documents) {
            copies.add(new Document(document));
        }
        return copies;
    }

    protected boolean sendSaleToSpoolerPrivate(List<Document> startSaleList, List<DocumentLine> menuMergedLines, UUID saleId, UUID splitId, int iteration) {
        List<KitchenScreenLine> lastKitchenLines;

        try {
            if (isActive()) {
                // All sales in the split of saleId are reloaded; if none are found and a split id
                // was given, the sales are looked up by that split id instead.
                List<UUID> purchaseIds = getDaoSale().getSaleIdsOfSplitBySaleId(saleId);

                if(purchaseIds.isEmpty() && splitId != null) {
                    purchaseIds  = getDaoSale().getSaleIdsOfSplitBySplitId(splitId);
                }

                List<Document> saleDocuments = new ArrayList<>();

                int languageId = getConfiguration().getShopConfiguration().kitchenLanguageId > 0 ? getConfiguration().getShopConfiguration().kitchenLanguageId : getConfiguration().getShop().languageId;

                Document saleDocument;

                for (UUID purchaseId : purchaseIds) {
                    saleDocument = getDaoSale().getSaleForKitchenPrint(purchaseId, languageId, getConfiguration().existKitchenPrinterValored(), (getConfiguration().getShopConfiguration().kitchenLanguageId > 0));

                    // Sales that fail to load are skipped rather than aborting the send.
                    if(saleDocument != null)
                        saleDocuments.add(saleDocument);
                }

                // As in the single-document variant, copies of the baseline are negated so the
                // retries reuse an unchanged startSaleList. The reloaded sales are the end state.
                calculateSaleListDifferences(copyDocuments(startSaleList), saleDocuments, menuMergedLines);
                lastKitchenLines = calculateKitchenLines(saleDocuments);

                discardSituationsByPos(lastKitchenLines);
                discardSituationsByTableRanges(lastKitchenLines);
                discardSituationsByShifts(lastKitchenLines);
                discardSituationsByTableSale(lastKitchenLines);

                filterKitchenLines(lastKitchenLines);
                // createAlias false leaves the header alias as loaded.
                insertUpdateCommonKitchenLines(lastKitchenLines, saleDocuments, false);

                //Hub
                if(!saleDocuments.isEmpty() && isTQuioskSubtotal(saleDocuments.get(0))) {
                    // Clears the hub sale state of the first sale only after its lines have been
                    // stored, so a failed insert leaves that state in place for a retry.
                    getDaoSale().clearHubSaleStateOfSale(String.valueOf(saleDocuments.get(0).getHeader().getDocumentId()));
                }

                clear();
                return true;
            }
        } catch (Exception e) {
            if (iteration > 0) {
                // The retry passes the same baseline lists and reloads the sales from the
                // database.
                return sendSaleToSpoolerPrivate(startSaleList, menuMergedLines, saleId, splitId, iteration - 1);
            } else {
                sendException(e);
            }
        } catch (Error e) {
            // Unlike the single-document variant, an Error here is also reported through
            // sendException, so the listener can hear of it.
            getglobalAuditManager().audit("KIOSK - SCREENS SYSTEM ERROR", e.getMessage());
            sendException(new Exception(e.getMessage()));
        }

        return false;
    }

    /**
     * Start units are negated so that adding them to the end lines gives end minus start.
     * Documents are matched by documentId. A start document missing from the end list is appended
     * whole, with its units negated, which cancels everything it had sent. Example: start 3, end 5
     * gives +2; a vanished document with 2 units gives -2.
     */
    protected void calculateSaleListDifferences(List<Document> startSaleList, List<Document> endSaleList, List<DocumentLine> menuLinesMerged) {
        negateDocumentLineUnits(startSaleList);

        for (Document startDoc : startSaleList) {
            boolean isInList = false;

            for (Document doc : endSaleList) {
                if (doc.getHeader().getDocumentId().compareTo(startDoc.getHeader().getDocumentId()) == 0) {
                    isInList = true;
                    calculateSaleLinesDifferences(startDoc.getLines(), doc.getLines(), menuLinesMerged);
                    break;
                }
            }

            if (!isInList) endSaleList.add(startDoc);
        }
    }

    /**
     * For a menu, only its modifiers are negated and the menu line's own units stay as they are,
     * because calculateKitchenLines builds menu kitchen lines from the modifiers alone.
     */
    protected void negateDocumentLineUnits(List<Document> startSalesList) {
        for (Document document : startSalesList) {
            for (DocumentLine startSaleLine : document.getLines()) {
                if (startSaleLine.isMenu) {
                    for(DocumentLine modifier: startSaleLine.getModifiers())
                        modifier.setUnits(-modifier.getUnits());
                } else {
                    startSaleLine.setUnits(-startSaleLine.getUnits());
                }
            }
        }
    }

    /**
     * Lines are matched by lineId, and menus recurse into their modifier lists. For a plain line
     * with the same modifiers, totalUnits keeps the current units and units becomes the delta.
     * Example: start 2 becomes -2, end 3 gives units 1 and totalUnits 3, and end 2 gives 0, so the
     * line is removed unless its service type changed. When the modifiers differ, the negated
     * start line is appended so the old version is cancelled while the new one is sent in full.
     */
    protected void calculateSaleLinesDifferences(List<DocumentLine> startSaleLines, List<DocumentLine> endSaleLines, List<DocumentLine> menuLines) {
        for (DocumentLine startSaleLine : startSaleLines) {
            boolean isInList = false;

            Iterator<DocumentLine> iterator = endSaleLines.iterator();
            while (iterator.hasNext()) {
                DocumentLine endSaleLine = iterator.next();
                if (startSaleLine.lineId.compareTo(endSaleLine.lineId) == 0) {
                    isInList = true;

                    if (endSaleLine.isMenu) {
                        calculateSaleLinesDifferences(startSaleLine.getModifiers(), endSaleLine.getModifiers(), menuLines);
                    } else {
                        if (endSaleLine.hasSameModifiers(startSaleLine.getModifiers())) {
                            endSaleLine.totalUnits = endSaleLine.getUnits(); //Guardo la venta para saber las ventas originales.
                            endSaleLine.setUnits(endSaleLine.getUnits() + startSaleLine.getUnits());
                            if (endSaleLine.serviceTypeId != startSaleLine.serviceTypeId) {
                                endSaleLine.isServiceTypeChanged = true;
                            }
                            if (DoubleUtils.isZero(endSaleLine.getUnits()) && !endSaleLine.isServiceTypeChanged) {
                                iterator.remove();
                            }
                        } else {
                            endSaleLines.add(startSaleLine);
                        }
                    }

                    // Leaving the loop right after a match also means the iterator is never
                    // advanced after the add in the mismatched-modifiers branch, which would
                    // otherwise throw ConcurrentModificationException.
                    break;
                }
            }

            if (!isInList) endSaleLines.add(startSaleLine);
        }
    }

    /**
     * Within each document, a positive line carrying returnSaleId is skipped and its
     * returnLineNumber recorded. Later negative lines with that lineNumber are skipped too, so
     * only lines that come after the return line in the list are matched. Each menu becomes one
     * kitchen line per modifier, tagged with the menu's description. Zero-unit lines are removed
     * at the end unless their service type changed.
     */
    protected List<KitchenScreenLine> calculateKitchenLines(List<Document> saleDocuments) throws ConnectionException {
        List<KitchenScreenLine> lines = new ArrayList<>();

        for (Document currentDoc : saleDocuments) {
            List<Integer> returnLineNumbers = new ArrayList<>();
            KitchenScreenLine menuLine;
            int currentRoomId = currentDoc.getHeader().roomId;
            int currentTableId = currentDoc.getHeader().tableId;

            for (DocumentLine saleLine : currentDoc.getLines()) {
                if (saleLine.returnSaleId != null && saleLine.getUnits() > 0) {
                    returnLineNumbers.add(saleLine.returnLineNumber);
                    continue;
                }

                if (returnLineNumbers.contains(saleLine.lineNumber) && saleLine.getUnits() < 0) continue;

                int currentPosId = configuration.getLocalConfiguration().posId;
                        
                if (!saleLine.isMenu) {
                    lines.add(createNewKitchenLine(saleLine, false, currentRoomId, currentTableId, null, currentPosId));
                } else {
                    for (DocumentLine modifier : saleLine.getModifiers()) {
                        // A modifier with service type 0 takes the menu line's type; this changes
                        // the modifier object itself.
                        if (modifier.serviceTypeId == 0) {
                            modifier.serviceTypeId = saleLine.serviceTypeId;
                        }
                        menuLine = createNewKitchenLine(modifier, true, currentRoomId, currentTableId, saleLine.getDescription(), currentPosId);
                        lines.add(menuLine);
                    }
                }
            }
        }

        Iterator<KitchenScreenLine> iterator = lines.iterator();
        while (iterator.hasNext()) {
            KitchenScreenLine line = iterator.next();
            if (DoubleUtils.isZero(line.units) && !line.isServiceTypeChanged)
                iterator.remove();
        }

        return lines;
    }
    
    /**
     * totalUnits falls back to units when the diff left it at 0. The name comes from the
     * kitchen-language product name if one is set, then the line description, then the
     * shop-language name. Product situations are 1-based, so [2, 5] with a count of 4 sets index 1
     * and skips 5. A device gets the line once, at its IP, when any of its enabled situation
     * indexes is set on the line.
     */
    private KitchenScreenLine createNewKitchenLine(DocumentLine saleLine, boolean isMenu, int currentRoomId, int currentTableId, String menuName, int currentPosId) throws ConnectionException {
        KitchenScreenLine kitchenScreenLine = new KitchenScreenLine();

        kitchenScreenLine.numericLineId = saleLine.numericId;
        kitchenScreenLine.productSizeId = saleLine.productSizeId;
        kitchenScreenLine.productId = saleLine.productId;
        kitchenScreenLine.isMenuProduct = isMenu;
        kitchenScreenLine.kitchenOrder = saleLine.kitchenOrder;
        kitchenScreenLine.units = saleLine.getUnits();
        kitchenScreenLine.roomId = currentRoomId;
        kitchenScreenLine.tableId = currentTableId;
        if(saleLine.totalUnits == 0) {
            kitchenScreenLine.totalUnits = saleLine.getUnits();
        } else {
            kitchenScreenLine.totalUnits = saleLine.totalUnits;
        }
        kitchenScreenLine.saleLineId = saleLine.lineId;
        int kitchenLanguageId = getConfiguration().getShopConfiguration().kitchenLanguageId;
        if (kitchenLanguageId > 0) {
            kitchenScreenLine.name = getDaoProduct().getFullProductName(saleLine.productSizeId, kitchenLanguageId);
        } else if(!saleLine.getDescription().isEmpty()) {
            kitchenScreenLine.name = saleLine.getDescription();
        } else {
            kitchenScreenLine.name = getDaoProduct().getFullProductName(saleLine.productSizeId, getConfiguration().getShop().languageId);
        }

        if (isMenu)
            kitchenScreenLine.setMenuName(menuName);

        kitchenScreenLine.serviceTypeId = saleLine.serviceTypeId;
        kitchenScreenLine.isServiceTypeChanged = saleLine.isServiceTypeChanged;
        kitchenScreenLine.setSellerId(saleLine.sellerId);
        kitchenScreenLine.setPosId(currentPosId);

        List<Integer> situations = getDaoProduct().getProductSituations(saleLine.productId, getConfiguration().getShop().shopId);
        for (int situation : situations) {
            // Situation numbers that are not positive or exceed the configured count are ignored
            // rather than indexing out of bounds.
            if (situation <= 0 || situation > getConfiguration().getKitchenSituationCount()) 
                continue;
            kitchenScreenLine.getSituations()[situation - 1] = true;
        }
            
        kitchenScreenLine.setModifiers(saleLine.getModifiers());
        for (KitchenScreenDevice device : getKitchenScreenDevices()) {
            boolean[] deviceSituations = device.getSituations();

            for (int situation = 0; situation < deviceSituations.length; situation++) {
                if (!deviceSituations[situation])
                    continue;

                if (kitchenScreenLine.getSituations().length > situation && kitchenScreenLine.getSituations()[situation]) {
                    kitchenScreenLine.getScreenIPs().add(device.getIpAddress());
                    // Stops at the first shared situation, so each device's IP is added at most
                    // once per line.
                    break;
                }        
            }
        }

        return kitchenScreenLine;  
    }

    /**
     * Each device's situation flags are compared index by index with the line's situation flags in
     * createNewKitchenLine.
     */
    protected abstract List<KitchenScreenDevice> getKitchenScreenDevices();

    protected abstract int getKitchenSituationsCount();

    /**
     * The POS situations string holds '0'/'1' characters, and position i stands for situation i+1.
     * The filter applies only when the string contains a '1'; null or all zeros keeps everything.
     * Line situations beyond the string's length are cleared: with "0110", [T,T,F,F,T] becomes
     * [F,T,F,F,F].
     */
    protected void discardSituationsByPos(List<KitchenScreenLine> lines) {
        String globalVisible = getConfiguration().getPosConfiguration().situations;
        if (globalVisible != null && globalVisible.contains("1")) {
            boolean[] globalVisibleSituations = new boolean[globalVisible.length()];
            int index = 0;
            for (char c : globalVisible.toCharArray()) {
                globalVisibleSituations[index] = (c == '1');
                index++;
            }

            for (KitchenScreenLine line : lines) {
                index = 0;
                for (boolean value : line.getSituations()) {
                    if (value && (index >= globalVisibleSituations.length || !globalVisibleSituations[index])) {
                        line.getSituations()[index] = false;
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Situations are checked 1-based against the room and table ranges, so index tracks situation
     * numbers while array slots use index - 1. Writing to the array inside the enhanced for loop
     * is allowed because it iterates an array, not a collection.
     */
    protected void discardSituationsByTableRanges(List<KitchenScreenLine> lines) {
        SituationByTableList situationByTableList = new SituationByTableList();
        situationByTableList.addAll(getDaoKitchenPrint().getSituationByTableList());

        for (KitchenScreenLine line : lines) {
            int index = 1;
            for (boolean value : line.getSituations()) {
                if (value)
                    if (!situationByTableList.isSituationValid(index, line.roomId, line.tableId)) {
                        line.getSituations()[index - 1] = false;
                    }
                index++;
            }
        }
    }

    /**
     * A null or empty shift list changes nothing. Otherwise every situation number missing from
     * the list is cleared, including ones that were already false.
     */
    protected void discardSituationsByShifts(List<KitchenScreenLine> lines) {
        List<Integer> situationsByShift = getDaoKitchenPrint().getSituationsByShift();
        if (situationsByShift != null && !situationsByShift.isEmpty()) {
            for (KitchenScreenLine line : lines) {
                for (int index = 0; index < line.getSituations().length; index++) {
                    if (!situationsByShift.contains(index + 1))
                        line.getSituations()[index] = false;
                }
            }
        }
    }

    /**
     * For each printer marked print-only-table-sale, its 1-based situation is cleared on lines
     * with no room and no table (both 0). Situations outside 1..length are ignored. Being private,
     * this step cannot be overridden, unlike the other filters.
     */
    private void discardSituationsByTableSale(List<KitchenScreenLine> lines) {
        for (PrinterDevice printer : configuration.getKitchenPrinters()) {
            if (printer.printOnlyTableSale) {
                int situation = printer.situation;

                for (KitchenScreenLine line : lines) {
                    if (line.roomId == 0 && line.tableId == 0) {
                        boolean[] kitchenScreenLineSituations = line.getSituations();
                        if (situation > 0 && situation <= kitchenScreenLineSituations.length)
                            kitchenScreenLineSituations[situation - 1] = false;
                    }
                }
            }
        }
    }

    /**
     * Synchronized on this, so the id lookup, the document insert or update and the line inserts
     * of concurrent sends do not interleave. Everything runs in one transaction keyed by the first
     * document's numericId. When there are lines, documents must be non-empty, since its first
     * element is read unconditionally.
     */
    protected void insertUpdateCommonKitchenLines(List<KitchenScreenLine> lines, List<Document> documents, boolean createAlias) throws ConnectionException {
        //Recibe todas las líneas de un documento.
        //Ciclamos para insertar o actualizar
        if(!lines.isEmpty()) {
            synchronized (this) {
                DatabaseConnection conn = null;
                DocumentHeader saleHeader;
                int screenOrderId;

                try {
                    conn = getDaoKitchenScreen().getConnection();
                    conn.transactionOpen();

                    long numericId = documents.get(0).getHeader().numericId;
                    screenOrderId = getDaoKitchenScreen().getKitchenScreenDocumentIdByNumericSaleId(conn, numericId);

                    // The alias is filled before the update or insert below, which build the
                    // stored alias set from this header: serie "A" and number 12 give "A-12".
                    if (createAlias) {
                        saleHeader = documents.get(0).getHeader();
                        if (saleHeader.getAlias().isEmpty()) {
                            saleHeader.alias = saleHeader.getSerie() + "-" + saleHeader.number;
                        }
                    }

                    if (screenOrderId > 0) { //Ya existe el documento
                        updateKitchenScreenDocument(conn, screenOrderId, documents.get(0));

                    } else { //No existe el documento.
                        screenOrderId = insertKitchenScreenDocument(conn, documents.get(0));
                    }

                    // Lines are always inserted as new rows with fresh ids, which suits their
                    // delta units; rows stored earlier for the same document are left unchanged.
                    insertKitchenScreenLines(conn, screenOrderId, lines);

                    conn.transactionCommit();

                } catch(Exception e) {
                    // The transaction is rolled back and the exception rethrown, so the caller's
                    // retry loop runs. If getConnection itself failed, conn is still null and
                    // there is nothing to roll back.
                    getglobalAuditManager().audit("KITCHEN SCREENS - SEND DATA ERROR", e.getMessage(), documents.get(0));
                    if (conn != null) {
                        conn.transactionRollback();
                    }
                    throw e;
                }
            }
        } else {
            //Documento con 0 líneas que eliminan todas sus ventas
            synchronized (this) {
                if (!documents.isEmpty()) {
                    int screenOrderId;
                    DatabaseConnection conn = null;

                    try {
                        conn = getDaoKitchenScreen().getConnection();
                        conn.transactionOpen();

                        long numericId = documents.get(0).getHeader().numericId;
                        screenOrderId = getDaoKitchenScreen().getKitchenScreenDocumentIdByNumericSaleId(conn, numericId);

                        // With no lines, only a document that already exists is updated; a sale
                        // never sent to the kitchen is not created.
                        if (screenOrderId > 0) {
                            updateKitchenScreenDocument(conn, screenOrderId, documents.get(0));
                        }

                        conn.transactionCommit();

                    } catch (Exception e) {
                        getglobalAuditManager().audit("KITCHEN SCREENS - SEND DATA ERROR", e.getMessage(), documents.get(0));
                        if (conn != null) {
                            conn.transactionRollback();
                        }
                        throw e;
                    }

                    // Runs after the commit, outside the try, and only in this no-lines branch.
                    sendComments(documents);
                }
            }
        }
    }

    protected void updateKitchenScreenDocument(DatabaseConnection conn, int id, Document receipt) throws ConnectionException {
        // Rebuilds the alias set from the header and pickup code, then stores it with the header's
        // cashier on the existing row.
        String alias = buildAlias(receipt.getHeader(), receipt.getPickupCode());
        getDaoKitchenScreen().updateKitchenScreenDocument(conn, id, receipt.getHeader().cashierId, alias);
    }

    protected String buildAlias(DocumentHeader header, String pickupCode) throws ConnectionException {
        // The alias set combines the alias, hub locator, service number and pickup code;
        // prepareKitchenDocument later reads it back with getDataFromAliasSet or
        // extractAliasFromAliasSet.
        return StringUtils.buildAliasSet(KitchenScreenManager.getAlias(header), header.getHubSaleLocator(), header.serviceNumber, pickupCode);
    }

    protected void insertKitchenScreenLines(DatabaseConnection conn, int kitchenScreenId, List<KitchenScreenLine> lines) throws ConnectionException {
        for (KitchenScreenLine line : lines) {
            // The document id is set on each line before the insert, and the stored document alias
            // is looked up again for every line.
            line.kitchenScreenLineId = getDaoKitchenScreen().getNextKitchenScreenLineId(conn);
            line.kitchenScreenDocumentId = kitchenScreenId;
            getDaoKitchenScreen().insertKitchenScreenLine(conn, line, getDaoKitchenScreen().getDocumentAliasById(conn, kitchenScreenId));
            
            // Modifier rows are written only for lines with positive totalUnits, so cancellation
            // lines add no modifiers. Any rows already under the new line id are cleared first.
            // Top-level modifiers use level 0 and parent -1.
            if (!line.getModifiers().isEmpty() && line.totalUnits > 0) {
                getDaoKitchenScreen().clearKitchenScreenLineModifiers(conn, line.kitchenScreenLineId);

                DocumentLines allModifiers = line.getModifiers();
                int level = 0;
                int parentId = -1;

                insertKitchenLineModifiers(conn, allModifiers, line.kitchenScreenLineId, level, parentId);
            }
        }
    }

    /**
     * Recurses depth-first: a modifier A with child B stores A at level 0 with parent -1, then B
     * at level 1 with A's id as parent. The name is the description, or the product-size name when
     * the description is empty, and is replaced by the translation for product modifiers when one
     * is found.
     */
    protected void insertKitchenLineModifiers(DatabaseConnection conn, DocumentLines modifiers, int kitchenScreenLineId, int level, int parentId) throws ConnectionException {
        for (DocumentLine modifier : modifiers) {

            int currentId = getDaoKitchenScreen().getNextKitchenScreenLineModifierId(conn);
            int kitchenLanguageId = getConfiguration().getShopConfiguration().kitchenLanguageId;
            int languageId = kitchenLanguageId > 0 ? kitchenLanguageId : getConfiguration().getShop().languageId;
            String translation = getDaoSale().getLineTranslation(modifier, languageId, "");

            String modifierName = (!modifier.getDescription().isEmpty()) ? modifier.getDescription() : modifier.getProductSizeName();

            if (modifier.productId > 0 && translation != null)
                modifierName = translation;

            getDaoKitchenScreen().insertKitchenScreenLineModifier(conn, modifier, modifierName, currentId, kitchenScreenLineId, level, parentId);

            if (!modifier.getModifiers().isEmpty()) {
                insertKitchenLineModifiers(conn, modifier.getModifiers(), kitchenScreenLineId, level + 1, currentId);
            }
        }
    }

    protected int insertKitchenScreenDocument(DatabaseConnection conn, Document document) throws ConnectionException {

        String alias = buildAlias(document.getHeader(), document.getPickupCode());
        int screenOrderId = getDaoKitchenScreen().getNextKitchenScreenDocumentId(conn);

        // When the counter is at or above the DAO's next id, the counter's value is used and then
        // advanced, wrapping at 100. Next id 5 with counter 7 gives id 7 and counter 8. Counter 99
        // gives id 99 and the counter goes back to 1. Next id 10 with counter 3 uses 10 and leaves
        // the counter as it is.
        if (getLastNumber() >= screenOrderId) {
            screenOrderId = getLastNumber();
            setLastNumber(getLastNumber() + 1);

            if (getLastNumber() >= 100)
                setLastNumber(1);
        }
        // A document counts as take-away for the take-away, delivery, drive-thru and pickup
        // service types, and for service type id 7.
        boolean takeAway = getServiceTypeManager().isTakeAway(document.getHeader().serviceTypeId)
                || getServiceTypeManager().isDelivery(document.getHeader().serviceTypeId)
                || getServiceTypeManager().isDriveThru(document.getHeader().serviceTypeId)
                || getServiceTypeManager().isPickup(document.getHeader().serviceTypeId)
                || (document.getHeader().serviceTypeId == 7);
            

        getDaoKitchenScreen().insertKitchenScreenDocument(conn,
                screenOrderId,
                document.getHeader().numericId,
                document.getHeader().cashierId,
                alias,
                document.getHeader().getDocumentId(),
                takeAway,
                document.getHeader().coverCount);

        return screenOrderId;
    }

    // Portal restaurant
    private void sendPortalRestSaleToSpooler(Document document, int iteration) {
        // Sends the given document as it stands, with no diff against the baseline and no POS
        // situation filter, and with createAlias false. It still empties the baseline through
        // clear().
        List<KitchenScreenLine> lastKitchenLines;
        List<Document> startSaleList;

        try {
            if (isActive()) {
                startSaleList = new LinkedList<>();
                startSaleList.add(document);

                lastKitchenLines = calculateKitchenLines(startSaleList);

                discardSituationsByTableRanges(lastKitchenLines);
                discardSituationsByShifts(lastKitchenLines);
                discardSituationsByTableSale(lastKitchenLines);

                filterKitchenLines(lastKitchenLines);
                insertUpdateCommonKitchenLines(lastKitchenLines, startSaleList, false);
                clear();
            }
        } catch (Exception e) {
            if (iteration > 0) {
                // Up to ten retries with the same document. An Error is not caught here, and with
                // a void return the caller cannot see a failure.
                sendPortalRestSaleToSpooler(document, iteration - 1);
            } else {
                sendException(e);
            }
        }
    }
}
