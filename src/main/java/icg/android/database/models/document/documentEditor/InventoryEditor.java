/*
 * Holds one inventory-count or stock-adjustment document in memory while lines are scanned or
 * typed in. It creates or resumes the document, merges scans into lines and asks the listener for
 * units, batch numbers or serial numbers. Stock and cost values arrive through the StockLoader and
 * CostLoader callbacks, and the local copy of a kind-5 document is saved after most edits. The
 * fields document, currentLine and currentLineIsNew are shared by these steps, so newInventory,
 * newStockAdjustment or setDocument must run before any line method. Finalizing hands the document
 * to InventoryService on a background thread.
 */
package icg.android.database.models.document.documentEditor;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.cost.CostLoader;
import icg.android.database.models.cost.OnCostLoaderListener;
import icg.android.database.models.document.priceValuation.PriceValuationService;
import icg.android.database.models.stock.OnStockLoaderListener;
import icg.android.database.models.stock.StockLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.WarehouseService;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.inventory.DaoInventory;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.priceValuation.PriceValuationInfo;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.warehouse.Warehouse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The three finalize methods run on new threads and read the same document field, so listener
 * callbacks sent from them arrive off the caller's thread.
 */
public class InventoryEditor implements OnStockLoaderListener, OnCostLoaderListener {

    /**
     * True while currentLine has been built but not yet appended to the document. The next step
     * uses it to choose between append-save-LINE_ADDED and in-place LINE_MODIFIED. It is reset to
     * false right after the append.
     */
    private boolean currentLineIsNew = false;
    private Document document;
    /**
     * Line being edited across calls. setInventoryUnits, setSerialNumbers and the asynchronous
     * onProductSizeStockLoaded all write into whatever line this holds at the moment they run.
     */
    private DocumentLine currentLine;
    /**
     * Zero means no list is configured; loadValoratedPriceList may then fill it from the price
     * valuation info.
     */
    private int priceListId;
    private PriceValuationInfo priceValuationInfo;

    private final IConfiguration configuration;
    private final StockLoader stockLoader;
    private final CostLoader costLoader;
    private final DaoInventory daoInventory;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final DaoDocType daoDocType;
    private final FormatStockCalculator formatStockCalculator;
    private final InventoryService inventoryService;
    private final WarehouseService warehouseService;
    private final GlobalAuditManager globalAuditManager;
    private final PriceValuationService priceValuationService;
    private final User user;

    /**
     * Must be set before lines are added, because addInventoryLine and mustAskForSerialNumbers
     * call it without a null check.
     */
    private OnInventoryEditorListener listener;

