/*
 * Builds an RFID inventory count for one warehouse by turning tag reads into per-product-size
 * InventoryLine entries kept in the shared lines list. Reads go to the ProductLocator, which
 * reports back through onRFIDLocateFinished. Reads that are found are loaded as lines and counted
 * once per distinct tag. Reads that are not found go into a single discarded line, or into an
 * offline tag store when the cloud server is offline. Every counted read is persisted through
 * DaoInventoryTagReads so loadReadTags can rebuild the lines later, and a products filter can mark
 * lines as belonging to a group. The finished lines become either a stock adjustment document
 * (adjustStock) or an RFIDHeader summary (saveReads), and the listener is told of each change,
 * often from background threads.
 */
package icg.android.database.models.inventory;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.user.User;
import icg.android.database.services.inevtoryTagReads.DaoInventoryTagReads;
import icg.android.database.services.inventory.DaoInventory;
import icg.android.database.services.inventoryTagReadsOffline.DaoInventoryTagReadsOffline;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.inventory.CheckProduct;
import icg.tpv.entities.inventory.InventoryBuilderListener;
import icg.tpv.entities.inventory.InventoryLine;
import icg.tpv.entities.inventory.InventoryLines;
import icg.tpv.entities.inventory.ProductsFilter;
import icg.tpv.entities.rfid.RFIDHeader;
import icg.tpv.entities.rfid.RFIDLine;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.warehouse.Warehouse;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Registers itself as the locator's listener in the constructor, so every located tag comes back
 * through onRFIDLocateFinished.
 */
public class InventoryBuilder implements ProductLocatorListener {
    /**
     * May be null; every callback site checks it first, so events raised before setListener are
     * dropped.
     */
    private InventoryBuilderListener listener;
    /**
     * Its warehouseId is used to load and delete persisted reads, to load inventory lines, to
     * stamp filter and RFID data, and in saveReads.
     */
    private Warehouse warehouse;
    private final IConfiguration configuration;
    private final User user;
    private final DaoInventory daoInventory;
    private final DaoInventoryTagReads daoInventoryTagReads;
    private final DaoInventoryTagReadsOffline daoInventoryTagReadsOffline;
    private final GlobalAuditManager globalAuditManager;
    private final InventoryService inventoryService;
    /**
     * Holds the view flags and the products filter, and derives the filtered lists from lines.
     */
    private final InventoryFilter filter;
    private final ProductLocator productLocator;
    /**
     * Holds one line per product size in practice, since lookups take the first match by
     * productSizeId; changes go through methods synchronized on this.
     */
    private final List<InventoryLine> lines;
    private final CloudDocumentLoader cloudDocumentLoader;
    private final InventoryEditor inventoryEditor;

    /**
     * Once true, a product size read for the first time is checked against the products filter
     * before it is added as an ordinary read.
     */
    public boolean isInventoryFilteredByProductGroup = false;
    /**
     * Chooses between onInventoryLineChanged and onIncrementProgress in sendLineChanged; each
     * locateRFIDTag call overwrites it.
     */
    public boolean updateViewer = true;
    /**
     * Holds at most one line, created on the first unlocated reference, which collects every
     * unlocated reference as a tag.
     */
    public List<DocumentLine> discardedLines = new ArrayList<>();

