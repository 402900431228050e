/*
 * Serves sales on hold, table locks and room state straight from this terminal's own database
 * through DaoHub. Each outcome is wrapped in a CommandResult carrying OK, or KO with the exception
 * message, instead of being thrown. Loading a sale first takes a lock by room and table, by sale
 * or split ids, or by seller, then compares the posId of the returned LockInfo with the caller's
 * to learn whether another terminal holds it. Saving writes the whole batch in one transaction,
 * clears locks and bumps synch version 200, then schedules a delayed order-state push when a
 * kitchen screen is configured. setDataAccess must run before the data-access methods, since they
 * all go through the fields it fills.
 */
package icg.android.database.models.saleOnHold.hubService;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.cashCount.CashCountRelatedData;
import icg.tpv.entities.cashCount.CashCountRelatedDataFilter;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCountList;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.hioscreen.Order;
import icg.tpv.entities.hioscreen.Orders;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.hub.SynchVersion;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.salesOnHold.SaleOrderNumber;
import icg.tpv.entities.webservice.central.BooleanData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class HubServiceLocal implements IHubService {
    /**
     * Source of held sales, locks, aliases and synch versions; stays null until setDataAccess
     * runs.
     */
    private DaoHub daoHub;
    /**
     * Only asked whether an Android kitchen screen is configured, to decide if saved sales trigger
     * the delayed order-state update.
     */
    private DaoHioScreen daoHioScreen;
    /**
     * Receives the delayed order-state update built from saved sales in updateMinOrdersState.
     */
    private HioScreenService hioScreenService;

    /**
     * Stores the collaborators without checks; a null here only shows up later as a
     * NullPointerException, which most methods catch and report as KO.
     */
    public void setDataAccess(DaoHub daoHub, DaoHioScreen daoHioScreen, HioScreenService hioScreenService) {
        this.daoHub = daoHub;
        this.daoHioScreen = daoHioScreen;
        this.hioScreenService = hioScreenService;
    }

    @Override
    public boolean isActive() {
        //local connection always active
        return true;
    }

    @Override
    public CommandResult getHubConnectionConfig() {
        // Returns null rather than a CommandResult, so a caller must check for null before reading
        // executionResult.
        return null;
    }

    @Override
    public CommandResult getSaleOnHold(LockInfo lockInfo) {
        // Both ids must be positive to take the table route; for example roomId 3 with tableId 0
        // falls through to the sale-id path, where saleId or splitId decide what is loaded.
        if (lockInfo.roomId > 0 && lockInfo.tableId > 0)
            return getSaleOnHoldFromTable(lockInfo);
        else
            return getSaleOnHoldFromUUID(lockInfo);
    }

    @Override
    public CommandResult getSaleOnHoldBinary(LockInfo lockInfo) {
        // There is no separate binary form in the local store, so this answers exactly like
        // getSaleOnHold.
        return getSaleOnHold(lockInfo);
    }

    @Override
    public CommandResult getSaleOnHoldBySeller(int sellerId, int shopId, int posId) {
        CommandResult commandResult = new CommandResult();
        LoadSalesResponse loadSalesResponse;
        try {
            // Checked before any lock is attempted, so a seller already in use gets status 2 with
            // no documents and no lock info, without calling lockTable.
            boolean isLocked = daoHub.isSellerSaleOnHoldLocked(sellerId, posId);
            if (isLocked) {
                //return 'isLocked' as soon as we detect the salesOnHold is in use (locked)
                loadSalesResponse = new LoadSalesResponse(null, 2, null);
            } else {
                List<Document> saleDocuments = null;
                // The seller lock reuses the table fields: tableId carries the sellerId and roomId
                // is 0, so seller 7 asks lockTable for room 0, table 7.
                LockInfo lockInfo = new LockInfo();
                lockInfo.sellerId = sellerId;
                lockInfo.tableId = sellerId;
                lockInfo.roomId = 0;
                lockInfo.shopId = shopId;
                lockInfo.posId = posId;
                //try to create the lock check the returned LockInfo
                LockInfo lockResult = daoHub.lockTable(lockInfo);
                // lockTable hands back a LockInfo; a posId equal to ours means this terminal now
                // holds the lock, while any other posId is answered with status 2 and no lock
                // info.
                if (lockResult.posId == lockInfo.posId) {
                    UUID originalSaleId = daoHub.getSaleIdBySellerId(sellerId);
                    // A seller with no held sale still gets status 1, with null documents and the
                    // lock kept.
                    if (originalSaleId != null) {
                        List<String> saleIds = new ArrayList<>();
                        saleIds.add(originalSaleId.toString());
                        saleDocuments = daoHub.getSales(saleIds);
                    }
                    loadSalesResponse = new LoadSalesResponse(saleDocuments, 1, lockResult);
                } else {
                    loadSalesResponse = new LoadSalesResponse(null, 2, null);
                }
            }
            commandResult.resultData = loadSalesResponse;
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            // Any failure along the way, including one after lockTable succeeded, is reported as
            // KO with the exception message.
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    /**
     * Loads every held sale on a room and table. Unless readOnlyMode is set, the table lock is
     * taken first. The result is status 2 when another posId holds the lock, status 3 when a
     * read-only look finds nothing, and otherwise status 1 with the documents and the lock result,
     * which is null in read-only mode.
     */
    private CommandResult getSaleOnHoldFromTable(LockInfo lockInfo) {
        CommandResult commandResult = new CommandResult();
        LoadSalesResponse loadSalesResponse;

        try {
            LockInfo lockResult = null;
            if (!lockInfo.readOnlyMode)
                lockResult = daoHub.lockTable(lockInfo);

            // In read-only mode lockResult stays null, so the readOnlyMode test must come first;
            // it keeps the posId comparison from dereferencing null.
            if (!lockInfo.readOnlyMode && lockResult.posId != lockInfo.posId) {
                loadSalesResponse = new LoadSalesResponse(null, 2, lockResult);
            } else {
                List<Document> documents = daoHub.getSales(lockInfo.roomId, lockInfo.tableId);
                // Only read-only mode maps null documents to status 3; a locking read that finds
                // no sale returns status 1 with null documents and keeps the new lock.
                if (lockInfo.readOnlyMode && documents == null) {
                    //We tried to read and can not find a sale
                    loadSalesResponse = new LoadSalesResponse(null, 3, null);
                } else {
                    //there could be more than one sale on the same table, keep only the ones with the requested alias
                    if (documents != null && documents.size() > 1 && lockInfo.checkDocumentAlias) {
                        // Walks backwards so that remove(i) does not shift indices still to be
                        // visited. With aliases A, B, A and A requested, index 1 is dropped and
                        // indices 0 and 2 remain. A single document is never filtered, even if its
                        // alias differs.
                        for (int i = documents.size() - 1; i >= 0; i--) {
                            String headerAlias = documents.get(i).getHeader().alias;
                            // equals is called on the requested alias, so a null header alias
                            // simply counts as a mismatch and is removed.
                            if (!lockInfo.getAlias().equals(headerAlias))
                                documents.remove(i);
                        }
                    }
                    loadSalesResponse = new LoadSalesResponse(documents, 1, lockResult);
                }
            }
            commandResult.resultData = loadSalesResponse;
            commandResult.executionResult = ExecutionResult.OK;

        } catch (Exception e) {
            // On failure the table lock is deleted again by room and table, so the error does not
            // leave the table blocked. Errors from this cleanup are ignored, so the original
            // message is the one reported.
            try {
                if (!lockInfo.readOnlyMode)
                    daoHub.deleteLock(lockInfo.roomId, lockInfo.tableId);
            } catch (Exception innerEx) {
            }
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    /**
     * Loads by sale id, or by every sale sharing the split id when splitId is set. Unless
     * readOnlyMode is set, the whole id list is locked together before the sales are read.
     */
    private CommandResult getSaleOnHoldFromUUID(LockInfo lockInfo) {
        CommandResult commandResult = new CommandResult();
        LoadSalesResponse loadSalesResponse;
        List<String> saleIds = new ArrayList<>();

        try {
            // The DaoHub calls here take string ids, so the UUIDs are converted. With both ids
            // null the list holds a single null entry, which is not empty and so goes on to
            // locking.
            String saleIdString = lockInfo.saleId == null ? null : lockInfo.saleId.toString();
            String splitIdString = lockInfo.splitId == null ? null : lockInfo.splitId.toString();
            if (splitIdString != null)
                saleIds = daoHub.getSaleIdListBySplitId(splitIdString);
            else
                saleIds.add(saleIdString);

            // Only a split id that matches no sale can leave the list empty, which gives status 3.
            if (!saleIds.isEmpty()) {
                LockInfo lockResult = null;
                if (!lockInfo.readOnlyMode)
                    lockResult = daoHub.lockSaleIds(saleIds, lockInfo);

                // The same null guard as the table path: lockResult is only read when a lock was
                // actually requested.
                if (!lockInfo.readOnlyMode && lockResult.posId != lockInfo.posId) {
                    loadSalesResponse = new LoadSalesResponse(null, 2, lockResult);
                } else {
                    List<Document> documents = daoHub.getSales(saleIds);
                    // Status 1 carries the request's own LockInfo rather than lockResult, in
                    // read-only mode too.
                    loadSalesResponse = new LoadSalesResponse(documents, 1, lockInfo);
                }
            } else {
                loadSalesResponse = new LoadSalesResponse(null, 3, null);
            }
            commandResult.resultData = loadSalesResponse;
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            // Cleanup deletes locks for whatever ids were gathered; if the split lookup itself
            // failed, saleIds is still the empty list from its declaration.
            try {
                if (!lockInfo.readOnlyMode) {
                    daoHub.deleteLocks(saleIds);
                }
            } catch (Exception innerEx) {
            }
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult setSaleOnHold(int posId, List<Document> saleList) {
        // The default save path releases the table and document locks of every saved sale.
        return setSaleOnHoldLocked(posId, saleList, true);
    }

    @Override
    public CommandResult setSaleOnHoldLocked(int posId, List<Document> saleList, boolean removeLocks) {
        // The same connection is passed to every DaoHub call below that takes one, so inserts,
        // deletes, lock removals and the version bump commit or roll back together.
        DatabaseConnection connection = daoHub.getConnection();
        CommandResult commandResult = new CommandResult();
        try {
            connection.transactionOpen();

            for (Document document : saleList) {
                SaleOrderNumber orderNumber = new SaleOrderNumber();

                // An existing held sale is replaced by delete-then-insert and keeps the order
                // number getActualOrder reads for it; if that gives 15, the re-inserted sale keeps
                // 15 whatever the incoming header holds.
                if (daoHub.existsSalesOnHold(connection, document.getHeader().getDocumentId())) {
                    //the sale already exists, save its real  order number
                    orderNumber = daoHub.getActualOrder(connection, document.getHeader().getDocumentId());
                    daoHub.deleteSale(connection, document.getHeader().getDocumentId());
                } else {
                    // A new sale keeps a positive order number already in its header, along with
                    // its prepared flag; with 0 or less, the default SaleOrderNumber goes to
                    // insertSale.
                    if (document.getHeader().orderNumber > 0) {
                        //the sale does not exist but an order number has already been assigned, use the assigned order
                        orderNumber.orderNumber = document.getHeader().orderNumber;
                        orderNumber.isPrepared = document.getHeader().orderPrepared;
                    }
                }

                // Deleted documents are not reinserted. They are removed, which is a second delete
                // when they already existed, and recorded through insertHubSaleDeleted.
                if (!document.isDeleted) {
                    daoHub.insertSale(connection, document, posId, orderNumber);
                } else {
                    daoHub.deleteSale(connection, document.getHeader().getDocumentId());
                    daoHub.insertHubSaleDeleted(connection, document.getHeader().getDocumentId());
                }

                // The table lock and the document lock are both released, so a sale locked either
                // way is freed after saving. With removeLocks false, both locks stay held.
                if (document.getHeader().isTableAssigned() && removeLocks)
                    daoHub.deleteLock(connection, document.getHeader().roomId, document.getHeader().tableId);

                if (document.getHeader().getDocumentId() != null && removeLocks)
                    daoHub.deleteLock(connection, document.getHeader().getDocumentId());
            }

            // Bumps synch version 200 once per batch, the same counter getRoomStateVersion
            // reports, so readers of that version see the change.
            daoHub.incrementVersion(connection, 200);
            // Runs before the commit but without the transaction's connection. Its own errors are
            // swallowed, so it never makes the save fail.
            clearUnusedMasterTables();
            connection.transactionCommit();

            // Called only after the commit, so the delayed update describes sales that are already
            // stored.
            updateMinOrdersState(saleList);

            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
            // Rollback errors are ignored, so the original exception message is the one returned.
            try {
                //if a problem occurred try to rollback the transaction
                connection.transactionRollback();
            } catch (Exception ex) {
            }
        }
        return commandResult;
    }

    /**
     * Builds one Order per saved sale, holding only its sale GUID and shopId, and sends the batch
     * through hioScreenService after 20 seconds. This happens only when an Android kitchen screen
     * is configured.
     */
    private void updateMinOrdersState(final List<Document> saleList) {
        if (daoHioScreen.isAndroidHioScreenConfigured()) {
            //runs once after 20 seconds
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    Orders orders = new Orders(new ArrayList<Order>());
                    // saleList is read when the task fires, 20 seconds later, so the caller's list
                    // is shared until then. Deleted sales are included too. Every header needs a
                    // non-null document id, or toString throws on the timer thread.
                    for (Document document : saleList) {
                        Order order = new Order();
                        order.getHeader().saleGuid = document.getHeader().getDocumentId().toString();
                        order.getHeader().shopId = document.getHeader().shopId;
                        orders.getList().add(order);
                    }
                    // The service is not called for an empty save list.
                    if (!orders.getList().isEmpty()) {
                        hioScreenService.updateMinOrdersState(orders);
                    }
                }
            }, 20000);
        }
    }

    @Override
    public CommandResult removeSaleOnHold(List<DocumentHeader> saleHeaderList, boolean removeLocks) {
        CommandResult commandResult = new CommandResult();
        try {
            // Sales are deleted and recorded as deleted one by one, without a transaction. A
            // failure midway leaves the earlier sales removed and skips the version bump.
            for (DocumentHeader saleHeader : saleHeaderList) {
                daoHub.deleteSale(saleHeader.getDocumentId());
                daoHub.insertHubSaleDeleted(saleHeader.getDocumentId());

                if (removeLocks) {
                    // The table lock is deleted only when both room and table are positive; with
                    // removeLocks set, the document lock is deleted for every sale.
                    if (saleHeader.roomId > 0 && saleHeader.tableId > 0)
                        daoHub.deleteLock(saleHeader.roomId, saleHeader.tableId);
                    daoHub.deleteLock(saleHeader.getDocumentId());
                }
            }
            // Same version counter as setSaleOnHoldLocked, so room-state readers notice the
            // removal.
            daoHub.incrementVersion(200);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult releaseSaleOnHold(List<DocumentHeader> saleHeaderList, boolean releaseLocks) {
        CommandResult commandResult = new CommandResult();
        // The local store does not support this: it returns KO with an empty error message, and no
        // lock or sale is touched.
        commandResult.executionResult = ExecutionResult.KO;
        commandResult.errorMessage = "";
        return commandResult;
    }

    @Override
    public CommandResult getTableQR(int roomId, int tableId) {
        //not implemented in this database type
        CommandResult commandResult = new CommandResult();
        commandResult.executionResult = ExecutionResult.KO;
        commandResult.errorMessage = "Not implemented";
        return commandResult;
    }

    @Override
    public CommandResult setTableQR(QrData qrData) {
        //not implemented in this database type
        CommandResult commandResult = new CommandResult();
        commandResult.executionResult = ExecutionResult.KO;
        commandResult.errorMessage = "Not implemented";
        return commandResult;
    }

    @Override
    public CommandResult setCashier(int posId, int cashierId, int shopId) {
        CommandResult commandResult = new CommandResult();
        try {
            daoHub.setCashier(posId, cashierId, shopId);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult getTableState(int synchVersion, int tableId) {
        CommandResult commandResult = new CommandResult();
        try {
            commandResult.resultData = daoHub.getTableState(synchVersion, tableId);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult getTableLockInfo(int roomId, int tableId) {
        CommandResult commandResult = new CommandResult();
        try {
            commandResult.resultData = daoHub.getTableLockInfo(roomId, tableId);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult getRoomState(int roomId) {
        CommandResult commandResult = new CommandResult();
        try {
            commandResult.resultData = new RoomElementStateList(daoHub.getRoomState(roomId));
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult setSaleSubtotalized(UUID saleId) {
        CommandResult commandResult = new CommandResult();
        try {
            daoHub.setSaleSubtotalized(saleId);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult cancelSubtotal(UUID saleId) {
        CommandResult commandResult = new CommandResult();
        try {
            daoHub.cancelSubtotal(saleId);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult getRoomAndTableFromSubtotal(UUID saleId) {
        CommandResult commandResult = new CommandResult();
        try {
            commandResult.resultData = daoHub.getRoomAndTableFromSubtotal(saleId);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult unlockTable(int roomId, int tableId) {
        CommandResult commandResult = new CommandResult();
        try {
            // Removes the table lock without checking which terminal holds it.
            daoHub.deleteLock(roomId, tableId);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public void clearUnusedMasterTables() {
        // Any error is swallowed, so setSaleOnHoldLocked can call this inside its transaction
        // without risking the save.
        try {
            daoHub.clearUnusedMasterTables();
        } catch (Exception e) {
        }
    }

    @Override
    public CommandResult unlockTableSeller(int posId, int shopId, int sellerId) {
        CommandResult commandResult = new CommandResult();
        try {
            daoHub.deleteSellerLock(posId, shopId, sellerId);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public boolean lockTable(int posId, int shopId, int roomId, int tableId) {
        try {
            LockInfo lockInfo = new LockInfo();
            lockInfo.tableId = tableId;
            lockInfo.roomId = roomId;
            lockInfo.shopId = shopId;
            lockInfo.posId = posId;
            daoHub.lockTable(lockInfo);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public CommandResult unlockTableBar(int posId, int shopId, String alias) {
        CommandResult commandResult = new CommandResult();
        try {
            // The alias parameter is not read; posId and shopId are passed to deleteLock(int,
            // int).
            daoHub.deleteLock(posId, shopId);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult deletePosLocks(int posId) {
        CommandResult commandResult = new CommandResult();
        try {
            daoHub.deletePosLocks(posId);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult getSaleInfoByAlias(String alias) {
        CommandResult commandResult = new CommandResult();
        try {
            // Only the first header matching the alias is used. With none, an empty SaleOnHoldInfo
            // is returned, whereas the table and GUID lookups return null.
            List<DocumentHeader> documentHeaderList = daoHub.getSaleHeaders(alias);
            if (!documentHeaderList.isEmpty()) {
                DocumentHeader documentHeader = documentHeaderList.get(0);
                SaleOnHoldInfo info = getSaleInfoFromDocumentHeader(documentHeader);
                commandResult.resultData = info;
            } else {
                commandResult.resultData = new SaleOnHoldInfo();
            }

            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult getSaleInfoByTable(int roomId, int tableId) {
        CommandResult commandResult = new CommandResult();
        try {
            // When several sales share the table, the first header alone decides the reported
            // info.
            List<DocumentHeader> documentHeaderList = daoHub.getSaleHeaders(roomId, tableId);
            if (!documentHeaderList.isEmpty()) {
                DocumentHeader documentHeader = documentHeaderList.get(0);
                SaleOnHoldInfo info = getSaleInfoFromDocumentHeader(documentHeader);
                commandResult.resultData = info;
            } else {
                commandResult.resultData = null;
            }
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult getSaleInfoByGuid(UUID guid) {
        CommandResult commandResult = new CommandResult();
        try {
            List<DocumentHeader> documentHeaderList = daoHub.getSaleHeaders(guid);
            if (!documentHeaderList.isEmpty()) {
                DocumentHeader documentHeader = documentHeaderList.get(0);
                SaleOnHoldInfo info = getSaleInfoFromDocumentHeader(documentHeader);
                commandResult.resultData = info;
            } else {
                commandResult.resultData = null;
            }
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult getDocumentLockInfo(UUID documentGuid) {
        CommandResult commandResult = new CommandResult();
        try {
            SaleOnHoldInfo info = daoHub.getDocumentLockInfo(documentGuid);
            commandResult.executionResult = ExecutionResult.OK;
            commandResult.resultData = info;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    /**
     * Lock state follows how the sale is held: a positive tableId checks the table lock, and
     * otherwise the document lock is checked by id. sellerId is filled from the header's
     * cashierId.
     */
    private SaleOnHoldInfo getSaleInfoFromDocumentHeader(DocumentHeader documentHeader) throws ConnectionException {
        SaleOnHoldInfo result = new SaleOnHoldInfo();
        if (documentHeader.tableId > 0)
            result.isLocked = daoHub.isTableLocked(documentHeader.roomId, documentHeader.tableId);
        else
            result.isLocked = daoHub.isDocumentLocked(documentHeader.getDocumentId());

        result.saleId = documentHeader.getDocumentId();
        result.splitId = documentHeader.splitId;
        result.sellerId = documentHeader.cashierId;
        result.posId = documentHeader.posId;
        return result;
    }

    @Override
    public CommandResult getSalesCountBySeller() {
        CommandResult commandResult = new CommandResult();
        try {
            commandResult.resultData = new DocumentCountList(daoHub.getSalesCountBySeller());
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult getNextAlias() {
        CommandResult commandResult = new CommandResult();
        try {
            commandResult.resultData = daoHub.getNextAlias();
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult getSaleOnHoldHeaders() {
        CommandResult commandResult = new CommandResult();
        try {
            // All lock codes are read once into a set, and each sale's code from getLockCodeOfSale
            // is then looked up in it, so the locked flags come from that one read of the locks.
            List<DocumentHeader> saleHeaders = daoHub.getSaleOnHoldHeaders();
            Set<String> tableLockSet = daoHub.getTableLockSet();

            // A null header list skips the loop and is still wrapped, giving a DocumentHeaderList
            // built from null.
            if (saleHeaders != null)
                for (DocumentHeader saleHeader : saleHeaders) {
                    String lockCode = daoHub.getLockCodeOfSale(saleHeader.getDocumentId(), saleHeader.tableId, saleHeader.roomId);
                    saleHeader.locked = tableLockSet.contains(lockCode);
                }

            commandResult.resultData = new DocumentHeaderList(saleHeaders);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter filter) {
        // The filter is ignored; the answer is exactly the getSaleOnHoldHeaders result.
        return getSaleOnHoldHeaders();
    }

    @Override
    public CommandResult changeRoomAndTable(int roomId, int tableId, int newRoomId, int newTableId, String alias) {
        CommandResult commandResult = new CommandResult();
        try {
            daoHub.changeRoomAndTable(roomId, tableId, newRoomId, newTableId, alias);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult saveDocumentsNewComments(List<Document> documentList) {
        //not implemented for this context
        return new CommandResult(ExecutionResult.OK, null, "");
    }

    @Override
    public CommandResult getHubSales(HubSaleFilter hubSaleFilter) {
        CommandResult commandResult = new CommandResult();
        try {
            List<Document> documents = daoHub.getHubSales(hubSaleFilter);
            commandResult.resultData = new DocumentList(documents);
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    @Override
    public CommandResult getRoomStateVersion() {
        try {
            SynchVersion synchVersion = new SynchVersion();
            // Reads the same counter 200 that saving and removing sales increment, so comparing
            // two readings shows whether held sales changed between them.
            synchVersion.synchId = 200;
            synchVersion.version = daoHub.getSynchVersion(200);
            return new CommandResult(ExecutionResult.OK, synchVersion);
        } catch (Exception e) {
            return new CommandResult(ExecutionResult.KO, null, e.getMessage());
        }
    }

    @Override
    public CommandResult existsSalesOnHold(int posId) {
        try {
            boolean exist = daoHub.existsSalesOnHold(posId);
            BooleanData booleanData = new BooleanData();
            booleanData.value = exist;
            return new CommandResult(ExecutionResult.OK, booleanData);
        } catch (Exception ex) {
            return new CommandResult(ExecutionResult.KO, null, ex.getMessage());
        }
    }

    @Override
    public CommandResult getCashCountRelatedData(CashCountRelatedDataFilter filter) {
        CommandResult commandResult = new CommandResult();
        try {
            // getOnHoldCountAndAmount packs the sale count as text in key and the net amount in
            // value. key must parse as an int and value must be a BigDecimal; otherwise the
            // NumberFormatException or ClassCastException is reported as KO.
            KeyValuePair keyValuePair = daoHub.getOnHoldCountAndAmount(filter.posId);
            CashCountRelatedData cashCountRelatedData = new CashCountRelatedData();
            CashCountSalesOnHold cashCountSalesOnHold = new CashCountSalesOnHold();
            cashCountSalesOnHold.numberOfSales = Integer.parseInt(keyValuePair.key);
            cashCountSalesOnHold.setNetAmount((BigDecimal) keyValuePair.value);
            cashCountRelatedData.cashCountSalesOnHold = cashCountSalesOnHold;
            commandResult.resultData = cashCountRelatedData;
            commandResult.executionResult = ExecutionResult.OK;
        } catch (Exception e) {
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = e.getMessage();
        }
        return commandResult;
    }

    /**
     * The kitchen display states are kept by the cloud hub only: this terminal's database has
     * none to add, so the room state stays as it was read (KO).
     */
    @Override
    public CommandResult getRoomElementsKDSState(RoomElementStateList listRoomElements) {
        return new CommandResult(ExecutionResult.KO, listRoomElements, "Kitchen display states are kept by the cloud hub only");
    }

}
