/*
 * Each sale's kitchen record is kept in three linked tables. KitchenLine rows point to a
 * KitchenDocument through KitchenDocumentId, and KitchenLineModifier rows point to a KitchenLine
 * and to their parent modifier. A caller takes an id from the matching getNext...Id method and
 * then inserts with it, because ids are worked out as one more than the largest stored. Deletes
 * always go children first: modifiers, then lines, then the document. Methods that take a
 * DatabaseConnection work on the caller's connection, while the rest use getConnection(). The two
 * situation reads catch their errors and return an empty list instead.
 */
package icg.android.database.services.kitchenPrint;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.android.database.services.shift.DaoShift;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;
import icg.tpv.entities.situation.SituationByTable;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Keeps what has been sent to the kitchen for each sale, so later changes are printed as
 * differences: one kitchen document per sale or alias (KitchenDocument), its lines with the
 * situations (kitchen printers) each still has to print on (KitchenLine), and their modifiers as a
 * tree (KitchenLineModifier, each pointing to its parent modifier, -1 at the top).
 */
public class DaoKitchenPrint extends DaoBase {

    private final DaoShift daoShift;

    @Inject
    public DaoKitchenPrint(DaoShift daoShift) {
        this.daoShift = daoShift;
    }

    //------------------------------------------------------------------
    // Documents
    //------------------------------------------------------------------

    public int getNextKitchenDocumentId() throws ConnectionException {
        // Returns one more than the largest stored id, or 1 for an empty table. The number is only
        // taken once a row is inserted with it, so two calls with no insert between them return
        // the same id.
        return nextId("KitchenDocument", "KitchenDocumentId");
    }

    /**
     * A null saleId is stored as NULL; otherwise its string form is stored, which
     * getKitchenDocumentIdBySaleId compares against and getKitchenDocumentHeaders parses back. The
     * 15 placeholders follow the column list in order, so a new column must be added to both lists
     * at the same position.
     */
    public void insertKitchenDocument(int kitchenDocumentId, UUID saleId, int sellerId, int customerId, String alias, String referenceDoc, String observations,
                                      int serviceType, int coverCount, boolean isChangingServiceType, String deliveryAddress, String deliveryAddressObs,
                                      String deliveryAddressCityPostalCode, String roomName, String tableName) throws ConnectionException {
        getConnection().execute("INSERT INTO KitchenDocument (KitchenDocumentId, SaleId, SellerId, CustomerId, Alias, ReferenceDoc, Observations, ServiceType, \n" +
                " CoverCount, IsChangingServiceType, DeliveryAddress, DeliveryAddressObs, DeliveryAddressCityPostalCode, RoomName, TableName) \n" +
                " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .withParameters(kitchenDocumentId, saleId == null ? null : saleId.toString(), sellerId, customerId, alias, referenceDoc, observations,
                        serviceType, coverCount, isChangingServiceType, deliveryAddress, deliveryAddressObs, deliveryAddressCityPostalCode, roomName, tableName).go();
    }

    /**
     * Only the seller, customer, alias, cover count and service-type flag change here. The sale,
     * reference, observations, service type, delivery fields, room and table keep the values
     * written at insert.
     */
    public void updateKitchenDocument(int kitchenDocumentId, int sellerId, int customerId, String alias, int coverCount, boolean isChangingServiceType) throws ConnectionException {
        getConnection().execute("UPDATE KitchenDocument SET SellerId = ?, CustomerId = ?, Alias = ?, CoverCount = ?, IsChangingServiceType = ? WHERE KitchenDocumentId = ?")
                .withParameters(sellerId, customerId, alias, coverCount, isChangingServiceType, kitchenDocumentId).go();
    }

