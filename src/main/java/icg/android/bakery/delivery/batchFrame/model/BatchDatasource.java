/*
 * Builds and maintains a flat list of batch input records for the order lines being served. It
 * splits each line's units across product batches that have stock, and keeps each batch's locked
 * stock in step as units or batches are edited. generateBatchList must run first: it fills
 * batchList with a level 0 product row followed by its level 1 detail rows, loads batches from
 * DeliveryService for the sale warehouse, assigns stock greedily, and then fills in missing
 * customer and order text. The ProductBatch objects held in batchesByProduct are shared state:
 * assignment, setUnits, setBatch and selectProductBatch all change their lockedStock,
 * selectedUnits or isSelected. Errors and inserted or deleted rows are reported through the
 * optional listener.
 */
package icg.android.bakery.delivery.batchFrame.model;

import icg.android.bakery.delivery.DeliveryService;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.product.ProductBatchList;
import icg.tpv.entities.production.BatchInputRecord;
import icg.tpv.entities.production.BatchInputRecordList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;
import java.util.stream.Collectors;

public class BatchDatasource {
    /**
     * Per-size stock snapshot taken from the first product row of that size; lockedStock starts at
     * zero.
     */
    private static class StockData {
        public double stock; //stock of size
        public double lockedStock;//units in lines
        public StockData(double stock) {
            this.stock = stock;
            this.lockedStock = 0;
        }
    }

    /**
     * Warehouse passed to every batch query, taken from the configuration's sale warehouse.
     */
    private final int warehouseId;
    private final DeliveryService service;
    private BatchDatasourceListener listener;

    /**
     * Flat ordered list in which each level 0 product row is directly followed by its level 1
     * detail and batch rows; the row-order logic in propagateCustomerAndOrderInfo and setUnits
     * relies on this layout.
     */
    public BatchInputRecordList batchList = new BatchInputRecordList();

    //<sizeId, List<ProductBatch>>
    private final HashMap<Integer, List<ProductBatch>> batchesByProduct = new HashMap<>();

    //<sizeId, StockData>
    private final HashMap<Integer, StockData> stockByProduct = new HashMap<>();

    //--------------------------------------------------------------------------------------------------------

    public BatchDatasource(IConfiguration configuration) {
        warehouseId = configuration.getSaleWarehouseId();
        service = new DeliveryService();
        // The service needs these connection params before loadBatches can query it.
        service.setConnectionParams(configuration.getLocalConfiguration());
    }

    /**
     * Optional; every notification is null-checked, so with no listener, errors from
     * generateBatchList and stock rejections are silently dropped.
     */
    public void setListener(BatchDatasourceListener listener){
        this.listener = listener;
    }

    //--------------------------------------------------------------------------------------------------------
    // SECTION - BATCH LIST METHODS
    //--------------------------------------------------------------------------------------------------------

    public List<BatchInputRecord> generateBatchList(List<OrderToServeLine> selectedLines, List<OrderToServe> ordersToServe) {
        batchList.clear();

        for (OrderToServeLine line: selectedLines) {
            BatchInputRecord record = new BatchInputRecord();
            // Level 0 rows hold the product and its total units; the loop below adds its level 1
            // rows right after it.
            record.level = 0;
            record.docLineId = line.docLineId;
            record.units = line.units;
            record.productId = line.productId;
            record.productSizeId = line.productSizeId;
            record.productName = line.productName;
            record.useBatches = line.useBatches;
            record.stock = line.stock;

            batchList.add(record);

            //add the lot detail lines
            for (OrderToServeLine detailLine: line.getDetailLines()) {
                // Detail rows copy size, name, useBatches and stock from the parent line so they
                // can be matched to batches by size; productId is not set on them.
                record = new BatchInputRecord();
                record.level = 1;
                record.docLineId = detailLine.docLineId;
                record.productSizeId = line.productSizeId;
                record.productName = line.productName;
                record.useBatches = line.useBatches;
                record.stock = line.stock;
                record.units = detailLine.units;
                record.orderSerieAndNumber = detailLine.serieAndNumber;

                // The order is matched by docId; when found, its serie and number replace the
                // detail's serieAndNumber as "serie - number", otherwise the detail's own value is
                // kept.
                OrderToServe orderToServe = ordersToServe.stream().filter(item -> item.docId == detailLine.orderId).findFirst().orElse(null);
                if(orderToServe != null){
                    record.customerId = orderToServe.customerId;
                    record.customerName = orderToServe.customerName;
                    record.orderSerieAndNumber = orderToServe.serie + " - " + orderToServe.number;
                }

                batchList.add(record);
            }
        }

        // The order matters: batches must be loaded before assignment, and propagation runs last
        // because the rows inserted during assignment carry no customer name or order text.
        try {
            loadStockMap();
            loadBatches();
            assignBatchesWithStock();
            propagateCustomerAndOrderInfo();

        } catch (Exception e) {
            // A service failure skips the remaining steps, so the list is returned with its rows
            // but without batch assignments.
            if (listener != null){
                listener.onException(e);
            }
        }



        return batchList;
    }