    @Inject
    public InventoryEditor(
            IConfiguration configuration,
            StockLoader stockLoader,
            CostLoader costLoader,
            DaoInventory daoInventory,
            DaoProduct daoProduct,
            DaoPrices daoPrices,
            DaoDocType daoDocType,
            User user,
            FormatStockCalculator formatStockCalculator,
            GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.stockLoader = stockLoader;
        // The editor registers itself on both loaders, so their asynchronous results come back
        // through onProductSizeStockLoaded, onProductSizeCostLoaded and the exception callbacks
        // below.
        this.stockLoader.setListener(this);
        this.costLoader=costLoader;
        this.costLoader.setOnCostEditorListener(this);
        this.daoInventory = daoInventory;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.daoDocType = daoDocType;
        this.formatStockCalculator = formatStockCalculator;
        this.user=user;
        // These services are built here rather than injected, and each is pointed at the local
        // configuration's connection parameters.
        this.inventoryService = new InventoryService();
        this.inventoryService.setConnectionParams(configuration.getLocalConfiguration());
        this.warehouseService=new WarehouseService(configuration.getLocalConfiguration());
        this.globalAuditManager = globalAuditManager;
        this.priceValuationService = new PriceValuationService();
        this.priceValuationService.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public void setOnInventoryEditorListener(OnInventoryEditorListener listener) {
        this.listener = listener;
    }

    public int getPriceListId() {
        return priceListId;
    }

    public void setPriceListId(int priceListId) {
        this.priceListId = priceListId;
    }

    public Document getInventoryOnHold() {
        return daoInventory.loadInventoryOnHold();
    }

    public void newInventory() {
        try {
            //eliminar los inventarios anteriores
            daoInventory.deleteResidualInventories();

            document = daoInventory.loadInventoryOnHold();
            // A held inventory with no lines is not resumed; a fresh document with a new id, the
            // current date and time, and the configured shop, POS, warehouse and cashier replaces
            // it.
            if (document == null || document.getLines().isEmpty()) {
                document = new Document();
                document.setNew(true);
                document.getHeader().setDocumentId(UUID.randomUUID());
                document.getHeader().setDate(DateUtils.getCurrentDate());
                document.getHeader().setTime(DateUtils.getCurrentTime());
                document.getHeader().shopId = configuration.getShop().shopId;
                document.getHeader().posId = configuration.getPos().posId;
                document.getHeader().wareHouseId = configuration.getSaleWarehouseId();
                document.getHeader().wareHouseName = configuration.getPos().saleWarehouseName;
                document.getHeader().cashierId = user.getSellerId();
            }else{
                // A resumed document keeps its stored warehouse id; only the name is refreshed,
                // and the stored name stays if the lookup returns null.
                Warehouse warehouse = warehouseService.loadWarehouseSync(document.getHeader().wareHouseId);

                if(warehouse!=null)
                    document.getHeader().wareHouseName = warehouse.getName();
            }
            // Set for both fresh and resumed documents; save() writes to local storage only for
            // kind 5.
            document.setDocumentKind(5);
            priceListId = configuration.getShopConfiguration().shopPriceListInventory;
            loadValoratedPriceList(23);
            sendDocumentLoaded(document);
        } catch (Exception e) {
            sendException(e);
        }

    }

    /**
     * Resolves the header price list. A configured priceListId wins. If it is 0 and the document
     * type is valorated, the id comes from the loaded valuation info. Example: configured 0,
     * info.priceListId 7 gives header id 7, with name and tax flag from DaoPrices, or from the
     * info if DaoPrices returns null. If the id is still 0 but info exists, the name comes from
     * the cost valuation and tax is included. The info field is reloaded only when priceListId is
     * 0, so an earlier value can still feed the fallbacks.
     */
    private void loadValoratedPriceList(int documentTypeId) throws Exception {
        if (priceListId == 0) {
            if (daoDocType.isPriceListValorated(documentTypeId)) {
                priceValuationInfo = priceValuationService.loadPriceValuationInfo(documentTypeId);
                if (priceValuationInfo != null) {
                    priceListId = priceValuationInfo.priceListId;
                }
            }
        }

        if (priceListId != 0) {
            PriceList valoratedPriceList = getPriceList(priceListId);
            document.getHeader().priceListId = priceListId;

            if (valoratedPriceList != null) {
                document.getHeader().priceListName = valoratedPriceList.getName();
                document.getHeader().isTaxIncluded = valoratedPriceList.isTaxIncluded;
            } else if (priceValuationInfo != null) {
                //obtener la información directamente desde la clase PriceValuationInfo
                document.getHeader().priceListName = priceValuationInfo.priceListName;
                document.getHeader().isTaxIncluded = priceValuationInfo.isTaxIncluded;
            }
        } else if (priceValuationInfo != null) {
            document.getHeader().priceListName = Company.CostValoration.getName(priceValuationInfo.costValuation);
            document.getHeader().isTaxIncluded = true;
        }
    }

    /**
     * Any exception from the DAO is dropped and yields null, the same result as a list that does
     * not exist.
     */
    public PriceList getPriceList(int priceListId) {
        PriceList priceList = null;
        try {
            priceList = daoPrices.getPriceList(priceListId);
        } catch (Exception e) {
        }
        return priceList;
    }

    public PriceValuationInfo getPriceValuationInfo() {
        return priceValuationInfo;
    }

    /**
     * On failure the field keeps its previous value and the error goes to the listener.
     */
    public void setPriceValuationInfo(int valuationReferenceDocumentTypeId) {
        try {
            this.priceValuationInfo = priceValuationService.loadPriceValuationInfo(valuationReferenceDocumentTypeId);
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Always starts a fresh kind-24 document and never reads the on-hold store. Because save()
     * only writes kind 5, the lines of an adjustment live only in memory.
     */
    public void newStockAdjustment() {
        try {
            document = new Document();
            document.setNew(true);
            document.getHeader().setDocumentId(UUID.randomUUID());
            document.getHeader().setDate(DateUtils.getCurrentDate());
            document.getHeader().setTime(DateUtils.getCurrentTime());
            document.setDocumentKind(24);
            document.getHeader().shopId = configuration.getShop().shopId;
            document.getHeader().posId = configuration.getPos().posId;
            document.getHeader().wareHouseId = configuration.getSaleWarehouseId();
            document.getHeader().wareHouseName = configuration.getPos().saleWarehouseName;
            document.getHeader().cashierId = user.getSellerId();
            priceListId = configuration.getShopConfiguration().shopPriceListStockAdjustments;
            loadValoratedPriceList(53);
            sendDocumentLoaded(document);
        } catch (Exception e) {
            sendException(e);
        }
    }

    public Document getDocument() {
        return document;
    }

    /**
     * Unlike unselectAllLines, this requires a document to be set.
     */
    public void selectAllLines() {
        document.getLines().selectAllLines();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, document);
    }

    public void unselectAllLines() {
        if (document != null) {
            document.getLines().unSelectAllLines();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, document);
        }
    }


    /**
     * The DAO delete runs first with the current selection. If it throws, the in-memory removal is
     * skipped, but the listener still receives DOCUMENT_LINES_DELETED after the exception.
     */
    public void deleteSelectedLines() {
        try {
            daoInventory.deleteInventoryLines(document.getHeader().getDocumentId(), document.getLines().getSelectedLines());
            document.getLines().deleteSelectedLines();

        } catch (Exception e) {
            sendException(e);
        }
        sendDocumentChanged(DocumentChangeType.DOCUMENT_LINES_DELETED, document);
    }

    /**
     * Turns one scan into a count. It either merges the scan into the last line or starts a new
     * line, sets units from the serial or batch data or asks for them, and may defer adding the
     * line until serial numbers are entered. Only the last line is compared, so scanning sizes A,
     * B, A gives two A lines.
     */
    public void addInventoryLine(DocumentLine newLine, boolean ignoreAskUnits) {
        boolean sameLine = false;

        DocumentLine lastLine = (document.getLines().isEmpty() ? null : document.getLines().get(document.getLines().size() - 1));

        //si coincide el sizeId con la última línea ingresada, forzar con true inicialmente
        if (lastLine != null && lastLine.productSizeId == newLine.productSizeId) {
            sameLine = true;
        }

        DocumentLineSerialNumber newLineSerialNumber = null;
        if (!newLine.getLineSerialNumbers().isEmpty()) {
            newLineSerialNumber = newLine.getLineSerialNumbers().get(0);
        }
        // Only the first serial entry of the incoming line is inspected.
        boolean hasNewSerialNumber = newLineSerialNumber != null && !newLineSerialNumber.getSerialNumber().isEmpty();
        boolean hasNewBatchNumber = newLineSerialNumber != null && !newLineSerialNumber.getBatchNumber().isEmpty();


        if (sameLine) {
            //si es el mismo sizeId, se debe evaluar que los Serial/Batch coincidan
            String lastBatchNumber = "";
            String lastSerialNumber = "";
            if (!lastLine.getLineSerialNumbers().isEmpty()) {
                lastBatchNumber = lastLine.getLineSerialNumbers().get(0).getBatchNumber();
            }

            if (!lastLine.getLineSerialNumbers().isEmpty())
                lastSerialNumber = lastLine.getLineSerialNumbers().get(0).getSerialNumber();

            // If the last line has batch "A", a new scan with batch "A" merges and one with batch
            // "B" or no batch starts a new line. If the last line has no batch but the product
            // requires batches, a new line is started.
            if (!lastBatchNumber.isEmpty()) {
                if (hasNewBatchNumber) {//últimos se manejan con Batches e ingresó un batch
                    sameLine = newLineSerialNumber.getBatchNumber().equals(lastBatchNumber);
                } else {
                    sameLine = false;
                }
            } else if (mustAskBatchNumbers(newLine.productId)) {
                sameLine = false;
            }

            // A last line with serial numbers only merges with a scan that also carries a serial,
            // and that serial is then appended to it.
            if (!lastSerialNumber.isEmpty()) {
                if (!hasNewSerialNumber)
                    sameLine = false;
            }
        }

        // The unit prompt is wanted when the POS type asks for units in inventory or the product
        // is sold by weight. Callers pass ignoreAskUnits to suppress it.
        boolean askForUnits =
                (configuration.getPosTypeConfiguration().askForUnitsInInventory || newLine.isProductByWeight) && !ignoreAskUnits;

        if (!sameLine) {

            currentLine = newLine;
            currentLineIsNew = true;
            newLine.setNew(true);
            newLine.setDocumentId(document.getHeader().getDocumentId());
            // The line number is one above the current maximum, so numbers stay unique even after
            // lines are deleted.
            newLine.setLineNumber(document.getLines().getMaxLineNumber() + 1);
            newLine.setNewLineId();
            newLine.warehouseId = document.getHeader().wareHouseId;
            // This request is asynchronous. Its answer lands in onProductSizeStockLoaded and is
            // written into whatever currentLine is at that time.
            stockLoader.getStock(currentLine.productSizeId, document.getHeader().wareHouseId);
        } else {
            currentLine = lastLine;
            currentLineIsNew = false;
        }

        // Units are set directly when a serial or batch came with the scan, or when no prompt is
        // needed. Otherwise the else branch asks the listener.
        if (hasNewSerialNumber || hasNewBatchNumber || !askForUnits) {
            if (hasNewSerialNumber) {
                if (currentLineIsNew) {
                    // Each serial number counts as exactly one unit.
                    currentLine.setUnits(1);
                } else {
                    currentLine.setUnits(currentLine.getUnits() + 1);
                    currentLine.getLineSerialNumbers().add(newLineSerialNumber);
                }
            } else if (hasNewBatchNumber) {
                if (currentLineIsNew) {
                    currentLine.setUnits(newLineSerialNumber.units);
                } else {
                    currentLine.setUnits(currentLine.getUnits() + newLineSerialNumber.units);
                    // A merged batch line keeps a single batch entry whose units always equal the
                    // line's units; for example, 3 plus a scan of 2 gives 5 for both.
                    currentLine.getLineSerialNumbers().get(0).units = currentLine.getUnits();
                }
            } else {
                if (currentLineIsNew) {
                    // A new line keeps its own units, clamped at zero: -3 becomes 0 and 2.5 stays
                    // 2.5.
                    currentLine.setUnits(currentLine.getUnits() >= 0 ? currentLine.getUnits() : 0);
                } else {
                    currentLine.setUnits(currentLine.getUnits() + 1);
                }
            }

            // If the product needs batch or serial numbers and the line has none, the listener is
            // asked and the line is not added yet; setSerialNumbers adds it later.
            if (!mustAskForSerialNumbers()) {
                if (currentLineIsNew) {
                    document.getLines().add(currentLine);
                    save();
                    sendLineChanged(DocumentChangeType.LINE_ADDED, currentLine);
                    currentLineIsNew = false;
                } else {
                    currentLine.setModified(true);
                    sendLineChanged(DocumentChangeType.LINE_MODIFIED, currentLine);
                }
                sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getDocument());
            }
        } else {//sin número de serie ni de lote: pedir las unidades
            // A new line is reset to 0 because setInventoryUnits adds to the current count. An
            // existing line keeps its count, so 4 plus an entered 3 gives 7.
            if (currentLineIsNew)
                currentLine.setUnits(0);
            listener.onMustEnterUnits(currentLine);
        }
    }

