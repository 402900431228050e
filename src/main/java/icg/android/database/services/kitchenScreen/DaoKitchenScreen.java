/*
 * Kitchen screen orders are stored in three linked tables: lines point to a document through
 * KitchenScreenDocumentId, and modifiers point to a line and to their parent modifier. Most
 * writes, and the id lookups before them, take the caller's DatabaseConnection, so a document, its
 * lines and their modifiers can all be written through one connection. Header, line and modifier
 * reads and the document delete use getConnection() instead. IsSync is false on insert and is
 * reset to false by updateKitchenScreenDocument; only updateSyncDocument sets it true. A line's
 * situations are stored as a text of '1'/'0' flags, one per screen.
 */
package icg.android.database.services.kitchenScreen;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Keeps the orders sent to the kitchen screens until they are delivered: one document per sale
 * (KitchenScreenDocument), its lines with the situations (screens) that show them
 * (KitchenScreenLine) and their modifiers as a tree (KitchenScreenLineModifier, each pointing to
 * its parent modifier, -1 at the top).
 */
public class DaoKitchenScreen extends DaoBase {

    @Inject
    public DaoKitchenScreen() {
    }

    //------------------------------------------------------------------
    // Documents
    //------------------------------------------------------------------

    public int getNextKitchenScreenDocumentId(DatabaseConnection connection) throws ConnectionException {
        // Found through the same connection the caller goes on to insert with. The result is one
        // more than the largest stored id, or 1 for an empty table.
        return nextId(connection, "KitchenScreenDocument", "KitchenScreenDocumentId");
    }

    public void insertKitchenScreenDocument(DatabaseConnection connection, int kitchenScreenDocumentId, long numericSaleId, int sellerId, String alias,
                                            UUID saleId, boolean isTakeAway, int coverCount) throws ConnectionException {
        // A new document always starts with IsSync false. A null saleId is stored as NULL;
        // otherwise its string form is stored, which getKitchenScreenDocumentHeaders parses back.
        connection.execute("INSERT INTO KitchenScreenDocument (KitchenScreenDocumentId, NumericSaleId, SellerId, Alias, SaleId, IsTakeAway, CoverCount, IsSync) \n" +
                " VALUES (?,?,?,?,?,?,?,?)")
                .withParameters(kitchenScreenDocumentId, numericSaleId, sellerId, alias, saleId == null ? null : saleId.toString(), isTakeAway, coverCount, false).go();
    }

    /**
     * The number of covers of the sale, for its kitchen documents still queued.
     */
    public void updateCoverCount(UUID saleId, int coverCount) throws ConnectionException {
        // Every document of the sale is updated. IsSync is left as it is, unlike in
        // updateKitchenScreenDocument. saleId must not be null, since toString is called on it.
        getConnection().execute("UPDATE KitchenScreenDocument SET CoverCount = ? WHERE SaleId = ?").withParameters(coverCount, saleId.toString()).go();
    }

    public void updateKitchenScreenDocument(DatabaseConnection connection, int kitchenScreenDocumentId, int sellerId, String alias) throws ConnectionException {
        // IsSync goes back to false, so the changed document counts as not yet received until
        // updateSyncDocument runs again.
        connection.execute("UPDATE KitchenScreenDocument SET SellerId = ?, Alias = ?, IsSync = ? WHERE KitchenScreenDocumentId = ?")
                .withParameters(sellerId, alias, false, kitchenScreenDocumentId).go();
    }

    /**
     * Marks the document as received by the cloud kitchen service.
     */
    public void updateSyncDocument(int kitchenScreenDocumentId) throws ConnectionException {
        // Runs on this DAO's own connection, not on a caller's.
        getConnection().execute("UPDATE KitchenScreenDocument SET IsSync = ? WHERE KitchenScreenDocumentId = ?").withParameters(true, kitchenScreenDocumentId).go();
    }