    /**
     * Walks the list in order, remembering the last level 1 row with both customer name and order;
     * any level 1 row missing either gets both remembered values, e.g. split batch rows inherit
     * them from the row above. The values reset at each product row, so a first detail row without
     * data receives nulls.
     */
    private void propagateCustomerAndOrderInfo() {
        //CUSTOMER AND ORDER
        //Si la línea tiene el pedido o cliente vacío, cogerlos de la línea superior

        String parentCustomerName = null;
        String parentOrderSerieAndNumber = null;
        for (BatchInputRecord record: batchList) {
            if (record.level == 0) {
                parentCustomerName = null;
                parentOrderSerieAndNumber = null;
            } else if (record.level == 1) {
                boolean hasCustomer = (record.customerName != null && !record.customerName.isEmpty());
                boolean hasOrder = (record.orderSerieAndNumber != null && !record.orderSerieAndNumber.isEmpty());

                if (hasCustomer && hasOrder) {
                    parentCustomerName = record.customerName;
                    parentOrderSerieAndNumber = record.orderSerieAndNumber;

                } else {
                    record.customerName = parentCustomerName;
                    record.orderSerieAndNumber = parentOrderSerieAndNumber;
                }
            }
        }
    }

    /**
     * Only product rows are read, and the first stock value seen for a size is kept.
     */
    private void loadStockMap() {
        for (BatchInputRecord record: batchList) {
            if (record.level == 0)
            if (!stockByProduct.containsKey(record.productSizeId)) {
                stockByProduct.put(record.productSizeId, new StockData(record.stock));
            }
        }
    }

    private void loadBatches() throws Exception {
        for (BatchInputRecord record: batchList) {
            if (record.level == 0 && record.useBatches) {
                // Local result shadows the batchList field; a null result leaves the size without
                // an entry, so its detail rows get no batch.
                ProductBatchList batchList = service.getProductBatches(record.productId, record.productSizeId, warehouseId);
                if (batchList != null) {
                    // A later product row with the same size replaces the stored list with the new
                    // result.
                    batchesByProduct.put(record.productSizeId, batchList.list);
                }
            }
        }
    }

    /**
     * For each level 1 row, the first batch portion is written into the row itself, and each
     * further portion and any uncovered remainder become new rows inserted right after it.
     * Example: 10 units, batch A with 6 available and B with 3: the row becomes 6 units of A, then
     * a 3-unit row of B and a 1-unit row with no batch.
     */
    private void assignBatchesWithStock() {
        //recorremos la línea de nivel 1 asignándole lotes
        //Si queda más cantidad que lotes, devolveremos lineas de nivel 1 sin asignar lote.
        //Si las líneas del mismo producto necesitan dos lotes pueden usarse lotes diferentes en cada linea

        ListIterator<BatchInputRecord> iterator = batchList.listIterator();
        while (iterator.hasNext()) {
            BatchInputRecord record = iterator.next();
            if (record.level == 1 && record.useBatches) {
                List<ProductBatch> availableBatches = getAvailableBatchesForProduct(record.productSizeId, record.units);
                // No batches or no free stock: the row keeps its units, gets an empty batch name
                // and has no batchId.
                if (availableBatches.isEmpty()) {
                    record.batchName = "";
                    continue;
                }

                double remainingUnits = record.units;
                boolean isFirst = true;
                for (ProductBatch batch: availableBatches) {
                    if (isFirst) {
                        // The row's requested units are replaced by the first batch's portion;
                        // remainingUnits still holds the original total.
                        record.units = batch.selectedUnits;
                        record.batchId = batch.batchId;
                        record.batchName = batch.getName();
                        record.expirationDate = batch.getExpirationDate();
                        isFirst = false;

                    } else {
                        //se añade con el iterador para poder insertar ítems mientras iteramos
                        BatchInputRecord newRecord = new BatchInputRecord();
                        newRecord.level = 1;
                        newRecord.useBatches = true;
                        newRecord.docLineId = record.docLineId;
                        newRecord.productSizeId = record.productSizeId;
                        newRecord.productName = record.productName;
                        newRecord.customerId = record.customerId;
                        newRecord.units = batch.selectedUnits;
                        newRecord.batchId = batch.batchId;
                        newRecord.batchName = batch.getName();
                        newRecord.expirationDate = batch.getExpirationDate();

                        // ListIterator.add inserts before the cursor, so later next() calls never
                        // revisit inserted rows, and successive inserts stay in batch order.
                        iterator.add(newRecord);
                    }

                    remainingUnits -= batch.selectedUnits;
                }

                // Units no batch could cover go to a row with no batchId, which
                // getSerialNumbersOfLine leaves out.
                if (remainingUnits > 0) {
                    BatchInputRecord newRecord1 = new BatchInputRecord();
                    newRecord1.level = 1;
                    newRecord1.useBatches = true;
                    newRecord1.batchName = "";
                    newRecord1.docLineId = record.docLineId;
                    newRecord1.productSizeId = record.productSizeId;
                    newRecord1.productName = record.productName;
                    newRecord1.customerId = record.customerId;
                    newRecord1.units = remainingUnits;

                    iterator.add(newRecord1);
                }
            }
        }
    }