    @Inject
    public InventoryBuilder(IConfiguration configuration, User user,
                            ProductLocator productLocator, DaoInventory daoInventory,
                            DaoInventoryTagReadsOffline daoInventoryTagReadsOffline, DaoInventoryTagReads daoInventoryTagReads,
                            GlobalAuditManager globalAuditManager, CloudDocumentLoader cloudDocumentLoader,
                            InventoryEditor inventoryEditor, DaoShopWarehouse daoShopWarehouse) {

        this.configuration = configuration;
        this.user = user;
        this.daoInventory = daoInventory;
        this.daoInventoryTagReads = daoInventoryTagReads;
        this.daoInventoryTagReadsOffline = daoInventoryTagReadsOffline;
        this.globalAuditManager = globalAuditManager;

        inventoryService = new InventoryService();
        // The service talks to the local configuration's connection, and every load and filter
        // check below uses it.
        inventoryService.setConnectionParams(configuration.getLocalConfiguration());
        this.filter = new InventoryFilter();
        this.productLocator = productLocator;
        // From here on, located results are routed back to this builder.
        this.productLocator.setListener(this);
        this.lines = new ArrayList<>();
        this.cloudDocumentLoader = cloudDocumentLoader;
        this.inventoryEditor = inventoryEditor;

        try {
            Warehouse warehouse = new Warehouse();
            // A warehouse id saved with earlier tag reads wins, so a count resumes in the same
            // warehouse. When it returns 0, or anything in the try throws, the POS sale warehouse
            // is used instead.
            int warehouseId = this.daoInventoryTagReads.getWarehouseId();

            if(warehouseId != 0) {
                warehouse.warehouseId = warehouseId;
                warehouse.setName(daoShopWarehouse.getShopWarehouseName(warehouseId));
            } else {
                warehouse.warehouseId = configuration.getPos().saleWarehouseId;
                warehouse.setName(configuration.getPos().saleWarehouseName);
            }

            setWarehouse(warehouse);
        } catch (Exception ignore) {
            Warehouse warehouse = new Warehouse();
            warehouse.warehouseId = configuration.getPos().saleWarehouseId;
            warehouse.setName(configuration.getPos().saleWarehouseName);

            setWarehouse(warehouse);
        }
    }

    public boolean hasLines() {
        return  !lines.isEmpty();
    }

    public void clearLines() {
        lines.clear();
        discardedLines.clear();
    }

    public void setListener(InventoryBuilderListener listener) {
        this.listener = listener;
    }

    public void setWarehouse(Warehouse warehouse) {
        this.warehouse = warehouse;
    }

    public Warehouse getWarehouse() {
        return warehouse;
    }

    /**
     * Adds up the units of the discarded line. Each distinct unlocated reference adds one unit, so
     * references A, B, A give 2.
     */
    public int getDiscardedCount() {
        int discarded = 0;

        for(DocumentLine documentLine : discardedLines) {
            discarded += (int) documentLine.getUnits();
        }

        return discarded;
    }

    /**
     * Adds up the read units of lines not marked as belonging to the product group, cutting each
     * to int. Lines added from the filter with zero reads add nothing.
     */
    public int getDisplacedCount() {
        int displaced = 0;

        for(InventoryLine inventoryLine : lines) {
            if(!inventoryLine.productBelongsToGroup) displaced += (int) inventoryLine.readedUnits;
        }

        return displaced;
    }

    public void loadReadTags(int warehouseId) {

        // The lines are rebuilt on a background thread, so listener callbacks arrive off the
        // caller's thread. A ConnectionException is passed to the listener.
        new Thread(() -> {
            try {
                // Loads the persisted reads of the given warehouse, which may differ from the
                // current warehouse field.
                List<InventoryLine> tagsRead = daoInventoryTagReads.loadTagsRead(warehouseId);
                // Holds the lock on this so the rebuild does not interleave with the synchronized
                // methods that also change lines.
                synchronized (this) {
                    for (InventoryLine line : tagsRead) {
                        //lines whose tag is the product name were stored from the products filter
                        if (line.productSizeId > 0 && !line.tag.equals(line.productName)) {
                            // A real read goes through addLineToInventory, which saves it again
                            // and counts its tag once per product size.
                            addLineToInventory(line);
                        } else if (line.productSizeId > 0) {
                            // A stored filter line is restored with zero reads, and the group
                            // flags are set again. A line with productSizeId of 0 or less is
                            // dropped in both branches.
                            isInventoryFilteredByProductGroup = true;
                            filter.isInventoryFilteredByProductGroup = true;
                            line.productBelongsToGroup = true;
                            line.readedUnits = 0;
                            lines.add(line);
                        }
                    }
                }
                //recreate lines that were tracked offline
                List<String> tags = this.loadTagsRead();
                // Tags kept offline are sent to the locator again with updateViewer false, so
                // located lines report progress rather than line changes.
                locateRFIDTag(tags, false);

                synchronized (this) {
                    sendLinesLoaded(filter.getClearFilteredList(lines));
                }

            } catch (ConnectionException e) {
                // Only ConnectionException is passed on, and from the background thread; any other
                // exception ends the thread unreported.
                if (listener != null) listener.onException(e);
            }
        }).start();

    }

    public synchronized void sendLinesLoaded() {
        // Sends the list with the view filters cleared, under the same lock that guards lines.
        sendLinesLoaded(filter.getClearFilteredList(lines));
    }