    /**
     * The kitchen document of a sale; 0 when it has none.
     */
    public int getKitchenScreenDocumentIdByNumericSaleId(DatabaseConnection connection, long numericSaleId) throws ConnectionException {
        // The sale is matched by its numeric id; a null result also gives 0.
        Number id = connection.getNumber("SELECT KitchenScreenDocumentId FROM KitchenScreenDocument WHERE NumericSaleId = ?", 0).withParameters(numericSaleId).go();
        return id == null ? 0 : id.intValue();
    }

    public String getDocumentAliasById(DatabaseConnection connection, int kitchenScreenDocumentId) throws ConnectionException {
        // Returns an empty string when no document has this id.
        return connection.getString("SELECT Alias FROM KitchenScreenDocument WHERE KitchenScreenDocumentId = ?", "").withParameters(kitchenScreenDocumentId).go();
    }

    /**
     * Every kitchen document, without lines, in the order they were sent.
     */
    public List<KitchenScreenDocument> getKitchenScreenDocumentHeaders() throws ConnectionException {
        // Only the id, seller, alias, sale and sync flag are read. NumericSaleId, IsTakeAway and
        // CoverCount stay unset on the returned headers.
        return getConnection().query("SELECT KitchenScreenDocumentId, SellerId, Alias, SaleId, IsSync \n" +
                " FROM KitchenScreenDocument ORDER BY KitchenScreenDocumentId", rs -> {
            KitchenScreenDocument document = new KitchenScreenDocument();
            document.kitchenScreenDocumentId = rs.getInt("KitchenScreenDocumentId");
            document.sellerId = rs.getInt("SellerId");
            document.setAlias(rs.getString("Alias"));
            String saleId = rs.getString("SaleId");
            // A NULL or empty SaleId gives a null saleId. Text that is not a valid UUID makes
            // UUID.fromString throw.
            document.saleId = saleId == null || saleId.isEmpty() ? null : UUID.fromString(saleId);
            document.setSyncWithCloud(rs.getBoolean("IsSync"));
            return document;
        }).go();
    }

    /**
     * Deletes the document with its lines and their modifiers.
     */
    public void deleteKitchenScreenDocument(int kitchenScreenDocumentId) throws ConnectionException {
        // The modifiers go first, found through the document's lines; once the lines are deleted
        // the subquery would find nothing and the modifiers would be left behind.
        getConnection().execute("DELETE FROM KitchenScreenLineModifier WHERE KitchenScreenLineId IN (SELECT KitchenScreenLineId FROM KitchenScreenLine WHERE KitchenScreenDocumentId = ?)")
                .withParameters(kitchenScreenDocumentId).go();
        getConnection().execute("DELETE FROM KitchenScreenLine WHERE KitchenScreenDocumentId = ?").withParameters(kitchenScreenDocumentId).go();
        getConnection().execute("DELETE FROM KitchenScreenDocument WHERE KitchenScreenDocumentId = ?").withParameters(kitchenScreenDocumentId).go();
    }

    //------------------------------------------------------------------
    // Lines
    //------------------------------------------------------------------

    public int getNextKitchenScreenLineId(DatabaseConnection connection) throws ConnectionException {
        // One more than the largest KitchenScreenLineId, or 1 when there are no lines, found
        // through the caller's connection.
        return nextId(connection, "KitchenScreenLine", "KitchenScreenLineId");
    }

    public int getNextKitchenScreenLineModifierId(DatabaseConnection connection) throws ConnectionException {
        // One more than the largest KitchenScreenLineModifierId, or 1 when there are no modifiers.
        return nextId(connection, "KitchenScreenLineModifier", "KitchenScreenLineModifierId");
    }