    /**
     * Takes batches greedily in list order, writing each batch's share into selectedUnits and
     * adding it to lockedStock immediately. Later rows of the same size therefore see less free
     * stock, and the caller must read selectedUnits before the next call overwrites it.
     */
    private List<ProductBatch> getAvailableBatchesForProduct(int productSizeId, double units) {
        List<ProductBatch> result = new ArrayList<>();
        List<ProductBatch> batchList = batchesByProduct.get(productSizeId);
        if (batchList == null || units <= 0) {
            return result;
        }

        for (ProductBatch batch: batchList) {
            double availableStock = batch.currentStock - batch.lockedStock;
            if (availableStock <= 0) {
                continue;
            }

            // Example: 5 units wanted, batch with currentStock 8 and lockedStock 5: 3 are
            // assigned, 2 remain for the next batch.
            double assignedUnits = Math.min(availableStock, units);
            batch.selectedUnits = assignedUnits;
            batch.lockedStock += assignedUnits;

            result.add(batch);

            units -= assignedUnits;
            if (units <= 0) {
                return result;
            }
        }

        return result;
    }


    /**
     * Sums all level 1 rows of the line, including rows with no batch.
     */
    public double getUnitsOfLine(long docLineId) {
        return batchList.stream().filter(item -> item.docLineId == docLineId && item.level == 1).mapToDouble(item -> item.units).sum();
    }

    /**
     * Only rows with a batchId become serial-number entries, so units with no batch are not
     * included.
     */
    public List<DocumentLineSerialNumber> getSerialNumbersOfLine(UUID saleId, long docLineId) {
        List<DocumentLineSerialNumber> result = new ArrayList<>();

        //level 1 items with a selected batch
        List<BatchInputRecord> filteredItems = batchList.stream().filter(item -> item.docLineId == docLineId && item.level == 1 && item.batchId > 0).collect(Collectors.toList());
        for (BatchInputRecord item: filteredItems) {
            DocumentLineSerialNumber li = new DocumentLineSerialNumber();
            li.saleId = saleId;
            li.serialNumberId = item.batchId;
            li.setBatchNumber(item.batchName);
            li.setExpirationDate(item.expirationDate);
            li.units = item.units;
            result.add(li);
        }

        return result;
    }

    /**
     * Returns the stored list itself, so changes to its batches affect the shared state; an
     * unknown size gives a new empty list.
     */
    public List<ProductBatch> getBatchesOfProduct(int sizeId) {
        if (batchesByProduct.containsKey(sizeId)) {
            return batchesByProduct.get(sizeId);
        }

        return new ArrayList<>();
    }

    //--------------------------------------------------------------------------------------------------------
    // SECTION - PUBLIC METHODS
    //--------------------------------------------------------------------------------------------------------

    public void setUnits(BatchInputRecord record, double newUnits) {
        // A value of -1 means the record is absent, and 0 is the first row, which is always a
        // product row.
        int recordIndex = batchList.indexOf(record);
        if (recordIndex <= 0) {
            return;
        }

        double difference = newUnits - record.units;    //cantidad a sumar o a restar
        // The row that batchList.getProductRecord returns for this index; its units absorb the
        // same difference as the record.
        BatchInputRecord parent = batchList.getProductRecord(recordIndex); //parent
        if (record.level != 1 || parent == null) {
            return;
        }

        if (!parent.useBatches) {
            parent.units += difference;
            record.units = newUnits;

        } else if (record.batchId > 0) {

            ProductBatch batch = getBatchById(record.productSizeId, record.batchId);
            if (batch != null) {
                if (difference <= 0) {
                    //restar cantidad
                    batch.lockedStock = batch.lockedStock + difference;
                    parent.units += difference;
                    record.units = newUnits;
                } else {
                    //incrementar cantidad si el stock se lo permite
                    boolean hasStock = (batch.currentStock - batch.lockedStock) >= difference;
                    if (hasStock) {
                        batch.lockedStock += difference;
                        parent.units += difference;
                        record.units = newUnits;
                    } else {
                        if (listener != null) {
                            listener.onException(new Exception(MsgCloud.getMessage("BatchWithoutStock")));
                        }
                    }
                }
            }
        } else {
            //the record has no batch
            parent.units += difference;
            record.units = newUnits;
        }
    }