    public void deleteReadTags() {
        try {
            // Removes the persisted reads of the current warehouse. A connection failure is
            // ignored, so the reads may stay.
            daoInventoryTagReads.deleteReadTags(warehouse.warehouseId);
        } catch (ConnectionException ignore) {}
    }

    /**
     * Keeps references that could not be checked while the cloud server was offline. loadReadTags
     * reads them back and sends them to the locator again.
     */
    public void addTagsOffline(List<String> tags) { daoInventoryTagReadsOffline.addTags(tags); }
    public List<String> loadTagsRead() { return daoInventoryTagReadsOffline.loadTagsRead(); }
    public void deleteReadTagsOffline() {
        try {
            // Connection failures are swallowed here, as in deleteReadTags.
            daoInventoryTagReadsOffline.deleteAllTags();
        } catch (ConnectionException ignore) {}
    }

    public void locateRFIDTag(List<String> rfidTag, boolean updateViewer) {
        // The flag is shared, so the last call's value applies to every callback that follows,
        // including results still pending from earlier calls.
        this.updateViewer = updateViewer;
        productLocator.locateRFIDTags(rfidTag);
    }

    @Override
    public void onRFIDLocateFinished(ProductLocatorResult productLocatorResult) {
        try {
            if (productLocatorResult.isProductSizeFound) {
                CommandResult commandResult = inventoryService
                        .loadInventoryLine(productLocatorResult.productSizeId, warehouse.warehouseId);

                if (commandResult.executionResult != ExecutionResult.OK) {
                    return;
                }
                InventoryLine inventoryLine = (InventoryLine) commandResult.resultData;
                inventoryLine.tag = productLocatorResult.tag;
                // The serial number is kept both as the line's own id and in its id list, so
                // addLineToInventory can merge it into an existing line.
                if (productLocatorResult.serialNumberId > 0) {
                    inventoryLine.serialNumberId = productLocatorResult.serialNumberId;
                    inventoryLine.getSerialNumberIds().add(productLocatorResult.serialNumberId);
                }
                inventoryLine.warehouseId = this.warehouse.warehouseId;
                addLineToInventory(inventoryLine);

            } else {
                // The online check decides whether an unlocated reference is final (discarded) or
                // only deferred until loadReadTags runs.
                if(ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    addDiscardedProductLine(productLocatorResult.reference);
                } else {
                    //cloud server offline: keep the tag stored to locate it later
                    addTagsOffline(new ArrayList<>(Collections.singleton(productLocatorResult.reference)));
                }
                if(listener != null) listener.onIncrementProgress();
            }
        } catch (Exception e) {
            globalAuditManager.audit("RFID - EXCEPTION", Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * Every unlocated reference shares the one discarded line, and a repeated reference is not
     * counted twice. For example, references A, B, A give one line with tags A and B and 2 units.
     */
    public void addDiscardedProductLine(String reference) {
        DocumentLine discardedLine;
        if(discardedLines.isEmpty()) {
            discardedLine = new DocumentLine();
            discardedLine.productId = 0;
            discardedLine.productSizeId = 0;
            discardedLine.lineDiscardedReason = 0;
            discardedLine.setUnits(0);
            discardedLines.add(discardedLine);
        } else {
            discardedLine = discardedLines.get(0);
        }

        DocumentLineTag documentTag = getLineTag(reference, discardedLine.getTags());
        if (documentTag == null) {
            documentTag = new DocumentLineTag();
            documentTag.tag = reference;
            discardedLine.getTags().add(documentTag);
            discardedLine.setUnits(discardedLine.getUnits() + 1);
        }
    }

    /**
     * Linear search that returns the first tag with an equal string, or null when there is none.
     */
    private DocumentLineTag getLineTag(String tag, List<DocumentLineTag> tags) {
        for (DocumentLineTag docLineTag : tags) {
            if (docLineTag.tag.equals(tag)) {
                return docLineTag;
            }
        }
        return null;
    }

    /**
     * Keeps names of up to size characters unchanged; longer ones are cut to size characters plus
     * "...". For example, "Sandals" with size 4 gives "Sand...". A null name throws.
     */
    public static String ellipsize(String name, int size) {
        if (name.length() <= size) return name;
        return name.substring(0, size) + "...";
    }

    /**
     * The read is saved before any counting, and a save failure is ignored. A new product size
     * starts at 1 unit. A known size goes up by one only for an unseen tag: tags T1, T2, T1 for
     * size 7 give 2 units.
     */
    private synchronized void addLineToInventory(InventoryLine inventoryLine) {
        try {
            daoInventoryTagReads.saveTagRead(inventoryLine);
        } catch (ConnectionException ignore) {}

        InventoryLine existingInventoryLine = this.getLineByProductSize(inventoryLine.productSizeId);

        if(existingInventoryLine == null
            && isInventoryFilteredByProductGroup) {

            // When this returns null, the read is added as an ordinary line not in the group,
            // which getDisplacedCount counts. Null also comes back on KO, on a lost connection or
            // when no products filter is set.
            InventoryLine line = checkProductBelongsFilter(inventoryLine);

            if(line == null) {
                inventoryLine.readedUnits = 1;
                inventoryLine.getReadedTags().add(inventoryLine.tag);
                lines.add(inventoryLine);
                sendLineChanged(inventoryLine);
            }
        } else {
            if (existingInventoryLine != null) {
                //register the serial number id if it is not yet in the line
                if(inventoryLine.serialNumberId != 0) {
                    // Serial number ids are gathered without duplicates, even when the tag was
                    // already counted.
                    if(!existingInventoryLine.getSerialNumberIds().contains(inventoryLine.serialNumberId)) {
                        existingInventoryLine.getSerialNumberIds().add(inventoryLine.serialNumberId);
                    }
                }

                //count the unit if the inventory line has not yet been read by TagId
                if(!existingInventoryLine.getReadedTags().contains(inventoryLine.tag)) {
                    // Counting by distinct tag keeps repeated antenna reads of one item from
                    // raising the units.
                    existingInventoryLine.readedUnits ++;
                    existingInventoryLine.getReadedTags().add(inventoryLine.tag);
                    sendLineChanged(existingInventoryLine);
                }

            } else {
                inventoryLine.readedUnits = 1;
                inventoryLine.getReadedTags().add(inventoryLine.tag);
                lines.add(inventoryLine);
                sendLineChanged(inventoryLine);
            }
        }
    }

    /**
     * Adds the line, marked as a group member, only when the service confirms that it belongs to
     * the products filter, and then returns it. Every other path returns null without adding it.
     * CONNECTION_LOST also marks the cloud offline, so later unlocated reads go to the offline
     * store.
     */
    private InventoryLine checkProductBelongsFilter(InventoryLine inventoryLine) {
        if(filter.productsFilter != null) {
            CommandResult commandResult = inventoryService
                    .checkProductBelongsFilter(filter.productsFilter, inventoryLine.productSizeId);
            switch (commandResult.executionResult) {
                case OK:
                    if(((CheckProduct) commandResult.resultData).isCheckProduct()) {
                        inventoryLine.productBelongsToGroup = true;
                        inventoryLine.readedUnits = 1;
                        inventoryLine.getReadedTags().add(inventoryLine.tag);
                        lines.add(inventoryLine);
                        sendLineChanged(inventoryLine);
                        return inventoryLine;
                    }
                    break;
                case KO:
                    if(listener != null) listener.onException(new Exception(commandResult.errorMessage));
                    return null;
                case CONNECTION_LOST:
                    ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                    if(listener != null) listener.onException(new Exception("ConnectionLost"));
                    return null;
            }
        }
        return null;
    }

    /**
     * Linear scan that returns the first line with the product size, or null.
     */
    private InventoryLine getLineByProductSize(int productSizeId) {
        InventoryLine existingInventoryLine = null;
        for (InventoryLine productTagsModel : lines) {
            if (productSizeId == productTagsModel.productSizeId) {
                existingInventoryLine = productTagsModel;
                break;
            }
        }
        return existingInventoryLine;
    }

    private void sendLineChanged(InventoryLine inventoryLine) {
        // With updateViewer false the listener only sees progress, which keeps a bulk relocation
        // from redrawing line by line.
        if(listener != null && updateViewer) {
            listener.onInventoryLineChanged(inventoryLine);
        } else if (listener != null){
            listener.onIncrementProgress();
        }
    }

    private void sendLinesLoaded(List<InventoryLine> clearFilteredList) {
        if(listener != null) {
            listener.onInventoryLinesLoaded(clearFilteredList);
        }
    }

    /**
     * Sets the view flags so that only one view is active, then sends the filtered list. Any
     * failure is audited and not passed to the listener.
     */
    public synchronized void filterByMissingProducts() {
        filter.onlyShowMissingProducts = true;
        filter.onlyShowMisplacedProducts = false;
        try {
            if(listener != null) listener.onInventoryFilterChange(filter.getFilteredList(lines));
        } catch (Exception e) {
            globalAuditManager.audit("RFID - EXCEPTION FILTER MISSING", e.getMessage());
        }
    }

    public synchronized void filterByMisplacedProducts() {
        try {
            filter.onlyShowMissingProducts = false;
            filter.onlyShowMisplacedProducts = true;
            if(listener != null) listener.onInventoryFilterChange(filter.getFilteredList(lines));
        } catch (Exception e) {
            globalAuditManager.audit("RFID - EXCEPTION FILTER MISSPLACED", e.getMessage());
        }
    }

    /**
     * Clears both view flags and sends the full list, as sendLinesLoaded does.
     */
    public synchronized void removeFilters() {
        try {
            filter.onlyShowMissingProducts = false;
            filter.onlyShowMisplacedProducts = false;
            if(listener != null) listener.onInventoryFilterChange(filter.getClearFilteredList(lines));
        } catch (Exception e) {
            globalAuditManager.audit("RFID - EXCEPTION REMOVING FILTERS", e.getMessage());
        }
    }

    /**
     * Stamps the filter with the current warehouse and stores it before the thread starts, so
     * reads handled meanwhile are already checked against it. An empty result only hides the
     * progress dialog and leaves the group flags unchanged.
     */
    public void addProductsFromFilter(ProductsFilter productsFilter) {
        productsFilter.warehouseId = this.warehouse.warehouseId;
        filter.productsFilter = productsFilter;

        new Thread(() -> {
            CommandResult commandResult = inventoryService.loadInventoryProducts(productsFilter);

            switch (commandResult.executionResult) {
                case OK:
                    InventoryLines inventoryLines = (InventoryLines) commandResult.resultData;
                    if(!inventoryLines.getList().isEmpty()) {
                        isInventoryFilteredByProductGroup = true;
                        filter.isInventoryFilteredByProductGroup = true;
                        addProductsToInventory(inventoryLines.getList());
                    } else {
                        if(this.listener != null) this.listener.onHideProgressDialog();
                    }
                    break;
                case CONNECTION_LOST:
                    // Marking the cloud offline makes onRFIDLocateFinished keep unlocated
                    // references offline from now on.
                    ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                    if(this.listener != null) listener.onException(new Exception("ConnectionLost"));
                    break;
                case KO:
                    if(listener != null) listener.onException(new Exception(commandResult.errorMessage));
                    break;
            }
        }).start();
    }

    /**
     * Lines already read are marked as group members and keep their counts. New product sizes are
     * added with zero reads and persisted with the product name as their tag, which loadReadTags
     * uses to tell them apart. The full list is sent once, at the end.
     */
    private synchronized void addProductsToInventory(List<InventoryLine> inventoryLines) {
        for(InventoryLine inventoryLine : inventoryLines) {
            InventoryLine existingInventoryLine = getLineByProductSize(inventoryLine.productSizeId);
            if(existingInventoryLine != null) {
                existingInventoryLine.productBelongsToGroup = true;
            } else {
                inventoryLine.productBelongsToGroup = true;
                inventoryLine.readedUnits = 0;
                lines.add(inventoryLine);

                //stored with the product name as tag so it can be reloaded as a filter line
                inventoryLine.tag = inventoryLine.productName;
                inventoryLine.warehouseId = this.warehouse.warehouseId;
                try {
                    daoInventoryTagReads.saveTagRead(inventoryLine);
                } catch (ConnectionException ignore) {}
            }
        }
        sendLinesLoaded(filter.getClearFilteredList(lines));
    }

    public void adjustStock(List<InventoryLine> selectedLines) {
        Document document = new Document();
        document.setNew(true);
        // The document is stamped with the configuration's sale warehouse, not the builder's
        // warehouse field.
        document.setDocumentKind(5);
        document.getHeader().setDocumentId(UUID.randomUUID());
        document.getHeader().shopId = configuration.getShop().shopId;
        document.getHeader().posId = configuration.getPos().posId;
        document.getHeader().wareHouseId = configuration.getSaleWarehouseId();
        document.getHeader().wareHouseName = configuration.getPos().saleWarehouseName;

        document.getHeader().setDate(DateUtils.getCurrentDate());
        document.getHeader().setTime(DateUtils.getCurrentTime());
        document.getHeader().cashierId = user.getSellerId();
        document.getHeader().isClosed = true;

        int lineNumber = 0;
        // Each selected line gives one document line, numbered from 1, whose units and current
        // stock both equal the read units.
        for (InventoryLine inventoryLine : selectedLines) {
            DocumentLine documentLine = new DocumentLine();
            documentLine.setNew(true);
            documentLine.setDocumentId(document.getHeader().getDocumentId());
            lineNumber ++;
            documentLine.lineNumber = lineNumber;
            documentLine.lineId = UUID.randomUUID();
            documentLine.warehouseId = document.getHeader().wareHouseId;
            documentLine.productId = inventoryLine.productId;
            documentLine.productSizeId = inventoryLine.productSizeId;
            documentLine.currentStock = inventoryLine.readedUnits;
            documentLine.setUnits(inventoryLine.readedUnits);

            List<DocumentLineTag> listDocumentLineTags = new ArrayList<>();
            List<DocumentLineSerialNumber> lineSerialNumbers = new ArrayList<>();
            int lineTagNumber = 0;
            int positionNumber = 0;
            for(String tagRead : inventoryLine.getReadedTags()) {
                DocumentLineTag documentLineTag = new DocumentLineTag();
                documentLineTag.saleId = document.getHeader().getDocumentId();
                documentLineTag.saleLineNumber = documentLine.lineNumber;

                lineTagNumber ++;
                documentLineTag.lineNumber = lineTagNumber;
                documentLineTag.tag = tagRead;

                listDocumentLineTags.add(documentLineTag);

                positionNumber ++;
                DocumentLineSerialNumber serialNumber = new DocumentLineSerialNumber();
                serialNumber.saleId = document.getHeader().getDocumentId();
                serialNumber.lineNumber = positionNumber;
                serialNumber.setSerialNumber(tagRead);

                serialNumber.position = positionNumber;
                serialNumber.units = 1;
                serialNumber.serialNumberId = positionNumber;
                lineSerialNumbers.add(serialNumber);

            }
            // The serial list is set only when tags were read, but the tag list is always set,
            // even when empty.
            if(!lineSerialNumbers.isEmpty()) documentLine.setLineSerialNumbers(lineSerialNumbers);
            documentLine.setTags(listDocumentLineTags);

            document.getLines().add(documentLine);
        }

        try {
            daoInventory.saveInventory(document);
            inventoryEditor.setDocument(document);
            // Permission 135 decides whether the editor starts regularization or only finalizes
            // the count.
            if(user.hasPermission(135)) {
                inventoryEditor.startRegularization();
            } else {
                inventoryEditor.finalizeInventoryCount();
            }

            // Stock is set to the read units only after the save and the editor call succeed, so a
            // later saveReads shows these lines without missing or leftover units.
            for(InventoryLine inventoryLine : selectedLines) {
                inventoryLine.stockUnits = inventoryLine.readedUnits;
            }
        } catch (Exception e) {
            if(listener != null) listener.onException(e);
        }
    }

    @Override
    public void onException(Exception e) {
        // Locator errors are forwarded to this builder's listener when one is set.
        if(listener != null) listener.onException(e);
    }

    /**
     * Builds one RFID line per inventory line and the header totals, then sends them to the cloud
     * loader. Any failure is only audited.
     */
    public void saveReads() {
        try {
            final RFIDHeader rfidHeader = new RFIDHeader();
            rfidHeader.setDate(new Date());
            // The time is taken from the same instant as the date, so the two fields agree.
            rfidHeader.setTime(new Time(rfidHeader.getDate().getTime()));
            rfidHeader.setShopId(configuration.getShop().shopId);
            rfidHeader.setSellerId(user.getSellerId());
            rfidHeader.setWarehouseId(this.warehouse.warehouseId);

            int totalTags = 0;
            int missingTags = 0;
            int leftoverTags = 0;
            int misplacedTags = 0;
            int unknownTags = 0;
            int misplacedLeftoverTags = 0;

            int totalProducts = 0;
            int okProducts = 0;
            int missingProducts = 0;
            int leftoverProducts = 0;
            int misplacedProducts = 0;

            for (InventoryLine inventoryLine : lines) {
                RFIDLine rfidLine = new RFIDLine();
                rfidLine.setProductSizeId(inventoryLine.productSizeId);
                rfidLine.setUnits((int) inventoryLine.readedUnits);
                rfidLine.setStock((int) inventoryLine.stockUnits);

                // Only known product sizes get a leftover or missing value. For example, 5 read
                // against 3 in stock gives leftover 2, and 1 read against 4 gives missing 3.
                if (inventoryLine.productSizeId > 0) {
                    if (rfidLine.getUnits() > rfidLine.getStock())
                        rfidLine.setLeftover(rfidLine.getUnits() - rfidLine.getStock());
                    else if (rfidLine.getUnits() < rfidLine.getStock())
                        rfidLine.setMissing(rfidLine.getStock() - rfidLine.getUnits());
                }

                // With a group filter in place, every read unit of a line outside the group counts
                // as misplaced.
                if (!inventoryLine.productBelongsToGroup
                        && this.filter.isInventoryFilteredByProductGroup) {
                    rfidLine.setMisplaced(rfidLine.getUnits());
                }

                globalAuditManager.audit("RFID - SAVE READS", "PRODUCT SIZE ID: " + inventoryLine.productSizeId + " SERIAL NUMBER IDS -> " + inventoryLine.getSerialNumberIds().size() + " READED TAGS -> " + inventoryLine.getReadedTags().size() + " READED UNITS -> " + inventoryLine.readedUnits);

                //add the serial number ids read for this line
                for (Integer serialNumberId : inventoryLine.getSerialNumberIds()) {
                    // Null and zero ids are skipped, so unlocated serials add no tags.
                    if (serialNumberId != null && serialNumberId != 0) {
                        rfidLine.getTags().add(serialNumberId);
                    }
                }

                rfidHeader.getLines().add(rfidLine);

                totalTags += rfidLine.getUnits();
                // An unknown line adds all its units to totalTags but adds only 1 to unknownTags,
                // whatever its units.
                if (inventoryLine.productSizeId <= 0) {
                    unknownTags += 1;
                } else {
                    totalProducts++;
                    // Missing and leftover cannot both be positive, so a product counts in at most
                    // one of them.
                    if (rfidLine.getMissing() > 0) {
                        missingProducts++;
                        missingTags += rfidLine.getMissing();
                    } else if (rfidLine.getLeftover() > 0) {
                        leftoverProducts++;
                        leftoverTags += rfidLine.getLeftover();
                    }

                    // A misplaced line's leftover is recorded separately so the OK tag total does
                    // not subtract it twice.
                    if (rfidLine.getMisplaced() > 0) {
                        misplacedProducts++;
                        misplacedTags += rfidLine.getMisplaced();
                        misplacedLeftoverTags += rfidLine.getLeftover();
                    }

                    // A product is OK only when it has no missing, leftover or misplaced units.
                    if (rfidLine.getMissing() == 0 &&
                            rfidLine.getLeftover() == 0 &&
                            rfidLine.getMisplaced() == 0)
                        okProducts++;
                }
            }

            rfidHeader.setTotalProducts(totalProducts);
            rfidHeader.setTotalProductsOK(okProducts);
            rfidHeader.setTotalProductsMissing(missingProducts);
            rfidHeader.setTotalProductsLeftovers(leftoverProducts);
            rfidHeader.setTotalProductsMisplaced(misplacedProducts);

            rfidHeader.setTotalTags(totalTags);
            // OK tags are the read units minus leftover, misplaced and unknown lines, counting the
            // leftover of a misplaced line only once. For example, 10 read units with 2 missing,
            // 1 leftover, 0 misplaced and 1 unknown line give 10 - 1 - 0 - 1 = 8.
            rfidHeader.setTotalTagsOK(totalTags - leftoverTags - misplacedTags - unknownTags + misplacedLeftoverTags);
            rfidHeader.setTotalTagsMissing(missingTags);
            rfidHeader.setTotalTagsLeftovers(leftoverTags);
            rfidHeader.setTotalTagsMisplaced(misplacedTags);
            rfidHeader.setTotalTagsUnknown(unknownTags);

            // The summary is sent even when lines is empty, in which case every total is 0.
            cloudDocumentLoader.saveRFIDRead(rfidHeader);
        } catch (Exception e) {
            globalAuditManager.audit("RFID - SAVE READS ERROR", e.getMessage());
        }
    }
}