    /**
     * Stores a line of a kitchen document under the document's alias.
     */
    public void insertKitchenScreenLine(DatabaseConnection connection, KitchenScreenLine line, String alias) throws ConnectionException {
        // The alias is stored on every line, next to the document's. Situations are written with
        // getSituationsString and read back by readSituations. A null saleLineId becomes NULL. The
        // 20 placeholders follow the column list in order.
        connection.execute("INSERT INTO KitchenScreenLine (KitchenScreenLineId, KitchenScreenDocumentId, SaleLineId, NumericLineId, ProductId, ProductSizeId, \n" +
                " Name, Units, TotalUnits, KitchenOrder, ServiceTypeId, RoomId, TableId, IsMenuProduct, MenuName, IsServiceTypeChanged, Situations, Alias, SellerId, PosId) \n" +
                " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .withParameters(line.kitchenScreenLineId, line.kitchenScreenDocumentId, line.saleLineId == null ? null : line.saleLineId.toString(),
                        line.numericLineId, line.productId, line.productSizeId, line.name, line.units, line.totalUnits, line.kitchenOrder,
                        line.serviceTypeId, line.roomId, line.tableId, line.isMenuProduct, line.getMenuName(), line.isServiceTypeChanged,
                        line.getSituationsString(), alias, line.getSellerId(), line.getPosId()).go();
    }

    /**
     * The lines of a kitchen document, without modifiers, in the order they were sent.
     */
    public List<KitchenScreenLine> getKitchenScreenLines(int kitchenScreenDocumentId) throws ConnectionException {
        return getConnection().query("SELECT KitchenScreenLineId, KitchenScreenDocumentId, SaleLineId, NumericLineId, ProductId, ProductSizeId, Name, Units, \n" +
                " TotalUnits, KitchenOrder, ServiceTypeId, RoomId, TableId, IsMenuProduct, MenuName, IsServiceTypeChanged, Situations, SellerId, PosId \n" +
                " FROM KitchenScreenLine WHERE KitchenScreenDocumentId = ? ORDER BY KitchenScreenLineId", rs -> {
            KitchenScreenLine line = new KitchenScreenLine();
            line.kitchenScreenLineId = rs.getInt("KitchenScreenLineId");
            line.kitchenScreenDocumentId = rs.getInt("KitchenScreenDocumentId");
            String saleLineId = rs.getString("SaleLineId");
            line.saleLineId = saleLineId == null || saleLineId.isEmpty() ? null : UUID.fromString(saleLineId);
            line.numericLineId = rs.getLong("NumericLineId");
            line.productId = rs.getInt("ProductId");
            line.productSizeId = rs.getInt("ProductSizeId");
            line.name = rs.getString("Name");
            line.units = rs.getDouble("Units");
            line.totalUnits = rs.getDouble("TotalUnits");
            line.kitchenOrder = rs.getInt("KitchenOrder");
            line.serviceTypeId = rs.getInt("ServiceTypeId");
            line.roomId = rs.getInt("RoomId");
            line.tableId = rs.getInt("TableId");
            line.isMenuProduct = rs.getBoolean("IsMenuProduct");
            line.setMenuName(rs.getString("MenuName"));
            line.isServiceTypeChanged = rs.getBoolean("IsServiceTypeChanged");
            // The flags are written into the array the new line already holds, not into a new
            // array.
            readSituations(rs.getString("Situations"), line.getSituations());
            line.setSellerId(rs.getInt("SellerId"));
            line.setPosId(rs.getInt("PosId"));
            return line;
        }).withParameters(kitchenScreenDocumentId).go();
    }

    public void clearKitchenScreenLineModifiers(DatabaseConnection connection, int kitchenScreenLineId) throws ConnectionException {
        // Only the line's modifiers are deleted; the line row itself stays.
        connection.execute("DELETE FROM KitchenScreenLineModifier WHERE KitchenScreenLineId = ?").withParameters(kitchenScreenLineId).go();
    }

