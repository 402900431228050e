/*
 * Keeps a snapshot of a sale's split parts taken when editing starts, later compares it with the
 * stored sale so that only changed units are queued as kitchen documents and kitchen lines in the
 * database, and prints those queued documents on a background spooler thread. The spooler groups
 * the queued lines, sends them to each kitchen situation's printers, then deletes what was fully
 * sent or stores the situations still left. The snapshot (startSaleList) and the merged-menu lines
 * are shared between initialize and the build methods. Both are cleared by initialize and after a
 * full build. Nothing is built or spooled until initialize has run with module 3 active. Marching
 * orders and table changes build kitchen documents in memory and print them directly without
 * queueing, and most errors are passed to the listener rather than thrown.
 */
package icg.android.database.models.kitchenPrint;

import icg.android.database.DatabaseConnection;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.printJobs.IKitchenPrintJobsBuilder;
import icg.android.database.models.user.User;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DoubleUtils;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.UuidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * One instance holds mutable snapshot state, so the build methods for a sale are expected to use
 * the same instance that was initialized for it. buildKitchenPrintJobs runs on a separate spooler
 * thread and reads only the database and configuration, not the snapshot fields.
 */
public class KitchenPrintManager {

    /**
     * Data-access objects used for sales, queued kitchen data, devices, customers, rooms and
     * logging. Each of them is injected once and never replaced.
     */
    private final DaoSale daoSale;
    private final DaoKitchenPrint daoKitchenPrint;
    private final DaoDevice daoDevice;
    private final DaoCustomer daoCustomer;
    private final DaoRoom daoRoom;
    private final DaoLog daoLog;
    /**
     * Supplies the module check, the kitchen language, the printer and situation setup, and the
     * POS-type flags that choose between the branches of this class.
     */
    private final IConfiguration configuration;
    /**
     * Current user whose seller id and name are used on printed documents and as a fallback seller
     * when a sale has none.
     */
    private final User user;
    private final GlobalAuditManager globalAuditManager;

    /**
     * Turns sale documents into kitchen lines, filters situations and produces the actual print
     * jobs. This class decides which lines and printers each call gets.
     */
    private final IKitchenPrintJobsBuilder kitchenPrintJobsBuilder;

    /**
     * Receives every exception reported through sendException. While it is null, those errors are
     * silently dropped.
     */
    private OnKitchenPrintManagerListener listener;
    /**
     * Baseline copy of each split part as it stood at initialize. Difference calculation negates
     * its units in place, so it must be refilled by initialize before it is compared again.
     */
    private final List<Document> startSaleList = new ArrayList<>();
    /**
     * Lines reported as merged into a menu. Their getUnitsAlreadyPrinted value is subtracted from
     * the computed differences so those units are not sent twice.
     */
    private final List<DocumentLine> menuMergedLines = new ArrayList<>();
    /**
     * Spooler flags are volatile because they are written by caller threads and read by the worker
     * thread without a shared lock. Setting isPrintingPending while a worker runs makes that
     * worker do one more pass.
     */
    private volatile boolean isSpoolerRunning = false;
    private volatile boolean isPrintingPending = false;
    /**
     * Set only by initialize when module 3 is active. It gates both build methods and
     * generatePrintJobs, and is never reset here.
     */
    private boolean isInitialized = false;
    /**
     * Shared counter appended to kiosk hub locators by buildDocumentAlias. It is public and
     * static, and this class only reads it.
     */
    public static int KIOSK_SALE_NUMBER = 1;

    @Inject
    public KitchenPrintManager(DaoSale daoSale, IConfiguration configuration, User user, DaoKitchenPrint daoKitchenPrint, DaoDevice daoDevice, DaoCustomer daoCustomer, DaoRoom daoRoom, DaoLog daoLog, IKitchenPrintJobsBuilder kitchenPrintJobsBuilder, GlobalAuditManager globalAuditManager) {
        this.daoSale = daoSale;
        this.daoKitchenPrint = daoKitchenPrint;
        this.daoDevice = daoDevice;
        this.daoCustomer = daoCustomer;
        this.daoRoom = daoRoom;
        this.daoLog = daoLog;
        this.configuration = configuration;
        this.user = user;
        this.globalAuditManager = globalAuditManager;

        this.kitchenPrintJobsBuilder = kitchenPrintJobsBuilder;
    }