    /**
     * Moves a detail row to another batch, releasing the old batch's lock. If the new batch cannot
     * hold all of the row's units, the row keeps only what fits and a new child row carries the
     * rest.
     */
    public void setBatch(BatchInputRecord record, ProductBatch batch) {
        if (record.level != 1 || batch == null || record.batchId == batch.batchId) {
            return;
        }

        // Null when the row had no batch, so there is no lock to release.
        ProductBatch selectedBatch = getBatchById(record.productSizeId, record.batchId);
        double availableStock = batch.currentStock - batch.lockedStock;

        if (availableStock >= record.units) {
            record.batchId = batch.batchId;
            record.batchName = batch.getName();
            record.expirationDate = batch.getExpirationDate();

            if (selectedBatch != null) {
                selectedBatch.lockedStock -= record.units;
            }

            batch.lockedStock += record.units;
            selectProductBatch(record);
            // Moving onto a batch another row of the same line already uses leaves two rows with
            // that batch; they are merged here.
            checkDuplicatedRecords(record);

        } else if (availableStock > 0) {
            // Example: row of 5 units, new batch with 3 free: the row becomes 3 units of that
            // batch and a child row is added for the other 2.
            double missingUnits = record.units - availableStock;

            if (selectedBatch != null) {
                // Releases the old lock using the full units before the row is cut down to the
                // available amount.
                selectedBatch.lockedStock -= record.units;
            }

            record.batchId = batch.batchId;
            record.batchName = batch.getName();
            record.expirationDate = batch.getExpirationDate();
            record.units = availableStock;

            batch.lockedStock += availableStock;
            selectProductBatch(record);

            if (missingUnits > 0) {
                //añadimos una línea de lote con las unidades que nos faltan

                BatchInputRecord emptyRecord = batchList.addNewBatchRecordChild(record, missingUnits);
                if (listener != null) {
                    listener.onBatchInputRecordAdded(emptyRecord, record);
                }
            }
        } else {
            //no hay stock
            if (listener != null) {
                listener.onException(new Exception(MsgCloud.getMessage("BatchWithoutStock")));
            }
        }
    }

    /**
     * Merges level 1 rows of the same line and batch into the first one in list order, summing
     * units; batch locks stay unchanged because their total is the same.
     */
    private void checkDuplicatedRecords(BatchInputRecord record) {
        //con el mismo lote
        List<BatchInputRecord> duplicatedRecords = batchList.stream().filter(item -> item.docLineId == record.docLineId && item.level == 1 && item.batchId == record.batchId).collect(Collectors.toList());

        //si hay duplicados, fusionar sumando unidades y eliminar los repetidos
        if (duplicatedRecords.size() > 1) {
            BatchInputRecord firstRecord = duplicatedRecords.get(0);
            for (BatchInputRecord duplicatedRecord: duplicatedRecords) {

                if (!duplicatedRecord.equals(firstRecord)) {
                    firstRecord.units += duplicatedRecord.units;

                    batchList.remove(duplicatedRecord);
                    if (listener != null) {
                        listener.onBatchInputRecordDeleted(duplicatedRecord);
                    }
                }
            }
        }
    }

    /**
     * Returns null when batchId is not positive, the size has no loaded batches, or no batch
     * matches.
     */
    public ProductBatch getBatchById(int sizeId, int batchId) {
        ProductBatch batch = null;

        if (batchId > 0) {
            List<ProductBatch> batches = batchesByProduct.get(sizeId);
            if (batches != null){
                batch = batches.stream().filter(item -> item.batchId == batchId).findFirst().orElse(null);
            }
        }

        return batch;
    }

    /**
     * Marks exactly the batch matching the record's batchId as selected in the stored list, or
     * clears every mark when the record has none; rows that don't use batches leave the marks as
     * they are.
     */
    public void selectProductBatch(BatchInputRecord record) {
        if(record.useBatches){
            List<ProductBatch> batches = getBatchesOfProduct(record.productSizeId);

            //unselect all, put the selected
            if(record.batchId > 0) {

                for (ProductBatch batch : batches) {
                    batch.isSelected = batch.batchId == record.batchId;
                }

            } else {
                //no batch selected
                for (ProductBatch batch : batches) {
                    batch.isSelected = false;
                }
            }
        }
    }


}