    /**
     * Stores a modifier of a kitchen line under its parent modifier (-1 for the line itself), with
     * the name the kitchen reads it by.
     */
    public void insertKitchenScreenLineModifier(DatabaseConnection connection, DocumentLine modifier, String name, int kitchenScreenLineModifierId,
                                                int kitchenScreenLineId, int modifierLevel, int parentModifierId) throws ConnectionException {
        // This table has no price column: ModifierType is stored instead, and
        // getKitchenScreenLineModifiers gives every modifier a zero price.
        connection.execute("INSERT INTO KitchenScreenLineModifier (KitchenScreenLineModifierId, KitchenScreenLineId, ParentModifierId, ModifierLevel, \n" +
                " ProductId, ProductSizeId, Name, Units, ModifierType) VALUES (?,?,?,?,?,?,?,?,?)")
                .withParameters(kitchenScreenLineModifierId, kitchenScreenLineId, parentModifierId, modifierLevel, modifier.productId,
                        modifier.productSizeId, name, modifier.getUnits(), modifier.modifierType).go();
    }

    /**
     * The modifiers of a kitchen line as a tree: the top ones, each holding its own.
     */
    public DocumentLines getKitchenScreenLineModifiers(int kitchenScreenLineId) throws ConnectionException {
        Map<Integer, DocumentLine> byId = new HashMap<>();
        Map<Integer, Integer> parents = new HashMap<>();
        List<Integer> order = new ArrayList<>();

        // The row mapper returns null and the query's own result is thrown away, because the rows
        // are gathered into the maps. All rows are read before any are linked, so a parent's
        // position does not matter, and the ORDER BY only fixes the order inside each list.
        getConnection().query("SELECT KitchenScreenLineModifierId, ParentModifierId, ProductId, ProductSizeId, Name, Units, ModifierType \n" +
                " FROM KitchenScreenLineModifier WHERE KitchenScreenLineId = ? ORDER BY ModifierLevel, KitchenScreenLineModifierId", rs -> {
            DocumentLine modifier = new DocumentLine();
            modifier.productId = rs.getInt("ProductId");
            modifier.productSizeId = rs.getInt("ProductSizeId");
            modifier.setProductName(rs.getString("Name"));
            modifier.setUnits(rs.getDouble("Units"));
            modifier.modifierType = rs.getInt("ModifierType");
            modifier.setPrice(BigDecimal.ZERO);
            int id = rs.getInt("KitchenScreenLineModifierId");
            byId.put(id, modifier);
            parents.put(id, rs.getInt("ParentModifierId"));
            order.add(id);
            return null;
        }).withParameters(kitchenScreenLineId).go();

        DocumentLines modifiers = new DocumentLines();
        for (Integer id : order) {
            // A parent id of -1, or any id that is not among this line's modifiers, puts the
            // modifier at the top. For example, rows 5 (parent -1) and 6 (parent 5) give the top
            // list [5], with 5 holding 6.
            DocumentLine parent = byId.get(parents.get(id));
            if (parent != null)
                parent.getModifiers().add(byId.get(id));
            else
                modifiers.add(byId.get(id));
        }
        return modifiers;
    }

    /**
     * Situations are kept as one '1' or '0' per situation, as getSituationsString writes them.
     */
    private static void readSituations(String text, boolean[] situations) {
        // A NULL text leaves the array as it was.
        if (text == null)
            return;
        // Any character other than '1' gives false. A text shorter than the array leaves the rest
        // unchanged, and a longer one is cut at the array's length. For example, "101" read into
        // four flags sets [true, false, true] and leaves the fourth flag alone.
        for (int i = 0; i < text.length() && i < situations.length; i++)
            situations[i] = text.charAt(i) == '1';
    }

    private int nextId(DatabaseConnection connection, String table, String column) throws ConnectionException {
        // MAX over an empty table returns NULL, which is counted as 0, so the first id is 1.
        Number max = connection.getNumber("SELECT MAX(" + column + ") FROM " + table, 0).go();
        return (max == null ? 0 : max.intValue()) + 1;
    }
}