    public void setOnKitchenPrintManagerListener(OnKitchenPrintManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Captures the baseline for a sale. The snapshot is filled only when the header has an alias,
     * or when it is a table sale with roomId 0 under singleSaleBySeller. Otherwise isInitialized
     * is still set with an empty baseline, so the next build sends every current unit.
     */
    public void initialize(Document document) {
        try {
            UUID saleId = document.getHeader().getDocumentId();

            if (configuration.getPos().isModuleActive(3)) {
                // The previous sale's snapshot is dropped first. If this sale captures nothing,
                // stale lines can therefore never be subtracted from it.
                clearStartDocument();

                if (!document.getHeader().getAlias().isEmpty() || (document.getHeader().tableId > 0 && document.getHeader().roomId == 0
                        && configuration.getPosTypeConfiguration().singleSaleBySeller)) {

                    // All split parts sharing this sale id. An empty result is only audited and
                    // leaves the baseline empty.
                    List<UUID> splitSaleIdList = daoSale.getSaleIdsOfSplitBySaleId(saleId);
                    // Kitchen text language: the shop's kitchenLanguageId when it is positive,
                    // otherwise the shop's own languageId. The same rule is repeated wherever
                    // sales are loaded for kitchen printing.
                    int kitchenTranslationIdTmp = configuration.getShopConfiguration().kitchenLanguageId > 0 ? configuration.getShopConfiguration().kitchenLanguageId : configuration.getShop().languageId;

                    if (!splitSaleIdList.isEmpty()) {
                        for (UUID splitSaleId : splitSaleIdList) {
                            // The part whose id equals saleId is built from the passed document
                            // instead of being reloaded. The other parts are read from the
                            // database with the kitchen language and the valued-printer flag.
                            Document splitSale = splitSaleId.equals(saleId) ? new Document(document) : daoSale.getSaleForKitchenPrint(splitSaleId, kitchenTranslationIdTmp, configuration.existKitchenPrinterValored(), configuration.getShopConfiguration().kitchenLanguageId > 0);
                            // The test looks at the passed document, not at the part itself. So
                            // when isTQuioskSubtotal holds or the document is queued, no part at
                            // all is added to the baseline.
                            if (!isTQuioskSubtotal(document) && !document.isQueue)
                                startSaleList.add(splitSale);
                        }
                    } else {
                        globalAuditManager.audit("KITCHEN - INITIALIZE", "Document is empty", document);
                    }

                    // Audited with a new list, so the audit call receives a list separate from the
                    // live snapshot.
                    auditKitchenPrinterInitialization(new ArrayList<>(startSaleList), document);
                }

                isInitialized = true;
            }
        } catch (Exception ex) {
            // A null exception message is replaced with fixed text, so the listener always
            // receives a readable "Kitchen printing process:" message.
            String info = ex.getMessage() != null ? ex.getMessage() : "Initialize exception";
            sendException(new Exception("Kitchen printing process: " + info));
        }
    }

    /**
     * Writes one audit entry listing every part as "(Doc n) : <units>x <description> | ", with n
     * counting from 1. Several parts are audited under the first part's id and alias; a single
     * part, or an empty list, is audited against the passed document.
     */
    private void auditKitchenPrinterInitialization(List<Document> documentList, Document document) {
        if (!documentList.isEmpty()) {
            int documentDesignId = 1;
            String alias = documentList.get(0).getAuditAlias();
            UUID documentId = documentList.get(0).getHeader().getDocumentId();
            StringBuilder description = new StringBuilder();

            for (Document splitDocument : documentList) {
                description.append("(Doc ").append(documentDesignId).append(") : ");

                for (DocumentLine splitDocumentLine: splitDocument.getLines()) {
                    description.append(splitDocumentLine.getUnits()).append("x ").append(splitDocumentLine.getDescription()).append(" | ");
                }

                documentDesignId++;
            }

            if (documentList.size() > 1)
                globalAuditManager.audit("KITCHEN - INITIALIZE", description.toString(), documentId, alias);
            else
                globalAuditManager.audit("KITCHEN - INITIALIZE", description.toString(), document);

        } else {
            globalAuditManager.audit("KITCHEN - INITIALIZE", "DocList is Empty", document);
        }
    }

    /**
     * Convenience overload that passes empty lists, so the manager's own snapshot is used. Note
     * the argument order: hub questions are passed as false, and the caller's useHubQuestions
     * value arrives as checkForSimilarLinesWithDifferentUnits.
     */
    public void buildSaleKitchenLines(UUID saleId, UUID splittedPaymentId, String cashierName, String aliasTicket, boolean useHubQuestions) {
        buildSaleKitchenLines(new ArrayList(), new ArrayList(), saleId, splittedPaymentId, cashierName, aliasTicket, false, useHubQuestions);
    }

    /**
     * Queues the difference between the baseline and the sale as now stored. It loads the current
     * parts, subtracts the baseline, turns what remains into kitchen lines and inserts or updates
     * the queued kitchen document for the sale. Finally it clears the snapshot. Printing happens
     * only when generatePrintJobs is called afterwards.
     */
    public void buildSaleKitchenLines(List<Document> startSaleList, List<DocumentLine> menuMergedLines, UUID saleId, UUID splittedPaymentId, String cashierName, String aliasTicket, boolean useHubQuestions, boolean checkForSimilarLinesWithDifferentUnits) {
        try {
            if (configuration.getPos().isModuleActive(3) && isInitialized) {
                // A non-empty argument overrides the field. The fallback is a new list holding the
                // same Document objects, so the negation done during comparison still changes the
                // snapshot's documents.
                List<Document> startSales = startSaleList.isEmpty()? new ArrayList<>(this.startSaleList) : startSaleList;
                List<DocumentLine> menuLines = menuMergedLines.isEmpty()? new ArrayList<>(this.menuMergedLines) : menuMergedLines;

                // When the sale id has no split parts, the split payment id is tried instead, if
                // one was given.
                List<UUID> splitSaleIds = daoSale.getSaleIdsOfSplitBySaleId(saleId);
                if(splitSaleIds.isEmpty() && splittedPaymentId != null)
                    splitSaleIds = daoSale.getSaleIdsOfSplitBySplitId(splittedPaymentId);

                List<Document> splitSaleList = new ArrayList<>();
                int kitchenTranslationIdTmp = configuration.getShopConfiguration().kitchenLanguageId > 0 ? configuration.getShopConfiguration().kitchenLanguageId : configuration.getShop().languageId;

                for (UUID splitSaleId : splitSaleIds) {
                    Document splitSale = daoSale.getSaleForKitchenPrint(splitSaleId, kitchenTranslationIdTmp, configuration.existKitchenPrinterValored(), configuration.getShopConfiguration().kitchenLanguageId > 0);
                    // Parts that cannot be loaded are skipped rather than added as null.
                    if(splitSale != null)
                        splitSaleList.add(splitSale);
                }

                // Mutable holder that calculateSaleLinesDifferences sets when a matched line
                // changed service type and such changes are not shown as separate lines.
                AtomicBoolean serviceTypeChanged = new AtomicBoolean(false);
                // After this call each part's lines hold only differences. For example, a baseline
                // of 2 units is negated to -2, the stored line has 3, and the merge leaves 3 +
                // (-2) = 1 unit to send. Lines whose difference is 0 are removed.
                calculateSaleListDifferences(startSales, splitSaleList, false, serviceTypeChanged, checkForSimilarLinesWithDifferentUnits, menuLines);

                List<String> aliasList = new ArrayList<>();

                // A part whose alias is a UUID gets a readable alias for kitchen printing: its
                // service number, or else its hub sale locator. The UUID is kept at the same index
                // in aliasList and put back at the end of this method. Parts with other aliases
                // get an empty entry and are not touched.
                for (Document splitSaleDoc : splitSaleList) {
                    if (UuidUtils.isValidUUID(splitSaleDoc.getHeader().alias)) {
                        aliasList.add(splitSaleDoc.getHeader().alias);

                        //subTotal may be null
                        String alias;
                        // The subtotal's service number wins and is also copied into the header,
                        // so the alias set built later contains the same number.
                        if (splitSaleDoc.subTotal != null && splitSaleDoc.subTotal.serviceNumber != 0) {
                            alias = String.valueOf(splitSaleDoc.subTotal.serviceNumber);
                            splitSaleDoc.getHeader().serviceNumber = splitSaleDoc.subTotal.serviceNumber;
                        } else if (splitSaleDoc.getHeader().serviceNumber != 0) {
                            alias = String.valueOf(splitSaleDoc.getHeader().serviceNumber);
                        } else
                            alias = "";

                        splitSaleDoc.getHeader().alias = !alias.isEmpty()? alias : splitSaleDoc.getHeader().getHubSaleLocator();
                    } else
                        aliasList.add("");
                }

                boolean hasServiceTypeChanged = serviceTypeChanged.get();

                // The builder converts the difference documents into kitchen lines, then
                // post-processes that list in place before it is stored.
                List<KitchenLine> kitchenLineList = kitchenPrintJobsBuilder.calculateKitchenLines(splitSaleList);

                kitchenPrintJobsBuilder.processKitchenLines(kitchenLineList);

                // The cashier name is stored as the first part's observations, and
                // insertKitchenDocument writes those observations into a new kitchen document.
                if (!splitSaleList.isEmpty() && !cashierName.isEmpty())
                    splitSaleList.get(0).getHeader().setObservations(cashierName);

                // Existing queued document for this sale. Only a positive id is treated as
                // existing below, so zero or a negative value leads to an insert.
                int kitchenDocumentId = getKitchenDocumentIdBySaleId(saleId);

                // With no document for this sale, any queued document already stored under the
                // alias set built from aliasTicket, the locator, the service number and the pickup
                // code is deleted before a new one can be inserted.
                if(kitchenDocumentId < 0 && !splitSaleList.isEmpty()) {
                    Document document = splitSaleList.get(0);
                    String aliasSetLocal = StringUtils.buildAliasSet(aliasTicket, document.getHeader().getHubSaleLocator(), document.getHeader().serviceNumber, document.getPickupCode());
                    if(!aliasSetLocal.isEmpty()) {
                        int otherKitchenDocumentId = getKitchenDocumentIdByAlias(aliasSetLocal);
                        daoKitchenPrint.deleteKitchenDocument(otherKitchenDocumentId);
                    }
                }

                // When there are new lines, the header is updated or inserted first, because the
                // lines need its id. Then the content is audited as "<units>x <name> | " entries
                // and the lines are appended.
                if (!kitchenLineList.isEmpty()) {
                    if (kitchenDocumentId > 0)
                        updateKitchenDocument(kitchenDocumentId, splitSaleList.get(0), useHubQuestions, hasServiceTypeChanged);
                    else
                        kitchenDocumentId = insertKitchenDocument(splitSaleList.get(0), useHubQuestions, hasServiceTypeChanged);

                    StringBuilder content = new StringBuilder();
                    for (KitchenLine line : kitchenLineList)
                        content.append(line.units).append("x ").append(line.name).append(" | ");

                    globalAuditManager.audit("KITCHEN - PRINT QUEUE UPDATED", content.toString(), saleId, aliasTicket);

                    insertKitchenLines(kitchenDocumentId, kitchenLineList);
                } else if (kitchenDocumentId > 0) {
                    updateKitchenDocument(kitchenDocumentId, splitSaleList.get(0), useHubQuestions, hasServiceTypeChanged);
                }

                //clear the hub sale state of a kiosk subtotal
                if (!splitSaleList.isEmpty() && isTQuioskSubtotal(splitSaleList.get(0)))
                    daoSale.clearHubSaleStateOfSale(String.valueOf(splitSaleList.get(0).getHeader().getDocumentId()));

                // Puts back the UUID aliases replaced above, pairing parts and saved entries by
                // index. Parts saved with an empty entry keep their readable alias.
                if (aliasList.size() == splitSaleList.size())
                    for (int i = 0; i < splitSaleList.size(); i++)
                        if (!aliasList.get(i).isEmpty())
                            splitSaleList.get(i).getHeader().alias = aliasList.get(i);

                // The baseline is consumed. A further build without a new initialize compares
                // against nothing and sends all current units.
                clearStartDocument();
            }
        } catch (Exception ex) {
            sendException(ex);
        } catch (Error ex) {
            // Errors, as opposed to exceptions, are only audited and never reach the listener.
            globalAuditManager.audit("KIOSK - PRINT SYSTEM ERROR", ex.getMessage());
        }
    }

    /**
     * Overload with hub questions off.
     */
    public void buildSaleKitchenLinesFromDocument(Document document, String aliasTicket, boolean checkForSimilarLinesWithDifferentUnits) {
        buildSaleKitchenLinesFromDocument(document, aliasTicket, false, checkForSimilarLinesWithDifferentUnits);
    }

    /**
     * Same difference process as buildSaleKitchenLines, but it starts from an in-memory document
     * instead of reloading the sale, and uses the field snapshot directly. That snapshot is
     * negated in place and not cleared by this method.
     */
    public void buildSaleKitchenLinesFromDocument(Document document, String aliasTicket, boolean useHubQuestions, boolean checkForSimilarLinesWithDifferentUnits) {
        try {
            if (configuration.getPos().isModuleActive(3) && isInitialized) {
                //to not to modify original document
                Document copy = new Document(document);
                // Only the copy takes aliasTicket as its alias. The caller's document keeps its
                // own alias.
                copy.getHeader().alias = aliasTicket;

                List<Document> splitSaleList = new ArrayList<>();
                splitSaleList.add(copy);

                AtomicBoolean serviceTypeChanged = new AtomicBoolean(false);
                // With fromDocument true, baseline parts that are missing from the single copy are
                // not added back as removals.
                calculateSaleListDifferences(startSaleList, splitSaleList, true, serviceTypeChanged, checkForSimilarLinesWithDifferentUnits, menuMergedLines);

                boolean hasServiceTypeChanged = serviceTypeChanged.get();

                // The builder gets useHubQuestions here, but the header writes below always pass
                // false for hub questions.
                List<KitchenLine> kitchenLineList = kitchenPrintJobsBuilder.calculateKitchenLines(splitSaleList, useHubQuestions);
                kitchenPrintJobsBuilder.processKitchenLines(kitchenLineList);

                if (!kitchenLineList.isEmpty()) {
                    // The lookup and the insert run under the same monitor that generatePrintJobs
                    // uses to start the spooler. Two callers on this manager therefore cannot both
                    // find no document for the sale and both insert one. The spooler thread itself
                    // does not take this lock.
                    synchronized (this) {
                        int kitchenDocumentId = getKitchenDocumentIdBySaleId(document.getHeader().getDocumentId());

                        if (kitchenDocumentId > 0)
                            updateKitchenDocument(kitchenDocumentId, splitSaleList.get(0), false, hasServiceTypeChanged);
                        else
                            kitchenDocumentId = insertKitchenDocument(splitSaleList.get(0), false, hasServiceTypeChanged);

                        StringBuilder content = new StringBuilder();
                        for (KitchenLine line : kitchenLineList)
                            content.append(line.units).append("x ").append(line.name).append(" | ");

                        globalAuditManager.audit("KITCHEN - PRINT QUEUE UPDATED", content.toString(), document.getHeader().getDocumentId(), document.getHeader().getAlias());

                        insertKitchenLines(kitchenDocumentId, kitchenLineList);
                    }
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void setDocumentAliasAndCustomerIfNotSet(UUID documentId, String aliasTicket, int customerId) {
        try {
            // Delegates to the DAO. Failures go to the listener.
            daoKitchenPrint.updateKitchenDocumentAliasAndCustomer(documentId, aliasTicket, customerId);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void generatePrintJobs() {
        // The default reads queued aliases with getDataFromAliasSet, the isPreviousVersion format.
        generatePrintJobs(true);
    }

    /**
     * Requests a spool pass. The pending flag is raised before the lock. If a worker is already
     * running, it sees the flag and loops again; otherwise a new worker thread is started. The
     * worker clears the flag before each pass, so requests arriving during a pass cause exactly
     * one more pass.
     */
    public void generatePrintJobs(final boolean isPreviousVersion) {
        if (configuration.getPos().isModuleActive(3) && isInitialized) {
            isPrintingPending = true;

            synchronized (this) {
                if (!isSpoolerRunning) {
                    isSpoolerRunning = true;

                    new Thread(() -> {
                        while (isPrintingPending) {
                            isPrintingPending = false;

                            buildKitchenPrintJobs(isPreviousVersion);
                        }

                        isSpoolerRunning = false;
                    }).start();
                }
            }
        }
    }


    /**
     * Prints the lines of one kitchen order immediately, without queueing them and without
     * checking isInitialized. A null document from the builder step, after a connection error,
     * means nothing is printed.
     */
    public void marchOrder(Document document, int kitchenOrder) {
        if (configuration.getPos().isModuleActive(3)) {
            KitchenDocument kitchenDocument = buildKitchenDocumentToMarchOrder(document, kitchenOrder);

            if (kitchenDocument != null)
                buildMarchKitchenOrderPrintJob(kitchenDocument);
        }
    }


    /**
     * Runs when printTableChange is enabled, or whenever changeDocument is false. Each start sale
     * that has lines gets its own kitchen document and print job, with an alias naming both the
     * source and the target.
     */
    public void changeTable(List<Document> startSaleList, Document splitSaleList, boolean changeDocument) {
        if (configuration.getPos().isModuleActive(3) && (configuration.getPosTypeConfiguration().printTableChange || !changeDocument)) {
            for (Document sale : startSaleList)
                if (!sale.getLines().isEmpty()) {
                    KitchenDocument kitchenDocument = buildKitchenDocumentToChangeTable(sale, splitSaleList, changeDocument);

                    if (kitchenDocument != null)
                        buildChangeKitchenTablePrintJob(kitchenDocument);
                }
        }
    }

    /**
     * Marks the printer offline and rewrites its device row. Its configuration rows are deleted
     * and re-inserted from the rebuilt device. An unknown printer id does nothing.
     */
    public void disablePrinter(int printerId) {
        try {
            final PrinterDevice kitchenPrinter = configuration.getKitchenPrinter(printerId);

            if (kitchenPrinter != null) {
                kitchenPrinter.isOffLine = true;
                Device device = DeviceFactory.loadDeviceFromPrinter(kitchenPrinter);

                daoDevice.updateDevice(device);
                daoDevice.deleteDeviceConfiguration(device.deviceId);

                for (DeviceConfiguration deviceConfiguration : device.getDeviceConfigurationList())
                    daoDevice.insertDeviceConfiguration(device.deviceId, deviceConfiguration);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Replaces a leading numeric room id with the room name. For example, with room 3 named
     * "Terrace", "3 - 12" becomes "Terrace - 12", and "3 - Bar - A" becomes "3. Terrace - Bar -
     * A". A non-numeric first field, an unknown room or any other field count returns the alias
     * unchanged, because parse errors are swallowed.
     */
    private String addRoomNameToAlias(String alias, List<Room> roomList) {
        String[] aliasFields = alias.split("-");

        //alias with room id and table
        if (aliasFields.length == 2) {
            String roomIdStr = aliasFields[0].trim();

            try {
                int roomId = Integer.parseInt(roomIdStr);

                for (Room room : roomList)
                    if (room.roomId == roomId) {
                        alias = room.getName() + " - " + aliasFields[1].trim(); //build alias with roomName
                        break;
                    }
            } catch (Exception e) {
            }
        }
        //alias with room id and two more fields
        else if (aliasFields.length == 3) {
            String roomIdStr = aliasFields[0].trim();

            try {
                int roomId = Integer.parseInt(roomIdStr);

                for (Room room : roomList) {
                    if (room.roomId == roomId) {
                        alias = roomIdStr + ". " + room.getName() + " - " + aliasFields[1].trim() + " - " + aliasFields[2].trim();
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }

        return alias;
    }

    /**
     * Applies addRoomNameToAlias to each row of a multi-row alias and keeps rows without "-" as
     * they are. For example, "1 - 4\n2 - 7" becomes two converted rows still joined by "\n".
     */
    private String addAllRoomNameToAlias(String alias, List<Room> roomList) {
        StringBuilder allAlias = new StringBuilder();
        String[] rooms = alias.split("\n");

        for (String aliasLine : rooms) {
            if (allAlias.length() > 0)
                allAlias.append("\n");

            if (aliasLine.contains("-")) {
                allAlias.append(addRoomNameToAlias(aliasLine, roomList));
            } else {
                allAlias.append(aliasLine);
            }
        }

        return allAlias.toString();
    }

    /**
     * One spooler pass over every queued document header. Each document is handled in its own
     * transaction, so a failure rolls back and reports only that document while the loop goes on
     * to the next.
     */
    private void buildKitchenPrintJobs(final boolean isPreviousVersion) {
        try {
            List<KitchenDocument> documentList = daoKitchenPrint.getKitchenDocumentHeaders();
            List<Room> roomList = daoRoom.getRoomList(true);

            for (KitchenDocument document : documentList) {
                DatabaseConnection connection = daoKitchenPrint.getConnection();
                connection.transactionOpen();

                try {
                    String aliasData;
                    if(isPreviousVersion)
                        aliasData = StringUtils.getDataFromAliasSet(document.getAlias());
                    else
                        aliasData = StringUtils.extractAliasFromAliasSet(document.getAlias());

                    // Documents whose extracted alias is empty are neither printed nor deleted.
                    // The empty transaction is committed and they stay queued.
                    if(!aliasData.isEmpty()){
                        if (!roomList.isEmpty() && aliasData.contains("-")) {
                            // The room-name substitution is applied only to the alias part, and
                            // the rest of the alias set is appended back unchanged.
                            document.setAlias(addRoomNameToAlias(aliasData, roomList) + StringUtils.extractWithoutAliasFromAliasSet(document.getAlias()));
                        }

                        document.customer = daoCustomer.loadCustomer(document.customerId);
                        // The printed seller is always the current user, not the seller stored
                        // with the sale.
                        document.sellerId = user.getSellerId();
                        document.setSellerName(user.getSellerName());
                        // Lines and their modifiers are read on the document's own connection,
                        // inside the open transaction.
                        List<KitchenLine> kitchenLineList = daoKitchenPrint.getKitchenLines(connection, document.kitchenDocumenId);

                        for (KitchenLine line : kitchenLineList)
                            line.setModifiers(daoKitchenPrint.getKitchenLineModifiers(connection, line.kitchenLineId));

                        List<Integer> perUnitSituations = getDocumentPerUnitSituations();
                        List<Integer> groupedByKitchenOrderSituations = getSituationsThatGroupByKitchenOrder();

                        // Three grouping modes. All printers valued: group by price. No printer
                        // valued: group ignoring price. Mixed: the main list is grouped by price,
                        // one clone is kept for priced printers, and another clone is regrouped
                        // ignoring price for unpriced printers. Cloning is needed because grouping
                        // empties its input list.
                        List<KitchenLine> linesWithoutPrices = new ArrayList<>();
                        List<KitchenLine> linesWithPrices = new ArrayList<>();

                        //grouping lines
                        if (configuration.areAllKitchenPrintersValued())
                            kitchenLineList = groupKitchenLines(kitchenLineList, perUnitSituations, false);
                        else if (configuration.existKitchenPrinterValored()) {
                            kitchenLineList = groupKitchenLines(kitchenLineList, perUnitSituations, false);
                            linesWithPrices = cloneKitchenLines(kitchenLineList);
                            linesWithoutPrices = groupKitchenLines(cloneKitchenLines(kitchenLineList), perUnitSituations, true);
                        } else
                            kitchenLineList = groupKitchenLines(kitchenLineList, perUnitSituations, true);


                        //filter pos kitchen situations
                        kitchenPrintJobsBuilder.discardSituationsForDisabledPrinters(kitchenLineList);
                        // The POS's own situation mask is applied after the builder's
                        // disabled-printer filter. Both clear situation flags in place.
                        discardSituationsForPosDisabledPrinters(kitchenLineList);

                        // Situations are numbered from 1, and situation n uses index n - 1 of each
                        // line's situation array.
                        for (int situationNum = 1; situationNum <= configuration.getKitchenSituationCount(); situationNum++) {
                            List<PrinterDevice> situationPrinters = configuration.getKitchenPrintersForSituation(situationNum);

                            // A situation with no printer is skipped, and its flags on the lines
                            // are not cleared in this pass.
                            if (situationPrinters.isEmpty())
                                continue;

                            if (situationNum > configuration.getKitchenSituationCount())
                                continue;

                            // The same header object is reused for every job. Its line list is
                            // replaced before each call to the builder.
                            document.situation = situationNum;

                            //check if we have to print one unit per line
                            if (perUnitSituations.contains(situationNum)) {

                                // A comment line follows a situation only when at least one real
                                // line still has a positive value there.
                                boolean hasSituationAnyLine = getPrintSituation(situationNum, kitchenLineList);

                                for (KitchenLine line : kitchenLineList) {
                                    // Per-unit situations print each qualifying line as its own
                                    // job, and every printer of the situation receives the same
                                    // single-line document.
                                    if (line.getSituations()[situationNum - 1] > 0 || (line.isComment() && hasSituationAnyLine)) {
                                        //every printer connected to this situation gets the same line
                                        for (PrinterDevice printer : situationPrinters) {
                                            document.getLines().clear();
                                            document.getLines().add(line);

                                            kitchenPrintJobsBuilder.generateKitchenPrintJobs(connection, document, printer);

                                            // Reassigning kitchenLineList does not affect the
                                            // for-each already iterating the old list. It changes
                                            // which list the marking step, later situations and
                                            // the final deletion use.
                                            if (!configuration.areAllKitchenPrintersValued() && configuration.existKitchenPrinterValored())
                                                kitchenLineList = printer.printPricesPerLine ? linesWithPrices : linesWithoutPrices;
                                        }
                                    }
                                }

                                // Clears this situation's flags so the situation counts as done
                                // for deletion.
                                processSituationBasedOnPrinterConfig(situationNum, kitchenLineList, linesWithPrices, linesWithoutPrices);

                            }
                            //group by kitchen order
                            else if (groupedByKitchenOrderSituations.contains(situationNum)) {

                                // One job per kitchenOrder value, holding all of that order's
                                // lines for this situation. HashMap iteration order is
                                // unspecified, so the jobs for different orders may come out in
                                // any order.
                                boolean hasSituationAnyLine = getPrintSituation(situationNum, kitchenLineList);

                                HashMap<Integer, List<KitchenLine>> orderCount = new HashMap<>();
                                for (KitchenLine line : kitchenLineList) {
                                    if (line.getSituations()[situationNum - 1] != 0 || (line.isComment() && hasSituationAnyLine)) {
                                        // Gets or creates the list for this kitchen order.
                                        List<KitchenLine> listKitchenOrderFilter = orderCount.get(line.kitchenOrder);

                                        if (!orderCount.containsKey(line.kitchenOrder)) {
                                            listKitchenOrderFilter = new ArrayList<>();
                                            orderCount.put(line.kitchenOrder, listKitchenOrderFilter);
                                        }

                                        listKitchenOrderFilter.add(line);
                                    }
                                }

                                Set<Integer> keys = orderCount.keySet();
                                for (Integer key : keys) {
                                    List<KitchenLine> lines = orderCount.get(key);

                                    //every printer connected to this situation gets the same lines
                                    for (PrinterDevice printer : situationPrinters) {
                                        document.getLines().clear();
                                        document.getLines().addAll(lines);

                                        kitchenPrintJobsBuilder.generateKitchenPrintJobs(connection, document, printer);

                                        if (!configuration.areAllKitchenPrintersValued() && configuration.existKitchenPrinterValored())
                                            kitchenLineList = printer.printPricesPerLine ? linesWithPrices : linesWithoutPrices;
                                    }
                                }

                                processSituationBasedOnPrinterConfig(situationNum, kitchenLineList, linesWithPrices, linesWithoutPrices);

                            } else {
                                // Default case: one job holding every line for the situation,
                                // ordered as prepareKitchenDocumentForSituation decides.
                                prepareKitchenDocumentForSituation(situationNum, document, kitchenLineList);
                                if (!document.getLines().isEmpty()) {
                                    for (PrinterDevice printer : situationPrinters) {

                                        kitchenPrintJobsBuilder.generateKitchenPrintJobs(connection, document, printer);

                                        if (!configuration.areAllKitchenPrintersValued() && configuration.existKitchenPrinterValored())
                                            kitchenLineList = printer.printPricesPerLine ? linesWithPrices : linesWithoutPrices;

                                        // Marking runs after every printer. The document's line
                                        // list was fixed before the loop, so the cleared flags do
                                        // not empty what later printers receive.
                                        processSituationBasedOnPrinterConfig(situationNum, kitchenLineList, linesWithPrices, linesWithoutPrices);
                                    }
                                }
                            }
                        }

                        // Deletes the fully printed data, or keeps lines whose situations are
                        // still pending, inside the same transaction as the jobs.
                        deleteDataSentToPrinter(connection, document, kitchenLineList);

                    }
                    connection.transactionCommit();

                } catch (Exception ex) {
                    ex.printStackTrace(System.out);

                    // Rollback comes before logging, so the document and its lines stay queued for
                    // the next pass.
                    connection.transactionRollback();

                    daoLog.addStackTraceLog(107, ex);

                    // The listener receives a generic localized message, while the stack trace
                    // goes to standard output and the log.
                    sendException(new Exception(MsgCloud.getMessage("ThereIsAnExceptionWhileSendingPrintToKitchen")));
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    //marks the situation as processed in the line lists in use
    private void processSituationBasedOnPrinterConfig(int situationNum, List<KitchenLine> kitchenLineList, List<KitchenLine> linesWithPrices, List<KitchenLine> linesWithoutPrices) {
        // In a single-list mode the active list is marked. In mixed mode both clone lists are
        // marked, because they hold separate line objects and either one can become the active
        // list later.
        if (configuration.areAllKitchenPrintersValued() || !configuration.existKitchenPrinterValored())
            for (KitchenLine line : kitchenLineList)
                line.getSituations()[situationNum - 1] = 0;
        else {
            for (KitchenLine line : linesWithPrices)
                line.getSituations()[situationNum - 1] = 0;

            for (KitchenLine line : linesWithoutPrices)
                line.getSituations()[situationNum - 1] = 0;
        }
    }

    /**
     * Builds a new list holding the result of line.clone(line) for every line, in the same order.
     */
    private List<KitchenLine> cloneKitchenLines(List<KitchenLine> kitchenLineList) {
        List<KitchenLine> auxLines = new ArrayList<>();

        for (KitchenLine line : kitchenLineList)
            auxLines.add(line.clone(line));

        return auxLines;
    }

    /**
     * Prints a marching order directly. Situations come from each printer's own situation. After a
     * situation prints, its flags are cleared, so a second printer with the same situation finds
     * no lines and prints nothing again.
     */
    private void buildMarchKitchenOrderPrintJob(KitchenDocument kitchenDocument) {
        try {
            List<Room> roomList = daoRoom.getRoomList(true);

            // Always reads the alias in the getDataFromAliasSet format. An empty result prints
            // nothing.
            String aliasData = StringUtils.getDataFromAliasSet(kitchenDocument.getAlias());

            if(!aliasData.isEmpty()) {
                if (!roomList.isEmpty() && aliasData.contains("-"))
                    kitchenDocument.setAlias(addRoomNameToAlias(aliasData, roomList) + StringUtils.extractWithoutAliasFromAliasSet(kitchenDocument.getAlias()));

                kitchenPrintJobsBuilder.discardSituationsForDisabledPrinters(kitchenDocument.getLines());
                kitchenPrintJobsBuilder.discardSituationsByPos(kitchenDocument.getLines());
                kitchenPrintJobsBuilder.discardSituationsByTableRanges(kitchenDocument.getLines());
                kitchenPrintJobsBuilder.discardSituationsByShifts(kitchenDocument.getLines());

                // Keeps the full line list, because the document's lines are reset and refilled
                // for each situation.
                List<KitchenLine> auxKitchenLineList = kitchenDocument.getLines();

                for (PrinterDevice printer : configuration.getKitchenPrinters()) {
                    int situation = printer.situation;

                    // Situations numbered above the configured count are skipped.
                    if (situation > configuration.getKitchenSituationCount())
                        continue;

                    //prepare lines for this situation
                    kitchenDocument.situation = situation;
                    prepareKitchenDocumentForSituation(situation, kitchenDocument, auxKitchenLineList);

                    if (!kitchenDocument.getLines().isEmpty()) {
                        kitchenPrintJobsBuilder.generateKitchenPrintJobs(kitchenDocument);

                        for (KitchenLine kitchenLine : kitchenDocument.getLines())
                            kitchenLine.getSituations()[situation - 1] = 0;
                    }
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Recomputes kitchen lines from the stored parts. These are full lines, not differences
     * against the baseline, and only those whose kitchenOrder equals the requested one are kept. A
     * missing seller is filled from the current user on the caller's header. A ConnectionException
     * yields null.
     */
    private KitchenDocument buildKitchenDocumentToMarchOrder(Document document, int kitchenOrder) {
        try {
            List<KitchenLine> kitchenLineList;
            List<Document> splitSaleList = new ArrayList<>();
            UUID saleId = document.getHeader().getDocumentId();
            List<UUID> splitSaleIds = daoSale.getSaleIdsOfSplitBySaleId(saleId);

            int kitchenTranslationIdTmp = configuration.getShopConfiguration().kitchenLanguageId > 0 ? configuration.getShopConfiguration().kitchenLanguageId : configuration.getShop().languageId;

            for (UUID splitSaleId : splitSaleIds) {
                Document splitSale = daoSale.getSaleForKitchenPrint(splitSaleId, kitchenTranslationIdTmp, configuration.existKitchenPrinterValored(), configuration.getShopConfiguration().kitchenLanguageId > 0);
                splitSaleList.add(splitSale);
            }

            kitchenLineList = kitchenPrintJobsBuilder.calculateKitchenLines(splitSaleList);

            // Built without hub questions, so no kiosk locator is appended.
            String aliasSet = buildDocumentAliasSet(document, false);
            KitchenDocument kitchenDocument = new KitchenDocument();
            kitchenDocument.isMarchingOrder = true;
            kitchenDocument.setAlias(aliasSet);
            kitchenDocument.setReferenceDoc(document.getHeader().referenceDoc);
            kitchenDocument.customerId = document.getHeader().customerId != null ? document.getHeader().customerId : 0;

            if (document.getHeader().seller == null) {
                Seller seller = new Seller();
                seller.sellerId = user.getSellerId();
                seller.setName(user.getSellerName());
                document.getHeader().seller = seller;
            }

            kitchenDocument.sellerId = document.getHeader().seller.sellerId;
            kitchenDocument.setSellerName(document.getHeader().seller.getName());
            kitchenDocument.serviceType = document.getHeader().serviceTypeId;
            kitchenDocument.documentId = document.getHeader().getDocumentId();

            for (KitchenLine kitchenLine : kitchenLineList)
                if (kitchenLine.kitchenOrder == kitchenOrder)
                    kitchenDocument.getLines().add(kitchenLine);

            return kitchenDocument;

        } catch (ConnectionException e) {
            sendException(e);

            return null;
        }
    }


    /**
     * The alias here has two rows, source and target, so every row gets room names. Without rooms
     * or a "-", the alias part is still rebuilt with the rest of the alias set appended.
     */
    private void buildChangeKitchenTablePrintJob(KitchenDocument kitchenDocument) {
        try {
            List<Room> roomList = daoRoom.getRoomList(true);

            String aliasData = StringUtils.getDataFromAliasSet(kitchenDocument.getAlias());
            if (!aliasData.isEmpty()) {
                if (!roomList.isEmpty() && aliasData.contains("-"))
                    kitchenDocument.setAlias(addAllRoomNameToAlias(aliasData, roomList) + StringUtils.extractWithoutAliasFromAliasSet(kitchenDocument.getAlias()));
                else
                    kitchenDocument.setAlias(aliasData + StringUtils.extractWithoutAliasFromAliasSet(kitchenDocument.getAlias()));

                List<KitchenLine> kitchenLineList = kitchenDocument.getLines();

                kitchenPrintJobsBuilder.discardSituationsForDisabledPrinters(kitchenLineList);
                kitchenPrintJobsBuilder.discardSituationsByPos(kitchenLineList);
                kitchenPrintJobsBuilder.discardSituationsByTableRanges(kitchenLineList);
                kitchenPrintJobsBuilder.discardSituationsByShifts(kitchenLineList);

                for (PrinterDevice printer : configuration.getKitchenPrinters()) {
                    int situation = printer.situation;

                    // No situation flags are cleared in this loop. Each printer entry whose
                    // situation still has lines triggers a job, including a situation repeated on
                    // several printers.
                    prepareKitchenDocumentForSituation(situation, kitchenDocument, kitchenLineList);

                    if (!kitchenDocument.getLines().isEmpty()) {
                        // The situation-count check happens only after the lines were prepared, so
                        // a skipped entry leaves the document holding that situation's lines until
                        // the next printer entry resets them.
                        if (situation > configuration.getKitchenSituationCount())
                            continue;

                        kitchenDocument.situation = situation;
                        kitchenPrintJobsBuilder.generateKitchenPrintJobs(kitchenDocument);
                    }
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }


    /**
     * Builds a table-change or document-change notice from the source sale's lines.
     * isChangingAllTable is set when the target has no lines yet and the source does. When
     * changeDocument is true, only new lines are listed.
     */
    private KitchenDocument buildKitchenDocumentToChangeTable(Document document, Document splitSale, boolean changeDocument) {
        try {
            String aliasSet = buildDocumentAlias(document, splitSale);
            KitchenDocument kitchenDocument = new KitchenDocument();

            kitchenDocument.isChangingTable = changeDocument;
            kitchenDocument.isChangingDocument = !changeDocument;

            if (splitSale.getLines().isEmpty() && !document.getLines().isEmpty())
                kitchenDocument.isChangingAllTable = true;

            kitchenDocument.setAlias(aliasSet);
            kitchenDocument.setReferenceDoc(document.getHeader().referenceDoc);
            kitchenDocument.customerId = document.getHeader().customerId != null ? document.getHeader().customerId : 0;
            kitchenDocument.customer = daoCustomer.loadCustomer(kitchenDocument.customerId);

            if (document.getHeader().seller == null) {
                Seller seller = new Seller();
                seller.sellerId = user.getSellerId();
                seller.setName(user.getSellerName());
                document.getHeader().seller = seller;
            }

            kitchenDocument.sellerId = document.getHeader().seller.sellerId;
            kitchenDocument.setSellerName(document.getHeader().seller.getName());
            kitchenDocument.serviceType = document.getHeader().serviceTypeId;

            DocumentLine menuLine = null;
            for (DocumentLine dline : document.getLines()) {
                if (!dline.isNew() && changeDocument) {
                    continue;
                }

                boolean isModifier = false;

                // menuLine tracks the latest top-level menu line; a top-level non-menu line resets
                // it. For example, in "Menu, modifier, Burger, modifier" the first modifier is
                // kept as part of the menu and the second is not.
                if (dline.modifierParentLineNumber > 0) {
                    isModifier = menuLine != null;
                } else {
                    if (dline.isMenu)
                        menuLine = dline;
                    else
                        menuLine = null;
                }

                // Lines with a non-zero modifierLevel that are not kept as menu modifiers are left
                // out of the notice.
                if (dline.modifierLevel != 0 && !isModifier) {
                    continue;
                }

                String menuName = menuLine != null ? menuLine.getProductName() : null;

                KitchenLine kline = kitchenPrintJobsBuilder.createNewKitchenLine(dline, null, isModifier, false, menuName, 0, 0, dline.serviceTypeId, dline.warehouseId, null, document.getHeader().isTaxIncluded);

                kitchenDocument.getLines().add(kline);
            }

            return kitchenDocument;
        } catch (ConnectionException e) {
            sendException(e);

            return null;
        }
    }

    public void deleteAllKitchenDocuments() {
        try {
            // Removes every queued kitchen document. Failures go to the listener.
            daoKitchenPrint.deleteAllKitchenDocuments();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * When no sent line still has any situation left, the whole queued document is deleted.
     * Otherwise each line with remaining situations gets its new situation string, and every other
     * line is deleted.
     */
    private void deleteDataSentToPrinter(DatabaseConnection connection, KitchenDocument document, List<KitchenLine> sentLineList) throws ConnectionException {

        boolean existsModifiers = false;
        for(KitchenLine kitchenLine : sentLineList) {
            if(kitchenLine.hasSituations()) {
                existsModifiers = true;
                break;
            }
        }

        if (!existsModifiers) {
            daoKitchenPrint.deleteKitchenDocument(connection, document.kitchenDocumenId);
        }
        else{
            for (KitchenLine line : sentLineList) {
                if (line.hasSituations()) {
                    daoKitchenPrint.changeKitchenLineSituations(connection, line.kitchenLineId, line.getSituationsStr());
                }
                else
                    daoKitchenPrint.deleteKitchenLine(connection, line.kitchenLineId);
            }
        }
    }


    private void prepareKitchenDocumentForSituation(int situationNum, KitchenDocument cachedDocument, List<KitchenLine> kitchenLineList) {
        // The line list is reset so only this situation's lines stay on the reused document.
        cachedDocument.setLines(null);
        List<KitchenLine> situationOneKitchenLineList = new ArrayList<>();
        List<KitchenLine> notSituationOneKitchenLineList = new ArrayList<>();

        boolean hasSituationAnyLine = getPrintSituation(situationNum, kitchenLineList);

        for (KitchenLine line : kitchenLineList) {
            //filter processed system situation or is comment and the others have printed one unit of some line
            if (line.getSituations()[situationNum - 1] <= 0 && (!line.isComment() || !hasSituationAnyLine)) {
                continue;
            }

            //filter lines that have selected the current system situation
            if (configuration.getPosTypeConfiguration().printAllSituations) {
                // With printAllSituations on, lines whose value for this situation is 1 are moved
                // first. For example, values 2, 1, 3 on lines A, B, C print as B, A, C. With it
                // off, the list order is kept.
                if (line.getSituations()[situationNum - 1] == 1)//is printed in first place
                    situationOneKitchenLineList.add(line);
                else//lines with other situation values
                    notSituationOneKitchenLineList.add(line);//printed after situation one
            } else
                cachedDocument.getLines().add(line);//lines with any situation
        }

        //add is printed in first place
        cachedDocument.getLines().addAll(situationOneKitchenLineList);
        //add is printed after situation one
        cachedDocument.getLines().addAll(notSituationOneKitchenLineList);
    }

    /**
     * True when any line still has a positive value for the situation. Comment lines are kept only
     * when this is true.
     */
    private boolean getPrintSituation(int situationNum, List<KitchenLine> kitchenLineList) {
        for (KitchenLine line : kitchenLineList)
            if (line.getSituations()[situationNum - 1] > 0)
                return true;

        return false;
    }

    /**
     * Situations of printers that print one unit per receipt or use consumption mode. A situation
     * shared by several printers may appear more than once.
     */
    private List<Integer> getDocumentPerUnitSituations() {
        List<Integer> perUnitSituations = new ArrayList<>();

        for (PrinterDevice printer : configuration.getKitchenPrinters()) {
            if (printer.isPrintOneProductUnitForReceipt() || printer.isConsumptionModeActive)
                perUnitSituations.add(printer.situation);
        }

        return perUnitSituations;
    }

    /**
     * Situations of printers that print one receipt per kitchen order. A situation that is also
     * per-unit is handled by the per-unit branch, because that branch is checked first.
     */
    public List<Integer> getSituationsThatGroupByKitchenOrder() {
        List<Integer> orderSituations = new ArrayList<>();

        for (PrinterDevice printer : configuration.getKitchenPrinters()) {
            if (printer.isPrintReceiptForKitchenOrder()) {
                orderSituations.add(printer.situation);
            }
        }

        return orderSituations;
    }

    /**
     * Allocates the next id and writes a new queued header. The sale id is stored only when the
     * alias set is empty. A throwaway KitchenDocument lets the builder compute the delivery
     * address fields.
     */
    private int insertKitchenDocument(Document document, boolean useHubQuestions, boolean hasServiceTypeChanged) throws ConnectionException {
        String aliasSet = buildDocumentAliasSet(document, useHubQuestions);
        int kitchenDocumentId = daoKitchenPrint.getNextKitchenDocumentId();

        KitchenDocument fakeDocument = new KitchenDocument();
        kitchenPrintJobsBuilder.setDeliveryAddress(fakeDocument, document);
        String roomName = daoRoom.getRoomName(document.getHeader().roomId);
        String tableAlias = kitchenPrintJobsBuilder.getTableNameFromDocument(document);

        daoKitchenPrint.insertKitchenDocument(kitchenDocumentId, aliasSet.isEmpty()? document.getHeader().getDocumentId() : null, document.getHeader().cashierId, document.getHeader().customerId != null ? document.getHeader().customerId : 0, aliasSet, document.getHeader().referenceDoc, document.getHeader().getObservations(), document.getHeader().serviceTypeId, document.getHeader().coverCount, hasServiceTypeChanged, fakeDocument.getDeliveryAddress(), fakeDocument.getDeliveryAddressObs(), fakeDocument.getDeliveryAddressCityPostalCode(), roomName, tableAlias);

        return kitchenDocumentId;
    }

    private String buildDocumentAliasSet(Document document, boolean useHubQuestions) throws ConnectionException {
        // Java evaluates arguments left to right, so a kiosk locator set inside buildDocumentAlias
        // is already visible to getHubSaleLocator in the same call.
        return StringUtils.buildAliasSet(buildDocumentAlias(document, useHubQuestions), document.getHeader().getHubSaleLocator(), document.getHeader().serviceNumber, document.getPickupCode());
    }


    /**
     * Table sales use "roomId - elementName", where the element name falls back to elementId; bar
     * elements append " - <header alias>". Table sales with roomId 0 under singleSaleBySeller use
     * the seller name. Other sales use the header alias. For a kiosk licence with hub questions
     * and serviceTypeId other than 5, " TQ <posId>-<counter>" is appended and stored as the
     * locator, for example "TQ 4-1".
     */
    private String buildDocumentAlias(Document document, boolean useHubQuestions) throws ConnectionException {
        String aliasTicket = "";

        if (document.getHeader().tableId > 0) {
            RoomElement roomElement = daoRoom.getRoomElement(document.getHeader().roomId, document.getHeader().tableId);
            if (document.getHeader().roomId == 0 && configuration.getPosTypeConfiguration().singleSaleBySeller)
                aliasTicket = user.getSellerName();
            else if (roomElement != null) {
                String roomId = String.valueOf(document.getHeader().roomId);
                String roomElementName = roomElement.name != null && !roomElement.name.isEmpty() ? roomElement.name : String.valueOf(roomElement.elementId);

                if (RoomItemType.isBar(roomElement.type))
                    aliasTicket = (roomId + " - " + roomElementName + " - " + (document.getHeader().alias == null ? "" : document.getHeader().alias));
                else
                    aliasTicket = (roomId + " - " + roomElementName);
            } else
                aliasTicket = document.getHeader().getRoomAndTable();
        } else
            aliasTicket = document.getHeader().alias;

        // A null alias becomes empty, so the kiosk suffix and the alias set never start from null.
        if (aliasTicket == null)
            aliasTicket = "";

        if (configuration.getPos().getLicenseType() == LicenseType.KIOSK && useHubQuestions && document.getHeader().serviceTypeId != 5) {
            String hubSaleLocator = "TQ " + configuration.getPos().posId + "-" + KIOSK_SALE_NUMBER;
            aliasTicket += " " + hubSaleLocator;
            document.getHeader().setHubSaleLocator(hubSaleLocator);
        }

        return aliasTicket;
    }

    /**
     * Builds a two-row alias, with the target part first and the source document second, wrapped
     * with the source document's locator, service number and pickup code.
     */
    private String buildDocumentAlias(Document document, Document splitDocument) throws ConnectionException {
        //split alias + document alias, use \n to print in two rows
        String aliasTicket = buildDocumentAlias(splitDocument, false) + "\n" +
                buildDocumentAlias(document, false);

        return StringUtils.buildAliasSet(aliasTicket, document.getHeader().getHubSaleLocator(), document.getHeader().serviceNumber, document.getPickupCode());
    }

    /**
     * Refreshes an existing header. Observations, reference, delivery data and room name written
     * at insert are not rewritten here.
     */
    private void updateKitchenDocument(int kitchenDocumentId, Document document, boolean includeHubQuestions, boolean hasServiceTypeChanged) throws ConnectionException {
        String aliasSet = buildDocumentAliasSet(document, includeHubQuestions);
        int customerId = document.getHeader().customerId != null ? document.getHeader().customerId : 0;

        daoKitchenPrint.updateKitchenDocument(kitchenDocumentId, document.getHeader().cashierId, customerId, aliasSet, document.getHeader().coverCount, hasServiceTypeChanged);
    }

    private int getKitchenDocumentIdBySaleId(UUID saleId) throws ConnectionException {
        return daoKitchenPrint.getKitchenDocumentIdBySaleId(saleId);
    }

    private int getKitchenDocumentIdByAlias(String alias) throws ConnectionException {
        return daoKitchenPrint.getKitchenDocumentIdByAlias(alias);
    }


    /**
     * Line ids are taken one at a time from the DAO before each insert. Top-level modifiers are
     * written at level 0 with parent id -1.
     */
    private void insertKitchenLines(int kitchenDocumentId, List<KitchenLine> kitchenLineList) throws ConnectionException {

        for (KitchenLine line : kitchenLineList) {
            line.kitchenLineId = daoKitchenPrint.getNextKitchenLineId();
            line.kitchenDocumentId = kitchenDocumentId;

            daoKitchenPrint.insertKitchenLine(line);

            if (!line.getModifiers().isEmpty())
                insertKitchenLineModifiers(line.getModifiers(), line.kitchenLineId, 0, -1);
        }
    }


    public void deleteKitchenDocument(UUID saleId){
        try{
            // Looks up the queued document by sale id and deletes it. Failures go to the listener.
            int id = getKitchenDocumentIdBySaleId(saleId);

            daoKitchenPrint.deleteKitchenDocument(id);

        }catch(Exception ex){
            sendException(ex);
        }
    }

    /**
     * Each character of the POS situations string maps to the situation at that index, and '0'
     * clears it. For example, "101" clears situation 2. When the string is null or contains no
     * '1', nothing is cleared. Positions beyond the string's length are left as they are.
     */
    private void discardSituationsForPosDisabledPrinters(List<KitchenLine> list) {
        String situations = configuration.getPos().getPosConfiguration().situations;

        if (situations == null || !situations.contains("1"))
            return;

        for (KitchenLine line : list) {
            int[] lineSituations = line.getSituations();
            for (int i = 0; i < lineSituations.length; i++) {
                if (situations.length() > i && situations.charAt(i) == '0')
                    lineSituations[i] = 0;
            }
        }
    }

    /**
     * Writes modifiers depth-first. Each child gets level + 1, and the parent id is the modifier
     * id just inserted. The name is the kitchen-language translation, or the line description when
     * productId is 0 or no translation exists.
     */
    private void insertKitchenLineModifiers(DocumentLines lines, int kitchenLineId, int modifierLevel, int modifierId) throws ConnectionException {
        for (DocumentLine line : lines) {
            int kitchenModifierId = daoKitchenPrint.getNextKitchenLineModifierId();
            int kitchenTranslationIdTmp = configuration.getShopConfiguration().kitchenLanguageId > 0 ? configuration.getShopConfiguration().kitchenLanguageId : configuration.getShop().languageId;
            String lineTranslation = daoSale.getLineTranslation(line, kitchenTranslationIdTmp , "");
            if (line.productId == 0 || lineTranslation == null)
                lineTranslation = line.getDescription();

            daoKitchenPrint.insertKitchenLineModifier(line, lineTranslation, kitchenModifierId, kitchenLineId, modifierLevel, modifierId);
            if (!line.getModifiers().isEmpty())
                insertKitchenLineModifiers(line.getModifiers(), kitchenLineId, modifierLevel + 1, kitchenModifierId);
        }
    }

    /**
     * Negates the baseline, then merges each baseline part into the current part with the same
     * document id. Without fromDocument and with showKitchenLinesChangeServiceType on, a baseline
     * part that no longer exists is appended whole, so its negated lines print as removals.
     */
    private void calculateSaleListDifferences(List<Document> startSaleList, List<Document> saleList, boolean fromDocument, AtomicBoolean serviceTypeChanged, boolean checkForSimilarLinesWithDifferentUnits, List<DocumentLine> menuMergedLines) {

        //change sign to main lines and modifiers. modifiers must be in same documentLine
        negateDocumentLineUnits(startSaleList);

        //iterate for all start documents
        for (Document startSaleDoc : startSaleList) {
            boolean documentNotFound = true;

            for (Document saleDoc : saleList) {
                if (saleDoc.getHeader().getDocumentId().compareTo(startSaleDoc.getHeader().getDocumentId()) == 0) {
                    documentNotFound = false;

                    calculateSaleLinesDifferences(startSaleDoc.getLines(), saleDoc.getLines(), serviceTypeChanged, checkForSimilarLinesWithDifferentUnits, menuMergedLines);
                    break;
                }
            }

            if (!fromDocument) {
                //if document service type change is needed, we add all the lines
                if (documentNotFound && (configuration.getPosTypeConfiguration().showKitchenLinesChangeServiceType)) {
                    saleList.add(startSaleDoc);
                }
            }
        }
    }

    private void calculateSaleLinesDifferences(List<DocumentLine> startSaleLineList, List<DocumentLine> saleLineList, AtomicBoolean serviceTypeChanged, boolean checkForSimilarLinesWithDifferentUnits, List<DocumentLine> menuMergedLines) {
        // Each baseline line merges into at most one current line, the first one matching by
        // lineId or, when enabled, by isSimilarLine.
        for (DocumentLine startSaleLine : startSaleLineList) {
            boolean lineNotMerged = true;

            Iterator<DocumentLine> it = saleLineList.iterator();
            while (it.hasNext()) {
                DocumentLine saleLine = it.next();
                if (startSaleLine.lineId.compareTo(saleLine.lineId) == 0 || (checkForSimilarLinesWithDifferentUnits && isSimilarLine(startSaleLine, saleLine))) {

                    // Menu lines are not summed themselves; their modifiers are compared
                    // recursively, one level down.
                    if (saleLine.isMenu) {
                        lineNotMerged = false;
                        calculateSaleLinesDifferences(startSaleLine.getModifiers(), saleLine.getModifiers(), serviceTypeChanged, checkForSimilarLinesWithDifferentUnits, menuMergedLines);
                    } else {
                        if (saleLine.hasSameModifiers(startSaleLine.getModifiers())) {
                            // Same modifiers and service type: units are summed with the negated
                            // baseline, so only the change remains. A different service type with
                            // showKitchenLinesChangeServiceType off only raises the flag, and the
                            // current line keeps its full units.
                            if (saleLine.serviceTypeId == startSaleLine.serviceTypeId) {
                                lineNotMerged = false;
                                saleLine.setUnits(saleLine.getUnits() + startSaleLine.getUnits());

                                //remove the line when there is no unit difference
                                if (DoubleUtils.isZero(saleLine.getUnits()))
                                    it.remove();
                            } else if (!configuration.getPosTypeConfiguration().showKitchenLinesChangeServiceType)
                                serviceTypeChanged.set(true);
                        }
                    }

                    break;
                }
            }

            // An unmerged baseline line, already negated, is appended. For example, 2 units moved
            // to a new service type print as -2 on the old line and +2 on the new one.
            if (configuration.getPosTypeConfiguration().showKitchenLinesChangeServiceType) {
                if (lineNotMerged) {
                    //we add the start line to saleLineList to show the change
                    saleLineList.add(startSaleLine);
                }
            }
        }

        // Runs at every recursion level, so merged-menu lines are subtracted inside menus as well.
        removeMenuMergedLines(saleLineList, menuMergedLines);
    }

    //We have to remove the difference of the lines which have been merged in a menu
    private void removeMenuMergedLines(List<DocumentLine> saleLineList, List<DocumentLine> menuMergedLines){
        // For each registered line, the first current non-menu line with the same lineId loses the
        // units already printed, and is removed when that leaves 0. Menu lines are searched
        // recursively.
        for(DocumentLine menuMergedLine : menuMergedLines){
            Iterator<DocumentLine> it = saleLineList.iterator();

            while(it.hasNext()){
                DocumentLine saleLine = it.next();

                if(saleLine.isMenu)
                    removeMenuMergedLines(saleLine.getModifiers(), menuMergedLines);
                else{
                    if(menuMergedLine.lineId.toString().equals(saleLine.lineId.toString())){
                        saleLine.setUnits(saleLine.getUnits() - menuMergedLine.getUnitsAlreadyPrinted());

                        if(DoubleUtils.isZero(saleLine.getUnits()))
                            it.remove();

                        break;
                    }
                }
            }
        }
    }


    /**
     * Merges lines that isSameLine accepts, adding their units, when price is ignored, when no
     * printer is valued, or when the prices are equal. Lines going to a per-unit situation are not
     * used as merge targets. The input list is emptied, and totals of 0, such as +2 and -2, are
     * dropped.
     */
    private List<KitchenLine> groupKitchenLines(List<KitchenLine> kitchenLineList, List<Integer> perUnitSituations, boolean ignoreLinePrice) {
        List<KitchenLine> groupLineList = new ArrayList<>();

        while (!kitchenLineList.isEmpty()) {
            KitchenLine line1 = kitchenLineList.get(0);
            kitchenLineList.remove(0);

            boolean isPerUnitLine = false;
            for (int situation : perUnitSituations) {
                //lines going to a per unit situation are not merged
                if (line1.getSituations()[situation - 1] > 0) {
                    isPerUnitLine = true;
                    break;
                }
            }

            if (!isPerUnitLine) {
                Iterator<KitchenLine> it = kitchenLineList.iterator();
                while (it.hasNext()) {
                    KitchenLine line2 = it.next();
                    //situations and comments are counted
                    if (line1.isSameLine(line2) && (ignoreLinePrice || !configuration.existKitchenPrinterValored() || line1.getPrice().compareTo(line2.getPrice()) == 0)) {
                        //line2 is merged to line1
                        line1.units += line2.units;

                        //line2 must be deleted
                        it.remove();
                    }
                }
            }

            if (!DoubleUtils.isZero(line1.units))
                groupLineList.add(line1);
        }

        return groupLineList;
    }


    /**
     * Negates the units of each top-level line and its direct modifiers. Default products are set
     * to 0 and lose their flag, so they contribute nothing to the difference.
     */
    private void negateDocumentLineUnits(List<Document> list) {
        for (Document doc : list) {
            for (DocumentLine line : doc.getLines()) {
                //define the changing
                for (DocumentLine lineModifier : line.getModifiers())
                    lineModifier.setUnits(-lineModifier.getUnits());

                if (line.isDefaultProduct) {
                    line.setUnits(0);
                    line.isDefaultProduct = false;
                } else
                    line.setUnits(-line.getUnits());
            }
        }
    }

    /**
     * Forwards to the listener. With no listener, the exception is discarded.
     */
    public void sendException(Exception exception) {
        if (this.listener != null)
            this.listener.onException(exception);
    }

    public void alterAddedMenuLinesFromStartLines(UUID saleId, DocumentLine lineBase) {
        // when deleting a line, this line will be subtracted from startSaleList,
        // so when calculating differences, it won't send all units up to that point
        if (lineBase != null) {
            // Only the first snapshot line with the same lineId in the matching sale is changed.
            // If lineBase has at least as many units, that line is deleted; otherwise its units
            // are set to lineBase's. The loop stops right after the change, so the list is not
            // iterated again after a deletion.
            for (Document document : startSaleList) {
                if (document.getHeader().getDocumentId().equals(saleId)) {
                    for (DocumentLine lineToRemove : document.getLines()) {
                        if (lineBase.lineId.equals(lineToRemove.lineId)) {
                            if (lineBase.getUnits() >= lineToRemove.getUnits()) {
                                document.getLines().deleteLine(lineToRemove);
                            } else
                                lineToRemove.setUnits(lineBase.getUnits());

                            break;
                        }
                    }
                }
            }
        }

        return;
    }

    // registers a line that has been merged into a menu
    public void addedMenuLinesFromStartLines(DocumentLine lineBase) {
        // Kept until clearStartDocument, and applied by removeMenuMergedLines during each
        // difference calculation.
        this.menuMergedLines.add(lineBase);
    }

    /**
     * Returns the snapshot's own line list for the sale, not a copy. An unknown sale gives a new
     * empty list.
     */
    public List<DocumentLine> getAlreadySendLinesWithoutModifiers(UUID saleId) {
        for (Document document : startSaleList) {
            if (document.getHeader().getDocumentId().equals(saleId)) {
                return document.getLines();
            }
        }
        return new ArrayList<>();
    }

    private boolean isTQuioskSubtotal(Document document) {
        // True when the header's hubSaleStateId equals 6.
        return document.getHeader().hubSaleStateId == 6;
    }

    private boolean isSimilarLine(DocumentLine line, DocumentLine newLine) {
        // Lines are treated as the same item when product, size, trimmed description, consumption,
        // service type and modifiers all match. Units are deliberately not compared.
        return line.productId == newLine.productId
                && line.productSizeId == newLine.productSizeId
                && line.getDescription().trim().equals(newLine.getDescription().trim())
                && line.consumptionId == newLine.consumptionId
                && line.serviceTypeId == newLine.serviceTypeId
                && line.getModifiers().size() == newLine.getModifiers().size()
                && line.hasSameModifiers(newLine.getModifiers());
    }

    /**
     * Empties the baseline and the merged-menu lines together, so later builds never subtract
     * stale menu units from a new sale.
     */
    private void clearStartDocument() {
        startSaleList.clear();
        menuMergedLines.clear();
    }

    /**
     * Returns the live list, so callers can pass it back to buildSaleKitchenLines, where a
     * non-empty list takes the place of the field.
     */
    public List<Document> getStartSaleList() {
        return startSaleList;
    }

    /**
     * Returns the live list. Changes made by callers affect later difference calculations.
     */
    public List<DocumentLine> getMenuMergedLines() {
        return menuMergedLines;
    }
}
