/*
 * Stores a stock count across three tables keyed by InventoryId as text: lines by InventoryId and
 * LineNumber, serial numbers by InventoryId, LineNumber and Position. Loading takes the newest
 * header by Date then Time, then fills its lines and each line's serial numbers with one query per
 * line. saveInventory rewrites a whole count inside a transaction by deleting and then inserting.
 * The other writers edit single lines or whole counts as separate statements. Every delete removes
 * serial numbers first, then lines, then the header.
 */
package icg.android.database.services.inventory;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Keeps on this terminal the stock count being made (Inventory, its lines in InventoryLine and
 * the serial numbers counted in InventoryLineSerialNumber) until it is finalized in the cloud.
 * Only one count is kept on hold at a time.
 */
public class DaoInventory extends DaoBase {

    /**
     * No fields; each method takes its connection from DaoBase.getConnection.
     */
    @Inject
    public DaoInventory() {
    }

    /**
     * The count on hold with its lines, or null when there is none or it cannot be read.
     */
    public Document loadInventoryOnHold() {
        // Any exception, from SQL or from parsing, is swallowed into null, so a caller cannot tell
        // "no count" apart from "count unreadable".
        try {
            // Newest first, and only one row. For two counts on the same date at 10:00 and 12:00,
            // the 12:00 one is loaded and the other is ignored.
            Document document = getConnection().getEntity("SELECT InventoryId, ShopId, PosId, WarehouseId, WarehouseName, SellerId, Date, Time \n" +
                    " FROM Inventory ORDER BY Date DESC, Time DESC LIMIT 1", rs -> {
                Document inventory = new Document();
                DocumentHeader header = inventory.getHeader();
                // UUID.fromString throws on text that is not a UUID; the catch below then turns
                // the whole load into null.
                header.setDocumentId(UUID.fromString(rs.getString("InventoryId")));
                header.shopId = rs.getInt("ShopId");
                header.posId = rs.getInt("PosId");
                header.wareHouseId = rs.getInt("WarehouseId");
                header.wareHouseName = rs.getString("WarehouseName");
                header.cashierId = rs.getInt("SellerId");
                header.setDate(rs.getDate("Date"));
                header.setTime(rs.getTime("Time"));
                return inventory;
            }).go();

            // Null when the Inventory table has no rows.
            if (document == null)
                return null;

            String inventoryId = document.getHeader().getDocumentId().toString();
            // The lines come back ordered by LineNumber, so the document follows line numbers, not
            // the order they were stored in.
            List<DocumentLine> lines = getConnection().query("SELECT LineNumber, ProductId, ProductSizeId, ProductName, Units FROM InventoryLine \n" +
                    " WHERE InventoryId = ? ORDER BY LineNumber", rs -> {
                DocumentLine line = new DocumentLine();
                line.lineNumber = rs.getInt("LineNumber");
                line.productId = rs.getInt("ProductId");
                line.productSizeId = rs.getInt("ProductSizeId");
                line.setProductName(rs.getString("ProductName"));
                line.setUnits(rs.getDouble("Units"));
                return line;
            }).withParameters(inventoryId).go();

            for (DocumentLine line : lines) {
                // One extra query per line, filtered on both InventoryId and the line's number.
                List<DocumentLineSerialNumber> serialNumbers = getConnection().query("SELECT SerialNumberId, Position, SerialNumber FROM InventoryLineSerialNumber \n" +
                        " WHERE InventoryId = ? AND LineNumber = ? ORDER BY Position", rs -> {
                    DocumentLineSerialNumber serialNumber = new DocumentLineSerialNumber();
                    serialNumber.serialNumberId = rs.getInt("SerialNumberId");
                    serialNumber.position = rs.getInt("Position");
                    // The SELECT does not fetch LineNumber, so it is copied from the enclosing
                    // line.
                    serialNumber.lineNumber = line.lineNumber;
                    serialNumber.setSerialNumber(rs.getString("SerialNumber"));
                    return serialNumber;
                }).withParameters(inventoryId, line.lineNumber).go();
                // Appended to the line's own serial-number list.
                line.getLineSerialNumbers().addAll(serialNumbers);
                // A line is added only after its serial numbers load. If any query throws, the
                // catch returns null rather than a partial document.
                document.getLines().add(line);
            }
            return document;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the count with all its lines, replacing what was stored of it.
     */
    public void saveInventory(Document document) throws ConnectionException {
        // Held in a local so the transaction calls and every statement go through the same
        // connection object.
        DatabaseConnection connection = getConnection();
        DocumentHeader header = document.getHeader();
        // Needs a non-null document id; without one this fails before any transaction opens.
        String inventoryId = header.getDocumentId().toString();

        connection.transactionOpen();
        try {
            // Clears the stored rows of this count first, so lines removed since the last save
            // disappear instead of remaining. Other counts are not touched.
            deleteInventory(connection, inventoryId);
            connection.execute("INSERT INTO Inventory (InventoryId, ShopId, PosId, WarehouseId, WarehouseName, SellerId, Date, Time) VALUES (?,?,?,?,?,?,?,?)")
                    .withParameters(inventoryId, header.shopId, header.posId, header.wareHouseId, header.wareHouseName, header.cashierId,
                            header.getDate(), header.getTime()).go();

            for (DocumentLine line : document.getLines()) {
                connection.execute("INSERT INTO InventoryLine (InventoryId, LineNumber, ProductId, ProductSizeId, ProductName, Units) VALUES (?,?,?,?,?,?)")
                        .withParameters(inventoryId, line.lineNumber, line.productId, line.productSizeId, line.getProductName(), line.getUnits()).go();
                insertSerialNumbers(connection, inventoryId, line);
            }
            // Commits only after the header, every line and every serial number have been
            // inserted.
            connection.transactionCommit();
        } catch (ConnectionException e) {
            // On a ConnectionException everything is rolled back, so the previously stored rows of
            // this count remain, and the exception is rethrown to the caller.
            connection.transactionRollback();
            throw e;
        }
    }

    /**
     * Replaces the serial numbers counted on a line.
     */
    public void updateLineSerialNumbers(UUID inventoryId, DocumentLine line) throws ConnectionException {
        // The delete and the insert that follows run as separate statements here, outside any
        // transaction.
        getConnection().execute("DELETE FROM InventoryLineSerialNumber WHERE InventoryId = ? AND LineNumber = ?")
                .withParameters(inventoryId.toString(), line.lineNumber).go();
        insertSerialNumbers(getConnection(), inventoryId.toString(), line);
    }

    /**
     * For each line, its serial numbers are deleted before the line row, so no serial row is left
     * behind for a deleted line. An empty list does nothing.
     */
    public void deleteInventoryLines(UUID inventoryId, List<DocumentLine> lines) throws ConnectionException {
        for (DocumentLine line : lines) {
            getConnection().execute("DELETE FROM InventoryLineSerialNumber WHERE InventoryId = ? AND LineNumber = ?")
                    .withParameters(inventoryId.toString(), line.lineNumber).go();
            getConnection().execute("DELETE FROM InventoryLine WHERE InventoryId = ? AND LineNumber = ?")
                    .withParameters(inventoryId.toString(), line.lineNumber).go();
        }
    }

    /**
     * The id is stored as text, so it is converted with toString to match the rows.
     */
    public void deleteInventory(UUID inventoryId) throws ConnectionException {
        deleteInventory(getConnection(), inventoryId.toString());
    }

    /**
     * Deletes every count but the latest, left by counts that were never finalized.
     */
    public void deleteResidualInventories() throws ConnectionException {
        // Newest first, so index 0 is the count loadInventoryOnHold would return. For ids [C
        // newest, B, A], B and A are deleted and C is kept.
        List<String> ids = getConnection().query("SELECT InventoryId FROM Inventory ORDER BY Date DESC, Time DESC", rs -> rs.getString("InventoryId")).go();
        // Works on a copy, leaving the list returned by the query unchanged.
        List<String> residual = new ArrayList<>(ids);
        // The guard keeps remove(0) from throwing when there are no counts; the loop then does
        // nothing.
        if (!residual.isEmpty())
            residual.remove(0);
        for (String inventoryId : residual)
            deleteInventory(getConnection(), inventoryId);
    }

    /**
     * Deletes child rows before their parents: serial numbers, then lines, then the header.
     */
    private void deleteInventory(DatabaseConnection connection, String inventoryId) throws ConnectionException {
        connection.execute("DELETE FROM InventoryLineSerialNumber WHERE InventoryId = ?").withParameters(inventoryId).go();
        connection.execute("DELETE FROM InventoryLine WHERE InventoryId = ?").withParameters(inventoryId).go();
        connection.execute("DELETE FROM Inventory WHERE InventoryId = ?").withParameters(inventoryId).go();
    }

    /**
     * Each serial row takes the line's lineNumber, not the serial number's own lineNumber field,
     * so it stays keyed to the line it is saved under.
     */
    private void insertSerialNumbers(DatabaseConnection connection, String inventoryId, DocumentLine line) throws ConnectionException {
        for (DocumentLineSerialNumber serialNumber : line.getLineSerialNumbers()) {
            connection.execute("INSERT INTO InventoryLineSerialNumber (InventoryId, LineNumber, SerialNumberId, Position, SerialNumber) VALUES (?,?,?,?,?)")
                    .withParameters(inventoryId, line.lineNumber, serialNumber.serialNumberId, serialNumber.position, serialNumber.getSerialNumber()).go();
        }
    }
}