    /**
     * Adds the entered quantity to currentLine rather than replacing it; a negative value within
     * the limit lowers the count.
     */
    public void setInventoryUnits(double units) {

        // Values above 100000 in absolute value, such as 150000 or -150000, are rejected before
        // the line is touched. A pending new line is then never added.
        if (Math.abs(units) > 100000) {
            sendException(new Exception(MsgCloud.getMessage("UnitsExceeded")));
            unselectAllLines();
            return;
        }

        currentLine.setUnits(currentLine.getUnits() + units);

        // Finishes the same way as addInventoryLine: a new line is appended and saved, an existing
        // line is reported as modified.
        if (!mustAskForSerialNumbers()) {
            if (currentLineIsNew) {
                document.getLines().add(currentLine);
                save();
                sendLineChanged(DocumentChangeType.LINE_ADDED, currentLine);
                currentLineIsNew = false;
            } else {
                sendLineChanged(DocumentChangeType.LINE_MODIFIED, currentLine);
            }

            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getDocument());
        }
    }


    public void setSerialNumbers(DocumentLineSerialNumberList serialNumberList) {
        // When editing an existing line, the target is the first selected line. For a pending new
        // line, currentLine is kept.
        if (!currentLineIsNew) {
            List<DocumentLine> selectedLines = document.getLines().getSelectedLines();
            if (!selectedLines.isEmpty()) {
                currentLine = selectedLines.get(0);
            }
        }

        if (currentLine == null || serialNumberList == null)
            return;

        try {

            // Any non-empty serial already present in the document for the same size id aborts the
            // whole call before the line is changed. Empty serials, as in batch-only entries, skip
            // this check.
            for (DocumentLineSerialNumber lineSerialNumber: serialNumberList.getList()) {
                if(!lineSerialNumber.getSerialNumber().isEmpty()) {
                    if (document.containsLineWithSerialNumber(currentLine.productSizeId,lineSerialNumber.getSerialNumber())) {
                        sendException(new Exception(MsgCloud.getMessage("DuplicatedSerialNumber") + " : " + lineSerialNumber.getSerialNumber()));
                        return;
                    }
                }
            }

            // The entered list replaces the line's serial entries instead of adding to them.
            currentLine.getLineSerialNumbers().clear();
            currentLine.getLineSerialNumbers().addAll(serialNumberList.getList());

            if (currentLineIsNew) {
                document.getLines().add(currentLine);
                // A pending new line is stored through the full save(), which writes the whole
                // inventory document including its serial entries.
                save();
                sendLineChanged(DocumentChangeType.LINE_ADDED, currentLine);
                currentLineIsNew = false;

            } else {
                //recalcular las posiciones
                int position = 1;
                // Existing lines are renumbered from 1, so three entries get ids and positions 1,
                // 2 and 3 before only their serial rows are rewritten through the DAO.
                for (DocumentLineSerialNumber documentLineSerialNumber : currentLine.getLineSerialNumbers()) {
                    documentLineSerialNumber.serialNumberId = position;
                    documentLineSerialNumber.position = position;
                    position++;
                }

                daoInventory.updateLineSerialNumbers(document.getHeader().getDocumentId(), currentLine);
                sendLineChanged(DocumentChangeType.LINE_MODIFIED, currentLine);
            }

            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getDocument());

        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Saves the whole document, reports LINE_MODIFIED as a document change, and then clears the
     * selection.
     */
    public void setDescriptionToLine(String description, DocumentLine documentLine) {
        documentLine.setDescription(description);
        documentLine.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.LINE_MODIFIED, document);
        unselectAllLines();
    }

    /**
     * Only asks when the line has no serial entries. Batches take precedence over serial numbers:
     * the boolean passed to the listener is true for a batch request and false for a serial
     * request. A true result means the caller must not add the line yet.
     */
    private boolean mustAskForSerialNumbers() {
        if (currentLine.getLineSerialNumbers().isEmpty()) {
            if (mustAskBatchNumbers(currentLine.productId)) {
                listener.onMustEnterSerialNumbers(currentLine, true);
                return true;
            } else {
                if (isProductUsingSerialNumbers(currentLine.productId)) {
                    listener.onMustEnterSerialNumbers(currentLine, false);
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Batches are asked only when the product uses them and the shop's productBatchManagement
     * setting is not 0.
     */
    public boolean mustAskBatchNumbers(int productId) {
        boolean productUsesBatches = isProductUsingBatches(productId);
        return productUsesBatches && (configuration.getShopConfiguration().productBatchManagement != 0);
    }

    /**
     * A DAO failure is treated as the product not using serial numbers.
     */
    public boolean isProductUsingSerialNumbers(int productId) {
        try {
            return daoProduct.useSerialNumbers(productId);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * A DAO failure is treated as the product not using batches.
     */
    public boolean isProductUsingBatches(int productId) {
        try {
            return daoProduct.useBatches(productId);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Unlike addInventoryLine, this merges with any line of the same size id, not just the last
     * one. Example: existing 5 plus new 2 gives 7. A merge sends only LINE_UNITS_ADDED with no
     * total change. Neither path saves.
     */
    public void addNewLine(DocumentLine newLine) {
        //si el sizeId existe ya, sumar las unidades contadas a las existentes
        for (DocumentLine line : document.getLines()) {
            if (line.productSizeId == newLine.productSizeId) {
                line.setUnits(line.getUnits() + newLine.getUnits());
                line.setModified(true);
                sendLineChanged(DocumentChangeType.LINE_UNITS_ADDED, line);
                return;
            }
        }

        //añadir un línea al inventario
        newLine.setNew(true);
        newLine.setDocumentId(document.getHeader().getDocumentId());
        newLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
        newLine.setNewLineId();
        newLine.warehouseId = document.getHeader().wareHouseId;
        document.getLines().add(newLine);

        sendLineChanged(DocumentChangeType.LINE_ADDED, newLine);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getDocument());
    }

    /**
     * Bulk add for lines whose units are already known. Lines whose product uses batches or serial
     * numbers are skipped, whether by flag or by DAO lookup. The rest go through addInventoryLine
     * without a unit prompt, then get their stock loaded synchronously, in addition to the
     * asynchronous request addInventoryLine makes for new lines.
     */
    public void addNewLines(List<DocumentLine> documentLines) {
        boolean ignoredAnyLineWithBatchesInventoried = false;
        boolean ignoredAnyLineWithSerialNumbersInventoried = false;

        for (DocumentLine newLine : documentLines) {

            if (newLine.useBatches == true || isProductUsingBatches(newLine.productId)) {
                ignoredAnyLineWithBatchesInventoried = true;
                continue;
            }
            if (newLine.useSerialNumbers == true || isProductUsingSerialNumbers(newLine.productId)){
                ignoredAnyLineWithSerialNumbersInventoried = true;
                continue;
            }

            addInventoryLine(newLine,true);
            int wareHouseId = document.getHeader().wareHouseId;
            ProductStockRecord productStockRecord = stockLoader.loadProductSizeStockSync(newLine.productSizeId, wareHouseId);
            applyProductStockToLine(newLine, productStockRecord);
        }


        // One message describes what was skipped: both kinds, only batches, or only serial
        // numbers. The listener gets at most one such exception.
        if (ignoredAnyLineWithBatchesInventoried){
            if (ignoredAnyLineWithSerialNumbersInventoried)
                sendException(new Exception(MsgCloud.getMessage("CannotAdjustProductStockWithBatchOrSerialNumber")));
            else
                sendException(new Exception(MsgCloud.getMessage("CannotAdjustProductStockWithBatch")));
        }else{
            if (ignoredAnyLineWithSerialNumbersInventoried)
                sendException(new Exception(MsgCloud.getMessage("CannotAdjustProductStockWithSerialNumber")));
        }

        // A single save covers the whole batch; addInventoryLine has already saved each newly
        // appended line.
        save();
    }

    /**
     * For measuring unit ids above 1, the stock is converted to format units when the calculator
     * returns a result, otherwise the raw stock is used. The FormatStockInfo sent to the listener
     * is null when no conversion was attempted.
     */
    public void applyProductStockToLine(DocumentLine line, ProductStockRecord productStockRecord) {

        FormatStockInfo formatStockInfo = null;

        if (line.measuringUnitId > 1) {

            formatStockInfo = formatStockCalculator.calculateFormatStock(line.productId, line.productSizeId, productStockRecord.productSizeId, productStockRecord.stock);
            if (formatStockInfo != null)
                line.currentStock = formatStockInfo.stockInFormatUnits.doubleValue();
            else
                line.currentStock = productStockRecord.stock;
        } else
            line.currentStock = productStockRecord.stock;

        line.isProductByWeight = productStockRecord.isProductByWeight;
        sendUnitsAndStockChecked(line, formatStockInfo);
    }

    /**
     * Replaces units on every selected line, and in their serial entries, instead of adding. The
     * first selected line becomes currentLine, one save follows the loop, and the selection is
     * then cleared. Nothing happens when no line is selected.
     */
    public void setUnitsToSelectedLines(double units) {
        List<DocumentLine> documentLines = document.getLines().getSelectedLines();
        if (!documentLines.isEmpty()) {
            for (DocumentLine line : documentLines) {
                line.setUnits(units);
                line.setModified(true);
                line.updateSerialNumberUnits(units);
                sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
            }

            //tomar la primera como si fuera la actual
            currentLine = documentLines.get(0);
            save();

            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
            unselectAllLines();
        }
    }

    /**
     * Only the header changes; lines already in the document keep the warehouseId they were given
     * when added.
     */
    public void setWarehouse(Warehouse warehouse) {
        document.getHeader().wareHouseId = warehouse.warehouseId;
        document.getHeader().wareHouseName = warehouse.getName();
        document.getHeader().setModified(true);
        save();
    }

    /**
     * If the size is already counted, the first matching line's units, stock and weight flag are
     * copied into newLine and reported at once. Stock in that line is already converted, so
     * calculateMeasuringUnitStock is used for unit ids above 1. Otherwise newLine becomes
     * currentLine and stock is requested asynchronously.
     */
    public void checkUnitsInInventoryAndStock(DocumentLine newLine) {
        for (DocumentLine line : document.getLines()) {
            if (line.productSizeId == newLine.productSizeId) {
                newLine.setUnits(line.getUnits());
                newLine.currentStock = line.currentStock;
                newLine.isProductByWeight = line.isProductByWeight;
                FormatStockInfo formatStockInfo = null;
                if (newLine.measuringUnitId > 1)
                    formatStockInfo = formatStockCalculator.calculateMeasuringUnitStock(newLine.productId, newLine.productSizeId, line.currentStock);

                sendUnitsAndStockChecked(newLine, formatStockInfo);
                return;
            }
        }

        currentLine = newLine;
        stockLoader.getStock(newLine.productSizeId, document.getHeader().wareHouseId);
    }

    @Override
    public void onStockLoaded(ProductStock productStock) {
    }

    public ProductStockRecord getStockSync(int productSizeId, int warehouseId) {
        return stockLoader.loadProductSizeStockSync(productSizeId, warehouseId);
    }
    /**
     * Asynchronous: the last cost comes back through onProductSizeCostLoaded, and a loader failure
     * is reported as a zero cost instead of an exception.
     */
    public void loadCost(int productId, int productSizeId) {
        costLoader.getCost(productId, productSizeId);
    }

    @Override
    public void onProductSizeCostLoaded(Cost cost) {
        sendCostLoaded(cost.getLastCost());
    }

    @Override
    public void onCostLoaderException(Exception ex) {
        sendCostLoaded(BigDecimal.ZERO);
    }

    @Override
    public void onProductSizeStockLoaded(ProductStockRecord productStockRecord) {

        FormatStockInfo formatStockInfo = null;

        if (currentLine.measuringUnitId > 1) {
            //calcular los stocks de formatos
            formatStockInfo = formatStockCalculator.calculateFormatStock(currentLine.productId, currentLine.productSizeId, productStockRecord.productSizeId, productStockRecord.stock);
            if (formatStockInfo != null)
                currentLine.currentStock = formatStockInfo.stockInFormatUnits.doubleValue();
            else
                currentLine.currentStock = productStockRecord.stock;

        } else
            currentLine.currentStock = productStockRecord.stock;


        currentLine.isProductByWeight = productStockRecord.isProductByWeight;
        sendUnitsAndStockChecked(currentLine, formatStockInfo);

    }

    @Override
    public void onException(Exception exception) {
        sendException(exception);
    }

    /**
     * Writes locally only for kind 5 and returns true without writing for other kinds. Failures go
     * to the listener and return false.
     */
    public boolean save() {
        try {
            if (document.getHeader().documentKind == 5)
                daoInventory.saveInventory(document);
            return true;
        } catch (Exception ex) {
            sendException(ex);
            return false;
        }
    }

    /**
     * Runs on a new thread. It sets type 43, submits the count, deletes the local copy, audits and
     * notifies. If the service throws, the delete is skipped and the failure is audited and sent
     * to the listener.
     */
    public void finalizeInventoryCount() {
        Thread thread = new Thread(() -> {
            try {
                getDocument().getHeader().documentTypeId = 43;
                inventoryService.finalizeInventoryCount(getDocument());
                daoInventory.deleteInventory(getDocument().getHeader().getDocumentId());
                globalAuditManager.audit("INVENTORY - COUNT FINALIZED", "", getDocument());
                sendInventoryFinalized();
            } catch (Exception ex) {
                globalAuditManager.audit("INVENTORY - COUNT EXCEPTION", ex.getMessage(), getDocument());
                sendException(ex);
            }
        });

        thread.start();
    }


    /**
     * Same sequence as finalizeInventoryCount, but with type 23 and the service's
     * finalizeInventory call.
     */
    public void startRegularization() {
        Thread thread = new Thread(() -> {
            try {
                getDocument().getHeader().documentTypeId = 23;
                inventoryService.finalizeInventory(getDocument());
                daoInventory.deleteInventory(getDocument().getHeader().getDocumentId());
                globalAuditManager.audit("INVENTORY - FINALIZED", "", getDocument());
                sendInventoryFinalized();
            } catch (Exception ex) {
                globalAuditManager.audit("INVENTORY - EXCEPTION", ex.getMessage(), getDocument());
                sendException(ex);
            }
        });
        thread.start();
    }

    /**
     * Sets type 53 and rewrites the lines through adjustDocument before submitting. No local copy
     * is deleted, since save() never stores this kind.
     */
    public void startStockAdjustment() {
        Thread thread = new Thread(() -> {
            try {
                getDocument().getHeader().documentTypeId = 53;
                adjustDocument();
                inventoryService.finalizeStockAdjustment(getDocument());
                globalAuditManager.audit("STOCK ASJUSTMENT - FINALIZED", "", getDocument());
                sendInventoryFinalized();
            } catch (Exception ex) {
                globalAuditManager.audit("STOCK ADJUSTMENT - EXCEPTION", ex.getMessage(), getDocument());
                sendException(ex);
            }
        });
        thread.start();
    }

    /**
     * Each line's units become its stock leak: a leak of -2 gives units -2, and a leak of 0
     * removes the line. Removals are collected first so the line list is not changed while it is
     * being iterated. The rewrite stays in the document even if the later submit fails.
     */
    private void adjustDocument() {
        List<DocumentLine> linesWithoutStockLeak = new ArrayList<>();
        for(DocumentLine line : getDocument().getLines()) {
            line.setUnits(line.getStockLeak());
            if(line.getUnits() == 0)
                linesWithoutStockLeak.add(line);
        }

        for(DocumentLine line : linesWithoutStockLeak)
            getDocument().getLines().deleteLine(line);
    }

    /**
     * True as soon as one line has a nonzero stock leak; an empty document gives false.
     */
    public boolean canAdjustStock() {
        for(DocumentLine line : getDocument().getLines()) {
            if(line.getStockLeak() != 0)
                return true;
        }
        return false;
    }

    /**
     * Every send method below does nothing when no listener is set.
     */
    public void sendDocumentLoaded(Document document) {
        if (listener != null)
            listener.onDocumentLoaded(document);
    }

    public void sendUnitsAndStockChecked(DocumentLine newLine, FormatStockInfo formatStockInfo) {
        if (listener != null)
            listener.onUnitsAndStockChecked(newLine, formatStockInfo);
    }

    private void sendInventoryFinalized() {
        if (listener != null)
            listener.onInventoryFinalized();
    }

    public void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }


    protected void sendLineChanged(DocumentChangeType documentChangeType, DocumentLine documentLine) {
        if (listener != null) {
            listener.onLineChanged(documentChangeType, documentLine);
        }
    }

    protected void sendDocumentChanged(DocumentChangeType documentChangeType, Document document) {
        if (listener != null) {
            listener.onDocumentChanged(documentChangeType, document);
        }
    }

    protected void sendCostLoaded(BigDecimal cost) {
        if (listener != null) {
            listener.onCostLoaded(cost);
        }
    }




}