    /**
     * Gives the kitchen documents of the sale the alias and the customer, where they have none
     * yet.
     */
    public void updateKitchenDocumentAliasAndCustomer(UUID saleId, String alias, int customerId) throws ConnectionException {
        // An alias counts as missing when it is NULL or empty, and a customer when it is NULL or
        // 0. For example, a row with Alias 'T5' and CustomerId 0, updated with ('X', 12), ends as
        // Alias 'T5' and CustomerId 12. saleId must not be null, since toString is called on it.
        getConnection().execute("UPDATE KitchenDocument SET Alias = CASE WHEN COALESCE(Alias, '') = '' THEN ? ELSE Alias END, \n" +
                " CustomerId = CASE WHEN COALESCE(CustomerId, 0) = 0 THEN ? ELSE CustomerId END WHERE SaleId = ?")
                .withParameters(alias, customerId, saleId.toString()).go();
    }

    /**
     * The kitchen document of a sale; 0 when it has none.
     */
    public int getKitchenDocumentIdBySaleId(UUID saleId) throws ConnectionException {
        // The sale is matched by the same string form that insertKitchenDocument writes. The null
        // check also covers a null result, on top of the 0 passed as default.
        Number id = getConnection().getNumber("SELECT KitchenDocumentId FROM KitchenDocument WHERE SaleId = ?", 0).withParameters(saleId.toString()).go();
        return id == null ? 0 : id.intValue();
    }

    /**
     * The kitchen document kept under this alias; 0 when there is none.
     */
    public int getKitchenDocumentIdByAlias(String alias) throws ConnectionException {
        // The alias must match exactly. A null alias becomes "Alias = NULL" in SQL, which matches
        // no row, so the result is 0.
        Number id = getConnection().getNumber("SELECT KitchenDocumentId FROM KitchenDocument WHERE Alias = ?", 0).withParameters(alias).go();
        return id == null ? 0 : id.intValue();
    }

    /**
     * Every kitchen document, without lines.
     */
    public List<KitchenDocument> getKitchenDocumentHeaders() throws ConnectionException {
        // Ordering by id gives the documents in the order they were created, because every new id
        // is larger than all stored ones.
        return getConnection().query("SELECT KitchenDocumentId, SaleId, SellerId, CustomerId, Alias, ReferenceDoc, Observations, ServiceType, CoverCount, \n" +
                " IsChangingServiceType, DeliveryAddress, DeliveryAddressObs, DeliveryAddressCityPostalCode, RoomName, TableName \n" +
                " FROM KitchenDocument ORDER BY KitchenDocumentId", rs -> {
            KitchenDocument document = new KitchenDocument();
            document.kitchenDocumenId = rs.getInt("KitchenDocumentId");
            String saleId = rs.getString("SaleId");
            // A NULL or empty SaleId gives a null documentId. Text that is not a valid UUID makes
            // UUID.fromString throw while the row is read.
            document.documentId = saleId == null || saleId.isEmpty() ? null : UUID.fromString(saleId);
            document.sellerId = rs.getInt("SellerId");
            document.customerId = rs.getInt("CustomerId");
            document.setAlias(rs.getString("Alias"));
            document.setReferenceDoc(rs.getString("ReferenceDoc"));
            document.setComments(rs.getString("Observations"));
            document.serviceType = rs.getInt("ServiceType");
            document.coverCount = rs.getInt("CoverCount");
            document.isChangingServiceType = rs.getBoolean("IsChangingServiceType");
            document.setDeliveryAddress(rs.getString("DeliveryAddress"));
            document.setDeliveryAddressObs(rs.getString("DeliveryAddressObs"));
            document.setDeliveryAddressCityPostalCode(rs.getString("DeliveryAddressCityPostalCode"));
            document.setRoomName(rs.getString("RoomName"));
            document.setTableName(rs.getString("TableName"));
            return document;
        }).go();
    }

    /**
     * Deletes the kitchen document with its lines and their modifiers.
     */
    public void deleteKitchenDocument(int kitchenDocumentId) throws ConnectionException {
        // Runs the same three deletes on this DAO's own connection.
        deleteKitchenDocument(getConnection(), kitchenDocumentId);
    }

    /**
     * The modifiers must go first: their delete finds them through the lines of the document, so
     * once the lines are gone the subquery returns nothing and the modifiers would be left behind.
     */
    public void deleteKitchenDocument(DatabaseConnection connection, int kitchenDocumentId) throws ConnectionException {
        connection.execute("DELETE FROM KitchenLineModifier WHERE KitchenLineId IN (SELECT KitchenLineId FROM KitchenLine WHERE KitchenDocumentId = ?)")
                .withParameters(kitchenDocumentId).go();
        connection.execute("DELETE FROM KitchenLine WHERE KitchenDocumentId = ?").withParameters(kitchenDocumentId).go();
        connection.execute("DELETE FROM KitchenDocument WHERE KitchenDocumentId = ?").withParameters(kitchenDocumentId).go();
    }

    /**
     * Deletes the kitchen document kept under this alias, if any.
     */
    public void deleteKitchenDocument(String alias) throws ConnectionException {
        // Stored ids start at 1, so any value above 0 means a document was found; 0 is the
        // not-found result.
        int kitchenDocumentId = getKitchenDocumentIdByAlias(alias);
        if (kitchenDocumentId > 0)
            deleteKitchenDocument(kitchenDocumentId);
    }

    /**
     * Uses the same child-first order as the single-document delete, emptying all three tables.
     */
    public void deleteAllKitchenDocuments() throws ConnectionException {
        getConnection().execute("DELETE FROM KitchenLineModifier").go();
        getConnection().execute("DELETE FROM KitchenLine").go();
        getConnection().execute("DELETE FROM KitchenDocument").go();
    }

    //------------------------------------------------------------------
    // Lines
    //------------------------------------------------------------------

    public int getNextKitchenLineId() throws ConnectionException {
        // One more than the largest KitchenLineId, or 1 when there are no lines.
        return nextId("KitchenLine", "KitchenLineId");
    }

    /**
     * One more than the largest KitchenLineModifierId, or 1 when there are no modifiers.
     */
    public int getNextKitchenLineModifierId() throws ConnectionException {
        return nextId("KitchenLineModifier", "KitchenLineModifierId");
    }

    /**
     * Situations are stored as the text from getSituationsStr, and getKitchenLines reads them back
     * with setSituationsStr. The 18 placeholders follow the column list in order.
     */
    public void insertKitchenLine(KitchenLine line) throws ConnectionException {
        getConnection().execute("INSERT INTO KitchenLine (KitchenLineId, KitchenDocumentId, ProductId, ProductSizeId, Name, Units, Price, KitchenOrder, \n" +
                " KitchenOrderName, ServiceType, RoomId, TableId, WarehouseId, IsMenuProduct, MenuName, MenuAmount, IsProductByWeight, Situations) \n" +
                " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .withParameters(line.kitchenLineId, line.kitchenDocumentId, line.productId, line.productSizeId, line.name, line.units, line.getPrice(),
                        line.kitchenOrder, line.kitchenOrderName, line.serviceType, line.roomId, line.tableId, line.warehouseId, line.isMenuProduct,
                        line.getMenuName(), line.menuAmount, line.isProductByWeight, line.getSituationsStr()).go();
    }

    /**
     * The lines of a kitchen document, without modifiers, in the order they were sent.
     */
    public List<KitchenLine> getKitchenLines(DatabaseConnection connection, int kitchenDocumentId) throws ConnectionException {
        // Rows come back ordered by id; since ids grow with each insert, that is the order the
        // lines were stored in.
        return connection.query("SELECT KitchenLineId, KitchenDocumentId, ProductId, ProductSizeId, Name, Units, Price, KitchenOrder, KitchenOrderName, \n" +
                " ServiceType, RoomId, TableId, WarehouseId, IsMenuProduct, MenuName, MenuAmount, IsProductByWeight, Situations \n" +
                " FROM KitchenLine WHERE KitchenDocumentId = ? ORDER BY KitchenLineId", rs -> {
            KitchenLine line = new KitchenLine();
            line.kitchenLineId = rs.getInt("KitchenLineId");
            line.kitchenDocumentId = rs.getInt("KitchenDocumentId");
            line.productId = rs.getInt("ProductId");
            line.productSizeId = rs.getInt("ProductSizeId");
            line.name = rs.getString("Name");
            line.units = rs.getDouble("Units");
            line.setPrice(rs.getBigDecimal("Price"));
            line.kitchenOrder = rs.getInt("KitchenOrder");
            line.kitchenOrderName = rs.getString("KitchenOrderName");
            line.serviceType = rs.getInt("ServiceType");
            line.roomId = rs.getInt("RoomId");
            line.tableId = rs.getInt("TableId");
            line.warehouseId = rs.getInt("WarehouseId");
            line.isMenuProduct = rs.getBoolean("IsMenuProduct");
            line.setMenuName(rs.getString("MenuName"));
            line.menuAmount = rs.getBigDecimal("MenuAmount");
            line.isProductByWeight = rs.getBoolean("IsProductByWeight");
            line.setSituationsStr(rs.getString("Situations"));
            return line;
        }).withParameters(kitchenDocumentId).go();
    }

    /**
     * Stores the situations a line still has to print on.
     */
    public void changeKitchenLineSituations(DatabaseConnection connection, int kitchenLineId, String situations) throws ConnectionException {
        // situations must use the same text form as getSituationsStr, because getKitchenLines
        // reads it back with setSituationsStr.
        connection.execute("UPDATE KitchenLine SET Situations = ? WHERE KitchenLineId = ?").withParameters(situations, kitchenLineId).go();
    }

    /**
     * The modifiers are deleted before the line so that none stay pointing to a line that no
     * longer exists.
     */
    public void deleteKitchenLine(DatabaseConnection connection, int kitchenLineId) throws ConnectionException {
        connection.execute("DELETE FROM KitchenLineModifier WHERE KitchenLineId = ?").withParameters(kitchenLineId).go();
        connection.execute("DELETE FROM KitchenLine WHERE KitchenLineId = ?").withParameters(kitchenLineId).go();
    }

    /**
     * Stores a modifier of a kitchen line under its parent modifier (-1 for the line itself), with
     * the name the kitchen reads it by.
     */
    public void insertKitchenLineModifier(DocumentLine modifier, String name, int kitchenLineModifierId, int kitchenLineId, int modifierLevel, int parentModifierId) throws ConnectionException {
        // ModifierLevel is stored so getKitchenLineModifiers can order rows by depth. Unlike the
        // kitchen screen table, this one keeps the modifier's price.
        getConnection().execute("INSERT INTO KitchenLineModifier (KitchenLineModifierId, KitchenLineId, ParentModifierId, ModifierLevel, ProductId, ProductSizeId, \n" +
                " Name, Units, Price) VALUES (?,?,?,?,?,?,?,?,?)")
                .withParameters(kitchenLineModifierId, kitchenLineId, parentModifierId, modifierLevel, modifier.productId, modifier.productSizeId,
                        name, modifier.getUnits(), modifier.getPrice()).go();
    }

    /**
     * The modifiers of a kitchen line as a tree: the top ones, each holding its own.
     */
    public DocumentLines getKitchenLineModifiers(DatabaseConnection connection, int kitchenLineId) throws ConnectionException {
        // These three collections are filled while the rows are read: byId maps each modifier id
        // to its object, parents maps it to its parent's id, and order records the read order so
        // the tree is built in that order.
        Map<Integer, DocumentLine> byId = new HashMap<>();
        Map<Integer, Integer> parents = new HashMap<>();
        List<Integer> order = new ArrayList<>();

        // The row mapper returns null and the query's own result is thrown away, because
        // everything is collected into the maps. All rows are read before any are linked, so a
        // parent is found whatever its position. The ORDER BY only fixes the order inside each
        // list.
        connection.query("SELECT KitchenLineModifierId, ParentModifierId, ProductId, ProductSizeId, Name, Units, Price FROM KitchenLineModifier \n" +
                " WHERE KitchenLineId = ? ORDER BY ModifierLevel, KitchenLineModifierId", rs -> {
            DocumentLine modifier = new DocumentLine();
            modifier.productId = rs.getInt("ProductId");
            modifier.productSizeId = rs.getInt("ProductSizeId");
            modifier.setProductName(rs.getString("Name"));
            modifier.setUnits(rs.getDouble("Units"));
            BigDecimal price = rs.getBigDecimal("Price");
            // A NULL price becomes zero, so callers never get a null price.
            modifier.setPrice(price == null ? BigDecimal.ZERO : price);
            int id = rs.getInt("KitchenLineModifierId");
            byId.put(id, modifier);
            parents.put(id, rs.getInt("ParentModifierId"));
            order.add(id);
            return null;
        }).withParameters(kitchenLineId).go();

        DocumentLines modifiers = new DocumentLines();
        for (Integer id : order) {
            // A parent id of -1, or any id that is not among this line's modifiers, finds no
            // parent, and that modifier goes at the top. For example, rows 10 (parent -1), 11
            // (parent 10) and 12 (parent -1) give a top list [10, 12], with 10 holding 11.
            DocumentLine parent = byId.get(parents.get(id));
            if (parent != null)
                parent.getModifiers().add(byId.get(id));
            else
                modifiers.add(byId.get(id));
        }
        return modifiers;
    }

    //------------------------------------------------------------------
    // Situations
    //------------------------------------------------------------------

    /**
     * The table ranges each situation of this terminal prints for; empty when none is set or
     * they cannot be read.
     */
    public List<SituationByTable> getSituationByTableList() {
        try {
            // The terminal's PosId is read from the first LocalConfiguration row. When that table
            // is empty, the subquery yields NULL and no situation row matches.
            return getConnection().query("SELECT PosId, Situation, RoomId, TableId FROM SituationByTable \n" +
                    " WHERE PosId = (SELECT PosId FROM LocalConfiguration LIMIT 1)", rs -> {
                SituationByTable situation = new SituationByTable();
                situation.posId = rs.getInt("PosId");
                situation.situation = rs.getInt("Situation");
                situation.roomId = rs.getInt("RoomId");
                situation.tableId = rs.getInt("TableId");
                return situation;
            }).go();
        } catch (ConnectionException e) {
            // A read failure gives the same empty list as having no ranges set, so callers cannot
            // tell the two apart.
            return new ArrayList<>();
        }
    }

    /**
     * The situations (numbered from 1) the shift worked now prints on; empty when no shift is
     * worked now, it sets none, or they cannot be read.
     */
    public List<Integer> getSituationsByShift() {
        List<Integer> situations = new ArrayList<>();
        try {
            Calendar now = Calendar.getInstance();
            // Calendar numbers the days from 1 (Sunday) to 7 (Saturday). Subtracting 1 gives the 0
            // to 6 value that is compared with ShiftSchedule.DayOfWeek.
            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK) - 1;
            Time time = new Time(now.getTimeInMillis());
            // A schedule matches when StartTime <= now <= EndTime, inclusive at both ends, on
            // today's DayOfWeek. More than one shift may match.
            List<String> shiftSituations = getConnection().query("SELECT S.Situations FROM Shift S \n" +
                    " INNER JOIN ShiftSchedule SS ON (SS.ShiftId = S.ShiftId) \n" +
                    " WHERE SS.DayOfWeek = ? AND SS.StartTime <= ? AND SS.EndTime >= ?", rs -> rs.getString("Situations"))
                    .withParameters(dayOfWeek, time, time).go();
            // The lists of all matching shifts are merged, without duplicates, in the order first
            // seen. For example, "1, 3" and "3,2" give [1, 3, 2]. A NULL Situations value is
            // skipped.
            for (String value : shiftSituations) {
                if (value == null)
                    continue;
                for (String situation : value.split(",")) {
                    // Each piece is trimmed and empty pieces are skipped, so "1,,2 " gives [1, 2].
                    if (!situation.trim().isEmpty() && !situations.contains(Integer.parseInt(situation.trim())))
                        situations.add(Integer.parseInt(situation.trim()));
                }
            }
        } catch (ConnectionException | NumberFormatException e) {
            // One piece that cannot be parsed, or a failed read, clears everything gathered so
            // far, so a partial list is never returned.
            situations.clear();
        }
        return situations;
    }

    private int nextId(String table, String column) throws ConnectionException {
        // MAX over an empty table returns NULL, which is counted as 0, so the first id is 1.
        Number max = getConnection().getNumber("SELECT MAX(" + column + ") FROM " + table, 0).go();
        return (max == null ? 0 : max.intValue()) + 1;
    }
}
